/*
 * Holds device facts in private fields with setters only, for reflective serialization such as
 * Zytx_JSONHelper.toJSON, which names each key after its field and drops fields still null.
 */
package cn.ixleren.common;

/**
 * anysdk终端信息，转成JSON
 */
public class Zytx_AnyPhoneState {
	private String imei;
	private String iesi;
	private String mac;
	private String phoneType;
	private String system_version;
	private String ram_max;
	private String cpu_avaliable;
	private String version;
	private String packageName;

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

	public void setSystem_version(String system_version) {
		this.system_version = system_version;
	}

	public void setRam_max(String ram_max) {
		this.ram_max = ram_max;
	}

	public void setCpu_avaliable(String cpu_avaliable) {
		this.cpu_avaliable = cpu_avaliable;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Writes the packageName field, so the serialized key is packageName, not package.
	 */
	public void setPackage(String packageName) {
		this.packageName = packageName;
	}
}
