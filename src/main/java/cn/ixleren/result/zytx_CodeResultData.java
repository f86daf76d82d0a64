package cn.ixleren.result;

/**
 * 服务器返回数据：code，msgCode，tmpUserName
 */
public class zytx_CodeResultData {
	private String code;
	/**
	 * Starts empty rather than null, so comparing it with equals works even when the response
	 * omits it.
	 */
	private String msgCode = "";
	private String tmpUserName;

	public String getCode() {
		return code;
	}

	public String getMsgCode() {
		return msgCode;
	}

	public String getTmpUserName() {
		return tmpUserName;
	}
}
