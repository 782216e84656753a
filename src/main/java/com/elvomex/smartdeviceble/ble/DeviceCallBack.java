/*
 * Turns GATT callbacks for one SmartDevice into app-wide broadcasts and keeps the manager's
 * connected list in step. Once a link comes up it starts service discovery, which gives the device
 * its gatt, characteristics and type by trying the heart service, then the bike service. Discovery
 * then adds the device to the connected list and broadcasts CONNECTED. Disconnection closes the
 * gatt, clears it on the device, broadcasts DISCONNECTED and removes the device from the list.
 * Notified data, write results and RSSI reads go out as broadcasts carrying the address and device
 * type.
 */
package com.elvomex.smartdeviceble.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elvomex.smartdeviceble.util.ConnectionUtils;

import java.util.UUID;

/**
 * 蓝牙事件监听
 */
@SuppressLint("NewApi")
public class DeviceCallBack extends BluetoothGattCallback {
	private final String TAG = DeviceCallBack.class.getSimpleName();
	/**
	 * Extra keys for the sender's address, used on every broadcast here, and for the text result
	 * added by sendBroadcast.
	 */
	public static final String EXTRA_ADDRESS = "address";
	public static final String EXTRA_RESULT = "result";

	private Context context;
	private SmartDevice device;

	/**
	 * 构造器
	 * */
	public DeviceCallBack(Context context, SmartDevice device) {
		this.context = context;
		this.device = device;
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status,
			int newState) {
		super.onConnectionStateChange(gatt, status, newState);
		Log.e("", "---------------连接状态改变----------------");
		Log.i("DeviceCallBack", "newstate:" + newState + " === status:" + status);

		if (newState == BluetoothProfile.STATE_CONNECTED) { // 连接成功之后,立即去获取所有服务
			Log.i("DeviceCallBack", "----------连接成功,开始搜索设备服务-------------------");
			// The result arrives in onServicesDiscovered, which is where the device first counts
			// as connected.
			gatt.discoverServices();
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED
				&& status == BluetoothGatt.GATT_SUCCESS) {// 正常断开
			// Both disconnect branches do the same work: close and drop the gatt, broadcast
			// DISCONNECTED, and remove the device from the connected list. Any other state or
			// status takes the second branch.
			gatt.close();
			device.setGatt(null); // so isConnected is false and connect opens a new gatt
			Intent intent = new Intent(
					Constants.ACTION_SMARTDEVICE_DISCONNECTED);
			intent.putExtra(EXTRA_ADDRESS, device.getAddress());
			intent.putExtra("device_type", device.getDeviceType());
			context.sendBroadcast(intent);
			ConnectionManager.getInstance(context).getAllConnectedDevice()
					.remove(device);
		} else {// 其他状态一律按断开处理
			gatt.close();
			device.setGatt(null); // so isConnected is false and connect opens a new gatt
			Intent intent = new Intent(
					Constants.ACTION_SMARTDEVICE_DISCONNECTED);
			intent.putExtra(EXTRA_ADDRESS, device.getAddress());
			intent.putExtra("device_type", device.getDeviceType());
			context.sendBroadcast(intent);
			ConnectionManager.getInstance(context).getAllConnectedDevice()
					.remove(device);
		}

	}

	@Override
	public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		super.onReadRemoteRssi(gatt, rssi, status);
		Log.e("", "---------------onReadRemoteRssi----------------");
		// The RSSI is stored on the device as well as broadcast, so it can be read later without
		// waiting for the broadcast.
		device.setRssi(rssi);
		Intent i = new Intent(Constants.ACTION_SMARTDEVICE_REMOTERSSI);
		i.putExtra(EXTRA_ADDRESS, gatt.getDevice().getAddress());
		i.putExtra("RSSI", rssi);
		i.putExtra("device_type", device.getDeviceType());
		context.sendBroadcast(i);
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		super.onCharacteristicWrite(gatt, characteristic, status);
		Log.e("", "---------------onCharacteristicWrite----------------");
		Log.i("", "-------------发送数据后回调----------------");
		if (status == BluetoothGatt.GATT_SUCCESS) {
			Log.i(TAG, "Write success ,characteristic uuid=:"
					+ characteristic.getUuid().toString());
		} else {
			Log.i(TAG, "Write fail ,characteristic uuid=:"
					+ characteristic.getUuid().toString() + " status="
					+ status);
		}
		// Sent whatever the status, so receivers must compare the status extra with GATT_SUCCESS.
		Intent i1 = new Intent(Constants.ACTION_SMARTDEVICE_WRITE_SUCCESS);
		i1.putExtra("status", status);
		i1.putExtra(EXTRA_ADDRESS, gatt.getDevice().getAddress());
		i1.putExtra("UUID", characteristic.getUuid().toString());
		i1.putExtra("device_type", device.getDeviceType());
		context.sendBroadcast(i1);
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		super.onCharacteristicChanged(gatt, characteristic);
		characteristic.getUuid().toString();

