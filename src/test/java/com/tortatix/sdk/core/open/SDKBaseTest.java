/*
 * Drives a StubChannelSdk through the SDKBase API and records each callback as a string in
 * answers. A single final comparison then checks both which callbacks fired and in what order. The
 * first test walks through sign-in, payment, user info, lifecycle, key and logout calls, checking
 * what SDKCoreFacade holds along the way. The second supplies a config whose pay section fails
 * validation.
 */
package com.tortatix.sdk.core.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.tortatix.sdk.channel.StubChannelSdk;
import com.tortatix.sdk.core.config.ConfigFileException;
import com.tortatix.sdk.core.config.ConfigReader;
import com.tortatix.sdk.core.config.LoginConfig;
import com.tortatix.sdk.core.config.PayConfig;
import com.tortatix.sdk.core.param.OrderParams;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKBaseTest {
	private final List<String> answers = new ArrayList<String>();
	/**
	 * JUnit makes a new instance for each test method, so every test gets its own started activity
	 * and its own empty answers list.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private final SDKInterface.InitCallBack init = new SDKInterface.InitCallBack() {
		public void initSucceed(String msg) { answers.add("init ok"); }
		public void initFailed(String msg) { answers.add("init failed " + msg); }
	};
	private final SDKInterface.PayCallBack pay = new SDKInterface.PayCallBack() {
		public void succeed(String orderId, String msg) { answers.add("paid " + orderId); }
		public void failed(String orderId, String msg) { answers.add("failed " + orderId + " " + msg); }
		public void cancelled(String orderId, String msg) { answers.add("cancelled " + orderId); }
		public void ordered(String orderId, String msg) { answers.add("ordered " + orderId); }
	};
	private final SDKInterface.CompleteCallBack complete = new SDKInterface.CompleteCallBack() {
		public void onComplete() { answers.add("complete"); }
	};

	private OrderParams order(String orderNum) {
		OrderParams params = new OrderParams();
		params.setOrderNum(orderNum);
		return params;
	}

	@Test
	public void channelSignsInPaysAndCompletes() {
		StubChannelSdk sdk = new StubChannelSdk(7);
		// Constructing the stub makes it the very instance that SDKBase.getInstance returns.
		assertSame(sdk, SDKBase.getInstance(activity));
		sdk.init(1001, "key", init);
		// After init the facade holds the channel id given to the constructor, 7, not the app id
		// 1001.
		assertEquals(7, SDKCoreFacade.getInstance().getChannelId());

		sdk.setUser("42");
		sdk.doLogin(new SDKInterface.LoginCallBack() {
			public void succeed(String uid, String token, String hn, String msg) { answers.add("login " + uid); }
			public void failed(String msg) { answers.add("login failed"); }
			public void cancelled() { answers.add("login cancelled"); }
		});
		// setUser names the id that doLogin reports, and the facade's account then carries that
		// id.
		assertEquals("42", SDKCoreFacade.getInstance().getAccount().getUserId());

		sdk.setPaid(true);
		sdk.doPay(order("g1"), pay);
		sdk.submitUserInfo(SDKBase.UserInfoType.LOGIN, new UserInfo(), complete);
		sdk.onCreate(complete); sdk.onStart(complete); sdk.onResume(complete); sdk.onPause(complete);
		sdk.onStop(complete); sdk.onRestart(complete); sdk.onDestroy(complete);
		sdk.onActivityResult(1, 0, null, complete);
		sdk.onNewIntent(new Intent(), complete);
		// Back is reported as handled and volume up is not, yet both calls still answer complete.
		assertTrue(sdk.onKeyDown(KeyEvent.KEYCODE_BACK, null, complete));
		assertFalse(sdk.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null, complete));

		sdk.setLogoutCallBack(new SDKInterface.LogoutCallBack() {
			public void succeed() { answers.add("logout"); }
			public void failed(String msg) { answers.add("logout failed"); }
		});
		sdk.doLogout();
		// Logout leaves the facade with a null account.
		assertNull(SDKCoreFacade.getInstance().getAccount());
		// There are twelve completes: one from submitUserInfo, seven from lifecycle calls, and one
		// each from onActivityResult, onNewIntent and the two onKeyDown calls. The pay answer
		// carries order id 7-g1, which is the channel id joined to the order number.
		assertEquals("[init ok, login 42, paid 7-g1, complete, complete, complete, complete, complete,"
				+ " complete, complete, complete, complete, complete, complete, logout]", answers.toString());
	}

	@Test
	public void badConfigFailsInitAndPayAnswersUnpaid() {
		// Overriding getConfigReader hands in a PayConfig whose validate throws, so init reports
		// that exception's message.
		StubChannelSdk sdk = new StubChannelSdk(7) {
			@Override
			protected ConfigReader getConfigReader() {
				return new ConfigReader(new LoginConfig(), new PayConfig() {
					@Override
					public void validate() throws ConfigFileException {
						throw new ConfigFileException("no pay key");
					}
				});
			}
		};
		SDKBase.getInstance(activity).init(1001, "key", init);
		sdk.doPay(order("g2"), pay);
		// The failed init does not stop doPay from answering. Since the stub was never set paid,
		// it fails order 7-g2 with the message unpaid.
		assertEquals("[init failed no pay key, failed 7-g2 unpaid]", answers.toString());
	}
}
