/*
 * Mirrors the service enum and delegates each read to the constant at the same position there. The
 * permission is checked through this package's DeviceIdProvider, and any RuntimeException becomes
 * a DeviceIdException without its cause.
 */
package com.pribetra.plugin.e;

import android.content.Context;

import com.pribetra.plugin.b.DeviceIdException;

/**
 * 设备ID的来源，顺序和读取同 com.calnolor.pribetra.service.DeviceIdSource
 */
enum DeviceIdSource {
	TELEPHONY, ANDROID_ID, WIFI_MAC;

	String getId(Context context) throws DeviceIdException {
		com.calnolor.pribetra.service.DeviceIdSource source = com.calnolor.pribetra.service.DeviceIdSource.values()[ordinal()];
		try {
			if (source.permission != null) {
				DeviceIdProvider.checkPermission(context, source.permission);
			}
			return source.read(context);
		} catch (RuntimeException e) {
			throw new DeviceIdException();
		}
	}
}
