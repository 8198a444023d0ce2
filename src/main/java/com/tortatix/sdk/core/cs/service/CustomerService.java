/*
 * Android Service that runs the support chat for a UI that talks to it through start intents. An
 * intent with action 0 queues for an agent through QueueTask, then opens a ChatConnection to the
 * returned agent; action 1 sends a record; action 2 stops everything. Results go back to the
 * caller's ResultReceiver: code 0 for status changes, 1 for incoming text, 2 for a sent record and
 * 3 for a failed one. Callbacks arriving on other threads are posted to a handler created on the
 * main thread. ServiceHelper holds the shared status and queue result.
 */
package com.tortatix.sdk.core.cs.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import com.tortatix.sdk.core.cs.model.ConversationRecord;
import com.tortatix.sdk.core.cs.model.HelperInfo;
import com.tortatix.sdk.core.db.ChatHistoryDao;

public class CustomerService extends Service {
    /**
     * Taken from the latest intent that carries one. It must be set before startChat or a send,
     * since every report goes through it.
     */
    ResultReceiver resultReceiver;
    /**
     * Created in onCreate, which runs on the main thread, so posts through it run on the main
     * thread.
     */
    Handler handler;
    private ChatConnection chatConnection;
    private Context context;

    private void sendToReceiver(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        // Code 0 with the text under "msg"; onReady sends code 0 with no bundle.
        resultReceiver.send(0, bundle);
    }

    private void stopConnection() {
        // A queued task is closed and cancelled with interruption; queueTask is null once onResult
        // has run, so only a queue in progress is stopped here.
        if (queueTask!=null&&!queueTask.isCancelled()) {
            queueTask.closeConnection();
            queueTask.cancel(true);
        }
        if (chatConnection != null) {
            chatConnection.stop();
        }
    }

    protected int getIdentifier(String name, String defType) {
        // Looks up resources by name in the app's package. Resources.getIdentifier returns 0 when
        // nothing matches, and getString then throws Resources.NotFoundException.
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    protected String getStringRes(String name){
        return context.getResources().getString(getIdentifier(name,"string"));
    }

    public void startChat() {
        /**queues for an agent,
         * then connects to the chat
         */
        ServiceHelper.getInstance().getStatus().update(1, getStringRes("comm_str_queue"));
        sendToReceiver(getStringRes("comm_str_queue"));
        queueTask = new QueueTask(ServiceHelper.getInstance().getCustomerInfo(), new QueueTask.QueueCallback() {
            @Override
            public void onResult(HelperInfo session) {
                // A null session means queueing failed, reported as status 3. Otherwise status 4
                // is stored, and the result is kept in ServiceHelper and passed to connect.
                if (session != null) {
                    ServiceHelper.getInstance().getStatus().update(4, "连接成功，客服马上为您服务");
                    ServiceHelper.getInstance().setQueueResult(session);
                    sendToReceiver("");
                    // The ChatConnection is created once per service and reused by later queue
                    // results.
                    if (chatConnection == null) {
                        chatConnection = new ChatConnection(CustomerService.this, ServiceHelper.getInstance().getCustomerInfo(), new ChatConnection.ChatCallback() {
                            @Override
                            public void onReady() {
                                resultReceiver.send(0, null);//状态变化
                            }

                            @Override
                            public void onMessage(final String message) {
                                // Incoming text comes on a Smack thread, so it is usually posted.
                                // Either way, code 1 is sent on the main thread.
                                if (Looper.myLooper() == Looper.getMainLooper()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("message", message);
                                    resultReceiver.send(1, bundle);
                                } else {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("message", message);
                                            resultReceiver.send(1, bundle);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onRecord(final ConversationRecord record) {
                                // The sent record is saved to history before the UI hears of it;
                                // received ones are saved by ChatConnection.
                                ChatHistoryDao.getInstance(CustomerService.this).saveMessage(record);
                                if (Looper.myLooper() == Looper.getMainLooper()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("record", record);
                                    resultReceiver.send(2, bundle);
                                } else {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("record", record);
                                            resultReceiver.send(2, bundle);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onRecordFailed(final ConversationRecord record) {
                                if (Looper.myLooper() == Looper.getMainLooper()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("record", record);
                                    resultReceiver.send(3, bundle);
                                } else {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("record", record);
                                            resultReceiver.send(3, bundle);
                                        }
                                    });
                                }
                            }
                        });
                    }
                    chatConnection.connect(ServiceHelper.getInstance().getQueueResult());
                } else {
                    ServiceHelper.getInstance().getStatus().update(3, "连接失败了");
                    sendToReceiver("连接失败了");
                }
                // Cleared so stopConnection does not try to cancel a finished queue.
                queueTask = null;
            }

            @Override
            public void onMessage(String message) {
                // Queue progress messages are stored as status 2 and passed on.
                ServiceHelper.getInstance().getStatus().update(2, message);
                sendToReceiver(message);
            }
        });
        queueTask.execute();
    }

    private QueueTask queueTask;
    public class LocalBinder extends Binder {
    }

    public CustomerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        // The base context serves resource lookups in getIdentifier and getStringRes.
        context = getBaseContext();
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        stopConnection();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart of the sticky service brings no intent, so there is nothing to do.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // Later intents can omit the receiver; the stored one is kept.
        ResultReceiver receiver = intent.getParcelableExtra("resultReceiver");
        if (receiver != null) {
            resultReceiver = receiver;
        }

        // An intent without an "action" extra gives -1 and only updates the receiver.
        switch (intent.getIntExtra("action", -1)) {
            case 0:
                startChat();
                break;
            case 1:
                ConversationRecord record = intent.getParcelableExtra("record");
                // chatConnection is only created once a queue result succeeded; before that the
                // send is reported as failed (code 3).
                if (chatConnection == null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("record", record);
                    resultReceiver.send(3, bundle);
                } else {
                    chatConnection.sendRecord(record);
                }
                break;
            case 2:
                // Ends the queue and the chat, then the service; onDestroy then calls
                // stopConnection again.
                stopConnection();
                stopSelf();
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
