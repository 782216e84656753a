/*
 * A started service that runs only when the Bluetooth adapter is enabled. It looks up the current
 * user's bound devices of types 1 and 2 and starts a BLE scan when no device of that type is
 * connected. A scan listener connects each scanned device whose address matches a bound device,
 * unless a device in the scan results is already connected. The bound lists are kept in fields,
 * and the listener reads both through allBoundDevices when it fires, so it matches against both
 * types.
 */
package com.elvomex.smartdeviceble.ble;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.bean.BindDevice;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cylingclub.model.User;

import java.util.ArrayList;

public class BloothService extends Service {

	ArrayList<BindDevice> bindList1;
	ArrayList<BindDevice> bindList2;
	private SQLService sqlService;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (ConnectionManager.getInstance(getApplication()).getBluetoothAdapter().isEnabled()) {
			// 按设备类型扫描并连接已绑定的设备
			ScanAndConnectBLE("1");
			ScanAndConnectBLE("2");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so this service does its work only when
		// started.
		return null;
	}

	/**
	 * 扫描BLE设备,根据deviceType,扫描相应的设备
	 */
	private void ScanAndConnectBLE(final String deviceType) {
		// deviceType must parse as an integer, and the same string is compared with each connected
		// device's getDeviceType.
		SQLService sqlService = SQLService.getInstance();
		// devices存放所有已经绑定过的设备
		final ArrayList<BindDevice> devices = sqlService.queryDevice(User.getUser().getMember_no(),
				Integer.parseInt(deviceType));
		if ("1".equals(deviceType)) {
			bindList1 = devices;
		} else {
			bindList2 = devices;
		}
		// 查询所有连接成功的设备
		ArrayList<SmartDevice> list = ConnectionManager.getInstance(getApplicationContext())
				.getAllConnectedDevice();
		if (!GeneralUtils.listIsNull(devices)) {
			boolean isConnect = false;
			for (SmartDevice device : list) {
				if (device.getDeviceType().equals(deviceType)) {
					isConnect = true;
					break;
				}
			}
			ConnectionManager.getInstance(getApplicationContext()).setOnScanBLEListener(
					new ConnectionManager.onScanBLEListener() {

						@Override
						public void onScanBLE(ArrayList<SmartDevice> list) {
							// The parameter list here is the scan result, not the connected-device
							// list of the enclosing method.
							synchronized (list) { // 同步，用于多线程控制
								boolean flag = false;
								for (SmartDevice temp : list) {
									if(temp != null){
										if (temp.isConnected()) {
											flag = true;
										}
									}
								}
								if (!flag) {
									for (SmartDevice temp : list) {
										for (BindDevice device : allBoundDevices()) {
											if (temp.getAddress().equals(device.address)) {
												ConnectionManager.getInstance(
														getApplicationContext()).connect(
														temp.getAddress());
											}
										}
									}
								}
							}
						}
					});
			
			// The scan starts only when no device of this type is connected and no scan is
			// running, while the listener above is registered either way.
			if (!isConnect && !ConnectionManager.getInstance(getApplicationContext()).isScanning()) {
				ConnectionManager.getInstance(getApplicationContext()).startLEScan();
			}
		}
	}

	/**
	 * Returns a new list with the type 1 devices first, then type 2; a field that is still null is
	 * skipped.
	 */
	private ArrayList<BindDevice> allBoundDevices() {
		ArrayList<BindDevice> all = new ArrayList<BindDevice>();
		if (bindList1 != null) {
			all.addAll(bindList1);
		}
		if (bindList2 != null) {
			all.addAll(bindList2);
		}
		return all;
	}

}
