package cn.ixleren.util;

/**
 * 登录回调，由游戏实现
 */
public interface Zytx_ResponseDataToLogin {
}
