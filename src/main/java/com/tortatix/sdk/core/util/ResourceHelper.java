package com.tortatix.sdk.core.util;

import android.content.Context;

/**
 * Finds resources by name, e.g. ("comm_floatview_logout", "drawable"); 0 when there is none.
 */
public class ResourceHelper {

	public static int getResourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
