/*
 * Lets a Cocos2d-x game drive cloud speech recognition through static methods that all act on one
 * lazily created instance. setContext must come first, because init does nothing without a
 * context. init must run before startRecord, which uses the engine that init creates. startRecord
 * toggles on isStartRecord, which the listener callbacks keep current. Init status, errors and
 * final JSON results go to native functions queued on the Cocos2d-x GL thread.
 */
package com.quavador.delegate;

import android.content.Context;
import android.util.Log;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.common.AIConstant;
import com.quavador.export.engines.AICloudASREngine;
import com.quavador.export.listeners.AIASRListener;
import com.quavador.speech.SpeechReadyInfo;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class CloudASR {
    final String Tag = this.getClass().getName();
    private Context ctx;
    boolean isStartRecord;
    AICloudASREngine mEngine;

    private CloudASR() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is built then,
     * once, under the JVM's class initialization lock.
     */
    private static class SingletonHolder {
        private static final CloudASR INSTANCE = new CloudASR();
    }

    public static final CloudASR
    getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static void setContext(Context contexted) {
        CloudASR cloudASR = getInstance();
        cloudASR.ctx = contexted;
    }

    /**
     * The flag is true only between the beginning-of-speech callback and the end-of-speech or
     * error callback. A second call while the user is speaking therefore ends recording and keeps
     * the pending result rather than discarding it.
     */
    public static void startRecord() {
        CloudASR instance = getInstance();
        if (!instance.isStartRecord) {
            instance.mEngine.start();
        }else{
            instance.mEngine.stopRecording();
        }
    }

    /**
     * Unlike the stop branch of startRecord, cancel drops the session's result; the null check
     * lets this be called before init.
     */
    public static void stopRecord() {
        CloudASR instance = getInstance();
        if(null != instance.mEngine) {
            instance.mEngine.cancel();
            instance.isStartRecord = false;
        }
    }

    public static void init() {
        CloudASR instance = getInstance();
        if (instance.ctx != null) {
            instance.mEngine = AICloudASREngine.getInstance();
            // The listener is an inner instance, so its callbacks update this singleton's
            // isStartRecord.
            instance.mEngine.init(instance.ctx, instance.new AICloudASRListenerImpl(),
                    AppKey.APPKEY, AppKey.SECRETKEY);
            // These settings go into the engine's request parameters and apply to every later
            // start; 3 asks for up to three candidates.
            instance.mEngine.setNBest(3);
            instance.mEngine.setUseEmotion(true);
            instance.mEngine.setUseSex(true);
            instance.mEngine.setUseTxtPost(true);
            instance.isStartRecord = false;
        }
    }

    /**
     * Implemented in native code; the listener calls them only inside runnables queued on the
     * Cocos2d-x GL surface view.
     */
    private static native void viCallbackOnInit(boolean isSucceeded);
    private static native void viCallbackOnError(String errorMsg);
    private static native void viCallbackOnResponse(String jsonResult);

    private class AICloudASRListenerImpl implements AIASRListener {
        @Override
        public void onBeginningOfSpeech() {
            isStartRecord = true;

        }
        @Override
        public void onEndOfSpeech() {
            isStartRecord = false;

        }
        @Override
        public void onReadyForSpeech(SpeechReadyInfo info) {

        }
        @Override
        public void onRmsChanged(float rmsdB) {

        }
        @Override
        public void onError(AIError error) {
            // An error ends the recording as the end of speech does.
            isStartRecord = false;
            final AIError error_ = error;
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    viCallbackOnError(error_.toString());
                }
            });
        }
        @Override
        public void onInit(int code) {
            Log.i(Tag,"Init result "+code);
            // Any code other than OPT_SUCCESS is reported to native code as a failed init.
            if(AIConstant.OPT_SUCCESS == code) {
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        viCallbackOnInit(true);
                    }
                });
            }else{
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        viCallbackOnInit(false);
                    }
                });
            }
        }
        @Override
        public void onResults(AIResult results) {
            final AIResult results_ = results;
            // Partial results and non-JSON results are dropped; native code receives only the
            // final JSON result, as a string.
            if (results.isLast() && results_.getResultType() == AIConstant.AIENGINE_MESSAGE_TYPE_JSON) {
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        viCallbackOnResponse(results_.getResultObject().toString());
                    }
                });
            }
        }
    }
}
