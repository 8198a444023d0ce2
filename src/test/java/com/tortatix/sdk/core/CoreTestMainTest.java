/*
 * Checks the core SDK's sample activity: its button labels and options menu, and that the init
 * button sets the facade's app id to 1001 and channel to 1 and shows a toast. It also checks that,
 * once an account is set, the custom service button starts CustomServiceActivity.
 */
package com.tortatix.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.Button;
import android.widget.PopupMenu;

import com.tortatix.sdk.core.cs.activity.CustomServiceActivity;
import com.tortatix.sdk.core.open.Account;
import com.tortatix.sdk.core.open.SDKCoreFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoreTestMainTest {

	@Test
	public void opensWithButtonsMenuInitAndCustomService() {
		CoreTestMain activity = Robolectric.buildActivity(CoreTestMain.class).setup().get();
		Button init = activity.findViewById(R.id.initBtn);
		assertEquals("Init SDK", init.getText().toString());
		assertEquals("Login", ((Button) activity.findViewById(R.id.loginBtn)).getText().toString());
		// The PopupMenu is there only to supply a Menu to pass to onCreateOptionsMenu.
		Menu menu = new PopupMenu(activity, init).getMenu();
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.getItem(0).getTitle().toString());

		// The click's effects on the facade and the toast are already in place when the next line
		// runs, so no waiting is needed.
		init.performClick();
		assertEquals(1001, SDKCoreFacade.getInstance().getAppId());
		assertEquals(1, SDKCoreFacade.getInstance().getChannelId());
		assertEquals("after initAppInfo", ShadowToast.getTextOfLatestToast());

		SDKCoreFacade.getInstance().setAccount(new Account("42", "token"));
		activity.findViewById(R.id.customServiceBtn).performClick();
		assertEquals(CustomServiceActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The facade is a process-wide singleton: leave it as other tests expect it.
		SDKCoreFacade.getInstance().setAccount(null);
		SDKCoreFacade.getInstance().setDebug(false);
	}
}
