/*
 * Popup that lists the BLE devices of one kind, "1" for chest straps and "2" for bike combo
 * sensors, and lets the user connect to one or delete one. The constructor loads the member's
 * bound devices from SQLService, merges in the devices ConnectionManager reports as connected, and
 * sets up BleAdapter. showAtLocation starts an LE scan, registers BluetoothBroadcast and starts a
 * thread that posts message 1 every second. Each of those messages merges scanned devices whose
 * name matches type into bindList. A CONNECTED broadcast saves the device and closes the popup.
 * dismiss stops the thread and the scan and unregisters the receiver, so it expects showAtLocation
 * to have run first.
 */
package com.elvomex.cyclingclub.view.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.bean.BindDevice;
import com.elvomex.cylingclub.model.User;
import com.elvomex.smartdeviceble.adapter.BleAdapter;
import com.elvomex.smartdeviceble.ble.ConnectionManager;
import com.elvomex.smartdeviceble.ble.Constants;
import com.elvomex.smartdeviceble.ble.SmartDevice;

import java.util.ArrayList;

public class DeviceConnetPopupWindow extends PopupWindow {
	private View mMenuView;
	private TextView nodevice_txt;
	private ListView list;
	private BleAdapter adapter;
	private Activity context;
	private BluetoothBroadcast bluetoothBroadcast;

	private ArrayList<BindDevice> bindList;
	private ArrayList<SmartDevice> deviceList;

	private SQLService sqlService;
	private boolean isStart = false;
	private boolean isStop = false;

	/**
	 * Kind of device, as a numeric string; it is parsed with Integer.parseInt when entries are
	 * created.
	 */
	public String deviceType = "0";

