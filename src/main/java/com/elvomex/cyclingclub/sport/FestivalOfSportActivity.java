/*
 * Runs the riding/running home screen. The user picks riding ("3") or running ("2"), stored under
 * "sport_type" in the application's shared preferences, and four bottom tiles show metrics chosen
 * through the application-wide menuMap, refreshed every 200 ms from SummarizingActivity.values.
 * GPS strength comes from satellite counts, and the heart and bike sensor icons come from an
 * onResume BLE scan and from connection broadcasts. Starting stores count = 1, broadcasts a come.*
 * intent and, 2.5 s later, "startSport"; stopping stores count = 2. Listeners are paired with the
 * lifecycle: GPS in onCreateView/onDestroyView, receiver and scan in onResume/onPause, map
 * location in activate/deactivate.
 */
package com.elvomex.cyclingclub.sport;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.teltetra.common.utils.MathUtils;
import com.teltetra.common.utils.ToastUtils;
import com.elvomex.cyclingclub.BaseFragment;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.activity.active.GoalActivity;
import com.elvomex.cyclingclub.bean.BindDevice;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.exchange.SmartShoesDefaultProgressModel;
import com.elvomex.cyclingclub.service.PedometerService;
import com.elvomex.cyclingclub.setting.SportssetActivity;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cyclingclub.view.base.ButtonPopupWindow1;
import com.elvomex.cylingclub.model.User;
import com.elvomex.smartdeviceble.ble.ConnectionManager;
import com.elvomex.smartdeviceble.ble.Constants;
import com.elvomex.smartdeviceble.ble.SmartDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 骑行首页
 * 
 */
