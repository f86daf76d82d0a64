/*
 * Checked exception that may wrap the RuntimeException from a failed read.
 */
package com.calnolor.pribetra.service;

/**
 * 获取不到设备ID
 */
public class DeviceInfoException extends Exception {

	public DeviceInfoException() {
	}

	public DeviceInfoException(Throwable cause) {
		super(cause);
	}
}
