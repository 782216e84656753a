/*
 * Wraps one scanned Bluetooth LE device: the constructor classifies it from its scan record, and
 * later calls connect, write characteristics, enable notifications and read RSSI over a
 * BluetoothGatt. The gatt and characteristic list are supplied from outside through setGatt and
 * setCharacteristics, so most GATT operations need setGatt to have run first.
 */
package com.elvomex.smartdeviceble.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
public class SmartDevice implements Serializable {
	String type3 = "Xingzhe_QI";
	String type1 = "BLE Chest Strap";//胸带
	String type2 = "Bike Combo Sensor";//自行车传感器
	public String deviceType;
	private Context context;
	private BluetoothDevice device;
	private BluetoothGatt gatt;
	private List<BluetoothGattCharacteristic> characteristics;
	ParsedAd.BleAdvertisedData badata;
	private BluetoothAdapter adapter;
	private DeviceCallBack callBack;
	private int rssi;
	String uuid;

	public SmartDevice(Context context, BluetoothDevice device,
			BluetoothAdapter adapter, byte[] scanRecord) {
		this.context = context;
		// Starts empty so write and getCharacteristic find nothing, rather than failing, before
		// setCharacteristics is called.
		this.characteristics = new ArrayList<BluetoothGattCharacteristic>();
		this.callBack = new DeviceCallBack(context, this);
		this.device = device;
		this.adapter = adapter;
		badata = ParsedAd.parseAdertisedData(scanRecord);
		if (badata.getUuids().size() > 0) {// 解析数据
			// Characters 4 to 8 of a UUID string are its 16-bit short form, e.g.
			// 0000180d-0000-1000-8000-00805f9b34fb gives 180d; with no advertised UUIDs, uuid and
			// deviceType stay null.
			uuid = badata.getUuids().get(0).toString().substring(4, 8);
		}
		// 180d is the standard Heart Rate service and 1816 is Cycling Speed and Cadence; any other
		// value leaves deviceType unset.
		if ("180d".equals(uuid)) {
			deviceType = "1";// 心率带
		} else if ("1816".equals(uuid)) {
			deviceType = "2";// 自行车传感器
		}

	}

	public SmartDevice() {
	}

	public void connect() {
		device = adapter.getRemoteDevice(device.getAddress());
		// An existing gatt is reused to reconnect; otherwise a new connection reports to callBack,
		// and gatt stays null until setGatt is called.
		if (gatt != null) {
			gatt.connect();
		} else {
			device.connectGatt(this.context, false, callBack);
		}
	}

	public void disconnect() {
		if (gatt != null) {
			gatt.disconnect();
		}
		// Clearing gatt makes isConnected false and makes the next connect call connectGatt
		// instead of reusing this gatt.
		gatt = null;
	}

	public boolean isConnected() {
		// Reflects only whether a gatt is held, not the live link state.
		return gatt != null;
	}

	public void write(String uuid, String value) {
		this.write(uuid, value.getBytes());
	}

	public void write(String uuid, byte[] values) {
		if (gatt != null) {
			BluetoothGattCharacteristic ch = null;
			for (int i = 0; i < characteristics.size(); i++) {
				// UUID.toString gives lowercase dashed form, so uuid must match it exactly; no
				// match or no gatt writes nothing.
				if (characteristics.get(i).getUuid().toString().equals(uuid)) {
					ch = characteristics.get(i);
					break;
				}
			}
			if (ch != null) {
				ch.setValue(values);
				gatt.writeCharacteristic(ch);
			}
		}
	}

	public void setCharacteristics(
			List<BluetoothGattCharacteristic> characteristics) {
		this.characteristics = characteristics;
	}

	public void setGatt(BluetoothGatt gatt) {
		this.gatt = gatt;
	}

	public BluetoothGatt getGatt() {
		return gatt;
	}

	public String getAddress() {
		return device.getAddress();
	}

	public String getName() {
		return device.getName();
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null) {
			if (o == this) {
				result = true;
			}else if (o instanceof SmartDevice) {
				SmartDevice d = (SmartDevice) o;
				result = d.getAddress().equals(device.getAddress());
			}
		}
		return result;
	}

	public boolean enableNotification(BluetoothGattCharacteristic cha, boolean enable) {
		boolean result = false;
		gatt.setCharacteristicNotification(cha, enable);
		// 0x2902 is the standard Client Characteristic Configuration descriptor; writing it tells
		// the remote side to start or stop notifying.
		BluetoothGattDescriptor descriptor = cha.getDescriptor(UUID
				.fromString("00002902-0000-1000-8000-00805f9b34fb"));
		if (descriptor != null) {
			descriptor
					.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
							: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			result = gatt.writeDescriptor(descriptor);
			gatt.readCharacteristic(cha);
		}

		// False when the descriptor is absent or the write could not be started.
		return result;
	}

	public BluetoothGattCharacteristic getCharacteristic(String uuid) {
		Iterator<BluetoothGattCharacteristic> iterator = characteristics.iterator();
		while (iterator.hasNext()) {
			BluetoothGattCharacteristic item = iterator.next();
			if (item.getUuid().toString().equals(uuid)) {
				return item;
			}
		}
		return null;
	}

	/*
	 * 读取远程设备的信号强度
	 */
	public void readRemoteRSSI() {
		// Requires gatt; the value arrives asynchronously, and rssi changes only through setRssi.
		gatt.readRemoteRssi();
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void close() {
		// Afterwards connect, getAddress, getName and equals dereference the null device, so the
		// instance must not be reused.
		device = null;
		if (gatt != null) {
			gatt.close();
			gatt = null;
		}
	}

}
