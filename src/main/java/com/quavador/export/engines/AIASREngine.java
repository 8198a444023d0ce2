package com.quavador.export.engines;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.b_2;
import com.quavador.c.d;
import com.quavador.c.j;
import com.quavador.common.Util;
import com.quavador.export.listeners.AIASRListener;
import com.quavador.speech.SpeechReadyInfo;

import java.io.File;
import java.util.HashMap;

public class AIASREngine {
    static d requestConfig;
    static j sessionManager;
    private final static String TAG = AIASREngine.class.getName();
    private static AIASREngine engine_instance = new AIASREngine();

    /**
     * 云端引擎配置
     */
    private static b_2 cloudConfig;
    /**
     * 本地引擎配置
     */
    private static b_2 localConfig;
    private static com.quavador.b.a resourcePaths;
    private String netBinName, resBinName;

    /**
     * 云端引擎
     */
    com.quavador.client.a cloudEngine;
    /**
     * 本地引擎
     */
    com.quavador.speech.b localEngine;
    /**
     * 结果监听器
     */
    private ListenerBridge listenerBridge;

    /**
     * 内部任务执行器
     */
    private com.quavador.common.d executor;

    private HashMap<String, Integer> initCodes = new HashMap<String, Integer>();
    private HashMap<String, AIError> errors = new HashMap<String, AIError>();
    private HashMap<String, AIResult> results = new HashMap<String, AIResult>();

    private AIASREngine() {
    }

    public static AIASREngine getInstance() {
        cloudConfig = new b_2(true);
        requestConfig = new d();
        localConfig = new b_2(true);
        resourcePaths = new com.quavador.b.a();
        sessionManager = new j();
        sessionManager.a(false);
        sessionManager.c();
        return engine_instance;
    }

    /**
     * 取消语音识别
     */

