package cn.ixleren.result;

/**
 * 检测防沉迷结果数据
 */
public class Zytx_CheckIDCardResultData {
}
