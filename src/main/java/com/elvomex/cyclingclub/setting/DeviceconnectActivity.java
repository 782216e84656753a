/*
 * Shows whether a step counter and a heart-rate device are bound for the current member, and lets
 * the user open the screen for each device. On start it asks the local database for bound devices
 * of each type and sets each status label to bound or unbound. Tapping a device row starts its
 * screen for a result. When that screen returns, the result code picks which label to recheck
 * against the devices the connection manager reports as connected.
 */
package com.elvomex.cyclingclub.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.bean.BindDevice;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cylingclub.model.User;
import com.elvomex.smartdeviceble.ble.ConnectionManager;
import com.elvomex.smartdeviceble.ble.SmartDevice;

import java.util.ArrayList;

//设备链接
public class DeviceconnectActivity extends Activity {

	// 标题控件
	private TextView register_text;
	// 返回按钮
	private Button nav_back_btn;
	// 计步器LaYOUT
	private RelativeLayout stepped_layout;
	// 心跳仪LaYOUT
	private RelativeLayout heart_layout;
	private TextView hearttwo_textview;
	private TextView steppedtwo_textview;
	/**
	 * Starts empty and is replaced in onActivityResult by the connection manager's list of
	 * connected devices; it is read only there.
	 */
	private ArrayList<SmartDevice> deviceList = new ArrayList<SmartDevice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.device_connect_layout);

		stepped_layout = (RelativeLayout) findViewById(R.id.stepped_layout);
		stepped_layout.setOnClickListener(new mOnClickListener());

		heart_layout = (RelativeLayout) findViewById(R.id.heart_layout);
		heart_layout.setOnClickListener(new mOnClickListener());
		register_text = (TextView) findViewById(R.id.register_text);

		hearttwo_textview = (TextView) findViewById(R.id.hearttwo_textview);
		steppedtwo_textview = (TextView) findViewById(R.id.steppedtwo_textview);

		register_text.setText("设备链接");
		nav_back_btn = (Button) findViewById(R.id.nav_back_btn);
		nav_back_btn.setOnClickListener(new mOnClickListener());

		register_text.setOnClickListener(new mOnClickListener());

		
		SQLService sqlService = SQLService.getInstance();

		// Type 2 drives the step-counter label, so any non-empty result for this member counts as
		// bound; an empty list gives the unbound text.
		ArrayList<BindDevice> list = sqlService.queryDevice(User.getUser().getMember_no(), 2);
		if (!GeneralUtils.listIsNull(list)) {
			steppedtwo_textview.setText("已绑定");
		} else {

			steppedtwo_textview.setText("未绑定");
		}

		// Type 1 drives the heart-rate label, with the same bound/unbound rule as the query above.
		ArrayList<BindDevice> list1 = sqlService.queryDevice(User.getUser().getMember_no(), 1);
		if (!GeneralUtils.listIsNull(list1)) {

			hearttwo_textview.setText("已绑定");
		} else {

			hearttwo_textview.setText("未绑定");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode, so the returning screen's own result value
		// decides the branch. Result 2 checks connected devices of type "1" and updates the heart
		// label. Result 3 checks type "2" and updates the step label. Any other result leaves both
		// labels unchanged.
		switch (resultCode) {
		case 2:

			if (ConnectionManager.getInstance(getApplicationContext()) != null) {
				// A label is only ever switched to bound here, never back to unbound. If no
				// matching device is connected, the text set in onCreate stays.
				deviceList = ConnectionManager.getInstance(getApplicationContext()).getAllConnectedDevice();
				for (int i = 0; i < deviceList.size(); i++) {
					if (deviceList.get(i).getDeviceType().equals("1")) {
						hearttwo_textview.setText("已绑定");
					}
				}
			}
			break;
		case 3:
			if (ConnectionManager.getInstance(getApplicationContext()) != null) {
				deviceList = ConnectionManager.getInstance(getApplicationContext()).getAllConnectedDevice();
				for (int i = 0; i < deviceList.size(); i++) {
					// Device types are compared as strings, so type "2" here matches the integer
					// type 2 used for the step label in onCreate.
					if (deviceList.get(i).getDeviceType().equals("2")) {
						steppedtwo_textview.setText("已绑定");
					}
				}
			}

			break;
		default:
			break;
		}
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.stepped_layout:

				// Request code 2 opens the step-counter screen and 3 opens the heart-rate screen.
				// onActivityResult does not read these codes.
				startActivityForResult(new Intent(DeviceconnectActivity.this, SteppedActivity.class), 2);
				break;
			case R.id.heart_layout:

				startActivityForResult(new Intent(DeviceconnectActivity.this, HeartActivity.class), 3);
				break;

			case R.id.nav_back_btn:
				finish();

				break;

			default:

				break;
			}
		}
	}

}
