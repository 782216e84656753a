/*
 * Shows whether a heart-rate strap is bound and connected, and lets the user pair one over BLE.
 * Bound state comes from SQLService.queryDevice for the current member. Connected state comes from
 * ConnectionManager's list of connected devices: a device of type "1" enables the button that
 * opens RealtimeActivity and sets result to 2. Tapping the pairing row checks Bluetooth and BLE
 * support, asks to switch Bluetooth on if it is off, and otherwise opens DeviceConnetPopupWindow,
 * whose dismissal refreshes the labels. The back button hands result back to the caller.
 */
package com.elvomex.cyclingclub.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.bean.BindDevice;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cyclingclub.view.base.DeviceConnetPopupWindow;
import com.elvomex.cylingclub.model.User;
import com.elvomex.smartdeviceble.ble.ConnectionManager;
import com.elvomex.smartdeviceble.ble.SmartDevice;

import java.util.ArrayList;

public class HeartActivity extends Activity {
	private Button nav_back_btn;
	private TextView register_text;
	private RelativeLayout heart_matching_layout;
	private Button heart_determine_button;
	private TextView heart_connection_text;
	private DeviceConnetPopupWindow devicepopwindow;
	private ArrayList<SmartDevice> deviceList = new ArrayList<SmartDevice>();
	private TextView not_text;
	/**
	 * Stays 0 until a connected device of type "1" is seen, then becomes 2; it is returned to the
	 * caller as the "flag" extra when back is pressed.
	 */
	private int result;
	private SQLService sqlService;
	/**
	 * On a message with what == 2, re-reads the connected devices and stops at the first of type
	 * "1". It applies the same connected state as onCreate: button enabled, labels set to bound
	 * (已绑定) and connected (已连接), result 2. Other message codes are ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				if (ConnectionManager.getInstance(getApplicationContext())
						!= null) {
					deviceList = ConnectionManager.getInstance(getApplicationContext())
							.getAllConnectedDevice();
					for (int i = 0; i < deviceList.size(); i++) {
						if (deviceList.get(i).getDeviceType().equals("1")) {
							heart_determine_button.setEnabled(true);
							heart_determine_button.setBackgroundResource(R.drawable.button_change);
							not_text.setText("已绑定");
							heart_connection_text.setText("已连接");
							result = 2;
							break;
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.heart_layout);
		register_text = (TextView) findViewById(R.id.register_text);
		heart_matching_layout = (RelativeLayout) findViewById(R.id.heart_matching_layout);
		nav_back_btn =(Button) findViewById(R.id.nav_back_btn);
		heart_determine_button = (Button) findViewById(R.id.heart_determine_button);
		heart_connection_text = (TextView) findViewById(R.id.heart_connection_text);
		not_text = (TextView) findViewById(R.id.not_text);
		register_text.setText("心率带连接");
		
		nav_back_btn.setOnClickListener(new mOnClickListener());
		heart_matching_layout.setOnClickListener(new mOnClickListener());
		heart_determine_button.setOnClickListener(new mOnClickListener());
		
		sqlService = SQLService.getInstance();
		ArrayList<BindDevice> devices = sqlService.queryDevice(User.getUser()
				.getMember_no(), 1);
		// The label shows bound (已绑定) if any device is stored for the member, otherwise not bound
		// (未绑定). The connection check below changes the button but not this label.
		if(!GeneralUtils.listIsNull(devices)){
			not_text.setText("已绑定");
		}else{
			not_text.setText("未绑定");
		}
		// The button starts disabled and grey, and is enabled only if a connected device of type
		// "1" is found below.
		heart_determine_button.setEnabled(false);
		heart_determine_button.setBackgroundColor(getResources().getColor(R.color.gray));
		if (ConnectionManager.getInstance(getApplicationContext())
				 != null) {
			deviceList = ConnectionManager.getInstance(getApplicationContext())
					.getAllConnectedDevice();
		} else {
			// Without a ConnectionManager the button stays disabled and the connection label keeps
			// its layout text.
			return;
		}
		if(deviceList!=null){
			// This loop has no break, so every matching device reapplies the same state; the
			// outcome matches a single match.
			for (int i = 0; i < deviceList.size(); i++) {
				if(deviceList.get(i).getDeviceType().equals("1")){
					heart_connection_text.setText("已连接");
					heart_determine_button.setEnabled(true);
					heart_determine_button.setBackgroundResource(R.drawable.button_change);
					this.result=2;
				}
			}
		}
	}
	
	private class mOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Result code 2 with the "flag" extra tells the caller whether a strap was connected
			// (2) or not (0).
			case R.id.nav_back_btn:
				Intent mIntent = new Intent();
				mIntent.putExtra("flag", result);
			// 设置结果，并进行传送
				setResult(2, mIntent);
				finish();
				break;
			// Checks run in order: no adapter, then no BLE system feature. The first one that
			// fails shows a toast and leaves the switch. If Bluetooth is off it is turned on
			// instead of showing the popup. Nothing happens if ConnectionManager is null.
			case R.id.heart_matching_layout:
				if (ConnectionManager.getInstance(getApplicationContext())
						 != null) {
					if (ConnectionManager.getInstance(getApplication()).getBluetoothAdapter() == null) {
						ToastUtils.showTextToast(getApplication(),
								"设备不支持蓝牙");
						break;
					}
					if (!HeartActivity.this.getPackageManager().hasSystemFeature(
							PackageManager.FEATURE_BLUETOOTH_LE)) {
						ToastUtils.showTextToast(getApplication(),
								"设备不支持BLE");
						break;
					}
					if (!ConnectionManager.getInstance(getApplication()).getBluetoothAdapter().isEnabled()) {
						// Request code 1 is matched in onActivityResult, which opens the popup
						// once the user accepts.
						ConnectionManager.getInstance(getApplicationContext()).openBluetooth(
								HeartActivity.this, 1);
					} else {
						showBlePop(v);
					}
				}
				break;
			case R.id.heart_determine_button:
				Intent heartIntent = new Intent(HeartActivity.this, RealtimeActivity.class);
				startActivity(heartIntent);
				break;
			}
		}
	}

	private void showBlePop(View v) {
		// A new popup is built on each call and kept in devicepopwindow, because the dismiss
		// listener reads its isConnect flag.
		devicepopwindow = new DeviceConnetPopupWindow(HeartActivity.this, 2,"1");
		devicepopwindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// The binding label is refreshed on every dismissal, since pairing in the
						// popup may have stored a device.
						ArrayList<BindDevice> devices = sqlService.queryDevice(User.getUser()
								.getMember_no(), 1);
						if(!GeneralUtils.listIsNull(devices)){
							not_text.setText("已绑定");
						}else{
							not_text.setText("未绑定");
						}
						// Connected state is re-checked only when the popup reports isConnect;
						// otherwise the button and connection label keep their earlier state.
						if(ConnectionManager.getInstance(getApplicationContext())
								!= null&&devicepopwindow.isConnect==true){
							deviceList = ConnectionManager.getInstance(getApplicationContext())
									.getAllConnectedDevice();
							for(int i=0;i<deviceList.size();i++){
								if(deviceList.get(i).getDeviceType().equals("1")){
									heart_determine_button.setEnabled(true);
									heart_determine_button.setBackgroundResource(R.drawable.button_change);
									not_text.setText("已绑定");
									heart_connection_text.setText("已连接");
									result =2;
									break;
								}
							}
						}else{
							return;
						}
					}
				});
		devicepopwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	// 返回到当前页面时处理请求结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// case 1 开启蓝牙
		case 1:
			// 选择确定即RESULT_OK按钮
			switch (resultCode) {
			case Activity.RESULT_CANCELED:
				break;
			// Only RESULT_OK for request 1 continues; the popup is anchored on the pairing row,
			// the view that started the request.
			case Activity.RESULT_OK:
				showBlePop(heart_matching_layout);
				break;
			}
			break;
		}
	}

}