	/**
	 * Name that scanned devices must match, derived from deviceType in the constructor.
	 */
	String type = null;
	Handler mHandler = new Handler() {
		@SuppressLint("DefaultLocale")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ArrayList<SmartDevice> sdList = ConnectionManager
						.getInstance(context.getApplicationContext())
						.getAllDevice();
				// Example: a scan returns a "Bike Combo Sensor" at address A. If an entry for A
				// has no smartDevice, the device is attached to it. If the entry already has one,
				// isHave is set. Only when no entry matches is a new BindDevice added, so repeated
				// ticks never duplicate an address.
				for (int j = 0; j < sdList.size(); j++) {
					if (sdList.get(j).getName() != null
							&& sdList.get(j).getName().equals(type)) {
						boolean isHave = false;
						for (int j2 = 0; j2 < bindList.size(); j2++) {
							if (bindList.get(j2).smartDevice == null) {
								if (bindList.get(j2).address.equals(sdList.get(
										j).getAddress())) {
									bindList.get(j2).smartDevice = sdList.get(j);
									isHave = true;
									break;
								}
							} else {
								if (bindList.get(j2).address.equals(sdList.get(
										j).getAddress()))
									isHave = true;
							}
						}
						if (!isHave) {
							BindDevice bindDevice = new BindDevice();
							bindDevice.address = sdList.get(j).getAddress();
							bindDevice.deviceType = Integer.parseInt(deviceType);
							bindDevice.smartDevice = sdList.get(j);
							bindList.add(bindDevice);
						}

					}
				}
				// The list replaces nodevice_txt only once bindList has at least one entry. Until
				// then the no-device text stays visible.
				if (bindList.size() != 0) {
					nodevice_txt.setVisibility(View.GONE);
					list.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Set to true when a connection broadcast arrives, so the code that opened the popup can check
	 * it after dismissal.
	 */
	public boolean isConnect = false;
	/**
	 * Loop flag for the refresh thread. dismiss sets it to stop the thread.
	 */
	private boolean isStopScan = false;

	public DeviceConnetPopupWindow(final Activity context, int type,
			String deviceType) {
		super(context);
		this.context = context;
		this.deviceType = deviceType;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		sqlService = SQLService.getInstance();
		// Loads the bound devices stored for the current member, filtered by kind.
		if (deviceType.equals("2"))
			bindList = sqlService.queryDevice(
					User.getUser().getMember_no(), 2);
		else if (deviceType.equals("1")) {
			bindList = sqlService.queryDevice(
					User.getUser().getMember_no(), 1);
		}
		if (deviceType.equals("2")) // 踏频
			this.type = "Bike Combo Sensor";
		else if (deviceType.equals("1"))
			this.type = "BLE Chest Strap";
		// Entries that match a currently connected device are marked connected and get that
		// SmartDevice attached. A connected device of the same kind with no matching entry is
		// added as bound.
		for (int i = 0; i < ConnectionManager.getInstance(context)
				.getAllConnectedDevice().size(); i++) {
			SmartDevice sdDevice = ConnectionManager.getInstance(context)
					.getAllConnectedDevice().get(i);
			boolean ishave = false;
			for (int j = 0; j < bindList.size(); j++) {
				if (bindList.get(j).address.equals(sdDevice.getAddress())) {
					ishave = true;
					bindList.get(j).isConnect = true;
					bindList.get(j).smartDevice = sdDevice;
					break;
				}
			}
			if (!ishave&&sdDevice.getDeviceType().equals(deviceType)) {
				BindDevice d = new BindDevice();
				d.address = sdDevice.getAddress();
				d.deviceType = Integer.parseInt(sdDevice.getDeviceType());
				d.smartDevice = sdDevice;
				d.isBind = true;
				bindList.add(d);
			}
		}

		mMenuView = inflater.inflate(R.layout.ble_main_activity, null);
		list = (ListView) mMenuView.findViewById(R.id.list);
		nodevice_txt = (TextView) mMenuView.findViewById(R.id.nodevice_txt);
		ConnectionManager.getInstance(context).getAllDevice().clear();
		deviceList = new ArrayList<SmartDevice>();
		adapter = new BleAdapter(context);
		adapter.setOnClickListener(new mOnClickListener());
		adapter.setList(deviceList);
		adapter.setBindDevices(bindList);
		list.setAdapter(adapter);
		// Runs one merge immediately, so the list is filled before the one-second thread starts.
		mHandler.sendEmptyMessage(1);// 进来之前刷新一次
		list.setOnItemClickListener(new mOnItemClickListener());

		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
	}

	public void setViewGone(int position) {
		switch (position) {
		case 0:

			break;
		case 1:
			break;
		}

	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// If there is no ConnectionManager, the popup closes right away instead of scanning.
		if (ConnectionManager.getInstance(context) != null) {
			ConnectionManager.getInstance(context.getApplicationContext())
					.startLEScan();// 开始扫描设备
			bluetoothBroadcast = new BluetoothBroadcast();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Constants.CONNECTED_BIKE);
			filter.addAction(Constants.CONNECTED_HEART);
			filter.addAction(Constants.DISCONNECTED_BIKE);
			filter.addAction(Constants.DISCONNECTED_HEART);
			filter.addAction(Constants.BIKE_DATA);
			filter.addAction(Constants.HEART_DATA);
			context.registerReceiver(bluetoothBroadcast, filter);
			// The thread only posts messages; the merging itself happens in mHandler, so bindList
			// and the views are touched on the handler's thread.
			new Thread() {
				public void run() {
					while (!isStopScan) {
						mHandler.sendEmptyMessage(1);
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		} else
			this.dismiss();
	}

	@Override
	public void dismiss() {
		// Unregistering the receiver relies on the registration done in showAtLocation.
		context.unregisterReceiver(bluetoothBroadcast);
		isStopScan = true;
		if (ConnectionManager.getInstance(context) != null)
			ConnectionManager.getInstance(context.getApplicationContext())
					.stopLEScan();
		super.dismiss();
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {// 删除某个设备
			// The row position is read from the clicked view's tag. That entry is deleted from the
			// database and from bindList, and the list is redrawn.
			int position = (Integer) v.getTag();
			String address = bindList.get(position).address;
			sqlService
					.deleteDevice(User.getUser().getMember_no(), address);
			bindList.remove(position);
			adapter.notifyDataSetChanged();
		}

	}

	private class mOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Only entries that have a discovered SmartDevice can be connected; any other entry
			// shows a toast instead.
			if (bindList.get(position).smartDevice != null) {
				if (ConnectionManager.getInstance(context) != null) {
					ConnectionManager.getInstance(
							context.getApplicationContext()).stopLEScan();
					// The loop disconnects at most one connected device of the same kind, then
					// connects the chosen address, which keeps one device of each kind connected
					// at a time.
					for (SmartDevice device : ConnectionManager.getInstance(
							context).getAllConnectedDevice()) {
						Log.e("", device.getDeviceType() + "  deviceType====="
								+ deviceType);
						if (device.getDeviceType().equals(deviceType)) {
							Log.e("", "--------断开设备-----------------"
									+ device.getDeviceType());
							device.disconnect();
							break;
						}
					}
					ConnectionManager.getInstance(
							context.getApplicationContext()).connect(
							bindList.get(position).address);
				}
			} else
				ToastUtils.showTextToast(context, "未找到改设备！");
		}
	}

	/**
	 * 广播接收器
	 * 
	 */
	private class BluetoothBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constants.CONNECTED_BIKE)) {
				ToastUtils.showTextToast(context, "连接踏频设备成功！");
				String address = intent.getExtras().getString("address");
				BindDevice device = new BindDevice();
				device.address = address;
				device.deviceType = 2;
				device.isConnect = true;
				sqlService.addDevice(
						User.getUser().getMember_no(), device);
				isConnect = true;
				dismiss();
			} else if (action.equals(Constants.CONNECTED_HEART)) {
				ToastUtils.showTextToast(context, "连接心率带成功！");
				String address = intent.getExtras().getString("address");
				BindDevice device = new BindDevice();
				device.address = address;
				device.deviceType = 1;
				device.isConnect = true;
				sqlService.addDevice(
						User.getUser().getMember_no(), device);
				isConnect = true;
				dismiss();
			}
		}
	}

}
