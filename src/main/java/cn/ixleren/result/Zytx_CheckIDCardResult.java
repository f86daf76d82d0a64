/*
 * Both ints stay 0 when the response leaves them out.
 */
package cn.ixleren.result;

/**
 * 检测防沉迷结果：status，code（2 已实名）
 */
public class Zytx_CheckIDCardResult {
	private int status;
	private int code;

	public int getStatus() {
		return status;
	}

	public int getCode() {
		return code;
	}
}
