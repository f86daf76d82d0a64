/*
 * Implemented by the game to receive the login code and the identity status.
 */
package cn.ixleren.util;

/**
 * 登录后把code和实名状态交给游戏
 */
public interface Zytx_ResponseDataToLoginCheckIDCard {
	void setZytx_ResponseDataToLoginCheckIDCard(String code, int idcardtype);
}
