/*
 * Keeps one process-wide BLE manager that scans for devices, tracks discovered and connected
 * SmartDevice objects, and sends commands out to the connected ones. Scan results arrive on the
 * adapter's LE scan callback and are posted to a Handler bound to the constructing thread. There
 * they are deduplicated by address into the devices list and announced by broadcast and by Handler
 * messages, which handleMessage forwards to the two listener types. DeviceCallBack fills and
 * empties the connected list, so connect here only starts the link, while sending, notification
 * and disconnect methods act on that list. getInstance must succeed first, since it sets the
 * static flag that gates scanning, sending and RSSI reads.
 */
package com.elvomex.smartdeviceble.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltetra.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

public class ConnectionManager implements Handler.Callback {

	private final String TAG = ConnectionManager.class.getSimpleName();
	/**
	 * Shared singleton created lazily by getInstance; once set it is reused even when a later call
	 * passes a different Context.
	 */
	public static ConnectionManager connectionManager;
	/**
	 * Set by every getInstance call from the platform's BLE feature check; sendData, startLEScan
	 * and getRemoteRSSI do nothing while it is false.
	 */
	private static boolean isBLEDevice = false;
	/**
	 * Action of the broadcast sent once per newly seen address during a scan, carrying the
	 * BluetoothDevice as the device extra.
	 */
	private static final String DEVICE_FOUND = "com.smartdevice.blue.SERVICE_FOUND";

	private BluetoothAdapter adapter;
	private Context context;
	private boolean isScanning = false;
	/**
	 * Every device seen while scanning, at most one entry per address; both connect methods draw
	 * from here.
	 */
	private ArrayList<SmartDevice> devices = new ArrayList<SmartDevice>();
	/**
	 * Devices whose service discovery found a known service; DeviceCallBack adds and removes
	 * entries here.
	 */
	private ArrayList<SmartDevice> connected_devices = new ArrayList<SmartDevice>();
	private onScanBLEListener mOnScanBLEListener;
	private onScanBLEListener1 mOnScanBLEListener1;
	/**
	 * Created with this class as its callback, so messages run handleMessage on the looper of the
	 * thread that built the manager.
	 */
	private Handler mHandler;

	public ConnectionManager(Context context) {
		this.context = context;
		mHandler = new Handler(this);
		adapter = this.getBluetoothAdapter();
	}

