package cn.ixleren.util;

import java.util.Map;

/**
 * 请求签名：按参数名排好的 k=v&k=v 后接appkey，取MD5
 */
public class zytx_Util_MD5 {
	/**
	 * Values are used raw, not URL-encoded, and each pair ends with &, followed by the key: {a=1,
	 * b=2} with key K hashes a=1&b=2&K. The order is the map's own, so pass a sorted map.
	 */
	public static String getMD5SignData(Map<String, String> sortedParams, String appKey) {
		StringBuilder data = new StringBuilder();
		for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
			data.append(entry.getKey()).append('=')
					.append(entry.getValue() == null ? "" : entry.getValue()).append('&');
		}
		return zytx_MD5Helper.getMD5(data.append(appKey).toString());
	}
}
