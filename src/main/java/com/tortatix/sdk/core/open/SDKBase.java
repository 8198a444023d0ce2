/*
 * Connects the game to one channel. Each public do* method stores the game's callback and calls
 * the channel's abstract *Impl method. The channel later reports back through the protected result
 * methods, which forward to the stored callback. init registers the app with SDKCoreFacade,
 * validates the channel's config and then runs initImpl. A successful login stores the Account and
 * shows the floating menu, and a successful logout clears both. The lifecycle hooks only complete.
 */
package com.tortatix.sdk.core.open;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.tortatix.sdk.core.Proguard;
import com.tortatix.sdk.core.config.ConfigFileException;
import com.tortatix.sdk.core.config.ConfigReader;
import com.tortatix.sdk.core.param.OrderParams;
import com.tortatix.sdk.core.ui.floatview.FloatViewItem;
import com.tortatix.sdk.core.ui.floatview.FloatViewManager;

/**
 * A channel SDK as the game sees it. Constructing one registers it; getInstance returns it.
 * The channel answers through the protected login, logout and pay methods.
 */
public abstract class SDKBase implements Proguard {

	public enum UserInfoType {
		CREATE_ROLE, LOGIN, ROLE_LEVEL_CHANGE
	}

	/**
	 * getInstance dereferences this field, so a subclass must have been constructed before it is
	 * called.
	 */
	private static SDKBase instance;

	protected Activity activity;
	private SDKInterface.LoginCallBack loginCallBack;
	private SDKInterface.LogoutCallBack logoutCallBack;
	private SDKInterface.PayCallBack payCallBack;
	private FloatViewManager floatViewManager;

	/**
	 * Each construction replaces the registered instance, so the last subclass built wins.
	 */
	public SDKBase() {
		instance = this;
	}

	/**
	 * Returns the registered instance, now working for this activity.
	 */
	public static SDKBase getInstance(Activity activity) {
		// Overwritten on every call, so init and the floating menu use the activity passed most
		// recently.
		instance.activity = activity;
		return instance;
	}

	public void init(int appId, String appKey, SDKInterface.InitCallBack callBack) {
		// The facade is set up before validation, so a failed init still leaves the app id, key
		// and channel id stored.
		SDKCoreFacade.getInstance().init(activity, appId, appKey, getChannelId());
		ConfigReader reader = getConfigReader();
		// Login config is validated before pay config. The first ConfigFileException's message
		// goes to initFailed, and initImpl is then never run.
		if (reader != null) {
			try {
				reader.getLoginConfig().validate();
				reader.getPayConfig().validate();
			} catch (ConfigFileException e) {
				callBack.initFailed(e.getMessage());
				return;
			}
		}
		initImpl();
		callBack.initSucceed(getChannelName());
	}

	public void doLogin(SDKInterface.LoginCallBack callBack) {
		// Only the latest callback is kept, so a second doLogin before the first answers replaces
		// the earlier game callback.
		loginCallBack = callBack;
		doLoginImpl();
	}

	/**
	 * The signed-in user becomes the account, and the floating menu shows.
	 */
	protected void loginSucceed(String uid, String token, String hn, String msg) {
		SDKCoreFacade.getInstance().setAccount(new Account(uid, token));
		// Built once, with the channel's items, and reused if loginSucceed runs again before
		// logout clears it.
		if (floatViewManager == null) {
			floatViewManager = new FloatViewManager(activity, 1, getFloatViewItemImpl());
		}
		floatViewManager.showIcon();
		loginCallBack.succeed(uid, token, hn, msg);
	}

	protected void loginFailed(String msg) {
		loginCallBack.failed(msg);
	}

	protected void loginCancelled() {
		loginCallBack.cancelled();
	}

	public void setLogoutCallBack(SDKInterface.LogoutCallBack callBack) {
		logoutCallBack = callBack;
	}

	public void doLogout() {
		doLogoutImpl();
	}

	protected void logoutSucceed() {
		// The account is cleared and the manager is dropped, so the next loginSucceed builds a
		// fresh menu.
		SDKCoreFacade.getInstance().setAccount(null);
		if (floatViewManager != null) {
			floatViewManager.removeIcon();
			floatViewManager = null;
		}
		// logoutCallBack is set only through setLogoutCallBack, which must come before any logout
		// result.
		logoutCallBack.succeed();
	}

	protected void logoutFailed(String msg) {
		logoutCallBack.failed(msg);
	}

	public void doPay(OrderParams params, SDKInterface.PayCallBack callBack) {
		// The pay results below go to this callback, so doPay must precede them; a second doPay
		// replaces it.
		payCallBack = callBack;
		doPayImpl(params);
	}

	protected void paySucceed(String orderId, String msg) {
		payCallBack.succeed(orderId, msg);
	}

	protected void payFailed(String orderId, String msg) {
		payCallBack.failed(orderId, msg);
	}

	protected void payCancelled(String orderId, String msg) {
		payCallBack.cancelled(orderId, msg);
	}

	protected void payOrdered(String orderId, String msg) {
		payCallBack.ordered(orderId, msg);
	}

	/**
	 * Completes: this SDK keeps no role.
	 */
	public void submitUserInfo(UserInfoType type, UserInfo userInfo, SDKInterface.CompleteCallBack callBack) {
		callBack.onComplete();
	}

	/**
	 * These lifecycle hooks complete at once. A subclass may override the ones its channel needs.
	 */
	public void onCreate(SDKInterface.CompleteCallBack callBack) {
		callBack.onComplete();
	}

	public void onStart(SDKInterface.CompleteCallBack callBack) {
		callBack.onComplete();
	}

	public void onPause(SDKInterface.CompleteCallBack callBack) {
		callBack.onComplete();
	}

	public void onResume(SDKInterface.CompleteCallBack callBack) {
		callBack.onComplete();
	}

	public void onRestart(SDKInterface.CompleteCallBack callBack) {
		callBack.onComplete();
	}

	public void onStop(SDKInterface.CompleteCallBack callBack) {
		callBack.onComplete();
	}

	public void onDestroy(SDKInterface.CompleteCallBack callBack) {
		callBack.onComplete();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, SDKInterface.CompleteCallBack callBack) {
		callBack.onComplete();
	}

	public void onNewIntent(Intent intent, SDKInterface.CompleteCallBack callBack) {
		callBack.onComplete();
	}

	/**
	 * The back key completes, so the game's exit logic runs, and counts as handled; other keys
	 * are left to the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event, SDKInterface.CompleteCallBack callBack) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			callBack.onComplete();
			return true;
		}
		return false;
	}

	/**
	 * May return null, which makes init skip validation.
	 */
	protected abstract ConfigReader getConfigReader();

	protected abstract void initImpl();

	protected abstract void doLoginImpl();

	protected abstract void doLogoutImpl();

	protected abstract void doPayImpl(OrderParams params);

	public abstract String getChannelName();

	public abstract int getChannelId();

	protected abstract FloatViewItem[] getFloatViewItemImpl();

	protected abstract String getVersion();
}
