/*
 * Connects an app to a separate speech service through Android service binding and relays engine
 * calls to it. createEngine sets serviceConnected from a Util check. It then binds on a worker
 * thread that waits on this object's monitor until onServiceConnected stores the proxy, and
 * finally registers the listener stub with the serialized config. Later calls (start, stop,
 * cancel, feed, getInfo, release) go through that proxy tagged with clientId, and are skipped when
 * the check failed or the proxy is absent. Callbacks from the service become numbered Messages
 * that are replayed on the main looper to the SpeechListener.
 */
package com.quavador.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.EngineConfig;
import com.quavador.IEngine;
import com.quavador.common.AIConstant;
import com.quavador.common.AILog;
import com.quavador.common.Util;
import com.quavador.params.EngineParams;
import com.quavador.speech.SpeechListener;
import com.quavador.speech.SpeechParams;
import com.quavador.speech.SpeechReadyInfo;

import java.util.Map;

/**
 * A client that manages the connection to the QuavaDor service and relays all the method calls
 */
public class AIServiceClient implements ServiceConnection, IEngine {
    public static final String CLASS_NAME = AIServiceClient.class.getCanonicalName();
    private Context context;
    SpeechListener callback;

    /**
     * Binder proxy to the service. It is null until onServiceConnected runs, and null again after
     * release or a disconnect, so every call re-checks it before use.
     */
    private IService serviceProxy;
    private EngineConfig engineConfig;
    /**
     * Holds the result of the Util check in createEngine, not the state of the binding itself.
     * When it is false, every call does nothing and getInfo returns null.
     */
    private boolean serviceConnected = false;
    /**
     * Sent as the first argument of every proxy call. It is built once, so all calls from this
     * instance share it.
     */
    private String clientId = AIServiceClient.class.getSimpleName()+System.currentTimeMillis();
    private Handler handler;
    /**
     * Service callbacks arrive on binder threads, so each one only posts a Message. The handler
     * maps the what code back to a SpeechListener method: 0 init, 1 speech begins, 2 audio, 3
     * speech ends, 4 error, 5 ready, 6 result, 8 RMS, 10 event.
     */
    private IFacadeListener.Stub listener=new IFacadeListener.Stub() {

        @Override
        public final void onReadyForSpeech(SpeechReadyInfo results) throws RemoteException {
            Message.obtain(handler,5, results).sendToTarget();
        }

        @Override
        public final void onInit(int status) throws RemoteException {
            AILog.debug(CLASS_NAME, "OnInit callback in IFcadeListener.Stub");
            // The status goes into both arg1 and arg2, but the handler reads only arg1.
            Message.obtain(handler, 0, status,status).sendToTarget();
        }

        @Override
        public final void onBeginningOfSpeech() throws RemoteException {
            Message.obtain(handler,1).sendToTarget();
        }

        @Override
        public final void onEndOfSpeech() throws RemoteException {
            Message.obtain(handler,3).sendToTarget();
        }

        @Override
        public final void onResult(AIResult result) throws RemoteException {
            AILog.debug(CLASS_NAME, "OnResult callback in IFcadeListener.Stub");
            Message.obtain(handler, 6, result).sendToTarget();
        }

        @Override
        public final void onRmsChanged(float rmsdB) throws RemoteException {
            // rmsdB is boxed to a Float here and unboxed again by the cast in case 8.
            Message.obtain(handler, 8, rmsdB).sendToTarget();
        }

        @Override
        public final void onError(AIError error) throws RemoteException {
            AILog.debug(CLASS_NAME, "OnError callback in IFcadeListener.Stub");
            Message.obtain(handler, 4, error).sendToTarget();
        }

        @Override
        public final void onBufferReceived(byte[] buffer, long energy) throws RemoteException {
            // A Message carries one object, so buffer and energy travel as a two-slot array. Case
            // 2 casts slot 1 back to Long, which the autoboxed long guarantees.
            Object[] results = new Object[2];
            results[0] = buffer;
            results[1] = energy;
            Message.obtain(handler, 2, results).sendToTarget();
        }

        @Override
        public final void onEvent(int type, Map event) throws RemoteException {
            // Posted like the other callbacks, but case 10 drops it.
            Message.obtain(handler, 10, type,type, event).sendToTarget();
        }

    };


