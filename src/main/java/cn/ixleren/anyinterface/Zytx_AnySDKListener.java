package cn.ixleren.anyinterface;

/**
 * anysdk回调，由游戏实现
 */
public interface Zytx_AnySDKListener {
}
