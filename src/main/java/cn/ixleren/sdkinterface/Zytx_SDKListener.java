/*
 * The game's single callback, which receives the event codes the SDK reports.
 */
package cn.ixleren.sdkinterface;

/**
 * SDK回调：1 注销；26 登录，无防沉迷限制；27 登录，未实名；28 在线时间重置；29 疲劳游戏时间；30 不健康游戏时间
 */
public interface Zytx_SDKListener {
	void onCallBack(int code);
}
