/*
 * Shows where a note was written on an AMap map, together with the time span of the activity
 * segment that contains the note's time. onCreate reads the note's point, address and timestamp
 * from the intent extras, loads that day's trajectory records for the current user, and
 * getLineData splits them into stationary and movement segments sorted by start time. The segment
 * whose start and end strictly enclose the note time supplies the time labels and, for movement
 * segments, a red trajectory drawn by drawLine. The note marker is placed only when such a segment
 * exists, and the lifecycle overrides forward each call to the MapView.
 */
package com.elvomex.cyclingclub.activity.note;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.teltetra.common.utils.MathUtils;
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
import java.util.Date;

public class NoteLocationActivity extends Activity implements
		AMap.OnMapClickListener, AMap.OnCameraChangeListener, LocationSource,
		AMapLocationListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
		View.OnClickListener {

	private LinearLayout map_ll;
	private AMap aMap;
	private MapView map_rl;
	private Button nav_back_btn;
	private SQLService sqlService;
	private TextView register_text;
	private TextView address_text;// 获取的当前地址
	private TextView time_text;// 运动时间
	private TextView timelong_text;// 运动时长
	private String TAG = NoteLocationActivity.class.getName();
	private Marker startMk, targetMk;// 起始点
	private boolean isClickStart = false, isClickTarget = false;

	/**
	 * Callback handed over through activate; onLocationChanged forwards fixes to it only while it
	 * is non-null, and deactivate clears it.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private double geoLat;
	private double geoLng;
	public ArrayAdapter<String> aAdapter;
	/**
	 * Segment from getLineData whose time span encloses the note time; it stays null when none
	 * does, and then onCreate draws nothing on the map.
	 */
	private ExerciseDataBean bean;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_location_layout);
		register_text = (TextView) findViewById(R.id.register_text);
		register_text.setText("笔记点地图");
		address_text = (TextView) findViewById(R.id.address_text);
		time_text = (TextView) findViewById(R.id.time_text);
		timelong_text = (TextView) findViewById(R.id.timelong_text);
		nav_back_btn = (Button) findViewById(R.id.nav_back_btn);
		map_ll = (LinearLayout) findViewById(R.id.map_ll);
		nav_back_btn.setOnClickListener(new mOnClickListener());
		map_rl = (MapView) findViewById(R.id.map_rl);
		map_rl.onCreate(savedInstanceState);// 此方法必须重写

		Intent intent = getIntent();
		// All three extras are required: point as "latitude,longitude" and time_note as epoch
		// milliseconds in decimal; a missing extras bundle or a non-numeric time throws here or in
		// the parse below.
		String point = intent.getExtras().getString("point");
		String address = intent.getExtras().getString("address");
		address_text.setText(address);
		String time_note = intent.getExtras().getString("time_note");
		long time = Long.parseLong(time_note);
		Log.e(TAG, point+" "+address+" "+time_note);
		Calendar calender = Calendar.getInstance();
		// The note's local calendar day in yyyyMMdd form selects which day's trajectory is
		// queried, so only segments recorded on that day can be matched.
		DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		calender.setTimeInMillis(time);
		String date = formatter.format(calender.getTime());
		sqlService = SQLService.getInstance();
		ArrayList<TrajectoryBean> list=sqlService.queryOneDateTrajectory(User.getUser().getMember_no(), date, 0);
		ArrayList<ExerciseDataBean> edbList = getLineData(list);
		// Picks the segment with start < time < end; the boundaries themselves do not match, and
		// if several segments enclose the time the last one in list order wins. With a null list
		// the loop does not run.
		for (int i = 0; edbList != null && i < edbList.size(); i++) {
			if (Long.parseLong(edbList.get(i).getStartTime())<time
					&&Long.parseLong(edbList.get(i).getEndTime())>time) {
				bean = edbList.get(i);
			}
		}
		// aMap is null on each fresh onCreate, so map setup, listener registration and drawing run
		// once per creation.
		if (aMap == null) {
			aMap = map_rl.getMap();
			setUpMap();
			registerListener();
			if (bean != null) {
				long startTime = Long.parseLong(bean.getStartTime());
				long endTime = Long.parseLong(bean.getEndTime());
				calender.setTimeInMillis(startTime);
				DateFormat formatter2 = new SimpleDateFormat("HH:mm");
				String stime = formatter2.format(calender.getTime());
				calender.setTimeInMillis(endTime);
				stime += "-"+formatter2.format(calender.getTime());
				// Duration in whole minutes, then split into hours and minutes: 5,400,000 ms gives
				// t = 90, shown as 1 hour 30 minutes.
				long t = (endTime-startTime) / 1000/ 60L;
				time_text.setText(stime);
				timelong_text.setText(t/60L+"小时"+t%60L+"分");
				// 画线
				if (!bean.getExerciseType().equals("0")) {
					ArrayList<TrajectoryBean> list2 = sqlService.queryTrajectory(
							User.getUser().getMember_no(),
							bean.getStartTime(),
							bean.getEndTime(), null);
					drawLine(list2);
				}
				// The first value is taken as latitude and the second as longitude; a string
				// without a comma throws ArrayIndexOutOfBoundsException here.
				String ll[] = point.split(",");
				double la = Double.parseDouble(ll[0]);
				double lo = Double.parseDouble(ll[1]);
				drawMarkers(new LatLng(la, lo));
			}
		}
	}

	/**
	 * Turns one day's trajectory records into segments. A movement segment runs over consecutive
	 * records with a non-zero movement type and totals their steps, distance, calories, stamp,
	 * heart rate and speed. A stationary segment (type "0") runs while valid points stay within
	 * 200 m of the point that opened it. Returns null when list is null, otherwise a possibly
	 * empty list sorted by start time.
	 */
	private ArrayList<ExerciseDataBean> getLineData(
			ArrayList<TrajectoryBean> list) {
		ArrayList<ExerciseDataBean> exlist = null;
		if (list != null) {
			exlist = new ArrayList<ExerciseDataBean>();
			ExerciseDataBean bean = null;
			// 针对运动类型数据封装
			ExerciseDataBean movementBean = null;
			// type holds the previous record's movement type, so a change between consecutive
			// records closes the open movement segment.
			int type = 0;
			// waitLatLng anchors the open stationary segment; beforeLatLng and position remember
			// the last valid point and its index in list.
			LatLng waitLatLng = null;
			LatLng beforeLatLng = null;
			int position = 0;
			int step = 0;
			double dis = 0;
			double cal = 0;
			double stamp = 0;
			int stampNum = 0;
			double heart = 0;
			int heartNum = 0;
			double speed = 0;
			int speedNum = 0;
			double maxSpeed = 0;
			for (int i = 0; i < list.size(); i++) {
				LatLng latLng = new LatLng(list.get(i).getLatitude(), list
						.get(i).getLongitude());
				if (list.get(i).getMovementType() != 0) {
					// 新建运动类型数据
					if (movementBean == null) {
						movementBean = new ExerciseDataBean();
						movementBean.setExerciseType(list.get(i)
								.getMovementType() + "");
						movementBean
								.setStartTime(list.get(i).getTime() + "");
						movementBean.setAddress(list.get(i).getAddress());
						movementBean.setLatLng(latLng.latitude, latLng.longitude);
						type = list.get(i).getMovementType();
					}
					step += list.get(i).getStep();
					dis += list.get(i).getDistance();
					cal += list.get(i).getCalories();
					stamp += list.get(i).getStamp();
					// Zero stamp and heart-rate readings add nothing to the sums and are left out
					// of the counts, so the averages cover only real readings; speed does the same
					// and also tracks the maximum.
					if (list.get(i).getStamp() != 0) {
						stampNum++;
					}
					heart += list.get(i).getHeardRate();
					if (list.get(i).getHeardRate() != 0) {
						heartNum++;
					}
					if (list.get(i).getSpeed() != 0) {
						speed += list.get(i).getSpeed();
						speedNum++;
						if (maxSpeed < list.get(i).getSpeed()) {
							maxSpeed = list.get(i).getSpeed();
						}
					}
				}
				// Backfills the segment's address and position from later records when the opening
				// record had an empty or unknown-address value or a (0,0) position.
				if (movementBean != null) {
					if (GeneralUtils.isNull(movementBean.getAddress()) || movementBean.getAddress().equals("未知地址")) {
						movementBean.setAddress(list.get(i).getAddress());
					}
					if (movementBean.getLatLng()[0] == 0 && movementBean.getLatLng()[1] == 0) {
						movementBean.setLatLng(latLng.latitude, latLng.longitude);
					}
				}
				// Closes the movement segment when this record's type differs from the previous
				// one, including a drop to 0, using this record's time as the end. Averages are
				// set only when at least one non-zero reading was seen. On a direct switch between
				// two non-zero types, this record is still counted in the closing segment, and the
				// new type's segment opens on the next record.
				if (movementBean != null && type != list.get(i).getMovementType()) {
					movementBean.setEndTime(list.get(i).getTime() + "");
					// 结算运动数据
					movementBean.setSteps(step + "");
					movementBean.setMileage(dis + "");
					movementBean.setCalorie(cal + "");
					if (speed != 0 && speedNum != 0) {
						movementBean.setAvgSpeend(speed/speedNum + "");
					}
					if (maxSpeed != 0) {
						movementBean.setMaxSpeed(maxSpeed + "");
					}
					if (stamp != 0 && stampNum != 0) {
						movementBean.setAvgStamp(MathUtils
								.reserved2Decimals1(stamp/stampNum)
								+ "");
					}
					if (heart != 0 && heartNum != 0) {
						movementBean.setHeartRate(heart/heartNum);
					}
					exlist.add(movementBean);

					// 重置运动数据
					step = 0;
					dis = 0;
					cal = 0;
					stamp = 0;
					stampNum = 0;
					heart = 0;
					heartNum = 0;
					speed = 0;
					speedNum = 0;
					maxSpeed = 0;
					movementBean = null;
				}
				type = list.get(i).getMovementType();

				// 剔除0,0点
				if (latLng.latitude != 0 && latLng.longitude != 0) {
					// 计算移动段
					if (waitLatLng == null) {
						// The first valid point after a reset opens a new stationary segment with
						// its own time, address and position.
						waitLatLng = latLng;
						bean = new ExerciseDataBean();
						bean.setStartTime(list.get(i).getTime() + "");
						bean.setAddress(list.get(i).getAddress());
						bean.setExerciseType("0");
						bean.setLatLng(latLng.latitude, latLng.longitude);
					} else {
						double distance = AMapUtils.calculateLineDistance(
								latLng, waitLatLng);
						if (bean != null) {
							if (GeneralUtils.isNull(bean.getAddress()) || bean.getAddress().equals("未知地址")) {
								bean.setAddress(list.get(i).getAddress());
							}
						}
						// 移动小于200m继续当作同一个段
						if (distance >= 200) {
							// Once a point is 200 m or more from the anchor, the segment is kept
							// only if it lasted over 10 minutes. Example: anchor at minute 0 and
							// this point 300 m away at minute 15: if the previous valid point is
							// within 1000 m of it, the segment ends at minute 15; if the jump
							// exceeds 1000 m, it ends at the previous point's time, say minute 14,
							// and only if that is also over 10 minutes after the start.
							int m = ms2Minutes(list.get(i).getTime());
							int min = ms2Minutes(Long.parseLong(bean
									.getStartTime()));
							if (Math.abs(m - min) > 10) {//时间相差10分钟
								if (beforeLatLng != null) {
									if (AMapUtils.calculateLineDistance(
											beforeLatLng, latLng) > 1000) {
										int n = ms2Minutes(list.get(position)
												.getTime());
										if (Math.abs(n - min) > 10) {//时间相差10分钟
											bean.setEndTime(list.get(
													position).getTime()
													+ "");
											exlist.add(bean);
										}
									} else {
										bean.setEndTime(list.get(i)
												.getTime()
												+ "");
										exlist.add(bean);
									}
								}
							}
							// Shorter stays are dropped: the segment and anchor are cleared either
							// way, so the next valid point opens a new segment.
							bean = null;
							waitLatLng = null;
						}
					}
					// 保存上一个有效点位置
					beforeLatLng = latLng;
					position = i;
				}
			}
			// A stationary segment still open after the last record is kept. If it started today
			// it ends now; otherwise it ends at the last record's time, whether or not that record
			// had valid coordinates.
			if (bean != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(Long.parseLong(bean.getStartTime()));
				DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
				// 当天未结束记录直接绘制到此时此刻
				if (formatter.format(calendar.getTime()).equals(
						formatter.format(new Date()))) {
					bean.setEndTime(System.currentTimeMillis() + "");
					exlist.add(bean);
				} else {
					bean.setEndTime(list.get(list.size() - 1).getTime()
							+ "");
					exlist.add(bean);
				}
			}
			// 剔除200m以内合并状态一致记录
			if (exlist.size() > 1) {
				// Adjacent segments of the same type other than "1", "2" and "3" whose start
				// positions lie under 200 m apart are merged into the earlier one. i-- compares
				// the merged segment with its new neighbour, so a chain of three collapses into
				// one. This runs on list order, before the sort below.
				for (int i = 1; i < exlist.size(); i++) {
					if (exlist.get(i - 1).getExerciseType()
							.equals((exlist.get(i).getExerciseType()))
							&& !exlist.get(i).getExerciseType().equals("1")
							&& !exlist.get(i).getExerciseType().equals("2")
							&& !exlist.get(i).getExerciseType().equals("3")) {
						if (AMapUtils.calculateLineDistance(new LatLng(
								exlist.get(i - 1).getLatLng()[0], exlist
										.get(i - 1).getLatLng()[1]),
								new LatLng(exlist.get(i).getLatLng()[0],
										exlist.get(i).getLatLng()[1])) < 200) {
							// 将后面段落的结束时间赋值给前面段落，删除后面做有继续剔除记录
							exlist.get(i - 1).setEndTime(
									exlist.get(i).getEndTime());
							exlist.remove(i);
							i--;
						}
					}
				}
			}
			// 各段落按时间排序
			for (int i = 0; i < exlist.size() - 1; i++) {
				// Swaps whenever an earlier slot holds a later start time, leaving the list in
				// ascending order; every segment has a numeric start time by this point.
				for (int j = i + 1; j < exlist.size(); j++) {
					if (Long.parseLong(exlist.get(i).getStartTime()) > Long
							.parseLong(exlist.get(j).getStartTime())) {
						ExerciseDataBean bean2 = exlist.get(i);
						exlist.set(i, exlist.get(j));
						exlist.set(j, bean2);
					}
				}
			}
		}
		return exlist;
	}

	private int ms2Minutes(long ms) {
		int min;
		// Truncates to whole minutes since the epoch: 125,000 ms gives 2. The int cast holds for
		// epoch millisecond values of present-day dates.
		min = (int) (ms / 1000 / 60);
		return min;
	}

	/**
	 * Styles the my-location dot with the orange icon and a translucent blue accuracy circle,
	 * turns on the my-location layer, starts at zoom 15 and hides the built-in location and zoom
	 * buttons. aMap must already be fetched.
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle
				.myLocationIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.locus_orange));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		aMap.getUiSettings().setZoomControlsEnabled(false);
	}

	/**
	 * 在笔记位置添加标记，并将可视区域移到该处
	 */
	public void drawMarkers(LatLng latLng) {
		aMap.addMarker(new MarkerOptions()
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.locus_orange))
				.position(latLng)
				.title("你当时在这里"));
		// changeLatLng recentres without altering the zoom set in setUpMap.
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Each lifecycle override calls the superclass first and then forwards to the MapView,
		// matching the onCreate forwarding of the saved state.
		map_rl.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		map_rl.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The MapView writes its own state into the same bundle that onCreate later passes back to
		// it.
		map_rl.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		map_rl.onDestroy();
	}

	/**
	 * Only the back button is wired to this listener, and it closes the screen.
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_back_btn:
				finish();
				break;
			}
		}
	}

	/**
	 * 绘线
	 * 
	 * @param map
	 * @param list
	 */
	private void drawLine(AMap map, ArrayList<LatLng> list) {
		// Draws a red geodesic two-point polyline for each consecutive pair. The start icon goes
		// on the first point and, when the list has three or more points, the end icon goes on the
		// last. Fewer than two points draw nothing.
		for (int i = 0; i < list.size() - 1; i++) {
			if (i == 0) {
				aMap.addMarker(new MarkerOptions()
						.anchor(0.5f, 0.5f)
						.position(list.get(i))
						.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
								.decodeResource(getResources(),
										R.drawable.icon_map_start)))
						.perspective(true).draggable(true).period(50));
				aMap.addPolyline(new PolylineOptions()
						.add(list.get(i), list.get(i + 1)).geodesic(true)
						.color(Color.RED));
			} else if (i == list.size() - 2) {
				aMap.addMarker(new MarkerOptions()
						.anchor(0.5f, 0.5f)
						.position(list.get(i+1))
						.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
								.decodeResource(getResources(),
										R.drawable.icon_map_end)))
						.perspective(true).draggable(true).period(50));
				aMap.addPolyline(new PolylineOptions()
						.add(list.get(i), list.get(i + 1)).geodesic(true)
						.color(Color.RED));
			} else {
				aMap.addPolyline(new PolylineOptions()
						.add(list.get(i), list.get(i + 1)).geodesic(true)
						.color(Color.RED));
			}
		}
	}

	/**
	 * Applies the same drawing to trajectory records. A record at (0,0) gets no icon and starts no
	 * polyline, and a pair is joined only when the next record is not at (0,0) either. A record
	 * with just one zero coordinate still counts here, unlike in getLineData.
	 */
	private void drawLine(ArrayList<TrajectoryBean> list) {
		for (int i = 0; i < list.size() - 1; i++) {
			if (list.get(i).getLatitude() != 0 || list.get(i).getLongitude() != 0) {
				if (i == 0) {
					aMap.addMarker(new MarkerOptions()
							.anchor(0.5f, 0.5f)
							.position(
									new LatLng(list.get(i).getLatitude(), list
											.get(i).getLongitude()))
							.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
									.decodeResource(getResources(),
											R.drawable.icon_map_start)))
							.perspective(true).draggable(true).period(50));
					if (list.get(i + 1).getLatitude() != 0
							|| list.get(i + 1).getLongitude() != 0) {
						aMap.addPolyline(new PolylineOptions().add(
								new LatLng(list.get(i).getLatitude(), list.get(
										i).getLongitude()),
								new LatLng(list.get(i + 1).getLatitude(), list
										.get(i + 1).getLongitude()))
								.geodesic(true).color(Color.RED));
					}
				} else if (i == list.size() - 2) {
					aMap.addMarker(new MarkerOptions()
							.anchor(0.5f, 0.5f)
							.position(
									new LatLng(list.get(i + 1).getLatitude(),
											list.get(i + 1).getLongitude()))
							.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
									.decodeResource(getResources(),
											R.drawable.icon_map_end)))
							.perspective(true).draggable(true).period(50));
					if (list.get(i + 1).getLatitude() != 0
							|| list.get(i + 1).getLongitude() != 0) {
						aMap.addPolyline(new PolylineOptions().add(
								new LatLng(list.get(i).getLatitude(), list.get(
										i).getLongitude()),
								new LatLng(list.get(i + 1).getLatitude(), list
										.get(i + 1).getLongitude()))
								.geodesic(true).color(Color.RED));
					}
				} else {
					if (list.get(i + 1).getLatitude() != 0
							|| list.get(i + 1).getLongitude() != 0) {
						aMap.addPolyline(new PolylineOptions().add(
								new LatLng(list.get(i).getLatitude(), list.get(
										i).getLongitude()),
								new LatLng(list.get(i + 1).getLatitude(), list
										.get(i + 1).getLongitude()))
								.geodesic(true).color(Color.RED));
					}
				}
			}
		}
	}

	public View getInfoContents(Marker marker) {
		return null;
	}

	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Toggles the tapped marker's info window; returning false leaves the event unconsumed for
		// the map.
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		} else {
			marker.showInfoWindow();
		}
		return false;
	}
	/**
	 * 对地图添加click监听
	 */

	private void registerListener() {
		// Only map and marker clicks are registered; the camera and info-window callbacks this
		// class implements are not attached here.
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);
	}

	@Override
	public void onMapClick(LatLng latng) {
		// Start takes precedence when both flags are set; with neither set, a tap does nothing.
		if (isClickStart) {
			startMk = aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 1.0f)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.point)).position(latng)
					.title("点击选择为起点"));
			startMk.showInfoWindow();
		} else if (isClickTarget) {
			targetMk = aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 1.0f)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.point)).position(latng)
					.title("点击选择为目的地"));
			targetMk.showInfoWindow();
		}

	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {

	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Forwards the fix to the map's location layer, then replaces the address label with the
		// fix's "desc" extra, overwriting the note address set in onCreate. If the fix has no
		// extras, the label becomes empty.
		if (mListener != null && amapLocation != null) {
			mListener.onLocationChanged(amapLocation);
			geoLat = amapLocation.getLatitude();
			geoLng = amapLocation.getLongitude();
			String desc = "";
			Bundle locBundle = amapLocation.getExtras();
			if (locBundle != null) {
				locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}
			String addressDesc = desc;
			address_text.setText(addressDesc);
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// Repeated activate calls only replace the listener; updates are requested once until
		// deactivate releases the manager.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 网络定位，最短间隔2000毫秒，距离间隔10米
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 2000, 10, this);
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// The listener is cleared first so late fixes are ignored, then the manager is
		// unsubscribed and destroyed; nulling it lets a later activate start afresh.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onClick(View v) {

	}

}
