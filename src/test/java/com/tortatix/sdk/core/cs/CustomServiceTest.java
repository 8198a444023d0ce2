/*
 * Runs customer service end to end against a local CsServer. The game side opens it through
 * SDKCoreFacade. The test plays the host: it starts the recorded CustomServiceActivity and hands
 * each started service intent to a CustomerService it controls. The chat runs over Smack
 * connections captured by a creation listener. Callback events, the status text and the message
 * list are what the tests check. tearDown undoes the listener, screen, service, server and helper
 * status, because the facade and ServiceHelper live for the whole process.
 */
package com.tortatix.sdk.core.cs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortatix.sdk.core.CustomServiceSession;
import com.tortatix.sdk.core.R;
import com.tortatix.sdk.core.cs.activity.CustomServiceActivity;
import com.tortatix.sdk.core.cs.fragment.ChatFragment;
import com.tortatix.sdk.core.cs.service.CustomerService;
import com.tortatix.sdk.core.cs.service.ServiceHelper;
import com.tortatix.sdk.core.net.DownloadParams;
import com.tortatix.sdk.core.open.Account;
import com.tortatix.sdk.core.open.SDKCoreFacade;
import com.tortatix.sdk.csserver.CsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CustomServiceTest {
	/**
	 * The server is built with this id. The queue error test opens with APP_ID + 1 so that the
	 * check code fails.
	 */
	private static final int APP_ID = 7001;
	/**
	 * The callback appends one entry per call, in call order.
	 */
	private final List<String> events = new ArrayList<String>();
	private final CustomServiceSession.CustomServiceCallback callback = new CustomServiceSession.CustomServiceCallback() {
		public void onChatClosed() { events.add("closed"); }
		public void onChatMessage(String msg) { events.add("message " + msg); }
		public void onQueueStart() { events.add("start"); }
		public void onQueueFinish() { events.add("finish"); }
		public void onQueueError() { events.add("error"); }
	};
	/**
	 * Connections can be created off the test thread. A copy-on-write list lets the await
	 * conditions read it while entries are being added.
	 */
	private final List<Connection> connections = new CopyOnWriteArrayList<Connection>();
	private final ConnectionCreationListener onConnection = connections::add;
	private final Application app = RuntimeEnvironment.getApplication();
	private CsServer server;
	private ServiceController<CustomerService> service;
	private ActivityController<CustomServiceActivity> screen;

	@Before
	public void setUp() throws Exception {
		// The server's queue port is written into DownloadParams so the SDK's queue connection
		// reaches this server.
		server = new CsServer(DownloadParams.getSocketHost(), APP_ID);
		DownloadParams.setSocketPort(String.valueOf(server.getQueuePort()));
		// Created once here; await replaces it whenever it has stopped itself.
		service = Robolectric.buildService(CustomerService.class).create();
		Connection.addConnectionCreationListener(onConnection);
	}

	@After
	public void tearDown() throws Exception {
		// Removed first, so a later test's listener does not also collect into this instance's
		// list.
		Connection.removeConnectionCreationListener(onConnection);
		// back() may already have destroyed the screen.
		if (screen != null && !screen.get().isDestroyed()) {
			screen.pause().stop().destroy();
		}
		service.destroy();
		server.close();
		ServiceHelper.getInstance().setStatus(0, null); // the helper outlives the test
	}

	/** The game signs in and opens customer service; the host starts the recorded activity. */
	private void open(int appId, String userId) {
		SDKCoreFacade.getInstance().init(app, appId, "key", 2);
		SDKCoreFacade.getInstance().setAccount(new Account(userId, "token" + userId));
		SDKCoreFacade.getInstance().customService(app, "r" + userId, "勇者" + userId, 3, "S3", callback);
		screen = Robolectric.buildActivity(CustomServiceActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.root_layout) instanceof ChatFragment);
	}

	/**
	 * Android runs a result sent to a ResultReceiver made with a Handler on that handler's (main) thread;
	 * Robolectric runs it at once on the sender's thread, so the host's part posts it.
	 */
	private static class OnMainThread extends ResultReceiver {
		private final ResultReceiver target;

		OnMainThread(ResultReceiver target) {
			// With no handler, onReceiveResult runs at once on the sender's thread, and it then
			// posts the result itself.
			super(null);
			this.target = target;
		}

		@Override
		protected void onReceiveResult(int code, Bundle data) {
			// The posted send runs only when await idles the main looper.
			new Handler(getMainLooper()).post(() -> target.send(code, data));
		}
	}

	/** Does the host's part (each started intent to the service, the main looper) until done. */
	private void await(String what, BooleanSupplier done) throws InterruptedException {
		// A 30-second deadline, checked before each pass. The failure message includes the events
		// logged so far.
		long end = System.nanoTime() + 30_000_000_000L;
		do {
			assertTrue("waiting for " + what + " " + events, System.nanoTime() < end);
			// Each pass drains every service intent started so far.
			for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
				// After stopSelf the service is rebuilt before the next start, as Android would
				// create a new instance.
				if (shadowOf(service.get()).isStoppedBySelf()) {
					service.destroy();
					service = Robolectric.buildService(CustomerService.class).create();
				}
				ResultReceiver receiver = intent.getParcelableExtra("resultReceiver");
				if (receiver != null) {
					intent.putExtra("resultReceiver", new OnMainThread(receiver));
				}
				// Flags 0 and start id 1 for every delivered intent.
				service.get().onStartCommand(intent, 0, 1);
			}
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		} while (!done.getAsBoolean());
	}

	/** Queue done and the chat logged in (its chat listener is on): ChatConnection sends nothing before. */
	private void awaitChat() throws InterruptedException {
		// Holding the helper's lock keeps the chat thread from moving the status from 4 (queue finished)
		// to 5 before the main thread has read it.
		synchronized (ServiceHelper.getInstance()) {
			await("queue finish", () -> events.contains("finish"));
		}
		// The chat is ready once the newest connection's chat manager has a listener.
		await("chat", () -> !connections.isEmpty()
				&& !connections.get(connections.size() - 1).getChatManager().getChatListeners().isEmpty());
	}

	/**
	 * Fills the input field and presses send, as a player would.
	 */
	private void type(String text) {
		((TextView) screen.get().findViewById(R.id.comm_chat_input)).setText(text);
		screen.get().findViewById(R.id.comm_chat_send).performClick();
	}

	private String status() {
		return ((TextView) screen.get().findViewById(R.id.comm_chat_status)).getText().toString();
	}

	/**
	 * Every child of the message list is read as a TextView, in display order.
	 */
	private List<String> shown() {
		ViewGroup list = screen.get().findViewById(R.id.comm_chat_messages);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	/** Back key; true when the screen closes. */
	private boolean back() throws InterruptedException {
		// Pending intents are delivered before the key, and one more pass after it lets the back
		// handling run.
		await("started intents", () -> true);
		screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		await("back", () -> true);
		// The first back ends the chat and returns false; a back with no chat finishes the screen,
		// which is then destroyed.
		if (screen.get().isFinishing()) {
			screen.pause().stop().destroy();
			return true;
		}
		return false;
	}

	@Test
	public void customServiceQueuesChatsAndBackEndsThenCloses() throws Exception {
		open(APP_ID, "1001");
		// A null intent with start id 2 stands for Android restarting the sticky service. The chat
		// still arrives after it.
		service.get().onStartCommand(null, 0, 2); // as a restart of the sticky service
		awaitChat();
		assertTrue(connections.get(0).isSecureConnection());
		assertEquals("start", events.get(0)); // then "finish" (awaitChat)
		type("你好");
		// Until the server answers, the own message is shown with the sending suffix; the answer
		// then replaces it with the plain text.
		assertTrue(shown().contains("我：你好（发送中）"));
		await("answer", () -> events.contains("message 收到您的消息：你好") && shown().contains("我：你好"));
		assertTrue(shown().contains("客服：收到您的消息：你好"));
		// The server side starts this chat, and its message still shows with the agent prefix.
		server.messageFrom("admin", "系统通知"); // a chat that the server side opens
		await("admin's message", () -> shown().contains("客服：系统通知"));

		// A second start reaches the open screen (singleTop) instead of building another one.
		SDKCoreFacade.getInstance().customService(app, "r1001", "勇者1001", 3, "S3", callback);
		Intent again = shadowOf(app).getNextStartedActivity();
		// The activity is declared singleTop, so newIntent reaches the screen that is already open
		// and its messages stay.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, app.getPackageManager().getActivityInfo(again.getComponent(), 0).launchMode);
		screen.newIntent(again);
		assertTrue(shown().contains("客服：收到您的消息：你好"));

		assertFalse(back());
		await("chat end", () -> events.contains("closed"));
		assertEquals(1, Collections.frequency(events, "closed")); // the second start replaced the first's listener
		assertTrue(back());
	}

	@Test
	public void historyIsShownWhenTheScreenReopens() throws Exception {
		open(APP_ID, "2002");
		awaitChat();
		type("在吗");
		await("answer", () -> shown().contains("客服：收到您的消息：在吗"));
		assertFalse(back());
		assertTrue(back());

		open(APP_ID, "2002");
		List<String> history = shown();
		assertTrue(history.toString(), history.indexOf("我：在吗") >= 0
				&& history.indexOf("我：在吗") + 1 == history.indexOf("客服：收到您的消息：在吗"));
	}

	@Test
	public void queueEndsOnErrorCodeOnServerCloseAndOnLateConfirm() throws Exception {
		// A wrong check code makes the queue report an error, with a failure status and a failed
		// send.
		open(APP_ID + 1, "3003"); // the server checks the check code against its own app id
		await("error", () -> events.contains("error"));
		assertEquals("连接失败了", status());
		type("在吗"); // there is no chat to send it to
		await("send failed", () -> shown().contains("我：在吗（发送失败）"));
		assertTrue(back());

		events.clear();
		// Port 0 binds any free port on the socket host with a backlog of 1. The thread accepts
		// one connection and closes it at once, so the queue connection ends with an error.
		try (ServerSocket closing = new ServerSocket(0, 1, InetAddress.getByName(DownloadParams.getSocketHost()))) {
			DownloadParams.setSocketPort(String.valueOf(closing.getLocalPort()));
			new Thread(() -> {
				try {
					closing.accept().close();
				} catch (IOException e) {
					// the test has ended
				}
			}).start();
			open(APP_ID, "3003");
			await("error", () -> events.contains("error"));
			assertTrue(back());
		}
		// Restored so that the third case reaches the real server again.
		DownloadParams.setSocketPort(String.valueOf(server.getQueuePort()));

		events.clear();
		// With the agent busy, the server sends a queue notice showing 0 players ahead.
		server.setAgentFree(false);
		open(APP_ID, "3003");
		await("notice", () -> status().equals("勇者3003，您前面还有0位玩家"));
		long noticed = System.nanoTime();
		// Waits more than 21 seconds, past the 20-second window, before the agent is freed. The
		// confirm that follows then gives an error and no finish.
		await("the 20-second window", () -> System.nanoTime() - noticed > 21_000_000_000L);
		server.setAgentFree(true); // its confirm comes too late
		await("error", () -> events.contains("error"));
		assertFalse(events.contains("finish"));
	}

	@Test
	public void agentOfflineClosesTheChatAndSendingThenFails() throws Exception {
		open(APP_ID, "4004");
		awaitChat();
		// The agent going offline closes the chat, and a message sent afterwards is marked as
		// failed.
		server.agentOffline();
		await("closed", () -> events.contains("closed"));
		type("还在吗");
		await("send failed", () -> shown().contains("我：还在吗（发送失败）"));
		assertTrue(back());
	}

	@Test
	public void chatIsRefusedWhereTheServerOffersNoTls() throws Exception {
		// With no TLS offered, the reply timeout is cut to 1000 ms so that the refusal arrives
		// quickly. SmackConfiguration is global, so the finally block restores it.
		server.setTlsOffered(false);
		int timeout = SmackConfiguration.getPacketReplyTimeout();
		SmackConfiguration.setPacketReplyTimeout(1000);
		try {
			open(APP_ID, "5005");
			await("closed", () -> events.contains("closed"));
			// The refused connection never gets authenticated.
			assertFalse(connections.get(0).isAuthenticated());
		} finally {
			SmackConfiguration.setPacketReplyTimeout(timeout);
		}
		assertTrue(back());
	}
}
