package cn.ixleren.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 参数Map合成url参数 k=v&k=v，值做URL编码
 */
public class zytx_UrlHelper {
	/**
	 * Joins entries in the map's own iteration order, so a TreeMap gives sorted keys. Keys are not
	 * encoded but values are, and a null value is sent as empty: {a=x y, b=null} becomes a=x+y&b=.
	 */
	public String MapToString(Map<String, String> map) {
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				query.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return query.toString();
	}
}
