package com.tortatix.sdk.core.ui.floatview.panel;

import android.content.Context;

import com.tortatix.sdk.core.ui.floatview.FloatViewItem;
import com.tortatix.sdk.core.ui.floatview.FloatViewWindow;

/**
 * The panel on the right edge: its items end left of the icon.
 */
public class RightPanel extends FloatPanel {

	public RightPanel(Context context, FloatViewWindow window, FloatViewItem[] items) {
		super(context, window, items);
	}

	@Override
	protected void pad(int iconWidth) {
		view.setPadding(0, 0, iconWidth, 0);
	}
}
