/*
 * Launches the app's launcher activity the way a home screen would and lists its buttons and
 * options-menu titles. It then clicks the first button found and prints the latest toast and the
 * SDKCoreFacade singleton's fields to show what the click set.
 */
package com.tortatix.sdk.core.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;

import com.tortatix.sdk.core.open.SDKCoreFacade;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app's launcher activity as Android does (the MAIN/LAUNCHER intent resolved through
 * the package manager), prints what it shows, then presses its init button.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreTestMainStart {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Returns null when no activity in the package has MAIN/LAUNCHER, and the next line would
		// then throw NullPointerException.
		ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		System.out.println("launcher activity: " + info.activityInfo.name);
		// setup() takes the activity through create, start and resume, so its layout exists before
		// it is searched.
		Activity activity = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();

		View content = activity.findViewById(android.R.id.content);
		Button init = null;
		// The buttons come in depth-first layout order, and the first one is taken as init. With
		// no buttons init stays null, and the click below throws.
		for (Button button : buttons(content)) {
			System.out.println("button: " + button.getText());
			if (init == null) {
				init = button;
			}
		}
		// The PopupMenu serves only as a source of an empty Menu for the activity to fill.
		Menu menu = new PopupMenu(activity, content).getMenu();
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("menu item: " + menu.getItem(i).getTitle());
		}

		System.out.println("pressing: " + init.getText());
		init.performClick();
		SDKCoreFacade facade = SDKCoreFacade.getInstance();
		// Prints null when the click showed no toast.
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("SDKCoreFacade: appId=" + facade.getAppId() + " appKey=" + facade.getAppKey()
				+ " channelId=" + facade.getChannelId() + " debug=" + facade.isDebug()
				+ " account=" + facade.getAccount());
	}

	/**
	 * Pre-order recursion by child index, so a parent's earlier children come before its later
	 * ones. For example, a layout holding [Button A, group [Button B]] yields A, B.
	 */
	private static List<Button> buttons(View view) {
		List<Button> found = new ArrayList<Button>();
		if (view instanceof Button) {
			found.add((Button) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(buttons(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}
}