public class FestivalOfSportActivity extends BaseFragment implements
		LocationSource, AMapLocationListener {
	/**
	 * Log tag used by getPosition when a one-shot fix succeeds.
	 */
	private String TAG = FestivalOfSportActivity.class.getName();

	/**
	 * The icons come in visible/hidden pairs: rate_img shows when the heart sensor is connected
	 * and rate_img2 when it is not; ride_img and ride_img2 do the same for the bike sensor; riding
	 * shows qixing2 and paobu_btn2, running shows qixing1 and paobu_btn1.
	 */
	private ImageView rate_img, rate_img2, ride_img, ride_img2, leibie_img,
			paobu_btn1, paobu_btn2, qixing1, qixing2; // 跑步、骑行入口
	public static double Altitude; // 高度值
	private Button play_check, muBiao; // 骑行按钮运动、暂停
	private TextView begin_text, pause_text, gps_text, register_text, // 暂停文字显示
			riding_text, running_text; // 骑行、跑步文字显示
	private CheckBox pause_check; // 暂停切换 控件
	private Button stop_btn; // 暂停后结束运动按钮
	private RelativeLayout set_rl, set_rl1; // 设置 骑行、跑步 切换
	private String sport_type; // 骑行和跑步类型
	private FragmentManager fm; // fragment 管理者
	private RelativeLayout stop_rl, root; // 底部布局
	 
	private ButtonPopupWindow1 btnPopupWindow1; // 底部弹出窗口
	private TextView speedText;

	/**
	 * Progress dialog shared by showLoadDiagle and dismissLoadDiagle; it is replaced with a new
	 * instance whenever none is showing.
	 */
	public SmartShoesDefaultProgressModel loadDiagle;
	/**
	 * A new receiver is created and registered on every onResume and unregistered in onPause.
	 */
	private BLEBroadcastReceiver mReceiver;
	/**
	 * True only after onResume has started an LE scan, so onPause stops only a scan this fragment
	 * started.
	 */
	private boolean isStartScanBle = false;
	/**
	 * Both flags are recomputed in onResume from the connected devices (type "1" heart, "2" bike),
	 * set by the scan callback when it connects a bound device, and flipped by connect/disconnect
	 * broadcasts; they drive the icons and stopping the scan, and isConnectRunt also lets riding
	 * start without GPS.
	 */
	private boolean isConnectHeart = false;
	private boolean isConnectRunt = false;
	private SQLService sqlService;
	/**
	 * Bound to the looper of the thread that creates the fragment; it runs resh repeatedly.
	 */
	protected final Handler mHandler = new Handler();
	// 根据map的值的大小来处理内容
	Map<Integer, Integer> menuMap = CyclingClubApplication.getInstance().menu1;
	/**
	 * items, items_text and items_num_text are parallel arrays indexed by tile position 0-3;
	 * menuMap maps each tile position to a metric index into names, names01 and
	 * SummarizingActivity.values, and because the map belongs to the application instance, tile
	 * choices outlive this fragment.
	 */
	private LinearLayout[] items;
	private TextView[] items_text;
	private TextView[] items_num_text;
	private ImageView add_img;

	// 底部菜单刷新显示
	Runnable resh = new Runnable() {

		// Rewrites every tile's label and value from menuMap and then reposts itself after 200 ms,
		// so tiles follow SummarizingActivity.values until onDestroyView removes the callback.
		@Override
		public void run() {
			for (Map.Entry<Integer, Integer> entry : menuMap.entrySet()) {

				entry.getKey();
				int j = entry.getKey();
				int i = entry.getValue();
				items_text[j].setText(names[i]);
				items_num_text[j].setText(SummarizingActivity.values[i]);

			}
			mHandler.postDelayed(resh, 200);
		}
	};

	/**
	 * Read from the "goalType" preference in onResume; 1 puts the mileage target label at metric
	 * index 9, 2 puts the time target label there, and any other value leaves index 9 as it was.
	 */
	private int goalType;
	private long starttime;
	private double geoLat;
	private double geoLng;

	/**
	 * Every callback is empty; the object only holds the GPS update request made in onCreateView,
	 * which onDestroyView cancels with removeUpdates(ll).
	 */
	LocationListener ll = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {

		}
	};
	/**
	 * Non-null only between activate and deactivate.
	 */
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Map callback handed to activate; successful AMap fixes are forwarded to it to draw the
	 * location dot.
	 */
	private OnLocationChangedListener mListener;
	private LocationManager locationManager;
	/**
	 * Localized labels loaded in onCreateView; the plain ones feed names01 (popup grid) and the
	 * ones ending in 1 feed names (tiles).
	 */
	private String cadence;
	private String peisu;
	private String distance;
	private String speed;
	private String calorie;
	private String avgSpeed;
	private String maxSpeed;
	private String altitude1;
	private String elevation;
	private String targetTime;
	private String heartRate;
	private String gearRatio;
	private String targetMileage;

	private String gpsNotOpen;
	private String openGpsOrConnectDevice;

	private String sportNow;
	private String cadence1;
	private String peisu1;
	private String distance1;
	private String speed1;
	private String calorie1;
	private String avgSpeed1;
	private String maxSpeed1;
	private String altitude11;
	private String elevation1;
	private String heartRate1;
	private String targetMileage1;
	private String whenLong;
	private String versionLowOrNotSupportBluetooth;
	/**
	 * Labels for 0 satellites, 1-3, 4-6 and 7 or more, chosen by getGpsState.
	 */
	private String gpsState0;
	private String gpsState1;
	private String gpsState2;
	private String gpsState3;
	private String startRiding;
	private String startRunning;
	private String loading;

	/**
	 * On each satellite-status event it counts the satellites the system reports and picks a
	 * label; any other GPS event (started, stopped, first fix) resets the label to gpsState0.
	 */
	final private GpsStatus.Listener statusListener = new GpsStatus.Listener() {
		public void onGpsStatusChanged(int event) {
			if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
				// 获取当前状态
				GpsStatus gpsStatus = locationManager.getGpsStatus(null);
				int maxSatellites = gpsStatus.getMaxSatellites();
				Iterator<GpsSatellite> iters = gpsStatus.getSatellites()
						.iterator();
				int count = 0;
				while (iters.hasNext() && count <= maxSatellites) {
					GpsSatellite s = iters.next();
					count++;

				}
				// Example: seven listed satellites give count 7, which getGpsState shows as
				// gpsState3.
				getGpsState(count);

			} else {
				getGpsState(0);
			}
		}

	};
	private String type = "1";
	/**
	 * Snapshot taken once in activate from the AMap proxy and read by onStatusChanged through
	 * updateGpsStatus.
	 */
	private GpsStatus gpsStatus2 = null;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Both arrays hold 14 metric labels in one fixed order shared with the pngs icons in
	 * showPopupWindow and with SummarizingActivity.values, because all three are indexed by the
	 * same metric number; names labels the tiles, names01 the popup grid.
	 */
	String[] names;
	String[] names01;

	/**
	 * Loads the label strings, builds the metric arrays, starts GPS updates and the status
	 * listener, binds views and click handlers, restores the start/stop state and sport-type icons
	 * from preferences, then builds the tiles and starts resh.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("onCreateView()", "111");
		View v = inflater.inflate(R.layout.festival_of_sport, null);

		gpsState0 = getResources().getString(R.string.gpsState0);
		gpsState1 = getResources().getString(R.string.gpsState1);
		gpsState2 = getResources().getString(R.string.gpsState2);
		gpsState3 = getResources().getString(R.string.gpsState3);

		startRiding = getResources().getString(R.string.startRiding);
		startRunning = getResources().getString(R.string.startRunning);

		distance = getResources().getString(R.string.distance);
		whenLong = getResources().getString(R.string.whenLong);
		speed = getResources().getString(R.string.speed);
		calorie = getResources().getString(R.string.calorie);
		peisu = getResources().getString(R.string.peisu);
		avgSpeed = getResources().getString(R.string.avgSpeed);
		maxSpeed = getResources().getString(R.string.maxSpeed);
		altitude1 = getResources().getString(R.string.altitude1);
		elevation = getResources().getString(R.string.elevation);
		targetTime = getResources().getString(R.string.targetTime);
		heartRate = getResources().getString(R.string.heartRate);
		gearRatio = getResources().getString(R.string.gearRatio);
		cadence = getResources().getString(R.string.cadence);

		distance1 = getResources().getString(R.string.distance1);
		speed1 = getResources().getString(R.string.speed1);
		calorie1 = getResources().getString(R.string.calorie1);
		peisu1 = getResources().getString(R.string.peisu1);
		avgSpeed1 = getResources().getString(R.string.avgSpeed1);
		maxSpeed1 = getResources().getString(R.string.maxSpeed1);
		altitude11 = getResources().getString(R.string.altitude11);
		elevation1 = getResources().getString(R.string.elevation1);
		heartRate1 = getResources().getString(R.string.heartRate1);
		cadence1 = getResources().getString(R.string.cadence1);
		targetMileage = getResources().getString(R.string.targetMileage);
		targetMileage1 = getResources().getString(R.string.targetMileage1);
		gpsNotOpen = getResources().getString(R.string.gpsNotOpen);
		openGpsOrConnectDevice = getResources().getString(
				R.string.openGpsOrConnectDevice);
		versionLowOrNotSupportBluetooth = getResources().getString(
				R.string.versionLowOrNotSupportBluetooth);
		sportNow = getResources().getString(R.string.sportNow);
		loading = getResources().getString(R.string.loading);

		// Index 9 starts as the time target and is swapped by goalType; indices 12 and 13 come
		// last so running can drop them in showPopupWindow by shortening the length.
		names01 = new String[] { distance, whenLong, speed, calorie, peisu,
				avgSpeed, maxSpeed, altitude1, elevation, targetTime, heartRate,
				"坡度", gearRatio, cadence };

		names = new String[] { distance1, whenLong, speed1, calorie1, peisu1,
				avgSpeed1, maxSpeed1, altitude11, elevation1, targetTime,
				heartRate1, "坡度", gearRatio, cadence1 };

		// Stored in a field because onDestroyView uses the same manager to remove ll and
		// statusListener; updates come at most every 5000 ms or 1 m.
		locationManager = (LocationManager) this.getActivity()
				.getSystemService(Context.LOCATION_SERVICE);

		// 位置更新
		locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER,
				// 最小更新间隔
				5000,
				// 最小更新距离
				1, ll);

		// 監聽
		locationManager.addGpsStatusListener(statusListener);

		speedText = (TextView) v.findViewById(R.id.speedText);
		// 根布局
		root = (RelativeLayout) v.findViewById(R.id.root);
		// 头部
		paobu_btn1 = (ImageView) v.findViewById(R.id.paobu_btn1);
		paobu_btn2 = (ImageView) v.findViewById(R.id.paobu_btn2);
		qixing1 = (ImageView) v.findViewById(R.id.qixing1);
		qixing2 = (ImageView) v.findViewById(R.id.qixing2);
		set_rl = (RelativeLayout) v.findViewById(R.id.set_rl);
		set_rl1 = (RelativeLayout) v.findViewById(R.id.set_rl1);
		set_rl.setOnClickListener(new mOnClickListener());
		set_rl1.setOnClickListener(new mOnClickListener());
		v.findViewById(R.id.nav_set_btn).setOnClickListener(new mOnClickListener());
		// 目标
		muBiao = (Button) v.findViewById(R.id.muBiao_btn);
		muBiao.setOnClickListener(new mOnClickListener());
		// 运动
		begin_text = (TextView) v.findViewById(R.id.begin_text);
		// 暂停
		pause_text = (TextView) v.findViewById(R.id.pause_text);
		pause_check = (CheckBox) v.findViewById(R.id.pause_check);
		pause_check.setOnCheckedChangeListener(new mOnCheckedChangeListener());
		// 停止
		stop_btn = (Button) v.findViewById(R.id.stop_btn);
		stop_btn.setOnClickListener(new mOnClickListener());
		// 停止运动布局
		stop_rl = (RelativeLayout) v.findViewById(R.id.stop_rl);

		// GPS信号
		gps_text = (TextView) v.findViewById(R.id.gps_text);

		// 底部弹窗
		btnPopupWindow1 = new ButtonPopupWindow1(this.getActivity(),
				new mOnClickListener());

		play_check = (Button) v.findViewById(R.id.play_check);
		play_check.setOnClickListener(new mOnClickListener());
		// 如果保存状态
		// 停止按钮 隐藏
		if (CyclingClubApplication.getInstance().sp.getInt("count", 0) == 1) {
			play_check.setVisibility(View.GONE);
			stop_rl.setVisibility(View.VISIBLE);

		} else if (CyclingClubApplication.getInstance().sp.getInt("count", 0) == 2) {
			play_check.setVisibility(View.VISIBLE);
			stop_rl.setVisibility(View.GONE);
		}
		// 设备连接状态图标
		rate_img = (ImageView) v.findViewById(R.id.rate_img1);
		rate_img2 = (ImageView) v.findViewById(R.id.rate_img2);
		ride_img = (ImageView) v.findViewById(R.id.ride_img1);
		ride_img2 = (ImageView) v.findViewById(R.id.ride_img2);

		// The default "3" means riding; every other stored value is shown as running here.
		sport_type = CyclingClubApplication.getInstance().sp.getString(
				"sport_type", "3");
		if (sport_type.equals("3")) {

			play_check.setText(startRiding);
			qixing1.setVisibility(View.GONE);
			qixing2.setVisibility(View.VISIBLE);
			paobu_btn1.setVisibility(View.GONE);
			paobu_btn2.setVisibility(View.VISIBLE);
		} else {

			play_check.setText(startRunning);
			paobu_btn2.setVisibility(View.GONE);
			paobu_btn1.setVisibility(View.VISIBLE);
			qixing1.setVisibility(View.VISIBLE);
			qixing2.setVisibility(View.GONE);
		}
		// 底部菜单

		initmenu(v);
		// The first pass runs 20 ms later, after initmenu has filled the tile arrays that resh
		// writes to.
		mHandler.postDelayed(resh, 20);
		return v;

	}

	/**
	 * 实现跑步界面和骑行界面的底部菜单
	 * 
	 * @param v
	 */
	private void initmenu(View v) {
		// Each tile's tag holds its position, so the popup opened by a long press knows which tile
		// to change.
		items = new LinearLayout[4];
		int[] id = new int[] { R.id.item, R.id.item1, R.id.item2, R.id.item3 };
		for (int i = 0; i < id.length; i++) {
			items[i] = (LinearLayout) v.findViewById(id[i]);
			items[i].setTag(i);
			items[i].setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					showPopupWindow(arg0);
					// Returning false leaves the long click unconsumed.
					return false;
				}

			});
		}

		initSportMenuView(v);
	}

	/**
	 * 长按触发此窗口
	 * 
	 * @param view
	 */
	protected void showPopupWindow(final View view) {
		// Builds a grid of selectable metrics: riding ("3") lists all 14, running ("2") lists the
		// first 12 and so hides the last two metrics, and any other sport_type gives an empty
		// grid.
		String sport_type = CyclingClubApplication.getInstance().sp
				.getString("sport_type", "3");
		int length = 0;
		final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int[] pngs = { R.drawable.sport_milage, R.drawable.sport_time,
				R.drawable.sport_current_speed, R.drawable.sport_kcal,
				R.drawable.sport_peisu, R.drawable.sport_avgspeed,
				R.drawable.sport_maxspeed, R.drawable.sport_altitude,
				R.drawable.sport_altitudeup, R.drawable.sport_time_countdown,
				R.drawable.sport_heart, R.drawable.podu,
				R.drawable.sport_crank, R.drawable.sport_tapin };
		if (sport_type.equals("3")) {
			length = names.length;
		} else if (sport_type.equals("2")) {

			length = names.length - 2;

		}
		for (int i = 0; i < length; i++) {
			Map<String, Object> attr = new HashMap<String, Object>();
			attr.put("name", names01[i]);
			attr.put("png", pngs[i]);
			list.add(attr);
		}

		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.sports_attrs, null);

		GridView gridView = (GridView) contentView.findViewById(R.id.gridView);
		AttrAdapter adapter = new AttrAdapter(getActivity(), list);
		gridView.setAdapter(adapter);
		// The goal type swaps the index-9 label in both arrays and in the grid entry; list.set(9,
		// …) needs at least ten entries, which the 14- and 12-entry lists both have. Changing
		// names here also changes the tile label on resh's next pass.
		if (goalType == 1) {
			pngs[9] = R.drawable.sport_mileage_countdown;
			names[9] = targetMileage1;
			names01[9] = targetMileage;
			Map<String, Object> attr = new HashMap<String, Object>();
			attr.put("name", names01[9]);
			attr.put("png", pngs[9]);
			list.set(9, attr);
			adapter.notifyDataSetChanged();
		} else if (goalType == 2) {
			pngs[9] = R.drawable.sport_time_countdown;
			names[9] = targetTime;
			names01[9] = targetTime;
			Map<String, Object> attr = new HashMap<String, Object>();
			attr.put("name", names01[9]);
			attr.put("png", pngs[9]);
			list.set(9, attr);
			adapter.notifyDataSetChanged();
		}

		// A focusable popup the width of the screen, opened at the bottom of root; outside touches
		// are enabled and a white background is set.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow
				.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Toast.makeText(getActivity(),
						list.get(arg2).get("name").toString(),
						Toast.LENGTH_SHORT).show();
				// 当前点击按钮的ID 如 items[2]
				Integer tag = (Integer) view.getTag();

				// If the chosen metric is already on another tile, that tile takes this tile's
				// current metric. Example: {0:0, 1:1, 2:2, 3:5}, long-press tile 0 and pick metric
				// 2: tile 2 gets metric 0, then tile 0 gets metric 2. If the metric is on this
				// same tile, the same value is written back.
				for (Map.Entry<Integer, Integer> entry : menuMap.entrySet()) {
					if (entry.getValue().equals(arg2)) {

						// 所选属性已显示在其他部件上，与当前部件交换
						Log.d("11111111111", "2222222222");
						menuMap.put(entry.getKey(), menuMap.get(tag));
						items_text[entry.getKey()].setText(names[menuMap
								.get(tag)]);
						items_num_text[entry.getKey()]
								.setText(SummarizingActivity.values[menuMap.get(tag)]);
						break;
					}

				}
				// The grid position equals the metric index because the list was built in index
				// order starting at 0.
				menuMap.put(tag, arg2);
				items_text[tag].setText(names[arg2]);
				items_num_text[tag].setText(SummarizingActivity.values[arg2]);

				popupWindow.dismiss();
			}
		});
	}

	/**
	 * The view ids are bound by position only; what each tile shows comes entirely from menuMap,
	 * so an id name does not fix its metric.
	 */
	private void initSportMenuView(View v) {
		items_text = new TextView[4];
		items_num_text = new TextView[4];

		items_text[0] = (TextView) v.findViewById(R.id.time_text);
		items_num_text[0] = (TextView) v.findViewById(R.id.time);

		items_text[1] = (TextView) v.findViewById(R.id.kCal_text);
		items_num_text[1] = (TextView) v.findViewById(R.id.kCal);

		items_text[2] = (TextView) v.findViewById(R.id.juLi_text);
		items_num_text[2] = (TextView) v.findViewById(R.id.juLi);

		items_text[3] = (TextView) v.findViewById(R.id.avgSpeed_text);
		items_num_text[3] = (TextView) v.findViewById(R.id.avgSpeed);

		// Fills the tiles once immediately so they are not blank before resh first runs.
		for (Map.Entry<Integer, Integer> entry : menuMap.entrySet()) {

			int j = entry.getKey();
			int i = entry.getValue();
			items_text[j].setText(names[i]);
			items_num_text[j].setText(SummarizingActivity.values[i]);

		}
	}

	private AMap aMap;

	/**
	 * 在地图上显示点
	 */
	private void getLatLng() {

		// Prefers the service's current point and treats zero latitude or longitude as no fix;
		// otherwise it falls back to the earlier point. Clearing the map first leaves a single
		// marker.
		if (PedometerService.nowLatLng != null
				&& PedometerService.nowLatLng.latitude != 0
				&& PedometerService.nowLatLng.longitude != 0) {
			LatLng latLng = PedometerService.nowLatLng;
			aMap.clear();
			if (latLng != null && latLng.latitude != 0 && latLng.longitude != 0) {
				this.drawMarkers(latLng);//在地图上添加标记物
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
			}
		} else if (PedometerService.beforLatLng != null) {

			LatLng latLng = PedometerService.beforLatLng;
			aMap.clear();
			this.drawMarkers(latLng);
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));

		}

	}

	private void getGpsState(int number) {

		// Thresholds: 0 gives gpsState0, 1-3 gpsState1, 4-6 gpsState2, 7 or more gpsState3; for
		// example 5 gives gpsState2, and negative numbers also fall into the second branch.
		if (number == 0) {
			gps_text.setText(gpsState0);
		} else if (number <= 3) {
			gps_text.setText(gpsState1);
		} else if (number <= 6) {
			gps_text.setText(gpsState2);
		} else {
			gps_text.setText(gpsState3);
		}

	}

	private void getgpsUi() {

		// One-shot refresh: a null status from the manager counts as 0 satellites.
		locationManager = (LocationManager) getActivity()
				.getSystemService(Context.LOCATION_SERVICE);
		GpsStatus state1 = locationManager.getGpsStatus(null);
		int number = 0;
		if (state1 != null) {
			number = getMaxSatellites(state1);
		}
		getGpsState(number);
	}

	private int updateGpsStatus(int event, GpsStatus status) {
		// Returns 0 when the status is null or the event is not a satellite-status event; the
		// do/while(false) runs its body exactly once.
		int num = 0;
		if (status == null) {
			// 无法识别GPS状态
		} else if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) do {
			num = getMaxSatellites(status);
		} while (false);
		return num;
	}

	private int getMaxSatellites(GpsStatus status) {

		// Returns how many satellites the status lists, not the maximum: the loop stops when the
		// list ends or n passes getMaxSatellites(), so 9 listed satellites give 9.
		int num = status.getMaxSatellites();
		int n = 0;
		Iterator<GpsSatellite> arr = status.getSatellites().iterator();
		while (arr.hasNext() && n <= num) {
			n++;
			arr.next();
		}
		return n;
	}

	/**
	 * Each resume reapplies the goal label, rechecks sensor connections, possibly starts a scan
	 * for bound sensors, updates the icons and GPS label, and registers the broadcast receiver.
	 */
	@Override
	public void onResume() {
		super.onResume();

		Log.e("onResume", "1121");
		// 如果sp保存的目标人目标类型 显示对应的目标数据

		goalType = CyclingClubApplication.getInstance().sp
				.getInt("goalType", 0);

		// 目标里程
		if (goalType == 1) {
			names[9] = targetMileage1;
			// 目标的时间
		} else if (goalType == 2) {
			names[9] = targetTime;
		}
		// 设备是否连接
		isConnectRunt = false;
		isConnectHeart = false;
		if (ConnectionManager.getInstance(getActivity()) != null) {
			for (int i = 0; i < ConnectionManager.getInstance(getActivity())
					.getAllConnectedDevice().size(); i++) {
				// 跑步传感器
				if (ConnectionManager.getInstance(getActivity())
						.getAllConnectedDevice().get(i).getDeviceType()
						.equals("2")) {
					isConnectRunt = true;
				}
				// 心跳传感器
				else if (ConnectionManager.getInstance(getActivity())
						.getAllConnectedDevice().get(i).getDeviceType()
						.equals("1")) {
					isConnectHeart = true;
				}
			}

			// 如果未全连上，扫描已绑定的设备
			if (!(isConnectHeart && isConnectRunt)) {
				sqlService = SQLService.getInstance();
				ArrayList<BindDevice> list = sqlService.queryDevice(
						User.getUser().getMember_no(), 0);
				if (!GeneralUtils.listIsNull(list)) {
					final ArrayList<BindDevice> sfList = new ArrayList<BindDevice>();
					final ArrayList<BindDevice> heardList = new ArrayList<BindDevice>();
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).deviceType == 2) {
							sfList.add(list.get(i));
						} else if (list.get(i).deviceType == 1) {
							heardList.add(list.get(i));
						}
					}
					// The callback compares each scanned address with the bound addresses,
					// connects the first match of each type and sets its flag, so later scan
					// results skip a type that is already connected.
					ConnectionManager.getInstance(getActivity()).startLEScan();
					ConnectionManager.getInstance(getActivity())
							.setOnScanBLEListener(new ConnectionManager.onScanBLEListener() {
								@Override
								public void onScanBLE(
										ArrayList<SmartDevice> sdlist) {
									// 此处可读可写到本地需要考虑多线程的情况，加锁
									synchronized (sdlist) {
										if (!isConnectRunt) {
											if (!GeneralUtils.listIsNull(sfList)) {
												for (SmartDevice device : sdlist) {
													for (BindDevice bd : sfList) {
														if (bd.address != null
																&& bd.address
																		.equals(device
																				.getAddress())) {
															ConnectionManager
																	.getInstance(
																			getActivity())
																	.connect(device
																			.getAddress());
															isConnectRunt = true;
															break;
														}
													}
												}
											}
										}
										if (!isConnectHeart) {
											if (!GeneralUtils.listIsNull(sdlist)) {

												for (SmartDevice device : sdlist) {
													for (BindDevice bd : heardList) {
														if (bd.address != null
																&& bd.address
																		.equals(device
																				.getAddress())) {
															ConnectionManager
																	.getInstance(
																			getActivity())
																	.connect(device
																			.getAddress());
															isConnectHeart = true;
															break;
														}
													}
												}
											}
										}
									}
								}

							});
					// Lets onPause stop this scan.
					isStartScanBle = true;
				}
			}
		}
		// 根据连接状态显示设备图标
		if (isConnectHeart) {
			rate_img.setVisibility(View.VISIBLE);
			rate_img2.setVisibility(View.GONE);
		} else {
			rate_img.setVisibility(View.GONE);
			rate_img2.setVisibility(View.VISIBLE);
		}
		if (isConnectRunt) {
			ride_img.setVisibility(View.VISIBLE);
			ride_img2.setVisibility(View.GONE);
		} else {
			ride_img.setVisibility(View.GONE);
			ride_img2.setVisibility(View.VISIBLE);
		}

		sport_type = CyclingClubApplication.getInstance().sp.getString(
				"sport_type", "3");

		sport_type.equals("3");
		// 如果gps未打开
		if (!isOPen(getActivity())) {
			gps_text.setText(gpsState0);
		}

		// Registered on every resume; unReceiver in onPause is the matching call.
		this.initReceiver();
	}

	/**
	 * ：判断GPS是否开启 返回true表示开启
	 * 
	 * @param context
	 * @return true 表示开启
	 */
	public static final boolean isOPen(final Context context) {
		// Only the GPS provider is checked; network location does not count.
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 通过GPS卫星定位
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return gps;
	}

	/**
	 * Styles the location dot, turns on the location layer at zoom 15 and makes this fragment the
	 * location source, so the map calls activate and deactivate; the location button is enabled
	 * and then disabled, and the later call leaves it hidden.
	 */
	private void setUpMap() {
		// 自定义系统定位小蓝点
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.locus_orange));
		myLocationStyle.strokeColor(Color.BLACK);
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		myLocationStyle.strokeWidth(1.0f);
		aMap.setMyLocationStyle(myLocationStyle);

		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 地图上的定位按钮

		aMap.setMyLocationEnabled(true);// 定位
		// 放大级别15
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

		aMap.setLocationSource(this);

		aMap.getUiSettings().setZoomControlsEnabled(false);// 缩放按钮
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.setMyLocationType(1);// 定位类型 不变化模式

	}

	/**
	 * 在地图上添加标记物
	 */

	public void drawMarkers() {
		// Places a marker at the geoLat/geoLng fields and opens its info window at once.
		Marker marker = aMap
				.addMarker(new MarkerOptions()
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.degree))
						.position(new LatLng(geoLat, geoLng)).title("你当时在这里"));
		marker.showInfoWindow();
	}

	/**
	 * 在地图上添加标记物 携带LatLng 参数
	 */

	public void drawMarkers(LatLng latLng) {
		// Orange marker at the given point with its info window opened at once; callers clear the
		// map first so it stays the only marker.
		Marker marker = aMap.addMarker(new MarkerOptions()
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.locus_orange)).position(latLng)
				.title("你在这里"));
		marker.showInfoWindow();
	}

	/**
	 * Stops the AMap location source, stops the scan only if onResume started one, and unregisters
	 * the receiver registered in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// 关闭定位
		deactivate();
		if (isStartScanBle) {
			ConnectionManager.getInstance(getActivity()).stopLEScan();
			isStartScanBle = false;
		}
		// 取消广播
		unReceiver();
		Log.e("onPause()", "111");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Removing resh stops its 200 ms loop from writing to views that no longer exist; the GPS
	 * listener and status listener undo the registrations made in onCreateView.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mHandler.removeCallbacks(resh);
		locationManager.removeUpdates(ll);
		locationManager.removeGpsStatusListener(statusListener);
	}

	/**
	 * Writing count = 2 makes the next onCreateView show the start button instead of the stop
	 * layout.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		CyclingClubApplication.getInstance().sp.edit().putInt("count", 2)
				.commit();
		Log.e("onDestory()", "111");
	}

	/**
	 * The pause box toggles between the begin and pause labels (checked shows begin_text) and
	 * broadcasts "startOrPause" with the checked state.
	 */
	private class mOnCheckedChangeListener implements
			android.widget.CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			switch (buttonView.getId()) {
			case R.id.pause_check:
				if (isChecked) {
					begin_text.setVisibility(View.VISIBLE);
					pause_text.setVisibility(View.GONE);
				} else {
					begin_text.setVisibility(View.GONE);
					pause_text.setVisibility(View.VISIBLE);
				}
				Log.e("isC", isChecked + "");
				getActivity().sendBroadcast(
						new Intent("startOrPause").putExtra("startOrPause",
								isChecked));
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Requests a single AMap location through the "lbs" provider; a fix with error code 0 and
	 * non-zero coordinates replaces the map contents with one marker and centers the camera. The
	 * geoLat/geoLng here are locals, so the fields stay unchanged.
	 */
	private void getPosition() {
		LocationManagerProxy mLocationManagerProxy = LocationManagerProxy
				.getInstance(getActivity());
		mLocationManagerProxy.requestLocationData("lbs", -1, 0,
				new AMapLocationListener() {

					@Override
					public void onStatusChanged(String provider, int status,
							Bundle extras) {

					}

					@Override
					public void onProviderEnabled(String provider) {

					}

					@Override
					public void onProviderDisabled(String provider) {

					}

					@Override
					public void onLocationChanged(Location location) {

					}

					@Override
					public void onLocationChanged(AMapLocation aLocation) {
						if (aLocation != null
								&& aLocation.getAMapException().getErrorCode() == 0) {
							double geoLat = aLocation.getLatitude();
							double geoLng = aLocation.getLongitude();

							Log.e(TAG, "定位成功====" + geoLat + ":" + geoLng);
							LatLng latLng = new LatLng(geoLat, geoLng);

							aMap.clear();
							if (latLng != null && latLng.latitude != 0
									&& latLng.longitude != 0) {
								drawMarkers(latLng);
								aMap.moveCamera(CameraUpdateFactory
										.changeLatLng(latLng));
							}

						}

					}
				});

	}

	/**
	 * Listens for heart/bike connect and disconnect and for LATLNG speed updates.
	 */
	private void initReceiver() {
		mReceiver = new BLEBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.CONNECTED_HEART);
		filter.addAction(Constants.CONNECTED_BIKE);
		filter.addAction(Constants.DISCONNECTED_HEART);
		filter.addAction(Constants.DISCONNECTED_BIKE);
		filter.addAction(Constants.LATLNG);
		getActivity().registerReceiver(mReceiver, filter);
	}

	/**
	 * Skips unregistering when no receiver was ever created.
	 */
	private void unReceiver() {
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
	}

	/**
	 * Each connection broadcast sets its flag and swaps its icon pair; LATLNG carries a float
	 * "sudu" multiplied by 3.6 before display, so 5.0 shows as 18.0. After any action, once both
	 * sensors are connected the LE scan is stopped.
	 */
	private class BLEBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constants.CONNECTED_HEART)) {
				isConnectHeart = true;
				rate_img.setVisibility(View.VISIBLE);
				rate_img2.setVisibility(View.GONE);
			} else if (action.equals(Constants.CONNECTED_BIKE)) {
				isConnectRunt = true;
				ride_img.setVisibility(View.VISIBLE);
				ride_img2.setVisibility(View.GONE);
			} else if (action.equals(Constants.DISCONNECTED_HEART)) {
				isConnectHeart = false;
				rate_img.setVisibility(View.GONE);
				rate_img2.setVisibility(View.VISIBLE);
			} else if (action.equals(Constants.DISCONNECTED_BIKE)) {
				isConnectRunt = false;
				ride_img.setVisibility(View.GONE);
				ride_img2.setVisibility(View.VISIBLE);
			}else if(action.equals(Constants.LATLNG)){
				Float s=intent.getFloatExtra("sudu", 0.0f);
				Float sudu = s*3.6f;
				speedText.setText(MathUtils.reserved2Decimals1(sudu)+"");
			}

			if (isConnectHeart && isConnectRunt) {
				// 停止扫描蓝牙设备
				ConnectionManager.getInstance(getActivity())
						.stopLEScan();
			}

		}

	}

	// 监听跑步和骑行的切换
	private class mOnClickListener implements View.OnClickListener {
		/**
		 * Handles settings, sport-type switching, goal setting, start and stop; switching writes
		 * "sport_type" at once, so showPopupWindow and the start button read the new type.
		 */
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// 导航的 设置
			case R.id.nav_set_btn:
				startActivity(new Intent(getActivity(), SportssetActivity.class));
				break;
			// 切换跑步和骑行
			case R.id.set_rl:
				paobu_btn2.setVisibility(View.GONE);
				paobu_btn1.setVisibility(View.VISIBLE);
				qixing1.setVisibility(View.VISIBLE);
				qixing2.setVisibility(View.GONE);
				// Running is stored as "2" and riding as "3"; both the field and the preference
				// change so later preference reads agree.
				type = "2";
				sport_type = "2";
				CyclingClubApplication.getInstance().sp.edit()
						.putString("sport_type", "2").commit();
				play_check.setText(startRunning);
				Log.i("TAG", "开始跑步1111111111111111111111111");
				break;
			case R.id.set_rl1:
				qixing1.setVisibility(View.GONE);
				qixing2.setVisibility(View.VISIBLE);
				paobu_btn1.setVisibility(View.GONE);
				paobu_btn2.setVisibility(View.VISIBLE);
				type = "1";
				sport_type = "3";
				CyclingClubApplication.getInstance().sp.edit()
						.putString("sport_type", "3").commit();
				play_check.setText(startRiding);
				Log.i("TAG", "开始骑行1111111111111111111111111");
				break;
			// 运动 目标设置按钮
			case R.id.muBiao_btn:
				startActivity(new Intent(getActivity(), GoalActivity.class));
				break;
			// 骑行 跑步 选择按钮
			case R.id.play_check:
				long startTime = System.currentTimeMillis();
				// The type is re-read from preferences at click time; moveType 2 is running and
				// every other value takes the riding path.
				int moveType = Integer.parseInt(CyclingClubApplication
						.getInstance().sp.getString("sport_type", "3"));
				// Riding (anything but 2) may start without GPS, but only when the bike sensor is
				// connected: its wheel turns stand in for the fixes. Running always requires GPS.
				if (moveType != 2) {
					// GPS is off: riding goes on only when a sensor manager exists and the bike
					// sensor is connected, otherwise a toast explains why.
					if (!isOPen(getActivity())) {
						if (ConnectionManager.getInstance(getActivity()) != null) {

							if (isConnectRunt) {
								// 赋值一个int值给程序 改变显示状态
								CyclingClubApplication.getInstance().sp.edit()
										.putInt("count", 1).commit();
								if (CyclingClubApplication.getInstance().sp
										.getString("sport_type", "3") != null) {
									if (CyclingClubApplication.getInstance().sp
											.getString("sport_type", "3")
											.equals("2")) {
										// The come.* intent carries the click time as "startTime";
										// the later "startSport" reuses the same value as
										// "startTime2", so both receivers see one start time.
										getActivity()
												.sendBroadcast(
														new Intent(
																"com.pelrora.cyclingclub.come.run")
																.putExtra(
																		"startTime",
																		startTime));

									} else {
										getActivity()
												.sendBroadcast(
														new Intent(
																"com.pelrora.cyclingclub.come.cycling")
																.putExtra(
																		"startTime",
																		startTime));
									}

								} else {
									getActivity()
											.sendBroadcast(
													new Intent(
															"com.pelrora.cyclingclub.come.cycling")
															.putExtra(
																	"startTime",
																	startTime));
									CyclingClubApplication.getInstance().sp
											.edit().putString("sport_type", "3")
											.commit();
								}
								// The dialog stays 2.5 s, then is dismissed and "startSport" is
								// broadcast; the buttons switch to the stop layout right away,
								// before that delay ends.
								showLoadDiagle(sportNow);
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										FestivalOfSportActivity.this
												.dismissLoadDiagle();
										getActivity()
												.sendBroadcast(
														new Intent("startSport")
																.putExtra(
																		"startTime2",
																		startTime)
																.putExtra(
																		"moveType2",
																		moveType)
																.putExtra(
																		"gps2",
																		true)
																.putExtra(
																		"isStart",
																		true));
									}
								}, 2500);
								play_check.setVisibility(View.GONE);
								stop_rl.setVisibility(View.VISIBLE);
							} else {
								Toast.makeText(getActivity(),
										openGpsOrConnectDevice,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(
									getActivity(),
									versionLowOrNotSupportBluetooth,
									Toast.LENGTH_SHORT).show();
						}

					} else {
						// GPS is on: the same come.* broadcast, count = 1 and delayed "startSport"
						// as the sensor path, with no sensor check.
						if (CyclingClubApplication.getInstance().sp
								.getString("sport_type", "3") != null) {
							if (CyclingClubApplication.getInstance().sp
									.getString("sport_type", "3").equals("2")) {
								getActivity()
										.sendBroadcast(
												new Intent(
														"com.pelrora.cyclingclub.come.run")
														.putExtra("startTime",
																startTime));

							} else {
								getActivity()
										.sendBroadcast(
												new Intent(
														"com.pelrora.cyclingclub.come.cycling")
														.putExtra("startTime",
																startTime));
							}

						} else {
							getActivity()
									.sendBroadcast(
											new Intent(
													"com.pelrora.cyclingclub.come.cycling")
													.putExtra("startTime",
															startTime));
							CyclingClubApplication.getInstance().sp.edit()
									.putString("sport_type", "3").commit();
						}
						// 赋值一个int值给程序 改变显示状态
						CyclingClubApplication.getInstance().sp.edit()
								.putInt("count", 1).commit();
						showLoadDiagle(sportNow);
						Log.e("move", moveType + "");
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								FestivalOfSportActivity.this.dismissLoadDiagle();
								getActivity().sendBroadcast(
										new Intent("startSport").putExtra(
												"startTime2", startTime)
												.putExtra("moveType2", moveType)
												.putExtra("gps2", true)
												.putExtra("isStart", true));
							}
						}, 2500);
						play_check.setVisibility(View.GONE);
						stop_rl.setVisibility(View.VISIBLE);
					}
			
				} else {
					// Running needs GPS; without it only a toast is shown and nothing is stored or
					// broadcast.
					if (!isOPen(getActivity())) {
						ToastUtils.showTextToast(getActivity(), gpsNotOpen);
					} else {
						// 赋值一个int值给程序 改变显示状态
						CyclingClubApplication.getInstance().sp.edit()
								.putInt("count", 1).commit();
						showLoadDiagle(sportNow);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								FestivalOfSportActivity.this.dismissLoadDiagle();
								getActivity().sendBroadcast(
										new Intent("startSport").putExtra(
												"startTime2", startTime)
												.putExtra("moveType2", moveType)
												.putExtra("gps2", true)
												.putExtra("isStart", true));
							}
						}, 2500);
						play_check.setVisibility(View.GONE);
						stop_rl.setVisibility(View.VISIBLE);

						// Here come.run is sent after "startSport" is scheduled, but the 2.5 s
						// delay still puts it first.
						getActivity().sendBroadcast(
								new Intent("com.pelrora.cyclingclub.come.run")
										.putExtra("startTime", startTime));
					}

				}

				break;

			// Stopping restores the start button, stores count = 2 and broadcasts out.* and "stop".
			case R.id.stop_btn:
				// 停止本次运动
				play_check.setVisibility(View.VISIBLE);
				stop_rl.setVisibility(View.GONE);
				CyclingClubApplication.getInstance().sp.edit()
						.putInt("count", 2).commit();
				// out.* takes the tracking service out of ride or run mode (come.* put it in) and
				// has it save the summary before "stop" opens the workout.
				getActivity().sendBroadcast(new Intent(CyclingClubApplication.getInstance().sp
						.getString("sport_type", "3").equals("2") ? Common.CYCLINGCLUB_OUT_RUN
						: Common.CYCLINGCLUB_OUT_CYCLING));
				getActivity().sendBroadcast(new Intent("stop"));
				break;
			}

		}

	}

	// fragment 中显示一个LDdialog样式
	@Override
	public void showLoadDiagle(String msg) {
		// A fresh dialog is created whenever none is showing, so at most one is visible; a null
		// msg falls back to the loading text.
		if (loadDiagle == null) {
			loadDiagle = new SmartShoesDefaultProgressModel();
		}
		if (!loadDiagle.isShow()) {
			loadDiagle = new SmartShoesDefaultProgressModel();
			if (msg != null) {
				loadDiagle.show(getActivity(), msg);
			} else {
				loadDiagle.show(getActivity(), loading);
			}
		}
	}

	// 是用当前界面显示吐司

	public void showMsg(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	// fragment当前界面消失对话框
	@Override
	public void dismissLoadDiagle() {
		// Does nothing when no dialog exists or it is already hidden.
		if (loadDiagle != null && loadDiagle.isShow()) {
			loadDiagle.dismiss();
		}
	}

	/**
	 * 启动定位，每隔60秒或移动10米发起一次定位请求
	 * 
	 * @param listener
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		// Called by the map after setUpMap's setLocationSource; the GPS status snapshot is taken
		// once here, so onStatusChanged keeps reading that snapshot until the next activation.
		mListener = listener;
		mAMapLocationManager = LocationManagerProxy
				.getInstance(getActivity());
		mAMapLocationManager.requestLocationData("lbs", 60 * 1000, 10, this);
		gpsStatus2 = mAMapLocationManager.getGpsStatus(null);

	}

	@Override
	public void deactivate() {
		// Nulling the proxy makes repeated calls, such as one from onPause after the map already
		// deactivated, do nothing.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Uses the same 0 / 1-3 / 4-6 / 7+ thresholds as getGpsState but writes fixed label text
		// rather than the resource strings.
		int number = updateGpsStatus(status, gpsStatus2);
		if (number == 0) {
			gps_text.setText("GPS信号：无");
		} else if (number <= 3) {
			gps_text.setText("GPS信号：弱");
		} else if (number <= 6) {
			gps_text.setText("GPS信号：中");
		} else {
			gps_text.setText("GPS信号：强");
		}
	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only fixes with error code 0 reach the map's dot; the address toast is shown for every
		// non-null location, errors included.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getAMapException().getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			}
		}

		if (amapLocation != null) {
			String str = amapLocation.getAddress();
			Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
		}
	}

}
