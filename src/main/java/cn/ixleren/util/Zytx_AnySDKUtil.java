/*
 * Reads device identity and hardware facts. CPU file reads are handed to Zytx_android_Util, so
 * both classes share its N/A fallback.
 */
package cn.ixleren.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * anysdk终端信息
 */
public class Zytx_AnySDKUtil {

	/** imei，iesi，mac，phoneType */
	public static Map<String, String> getPhoneState(Context context) {
		// Values come straight from the platform services and may be null. The map is a HashMap,
		// so its key order is not fixed.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		Map<String, String> phoneState = new HashMap<String, String>();
		phoneState.put("imei", tm.getDeviceId());
		phoneState.put("iesi", tm.getSubscriberId());
		phoneState.put("mac", wifiManager.getConnectionInfo().getMacAddress());
		phoneState.put("phoneType", Build.MODEL);
		return phoneState;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getMaxCpuFreq() {
		return Zytx_android_Util.getMaxCpuFreq();
	}

	/** CPU当前频率（KHz） */
	public static String getCurCpuFreq() {
		return Zytx_android_Util.readCpuFile("scaling_cur_freq");
	}
}
