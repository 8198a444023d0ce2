package com.quavador.export.engines;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.AISampleRate;
import com.quavador.b_2;
import com.quavador.c.e;
import com.quavador.export.listeners.AIDialogListener;
import com.quavador.speech.SpeechReadyInfo;
import com.quavador.speech.c;

public class AICloudDialogEngine {
    private static String TAG = AICloudDialogEngine.class.getName();
    private static AICloudDialogEngine engine_instance = new AICloudDialogEngine();

    /**
     * 云端引擎
     */
    com.quavador.client.a cloudClient;

    String dbAble;

    /**
     * 内部任务执行器
     */
    private com.quavador.common.d executor;


    static b_2 cloudConfig;

    static e dialogConfig;

    private AICloudDialogEngine() {
    }

    /**
     * 获取该类的唯一实例
     *
     * @return AICloudDialogEngine实例
     */
    public static AICloudDialogEngine getInstance() {
        cloudConfig = new b_2(true);
        dialogConfig = new e();
        return engine_instance;
    }

    /**
     * 设置userId
     *
     * @param userId userId
     */
    public void setUserId(String userId) {
        dialogConfig.i(userId);
    }

    /**
     * 设置超过当前时间依旧未检测到说话音频，则主动停止录音
     *
     * @param timeout 超时时间
     */
    public void setNoSpeechTimeOut(int timeout) {
        dialogConfig.f(timeout);
    }

    /**
     * 设置超过当前时间持续录音，则主动停止录音
     * 单位：s
     *
     * @param speech_time 持续录音时间
     */
    public void setMaxSpeechTimeS(int speech_time) {
        dialogConfig.e(speech_time);

    }

    /**
     * 设置用于识别的资源文件
     *
     * @param resource 资源文件名
     */
    public void setRes(String resource) {
        dialogConfig.b(resource);
    }

    /**
     * 设置录音数据的保存路径
     *
     * @param audioPath 录音保存的路径
     */
    public void setSaveAudioPath(String audioPath) {
        dialogConfig.g(audioPath);

    }

    /**
     * setSampleRate
     *
     * @param rate see {@link AISampleRate}
     */
    public void setSampleRate(AISampleRate rate) {
        dialogConfig.a(rate);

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
        dialogConfig.g(vol);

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
        dialogConfig.a(key, value, lng, lat);
    }

    /**
     * 取消语音识别
     */
    public void cancel() {

        if (executor != null) {
            final AICloudDialogEngine engine = this;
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
        dialogConfig = null;
    }

    final class DialogEventForwarder implements c {
        private AIDialogListener listener;

        /**
         * @param listener 结果监听器
         */
        public DialogEventForwarder(AIDialogListener listener) {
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
     * 初始化各个对象
     *
     * @param context   上下文信息
     * @param listener  用于接收回调结果的监听器
     * @param appKey    appKey
     * @param secretKey secretKey
     */
    public void init(final Context context, final AIDialogListener listener,
                     final String appKey, final String secretKey) {

        if (executor == null) {
            executor = new com.quavador.common.d(new String[]{TAG});
        }

        if (executor != null) {
            final AICloudDialogEngine engine = this;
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
                        if (TextUtils.isEmpty(cloudConfig.j()) || TextUtils.equals(cloudConfig.j(),
                                "http://s.api.quavador.com/api/v3.0/score")) {
                            engine.setServer("http://s.api.quavador.com/bayes");
                        }
                        engine.cloudClient = new com.quavador.client.a(
                                engine.new DialogEventForwarder(listener), cloudConfig);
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
        cloudConfig.b(flag);
        dialogConfig.f(flag);
    }

    /**
     * 设置服务器地址
     *
     * @param server String
     */
    public void setServer(String server) {
        cloudConfig.e(server);
    }

    /**
     * 获取音频类型
     *
     * @return 音频类型
     */
    public String getAudioType() {
        return dialogConfig.h();
    }

    /**
     * 启动语音识别
     */
    public void startWithRecording() {

        if (executor != null) {
            final AICloudDialogEngine engine = this;
            executor.a(new Runnable() {
                @Override
                public void run() {
                    if (engine.cloudClient != null) {
                        // 录音输入
                        dialogConfig.a(1);
                        dialogConfig.a(true);
                        engine.cloudClient.a(dialogConfig);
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
            final AICloudDialogEngine engine = this;
            executor.a(new Runnable() {
                @Override
                public void run() {
                    if (engine.cloudClient != null) {
                        // 文本输入
                        dialogConfig.a(3);
                        dialogConfig.d(text);
                        dialogConfig.a(false);
                        engine.cloudClient.a(dialogConfig);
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
            final AICloudDialogEngine engine = this;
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
}