	/**
	 * Returns null on hardware without BLE, so callers must check the result; otherwise the same
	 * instance comes back every time.
	 */
	public static ConnectionManager getInstance(Context context) {
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			isBLEDevice = true;
			if (connectionManager == null) {
				connectionManager = new ConnectionManager(context);

			}
			return connectionManager;
		} else {
			isBLEDevice = false;
			return null;
		}
	}

	/**
	 * 发送数据
	 * */
	public void sendData(final String uuid, final String data) {
		// For each connected device, notification on the target characteristic is switched off if
		// the device has it, then the text is written 200 ms later through a new Handler, which
		// needs a looper on the calling thread.
		if (isBLEDevice == true) {
			for (final SmartDevice device : connected_devices) {
				final BluetoothGattCharacteristic notificationCharac = device
						.getCharacteristic(uuid);
				if (notificationCharac != null) {

					device.enableNotification(notificationCharac, false);

				}
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						device.write(uuid, data);
					}

				}, 200);

			}
		}
	}

	/**
	 * 注册通知
	 * **/
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@SuppressLint("NewApi")
	public void registerNotice(SmartDevice smartDevice, String deviceType) {
		// Type "1" picks the heart service and notice UUIDs, any other non-null type the bike
		// pair; a null type disconnects the passed device, and the search below then matches no
		// device type.
		String SERVICE_UUID = "";
		String NOTICE_UUID = "";

		if (deviceType == null) {
			smartDevice.disconnect();
		} else {
			if (deviceType.equals("1")) {
				SERVICE_UUID = Constants.HEART_FRE_TAPE;
				NOTICE_UUID = Constants.HEART_FRE_NOTICE;
			} else {
				SERVICE_UUID = Constants.BIKE_SERVICE1;
				NOTICE_UUID = Constants.BIKE_NOTICE1;
			}
		}

		// Only the first connected device of the requested type that holds a gatt and whose
		// characteristic supports notify is set up; a device lacking the notify property is passed
		// over and the loop moves on.
		for (int i = 0; i < connected_devices.size(); i++) {

			if (connected_devices.get(i).getDeviceType().equals(deviceType) && connected_devices.get(i).getGatt() != null) {
				
				BluetoothGattCharacteristic characteristic = connected_devices
						.get(i).getGatt()
						.getService(UUID.fromString(SERVICE_UUID))
						.getCharacteristic(UUID.fromString(NOTICE_UUID));
				int charaProp = characteristic.getProperties();
				// Enabling needs both the local setCharacteristicNotification call and writing the
				// enable value to the configuration descriptor on the remote side; the read
				// afterwards asks once for the current value.
				if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
					connected_devices
							.get(i)
							.getGatt()
							.setCharacteristicNotification(characteristic, true);
					BluetoothGattDescriptor descriptor = characteristic
							.getDescriptor(UUID
									.fromString(Constants.UUID_NOTIFICATION_CONFIG));
					if (descriptor != null) {
						descriptor
								.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						connected_devices
								.get(i)
								.getGatt()
								.writeDescriptor(
										descriptor);
					}

					connected_devices
							.get(i)
							.getGatt()
							.readCharacteristic(
									characteristic);
				
					return;
				}

			}
		}
	}

	public interface onScanBLEListener {

		void onScanBLE(ArrayList<SmartDevice> devices);
	}

	public interface onScanBLEListener1 {

		void onScanBLE(SmartDevice device);
	}

	/**
	 * 搜索到设备回调
	 * */
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback callback = new BluetoothAdapter.LeScanCallback() {

		// Reset at the start of each handled result, so a match from an earlier result never
		// carries over.
		private boolean contains = false;

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				final byte[] scanRecord) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
			contains = false;

			// A SmartDevice is built for every result, repeats included, so the type check below
			// sees each advertisement.
			SmartDevice smartDevice = new SmartDevice(context, device, adapter,
					scanRecord);

			for (SmartDevice d : devices) {
				if (d.getAddress().equals(device.getAddress())) {

					contains = true;
					break;
				}
			}
			if (!contains) {
				devices.add(smartDevice);
				Intent intent = new Intent(DEVICE_FOUND);
				intent.putExtra("device", device);
				context.sendBroadcast(intent);

				// Message 1 carries the devices list itself rather than a copy, so the listener
				// sees later additions to it.
				if (mOnScanBLEListener != null) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = devices;
				
					mHandler.sendMessage(msg);
				}

			}
			// Type "2" devices go out as message 2 on every result, duplicates included, to the
			// single-device listener.
			if ("2".equals(smartDevice.getDeviceType())) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = smartDevice;
			
				mHandler.sendMessage(msg);
				Log.e("BBBB", "检测到了踏频设备");
			}
				}
			});

		}
	};

	/**
	 * 发送数据
	 * */
	public void sendData(final String uuid, final byte[] data) {
		// Writes the bytes at once to every connected device, without the notification change and
		// delay of the text version.
		if (isBLEDevice == true) {

			for (final SmartDevice d : connected_devices) {
				d.write(uuid, data);
			}

		}
	}

	/**
	 * 开始搜索蓝牙设备
	 * */
	@SuppressLint("NewApi")
	public void startLEScan() {
		// Scanning starts only on BLE hardware with an adapter; isScanning reflects calls made
		// here and in stopLEScan.
		if (isBLEDevice == true) {
			if (adapter == null) {
				ToastUtils.showTextToast(context, "设备不支持蓝牙");
			} else {
				Log.e(TAG, "--------------------开始搜索-------------------");
				adapter.startLeScan(callback);
				isScanning = true;

			}
		}
	}

	/**
	 * 停止搜索蓝牙设备
	 * */
	@SuppressLint("NewApi")
	public void stopLEScan() {
		Log.e(TAG, "------------停止搜索-----------------");
		// Also clears the list listener, so it must be set again before the next scan to get
		// updates.
		adapter.stopLeScan(callback);
		isScanning = false;
		mOnScanBLEListener = null;
	}

	public boolean isScanning() {
		return isScanning;
	}

	/**
	 * 连接所有搜索到的蓝牙设备
	 * */
	public void connect() {
		// Only starts each link; a device joins the connected list after DeviceCallBack finds one
		// of its known services.
		for (SmartDevice d : devices) {

			d.connect();
		}
	}

	/**
	 * 根据mac地址来连接指定的蓝牙设备
	 * */
	public void connect(String address) {
		for (SmartDevice d : devices) {
			if (d.getAddress().equals(address)) {
				d.connect();
				return;
			}
		}

	}

	/**
	 * 断开所有已连接的设备
	 * */
	public void disconnect() {
		for (SmartDevice d : connected_devices) {
			d.disconnect();
		}
	}

	/**
	 * 根据type断开
	 * */
	public void disconnectype(String type) {
		// Only the first connected device whose type matches is disconnected.
		for (SmartDevice d : connected_devices) {
			if (type.equals(d.deviceType)) {
				d.disconnect();
				return;
			}
		}
	}

	/**
	 * 根据蓝牙地址断开指定的蓝牙设备
	 * */
	public void disconnect(String address) {
		for (SmartDevice d : connected_devices) {
			if (d.getAddress().equals(address)) {
				d.disconnect();
				return;
			}
		}
	}

	public void setOnScanBLEListener(onScanBLEListener onScanBLEListener) {
		mOnScanBLEListener = onScanBLEListener;
	}

	public void setOnScanBLEListener1(onScanBLEListener1 onScanBLEListener1) {
		mOnScanBLEListener1 = onScanBLEListener1;
	}
	/**
	 * 停止BL并重置工具类
	 * */
	public void stopBL() {

		// Clearing the field makes the next getBluetoothAdapter call fetch the adapter again from
		// the system service.
		if (adapter != null) {
			adapter.cancelDiscovery();
			adapter.disable();
		}

		adapter = null;
	}

	/**
	 * 清除所有数据
	 * */
	public void clearData() {
		// Only the lists are emptied; no device is disconnected here.
		devices.clear();
		connected_devices.clear();
	}

	/**
	 * 获取蓝牙对象
	 * */
	@SuppressLint("NewApi")
	public BluetoothAdapter getBluetoothAdapter() {
		// Fetched lazily from the system BluetoothManager and cached in the field.
		if (adapter == null) {
			BluetoothManager bm = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			adapter = bm.getAdapter();
		}

		return adapter;
	}

	/**
	 * 读取蓝牙信号
	 * */
	public void getRemoteRSSI(String address) {
		// Only the first connected device with that address is asked; the value arrives later
		// through DeviceCallBack.onReadRemoteRssi as a broadcast.
		if (isBLEDevice == true) {
			for (SmartDevice smartDevice : connected_devices) {
				if (smartDevice.getAddress().equals(address)) {
					smartDevice.readRemoteRSSI();
					break;
				}
			}
			

		}
	}

	/**
	 * 获取已配对的蓝牙设备
	 * 
	 * @return 已配对的蓝牙设备
	 * */
	public Set<BluetoothDevice> getDefaultBL() {

		Set<BluetoothDevice> devices = adapter.getBondedDevices();

		return devices;
	}

	/**
	 * 获取搜索到的所有设备
	 * 
	 * @return 搜索到的蓝牙设备
	 * */
	public ArrayList<SmartDevice> getAllDevice() {
		return devices;
	}

	/**
	 * 获取连接上的所有设备
	 * 
	 * @return 已连接蓝牙设备
	 * */
	public ArrayList<SmartDevice> getAllConnectedDevice() {
		return connected_devices;
	}

	/**
	 * 打开蓝牙
	 * */
	public void openBluetooth(Activity activity, int requestCode) {
		// Asks the user to turn Bluetooth on; the answer returns to the activity under
		// requestCode.
		Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		enabler.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
		activity.startActivityForResult(enabler, requestCode);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Both message kinds come from the scan callback; a listener that is null when the message
		// is handled misses it. Returning false lets the Handler's own handleMessage run as well.
		switch (msg.what) {
		case 1:
			ArrayList<SmartDevice> devices = (ArrayList<SmartDevice>) msg.obj;
			
			if (mOnScanBLEListener != null) {
				mOnScanBLEListener.onScanBLE(devices);
			}
			break;
		case 2:
			SmartDevice device = (SmartDevice) msg.obj;
			if (mOnScanBLEListener1 != null) {
				mOnScanBLEListener1.onScanBLE(device);
			}
			break;
		}

		return false;
	}

}
