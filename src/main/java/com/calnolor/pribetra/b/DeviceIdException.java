package com.calnolor.pribetra.b;

/**
 * 获取不到设备ID
 */
public class DeviceIdException extends Exception {
}
