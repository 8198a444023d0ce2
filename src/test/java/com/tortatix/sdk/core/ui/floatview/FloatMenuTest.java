/*
 * Signs in through a StubChannelSdk, which attaches a floating ImageView icon to the activity's
 * window manager. The test then drives that icon with synthetic touches to check dragging,
 * snapping to the left edge, opening a panel on either side, and running its logout item. touch
 * dispatches one event and advances the main looper by 10 ms so that posted work runs. shownPanels
 * finds the visible attached panels by their item text id. The test ends by checking that
 * removeIcon on a fresh FloatViewManager leaves the window manager's view count unchanged.
 */
package com.tortatix.sdk.core.ui.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.sdk.channel.StubChannelSdk;
import com.tortatix.sdk.core.open.SDKBase;
import com.tortatix.sdk.core.open.SDKCoreFacade;
import com.tortatix.sdk.core.open.SDKInterface;

import com.tortatix.sdk.core.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
	private final List<String> answers = new ArrayList<String>();

	private void touch(View icon, int action, int x, int y) {
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		// Advancing the looper by 10 ms after each event lets delayed main-thread work settle
		// before the next step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	private static List<ViewGroup> shownPanels(ShadowWindowManagerImpl windowManager) {
		List<ViewGroup> panels = new ArrayList<ViewGroup>();
		for (View view : windowManager.getViews()) {
			// A panel is any visible window view that contains an item text view; the icon holds
			// no such view and is never counted.
			if (view.getVisibility() == View.VISIBLE && view.findViewById(R.id.comm_floatview_item_text) != null) {
				panels.add((ViewGroup) view);
			}
		}
		return panels;
	}

	@Test
	public void signInShowsMenuThatDragsSnapsOpensAndRuns() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		StubChannelSdk sdk = new StubChannelSdk(7);
		SDKBase.getInstance(activity).setLogoutCallBack(new SDKInterface.LogoutCallBack() {
			public void succeed() { answers.add("logout"); }
			public void failed(String msg) { answers.add("logout failed"); }
		});
		sdk.setUser("42");
		sdk.doLogin(new SDKInterface.LoginCallBack() {
			public void succeed(String uid, String token, String hn, String msg) { }
			public void failed(String msg) { }
			public void cancelled() { }
		});
		ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
		View icon = null;
		// The last ImageView among the window manager's views is taken as the icon.
		for (View view : windowManager.getViews()) {
			if (view instanceof ImageView) {
				icon = view;
			}
		}
		assertEquals(View.VISIBLE, icon.getVisibility());
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) icon.getLayoutParams();

		touch(icon, MotionEvent.ACTION_DOWN, 10, 100);
		touch(icon, MotionEvent.ACTION_MOVE, 120, 300);
		// During a move the window position keeps the icon centred on the finger: at x 120 the
		// left edge sits at 120 minus half the measured width.
		assertEquals(120 - icon.getMeasuredWidth() / 2, params.x);
		assertEquals(300 - icon.getMeasuredHeight() / 2, params.y);
		touch(icon, MotionEvent.ACTION_UP, 120, 300);
		// Releasing at x 120 snaps the icon to the left edge, leaving x at or below 0.
		assertTrue(params.x <= 0);

		// A down and an up at the same point count as a tap, which opens exactly one panel whose
		// item text reads Logout.
		touch(icon, MotionEvent.ACTION_DOWN, 20, 300);
		touch(icon, MotionEvent.ACTION_UP, 20, 300);
		List<ViewGroup> shown = shownPanels(windowManager);
		assertEquals(1, shown.size());
		ViewGroup left = shown.get(0);
		assertEquals("Logout", ((TextView) left.findViewById(R.id.comm_floatview_item_text)).getText().toString());

		// A drag to the right edge closes the left panel; a tap there opens the right panel alone.
		touch(icon, MotionEvent.ACTION_DOWN, 20, 300);
		touch(icon, MotionEvent.ACTION_MOVE, 200, 300);
		// The left panel is hidden as soon as the drag moves, before the icon is released.
		assertEquals(View.INVISIBLE, left.getVisibility());
		touch(icon, MotionEvent.ACTION_UP, 200, 300);
		touch(icon, MotionEvent.ACTION_DOWN, 300, 300);
		touch(icon, MotionEvent.ACTION_UP, 300, 300);
		shown = shownPanels(windowManager);
		assertEquals(1, shown.size());
		ViewGroup panel = shown.get(0);
		// The right-hand panel is a separate view from the left one.
		assertNotSame(left, panel);

		// Clicking the first child runs logout: the logout callback fires, the account is cleared,
		// and the icon is taken out of the window manager.
		panel.getChildAt(0).performClick();
		assertEquals("[logout]", answers.toString());
		assertNull(SDKCoreFacade.getInstance().getAccount());
		assertFalse(windowManager.getViews().contains(icon));

		int attached = windowManager.getViews().size();
		// A fresh manager with no items has attached nothing, so neither removeIcon call may
		// change the number of attached views.
		FloatViewManager menu = new FloatViewManager(activity, 3, new FloatViewItem[0]);
		menu.removeIcon();
		menu.removeIcon(); // a second removal finds nothing attached
		assertEquals(attached, windowManager.getViews().size());
	}
}
