/*
 * Private fields with getters only; Zytx_JSONHelper.parseObject can fill them by matching JSON
 * keys to these names, and absent keys stay null.
 */
package cn.ixleren.result;

/**
 * anysdk Token验证结果
 */
public class Zytx_AnyTokenResultData {
	private String accessToken;
	private String channelData;
	private String userLastServer;
	private String userServers;
	private String userLastTime;

	public String getAccessToken() {
		return accessToken;
	}

	public String getChannelData() {
		return channelData;
	}

	public String getUserLastServer() {
		return userLastServer;
	}

	public String getUserServers() {
		return userServers;
	}

	public String getUserLastTime() {
		return userLastTime;
	}
}
