/*
 * Pairs a payment method code with its display name; both stay null until filled.
 */
package cn.ixleren.result;

/**
 * 支付方式：code，显示名
 */
public class zytx_PayMethodsResultData {
	private String code;
	private String showName;

	public String getCode() {
		return code;
	}

	public String getShowName() {
		return showName;
	}
}