		Intent intent = new Intent(Constants.ACTION_SMARTDEVICE_READ_DATA);
		intent.putExtra(EXTRA_ADDRESS, gatt.getDevice().getAddress());
		// The notified bytes are passed unparsed, with the UUID as a Serializable extra, so
		// receivers choose the format by UUID and device type.
		intent.putExtra("data", characteristic.getValue());
		intent.putExtra("UUID", characteristic.getUuid());
		intent.putExtra("device_type", device.getDeviceType());
		context.sendBroadcast(intent);
	}

	/**
	 * Reads four bytes from offset as big-endian unsigned bytes: bytes 00 00 01 02 give 1<<8 plus
	 * 2, so 258, and a first byte of 0x80 or more gives a negative int. Needs offset plus 4 within
	 * the array, or it throws ArrayIndexOutOfBoundsException.
	 */
	public static int byteArrayToInt(byte[] b, int offset) {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			int shift = (4 - 1 - i) * 8;
			value += (b[i + offset] & 0x000000FF) << shift;
		}

		return value;
	}

	/**
	 * 发送蓝牙广播消息
	 * **/
	private void sendBroadcast(String action,
			BluetoothGatt bluetoothGatt,
			BluetoothGattCharacteristic characteristic, boolean isResult) {

		// Builds a broadcast with the gatt's address and, when isResult is set, the characteristic
		// value converted by ConnectionUtils.toStringValue.
		Intent intent = new Intent(action);
		intent.putExtra(EXTRA_ADDRESS, bluetoothGatt.getDevice().getAddress());
		if (isResult) {
			String result = ConnectionUtils.toStringValue(characteristic
					.getValue());
			intent.putExtra(EXTRA_RESULT, result);
		}
		context.sendBroadcast(intent);
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		super.onServicesDiscovered(gatt, status);
		Log.i("", "-------------连接成功---------------------");
		// The gatt is stored first, so the device holds it whichever branch below is taken.
		device.setGatt(gatt);

		// getService returns null when the service is absent, and calling getCharacteristics on
		// that throws, which moves on to the bike lookup. A device with neither service is
		// disconnected and reported as DISCONNECTED with its earlier type.
		try {
			device.setCharacteristics(gatt.getService(
					UUID.fromString(Constants.HEART_FRE_TAPE))
					.getCharacteristics());
			device.setDeviceType("1");
		} catch (Exception e) {
			try {
				device.setCharacteristics(gatt.getService(
						UUID.fromString(Constants.BIKE_SERVICE1))
						.getCharacteristics());
				device.setDeviceType("2");
			} catch (Exception e1) {
				device.disconnect();
				Intent intent = new Intent(
						Constants.ACTION_SMARTDEVICE_DISCONNECTED);
				intent.putExtra(EXTRA_ADDRESS, gatt.getDevice().getAddress());
				intent.putExtra("device_type", device.getDeviceType());
				context.sendBroadcast(intent);
				return;
			}
		}

		synchronized (new Byte[] { 1 }) {

			// The contains check keeps a device from being listed twice when its services are
			// discovered again.
			if (!ConnectionManager.getInstance(context)
					.getAllConnectedDevice().contains(device)) {

				ConnectionManager.getInstance(context)
						.getAllConnectedDevice().add(device);
			}
		}
		// 连接成功
		Intent intent = new Intent(Constants.ACTION_SMARTDEVICE_CONNECTED);
		// Unlike the disconnect broadcasts, CONNECTED also carries the device name.
		intent.putExtra(EXTRA_ADDRESS, gatt.getDevice().getAddress());
		intent.putExtra("device_type", device.getDeviceType());
		intent.putExtra("device_name", device.getName());
		context.sendBroadcast(intent);
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		super.onCharacteristicRead(gatt, characteristic, status);
		Log.e("", "---------------onCharacteristicRead----------------");
		// Read values, such as the one requested by registerNotice, are only logged and never
		// broadcast, unlike notified values.
		if (status == BluetoothGatt.GATT_SUCCESS) {

			Log.i(TAG, "Read from:" + characteristic.getUuid().toString()
					+ " value:"
					+ ConnectionUtils.bytesToString(characteristic.getValue()));
		}

	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
		// The outcome of the descriptor write from registerNotice is only printed, so the app gets
		// no report of whether enabling worked.
		super.onDescriptorWrite(gatt, descriptor, status);
		Log.e("", "---------------onDescriptorWrite----------------");
		System.out.println("descriptor:" + status);
	}
}
