/*
 * Collects the string constants shared across the BLE package: GATT service, characteristic and
 * descriptor UUIDs in the 128-bit text form that UUID.fromString parses, and the Intent actions
 * broadcast for connection, disconnection, RSSI, write and data events. ConnectionManager and
 * DeviceCallBack read these, so senders and receivers use the same action names and UUIDs.
 */
package com.elvomex.smartdeviceble.ble;

import java.util.UUID;

public class Constants {
	/**
	 * 自定义命令
	 */
	// Service
	/** 大智能Service UUID */
	public final static String UUID_SMART_SERVICE = "0000ffb0-0000-1000-8000-00805f9b34fb";
	/** 第一特征属性 */
	public final static String UUID_CHARACTERISTIC_CONTORL = "0000ffb4-0000-1000-8000-00805f9b34fb";
	/** 通知配置描述符 */
	public final static String UUID_NOTIFICATION_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
	public final static String UUID_NOTICE = "00002a02-0000-1000-8000-00805f9b34fb";
	/** 心率设备名 */
	public static final String DEVICE_NAME = "IdeaWalk";

	/** 心率设备地址 */
	public static final String DEVICE_MAC_ADDRESS = "D0:39:72:C2:55:C8";
	/** 1、发现蓝牙 */
	private static final String ACTION_SMARTDEVICE_SERVICE_FOUND = "com.cyclingclub.bluetooth.SERVICE_FOUND";

	/** 2、连接成功 */
	public static final String ACTION_SMARTDEVICE_CONNECTED = "com.cyclingclub.bluetooth.DEVICE_CONNECTED";

	/** 3、断开成功 */
	public static final String ACTION_SMARTDEVICE_DISCONNECTED = "com.cyclingclub.bluetooth.DEVICE_DISCONNECTED";

	/** 4、接收远程信号 */
	public static final String ACTION_SMARTDEVICE_REMOTERSSI = "com.cyclingclub.bluetooth.REMOTERSSI";

	/** 5、数据写入成功 */
	public static final String ACTION_SMARTDEVICE_WRITE_SUCCESS = "com.cyclingclub.bluetooth.WRITE_SUCCESS";

	/** 6、数据接收成功 */
	public static final String ACTION_SMARTDEVICE_READ_DATA = "com.cyclingclub.bluetooth.READ_DATA";

	// 心率
	public static final String HEART_FRE_NOTICE = "00002a37-0000-1000-8000-00805f9b34fb";
	/**
	 * First service onServicesDiscovered looks for; finding it makes a device type "1", and
	 * registerNotice pairs it with HEART_FRE_NOTICE.
	 */
	public static final String HEART_FRE_TAPE = "0000180d-0000-1000-8000-00805f9b34fb";
	/**
	 * These names are public static but not final, so any code can reassign them.
	 */
	public static String CONNECTED_HEART = "com.cyclingclub.smartdevice.connected.heart";
	public static String CONNECTED_BIKE = "com.cyclingclub.smartdevice.connected.bike";

	public static String CONNECTED_DDEVICE = "com.cyclingclub.smartdevice.connected";
	public static String DISCONNECTED_DEVICE = "com.cyclingclub.smartdevice.disconnected";
	public static String DISCONNECTED_HEART = "com.cyclingclub.smartdevice.disconnected.heart";
	public static String DISCONNECTED_BIKE = "com.cyclingclub.smartdevice.disconnected.bike";

	public static String HEART_DATA = "com.cyclingclub.smartdevice.heart.data";
	public static String BIKE_DATA = "com.cyclingclub.smartdevice.bike.data";

	public static String DEVICE_DATA = "com.cyclingclub.smartdevice.data";

	public static String LATLNG = "com.cyclingclub.gps.latlng";

	public static String GAME_DATA = "com.cyclingclub.game.data";
	public static String BIKE_SPORTS_DATA = "com.cyclingclub.sports.data";

	/**
	 * Looked up only when the heart service is absent; finding it makes a device type "2", and
	 * registerNotice uses it with BIKE_NOTICE1 for every type other than "1".
	 */
	public static final String BIKE_SERVICE1 = "00001816-0000-1000-8000-00805f9b34fb";

	public static final String BIKE_NOTICE1 = "00002a5b-0000-1000-8000-00805f9b34fb";

	/**
	 * Both service UUIDs parsed once when the class loads, heart first, then bike.
	 */
	public static final UUID[] uuid = new UUID[] { UUID
			.fromString(HEART_FRE_TAPE), UUID.fromString(BIKE_SERVICE1) };
}
