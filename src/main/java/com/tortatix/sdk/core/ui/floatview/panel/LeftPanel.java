package com.tortatix.sdk.core.ui.floatview.panel;

import android.content.Context;

import com.tortatix.sdk.core.ui.floatview.FloatViewItem;
import com.tortatix.sdk.core.ui.floatview.FloatViewWindow;

/**
 * The panel on the left edge: its items start right of the icon.
 */
public class LeftPanel extends FloatPanel {

	public LeftPanel(Context context, FloatViewWindow window, FloatViewItem[] items) {
		super(context, window, items);
	}

	@Override
	protected void pad(int iconWidth) {
		view.setPadding(iconWidth, 0, 0, 0);
	}
}
