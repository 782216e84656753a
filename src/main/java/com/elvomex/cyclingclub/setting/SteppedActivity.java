/*
 * Shows whether a type-"2" BLE device is bound to the current member and whether one is connected,
 * and lets the user pair one through a connection popup. The same check runs in onCreate, after
 * the popup closes and in the Handler's case 3: a bound record from SQLService sets the binding
 * label, and the first connected SmartDevice of type "2" sets the connected label, enables the
 * confirm button and sets result to 3. Turning Bluetooth on goes through openBluetooth with
 * request code 1, whose answer in onActivityResult opens the popup. Back returns result to the
 * caller, and confirm opens SteppeddataActivity.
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
import android.widget.PopupWindow.OnDismissListener;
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

public class SteppedActivity extends Activity {
	private DeviceConnetPopupWindow devicepopwindow;
	private TextView register_text,not_text,stepped_connection_text;
	private RelativeLayout stepped_matching_layout;
	private Button nav_back_btn;
	private Button stepped_determine_button;
	private SQLService sqlService;
	/**
	 * Stays 0 until a connected type-"2" device is seen, then becomes 3; it reaches the caller as
	 * the "flag" extra.
	 */
	private int result;
	private ArrayList<SmartDevice> deviceList=new ArrayList<SmartDevice>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stepped_layout);
		register_text= (TextView) findViewById(R.id.register_text);
		not_text=(TextView) findViewById(R.id.not_text);
		stepped_connection_text=(TextView) findViewById(R.id.stepped_connection_text);
		stepped_matching_layout=(RelativeLayout) findViewById(R.id.stepped_matching_layout);
		nav_back_btn= (Button) findViewById(R.id.nav_back_btn);
		stepped_determine_button=(Button) findViewById(R.id.stepped_determine_button);
		register_text.setText("踏频设备连接");
		nav_back_btn.setOnClickListener(new mOnClickListener());
		stepped_matching_layout.setOnClickListener(new mOnClickListener());
		stepped_determine_button.setOnClickListener(new mOnClickListener());
		
		sqlService=SQLService.getInstance();
		// The query takes the member number and device type 2; a non-empty list means a bound
		// device exists.
		ArrayList<BindDevice> bindDeviceList=sqlService.queryDevice(User.getUser().getMember_no(),2);
		if(!GeneralUtils.listIsNull(bindDeviceList))
		{
			not_text.setText("已绑定");
		}else {
			not_text.setText("未绑定");
		}
		// The confirm button starts gray and disabled and is only enabled once a connected
		// type-"2" device is found.
		stepped_determine_button.setBackgroundColor(this.getResources().getColor(R.color.gray));
		stepped_determine_button.setEnabled(false);
		// With no ConnectionManager the connection check is skipped, so the button stays disabled.
		if(ConnectionManager.getInstance(getApplicationContext())==null)
			return;
		deviceList=ConnectionManager.getInstance(getApplicationContext()).getAllConnectedDevice();
		for(int i=0;i<deviceList.size();i++)
		{
			// Only the first matching device matters; break stops the loop once the state has been
			// set.
			if(deviceList.get(i).getDeviceType().equals("2"))
			{
				not_text.setText("已绑定");
				stepped_connection_text.setText("已连接");
				stepped_determine_button.setBackgroundResource(R.drawable.button_change);
				stepped_determine_button.setEnabled(true);
				result=3;
				break;
			}
		}
	}
	private class mOnClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_back_btn:
				Intent returnIntent = new Intent();
				returnIntent.putExtra("flag", result);
		        // The result code is always 3; the caller tells connected (3) from not connected
		        // (0) by the flag extra.
		        setResult(3, returnIntent);
		        finish();
				break;
			case R.id.stepped_matching_layout:
				if(ConnectionManager.getInstance(getApplicationContext())==null)
					return;
				//判断设备是否支持BLE
				if(ConnectionManager.getInstance(getApplication()).getBluetoothAdapter()==null){
					ToastUtils.showTextToast(getApplication(), "设备不支持蓝牙");
					return;
				}
				if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
					ToastUtils.showTextToast(getApplication(), "设备不支持BLE");
					return;
				}
				//判断设备蓝牙是否打开
				if(!ConnectionManager.getInstance(getApplication()).getBluetoothAdapter().isEnabled()){
					// Request code 1 pairs with case 1 in onActivityResult, which opens the popup
					// only on RESULT_OK.
					ConnectionManager.getInstance(getApplicationContext()).openBluetooth(SteppedActivity.this, 1);
				}
				else{
					showBlePop(v);
				}
				break;
			case R.id.stepped_determine_button:
				startActivity(new Intent(SteppedActivity.this,SteppeddataActivity.class));
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 弹出蓝牙连接界面
	 * @param view
	 */
	private void showBlePop(View view){
		
		// On dismiss the binding label is always refreshed, but the connection state is re-read
		// only if the popup's isConnect is set.
		devicepopwindow=new DeviceConnetPopupWindow(SteppedActivity.this,1,"2");
		devicepopwindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				ArrayList<BindDevice> bindDeviceList=sqlService.queryDevice(User.getUser().getMember_no(),2);
				if(!GeneralUtils.listIsNull(bindDeviceList))
				{
					not_text.setText("已绑定");
				}else {
					not_text.setText("未绑定");
				}
				if(ConnectionManager.getInstance(getApplicationContext())==null||!devicepopwindow.isConnect)
					return;
				deviceList=ConnectionManager.getInstance(getApplicationContext()).getAllConnectedDevice();
				for(int i=0;i<deviceList.size();i++)
				{
					if(deviceList.get(i).getDeviceType().equals("2"))
					{
						not_text.setText("已绑定");
						stepped_connection_text.setText("已连接");
						stepped_determine_button.setBackgroundResource(R.drawable.button_change);
						stepped_determine_button.setEnabled(true);
						result=3;
						break;
					}
				}
			}
		});
		devicepopwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				// A refused Bluetooth request does nothing, and the user stays on this screen.
				if(resultCode==RESULT_CANCELED){
				}else{
					
					if(resultCode==Activity.RESULT_OK){//表示用户允许打开蓝牙
						showBlePop(stepped_matching_layout);
					}
				}
				break;

			default:
				break;
		}
	}
	
	/**
	 * Message 3 repeats the connected-device check from onCreate and sets the same labels, button
	 * and result.
	 */
	Handler mHandler=new Handler()
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				if(ConnectionManager.getInstance(getApplicationContext())==null)
					return;
				deviceList=ConnectionManager.getInstance(getApplicationContext()).getAllConnectedDevice();
				for(int i=0;i<deviceList.size();i++)
				{
					if(deviceList.get(i).getDeviceType().equals("2"))
					{
						not_text.setText("已绑定");
						stepped_connection_text.setText("已连接");
						stepped_determine_button.setBackgroundResource(R.drawable.button_change);
						stepped_determine_button.setEnabled(true);
						result=3;
						break;
					}
				}
				break;

			default:
				break;
			}
		}
	};
	
}
