/*
 * Keeps one XMPP chat with a support agent for CustomerService. connect runs on a worker thread:
 * it logs in with a JSON request built from the queue result and the user's data, adds the agent
 * to the roster and opens a Chat to the agent's JID. Smack listeners turn incoming messages,
 * presence changes, IQ errors and connection events into numeric status codes through sendStatus,
 * which stores each code in ServiceHelper and signals the callback. Outgoing records go out
 * through SendTask. session must be set by connect before getJid, the listeners or SendTask use
 * it, and stop ends the instance.
 */
package com.tortatix.sdk.core.cs.service;

import android.os.AsyncTask;
import android.util.Log;

import com.tortatix.sdk.core.cs.model.ChatSendReq;
import com.tortatix.sdk.core.cs.model.ConversationRecord;
import com.tortatix.sdk.core.cs.model.HelperInfo;
import com.tortatix.sdk.core.cs.model.UserData;
import com.tortatix.sdk.core.db.ChatHistoryDao;
import com.tortatix.sdk.core.net.JsonUtil;
import com.tortatix.sdk.core.open.SDKCoreFacade;
import com.tortatix.sdk.core.util.DeviceUtil;
import com.tortatix.sdk.core.util.LogUtil;

import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.AndroidConnectionConfiguration;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

/**
 * chat connects here
 */
public class ChatConnection {

    private static final String TAG = "CustomerService";

    /**
     * Gets every notification. onMessage is called on a Smack thread; onRecord and onRecordFailed
     * run on the main thread through SendTask's onPostExecute.
     */
    private ChatCallback callback;
    // 状态
    private int status;
    /**
     * Null until connect's worker thread creates it; stop and SendTask check for null before using
     * it.
     */
    Connection connection;
    /**
     * Chat with the agent's JID, null until connect reaches createChat; while it is null, SendTask
     * reports every send as failed.
     */
    Chat chat;

    /**
     * Queue result set by connect. It supplies the server host and port, the client JID used for
     * login, the agent's opJid and domain for getJid, and the workOrderId added to outgoing
     * messages.
     */
    HelperInfo session;

    /**
     * User data whose fields are copied into the login request built in connect.
     */
    UserData info;

    /**
     * Counts reconnect attempts that reached a zero countdown; connectionClosedOnError stops
     * reconnection once it is 2 or more, then resets it to 0.
     */
    int retryCount;

    private CustomerService service;
    // Smack's Android setup, released in stop()
    private SmackAndroid smackAndroid;


    // connection settings, kept to turn off reconnection
    AndroidConnectionConfiguration config;

    // runs the connect work; shut down in stop()
    private ThreadPoolExecutor executor;

    /**
     * listens for incoming message
     */
    MessageListener messageListener = new MessageListener() {
        @Override
        public void processMessage(Chat chat, Message message) {
            LogUtil.d(TAG, "Received message: " + message.getBody());
            // A message without a body, such as a delivery receipt, is no chat text.
            if (message.getBody() == null) {
                return;
            }
            // The text is saved as a received record before the callback runs, so the history
            // holds it whatever the UI does. Status 6 is not forced, so a second message in a row
            // stores nothing new and does not fire onReady again.
            ConversationRecord record = ServiceHelper.getInstance().createRecord(false, message.getBody(), ConversationRecord.MessageState.received);
            ChatHistoryDao.getInstance(service).saveMessage(record);
            sendStatus(6, null, false);
            // This runs on Smack's thread. CustomerService's callback posts to its main-thread
            // handler when needed.
            callback.onMessage(message.getBody());
        }
    };

    /**
     * initialize Smack, get ready for connection
     *
     * @param service
     */
    ChatConnection(CustomerService service, UserData info, ChatCallback callback) {
        this.service = service;
        this.info = info;
        this.callback = callback;
        // Two core threads wait for work. The SynchronousQueue holds no tasks, so each execute
        // hands off to an idle thread or starts a new one, with no upper limit. Extra threads end
        // after 30000 ms idle.
        executor = new ThreadPoolExecutor(2, Integer.MAX_VALUE, 30000, TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>());
        // Init Smack
        smackAndroid = SmackAndroid.init(service);
        // add provider
        ProviderManager providerManager = ProviderManager.getInstance();
        // Registers globally with Smack, so "received" and "request" elements in the receipts
        // namespace parse into receipt objects. A second instance registers them again under the
        // same keys.
        providerManager.addExtensionProvider("received", "urn:xmpp:receipts", new DeliveryReceipt.Provider());
        providerManager.addExtensionProvider("request", "urn:xmpp:receipts", new DeliveryReceiptRequest.Provider());
    }

