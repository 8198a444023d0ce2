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
import com.quavador.export.listeners.AIDialogListener;
import com.quavador.speech.SpeechReadyInfo;
import com.quavador.speech.SpeechListener;

/**
 * Wraps one cloud AIServiceClient for spoken or typed dialog behind a singleton. Setters write
 * either the static dialog parameters sent on each start or the static engine config that init
 * hands to the client. init builds the client on a single WorkerThread; the start methods,
 * stopRecording and cancel are queued on that thread, so they run in call order after init and
 * skip their work before it. Both start methods reuse the same dialog parameters, switching input
 * type, recorder use and text before each start. destory nulls both configs, and getInstance
 * rebuilds them only when cloudConfig is null.
 */
public class AICloudDialogEngine {
    private static String TAG = AICloudDialogEngine.class.getName();
    /**
     * Created eagerly; getInstance always returns it.
     */
    private static AICloudDialogEngine engine_instance = new AICloudDialogEngine();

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


    static AIEngineConfig cloudConfig;

    static DialogParams dialogConfig;

    private AICloudDialogEngine() {
    }

    /**
     * 获取该类的唯一实例
     *
     * @return AICloudDialogEngine实例
     */
    public static AICloudDialogEngine getInstance() {
        // Configs are built only when absent, so settings last across getInstance calls and are
        // reset only after destory.
        if (cloudConfig == null) {
            cloudConfig = new AIEngineConfig(true);
            dialogConfig = new DialogParams();
        }
        return engine_instance;
    }

    /**
     * 设置userId
     *
     * @param userId userId
     */
    public void setUserId(String userId) {
        // Like the other dialog setters, this writes the shared DialogParams sent by every later
        // start.
        dialogConfig.setUserId(userId);
    }

    /**
     * 设置超过当前时间依旧未检测到说话音频，则主动停止录音
     *
     * @param timeout 超时时间
     */
    public void setNoSpeechTimeOut(int timeout) {
        dialogConfig.setNoSpeechTimeout(timeout);
    }

    /**
     * 设置超过当前时间持续录音，则主动停止录音
     * 单位：s
     *
     * @param speech_time 持续录音时间
     */
    public void setMaxSpeechTimeS(int speech_time) {
        dialogConfig.setMaxSpeechTime(speech_time);

    }

    /**
     * 设置用于识别的资源文件
     *
     * @param resource 资源文件名
     */
    public void setRes(String resource) {
        dialogConfig.setRes(resource);
    }

    /**
     * 设置录音数据的保存路径
     *
     * @param audioPath 录音保存的路径
     */
    public void setSaveAudioPath(String audioPath) {
        dialogConfig.setSaveAudioPath(audioPath);

    }

    /**
     * setSampleRate
     *
     * @param rate see {@link AISampleRate}
     */
    public void setSampleRate(AISampleRate rate) {
        dialogConfig.setSampleRate(rate);

    }

    public void setData(byte[] data) {
    }

    public void setIsSimulateSpeed(boolean isSims) {
    }

    /**
     * 设置是否开启云端音量回调
     *
     * @param vol boolean
     */
    public void setVolEnable(boolean vol) {
        dialogConfig.setVolEnable(vol);

    }

    public void setUseMock(boolean mock) {
    }

    /**
     * 设置数据库开关
     *
     * @param dbAble String
     */
    public void setDBable(String dbAble) {
        this.dbAble = dbAble;
    }

    /**
     * 设置环境变量
     *
     * @param key   环境变量的key
     * @param value 环境变量的value
     * @param lng   环境变量的经度
     * @param lat   环境变量的纬度
     */
    public void setEnv(String key, String value, float lng, float lat) {
        // The key, value, longitude and latitude go into the dialog parameters sent by later
        // starts.
        dialogConfig.setEnv(key, value, lng, lat);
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
        // After this, the queued operations do nothing until init runs again, and setters need
        // getInstance to rebuild the configs first.
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        if (cloudClient != null) {
            cloudClient.release();
            cloudClient = null;
        }
        cloudConfig = null;
        dialogConfig = null;
    }

    /**
     * Passes each client event to the dialog listener; a null listener drops them.
     */
    final class DialogEventForwarder implements SpeechListener {
        private AIDialogListener listener;

        /**
         * @param listener 结果监听器
         */
        public DialogEventForwarder(AIDialogListener listener) {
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
     * 初始化各个对象
     *
     * @param context   上下文信息
     * @param listener  用于接收回调结果的监听器
     * @param appKey    appKey
     * @param secretKey secretKey
     */
    public void init(final Context context, final AIDialogListener listener,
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
                        // An empty server, or the recognition scoring endpoint, is replaced with
                        // the dialog endpoint; any other server set before init is kept. Example:
                        // after setServer with the scoring endpoint, init still switches to the
                        // dialog endpoint.
                        if (TextUtils.isEmpty(cloudConfig.getServer()) || TextUtils.equals(cloudConfig.getServer(),
                                "http://s.api.quavador.com/api/v3.0/score")) {
                            // Goes through setServer, which writes the engine config that the next
                            // statement passes to the new client.
                            setServer("http://s.api.quavador.com/bayes");
                        }
                        cloudClient = new AIServiceClient(
                                new DialogEventForwarder(listener), cloudConfig);
                    }
                }
            });
        }
    }

    /**
     * 静音检测开关
     *
     * @param flag boolean
     */
    public void setVadEnable(boolean flag) {
        // Sets the switch in both the engine config used at init and the dialog parameters sent at
        // each start.
        cloudConfig.setVadEnable(flag);
        dialogConfig.setVadEnable(flag);
    }

    /**
     * 设置服务器地址
     *
     * @param server String
     */
    public void setServer(String server) {
        cloudConfig.setServer(server);
    }

    /**
     * 获取音频类型
     *
     * @return 音频类型
     */
    public String getAudioType() {
        // Reads the dialog parameters, so getInstance must have built them.
        return dialogConfig.getAudioType();
    }

    /**
     * 启动语音识别
     */
    public void startWithRecording() {

        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (cloudClient != null) {
                        // 录音输入
                        dialogConfig.setInputType(1);
                        // The recorder is turned back on here because startWithText turns it off
                        // on the same shared parameters.
                        dialogConfig.setUseRecorder(true);
                        cloudClient.start(dialogConfig);
                    }
                }
            });
        }
    }

    /**
     * 启动文本对话
     *
     * @param text 用户txt输入文本
     */
    public void startWithText(final String text) {

        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (cloudClient != null) {
                        // 文本输入
                        dialogConfig.setInputType(3);
                        // The text is captured as a final parameter for the queued task. It stays
                        // in the shared parameters after this start.
                        dialogConfig.setText(text);
                        // Clearing the recorder flag here is undone by startWithRecording, which
                        // sets it again before each recording start.
                        dialogConfig.setUseRecorder(false);
                        cloudClient.start(dialogConfig);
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
                        // Queued after any pending start, so a stop issued right after a start
                        // reaches the client after that start.
                        cloudClient.stop();
                    }
                }
            });
        }
    }
}
