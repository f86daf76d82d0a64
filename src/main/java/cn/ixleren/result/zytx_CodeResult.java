package cn.ixleren.result;

/**
 * 服务器返回结果：status，data
 */
public class zytx_CodeResult {
	private int status;
	/**
	 * Starts as an empty object, so getData is non-null even when a response lacks data.
	 */
	private zytx_CodeResultData data = new zytx_CodeResultData();

	public int getStatus() {
		return status;
	}

	public zytx_CodeResultData getData() {
		return data;
	}
}
