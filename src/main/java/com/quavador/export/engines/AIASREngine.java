package com.quavador.export.engines;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.AIEngineConfig;
import com.quavador.client.AIServiceClient;
import com.quavador.common.AILog;
import com.quavador.config.DialogParams;
import com.quavador.config.ResourcePaths;
import com.quavador.speech.SpeechListener;
import com.quavador.speech.SpeechListenerAdapter;
import com.quavador.speech.SpeechParams;
import com.quavador.common.Util;
import com.quavador.common.WorkerThread;
import com.quavador.export.listeners.AIASRListener;
import com.quavador.speech.SpeechReadyInfo;

import java.io.File;
import java.util.HashMap;

/**
 * Runs a cloud and a local recognizer on the same utterance and merges their callbacks into one
 * AIASRListener. Each engine operation is queued on a single WorkerThread created by init. As a
 * result, start, stopRecording and cancel run in call order after the clients exist, and before
 * the first init they skip their engine work. The cloud client records audio, and its listener
 * feeds each buffer to the local client, whose recorder and auto-stop are off; that listener also
 * stops the local client at end of speech. ListenerBridge reports init once both engines have
 * reported, reports an error only when both failed in a session, and passes on the first final
 * result from either.
 */
public class AIASREngine {
    static DialogParams requestConfig;
    static SpeechParams localParams;
    private final static String TAG = AIASREngine.class.getName();
    /**
     * Built eagerly at class load; getInstance always returns this object.
     */
    private static AIASREngine engine_instance = new AIASREngine();

    /**
     * 云端引擎配置
     */
    private static AIEngineConfig cloudConfig;
    /**
     * 本地引擎配置
     */
    private static AIEngineConfig localConfig;
    private static ResourcePaths resourcePaths;
    /**
     * Read when init's queued task runs, so setNetBin and setResBin must be called before init to
     * take effect.
     */
    private String netBinName, resBinName;

    /**
     * 云端引擎
     */
    AIServiceClient cloudEngine;
    /**
     * 本地引擎
     */
    AIServiceClient localEngine;
    /**
     * 结果监听器
     */
    private ListenerBridge listenerBridge;

    /**
     * 内部任务执行器
     */
    private WorkerThread executor;

    /**
     * All three maps are keyed by the class name of the reporting listener. initCodes lasts across
     * sessions and is cleared only by destory; errors and results are cleared by each start.
     */
    private HashMap<String, Integer> initCodes = new HashMap<String, Integer>();
    private HashMap<String, AIError> errors = new HashMap<String, AIError>();
    private HashMap<String, AIResult> results = new HashMap<String, AIResult>();

    private AIASREngine() {
    }

    /**
     * Each call replaces every static config with a new object. localParams always ends with
     * recorder and auto-stop off, because its audio comes from the cloud listener.
     */
    public static AIASREngine getInstance() {
        cloudConfig = new AIEngineConfig(true);
        requestConfig = new DialogParams();
        localConfig = new AIEngineConfig(true);
        resourcePaths = new ResourcePaths();
        localParams = new SpeechParams();
        localParams.setUseRecorder(false);
        localParams.setAutoStop(false);
        return engine_instance;
    }

    /**
     * 取消语音识别
     */