    public void cancel() {
        if (executor != null) {
            final AIASREngine engine = this;
            executor.a(new Runnable() {

                @Override
                public void run() {
                    if (engine.cloudEngine != null) {
                        engine.cloudEngine.b();
                    }
                    if (engine.localEngine != null) {
                        engine.localEngine.b();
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

        if (listenerBridge != null) {
            listenerBridge = null;
        }

        if (cloudEngine != null) {
            cloudEngine.c();
            cloudEngine = null;
        }

        if (localEngine != null) {
            localEngine.c();
            localEngine = null;
        }

        if (initCodes != null) {
            initCodes.clear();
            initCodes = null;
        }

        if (errors != null) {
            errors.clear();
            errors = null;
        }

        if (results != null) {
            results.clear();
            results = null;
        }
    }

    /**
     * 初始化引擎
     *
     * @param context   上下文信息
     * @param listener  结果监听器
     * @param appKey    appKey
     * @param secretKey secretKey
     */
    public void init(final Context context,
                     final AIASRListener listener, final String appKey,
                     final String secretKey) {
        if (executor == null) {
            executor = new com.quavador.common.d(new String[]{TAG});
        }
        if (executor != null) {
            final AIASREngine engine = this;
            executor.a(new Runnable() {

                @Override
                public void run() {
                    listenerBridge = engine.new ListenerBridge(listener);

                    /**
                     * 清理线程->防止资源泄漏.
                     */
                    if (engine.cloudEngine != null) {
                        engine.cloudEngine.c();
                        engine.cloudEngine = null;
                    }

                    if (engine.cloudEngine == null) {
                        cloudConfig.a(context);
                        cloudConfig.b(appKey);
                        cloudConfig.c(secretKey);
                        cloudConfig.a((String) null);
                        engine.cloudEngine = new com.quavador.client.a(engine.new SpeechEventRelay(), cloudConfig);
                    }

                    /**
                     * 清理线程->防止资源泄漏.
                     */
                    if (engine.localEngine != null) {
                        engine.localEngine.c();
                        engine.localEngine = null;
                    }

                    if (localEngine == null) {
                        if (!TextUtils.isEmpty(engine.netBinName) && !TextUtils.equals(engine.netBinName, "local.net.bin")) {
                            Util.copyResource(context, engine.netBinName);
                        }
                        if(!TextUtils.isEmpty(engine.resBinName)){
                            Util.copyResource(context, engine.resBinName);
                        }else{
                            com.quavador.common.a.d("QuavaDor Error", "asr res bin file name not set!");
                        }
                        localConfig.a(context);
                        localConfig.b(appKey);
                        localConfig.c(secretKey);
                        localConfig.a((String) null);
                        resourcePaths.a(Util.getResourceDir(context) + File.separator + engine.netBinName);
                        resourcePaths.b(Util.getResourceDir(context) + File.separator + engine.resBinName);
                        localConfig.a(resourcePaths);

                        engine.localEngine = new com.quavador.speech.b(engine.new EngineCallback(), localConfig);
                    }
                }
            });
        }
    }

    public void setNetBin(String netBinName) {
        this.netBinName = netBinName;
    }

    public void setResBin(String resBinName) {
        this.resBinName = resBinName;
    }

    /**
     * 启动语音识别
     */
    public void start() {
        errors.clear();
        results.clear();
        if (executor != null) {
            final AIASREngine engine = this;
            executor.a(new Runnable() {

                @Override
                public void run() {
                    if (engine.cloudEngine != null) {
                        engine.cloudEngine.a(requestConfig);
                    }
                    if (engine.localEngine != null) {
                        engine.localEngine.a(sessionManager);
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
            final AIASREngine engine = this;
            executor.a(new Runnable() {

                @Override
                public void run() {
                    if (engine.cloudEngine != null) {
                        engine.cloudEngine.a();
                    }
                    // 本地引擎在语音结束回调中停止
                }
            });
        }
    }

    class EngineCallback extends com.quavador.speech.a {
        private String tagName = EngineCallback.class.getName();
        private AIASREngine engine;

        private EngineCallback() {
            engine = AIASREngine.this;
        }

        @Override
        public void a(int status) {
            engine.listenerBridge.checkSourceTag(tagName);
        }

        @Override
        public void a(AIError error) {
            engine.listenerBridge.checkSourceName(tagName);
        }

        @Override
        public void a(AIResult results) {
            engine.listenerBridge.checkSourceOrigin(tagName);
        }
    }

    class SpeechEventRelay implements com.quavador.speech.c {
        private String tagName = SpeechEventRelay.class.getName();
        private AIASREngine engine;

        private SpeechEventRelay() {
            engine = AIASREngine.this;
        }

        @Override
        public void a() {
            engine.listenerBridge.a();
        }

        @Override
        public void b() {
            engine.listenerBridge.b();
            if (engine.localEngine != null) {
                engine.localEngine.a();
            }
        }

        @Override
        public void a(AIError error) {
            engine.listenerBridge.checkSourceName(tagName);
        }

        @Override
        public void a(AIResult results) {
            engine.listenerBridge.checkSourceOrigin(tagName);
        }

        @Override
        public void a(float rmsdB) {
            engine.listenerBridge.a(rmsdB);
        }

        @Override
        public void a(SpeechReadyInfo params) {
            engine.listenerBridge.a(params);
        }

        @Override
        public void a(byte[] data, long sizeInBytes) {
            if (engine.localEngine != null) {
                engine.localEngine.a(data, (int) sizeInBytes);
            }
        }

        @Override
        public void a(int status) {
            engine.listenerBridge.checkSourceTag(tagName);
        }

    }

    final class ListenerBridge implements com.quavador.speech.c {
        private AIASRListener listener;

        /**
         * @param listener 结果监听器
         */
        public ListenerBridge(AIASRListener listener) {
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

        public final void checkSourceTag(String tag) {
            synchronized (this) {
                if (tag.equals(SpeechEventRelay.class.getName())) {

                } else if (tag.equals(EngineCallback.class.getName())) {

                }
            }
        }

        public final void checkSourceName(String tag) {
            synchronized (this) {
                if (tag.equals(SpeechEventRelay.class.getName())) {

                } else if (tag.equals(EngineCallback.class.getName())) {

                }
            }
        }

        public final void checkSourceOrigin(String tag) {
            synchronized (this) {
                if (tag.equals(SpeechEventRelay.class.getName())) {

                } else if (tag.equals(EngineCallback.class.getName())) {

                }
            }
        }
    }
}
