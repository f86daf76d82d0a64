package com.pribetra.plugin.b;

/**
 * 获取不到设备ID
 */
public class a extends Exception {
}
