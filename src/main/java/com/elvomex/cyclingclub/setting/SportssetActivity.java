/*
 * Shows and edits the rider's sports settings: a distance target, a time target, a GPS switch and
 * links to the sensor and bike setup screens. onCreate binds the views, reads saved values from
 * the application's shared preferences and marks which Bluetooth sensors are connected. onResume
 * then syncs the GPS checkbox with the real provider state. Each target can show as read-only text
 * or as editable fields, and every click handled by mOnClickListener first folds both back to
 * read-only, which writes the current edits to preferences. onPause saves them again, so the
 * targets are kept whichever way the screen is left, and onActivityResult refreshes the sensor
 * labels after a sensor screen returns.
 */
package com.elvomex.cyclingclub.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.smartdeviceble.ble.ConnectionManager;
import com.elvomex.smartdeviceble.ble.SmartDevice;

import java.util.ArrayList;

/**
 * 运动设置
 */
public class SportssetActivity extends Activity {
	/** 直接修改文本 */
	private TextView time_text;
	/** 直接修改文本 */
	private TextView km_text;
	/** 直接编辑输入框 */
	private EditText range_edit;
	/** 直接编辑输入框 */
	private EditText time_edit;
	/** GPS 开关 */
	private CheckBox sport_check;
	/** 返回按钮 */
	private Button nav_back_btn;
	/**
	 * The tran, tire and Stepped rows open their setup screens and are enabled only for sport type
	 * "3"; timeRl holds the hour and minute fields and is visible only in edit mode.
	 */
	private RelativeLayout tran_layout, tire_layout, Stepped_layout, rate_layout,timeRl;
	/**
	 * has_text and stepped_not are set to "已连接" when a connected device of type "1" or "2" is
	 * found; editkm_text is visible only in edit mode.
	 */
	private TextView tran_text, tire_text, Stepped_text, has_text, rate_text,editkm_text,edittime_text;
	/** 传感器连接状态 */
	private TextView stepped_not;
	/** 标题 */
	private TextView register_text;
	/** 已连接的蓝牙设备 */
	private ArrayList<SmartDevice> deviceList = new ArrayList<SmartDevice>();
	/**
	 * Icons beside the read-only targets; tapping either one opens edit mode with values reloaded
	 * from preferences.
	 */
	private ImageView ico_white_img, ico1_white_img;
	private RelativeLayout cycling_layout;
	private RelativeLayout sportRl;
	private String TYPE;
	/**
	 * Read once in onCreate; only "3" enables the tran, tire and Stepped rows and allows
	 * SteppedActivity to open.
	 */
	private String sport_type;
	/**
	 * Edit fields for the time target; onPause combines them into a single minute count stored
	 * under movement_time.
	 */
	private EditText hourEdit,minutesEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sports_set_layout);
		timeRl=(RelativeLayout) findViewById(R.id.timeRl);
		hourEdit=(EditText) findViewById(R.id.hourEdit);
		minutesEdit=(EditText) findViewById(R.id.minutesEdit);
		minutesEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Caps minutes at 59, e.g. "75" becomes "59"; the setText call re-enters
			// afterTextChanged, but "59" is not above 59, so the recursion stops there.
			@Override
			public void afterTextChanged(Editable s) {
				// 分钟最大为 59
				if(!GeneralUtils.isNull(minutesEdit.getText().toString())&&Integer.parseInt(minutesEdit.getText().toString())>59){
					minutesEdit.setText("59");
				}
			}
			
		});
		register_text = (TextView) findViewById(R.id.register_text);
		register_text.setText("运动设置");
		sport_check = (CheckBox) findViewById(R.id.sport_check);
		nav_back_btn = (Button) findViewById(R.id.nav_back_btn);
		Stepped_layout = (RelativeLayout) findViewById(R.id.Stepped_layout);
		Stepped_layout.setOnClickListener(new mOnClickListener());

		rate_layout = (RelativeLayout) findViewById(R.id.rate_layout);
		has_text = (TextView) findViewById(R.id.has_text);
		rate_text = (TextView) findViewById(R.id.rate_text);
		stepped_not = (TextView) findViewById(R.id.stepped_not);
		tran_text = (TextView) findViewById(R.id.tran_text);
		tire_text = (TextView) findViewById(R.id.tire_text);
		Stepped_text = (TextView) findViewById(R.id.Stepped_text);

		tran_layout = (RelativeLayout) findViewById(R.id.tran_layout);
		tire_layout = (RelativeLayout) findViewById(R.id.tire_layout);
		sportRl=(RelativeLayout) findViewById(R.id.sportRl);
		sportRl.setOnClickListener(new mOnClickListener());
		tire_layout.setOnClickListener(new mOnClickListener());
		tran_layout.setOnClickListener(new mOnClickListener());
		
		nav_back_btn.setOnClickListener(new mOnClickListener());

		rate_layout.setOnClickListener(new mOnClickListener());
		editkm_text=(TextView) findViewById(R.id.editkm_text);
		edittime_text=(TextView) findViewById(R.id.edittime_text);
		km_text = (TextView) findViewById(R.id.km_text);
		time_text = (TextView) findViewById(R.id.time_text);
		range_edit = (EditText) findViewById(R.id.range_edit);
		time_edit = (EditText) findViewById(R.id.time_edit);
		ico_white_img = (ImageView) findViewById(R.id.ico_white_img);
		ico1_white_img = (ImageView) findViewById(R.id.ico1_white_img);
		editkm_text.setOnClickListener(new mOnClickListener());
		edittime_text.setOnClickListener(new mOnClickListener());
		km_text.setOnClickListener(new mOnClickListener());
		time_text.setOnClickListener(new mOnClickListener());
		range_edit.setOnClickListener(new mOnClickListener());
		time_edit.setOnClickListener(new mOnClickListener());
		ico_white_img.setOnClickListener(new mOnClickListener());
		ico1_white_img.setOnClickListener(new mOnClickListener());
		// sport_type defaults to "3"; any other value grays out the tran, tire and Stepped rows
		// and disables their clicks.
		sport_type = CyclingClubApplication.getInstance().sp.getString(
				"sport_type", "3");
		if (sport_type.equals("3")) {

			Stepped_layout.setEnabled(true);
			tran_layout.setEnabled(true);
			tire_layout.setEnabled(true);
			tran_text.setTextColor(getResources().getColor(R.color.white));
			tire_text.setTextColor(getResources().getColor(R.color.white));
			Stepped_text.setTextColor(getResources().getColor(R.color.white));
		} else {
			tran_layout.setEnabled(false);
			tire_layout.setEnabled(false);
			Stepped_layout.setEnabled(false);
			tran_text.setTextColor(getResources().getColor(R.color.gray));
			tire_text.setTextColor(getResources().getColor(R.color.gray));
			Stepped_text.setTextColor(getResources().getColor(R.color.gray));
		}

		// A null ConnectionManager is treated as no Bluetooth LE support: the Stepped row and the
		// rate row are disabled, overriding the enabled state set above for sport type "3".
		if (ConnectionManager.getInstance(getApplicationContext()) == null) {
			Stepped_text.setTextColor(getResources().getColor(R.color.gray));
			rate_text.setTextColor(getResources().getColor(R.color.gray));
			Stepped_layout.setEnabled(false);
			rate_layout.setEnabled(false);
		} else {

			// Checks every connected device: type "1" marks has_text and type "2" marks
			// stepped_not. The labels are only ever set, never reset, so if no device is found the
			// layout's default text stays.
			deviceList = ConnectionManager.getInstance(getApplicationContext())
					.getAllConnectedDevice();
			for (int i = 0; i < deviceList.size(); i++) {
				if (deviceList.get(i).getDeviceType().equals("1")) {
					has_text.setText("已连接");
				}
				if (deviceList.get(i).getDeviceType().equals("2")) {
					stepped_not.setText("已连接");
				}
			}
		}
		km_text.setText(CyclingClubApplication.getInstance().sp.getString(
				"Pour_mileage", "0") + " km");
		// movement_time holds the time target in minutes and is split into zero-padded hours and
		// minutes, e.g. 75 gives 75/60=1 → "01" and 75%60=15 → "15", shown as "01:15".
		int time=CyclingClubApplication.getInstance().sp.getInt(
				"movement_time", 0);
		String hour;
		if(time/60<10){
              hour="0"+time/60;
		}else{
			hour=time/60+"";
		}
		String minutes;
		if(time% 60<10){
			minutes="0"+time% 60;
		}else{
			minutes=time% 60+"";
		}
		time_text.setText(hour+ ":"+minutes );
		hourEdit.setText(hour);
		minutesEdit.setText(minutes);
		range_edit.setText(CyclingClubApplication.getInstance().sp.getString(
				"Pour_mileage", "0"));
		// On gaining focus a value of 0 is cleared so typing starts fresh; on losing focus an
		// empty field is set back to "0".
		range_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					if (Integer.parseInt(range_edit.getText().toString())==0){
						range_edit.setText("");
					}
				}else{
					if(GeneralUtils.isNull(range_edit.getText().toString()))
						range_edit.setText("0");
				}
				
				
			}
		});
		// Same pattern for hours: cleared on focus when 0; on losing focus an empty field becomes
		// "00" and a single digit is padded, e.g. "5" → "05".
		hourEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String string=hourEdit.getText().toString();
				if(hasFocus){
					if (Integer.parseInt(string)==0){
						hourEdit.setText("");
					}
				}else{
					if(GeneralUtils.isNull(string))
						hourEdit.setText("00");
					else{
						if (string.length()<2) {
							hourEdit.setText(Integer.parseInt(string)<10?"0"+string:string);
						}
					}
					
					
				}
			}
		});
		// Mirrors the hour handling for minutes; the watcher's 59 cap has already been applied to
		// the text read here.
		minutesEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String string=minutesEdit.getText().toString();
				Log.e("", "string====minutesEdit======="+string);
				if(hasFocus){
					if (Integer.parseInt(string)==0){
						minutesEdit.setText("");
					}
				}else{
					if(GeneralUtils.isNull(string))
						minutesEdit.setText("00");
					else {
						if (string.length()<2) {
							minutesEdit.setText(Integer.parseInt(string)<10?"0"+string:string);
						}
					}
				
				}
				
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is removed before setChecked so that syncing the box to the real GPS state
		// does not fire mOnCheckedChangeListener and open the settings screen; it is attached
		// again afterward.
		sport_check.setOnCheckedChangeListener(null);

		// TYPE records the result: "1" when the GPS provider is enabled, "2" when it is not.
		if (isOPen(SportssetActivity.this)) {
			sport_check.setChecked(true);
			TYPE = "1";
		} else {
			sport_check.setChecked(false);
			TYPE = "2";
		}
		sport_check
				.setOnCheckedChangeListener(new mOnCheckedChangeListener());
	}

	/**
	 * Saves the targets whenever the screen is left: the distance, with any "km" removed, goes
	 * under Pour_mileage, and time_edit's value, with "h" removed, goes under Pour_time.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (!GeneralUtils.isNull(range_edit.getText().toString())) {
			String km = range_edit.getText().toString().replace("km", "")
					.trim();
			CyclingClubApplication.getInstance().sp.edit()
					.putString("Pour_mileage", km).commit();
		}
		if (!GeneralUtils.isNull(time_edit.getText().toString())) {
			String h = time_edit.getText().toString().replace("h", "").trim();
			CyclingClubApplication.getInstance().sp.edit()
					.putString("Pour_time", h).commit();
		}
		
		// An empty field counts as 0; e.g. "01" and "15" give 1*60+15=75 minutes, the same value
		// onCreate splits back into "01:15".
		int hourCache=Integer.parseInt(GeneralUtils.isNull(hourEdit.getText().toString())?"0":hourEdit.getText().toString());
		int minutesCache=Integer.parseInt(GeneralUtils.isNull(minutesEdit.getText().toString())?"0":minutesEdit.getText().toString());
		int timeCache=hourCache*60+minutesCache;
		CyclingClubApplication.getInstance().sp.edit()
		.putInt("movement_time", timeCache).commit();
	}

	/**
	 * true shows the editable distance and time fields and hides the read-only text and icons.
	 * false does the reverse, refreshes the read-only text from the fields and saves the distance
	 * and time_edit. movement_time is written only in onPause, not here.
	 */
	private void setTimeTarget(boolean flag) {
		if (flag) {
			timeRl.setVisibility(View.VISIBLE);
			editkm_text.setVisibility(View.VISIBLE);
			range_edit.setVisibility(View.VISIBLE);
			km_text.setVisibility(View.GONE);
			time_text.setVisibility(View.GONE);
			ico_white_img.setVisibility(View.GONE);
			ico1_white_img.setVisibility(View.GONE);
		} else {
			timeRl.setVisibility(View.GONE);
			editkm_text.setVisibility(View.GONE);
			range_edit.setVisibility(View.GONE);
			km_text.setVisibility(View.VISIBLE);
			time_text.setVisibility(View.VISIBLE);
			ico_white_img.setVisibility(View.VISIBLE);
			ico1_white_img.setVisibility(View.VISIBLE);
			
			// By operator precedence the " km" suffix belongs to the non-empty branch, so an empty
			// field shows just "0".
			km_text.setText(StringUtil.isNull(range_edit.getText().toString())?"0":range_edit.getText().toString() + " km");
			String time_houe; 
			if (StringUtil.isNull(hourEdit.getText().toString())) {
				time_houe="00";
			}else{
				time_houe=hourEdit.getText().toString();
			} 
			String time_minutes;
			if (StringUtil.isNull(minutesEdit.getText().toString())) {
				time_minutes="00";
			}else{
				time_minutes=minutesEdit.getText().toString();
			} 
			// Hours and minutes are shown exactly as typed, with no padding.
			time_text.setText(time_houe + ":" + time_minutes );
			if (!GeneralUtils.isNull(range_edit.getText().toString())) {
				String km = range_edit.getText().toString().replace("km", "")
						.trim();
				CyclingClubApplication.getInstance().sp.edit()
						.putString("Pour_mileage", km).commit();
			}
			if (!GeneralUtils.isNull(time_edit.getText().toString())) {
				String h = time_edit.getText().toString().replace("h", "")
						.trim();
				CyclingClubApplication.getInstance().sp.edit()
						.putString("Pour_time", h).commit();
			}
		}
	}

	/**
	 * Toggles the same views as setTimeTarget. The false branch differs only in padding hours and
	 * minutes whose numeric value is below 10, e.g. "7" → "07".
	 */
	private void setDisTarget(boolean flag) {
		if (flag) {
			timeRl.setVisibility(View.VISIBLE);
			editkm_text.setVisibility(View.VISIBLE);
			range_edit.setVisibility(View.VISIBLE);
			km_text.setVisibility(View.GONE);
			time_text.setVisibility(View.GONE);
			ico_white_img.setVisibility(View.GONE);
			ico1_white_img.setVisibility(View.GONE);
		} else {
			timeRl.setVisibility(View.GONE);
			editkm_text.setVisibility(View.GONE);
			range_edit.setVisibility(View.GONE);
			km_text.setVisibility(View.VISIBLE);
			time_text.setVisibility(View.VISIBLE);
			ico_white_img.setVisibility(View.VISIBLE);
			ico1_white_img.setVisibility(View.VISIBLE);
			time_text.setVisibility(View.VISIBLE);
			ico_white_img.setVisibility(View.VISIBLE);
			ico1_white_img.setVisibility(View.VISIBLE);
			km_text.setText(StringUtil.isNull(range_edit.getText().toString())?"0":range_edit.getText().toString() + " km");
			String time_houe;
			if (StringUtil.isNull(hourEdit.getText().toString())) {
				time_houe="00";
			}else{
				time_houe=Integer.parseInt(hourEdit.getText().toString())<10?"0"+hourEdit.getText().toString():hourEdit.getText().toString();
			}
			String time_minutes;
			if (StringUtil.isNull(minutesEdit.getText().toString())) {
				time_minutes="00";
			}else{
				time_minutes=Integer.parseInt(minutesEdit.getText().toString())<10?"0"+minutesEdit.getText().toString():minutesEdit.getText().toString(); 
			} 
			// onClick calls setTimeTarget(false) right after this, so its unpadded time text is
			// what finally shows.
			time_text.setText(time_houe + ":" +time_minutes);
			if (!GeneralUtils.isNull(range_edit.getText().toString())) {
				String km = range_edit.getText().toString().replace("km", "")
						.trim();
				CyclingClubApplication.getInstance().sp.edit()
						.putString("Pour_mileage", km).commit();
			}
			if (!GeneralUtils.isNull(time_edit.getText().toString())) {
				String h = time_edit.getText().toString().replace("h", "")
						.trim();
				CyclingClubApplication.getInstance().sp.edit()
						.putString("Pour_time", h).commit();
			}
		}
	}

	/**
	 * Shared by every clickable view: it first collapses both targets to read-only, saving any
	 * edits, then acts on the view id. editkm_text, edittime_text, range_edit and time_edit have
	 * no case, so clicking them only collapses the targets.
	 */
	private class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			setDisTarget(false);
			setTimeTarget(false);
			switch (v.getId()) {
			case R.id.time_text:
				setTimeTarget(true);
				break;
			case R.id.nav_back_btn:
				SportssetActivity.this.finish();
				break;
			case R.id.km_text:
				setDisTarget(true);
				break;

			// Like the km_text and time_text cases, but also reloads range_edit and time_edit from
			// preferences, using "10" and "2" when nothing is saved.
			case R.id.ico_white_img:
				timeRl.setVisibility(View.VISIBLE);
				editkm_text.setVisibility(View.VISIBLE);
				range_edit.setVisibility(View.VISIBLE);
				km_text.setVisibility(View.GONE);

				time_text.setVisibility(View.GONE);
				ico_white_img.setVisibility(View.GONE);
				ico1_white_img.setVisibility(View.GONE);
				range_edit.setText(CyclingClubApplication.getInstance().sp
						.getString("Pour_mileage", "10"));
				time_edit.setText(CyclingClubApplication.getInstance().sp
						.getString("Pour_time", "2"));
				break;
			// Same handling as ico_white_img.
			case R.id.ico1_white_img:
				timeRl.setVisibility(View.VISIBLE);
				editkm_text.setVisibility(View.VISIBLE);
				range_edit.setVisibility(View.VISIBLE);
				km_text.setVisibility(View.GONE);

				time_text.setVisibility(View.GONE);
				ico_white_img.setVisibility(View.GONE);
				ico1_white_img.setVisibility(View.GONE);
				range_edit.setText(CyclingClubApplication.getInstance().sp
						.getString("Pour_mileage", "10"));
				time_edit.setText(CyclingClubApplication.getInstance().sp
						.getString("Pour_time", "2"));
				break;
			case R.id.tran_layout:
				Intent intent = new Intent(SportssetActivity.this,
						TranActivity.class);
				startActivity(intent);
				break;
			case R.id.tire_layout:
				Intent tire = new Intent(SportssetActivity.this,
						TireActivity.class);
				startActivity(tire);
				break;
			// Opens SteppedActivity with request code 2 only when Bluetooth LE is available and
			// the sport type is "3"; otherwise a toast says the cadence sensor cannot be linked
			// while running is selected.
			case R.id.Stepped_layout:
				if (ConnectionManager.getInstance(getApplicationContext()) != null) {
					if (sport_type.equals("3")) {
						Intent Stepped = new Intent(SportssetActivity.this,
								SteppedActivity.class);

						startActivityForResult(Stepped, 2);
					} else {
						ToastUtils.showTextToast(SportssetActivity.this, "您选择的是跑步，不能链接踏频感应器！");
					}
				} else {
					Toast.makeText(SportssetActivity.this, "系统版本过低或者该设备不支持4.0蓝牙",
							Toast.LENGTH_SHORT).show();
				}

				break;
			// Opens HeartActivity with request code 3 when a ConnectionManager exists; otherwise
			// the same Bluetooth toast as the Stepped row is shown.
			case R.id.rate_layout:
				if (ConnectionManager.getInstance(getApplicationContext()) != null) {
					Intent rate = new Intent(SportssetActivity.this,
							HeartActivity.class);
					startActivityForResult(rate, 3);
				} else {
					Toast.makeText(SportssetActivity.this, "系统版本过低或者该设备不支持4.0蓝牙",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * GPS 开关监听，打开位置设置
	 */
	private class mOnCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton checkedView,
				boolean isChecked) {
			// Any toggle opens the location settings instead of changing GPS directly; onResume
			// re-syncs the box with the real state when the user comes back.
			// FLAG_ACTIVITY_NEW_TASK is set because the intent is started from the base context,
			// not from the activity.
			Intent gpsIntent = new Intent();
			gpsIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
			gpsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				getBaseContext().startActivity(gpsIntent);
			} catch (ActivityNotFoundException ex) {
				// Location settings not found: show the general settings
				gpsIntent.setAction(Settings.ACTION_SETTINGS);
				// If the general settings screen cannot be opened either, the exception is
				// swallowed and nothing happens.
				try {
					getBaseContext().startActivity(gpsIntent);
				} catch (Exception e) {
				}

			}
		}
	}

	/**
	 * Gps 是否开启
	 */
	private boolean isOPen(final Context mContext) {
		// Only the GPS provider is checked, so network-based location alone does not count as on.
		LocationManager locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		// 通过GPS卫星定位
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return gps;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, not requestCode, so which label is refreshed depends on what
		// the child screen returns. Result 2 rescans for type "1" devices and updates has_text;
		// result 3 rescans for type "2" devices and updates stepped_not.
		switch (resultCode) {
		case 2:
			if (ConnectionManager.getInstance(getApplicationContext()) != null) {
				deviceList = ConnectionManager.getInstance(
						getApplicationContext()).getAllConnectedDevice();
				for (int i = 0; i < deviceList.size(); i++) {
					if (deviceList.get(i).getDeviceType().equals("1")) {
						has_text.setText("已连接");
					}
				}
			}

			break;

		case 3:
			if (ConnectionManager.getInstance(getApplicationContext()) != null) {
				deviceList = ConnectionManager.getInstance(
						getApplicationContext()).getAllConnectedDevice();
				for (int i = 0; i < deviceList.size(); i++) {
					if (deviceList.get(i).getDeviceType().equals("2")) {
						stepped_not.setText("已连接");
					}
				}
			}

			break;

		default:
			break;
		}
	}

}
