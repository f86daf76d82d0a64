package cn.ixleren.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5（32位小写十六进制），密码以MD5发送
 */
public class zytx_MD5Helper {
	public static String getMD5(String str) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			// BigInteger drops leading zero digits, and %032x pads them back: a hash starting with
			// byte 0x0a would otherwise print 31 characters.
			return String.format("%032x", new BigInteger(1, hash));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
