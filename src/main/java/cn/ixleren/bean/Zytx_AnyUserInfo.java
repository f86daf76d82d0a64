/*
 * Public fields with no logic; every field starts null until a caller assigns it.
 */
package cn.ixleren.bean;

/**
 * anysdk用户信息
 */
public class Zytx_AnyUserInfo {
	public String accessToken;
	public String channelData;
	public String userLastServer;
	public String userServers;
	public String userLastTime;
	public String channelld;
	public String gamecode;
	public String servercode;
}
