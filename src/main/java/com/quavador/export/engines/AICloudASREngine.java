package com.quavador.export.engines;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.AISampleRate;
import com.quavador.b_2;
import com.quavador.c.d;
import com.quavador.export.listeners.AIASRListener;
import com.quavador.speech.SpeechReadyInfo;
import com.quavador.speech.c;

public class AICloudASREngine {
    private final static String TAG = AICloudASREngine.class.getName();
    private static AICloudASREngine engine_instance = new AICloudASREngine();

    static b_2 cloudConfig;

    static d requestConfig;

    /**
     * 云端引擎
     */
    com.quavador.client.a cloudClient;

    String dbAble;

    /**
     * 内部任务执行器
     */
    private com.quavador.common.d executor;

    private AICloudASREngine() {
    }

    /**
     * 获取该类唯一实例
     *
     * @return AICloudASREngine实例
     */
    public static AICloudASREngine getInstance() {
        cloudConfig = new b_2(true);
        requestConfig = new d();
        return engine_instance;
    }

    /**
     * 设置userKey
     *
     * @param userKey userKey信息
     */
    public void setUserKey(String userKey) {
        requestConfig.d(userKey);
    }

    /**
     * 设置userId
     *
     * @param userId 用户ID信息或用户名
     */
    public void setUserId(String userId) {
        requestConfig.i(userId);
    }

    /**
     * 设置识别结果的候选数
     *
     * @param nbest 候选数
     */
    public void setNBest(int nbest) {
        requestConfig.b(nbest);
    }

    /**
     * 设置超过当前时间依旧未检测到说话音频，则主动停止录音
     *
     * @param timeout 超时时间
     */
    public void setNoSpeechTimeOut(int timeout) {
        requestConfig.f(timeout);
    }

    /**
     * 设置超过当前时间持续录音，则主动停止录音
     *
     * @param speechTimeS 持续录音时间，单位为秒
     */
    public void setMaxSpeechTimeS(int speechTimeS) {
        requestConfig.e(speechTimeS);
    }

    /**
     * 设置用一进行识别的资源文件
     *
     * @param resource 资源文件名
     */
    public void setRes(String resource) {
        requestConfig.b(resource);
    }

    /**
     * 设置是否返回情感识别结果
     *
     * @param result 是否返回情感结果的标识
     */
    public void setUseEmotion(boolean result) {
        requestConfig.d(result);
    }

    /**
     * 设置是否返回性别识别结果
     *
     * @param result 是否返回性别结果的标识
     */
    public void setUseSex(boolean result) {
        requestConfig.e(result);

    }

    /**
     * 设置是否启用文本后处理
     *
     * @param result 是否启用的标识
     */
    public void setUseTxtPost(boolean result) {
        requestConfig.c(result);
    }

    /**
     * 设置录音数据的保存路径
     *
     * @param audioPath 录音所保存的路径
     */
    public void setSaveAudioPath(String audioPath) {
        requestConfig.g(audioPath);
    }

    /**
     * 设置采样率
     *
     * @param rate see {@link AISampleRate}
     */
    public void setSampleRate(AISampleRate rate) {
        requestConfig.a(rate);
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
        requestConfig.c(mode);
    }

    /**
     * 设置是否开启云端音量回调
     *
     * @param flag 是否回调音量值的标识
     */
    public void setVolEnable(boolean flag) {
        requestConfig.g(flag);
    }

    /**
     * 设定是否需要云端存储音频.
     *
     * @param mode 存储模式
     */
    public void setAttachAudioUrl(int mode) {
        requestConfig.a(mode);
    }

    /**
     * 是否启用云端引擎
     *
     * @param flag true为启用.false为不启用
     */
    public void setUseService(boolean flag) {
        cloudConfig.a(flag);
    }

    /**
     * 定制信息
     *
     * @param customSpeech 定制信息字符串
     */
    public void setCustom(String customSpeech) {
        requestConfig.e(customSpeech);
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
        if (executor != null) {
            final AICloudASREngine engine = this;
            executor.a(new Runnable() {
                @Override
                public void run() {
                    if (engine.cloudClient != null) {
                        engine.cloudClient.b();
                    }
                }
            });
        }
    }

    /**
     * 销毁引擎，释放相关内存
     */
    public void destory() {
        if (executor != null) {
            executor.a();
            executor = null;
        }
        if (cloudClient != null) {
            cloudClient.c();
            cloudClient = null;
        }
        cloudConfig = null;
        requestConfig = null;
    }


    final class AsrEventForwarder implements c {
        private AIASRListener listener;

        /**
         * @param listener 结果监听器
         */
        public AsrEventForwarder(AIASRListener listener) {
            this.listener = listener;
        }

        @Override
        public final void a() {

            if (listener != null) {
                listener.onBeginningOfSpeech();
            }
        }

        @Override
        public final void b() {
            if (listener != null) {
                listener.onEndOfSpeech();
            }
        }

        @Override
        public final void a(AIError error) {
            if (listener != null) {
                listener.onError(error);
            }
        }

        @Override
        public final void a(float rmsdB) {
            if (listener != null) {
                listener.onRmsChanged(rmsdB);
            }
        }

        @Override
        public final void a(AIResult results) {
            if (listener != null) {
                listener.onResults(results);
            }
        }

        @Override
        public final void a(SpeechReadyInfo params) {
            if (listener != null) {
                listener.onReadyForSpeech(params);
            }
        }

        @Override
        public final void a(byte[] data, long sizeInBytes) {
        }

        @Override
        public void a(int status) {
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

        if (executor == null) {
            executor = new com.quavador.common.d(new String[]{TAG});
        }

        if (executor != null) {
            final AICloudASREngine engine = this;
            executor.a(new Runnable() {
                @Override
                public void run() {

                    /**
                     * 清理线程->防止资源泄漏.
                     */
                    if (engine.cloudClient != null) {
                        engine.cloudClient.c();
                        engine.cloudClient = null;
                    }
                    if (engine.cloudClient == null) {
                        cloudConfig.a(context);
                        cloudConfig.b(appKey);
                        cloudConfig.c(secretKey);
                        cloudConfig.a(engine.dbAble);
                        if (TextUtils.isEmpty(cloudConfig.j())) {
                            cloudConfig.e("http://s.api.quavador.com/api/v3.0/score");
                        }
                        engine.cloudClient = new com.quavador.client.a(
                                engine.new AsrEventForwarder(listener), cloudConfig);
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
            final AICloudASREngine engine = this;
            executor.a(new Runnable() {
                @Override
                public void run() {
                    if (engine.cloudClient != null) {
                        engine.cloudClient.a(requestConfig);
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
            final AICloudASREngine engine = this;
            executor.a(new Runnable() {
                @Override
                public void run() {
                    if (engine.cloudClient != null) {
                        engine.cloudClient.a();
                    }
                }
            });
        }
    }

    /**
     * 静音检测开关
     */
    public void setVadEnable(boolean flag) {

        cloudConfig.b(flag);
        requestConfig.f(flag);
    }

    /**
     * 设置服务器地址
     */
    public void setServer(String server) {
        cloudConfig.e(server);
    }
}
