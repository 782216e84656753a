/*
 * Shows one member's ride for one date on an AMap map, with the stops picked out of the passed
 * track and the stretches between them. onCreate reads the extras and keeps only the stop entries
 * in duan. It loads that day's stored points, starts async reverse geocoding for stops that lack
 * an address, and once the map has loaded draws one polyline per stretch and one marker per stop.
 * The left and right buttons step the shared position counter: even values select stop position/2,
 * and odd values select the stretch from that stop to the next. Marker index i and duan index i
 * name the same stop throughout.
 */
package com.elvomex.cyclingclub.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cylingclub.model.ExerciseDataBean;
import com.elvomex.cylingclub.model.TrajectoryBean;
import com.elvomex.cylingclub.model.User;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MainLocationActivity extends Activity {

	private static final int SCROLL_BY_PX = 100;
	private static String TAG = MainLocationActivity.class.getName();

	private String memberNo;
	private MapView map_rl;
	private AMap aMap;
	private RelativeLayout backRl, map_text_rl;
	private TextView time_text, timelong_text, address_text;
	private ImageView nav_back_btn;
	private LinearLayout map_ll;
	private Button left_btn, right_btn;

	/**
	 * Shared with calendar by every method that formats a start–end range as 24-hour
	 * "HH:mm-HH:mm".
	 */
	private DateFormat format = new SimpleDateFormat("HH:mm");
	private Calendar calendar;

	private SQLService sqlService;
	private ArrayList<TrajectoryBean> ttbArrayList = new ArrayList<TrajectoryBean>();
	private GeocodeSearch geocoderSearch;
	private double geoLat, geoLng;
	private String date;
	private String startTime, endTime;
	/**
	 * Created by drawLine only when more than one point exists, so it is null before the map loads
	 * or for a single-point day; entry i is the marker for duan entry i.
	 */
	private ArrayList<Marker> markers;
	/**
	 * Entry j holds the track points from stop j's matching point up to stop j+1's start, so
	 * stretch p/2 selected by setAddressAndPosition is plList.get(p / 2).
	 */
	private ArrayList<Polyline> plList;
	/**
	 * Holds only the track entries whose exercise type is "0", in track order.
	 */
	ArrayList<ExerciseDataBean> duan;
	private ArrayList<ExerciseDataBean> track;
	private String waitTime = null;

	/**
	 * Index in duan of the stop whose start time equals waitTime; stays 0 if no stop matches.
	 */
	private int item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.address_location_layout);
		memberNo = User.getUser().getMember_no();
		calendar = Calendar.getInstance();

		Bundle b = getIntent().getExtras();
		if (b.getString("memberNo") != null) {
			memberNo = b.getString("memberNo");
		}

		backRl = (RelativeLayout) findViewById(R.id.backRl);
		map_text_rl = (RelativeLayout) findViewById(R.id.map_text_rl);

		date = b.getString("date");
		startTime = b.getString("starttime");
		endTime = b.getString("endtime");
		waitTime = b.getString("waitTime");
		track = (ArrayList<ExerciseDataBean>) b.getSerializable("track");

		duan = new ArrayList<ExerciseDataBean>();
		// 只添加停留点数据
		for (int i = 0; i < track.size(); i++) {
			// Type "0" marks a stop; moving entries are left out of duan.
			if (track.get(i).getExerciseType().equals("0")) {
				duan.add(track.get(i));
			}
		}
		for (int i = 0; i < duan.size(); i++) {
			if (waitTime.equals(duan.get(i).getStartTime())) {
				item = i;
				// Stops sit on even positions, so the third stop (i = 2) starts the stepper at
				// position 4.
				position = 2 * i;
				break;
			}
		}

		sqlService = SQLService.getInstance();
		ttbArrayList = sqlService.queryOneDateTrajectory(memberNo, date, 0);
		if (ttbArrayList == null) { // no stored points for the day
			ttbArrayList = new ArrayList<TrajectoryBean>();
		}
		Log.e("position", date + " ExerciseDataBean========" + duan.size());
		// The last stop is the last position: a trailing stretch after it shows nothing.
		moveSun = duan.size() * 2 - 2;
		Log.e("position", "moveSun=" + moveSun);

		// 地址反向地理编码
		for (int i = 0; i < duan.size(); i++) {
			// 地址反向地理编码
			if (GeneralUtils.isNull(duan.get(i).getAddress()) || duan.get(i).getAddress().equals("未知地址")
					|| duan.get(i).getAddress().equals("未知地点")) {
				getAddress(duan.get(i).getLatLng()[0], duan.get(i).getLatLng()[1]);
			}
		}

		for (int i = 0; i < ttbArrayList.size(); i++) {
			// 去除点时返回(0,0),去除这种无效点
			if ((ttbArrayList.get(i).getLatitude() == 0) && (ttbArrayList.get(i).getLongitude() == 0)) {
				// Stepping i back re-checks the element that shifted into slot i, so two (0,0)
				// points in a row are both removed.
				ttbArrayList.remove(i);
				i--;
			}
		}

		Log.d(TAG, "ttbList======111==========" + ttbArrayList.size());
		Log.d(TAG, "ttbList========22===========" + ttbArrayList.size());

		// textview
		time_text = (TextView) findViewById(R.id.time_text);
		timelong_text = (TextView) findViewById(R.id.timelong_text);
		address_text = (TextView) findViewById(R.id.address_text);

		map_ll = (LinearLayout) findViewById(R.id.map_ll);
		left_btn = (Button) findViewById(R.id.left_btn);
		right_btn = (Button) findViewById(R.id.right_btn);

		map_rl = (MapView) findViewById(R.id.map_rl);
		nav_back_btn = (ImageView) findViewById(R.id.nav_back_btn);
		nav_back_btn.setOnClickListener(new mOnClickListener());

		left_btn.setOnClickListener(new mOnClickListener());
		right_btn.setOnClickListener(new mOnClickListener());

		map_rl.onCreate(savedInstanceState);// 此方法必须重写
		/**
		 * 初始化AMap对象
		 */
		if (aMap == null) {
			aMap = map_rl.getMap();

			// With no points the map is zoomed fully out, the empty view is shown, the text panel
			// is hidden, and no lines, markers or handler message follow.
			if (ttbArrayList != null && ttbArrayList.size() > 0) {
				plList = new ArrayList<Polyline>();
				setUpMap();
			} else {
				aMap.setMyLocationEnabled(false);
				aMap.moveCamera(CameraUpdateFactory.zoomTo(0));
				backRl.setVisibility(View.VISIBLE);
				map_text_rl.setVisibility(View.GONE);
			}

		}

		long s = Long.parseLong(startTime);
		long e = Long.parseLong(endTime);
		// Parses the extras as millisecond timestamps; 5,400,000 ms apart gives 90 minutes.
		long time = (e - s) / 1000 / 60;// 分钟
	}

	/**
	 * 根据经纬度反向解析地址
	 * 
	 * @param latitude
	 * @param longitude
	 */
	private void getAddress(double latitude, double longitude) {
		// Created once and reused, so every request reports to the same listener.
		if (geocoderSearch == null) {
			geocoderSearch = new GeocodeSearch(MainLocationActivity.this);
			geocoderSearch.setOnGeocodeSearchListener(new mOnGeocodeSearchListener());
		}
		LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
		// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10F, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	private class mOnGeocodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int resultCode) {
			// This code treats result code 0 as success; any other code leaves the stop's address
			// unchanged.
			if (resultCode == 0) {
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
					String address = result.getRegeocodeAddress().getFormatAddress();
					if (!GeneralUtils.isNull(address)) {
						address = address + "附近";
					}
					// Drops everything up to and including the first "市", so "A市B路" becomes
					// "B路附近".
					if (address.contains("市")) {
						address = address.substring(address.indexOf("市") + 1);
					}
					// Takes the coordinates from the query rather than the answer, so they are the
					// exact values getAddress sent.
					double la = result.getRegeocodeQuery().getPoint().getLatitude();
					double lo = result.getRegeocodeQuery().getPoint().getLongitude();
					String lla = la + "";
					String llo = lo + "";
					// 截取转编码的小数点后位数留一位，防止精度丢失而不匹配的情况
					lla = lla.substring(0, lla.length() - 1);
					llo = llo.substring(0, llo.length() - 1);
					if (duan != null) {
						// Only the first stop whose coordinate strings match gets the address.
						for (int i = 0; i < duan.size(); i++) {
							if ((duan.get(i).getLatLng()[0] + "").contains(lla)
									&& (duan.get(i).getLatLng()[1] + "").contains(llo)) {
								duan.get(i).setAddress(address);
								break;
							}
						}
						// When markers is still null, drawLine later reads the stored address from
						// duan as the marker title.
						if (markers != null) {
							for (int i = 0; i < markers.size(); i++) {
								if ((markers.get(i).getPosition().latitude + "").contains(lla)
										&& (markers.get(i).getPosition().longitude + "").contains(llo)) {
									markers.get(i).setTitle(address);
									return;
								}
							}
						}
					}
				}
			}

		}

		@Override
		public void onGeocodeSearched(GeocodeResult result, int resultCode) {

		}
	}

	/**
	 * Upper bound for position: 2 * stops - 2, the last stop. Example: 3 stops give positions
	 * 0..4.
	 */
	private int moveSun;
	private int position = 0;

	private class mOnClickListener implements View.OnClickListener {
		private String time;
		private long startTime, endTime;

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.left_btn:
				// With no stops both arrow buttons do nothing.
				if (duan.size() > 0) {
					if (position < 0) {
						position = 0;
					}
					Log.e("positionposition", position + "");
					// Position 0 is the first stop; left from there is ignored.
					if (position > 0) {
						position--;
						setAddressAndPosition(position);
					}
				}
				break;
			case R.id.right_btn:
				if (duan.size() > 0) {
					if (position > moveSun) {
						position = moveSun;
					}
					Log.e("positionposition", position + "");

					// With 3 stops moveSun is 4, so right from position 3 goes to 4 and from 4
					// stays put.
					if (position < moveSun) {
						position++;
						setAddressAndPosition(position);
					}
				}

				break;
			case R.id.nav_back_btn:
				finish();
				break;
			default:
				break;
			}
		}
	}

	// 计算毫秒转换为分钟
	private int ms2Minutes(long ms) {
		// Integer division truncates: 90,500 ms gives 1.
		int min = (int) ((ms / 1000) / 60); // 分钟
		return min;
	}

	class MyPolyline {
		public long time;
		public Polyline pl;
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		aMap.getUiSettings().setZoomControlsEnabled(false);// 地图默认控件
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Because every duan entry gets a marker in order, the marker's index is also its
				// stop index; the stop's texts are shown without moving the camera.
				if (markers != null) {
					for (int i = 0; i < markers.size(); i++) {
						if (marker.equals(markers.get(i)) && aMap != null) {
							markers.get(i).showInfoWindow();// 设置默认显示一个infowinfow
							showMarkerAndAddress(i, false);
							return false;
						}
					}
				}
				return false;
			}
		});// click事件
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng arg0) {
				// A tap on empty map closes any open info window.
				if (markers != null) {
					for (int i = 0; i < markers.size(); i++) {
						markers.get(i).hideInfoWindow();
					}
				}

			}
		});

		// Skipped when duan is empty, leaving the camera where the zoom call put it.
		if (duan.size() > item) {
			double[] latLng = duan.get(item).getLatLng();
			LatLng ll = new LatLng(latLng[0], latLng[1]);
			changeCamera(CameraUpdateFactory.changeLatLng(ll), null);// 设置中心
		}

		Log.e("", "ttbArrayList=================" + ttbArrayList.size());
		// Drawing waits for the map to load and runs on the main thread. UI text is then updated
		// through mHandler.
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {

			@Override
			public void onMapLoaded() {
				drawLine(aMap, ttbArrayList);
			}
		});

	}

	/**
	 * 画轨迹方法
	 * 
	 * @param aMap
	 * @param ttbList
	 */
	private void drawLine(AMap aMap, ArrayList<TrajectoryBean> ttbList) {
		Log.e("MainLocationActivity中所有轨迹数量", ttbList.size() + "条");
		/** 画轨迹 */
		if (ttbList.size() > 1) {
			PolylineOptions p;
			Polyline pl;
			// Start index for the next stretch; it is set to the point that ended the previous
			// stretch, so consecutive lines share that point and join up.
			int y = 0;
			for (int j = 0; j < duan.size(); j++) {
				p = new PolylineOptions().width(20).geodesic(true).color(getResources().getColor(R.color.n_th));
				for (int i = y; i < ttbList.size(); i++) {
					// 添加轨迹点
					LatLng lag = new LatLng(ttbList.get(i).getLatitude(), ttbList.get(i).getLongitude());
					if (j < duan.size() - 1) { // 不是最后一个
						// Points before the next stop's start belong to stretch j; later points
						// fall through both tests and are not added.
						if (ttbList.get(i).getTime() < Long.parseLong(duan.get(j + 1).getStartTime())) {
							p.add(lag);
						} else if (ttbList.get(i).getTime() == Long.parseLong(duan.get(j + 1).getStartTime())) {
							// 下一个停留时间跟即时轨迹时间相同时才跳出循环添加下一个区间的轨迹点
							if (ttbList.get(i).getLatitude() == duan.get(j + 1).getLatLng()[0]) {
								Log.e("加轨迹点类型为", "");
								p.add(lag);
								pl = aMap.addPolyline(p);
								plList.add(pl);
								y = i;
								Log.e("yyvvv", y + "");
								p = null;
								break;
							}
							p.add(lag);
						}
					} else {
						// 判断是否是以暂停点结尾,添加只能以暂停点结尾的数组
						if (track.get(track.size() - 1).getExerciseType().equals("0")) {
							p = null;
							break;
						} else {
							p.add(lag);
						}
					}

				}
				// A stretch that never met its closing point is still drawn with whatever points
				// it gathered, and y is not advanced.
				if (p != null) {
					Log.e("yyvvv", "ddddddd");
					pl = aMap.addPolyline(p);
					plList.add(pl);
				}
			}

			for (int j = 0; j < duan.size(); j++) {
				if (duan.get(j).getExerciseType().equals("0")) {
					if (markers == null) {
						markers = new ArrayList<>();
					}
					Marker m = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(duan.get(j).getLatLng()[0], duan.get(j).getLatLng()[1]))
							.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.locus_gray))));
					// The title may be the placeholder address until a geocode answer replaces it.
					m.setTitle(duan.get(j).getAddress());
					markers.add(m);
				}

			}
		}

		// 当只有一个轨迹点的时候,画标记
		else {
			LatLng lag = new LatLng(ttbList.get(0).getLatitude(), ttbList.get(0).getLongitude());
			aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(lag)
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.smart_locus_orange))).perspective(true)
					.draggable(true).period(50));
		}
		// The texts for the starting stop are filled by message 1, which mHandler handles on its
		// own thread.
		mHandler.sendEmptyMessage(1);

	}

	/**
	 * Built while the activity is constructed, so it runs on the main thread's looper and may
	 * touch views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long startTime;
			switch (msg.what) {
			// 移动到当前位置
			case 1:
				Log.e("position", "ttbArrayList长度" + ttbArrayList.size() + "duan长度" + duan.size());

				if (ttbArrayList != null) {
					if (ttbArrayList.size() > 0 && duan.size() > item) {
						changeCamera(CameraUpdateFactory.changeLatLng(
								new LatLng(duan.get(item).getLatLng()[0], duan.get(item).getLatLng()[1])), null);

						if (markers != null) {
							// Turns only the starting stop's marker orange; the rest stay gray.
							markers.get(item)
									.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
											.decodeResource(getResources(), R.drawable.smart_locus_orange)));
						}

						calendar.setTimeInMillis(Long.parseLong(duan.get(item).getStartTime()));
						String time = format.format(calendar.getTime());

						calendar.setTimeInMillis(Long.parseLong(duan.get(item).getEndTime()));
						time = time + "-" + format.format(calendar.getTime());
						time_text.setText(time);
						address_text.setText(duan.get(item).getAddress());

						long startTimes = Long.parseLong(duan.get(item).getStartTime());
						long endTimes = Long.parseLong(duan.get(item).getEndTime());
						long time_long = (endTimes - startTimes) / 1000;// 秒
						// Example: 5,430 s gives 5430/3600 = 1 hour and 5430/60 % 60 = 30 minutes.
						int hour = (int) (time_long / 60 / 60);
						int minute = (int) (time_long / 60 % 60);
						timelong_text.setText(hour + "小时" + minute + "分钟");
					}
					else if (duan.size() > position / 2) {
						startTime = Long.parseLong(duan.get(position / 2).getStartTime());
						calendar.setTimeInMillis(startTime);
						String time = format.format(calendar.getTime());

						long endTime = Long.parseLong(duan.get(position / 2).getEndTime());
						calendar.setTimeInMillis(endTime);
						time = time + "-" + format.format(calendar.getTime());
						time_text.setText(time);
						address_text.setText(duan.get(position / 2).getAddress());

						long time_long = (endTime - startTime) / 1000;// 秒
						int hour = (int) (time_long / 60 / 60);
						int minute = (int) (time_long / 60 % 60);
						timelong_text.setText(hour + "小时" + minute + "分钟");

						for (int i = 0; i < ttbArrayList.size(); i++) {
							if (ttbArrayList.get(i).getTime() == Long.parseLong(waitTime)) {
								LatLngBounds bounds = new LatLngBounds.Builder()
										.include(new LatLng(duan.get(i).getEndLatLng()[0], duan.get(i).getEndLatLng()[1]))
										.include(new LatLng(duan.get(i).getStartLatLng()[0], duan.get(i).getStartLatLng()[1])).build();
								aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
								break;
							}
						}
					}

				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 设置中心点和缩放比例
	 * 
	 * @param update
	 * @param callback
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		// Applies the update at once, without animation.
		aMap.moveCamera(update);
	}

	@Override
	public void onResume() {
		super.onResume();
		// MapView needs the hosting activity's lifecycle calls forwarded to it.
		map_rl.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		map_rl.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		map_rl.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		map_rl.onDestroy();

	}

	/**
	 * 设置地址和位置中心
	 * 
	 * @param p
	 */
	private void setAddressAndPosition(int p) {
		// Info windows are closed first, so no stale bubble stays on screen.
		Log.e("position123", position + "");
		if (markers != null) {
			for (int i = 0; i < markers.size(); i++) {
				markers.get(i).hideInfoWindow();
			}
		}

		// Example: p = 3 selects the stretch from the end of stop 1 to the start of stop 2, which
		// is also polyline 1.
		if (p % 2 == 0 && (p / 2) < duan.size()) {
			showMarkerAndAddress(p / 2, true);
		} else if ((p / 2 + 1) < duan.size()) {
			Log.e("plList", (plList == null ? 0 : plList.size()) + ""); // null for a day with no points
			Log.e("duan", duan.size() + "");
			Log.e("p", p + "");
			long startTime = Long.parseLong(duan.get(p / 2).getEndTime());
			calendar.setTimeInMillis(startTime);
			String time = format.format(calendar.getTime());

			long endTime = Long.parseLong(duan.get(p / 2 + 1).getStartTime());
			calendar.setTimeInMillis(endTime);
			time = time + "-" + format.format(calendar.getTime());
			time_text.setText(time);

			long time_long = (endTime - startTime) / 1000;// 秒
			double minute = time_long / 60.0;
			// Example: 5,430 s gives 90.5 minutes, shown as 1 hour and 30 minutes after
			// truncation.
			timelong_text.setText((int) (minute / 60.0) + "小时" + (int) (minute % 60.0) + "分钟");

			// A stretch has no single address, so the line stays hidden until a stop is selected
			// again.
			address_text.setVisibility(View.GONE);

			LatLngBounds.Builder builder = new LatLngBounds.Builder()
					.include(new LatLng(duan.get(p / 2).getLatLng()[0], duan.get(p / 2).getLatLng()[1]))
					.include(new LatLng(duan.get(p / 2 + 1).getLatLng()[0], duan.get(p / 2 + 1).getLatLng()[1]));

			if (markers != null) {
				for (int i = 0; i < markers.size(); i++) {
					markers.get(i).setIcon(BitmapDescriptorFactory
							.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.locus_gray)));
				}
			}

			// Guards the polyline index, because a day can have fewer drawn stretches than stops.
			if (plList != null && plList.size() > p / 2) {
				for (int i = 0; i < plList.size(); i++) {

					plList.get(i).setColor(getResources().getColor(R.color.n_th));
				}
				plList.get(p / 2).setColor(getResources().getColor(R.color.orange));
				for (int k = 0; k < plList.get(p / 2).getPoints().size(); k++) {
					// Every point of the stretch goes into the bounds, so the whole line fits on
					// screen, not just its two end stops.
					builder.include(plList.get(p / 2).getPoints().get(k));
				}
			}
			LatLngBounds bounds = builder.build();

			// Fits the bounds with 50 px of padding.
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));

		}
	}

	/**
	 * 更改停留点坐标标示及内容
	 * 
	 * @param i
	 */
	private void showMarkerAndAddress(int i, boolean move) {
		long startTime = Long.parseLong(duan.get(i).getStartTime());
		calendar.setTimeInMillis(startTime);
		String time = format.format(calendar.getTime());

		long endTime = Long.parseLong(duan.get(i).getEndTime());
		calendar.setTimeInMillis(endTime);
		time = time + "-" + format.format(calendar.getTime());
		time_text.setText(time);
		address_text.setText(duan.get(i).getAddress());
		long time_long = (endTime - startTime) / 1000;// 秒
		double minute = time_long / 60.0;
		timelong_text.setText((int) (minute / 60.0) + "小时" + (int) (minute % 60.0) + "分钟");
		address_text.setVisibility(View.VISIBLE);
		// Stepping with the buttons recenters at zoom 15, while a marker tap keeps the current
		// view.
		if (move) {
			aMap.moveCamera(CameraUpdateFactory
					.newLatLngZoom(new LatLng(duan.get(i).getLatLng()[0], duan.get(i).getLatLng()[1]), 15));
		}

		if (markers != null) {
			for (int j = 0; j < markers.size(); j++) {
				markers.get(j).setIcon(BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.locus_gray)));
			}
			// Relies on marker i and stop i being the same stop.
			markers.get(i).setIcon(BitmapDescriptorFactory
					.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.smart_locus_orange)));
		}

		// While a stop is selected, no stretch stays orange.
		if (plList != null) {
			for (int j = 0; j < plList.size(); j++) {
				plList.get(j).setColor(getResources().getColor(R.color.n_th));
			}
		}
	}
}
