package com.tortatix.sdk.core.ui.floatview.drag;

import com.tortatix.sdk.core.ui.floatview.FloatViewManager;

/**
 * Tells a drag from a tap: a release after a drag snaps the icon to the nearer edge, a release
 * after no drag opens the panel on the icon's side. A drag or a tap first closes an open panel,
 * so that at most one shows.
 */
public class DragHandler {

	private FloatViewManager manager;
	private boolean dragged;

	private DragHandler(FloatViewManager manager) {
		this.manager = manager;
	}

	public static DragHandler create(FloatViewManager manager) {
		return new DragHandler(manager);
	}

	public void onDrag() {
		if (!dragged) {
			closePanel();
		}
		dragged = true;
	}

	public void onRelease() {
		if (dragged) {
			dragged = false;
			manager.getHandler().sendEmptyMessage(0);
		} else {
			closePanel();
			manager.snapToEdge();
			manager.showPanel();
		}
	}

	private void closePanel() {
		manager.hideIcon();
		manager.showIcon();
	}
}
