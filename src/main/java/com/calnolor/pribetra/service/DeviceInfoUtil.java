/*
 * Produces an MD5 hex digest of a raw device ID taken from the first DeviceIdSource that yields
 * one. The raw ID is cached once under class-level double-checked locking, and the hash is
 * recomputed on every call. The one-argument overload aborts on the first source error, while the
 * two-argument one can skip failing sources.
 */
package com.calnolor.pribetra.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 获取设备唯一码 详情
 */
public class DeviceInfoUtil {

	private volatile static String cachedIdentifier;

	/**
	 * Returns 32 lowercase hex characters, two per digest byte, or an empty string if MD5 is
	 * unavailable.
	 */
	@SuppressLint("DefaultLocale")
	private static String toMd5Hex(String input) {
		StringBuffer hexString = new StringBuffer();
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");

			md5.update(input.getBytes());
			byte[] hash = md5.digest();

			for (int i = 0; i < hash.length; i++) {
				// The mask turns a negative byte into 0 to 255, so -1 gives "ff" and 10 gives "a",
				// which the switch pads to "0a".
				String hex = Integer.toHexString(hash[i] & 0xff);
				switch (hex.length()) {
					case 0:
						hexString.append("00");
						break;
					case 1:
						hexString.append("0").append(hex);
						break;
					default:
						hexString.append(hex);
				}
			}
			return hexString.toString().toLowerCase();

		} catch (NoSuchAlgorithmException e) {
		}

		return "";
	}

	/**
	 * 应用未获得指定权限时抛出SecurityException
	 */
	static void checkPermission(Context context, String permission) {
		if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("Permission " + permission + " is required");
		}
	}

	/**
	 * Any source error stops the search and is rethrown wrapped, so later sources are never tried.
	 */
	public static String getDeviceIdentifier(Context context) throws DeviceInfoException {
		if (cachedIdentifier == null) {
			synchronized (DeviceInfoUtil.class) {
				if (cachedIdentifier == null) {
					for (DeviceIdSource source : DeviceIdSource.values()) {
						try {
							cachedIdentifier = source.getId(context);
						} catch (DeviceInfoException e) {
							throw new DeviceInfoException(e);
						}
						if (cachedIdentifier != null)
							return toMd5Hex(cachedIdentifier);
					}
					throw new DeviceInfoException();
				}
			}
		}

		// The cache holds the raw ID, not its hash.
		return toMd5Hex(cachedIdentifier);
	}


	/**
	 * 依次尝试各个来源获取设备ID，返回其MD5值
	 * @param context
	 * 安卓上下文
	 * @param hasTimeCost 为true时忽略单个来源的异常并尝试下一个来源
	 */
	public static String getDeviceIdentifier(Context context, boolean hasTimeCost) throws DeviceInfoException {
		if (cachedIdentifier == null) {
			synchronized (DeviceInfoUtil.class) {
				if (cachedIdentifier == null) {
					for (DeviceIdSource source : DeviceIdSource.values()) {
						try {
							cachedIdentifier = source.getId(context);
						} catch (DeviceInfoException e) {
							// With hasTimeCost false this behaves like the one-argument overload;
							// with true a failing source is skipped.
							if (!hasTimeCost)
								throw new DeviceInfoException(e);
							else
								continue;
						}
						if (cachedIdentifier != null)
							return toMd5Hex(cachedIdentifier);
					}
					throw new DeviceInfoException();
				}
			}
		}

		return toMd5Hex(cachedIdentifier);
	}

}
