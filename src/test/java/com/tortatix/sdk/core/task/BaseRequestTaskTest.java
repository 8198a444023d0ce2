/*
 * Tests BaseRequestTask against a LoopbackServer through a LoginTask subclass that records
 * messages, parsed responses and errors in answers. An answer only appears after the server
 * replies and the paused Robolectric main looper is drained. For that reason awaitAnswers
 * alternates short sleeps with idling the looper. The tests cover a JSON round trip with its
 * progress dialog, the no-network and failing-request paths, and cancelling the dialog while the
 * server holds its reply.
 */
package com.tortatix.sdk.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pwrd.android.volley.VolleyError;
import com.tortatix.sdk.core.bean.CommReq;
import com.tortatix.sdk.core.bean.CommResp;
import com.tortatix.sdk.core.bean.LoginReq;
import com.tortatix.sdk.core.net.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTaskTest {
	private final List<Object> answers = new ArrayList<>();
	private LoopbackServer server;
	private Activity activity;

	/**
	 * Each LoginTask posts a LoginReq with app id 7 and platform uid u1, and sends showMessage,
	 * onSuccess and onError into answers so a test can tell which path ran.
	 */
	class LoginTask extends BaseRequestTask<CommResp> {
		LoginTask(String url) {
			super(BaseRequestTaskTest.this.activity, url, CommResp.class, "loading");
		}

		@Override protected void showMessage(String message) { answers.add(message); }

		@Override public CommReq createRequest() {
			LoginReq req = new LoginReq();
			req.setAppId(7);
			req.setPlatUid("u1");
			return req;
		}

		@Override protected void onSuccess(CommResp response) { answers.add(response); }

		@Override protected void onError(VolleyError error) { answers.add(error); }
	}

	@Before
	public void setUp() throws Exception {
		server = new LoopbackServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void awaitAnswers(int count) throws InterruptedException {
		// At most 2000 rounds of 10 ms, about 20 seconds, before giving up; if too few answers
		// arrived, the caller's assertions report it.
		for (int i = 0; i < 2000 && answers.size() < count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void startPostsJsonAndAnswersParsedResponse() throws Exception {
		server.answer = "{\"code\":3,\"msg\":\"ok\"}";
		new LoginTask(server.url()).start();
		// The loading dialog is showing as soon as start returns, before any answer, and must be
		// dismissed once the response is delivered.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		awaitAnswers(1);

		assertFalse(dialog.isShowing());
		CommResp resp = (CommResp) answers.get(0);
		assertEquals(3, resp.getCode());
		assertEquals("ok", resp.getMsg());
		// The body is the LoginReq serialised as JSON, holding the fields set in createRequest.
		assertTrue(server.headers.get(0).getFirst("Content-Type").startsWith("application/json"));
		assertTrue(server.bodies.get(0).contains("\"platUid\":\"u1\""));
		assertTrue(server.bodies.get(0).contains("\"appId\":7"));
	}

	@Test
	public void noNetworkSendsNothingAndFailedSendsCallOnError() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, the task shows its message without sending anything. That is why
		// the server counts only one body at the end.
		shadowOf(cm).setActiveNetworkInfo(null);
		new LoginTask(server.url()).start();
		assertEquals("没有网络连接", answers.get(0));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		shadowOf(cm).setActiveNetworkInfo(network);
		// The 500 reply reaches onError. After stop, the third request cannot connect and also
		// reaches onError, so only the second request left a body.
		server.status = 500;
		new LoginTask(server.url()).start();
		awaitAnswers(2);
		server.stop();
		new LoginTask(server.url()).start();
		awaitAnswers(3);

		assertEquals(1, server.bodies.size());
		assertEquals(3, answers.size());
		assertTrue(answers.get(1) instanceof VolleyError);
		assertTrue(answers.get(2) instanceof VolleyError);
	}

	@Test
	public void cancellingTheDialogDropsTheAnswer() throws Exception {
		// The latch holds the reply, so the dialog can be cancelled while the request is still in
		// flight.
		server.hold = new CountDownLatch(1);
		new LoginTask(server.url()).start();
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		server.hold.countDown();
		// Waits up to 5 seconds for the released reply to post work to the main looper, then
		// drains it. The request did arrive, but its answer is dropped, so answers stays empty.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, server.bodies.size());
		assertTrue(answers.isEmpty());
	}
}
