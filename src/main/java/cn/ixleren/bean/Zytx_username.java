package cn.ixleren.bean;

/**
 * 账号
 */
public class Zytx_username {
}
