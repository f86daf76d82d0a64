package cn.ixleren.util;

/**
 * 账号、手机号、密码格式校验
 */
public class Zytx_Verify {
	/** 个性账号：字母开头，字母数字下划线，4-16位 */
	public static boolean CheckAccount(String account) {
		// One letter plus 3 to 15 more gives 4 to 16 characters: ab_1 passes and 1abc fails.
		return account != null && account.matches("[a-zA-Z][a-zA-Z0-9_]{3,15}");
	}

	/** 手机号：1开头的11位数字 */
	public static boolean CheckTell(String tell) {
		// The second digit must be 3 to 9, for 11 digits in all.
		return tell != null && tell.matches("1[3-9][0-9]{9}");
	}

	/** 密码：字母数字下划线，6-16位 */
	public static boolean CheckPassword(String password) {
		return password != null && password.matches("[a-zA-Z0-9_]{6,16}");
	}

	/** 1 个性账号，2 手机号，-1 都不是 */
	public static int GetAccountType(String account) {
		// An account must start with a letter and a phone number with 1, so no input matches both
		// checks.
		if (CheckAccount(account)) {
			return 1;
		}
		if (CheckTell(account)) {
			return 2;
		}
		return -1;
	}
}
