package com.quavador.export.engines;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.AISampleRate;
import com.quavador.AIEngineConfig;
import com.quavador.client.AIServiceClient;
import com.quavador.common.WorkerThread;
import com.quavador.config.DialogParams;
import com.quavador.export.listeners.AIASRListener;
import com.quavador.speech.SpeechReadyInfo;
import com.quavador.speech.SpeechListener;

/**
 * Wraps one cloud AIServiceClient for speech recognition behind a singleton. Setters write either
 * the static request parameters, which each start sends, or the static engine config, which init
 * hands to the client. init builds the client on a single WorkerThread. start, stopRecording and
 * cancel are queued on that thread, so they run in call order after init and skip their work
 * before it. destory nulls both static configs, so getInstance must be called again afterwards,
 * before any setter or init.
 */
public class AICloudASREngine {
    private final static String TAG = AICloudASREngine.class.getName();
    /**
     * Created eagerly; getInstance always returns it.
     */
    private static AICloudASREngine engine_instance = new AICloudASREngine();

    static AIEngineConfig cloudConfig;

    static DialogParams requestConfig;

    /**
     * 云端引擎
     */
    AIServiceClient cloudClient;

    /**
     * Handed to the engine config when init's task runs, so setDBable must come before init.
     */
    String dbAble;

    /**
     * 内部任务执行器
     */
    private WorkerThread executor;

    private AICloudASREngine() {
    }

    /**
     * 获取该类唯一实例
     *
     * @return AICloudASREngine实例
     */
    public static AICloudASREngine getInstance() {
        // Configs are built only when absent, so settings last across repeated getInstance calls
        // and are reset only after destory.
        if (cloudConfig == null) {
            cloudConfig = new AIEngineConfig(true);
            requestConfig = new DialogParams();
        }
        return engine_instance;
    }

    /**
     * 设置userKey
     *
     * @param userKey userKey信息
     */
    public void setUserKey(String userKey) {
        // Like the other request setters below, this writes the shared DialogParams that every
        // later start sends.
        requestConfig.setUserKey(userKey);
    }

    /**
     * 设置userId
     *
     * @param userId 用户ID信息或用户名
     */
    public void setUserId(String userId) {
        requestConfig.setUserId(userId);
    }

    /**
     * 设置识别结果的候选数
     *
     * @param nbest 候选数
     */
    public void setNBest(int nbest) {
        requestConfig.setNBest(nbest);
    }

    /**
     * 设置超过当前时间依旧未检测到说话音频，则主动停止录音
     *
     * @param timeout 超时时间
     */
    public void setNoSpeechTimeOut(int timeout) {
        requestConfig.setNoSpeechTimeout(timeout);
    }

    /**
     * 设置超过当前时间持续录音，则主动停止录音
     *
     * @param speechTimeS 持续录音时间，单位为秒
     */
    public void setMaxSpeechTimeS(int speechTimeS) {
        requestConfig.setMaxSpeechTime(speechTimeS);
    }

    /**
     * 设置用一进行识别的资源文件
     *
     * @param resource 资源文件名
     */
    public void setRes(String resource) {
        requestConfig.setRes(resource);
    }

    /**
     * 设置是否返回情感识别结果
     *
     * @param result 是否返回情感结果的标识
     */
    public void setUseEmotion(boolean result) {
        requestConfig.setUseEmotion(result);
    }

    /**
     * 设置是否返回性别识别结果
     *
     * @param result 是否返回性别结果的标识
     */
    public void setUseSex(boolean result) {
        requestConfig.setUseSex(result);

    }

    /**
     * 设置是否启用文本后处理
     *
     * @param result 是否启用的标识
     */
    public void setUseTxtPost(boolean result) {
        requestConfig.setUseTxtPost(result);
    }

    /**
     * 设置录音数据的保存路径
     *
     * @param audioPath 录音所保存的路径
     */
    public void setSaveAudioPath(String audioPath) {
        requestConfig.setSaveAudioPath(audioPath);
    }

    /**
     * 设置采样率
     *
     * @param rate see {@link AISampleRate}
     */
    public void setSampleRate(AISampleRate rate) {
        requestConfig.setSampleRate(rate);
    }

    public void setData(byte[] data) {
    }

    public void setIsSimulateSpeed(boolean isSims) {
    }

    /**
     * 设置识别模式
     *
     * @param mode 模式
     */
    public void setRTMode(int mode) {
        requestConfig.setRTMode(mode);
    }

    /**
     * 设置是否开启云端音量回调
     *
     * @param flag 是否回调音量值的标识
     */
    public void setVolEnable(boolean flag) {
        requestConfig.setVolEnable(flag);
    }

    /**
     * 设定是否需要云端存储音频.
     *
     * @param mode 存储模式
     */
    public void setAttachAudioUrl(int mode) {
        requestConfig.setAttachAudioUrl(mode);
    }

