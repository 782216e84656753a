/*
 * Shows live readings from a connected device and a running session timer. onCreate starts a
 * self-rescheduling Runnable that updates two timer labels about once a second. BluetoothReceiver
 * is registered in onResume and unregistered in onPause, so readings arrive only while the screen
 * is in the foreground. Each BIKE_DATA broadcast updates the current, peak and average values and
 * the rotation value. DISCONNECTED_BIKE stops the timer and zeroes the labels. All running totals
 * live in fields for the activity's lifetime.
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

import com.teltetra.common.utils.MathUtils;
import com.teltetra.common.utils.ToastUtils;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.bean.BindDevice;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cylingclub.model.User;
import com.elvomex.smartdeviceble.ble.ConnectionManager;
import com.elvomex.smartdeviceble.ble.ConnectionManager.onScanBLEListener;
import com.elvomex.smartdeviceble.ble.Constants;
import com.elvomex.smartdeviceble.ble.SmartDevice;

import java.util.ArrayList;

public class SteppeddataActivity extends Activity {
	private ImageView back;
	private BluetoothReceiver bluetoothBroadcast;
	private String frequencyData;
	private String equipmentDisconnected;
	private double circle;     //踏频圈数
	private double turn;       //转速
	/**
	 * Only grows, because it is replaced only by a larger circle value.
	 */
	private double maxCircle;  //峰值
	/**
	 * circleSum and circleNum take only non-zero circle samples, so the average ignores zero
	 * readings.
	 */
	private double circleSum;
	private double circleNum;
	/**
	 * turnSum and turnNum are not updated by the receiver.
	 */
	private double turnSum;
	private double turnNum;
	private TextView title;
	private TextView timing_text,timing1_text, stepped_time_text, stepped_avg_text, stepped_max_text, rev1_text;
	private Handler stepTimeHandler;

	/**
	 * Wall-clock start in milliseconds; elapsed time is measured from it.
	 */
	long startTime = 0;

	private Runnable mTicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.stepped_data_layout1);
		
		equipmentDisconnected=getResources().getString(R.string.equipmentDisconnected);
		frequencyData=getResources().getString(R.string.frequencyData);
		
		title=(TextView) findViewById(R.id.title);
		timing_text = (TextView) findViewById(R.id.timing_text);
		timing1_text = (TextView) findViewById(R.id.timing1_text);
		stepped_time_text = (TextView) findViewById(R.id.stepped_time_text);
		stepped_avg_text = (TextView) findViewById(R.id.stepped_avg_text);
		stepped_max_text = (TextView) findViewById(R.id.stepped_max_text);
		rev1_text = (TextView) findViewById(R.id.rev1_text);
		timing_text = (TextView) findViewById(R.id.timing_text);
		back=(ImageView) findViewById(R.id.back);
		title.setText(frequencyData);
		
		bluetoothBroadcast = new BluetoothReceiver();
		
		back.setOnClickListener(new mOnClickListener());
		// The timer starts as soon as the screen is created, whether or not a device is connected.
		showTimeCount();

	}

	/**
	 * If bound records exist but no connected device has type "1", it registers a scan listener
	 * that connects each scanned device whose address matches a bound record, then starts an LE
	 * scan.
	 */
	private void ScanAndConnectBLE(){
		SQLService sqlService=SQLService.getInstance();
		final ArrayList<BindDevice> bindDeviceList=sqlService.queryDevice(User.getUser().getMember_no(),2);
		ArrayList<SmartDevice> deviceList=ConnectionManager.getInstance(getApplicationContext()).getAllConnectedDevice();
		if(!GeneralUtils.listIsNull(bindDeviceList))
		{
			boolean isConnect=false;
			for(SmartDevice d:deviceList)
			{
				if(d.getDeviceType().equals("1"))
					isConnect=true;
			}
			if(!isConnect)
			{
				//搜索设备
				ConnectionManager.getInstance(getApplicationContext()).setOnScanBLEListener(new onScanBLEListener() {

					@Override
					public void onScanBLE(ArrayList<SmartDevice> deviceList) {
						//对搜索到蓝牙设备进行遍历，寻找之前绑定过的设备
						synchronized (deviceList) {
							for(SmartDevice d:deviceList)
							{
								for(BindDevice b:bindDeviceList)
								{
									if(d.getAddress().equals(b.address))
									{
										ConnectionManager.getInstance(getApplicationContext()).connect(d.getAddress());
									}
								}
							}
							

						}
					}
				});
				ConnectionManager.getInstance(getApplicationContext()).startLEScan();
			}
		}

		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//动态注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.CONNECTED_BIKE);
		intentFilter.addAction(Constants.DISCONNECTED_BIKE);
		intentFilter.addAction(Constants.BIKE_DATA);
		// Each registration here is matched by unregisterReceiver in onPause.
		registerReceiver(bluetoothBroadcast, intentFilter);
	}

	// 显示计时的方法
	public String showTimeCount(long time) {
		String timeCount = "";

		// 360000000 ms is 100 hours, which a two-digit hour field cannot show, so the method
		// returns zeros.
		if (time >= 360000000) {
			timeCount = "00:00:00";
			return timeCount;
		}
		// 小时
		long hourc = time / 3600000;
		// Prefixing "0" and keeping the last two characters pads to two digits: "07" stays "07"
		// and "012" becomes "12".
		timeCount = "0" + hourc;
		timeCount = timeCount.substring(timeCount.length() - 2,
				timeCount.length())
				+ ":";
		// 分钟
		long minuec = (time - hourc * 3600 * 1000) / 60000;
		timeCount = timeCount
				+ (("0" + minuec).substring(
						("0" + minuec).length() - 2, ("0" + minuec).length()))
				+ ":";
		// 秒
		long secc = (time - hourc * 3600 * 1000 - minuec * 60 * 1000) / 1000;
		timeCount = timeCount
				+ (("0" + secc).substring(
				("0" + secc).length() - 2, ("0" + secc).length()));
		return timeCount;
	}

	// 开启计时器
	private void showTimeCount() {
		timing_text.setText("00:00:00");
		stepTimeHandler = new Handler();
		startTime = System.currentTimeMillis();
		mTicker = new Runnable() {
			public void run() {
				// 更新计时器的代码
				long nowTime = System.currentTimeMillis();
				long spendTime = nowTime - startTime;
				String timeCount = showTimeCount(spendTime);
				timing_text.setText(timeCount);
				timing1_text.setText(timeCount);
				// 每秒回调一次
				long now = SystemClock.uptimeMillis();
				long next = now + 1000;
				// Aligns the next tick to a whole uptime second: now = 12,345 gives 13,345 − 345 =
				// 13,000.
				next = next - now % 1000;
				stepTimeHandler.postAtTime(mTicker, next);
			}
		};
		// Running once directly shows the first value at once and posts the next tick.
		mTicker.run();

	}

	private class mOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			}
		}
	}

	private class BluetoothReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constants.BIKE_DATA)) {
				intent.getExtras().getByteArray("BIKE_DATA");
				// A missing extra reads as 0, which counts as a zero sample below.
				circle = intent.getDoubleExtra("circle", 0);
				turn = intent.getDoubleExtra("turn", 0);
				if (maxCircle < circle) {
					maxCircle = circle;
				}
				if (circle != 0) {
					circleSum += circle;
					circleNum += 1;
				}
				// The label shows 0 only after three non-positive readings in a row, so one or two
				// zero samples leave the last value visible.
				if(circle > 0){
					isCircle0 = 0;
					stepped_time_text.setText((int) circle + "");
				}else {
					isCircle0 ++;
					if (isCircle0 >= 3) {
						stepped_time_text.setText("0");
					}
				}
				
				stepped_max_text.setText((int) maxCircle + "");
				// Averages only the non-zero samples counted above.
				stepped_avg_text.setText((int) MathUtils.reserved2Decimals1(circleSum / circleNum) + "");

				// The rotation value follows the same three-in-a-row rule, counted by istrun0.
				if (turn > 0) {
					istrun0 = 0;
					rev1_text.setText((int) MathUtils.reserved2Decimals1(turn) + "");
				}else {
					istrun0 ++;
					if (istrun0 >= 3) {
						rev1_text.setText("0");
					}
				}
			} else if (action.equals(Constants.DISCONNECTED_BIKE)) {
				ToastUtils.showTextToast(SteppeddataActivity.this, equipmentDisconnected);
				// Stops further ticks, so the timer labels keep their last value.
				stepTimeHandler.removeCallbacks(mTicker);
				stepped_time_text.setText("0");
				stepped_max_text.setText("0");
				stepped_avg_text.setText("0");
				rev1_text.setText("0");
			}
		}

	}

	/**
	 * isCircle0 and istrun0 count non-positive readings in a row and reset to 0 on a positive one.
	 */
	private int isCircle0 = 0;
	private int istrun0 = 0;

	protected void onPause() {
		super.onPause();
		unregisterReceiver(bluetoothBroadcast);
	}

	@Override
	protected void onDestroy() {
		// Removes the pending tick so the Runnable stops rescheduling itself after the activity is
		// destroyed.
		stepTimeHandler.removeCallbacks(mTicker);
		super.onDestroy();
	}

}
