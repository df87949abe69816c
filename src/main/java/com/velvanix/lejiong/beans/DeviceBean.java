/*
 * Describes a device: its id, OS name and version, push client id, phone number and model. Each
 * field is private with a plain getter and setter. The setters store whatever they are given, null
 * included, without checks.
 */
package com.velvanix.lejiong.beans;

/**
 * 设备信息
 */
public class DeviceBean {

	private String id;// 设备ID
	private String osName;// 系统名称
	private String osVersion;// 系统版本
	private String pushClientId;// 推送ID
	private String phone;// 手机号
	private String model;// 机型

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getPushClientId() {
		return pushClientId;
	}

	public void setPushClientId(String pushClientId) {
		this.pushClientId = pushClientId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

}