    /**
     * 是否启用云端引擎
     *
     * @param flag true为启用.false为不启用
     */
    public void setUseService(boolean flag) {
        // Writes the engine config that the next init hands to its client, not the request
        // parameters.
        cloudConfig.setUseService(flag);
    }

    /**
     * 定制信息
     *
     * @param customSpeech 定制信息字符串
     */
    public void setCustom(String customSpeech) {
        requestConfig.setCustom(customSpeech);
    }

    public void setUseMock(boolean mock) {
    }

    /**
     * 设置数据库开关
     *
     * @param dbAble 数据库开关
     */
    public void setDBable(String dbAble) {
        this.dbAble = dbAble;
    }

    /**
     * 取消语音识别
     */
    public void cancel() {
        // Queued behind any pending start or stop; skipped entirely when init never ran.
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (cloudClient != null) {
                        cloudClient.cancel();
                    }
                }
            });
        }
    }

    /**
     * 销毁引擎，释放相关内存
     */
    public void destory() {
        // After this, cancel, start and stopRecording do nothing until init runs again, and
        // setters need getInstance to rebuild the configs first.
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        if (cloudClient != null) {
            cloudClient.release();
            cloudClient = null;
        }
        cloudConfig = null;
        requestConfig = null;
    }


    /**
     * Passes each client event to the app listener; a null listener drops them.
     */
    final class AsrEventForwarder implements SpeechListener {
        private AIASRListener listener;

        /**
         * @param listener 结果监听器
         */
        public AsrEventForwarder(AIASRListener listener) {
            this.listener = listener;
        }

        @Override
        public final void onBeginningOfSpeech() {

            if (listener != null) {
                listener.onBeginningOfSpeech();
            }
        }

        @Override
        public final void onEndOfSpeech() {
            if (listener != null) {
                listener.onEndOfSpeech();
            }
        }

        @Override
        public final void onError(AIError error) {
            if (listener != null) {
                listener.onError(error);
            }
        }

        @Override
        public final void onRmsChanged(float rmsdB) {
            if (listener != null) {
                listener.onRmsChanged(rmsdB);
            }
        }

        @Override
        public final void onResults(AIResult results) {
            if (listener != null) {
                listener.onResults(results);
            }
        }

        @Override
        public final void onReadyForSpeech(SpeechReadyInfo params) {
            if (listener != null) {
                listener.onReadyForSpeech(params);
            }
        }

        /**
         * Raw audio is not passed on to the app.
         */
        @Override
        public final void onAudioData(byte[] data, long sizeInBytes) {
        }

        @Override
        public void onInit(int status) {
            if (listener != null) {
                listener.onInit(status);
            }
        }
    }

    /**
     * 初始化引擎
     *
     */
    public void init(final Context context, final AIASRListener listener,
                     final String appKey, final String secretKey) {

        // One worker is created and reused by later init calls.
        if (executor == null) {
            executor = new WorkerThread(new String[]{TAG});
        }

        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {

                    /**
                     * 清理线程->防止资源泄漏.
                     */
                    if (cloudClient != null) {
                        // Releasing the previous client lets init be called again without keeping
                        // two clients.
                        cloudClient.release();
                        cloudClient = null;
                    }
                    if (cloudClient == null) {
                        cloudConfig.setContext(context);
                        cloudConfig.setAppKey(appKey);
                        cloudConfig.setSecretKey(secretKey);
                        cloudConfig.setDBable(dbAble);
                        // The default scoring endpoint is filled in only when no server is set, so
                        // a server given through setServer before init is kept.
                        if (TextUtils.isEmpty(cloudConfig.getServer())) {
                            cloudConfig.setServer("http://s.api.quavador.com/api/v3.0/score");
                        }
                        cloudClient = new AIServiceClient(
                                new AsrEventForwarder(listener), cloudConfig);
                    }
                }
            });
        }
    }

    /**
     * 启动语音识别
     */
    public void start() {

        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (cloudClient != null) {
                        // Sends the request parameters as they stand when this queued task runs.
                        cloudClient.start(requestConfig);
                    }
                }
            });
        }
    }

    /**
     * 停止语音识别，等待识别结果
     */
    public void stopRecording() {
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (cloudClient != null) {
                        cloudClient.stop();
                    }
                }
            });
        }
    }

    /**
     * 静音检测开关
     */
    public void setVadEnable(boolean flag) {

        // Sets the switch in both places: the engine config used at init and the request
        // parameters sent at each start.
        cloudConfig.setVadEnable(flag);
        requestConfig.setVadEnable(flag);
    }

    /**
     * 设置服务器地址
     */
    public void setServer(String server) {
        // Only the engine config changes; init fills the default endpoint only when this is still
        // empty.
        cloudConfig.setServer(server);
    }
}