    public void cancel() {
        // Skipped when init never ran, because executor is null; otherwise both clients are
        // cancelled on the worker after any work already queued.
        if (executor != null) {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    if (cloudEngine != null) {
                        cloudEngine.cancel();
                    }
                    if (localEngine != null) {
                        localEngine.cancel();
                    }
                }
            });
        }
    }

    /**
     * 销毁引擎，释放相关内存
     */
    public void destory() {
        // Runs on the caller's thread, not the worker. Once executor is null, start, stopRecording
        // and cancel skip their engine work until init builds a new worker.
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }

        if (listenerBridge != null) {
            listenerBridge = null;
        }

        if (cloudEngine != null) {
            cloudEngine.release();
            cloudEngine = null;
        }

        if (localEngine != null) {
            localEngine.release();
            localEngine = null;
        }

        // With initCodes empty, the next init reports onInit only after both engines report again.
        if (initCodes != null) {
            initCodes.clear();
        }

        if (errors != null) {
            errors.clear();
        }

        if (results != null) {
            results.clear();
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
        // The worker is created once and reused by later init calls.
        if (executor == null) {
            executor = new WorkerThread(new String[]{TAG});
        }
        if (executor != null) {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    // A new bridge per init routes later callbacks to this listener, since both
                    // engine listeners read the field at callback time.
                    listenerBridge = new ListenerBridge(listener);

                    /**
                     * 清理线程->防止资源泄漏.
                     */
                    if (cloudEngine != null) {
                        // An earlier client is released before a new one is built, so a repeated
                        // init replaces it instead of keeping two.
                        cloudEngine.release();
                        cloudEngine = null;
                    }

                    if (cloudEngine == null) {
                        cloudConfig.setContext(context);
                        cloudConfig.setAppKey(appKey);
                        cloudConfig.setSecretKey(secretKey);
                        cloudConfig.setDBable(null);
                        cloudEngine = new AIServiceClient(new CloudEngineListener(), cloudConfig);
                    }

                    /**
                     * 清理线程->防止资源泄漏.
                     */
                    if (localEngine != null) {
                        localEngine.release();
                        localEngine = null;
                    }

                    if (localEngine == null) {
                        // The net bin is copied into the resource directory unless its name is
                        // empty or is "local.net.bin". With "local.net.bin" the copy is skipped,
                        // but the path set below still points at that name in the same directory.
                        if (!TextUtils.isEmpty(netBinName) && !TextUtils.equals(netBinName, "local.net.bin")) {
                            Util.copyResource(context, netBinName);
                        }
                        // A missing res bin name is only logged; the local client is still built.
                        if(!TextUtils.isEmpty(resBinName)){
                            Util.copyResource(context, resBinName);
                        }else{
                            AILog.error("QuavaDor Error", "asr res bin file name not set!");
                        }
                        localConfig.setContext(context);
                        localConfig.setAppKey(appKey);
                        localConfig.setSecretKey(secretKey);
                        localConfig.setDBable(null);
                        // Both paths are the resource directory joined with the names as they were
                        // set.
                        resourcePaths.setNetBinPath(Util.getResourceDir(context) + File.separator + netBinName);
                        resourcePaths.setResBinPath(Util.getResourceDir(context) + File.separator + resBinName);
                        localConfig.setResourcePaths(resourcePaths);

                        // Its listener reports only init, error and results, all merged in the
                        // bridge.
                        localEngine = new AIServiceClient(new LocalEngineListener(), localConfig);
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
        // Cleared on the caller's thread before the task is queued, so the bridge treats every
        // error and result after this point as part of the new session.
        errors.clear();
        results.clear();
        if (executor != null) {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    // The cloud client starts with requestConfig and records; the local client
                    // starts with localParams and receives audio only through onAudioData.
                    if (cloudEngine != null) {
                        cloudEngine.start(requestConfig);
                    }
                    if (localEngine != null) {
                        localEngine.start(localParams);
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
                    if (cloudEngine != null) {
                        cloudEngine.stop();
                    }
                    // 本地引擎在语音结束回调中停止
                }
            });
        }
    }

    class LocalEngineListener extends SpeechListenerAdapter {
        private String tagName = LocalEngineListener.class.getName();

        @Override
        public void onInit(int status) {
            listenerBridge.onEngineInit(tagName, status);
        }

        @Override
        public void onError(AIError error) {
            listenerBridge.onEngineError(tagName, error);
        }

        @Override
        public void onResults(AIResult results) {
            listenerBridge.onEngineResults(tagName, results);
        }
    }

    /**
     * Speech-phase events pass straight to the bridge; init, error and results are merged with the
     * local engine's.
     */
    class CloudEngineListener implements SpeechListener {
        private String tagName = CloudEngineListener.class.getName();

        @Override
        public void onBeginningOfSpeech() {
            listenerBridge.onBeginningOfSpeech();
        }

        @Override
        public void onEndOfSpeech() {
            listenerBridge.onEndOfSpeech();
            // Stopping the local client here ends both recognizers on the same utterance, because
            // stopRecording stops only the cloud client.
            if (localEngine != null) {
                localEngine.stop();
            }
        }

        @Override
        public void onError(AIError error) {
            listenerBridge.onEngineError(tagName, error);
        }

        @Override
        public void onResults(AIResult results) {
            listenerBridge.onEngineResults(tagName, results);
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            listenerBridge.onRmsChanged(rmsdB);
        }

        @Override
        public void onReadyForSpeech(SpeechReadyInfo params) {
            listenerBridge.onReadyForSpeech(params);
        }

        @Override
        public void onAudioData(byte[] data, long sizeInBytes) {
            // Each recorded buffer is fed to the local client; the long size is narrowed to int.
            if (localEngine != null) {
                localEngine.feed(data, (int) sizeInBytes);
            }
        }

        @Override
        public void onInit(int status) {
            listenerBridge.onEngineInit(tagName, status);
        }

    }

    /**
     * Delivers merged events to the app listener; a null listener drops them.
     */
    final class ListenerBridge implements SpeechListener {
        private AIASRListener listener;

        /**
         * @param listener 结果监听器
         */
        public ListenerBridge(AIASRListener listener) {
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

        /**
         * onInit once both engines have reported: 0 when both are 0, else the first code that is not
         */
        public final void onEngineInit(String tag, int status) {
            // Synchronized on the bridge so the two engines' reports are stored and compared one
            // at a time.
            synchronized (this) {
                Integer other = null;
                if (tag.equals(CloudEngineListener.class.getName())) {
                    initCodes.put(tag, status);
                    other = initCodes.get(LocalEngineListener.class.getName());
                } else if (tag.equals(LocalEngineListener.class.getName())) {
                    initCodes.put(tag, status);
                    other = initCodes.get(CloudEngineListener.class.getName());
                }
                // Example: cloud reports 0 while local has not reported, so nothing is sent; local
                // then reports 5, other is 0, and onInit(5) follows. If cloud reported 3 and local
                // then 0, other is 3, so onInit(3). A tag matching neither listener leaves other
                // null. Because initCodes is kept across init calls, the first report after a
                // second init already finds the other engine's earlier code.
                if (other != null) {
                    onInit(other != 0 ? other : status);
                }
            }
        }

        /**
         * onError only when both engines failed in this session, with the first engine's error
         */
        public final void onEngineError(String tag, AIError error) {
            synchronized (this) {
                AIError other = null;
                if (tag.equals(CloudEngineListener.class.getName())) {
                    errors.put(tag, error);
                    other = errors.get(LocalEngineListener.class.getName());
                } else if (tag.equals(LocalEngineListener.class.getName())) {
                    errors.put(tag, error);
                    other = errors.get(CloudEngineListener.class.getName());
                }
                // Example: cloud fails first and is stored with no local error yet; when local
                // fails later, other is the cloud error and onError receives it. One engine
                // failing alone reports nothing, and start clears the map, so errors never pair
                // across sessions.
                if (other != null) {
                    onError(other);
                }
            }
        }

        /**
         * The first final result of either engine goes to onResults; the other's is dropped
         */
        public final void onEngineResults(String tag, AIResult result) {
            synchronized (this) {
                // Partial results are ignored. Once one final result is stored, each later one is
                // dropped until start clears the map, so whichever engine's final result arrives
                // first reaches onResults.
                if (!result.isLast() || !results.isEmpty()) {
                    return;
                }
                if (tag.equals(CloudEngineListener.class.getName())) {
                    results.put(tag, result);
                    onResults(result);
                } else if (tag.equals(LocalEngineListener.class.getName())) {
                    results.put(tag, result);
                    onResults(result);
                }
            }
        }
    }
}
