/*
 * Implemented by the game to receive the code returned on exit.
 */
package cn.ixleren.util;

/**
 * 退出后把code交给游戏
 */
public interface Zytx_ResponseDataToExit {
	void setResponseDataToExit(String code);
}
