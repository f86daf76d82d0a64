package cn.ixleren.util;

/**
 * 支付回调，由游戏实现
 */
public interface Zytx_ResponseDataToPay {
}