    /**
     * update the status and notify the callback
     *
     * @param status same as {@link ChatConnection#status}
     * @param msg    status message
     * @param force  ignores flag ChatConnection.status
     */
    final void sendStatus(int status, String msg, boolean force) {
        Log.d(TAG, "sendStatus");
        // Without force, a repeat of the current status is dropped: if status is already 7 and
        // another 7 arrives, nothing is stored and the callback is not called. reconnectingIn
        // forces code 8 so that each countdown value reaches ServiceHelper as msg.
        if (!force && this.status == status) {
            return;
        }
        Log.d(TAG, "in if sendStatus");
        this.status = status;
        // ServiceHelper stores the code and the message. onReady carries no data; it only signals
        // that this stored status changed.
        ServiceHelper.getInstance().setStatus(status, msg);
        callback.onReady();
    }

    final String getJid() {
        // Builds the agent's bare JID as opJid@domain. It is used for the roster entry, the
        // presence match and the Chat, so it needs session from connect.
        return session.getOpJid() + "@" + session.getDomain();
    }

    /**
     * called when the service finishes chat
     */
    public void stop() {
        Log.d(TAG, "ChatManager stop");
        if (smackAndroid != null) {
            smackAndroid.onDestroy();
        }
        // disconnects off the calling thread; the thread ends once the disconnect is done
        ExecutorService disconnector = Executors.newSingleThreadExecutor();
        disconnector.execute(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
        // shutdown lets the one queued disconnect run, then the thread ends; stop itself returns
        // without waiting.
        disconnector.shutdown();
        // A running connect task is allowed to finish, but later execute calls are rejected, so
        // connect cannot start again on this instance.
        executor.shutdown();
    }

    public void sendRecord(ConversationRecord record) {
        // An AsyncTask runs only once, so each record gets its own task.
        new SendTask(record).execute();
    }

    /**
     * Start chat with the chosen queue.
     *
     * @param queueResult
     */
    protected void connect(HelperInfo queueResult) {
        // Stored before the worker starts, so the worker, the listeners and SendTask all read this
        // queue result.
        this.session = queueResult;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Status 5 is reported before any network work, so it shows even if the connect
                // below fails.
                sendStatus(5, "连接成功，客服马上为您服务", false);


                int appId = SDKCoreFacade.getInstance().getAppId();

                int channelId = SDKCoreFacade.getInstance().getChannelId();

                // The client JID is both the login user name and the request's nick name.
                String strJid = session.getClientJid();
                ChatSendReq chatSendReq = new ChatSendReq();
                chatSendReq.setNickName(strJid);
                chatSendReq.setAppId(appId);
                chatSendReq.setChannelId(channelId);
                chatSendReq.setImg(session.getImg());
                chatSendReq.setOpJid(info.getRoleId());
                chatSendReq.setDomain(info.getRoleName());
                chatSendReq.setPort(info.getServerId());
                chatSendReq.setWorkOrderId(info.getServerName());

                chatSendReq.setAuth(DeviceUtil.getDeviceId());
                chatSendReq.setTimeStamp(session.getTimeStamp());

                // This JSON is passed as the password to login below, so the server receives the
                // whole request during authentication.
                String loginStr = JsonUtil.toJson(chatSendReq, ChatSendReq.class);
                LogUtil.d(TAG, "loginStr built");
                try {
                    // Host and port come from the queue result. Keeping config in the field lets
                    // connectionClosedOnError turn off reconnection later.
                    config = new AndroidConnectionConfiguration(session.getDomain(), session.getPort());
                    config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
                    // With SASL off, login below uses Smack's non-SASL authentication over the
                    // TLS stream; a server that offers no TLS is refused before login.
                    config.setSASLAuthenticationEnabled(false);

                    // In debug mode, Smack's debugger and its global DEBUG_ENABLED flag are both
                    // switched on.
                    if (SDKCoreFacade.getInstance().isDebug()) {
                        config.setDebuggerEnabled(true);
                        Connection.DEBUG_ENABLED = true;
                    }


                    // connect to server
                    connection = new XMPPConnection(config);
                    // connect and login throw XMPPException on failure. The catch at the end turns
                    // that into status 7 with the exception text.
                    connection.connect();

                    // Auto receipts are turned on before login, so receipt requests in any message
                    // after login are answered automatically.
                    DeliveryReceiptManager deliveryReceiptManager = DeliveryReceiptManager.getInstanceFor(connection);
                    deliveryReceiptManager.enableAutoReceipts();
                    // Logs in with the client JID as user, the JSON as password and "sdk" as the
                    // resource.
                    connection.login(strJid, loginStr, "sdk");
                    Log.d(TAG, "after login");

                    Roster roster = connection.getRoster();
                    // Adds the agent to the roster, which also asks for the agent's presence, so
                    // presenceChanged receives the agent's status changes.
                    roster.createEntry(getJid(), session.getNickName(), null);
                    roster.addRosterListener(new RosterListener() {

                        @Override
                        public void entriesAdded(Collection<String> addresses) {
                        }

                        @Override
                        public void entriesUpdated(Collection<String> addresses) {
                        }

                        @Override
                        public void entriesDeleted(Collection<String> addresses) {
                        }

                        @Override
                        public void presenceChanged(Presence presence) {
                            // Only an unavailable presence from the agent's own JID is reported,
                            // as status 7; presence from anyone else is just logged.
                            if (presence.getFrom().equals(getJid())) {
                                if (presence.getType() == Presence.Type.unavailable) {
                                    sendStatus(7, null, false);
                                }
                            }
                            LogUtil.d(TAG, "RosterListener presenceChanged");
                        }
                    });

                    connection.addPacketListener(new PacketListener() {
                        @Override
                        public void processPacket(Packet packet) {
                            // The IQTypeFilter passes only error IQs, so the cast and getError are
                            // applied only to error packets.
                            IQ iq = (IQ) packet;
                            Log.e(TAG, "Packet IQ error:" + iq.getError().getCode() + " " + iq.getError().getMessage());
                            sendStatus(7, iq.getError().getMessage(), false);
                        }
                    }, new IQTypeFilter(IQ.Type.ERROR));

                    connection.addPacketListener(new PacketListener() {
                        @Override
                        public void processPacket(Packet packet) {
                            // The PacketTypeFilter makes this cast hold. Only unavailable presence
                            // is acted on; every other type is only logged.
                            Presence presence = (Presence) packet;
                            Log.d(TAG, "Packet presence, type: " + presence.getType() + ", from: " + presence.getFrom());
                            switch (presence.getType()) {
                                case unavailable:
                                    // An "admin"-prefixed sender gives status 7 and keeps the
                                    // connection. A sender starting with the agent's opJid ends
                                    // the chat: disconnect, then status 10. If connectionClosed
                                    // also fires and sends 10 first, the second call is dropped by
                                    // sendStatus.
                                    if (presence.getFrom().startsWith("admin")) {
                                        sendStatus(7, null, false);
                                    } else if (presence.getFrom().startsWith(session.getOpJid())) {
                                        // 客服离线
                                        if (connection != null) {
                                            connection.disconnect();
                                        }
                                        sendStatus(10, null, false);
                                    }
                                    break;
                            }

                        }
                    }, new PacketTypeFilter(Presence.class));
                    connection.addConnectionListener(new ConnectionListener() {
                        // ConnectionListener
                        @Override
                        public void connectionClosed() {
                            Log.d(TAG, "ConnectionListener connectionClosed normally ");
                            sendStatus(10, null, false);
                        }

                        @Override
                        public void connectionClosedOnError(Exception e) {
                            Log.d(TAG, "ConnectionListener connectionClosedOnError: " + e.getMessage());
                            // Trace: after an error, a zero countdown raises retryCount to 1, and
                            // a failed attempt calls this method again (1 < 2). The next zero
                            // countdown raises it to 2, so the following failure disconnects,
                            // resets the count and turns off reconnection.
                            if (retryCount >= 2) {
                                connection.disconnect();
                                retryCount = 0;
                                config.setReconnectionAllowed(false);
                            }
                            sendStatus(7, null, false);
                        }

                        @Override
                        public void reconnectingIn(int i) {
                            // A value of 0 or less means an attempt is starting now, so it is
                            // counted.
                            if (i <= 0) {
                                retryCount++;
                                sendStatus(9, null, false);
                                Log.d(TAG, "ConnectionListener mRetryTimes: " + retryCount + ", reconnectingIn: " + i);
                            } else {
                                // This is forced because status stays at 8 while the countdown
                                // changes; without force only the first value would be reported.
                                sendStatus(8, i + "", true);
                            }
                        }

                        @Override
                        public void reconnectionSuccessful() {
                            LogUtil.w(TAG, "reconnectionSuccessful");
                            Log.d(TAG, "ConnectionListener reconnectionSuccessful");
                            // Status 6 here is the same code a received message reports.
                            sendStatus(6, null, false);
                        }

                        @Override
                        public void reconnectionFailed(Exception e) {
                            Log.d(TAG, "ConnectionListener reconnectionFailed: " + e.getMessage());
                            sendStatus(7, null, false);
                            // Passes the failure to connectionClosedOnError so failed reconnects
                            // count toward the retry limit. Its own status 7 is then dropped as a
                            // repeat.
                            connectionClosedOnError(e);
                        }
                    });

                    // Create a Chat item
                    chat = connection.getChatManager().createChat(getJid(), messageListener);

                    // Added after createChat, so it covers only chats the ChatManager creates from
                    // now on, whether local or remote. Each one gets messageListener, so their
                    // messages also reach history and the callback.
                    connection.getChatManager().addChatListener(new ChatManagerListener() {
                        @Override
                        public void chatCreated(Chat createdChat, boolean localCreated) {
                            Log.d("tctest", "chatCreated, class startConnection:" + chat + ", and startConnection in param:" + createdChat);
                            createdChat.addMessageListener(messageListener);
                        }
                    });


                } catch (XMPPException e) {
                    // Only XMPPException is caught here. Any other exception ends the worker task
                    // without a status update.
                    Log.e(TAG, "XMPPException when CHAT_CONNECTING to chat server.\r\n" + e.getMessage());
                    sendStatus(7, e.getMessage(), false);
                }
            }
        });
    }

    /**
     * Sends one record off the main thread and reports the result on the main thread.
     */
    class SendTask extends AsyncTask<Void, Integer, Boolean> {

        private ConversationRecord record;

        private SendTask(ConversationRecord record) {
            this.record = record;
        }

        Boolean sendInBackground() {
            // A null record is reported through onRecordFailed with null.
            if (record == null) {
                return false;
            }
            try {
                // When not connected, or not yet in a chat, the send is reported as failed instead
                // of being queued.
                if (connection != null && connection.isConnected() && chat != null) {
                    String json = record.getContent();
                    Message message = new Message();
                    // Asks the receiver for a delivery receipt; enableAutoReceipts on the agent's
                    // side would answer it.
                    DeliveryReceiptManager.addDeliveryReceiptRequest(message);
                    message.setBody(json);
                    // Message serialization adds this extension's toXML output, so each stanza
                    // carries a workOrderId element taken from session.
                    message.addExtension(new PacketExtension() {
                        @Override
                        public String getElementName() {
                            return null;
                        }

                        @Override
                        public String getNamespace() {
                            return null;
                        }

                        @Override
                        public String toXML() {
                            return "<workOrderId>" + session.getWorkOrderId() + "</workOrderId>";
                        }
                    });
                    // Sends through the agent's Chat, which addresses the message to getJid.
                    chat.sendMessage(message);
                    return true;
                } else {
                    return false;
                }
            } catch (XMPPException e) {
                // A failed send only prints the trace and falls through to the false result.
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Called from onPostExecute, so it runs on the main thread. CustomerService's onRecord
         * also saves the record to history.
         */
        protected void onSendResult(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                callback.onRecord(record);
            } else {
                callback.onRecordFailed(record);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return sendInBackground();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSendResult(result);
        }
    }

    /**
     * 回调
     */
    protected interface ChatCallback {
        /**
         * Signals that the status stored in ServiceHelper changed.
         */
        public void onReady();

        /**
         * Gets the text of an incoming message, on a Smack thread.
         */
        public void onMessage(String message);

        /**
         * The record was handed to Smack for sending.
         */
        public void onRecord(ConversationRecord record);

        /**
         * The record could not be sent: not connected, no chat yet, null record or XMPPException.
         */
        public void onRecordFailed(ConversationRecord record);
    }
}
