/*
 * Lists the device ID sources in declaration order, each with the permission its read needs. getId
 * checks that permission through DeviceInfoUtil.checkPermission, then calls read, and wraps any
 * RuntimeException from either step in a DeviceInfoException. A null ID is returned as is. The
 * plugin enum reads through these constants by ordinal, so their order is shared with it.
 */
package com.calnolor.pribetra.service;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备ID的来源，依次尝试：电话设备ID，Android ID，Wi-Fi MAC。
 * 另外两个包的来源（com.calnolor.pribetra.d.DeviceIdSource，com.pribetra.plugin.e.DeviceIdSource）也用这里的读取
 */
public enum DeviceIdSource {
	/**
	 * Keep this order in step with com.pribetra.plugin.e.DeviceIdSource, which picks its
	 * counterpart here by index; ANDROID_ID skips the permission check.
	 */
	TELEPHONY(Manifest.permission.READ_PHONE_STATE), ANDROID_ID(null), WIFI_MAC(Manifest.permission.ACCESS_WIFI_STATE);

	/** 读取需要的权限，不需要时为null */
	public final String permission;

	DeviceIdSource(String permission) {
		this.permission = permission;
	}

	String getId(Context context) throws DeviceInfoException {
		try {
			if (permission != null) {
				DeviceInfoUtil.checkPermission(context, permission);
			}
			return read(context);
		} catch (RuntimeException e) {
			throw new DeviceInfoException(e);
		}
	}

	/** 这个来源的ID，没有时为null；读不了时抛出RuntimeException */
	public String read(Context context) {
		// WIFI_MAC is reached through default, so any constant added later would also read the MAC
		// unless it gets its own case.
		switch (this) {
		case TELEPHONY:
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		case ANDROID_ID:
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		default:
			return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo().getMacAddress();
		}
	}
}
