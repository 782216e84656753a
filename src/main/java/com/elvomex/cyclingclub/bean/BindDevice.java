/*
 * Mutable record for one device in a binding list. It holds the name, type, address, bound and
 * connected flags, and the linked SmartDevice handle.
 */
package com.elvomex.cyclingclub.bean;

import com.elvomex.smartdeviceble.ble.SmartDevice;

/**
 * 绑定设备的Bean类
 */
public class BindDevice {
	public String deviceName;// 设备名称
	public int deviceType;// 设备类型
	public String address;
	public boolean isBind = false;// 是否已经绑定
	public boolean isConnect = false;// 是否已经连接

	/**
	 * Null until assigned. The accessors below cover only the name.
	 */
	public SmartDevice smartDevice;

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

}
