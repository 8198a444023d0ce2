/*
 * Builds the floating menu's panel. The constructor inflates a hidden container. show rebuilds one
 * view per FloatViewItem and makes the panel visible. Tapping an item hides the panel and then
 * runs the item. Each subclass decides which side gets padding the width of the icon, and refresh
 * applies it using the window's current icon width.
 */
package com.tortatix.sdk.core.ui.floatview.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.sdk.core.ui.floatview.FloatViewItem;
import com.tortatix.sdk.core.ui.floatview.FloatViewWindow;
import com.tortatix.sdk.core.util.ResourceHelper;

/**
 * The row of menu items beside the floating icon. Tapping an item runs it and closes the panel.
 */
public abstract class FloatPanel {

	protected Context context;
	protected FloatViewWindow window;
	protected FloatViewItem[] items;
	protected ViewGroup view;

	public FloatPanel(Context context, FloatViewWindow window, FloatViewItem[] items) {
		this.context = context;
		this.window = window;
		this.items = items;
		view = (ViewGroup) LayoutInflater.from(context).inflate(
				ResourceHelper.getResourceId(context, "comm_view_floatview_panel", "layout"), null);
		// INVISIBLE rather than GONE, so the panel keeps its layout size while hidden.
		view.setVisibility(View.INVISIBLE);
	}

	public View getView() {
		return view;
	}

	public void setVisibility(int visibility) {
		view.setVisibility(visibility);
	}

	/**
	 * Keeps the items clear of the icon, which sits on the same edge.
	 */
	public void refresh() {
		pad(window.getIconCurrentWidth());
	}

	public void show() {
		// Old children are removed first, so repeated show calls do not duplicate items. An empty
		// array shows an empty panel.
		view.removeAllViews();
		for (int i = 0; i < items.length; i++) {
			view.addView(itemView(items[i]));
		}
		view.setVisibility(View.VISIBLE);
	}

	private View itemView(final FloatViewItem item) {
		// Inflated against the panel so the item layout's params apply, but not attached; addView
		// in show attaches it.
		View itemView = LayoutInflater.from(context).inflate(
				ResourceHelper.getResourceId(context, "comm_view_floatview_item", "layout"), view, false);
		((ImageView) itemView.findViewById(ResourceHelper.getResourceId(context, "comm_floatview_item_icon", "id")))
				.setImageResource(ResourceHelper.getResourceId(context, item.getIconName(), "drawable"));
		((TextView) itemView.findViewById(ResourceHelper.getResourceId(context, "comm_floatview_item_text", "id")))
				.setText(item.getText());
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hidden before the item runs, so the panel is already closed even if run throws.
				view.setVisibility(View.INVISIBLE);
				item.run();
			}
		});
		return itemView;
	}

	/**
	 * Leaves room for the icon on this panel's edge.
	 */
	protected abstract void pad(int iconWidth);
}
