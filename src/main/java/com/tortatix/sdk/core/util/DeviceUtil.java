/*
 * Reports the device's ANDROID_ID, read through the facade's stored context, and a readable line
 * of manufacturer, model and OS release.
 */
package com.tortatix.sdk.core.util;

import android.os.Build;
import android.provider.Settings;

import com.tortatix.sdk.core.open.SDKCoreFacade;

public class DeviceUtil {
	/**
	 * 设备标识（ANDROID_ID）
	 */
	public static String getDeviceId() {
		// Needs SDKCoreFacade.init to have run, since the context comes from there.
		return Settings.Secure.getString(SDKCoreFacade.getInstance().getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * 设备信息：厂商、型号和系统版本
	 */
	public static String getDeviceInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
	}
}
