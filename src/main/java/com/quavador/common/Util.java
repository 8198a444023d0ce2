package com.quavador.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Util {
	private static final String TAG = Util.class.getName();

	/**
	 * @return whether the speech service app, AIConstant.AISERVER_PACKAGE, is installed
	 */
	public static boolean getServerInstalledOrNot(Context context) {
		try {
			context.getPackageManager().getPackageInfo(AIConstant.AISERVER_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Like getServerInstalledOrNot, and when the service app is missing it opens the market page
	 * where the user can install it.
	 */
	public static boolean ShowInstallGuide(Context context) {
		boolean installed = getServerInstalledOrNot(context);
		if (!installed) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + AIConstant.AISERVER_PACKAGE));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				AILog.warn(TAG, "no app can show the install page");
			}
		}
		return installed;
	}

	/**
	 * The folder where the local engine's resource files are copied, in the app's files.
	 */
	public static String getResourceDir(Context context) {
		return new File(context.getFilesDir(), "quavador").getAbsolutePath();
	}

	/**
	 * Copies the asset named name into getResourceDir under the same name.
	 */
	public static void copyResource(Context context, String name) {
		File dir = new File(getResourceDir(context));
		dir.mkdirs();
		try (InputStream in = context.getAssets().open(name);
				OutputStream out = new FileOutputStream(new File(dir, name))) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			AILog.error(TAG, "cannot copy asset " + name + ": " + e);
		}
	}
}
