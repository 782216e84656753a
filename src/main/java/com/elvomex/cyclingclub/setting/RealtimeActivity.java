/*
 * Shows a live heart-rate session: an elapsed-time clock started in onCreate, plus the current,
 * maximum and average heart rate from broadcasts sent by the BLE layer. The receiver is registered
 * in onResume and unregistered in onPause, so readings arrive only while the screen is in front.
 * The clock ticks on a Handler until onDestroy or a disconnect broadcast removes it.
 * ScanAndConnectBLE holds a separate path that scans for the member's bound devices and connects
 * to one when none of type "1" is connected.
 */
package com.elvomex.cyclingclub.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.bean.BindDevice;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cylingclub.model.User;
import com.elvomex.smartdeviceble.ble.ConnectionManager;
import com.elvomex.smartdeviceble.ble.Constants;
import com.elvomex.smartdeviceble.ble.SmartDevice;

import java.util.ArrayList;

public class RealtimeActivity extends Activity {
	private ImageView back;
	private TextView stepped_time_text, stepped_max_text, stepped_avg_text,
			title,timing_text;
	/**
	 * Counts the non-zero readings, so it equals dataList.size(); it is the divisor for the
	 * average.
	 */
	private int index = 0;
	private ArrayList<Integer> dataList;
	private String heartRateData, equipmentDisconnected;
	private Handler stepTimeHandler;
	/**
	 * Wall-clock start of the session in milliseconds, set in showTimeCount(); the displayed
	 * elapsed time is measured from it.
	 */
	long startTime = 0;
	private Runnable mTicker;
	private BluetoothReceiver bluetoothBroadcast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//屏幕常亮
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.real_time_layout);
		heartRateData = getResources().getString(R.string.heartRateData);
		equipmentDisconnected = getResources().getString(
				R.string.equipmentDisconnected);
		title = (TextView) findViewById(R.id.title);
		timing_text = (TextView) findViewById(R.id.timing_text);
		stepped_time_text = (TextView) findViewById(R.id.stepped_time_text);
		stepped_max_text = (TextView) findViewById(R.id.stepped_max_text);
		stepped_avg_text = (TextView) findViewById(R.id.stepped_avg_text);
		back = (ImageView) findViewById(R.id.back);
		dataList = new ArrayList<Integer>();
		title.setText(heartRateData);
		back.setOnClickListener(new mOnClickListener());
		showTimeCount();
		// Created here but registered only in onResume, which runs after onCreate.
		bluetoothBroadcast = new BluetoothReceiver();
	}
	/**
	 * 未连接心率带时扫描并连接已绑定的设备
	 */
	private void ScanAndConnectBLE() {
		SQLService sqlService = SQLService.getInstance();
		final ArrayList<BindDevice> devices = sqlService.queryDevice(User
				.getUser().getMember_no(), 1);
		final ArrayList<SmartDevice> deviceList = ConnectionManager.getInstance(getApplicationContext()).getAllConnectedDevice();
		// Does nothing when the member has no bound devices, or when a device of type "1" is
		// already connected.
		if(!GeneralUtils.listIsNull(devices)){
			boolean isConnect = false;
			for (SmartDevice deviceeq : deviceList) {
				if(deviceeq.getDeviceType().equals("1")){
					isConnect = true;
					break;
				}
			}
			if(!isConnect){
				// Compares every scan result with every bound address; on each match it stops the
				// scan and connects to that address.
				ConnectionManager
				.getInstance(getApplicationContext())
				.setOnScanBLEListener(new ConnectionManager.onScanBLEListener(){
					@Override
					public void onScanBLE(ArrayList<SmartDevice> scanResult) {
						synchronized (scanResult) {
							for(SmartDevice device: scanResult){
								for(BindDevice bindDevice: devices){
									if(device.getAddress().equals(bindDevice.address)){
										ConnectionManager.getInstance(getApplicationContext()).stopLEScan();
										ConnectionManager.getInstance(getApplicationContext()).connect(device.getAddress());
									}
								}
							}
						}
					}
				});
				ConnectionManager.getInstance(getApplicationContext()).startLEScan();
			}
		}else{
			return;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filterChange = new IntentFilter();
		filterChange.addAction(Constants.CONNECTED_HEART);
		filterChange.addAction(Constants.DISCONNECTED_HEART);
		filterChange.addAction(Constants.HEART_DATA);
		registerReceiver(bluetoothBroadcast, filterChange);
	}
	// 毫秒转成时间
	public String showTimeCount(long time) {
		// Durations of 100 hours or more show as zero, which keeps the hour field at two digits.
		// Example: 3723000 ms gives 1 h, then (3723000 - 3600000) / 60000 = 2 min, then 3 s,
		// formatted as 01:02:03.
		if (time >= 360000000) {
			return "00:00:00";
		}
		String timeCount = "";
		long hourc = time / 3600000;
		// Prefixing "0" and keeping the last two characters zero-pads values 0–99: 7 becomes "07",
		// and 12 becomes "012", then "12".
		String hour = "0" + hourc;
				
		hour = hour.substring(hour.length() - 2, hour.length());

		long minuec = (time - hourc * 3600000) / (60000);
		String minue = "0" + minuec;
		minue = minue.substring(minue.length() - 2, minue.length());

		long secc = (time - hourc * 3600000 - minuec * 60000) / 1000;
		String sec = "0" + secc;
		sec = sec.substring(sec.length() - 2, sec.length());
		timeCount = hour + ":" + minue + ":" + sec;
		return timeCount;
	}
	private void showTimeCount() {
		timing_text.setText("00:00:00");
		stepTimeHandler = new Handler();
		startTime = System.currentTimeMillis();
		mTicker = new Runnable() {
			public void run() {
				// Elapsed time uses wall-clock time, while the scheduling below uses uptime.
				String timeCount = showTimeCount((System.currentTimeMillis() - startTime));
				timing_text.setText(timeCount);

				long now = SystemClock.uptimeMillis();
				// Schedules the next tick on the next whole second of uptime. For example, now =
				// 12345 gives 12345 % 1000 = 345 and next = 13000, so the time each run takes does
				// not add drift.
				long next = now + (1000 - now % 1000);

				stepTimeHandler.postAtTime(mTicker, next);
			}
		};
		// The first run is synchronous and shows the first value at once, then the runnable keeps
		// rescheduling itself.
		mTicker.run();
	}
	private class mOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back:
					finish();
					break;
				default:
					break;
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with registration in onResume. Unregistering a receiver that is not registered
		// throws IllegalArgumentException, so the two calls must stay balanced.
		unregisterReceiver(bluetoothBroadcast);
	}
	@Override
	protected void onDestroy() {
		// Removes the self-posting ticker so it stops running once the activity is destroyed.
		stepTimeHandler.removeCallbacks(mTicker);
		super.onDestroy();
	}
	private class BluetoothReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constants.HEART_DATA)) {
				// A reading of 0 is shown as the current value but left out of the max and
				// average.
				int data = intent.getExtras().getInt("heart");
				if(data != 0){
					dataList.add(data);
					index ++;
					// Max and average are recomputed over all readings each time. For example, 70,
					// 80, 75 give max 80 and 225 / 3 = 75; integer division truncates, so 71, 72
					// give 71.
					int max = dataList.get(0);
					for(int i =0;i<dataList.size();i++){
						if(dataList.get(i)>max){
							max = dataList.get(i);
						}
					}
					int avg = 0 ;
					int sum = 0;
					for(int j =0;j<dataList.size();j++){
						sum += dataList.get(j);
					}
					avg = sum/index;
					stepped_max_text.setText(max+"");
					stepped_avg_text.setText(avg+"");
				}
				stepped_time_text.setText(data + "");
			}else if (action.equals(Constants.DISCONNECTED_HEART)) {
				// On disconnect the clock stops and the three values reset to 0. dataList and
				// index are kept, so later readings are averaged with earlier ones. Other
				// registered actions, including CONNECTED_HEART, change nothing.
				ToastUtils.showTextToast(RealtimeActivity.this, equipmentDisconnected);
				stepTimeHandler.removeCallbacks(mTicker);
				stepped_time_text.setText("0");
				stepped_max_text.setText("0");
				stepped_avg_text.setText("0");
			}
		}
	}
	
}
