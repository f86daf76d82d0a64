package com.calnolor.pribetra.d;

import android.content.Context;

/**
 * 设备ID的来源，顺序和读取同 com.calnolor.pribetra.service.b
 */
enum b {
	TELEPHONY, ANDROID_ID, WIFI_MAC;

	String a(Context context) throws com.calnolor.pribetra.b.a {
		com.calnolor.pribetra.service.b source = com.calnolor.pribetra.service.b.values()[ordinal()];
		try {
			if (source.permission != null) {
				DeviceIdProvider.checkPermission(context, source.permission);
			}
			return source.read(context);
		} catch (RuntimeException e) {
			throw new com.calnolor.pribetra.b.a();
		}
	}
}
