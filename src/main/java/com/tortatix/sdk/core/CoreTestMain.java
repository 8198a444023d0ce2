/*
 * A test activity that drives the SDK facade from buttons. It turns on debug mode, then builds a
 * dialog that is never shown. The init button calls init with fixed arguments and shows a toast.
 * The customer service button opens a chat session and logs each callback. It also builds a
 * throwaway SDKBase subclass whose single float view item runs the same customer service call from
 * a Runnable. Both customer service calls read the current account's user id, so they depend on
 * the facade already holding an account.
 */
package com.tortatix.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.tortatix.sdk.core.CustomServiceSession.CustomServiceCallback;
import com.tortatix.sdk.core.config.ConfigReader;
import com.tortatix.sdk.core.open.SDKBase;
import com.tortatix.sdk.core.open.SDKCoreFacade;
import com.tortatix.sdk.core.param.OrderParams;
import com.tortatix.sdk.core.ui.floatview.FloatViewItem;

public class CoreTestMain extends Activity {
	/**
	 * The activity itself, kept as a Context so the anonymous listeners and the SDKBase subclass
	 * below can pass it to the facade.
	 */
	private final Context context = this;
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Debug mode is set first, before any button can call into the facade.
		SDKCoreFacade.getInstance().setDebug(true);

		dialog = new AlertDialog.Builder(context).create();
		// The positive button's handler is empty, so pressing it only lets AlertDialog dismiss
		// itself.
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		findViewById(R.id.initBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes app id 1001, an app key string and 1. The toast below appears as soon as
				// init returns, so it does not report whether initialisation succeeded.
				SDKCoreFacade.getInstance().init(context, 1001, "YOUR_APP_KEY", 1);
				Toast.makeText(context, "after initAppInfo", Toast.LENGTH_LONG)
						.show();
			}
		});
		findViewById(R.id.loginBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		findViewById(R.id.customServiceBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The role id is the account's user id with "roleId" appended, e.g. user id 42
				// gives "42roleId". Role name, level 1 and server name are fixed test strings.
				SDKCoreFacade.getInstance().customService(context,
								SDKCoreFacade.getInstance().getAccount().getUserId() + "roleId",
								"roleName测试角色名称", 1,
								"serverName测试服务器名称",
								new CustomServiceCallback() {

									@Override
									public void onChatClosed() {
										Log.v("CoreTestMain", "chatClosed");
									}

									@Override
									public void onChatMessage(String msg) {
										Log.v("CoreTestMain", "chatMessageArrived:" + msg);
									}

									@Override
									public void onQueueStart() {
										Log.v("CoreTestMain", "queueStart");
									}

									@Override
									public void onQueueFinish() {
										Log.v("CoreTestMain", "queueFinish");
									}

									@Override
									public void onQueueError() {
										Log.v("CoreTestMain", "queueError");
									}
				});
			}
		});

		// The anonymous SDKBase returns null or 0 from every getter and has empty login, logout
		// and pay hooks. The instance is not stored in any field.
		new SDKBase() {

			@Override
			protected ConfigReader getConfigReader() {
				return null;
			}

			@Override
			protected void initImpl() {
			}

			@Override
			protected void doLoginImpl() {
			}

			@Override
			protected void doLogoutImpl() {
			}

			@Override
			protected void doPayImpl(OrderParams params) {
			}

			@Override
			public String getChannelName() {
				return null;
			}

			@Override
			public int getChannelId() {
				return 0;
			}

			@Override
			protected FloatViewItem[] getFloatViewItemImpl() {
				// Builds a one-element array holding a single item with text and an icon resource
				// name. Its Runnable logs a line and then opens a customer service chat with the
				// same arguments as the button above.
				FloatViewItem[] items = new FloatViewItem[1];
				FloatViewItem item = new FloatViewItem();
				item.setText("退出");
				item.setIconName("comm_floatview_logout");
				item.setRunnable(new Runnable() {
					@Override
					public void run() {
						Log.i("test", "logout runnable");
						SDKCoreFacade.getInstance().customService(context,
							SDKCoreFacade.getInstance().getAccount().getUserId() + "roleId",
							"roleName测试角色名称", 1,
							"serverName测试服务器名称",
							new CustomServiceCallback() {

								@Override
								public void onChatClosed() {
									Log.v("CoreTestMain", "chatClosed");
								}

								@Override
								public void onChatMessage(String msg) {
									Log.v("CoreTestMain", "chatMessageArrived:" + msg);
								}

								@Override
								public void onQueueStart() {
									Log.v("CoreTestMain", "queueStart");
								}

								@Override
								public void onQueueFinish() {
									Log.v("CoreTestMain", "queueFinish");
								}

								@Override
								public void onQueueError() {
									Log.v("CoreTestMain", "queueError");
								}
						});
					}
				});
				items[0] = item;
				return items;
			}

			@Override
			protected String getVersion() {
				return null;
			}
		};
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

}
