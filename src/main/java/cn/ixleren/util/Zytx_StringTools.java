package cn.ixleren.util;

/**
 * 字符串工具
 */
public class Zytx_StringTools {
	/**
	 * Whitespace counts as content, so callers trim before checking.
	 */
	public static boolean StringisNull(String str) {
		return str == null || str.length() == 0;
	}
}