    /**
     * engineConfig must supply a non-null Context, whose main looper runs every callback. The
     * handler is built before createEngine because the failure path of createEngine posts to it
     * immediately.
     */
    public AIServiceClient (SpeechListener callback, EngineConfig engineConfig) {
        this.engineConfig = engineConfig;
        this.callback = callback;
        context = engineConfig.getContext();
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        callback.onInit(msg.arg1);
                        break;
                    case 1:
                        callback.onBeginningOfSpeech();
                        break;
                    case 2:
                        Object[] objs = (Object[])msg.obj;
                        byte[] buffer = (byte[]) objs[0];
                        long energy = (Long) objs[1];
                        callback.onAudioData(buffer, energy);
                        break;
                    case 3:
                        callback.onEndOfSpeech();
                        break;
                    case 4:
                        callback.onError((AIError)msg.obj);
                        break;
                    case 5:
                        callback.onReadyForSpeech((SpeechReadyInfo)msg.obj);
                        break;
                    case 6:
                        callback.onResults((AIResult)msg.obj);
                        break;
                    case 8:
                        callback.onRmsChanged((Float) msg.obj);
                        break;
                    case 10:
                        // events are not forwarded to the listener
                        break;
                }
            }
        };
        createEngine(engineConfig);
    }


    /**
     * calls getInfo method on Engine
     * @param type
     * @return string values acccording to the type
     */
    @Override
    public final String getInfo(int type) {
        // Returns null in three cases: the check failed; no proxy exists yet, in which case a bind
        // starts but the query is not retried; or the remote call threw.
        AILog.debug(CLASS_NAME, "Trying to query the getInfo from the Service.");
        String tmpRet = null;
        if(serviceConnected) {
            if(serviceProxy == null) {
                AILog.debug(CLASS_NAME, "The service was not connected -> connecting.");
                bindService();
            }
            else {
                AILog.debug(CLASS_NAME, "The Service is already connected -> querying the message.");
                try {
                    if(serviceProxy != null) {
                        tmpRet = serviceProxy.getInfo(clientId, type);
                    }
                }
                catch(RemoteException e) {
                    AILog.error(CLASS_NAME, "An error occured during the call.");
                }
            }
        }
        return tmpRet;
    }

    /**
     * stop the engine
     */
    @Override
    public final void stop () {
        // With no proxy, this only starts a bind and the stop itself is not sent. A
        // RemoteException is logged and swallowed.
        AILog.debug(CLASS_NAME, "Trying to query the stop from the Service.");
        if(serviceConnected) {
            if(serviceProxy == null) {
                AILog.debug(CLASS_NAME, "The service was not connected -> connecting.");
                bindService();
            }
            else {
                AILog.debug(CLASS_NAME, "The Service is already connected -> querying the message.");
                try {
                    if(serviceProxy != null) {
                        serviceProxy.stop(clientId);
                    }
                }
                catch(RemoteException e) {
                    AILog.error(CLASS_NAME, "An error occured during the call.");
                }
            }
        }
    }

    /**
     * Initialize the SDK based on client-side configuration. When the engine is successfully started.
     * It'll call {@link SpeechListener#onInit(int)}
     * @param engineConfig for more detail please refer to {@link EngineConfig}
     */
    public final void createEngine(final EngineConfig engineConfig) {
        // The outcome reaches the listener only asynchronously. On success it arrives as onInit
        // through the service's callback. When the check fails or the bind is refused, the
        // listener gets error 70920 and then onInit(-1). The check reruns on every call, so
        // serviceConnected can change between calls.
        AILog.debug(CLASS_NAME, "Trying to query the create from the Service.");
        if(EngineConfig.isInstallGuideEnabled()) {
            serviceConnected = Util.ShowInstallGuide(engineConfig.getContext());
        }else {
            serviceConnected = Util.getServerInstalledOrNot(engineConfig.getContext());
        }

        if (serviceConnected) {
            if(serviceProxy == null) {
                AILog.debug(CLASS_NAME, "The service was not connected -> connecting.");
                // Binding and waiting run on a new thread because onServiceConnected is delivered
                // on the main thread. Waiting there would block the very callback that ends the
                // wait.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (AIServiceClient.this) {
                            // The monitor is held from bind until wait, and onServiceConnected
                            // needs it to notify. So the notification cannot arrive before the
                            // wait and be lost. A refused bind never connects, so it is reported
                            // as an absent service is.
                            if (!bindService()) {
                                Message.obtain(handler, 4, new AIError(70920, "无法连接到语音服务,请确认是否安装及版本是否过低")).sendToTarget();
                                Message.obtain(handler, 0, -1,-1).sendToTarget();
                                return;
                            }
                            while (serviceProxy == null) {
                                try {
                                    AIServiceClient.this.wait();
                                    // After the wake the proxy is set, so this recursive call
                                    // takes the connected branch below and registers with the
                                    // service while the monitor is still held.
                                    createEngine(AIServiceClient.this.engineConfig);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).start();
            } else {
                AILog.debug(CLASS_NAME, "The Service is already connected -> querying the message.");
                try {
                    if (serviceProxy != null) {
                        // The caller's package name is stamped into the config before the config
                        // is serialized with toString and sent together with the listener stub.
                        engineConfig.setPackageName(engineConfig.getContext().getPackageName());
                        serviceProxy.createEngine(clientId, listener,engineConfig.toString());
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    AILog.error(CLASS_NAME, "An error occured during the call.");
                }
            }
        }else {
            // When the check fails, the listener receives the 70920 error first and then onInit
            // with -1, in post order on the main looper.
            Message.obtain(handler, 4, new AIError(70920, "无法连接到语音服务,请确认是否安装及版本是否过低")).sendToTarget();
            Message.obtain(handler, 0, -1,-1).sendToTarget();
        }
    }

    /**
     * start the engine <br>
     * @see SpeechParams
     */
    @Override
    public final void start(EngineParams speechParams) {
        // speechParams must be non-null, since its toString is what gets sent.
        AILog.debug(CLASS_NAME, "Trying to query the start from the Service.");
        if(serviceConnected) {
            // bindService returns before the connection exists, so serviceProxy is still null
            // below and this start request is not sent.
            if(serviceProxy == null) {
                AILog.debug(CLASS_NAME, "The service was not connected -> connecting.");
                bindService();
            }
            AILog.debug(CLASS_NAME, "The Service is already connected -> querying the message.");
            try {
                if(serviceProxy != null) {
                    serviceProxy.start(clientId, speechParams.toString());
                }
            }
            catch(RemoteException e) {
                e.printStackTrace();
                AILog.error(CLASS_NAME, "An error occured during the call.");
            }
        }
    }

    /**
     * Immediately stop all the events for the engine
     */
    @Override
    public final void cancel () {
        // Follows the same pattern as stop: with a proxy, the cancel goes to the service for
        // clientId; without one, only a bind starts.
        AILog.debug(CLASS_NAME, "Trying to query the cancel from the Service.");
        if(serviceConnected) {
            if(serviceProxy == null) {
                AILog.debug(CLASS_NAME, "The service was not connected -> connecting.");
                bindService();
            }
            else {
                AILog.debug(CLASS_NAME, "The Service is already connected -> querying the message.");
                try {
                    if(serviceProxy != null) {
                        serviceProxy.cancel(clientId);
                    }
                }
                catch(RemoteException e) {
                    AILog.error(CLASS_NAME, "An error occured during the call.");
                }
            }
        }
    }

    /**
     * Feeds audio to a session that does not record by itself
     */
    public final void feed (byte[] data, int size) {
        // Unlike the other calls, feed never starts a bind. Audio passed while the proxy is absent
        // is dropped without notice.
        if(serviceConnected && serviceProxy != null) {
            try {
                serviceProxy.feed(clientId, data, size);
            }
            catch(RemoteException e) {
                AILog.error(CLASS_NAME, "An error occured during the call.");
            }
        }
    }

    /**
     * Tells the service to release clientId, then clears the proxy and unbinds through the same
     * application context that bindService used. serviceConnected stays true, so a later call sees
     * a null proxy and binds again. Without a proxy, this only starts a bind and nothing is
     * released.
     */
    @Override
    public final void release () {
        AILog.debug(CLASS_NAME, "Trying to query the delete from the Service.");
        if(serviceConnected) {
            if(serviceProxy == null) {
                AILog.debug(CLASS_NAME, "The service was not connected -> connecting.");
                bindService();
            }
            else {
                AILog.debug(CLASS_NAME, "The Service is already connected -> querying the message.");
                try {
                    if(serviceProxy != null) {
                        serviceProxy.release(clientId);
                        if (serviceProxy != null) {
                            serviceProxy = null;
                            try {
                                // An unbind that fails, for example because the binding is already
                                // gone, is caught and only logged.
                                context.getApplicationContext().unbindService(this);
                                AILog.debug(CLASS_NAME, "The connection to the service was closed.!");
                            } catch (Exception e) {
                                AILog.warn(CLASS_NAME, "AIService has been unbinded");
                            }

                        }
                    }
                }
                catch(RemoteException e) {
                    e.printStackTrace();
                    AILog.error(CLASS_NAME, "An error occured during the call.");
                }
            }
        }
    }

    /**
     * Returns true at once when a proxy exists. Otherwise it asks for an explicit binding to the
     * service class in AISERVER_PACKAGE with the bind action set. In that case true only means the
     * request was accepted, and the proxy arrives later in onServiceConnected. A refusal or an
     * exception from the platform gives false.
     */
    public final boolean bindService () {
        if (serviceProxy == null) {
            Intent serviceIntent = new Intent (AIConstant.INTENT_ACTION_BIND_AIENGINE_SERVICE);
            serviceIntent.setClassName(AIConstant.AISERVER_PACKAGE, "com.quavador.server.QuavaDorService");
            try {
                if (context.getApplicationContext().bindService(serviceIntent, this, Context.BIND_AUTO_CREATE)) {
                    AILog.debug(CLASS_NAME, "The Service will be connected soon (asynchronus call)!");
                    return true;
                }
            } catch (Exception e) {
                AILog.warn(CLASS_NAME, "bind AIService has encountered some troubles");
            }
            return false;
        }
        return true;
    }

    /**
     * The proxy is stored and notify is called under the same monitor the createEngine thread
     * waits on, so that thread sees the new proxy when its loop re-checks it.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder svc) {
        AILog.debug(CLASS_NAME, "The service is now connected!");
        synchronized (this) {
            serviceProxy = IService.Stub.asInterface(svc);
            notify();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        AILog.debug(CLASS_NAME, "The connection to the service got disconnected unexpectedly!");
        // The disconnect is reported to the listener as error 70922. Later calls find the proxy
        // null and start a new bind, but that path does not call createEngine again.
        Message.obtain(handler, 4,new AIError(70922, "服务程序无响应，连接断开")).sendToTarget();
        serviceProxy = null;
    }
}
