/*
 * Holds the SDK's process-wide state in one eagerly created instance. init sets the debug flag's
 * neighbours: the application context, app id, key and channel id. SDKBase sets the signed-in
 * Account on login and clears it on logout. customService builds UserData for a role, starts a
 * CustomServiceSession and launches CustomServiceActivity.
 */
package com.tortatix.sdk.core.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortatix.sdk.core.CustomServiceSession;
import com.tortatix.sdk.core.Proguard;
import com.tortatix.sdk.core.cs.activity.CustomServiceActivity;
import com.tortatix.sdk.core.cs.model.UserData;
import com.tortatix.sdk.core.db.ChatHistoryHelper;
import com.tortatix.sdk.core.storage.StoragePaths;

/**
 * The game's entry to the SDK: app settings, the signed-in account and customer service.
 */
public class SDKCoreFacade implements Proguard {

	/**
	 * Created at class load, so getInstance never returns null. Until init runs, the context is
	 * null and the ids are 0.
	 */
	private static SDKCoreFacade instance = new SDKCoreFacade();

	private boolean debug;
	private Context context;
	private int appId;
	private String appKey;
	private int channelId;
	private Account account;

	public static SDKCoreFacade getInstance() {
		return instance;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isDebug() {
		return debug;
	}

	/**
	 * Keeps the app settings; the chat history database goes under StoragePaths.path.
	 */
	public void init(Context context, int appId, String appKey, int channelId) {
		// Keeps the application context rather than the one passed in, so a closed activity is not
		// held.
		this.context = context.getApplicationContext();
		this.appId = appId;
		this.appKey = appKey;
		this.channelId = channelId;
		// Runs on every init and uses StoragePaths.path as it stands at that moment.
		ChatHistoryHelper.setDirPath(StoragePaths.path);
	}

	public int getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public int getChannelId() {
		return channelId;
	}

	public Context getContext() {
		return context;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	/**
	 * The role becomes the customer info, the session starts and the customer-service screen
	 * opens.
	 */
	public void customService(Context context, String roleId, String roleName, int serverId,
			String serverName, CustomServiceSession.CustomServiceCallback callback) {
		UserData userData = new UserData();
		userData.setRoleId(roleId);
		userData.setRoleName(roleName);
		userData.setServerId(serverId);
		userData.setServerName(serverName);
		// The session is started before the screen opens, and both use the same context.
		new CustomServiceSession(context, callback).start(context, userData);

		Intent intent = new Intent(context, CustomServiceActivity.class);
		// A non-activity context has no task to start into, so NEW_TASK is needed; an Activity
		// launches into its own task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
