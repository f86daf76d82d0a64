/*
 * Finds a device ID by trying each DeviceIdSource in declaration order and caches the first
 * non-null result for the life of the process.
 */
package com.pribetra.plugin.e;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pribetra.plugin.b.DeviceIdException;

/**
 * 获取设备ID核心类
 */
public class DeviceIdProvider {

	private volatile static String cachedId;

	/**
	 * 依次尝试各个来源获取设备ID，获取成功后缓存结果
	 * @param context
	 * 安卓上下文
	 */
	public static String getDeviceId(Context context, boolean allowTimeCost) throws DeviceIdException {
		if (cachedId == null) {
			synchronized (DeviceIdProvider.class) {
				if (cachedId == null) {
					for (DeviceIdSource source : DeviceIdSource.values()) {
						try {
							// A source that throws DeviceIdException is skipped, and a null return
							// moves on to the next source; only when all sources fail does the
							// method throw.
							cachedId = source.getId(context);
						} catch (DeviceIdException e) {
							continue;
						}
						if (cachedId != null)
							return cachedId;
					}
					throw new DeviceIdException();
				}
			}
		}

		return cachedId;
	}

	/**
	 * 应用未获得指定权限时抛出SecurityException
	 */
	static void checkPermission(Context context, String permission) {
		if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("Permission " + permission + " is required");
		}
	}

}
