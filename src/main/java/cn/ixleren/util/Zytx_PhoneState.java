/*
 * Device facts set one by one and serialized under their field names. The two screen sizes are
 * ints, so an unset size is still sent as 0, while unset strings stay null.
 */
package cn.ixleren.util;

/**
 * 终端信息，转成JSON发给服务器
 */
public class Zytx_PhoneState {
	private String imei;
	private String iesi;
	private String mac;
	private String phoneType;
	private String ram_max;
	private String cpu_max;
	private int screenWidth;
	private int screenHight;

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setIesi(String iesi) {
		this.iesi = iesi;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public void setRam_max(String ram_max) {
		this.ram_max = ram_max;
	}

	public void setCpu_max(String cpu_max) {
		this.cpu_max = cpu_max;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHight(int screenHight) {
		this.screenHight = screenHight;
	}
}
