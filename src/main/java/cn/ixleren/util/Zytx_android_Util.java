/*
 * Gathers device facts for requests: Base64, memory, CPU frequency files, random ids and a device
 * identifier. Where a failure is caught, a fixed fallback value is returned instead.
 */
package cn.ixleren.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Base64;

import com.calnolor.pribetra.service.DeviceInfoException;
import com.calnolor.pribetra.service.DeviceInfoUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 终端工具：BASE64，内存，CPU频率，UUID，设备ID
 */
public class Zytx_android_Util {

	public static String getBASE64(String str) {
		// Base64.DEFAULT wraps long output and ends with a newline, so the result is not a single
		// bare line.
		return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
	}

	/** 总内存，字节 */
	public static long getTotalMemory(Context context) {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
		return memoryInfo.totalMem;
	}

	/** CPU最大频率（KHz） */
	public static String getMaxCpuFreq() {
		return readCpuFile("cpuinfo_max_freq");
	}

	/** cpu0的cpufreq文件的内容，读不到时为 N/A */
	static String readCpuFile(String name) {
		try (BufferedReader reader = new BufferedReader(
				new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/" + name))) {
			String line = reader.readLine();
			return line == null ? "N/A" : line.trim();
		} catch (IOException e) {
			return "N/A";
		}
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/** 设备ID，服务器据此识别游客；取不到时为空串 */
	public static String getIMEI(Context context) {
		try {
			return DeviceInfoUtil.getDeviceIdentifier(context, true);
		} catch (DeviceInfoException e) {
			return "";
		}
	}
}
