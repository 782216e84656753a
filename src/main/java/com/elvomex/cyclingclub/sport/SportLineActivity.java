/*
 * Shows one recorded workout: it loads the member's trajectory points for the given time range
 * from the local database and draws them on the map as a line with start and end markers. It also
 * fills the summary panels from the ExerciseDataBean passed in the intent. onCreate reads the
 * extras and registers a map-loaded listener, which calls setUpMap and then drawLine. drawLine
 * builds the overlays on a worker thread and hands camera moves to mHandler. Sharing takes a map
 * screenshot, merges it with captures of the on-screen panels into a PNG on external storage and
 * opens a share popup. Deleting posts the record to the server and, when the reply's msg is "1",
 * removes the local rows.
 */
package com.elvomex.cyclingclub.sport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.BitmapHelper;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.teltetra.common.utils.MathUtils;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.login.BandEmailActivity;
import com.elvomex.cyclingclub.personalcenter.SummaryActivity;
import com.elvomex.cyclingclub.view.base.SharePopupWindow;
import com.elvomex.cyclingclub.view.utils.LineViteChartView;
import com.elvomex.cyclingclub.view.utils.lineChartView;
import com.elvomex.cylingclub.model.ExerciseDataBean;
import com.elvomex.cylingclub.model.TrajectoryBean;
import com.elvomex.cylingclub.model.User;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动轨迹页面
 *
 */
public class SportLineActivity extends Activity implements AMap.OnMapScreenShotListener {
	private final String TAG = SportLineActivity.class.getName();
    private int MAX;
    /**
     * Filled in by onMapScreenShot and recycled in onPause; mergedBitmap is assigned after the
     * four panel captures, so a non-null mergedBitmap means all five were set.
     */
    private Bitmap topPanelBitmap, bottomPanelBitmap,  handleBitmap,drawerBitmap,mergedBitmap;
	private RelativeLayout handle, rr1, rr2,backRl,delete_rr,share_rr;
	private SlidingDrawer sd;
	private SharePopupWindow sharepopwindow;
	/**
	 * startTime and endTime hold epoch-millisecond strings from the intent, while startTime1 and
	 * endTime1 are the same instants formatted as yyyy-MM-dd HH:mm:ss for the server and the
	 * summary screen; s keeps the "stop" extra that decides where the back button goes.
	 */
	private String s, startTime, endTime, date, moveType, endTime1,
			startTime1, imagePath, deleteSuccess, deleteFailed, memberNo, steps1;
	private TextView range_text, licheng_text, num_range_text, num_time_text,time_text,
			time_start_text, time_end_text, hot_text, num_peisu_text,
			average_rate_text, average_vite_text, unit_km_text;
	private ImageView ride_img, arrow_img;
	private SQLService sqlService;
	private ArrayList<TrajectoryBean> ttbList;
	/**
	 * rl_width stays 0 until the speed chart has been added, which stops the layout listener from
	 * adding it twice; showType is 1 while the drawer is open and 0 while it is closed, and
	 * add2Bitmap uses it to pick which capture goes under the map.
	 */
	private int rl_width, rl_heigth, showType;
	private ExerciseDataBean exerciseDataBean;
	private View view1;
	private TextView register_text, lechun_share;
	public ArrayAdapter<String> aAdapter;
	private MapView map_rl;
	private AMap aMap;
	private LocationManagerProxy mAMapLocationManager;
	private LinearLayout touch_ll, line_ll, map_ll;
	private RelativeLayout layout;
	private int[] YLabels;
	private double geoLat;
	private double geoLng;
	/**
	 * Created on the main thread during field initialisation, so it applies the camera moves that
	 * drawLine's worker thread sends: what 1 carries a LatLngBounds.Builder and what 2 carries a
	 * single LatLng.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// the include method will calculate the min and max of bound
				// and contains all traject points
				LatLngBounds.Builder builder = (LatLngBounds.Builder) msg.obj;
				LatLngBounds bounds = builder.build();
				// the padding is border of latlng , 50px
				aMap.moveCamera(CameraUpdateFactory
						.newLatLngBounds(bounds, 50));
				break;
			case 2:
				LatLng lag = (LatLng) msg.obj;
				// Used for a one-point track: it recenters on the point and keeps the zoom level
				// of 19 set by setUpMap.
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(lag));
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_line);

		steps1 = getResources().getString(R.string.steps1);
		deleteSuccess = getResources().getString(R.string.deleteSuccess);
		deleteFailed = getResources().getString(R.string.deleteFailed);
		// Defaults to the logged-in member; a "memberNo" extra replaces it below to show another
		// member's record.
		memberNo = User.getUser().getMember_no();

		ShareSDK.initSDK(this);
		ride_img = (ImageView) findViewById(R.id.ride_img);
		view1 = findViewById(R.id.view);
		arrow_img = (ImageView) findViewById(R.id.arrow_img);
		handle = (RelativeLayout) findViewById(R.id.handle);
		rr1 = (RelativeLayout) findViewById(R.id.rr1);
		rr2 = (RelativeLayout) findViewById(R.id.rr2);
		sd = (SlidingDrawer) findViewById(R.id.sliding);
		range_text = (TextView) findViewById(R.id.range_text);
		licheng_text = (TextView) findViewById(R.id.licheng_text);
		num_range_text = (TextView) findViewById(R.id.num_range_text);
		num_time_text = (TextView) findViewById(R.id.num_time_text);
		time_start_text = (TextView) findViewById(R.id.time_start_text);
		time_end_text = (TextView) findViewById(R.id.time_end_text);
		hot_text = (TextView) findViewById(R.id.hot_text);
		num_peisu_text = (TextView) findViewById(R.id.num_peisu_text);
		time_text = (TextView) findViewById(R.id.time_text);
		nav_back_btn = (Button) findViewById(R.id.nav_back_btn);
		nav_back_btn.setOnClickListener(new mOnClickListener());
		total_btn = (Button) findViewById(R.id.total_btn);
		total_btn.setOnClickListener(new mOnClickListener());
		share_btn = (Button) findViewById(R.id.share_btn);
		share_btn.setEnabled(true);
		share_btn.setOnClickListener(new mOnClickListener());
		delete_btn = (Button) findViewById(R.id.delete_btn);
		delete_btn.setOnClickListener(new mOnClickListener());
		map_ll = (LinearLayout) findViewById(R.id.map_ll);
		touch_ll = (LinearLayout) findViewById(R.id.touch_ll);
		line_ll = (LinearLayout) findViewById(R.id.line_ll);
		backRl = (RelativeLayout)findViewById(R.id.backRl);
		
		delete_rr = (RelativeLayout)findViewById(R.id.delete_rr);
		share_rr = (RelativeLayout)findViewById(R.id.share_rr);
		
		map_rl = (MapView) findViewById(R.id.map_rl);
		map_rl.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		s = b.getString("stop");
		//我的运动数据处理
		if(b.getString("memberNo")!=null){
			memberNo = b.getString("memberNo");
			// Another member's record can be viewed but not deleted or shared, so both actions are
			// hidden.
			delete_rr.setVisibility(View.INVISIBLE);
			share_rr.setVisibility(View.INVISIBLE);
		}
		startTime = b.getString("starttime");
		DateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
		DateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar ca1 = Calendar.getInstance();
		// The "starttime" and "endtime" extras must be epoch-millisecond strings, or
		// Long.parseLong throws before the screen is set up.
		ca1.setTimeInMillis(Long.parseLong(startTime));
		// This local s shadows the field, so the field still holds the "stop" extra.
		String s = formatter.format(ca1.getTime());
		startTime1 = formatter1.format(ca1.getTime());
		time_text.setText(s);
		endTime = b.getString("endtime");
		ca1.setTimeInMillis(Long.parseLong(endTime));
		endTime1 = formatter1.format(ca1.getTime());
		moveType = b.getString("type");
		sqlService = SQLService.getInstance();
		ttbList = sqlService.queryTrajectory(memberNo, startTime,
				endTime, null);
		//删除无用的经度纬度为0的点
		if (ttbList != null) {
			// Stepping i back after a removal re-checks the element that shifted into the same
			// slot; with points [A(0,0), B(0,0), C], removing A at i=0 moves B to index 0, and i--
			// makes the next pass test B instead of skipping it.
			for (int i = 0; i < ttbList.size(); i++) {
				if (ttbList.get(i).getLatitude() == 0.0
						&& ttbList.get(i).getLongitude() == 0.0) {
					ttbList.remove(i);
					i--;
				}
			}		
		}
		// 初始化地图
		if (aMap == null) {
			aMap = map_rl.getMap();
			// 设置中心点及放大比例
			aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
				@Override
				public void onMapLoaded() {
					// Draws only when points remain after filtering; otherwise the map zooms fully
					// out and backRl is shown.
					if (ttbList!=null && ttbList.size() > 0) {
						setUpMap();
					} else {
						aMap.setMyLocationEnabled(false);
						aMap.moveCamera(CameraUpdateFactory.zoomTo(0));
						backRl.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		// 获取Intent传递过来move数据
		exerciseDataBean = (ExerciseDataBean) b.getSerializable("move");
		if (exerciseDataBean != null) {
			long stime = Long.parseLong(startTime);
			long etime = Long.parseLong(endTime);
			// An average speed of "0" makes the pace come from elapsed time and mileage instead;
			// for mileage "5000" and 1,800,000 ms, km = 5 and pace = 30 / 5 = 6.0 minutes per km;
			// mileage "0" gives an infinite pace in double arithmetic.
			if (exerciseDataBean.getAvgSpeend().equals("0")) {
				double km = Double.parseDouble(exerciseDataBean.getMileage())/ 1000;
				long time = etime - stime;
				double speed_peisu = time / 1000.0 / 60.0 / km;
				num_peisu_text.setText(MathUtils.reserved2Decimals1(speed_peisu) + "");
			} else {
				double speed = Double.parseDouble(exerciseDataBean
						.getAvgSpeend());
				// For example, an average speed of "12" gives 60 / 12 = 5.0.
				double speed_peisu = 60 / speed;
				num_peisu_text.setText(MathUtils.reserved2Decimals1(speed_peisu) + "");
			}
			// 卡路里：
			hot_text.setText(MathUtils.reserved2Decimals1(Double
					.parseDouble(exerciseDataBean.getCalorie()))
					+ "");
			Calendar calendar = Calendar.getInstance();
			DateFormat formatter2 = new SimpleDateFormat("HH:mm");
			calendar.setTimeInMillis(stime);
			time_start_text.setText(formatter2.format(calendar.getTime()));
			calendar.setTimeInMillis(etime);
			time_end_text.setText(formatter2.format(calendar.getTime()));
			// Integer division truncates, so 150,000 ms shows as 2 minutes.
			long time = (etime - stime) / 1000 / 60;
			num_time_text.setText(time + "");
			// A null type and type "1" both show the step count; types "2" and "3" show mileage
			// divided by 1000 and reveal the unit label; any other type leaves the icon and
			// figures at their layout defaults.
			if (moveType == null) {
				ride_img.setBackgroundResource(R.drawable.motion_walking_small1);
				range_text.setText(steps1);
				num_range_text.setText(exerciseDataBean.getSteps());
			} else if (moveType.equals("1")) {
				ride_img.setBackgroundResource(R.drawable.motion_walking_small1);
				range_text.setText(steps1);
				num_range_text.setText(exerciseDataBean.getSteps());
			} else if (moveType.equals("2")) {
				ride_img.setBackgroundResource(R.drawable.motion_running_small1);
				licheng_text.setVisibility(View.VISIBLE);
				// For example, a mileage of "8500" shows as 8.5.
				num_range_text.setText(MathUtils.reserved2Decimals1(Double.parseDouble(exerciseDataBean.getMileage())
								/ 1000)
								+ "");
			} else if (moveType.equals("3")) {
				ride_img.setBackgroundResource(R.drawable.motion_riding_small1);
				licheng_text.setVisibility(View.VISIBLE);
				num_range_text.setText(MathUtils.reserved2Decimals1(Double.parseDouble(exerciseDataBean.getMileage())
								/ 1000)
								+ "");

			}
			lineChartView linechartview = new lineChartView(this);
			line_ll.addView(linechartview);
			// 初始化速度折线图	
			ViewTreeObserver vto2 = touch_ll.getViewTreeObserver();
			// touch_ll has no size until it is laid out, so the speed chart is built in the first
			// global-layout callback; the listener then removes itself, and the rl_width check
			// guards any callback already queued.
			vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					if (rl_width == 0) {
						touch_ll.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						rl_width = touch_ll.getWidth();
						rl_heigth = touch_ll.getHeight();
						LineViteChartView viteview = new LineViteChartView(
								SportLineActivity.this, rl_width, rl_heigth,ttbList,MAX);
						touch_ll.addView(viteview);
					}
				}
			});
			sd.shouldDelayChildPressedState();
			sd.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

				@Override
				public void onDrawerOpened() {
					arrow_img.setImageResource(R.drawable.arrow_gray_down);
					showType = 1;
					ViewGroup.LayoutParams ll = map_rl.getLayoutParams();
					int h = CyclingClubApplication.getInstance().SCREEN_HEIGHT;
					Log.e("he", "h=" + h + "sd.getHeight()=" + sd.getHeight());
					// With the drawer open, the map height becomes the screen height minus the
					// drawer height, so the map fills the space above it.
					ll.height = h - sd.getHeight();
					map_rl.setLayoutParams(ll);
				}
			});
			sd.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
				@Override
				@SuppressLint("NewApi")
				public void onDrawerClosed() {
					arrow_img.setImageResource(R.drawable.arrow_gray_up);
					showType = 0;
					ViewGroup.LayoutParams ll = map_rl.getLayoutParams();
					int h = CyclingClubApplication.getInstance().SCREEN_HEIGHT;
					// With the drawer closed, only the handle is subtracted, so the map grows back
					// down to the handle.
					ll.height = h - handle.getHeight();
					map_rl.setLayoutParams(ll);
				}
			});
		}
	}

	private int FindMaximumNumber(int[] YLabels) {
		int max = 0;
		for (int i = 1; i < YLabels.length; ++i) {
			if (YLabels[i] > max)
				max = YLabels[i];
		}
		return max;
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Zoom 19 stays in effect for a one-point track; for longer tracks the bounds move sent by
		// drawLine replaces it.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(19));
		aMap.getUiSettings().setZoomControlsEnabled(false);// 缩放按钮
		drawLine(ttbList);
	}

	/**
	 * 轨迹
	 */
	private void drawLine(final ArrayList<TrajectoryBean> list) {
		// The overlays are built off the main thread, and camera changes are posted back through
		// mHandler.
		new Thread() {
			@Override
			public void run() {
				// The else branch reads list.get(0), so it relies on onMapLoaded calling this only
				// for a non-empty list.
				if (list.size() > 1) {
					PolylineOptions polyline = new PolylineOptions();
					polyline.geodesic(true)
							.color(getResources().getColor(R.color.orange))
							.zIndex(22.0F).width(15);
					// the include method will calculate the min and max of bound
					LatLngBounds.Builder b = new LatLngBounds.Builder();
					LatLng lag;
					for (int i = 0; i < list.size(); i++) {
						lag = new LatLng(list.get(i).getLatitude(), list
								.get(i).getLongitude());
						// The bounds take in every point, while the markers and polyline below
						// skip any point whose latitude or longitude is zero.
						b.include(lag);
						if (lag.latitude != 0.00 && lag.longitude != 0.00) {
							// The start and end markers appear only if the first and last points
							// pass the zero check.
							if (i == 0) {
								// 起点的坐标
								aMap.addMarker(new MarkerOptions()
										.anchor(0.5f, 0.5f)
										.position(lag)
										.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
												getResources(),
												R.drawable.icon_map_start)))
										.perspective(true).draggable(true)
										.period(50));
							} else if (i == list.size() - 1) {
								// 终点的坐标
								aMap.addMarker(new MarkerOptions()
										.anchor(0.5f, 0.5f)
										.position(lag)
										.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
												getResources(),
												R.drawable.icon_map_end)))
										.perspective(true).draggable(true)
										.period(50));

							}
							polyline.add(lag);
						}
					}
					aMap.addPolyline(polyline);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = b;
					mHandler.sendMessage(msg);
				} else {
					LatLng lag = new LatLng(list.get(0).getLatitude(),
							list.get(0).getLongitude());
					aMap.addMarker(new MarkerOptions()
							.anchor(0.5f, 0.5f)
							.position(lag)
							.icon(BitmapDescriptorFactory
									.fromBitmap(BitmapFactory.decodeResource(
											getResources(), R.drawable.locus_orange)))
							.perspective(true).draggable(true).period(50));
					Message msg = new Message();
					msg.what = 2;
					msg.obj = lag;
					mHandler.sendMessage(msg);

				}

			}
		}.start();

	}

	/**
	 * Static so setshareButtonEnable can reach it without an instance; onDestroy clears it only
	 * while it still belongs to that activity.
	 */
	private static Button share_btn;
	private Button total_btn, delete_btn, nav_back_btn;

	/**
	 * Each button gets its own instance; the Handler is created on the main thread, so posts from
	 * delete's worker thread run there.
	 */
	private class mOnClickListener implements View.OnClickListener {
		private Handler handler = new Handler();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_back_btn:
				if (s == null) {
					SportLineActivity.this.finish();
				} else {
					// back to the main screen the workout was started on, not a second one
					Intent intent = new Intent(SportLineActivity.this,MainActivity1.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// Tells MainActivity1 that it was opened from the sport screen.
					intent.putExtra("loginType", "sport");
					startActivity(intent);
					SportLineActivity.this.finish();
				}
				break;
			case R.id.share_btn:
				// Stays disabled until the screenshot file cannot be opened, the popup's share
				// item is clicked or setshareButtonEnable runs, which keeps a second screenshot
				// from being requested meanwhile.
				share_btn.setEnabled(false);
				getMapScreenShot(view1);
				Log.e("dddd","imagePath="+imagePath);
				break;
			case R.id.delete_btn:
				new Thread() {
					@Override
					public void run() {
						// Always sends the logged-in member's number; the delete button is hidden
						// whenever another member's record is shown.
						delete(User.getUser().getMember_no(), moveType,startTime1, endTime1);

					};
				}.start();
				break;
			// lechun_share belongs to the share popup, which onMapScreenShot wires to this
			// listener; it hands the saved image path to BandEmailActivity.
			case R.id.lechun_share:
				Log.e("vvv","paht="+imagePath);
				sharepopwindow.dismiss();
				share_btn.setEnabled(true);
				startActivity(new Intent(SportLineActivity.this,BandEmailActivity.class).putExtra("imagePath", imagePath));

				break;
			case R.id.total_btn:
				Intent intent = new Intent(SportLineActivity.this,SummaryActivity.class);
				intent.putExtra("exerciseDataBean", exerciseDataBean);
				// The formatted start time is passed, not the millisecond string.
				intent.putExtra("sport_startTime", startTime1);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

		//删除某一条接口调用
		protected void delete(String member_no, String moveType,
								String startTime1, String endTime1) {
			HttpClient client = new DefaultHttpClient();
			try {
				// Runs on the worker thread started by the delete button, so the blocking request
				// stays off the main thread.
				String url = Common.url("http://203.0.113.70:8888/bike/deleteInfo.action");
				HttpPost post = new HttpPost(url);
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("member_no", member_no));
				pairs.add(new BasicNameValuePair("movement_type", moveType));
				pairs.add(new BasicNameValuePair("startTime", startTime1));
				pairs.add(new BasicNameValuePair("endTime", endTime1));
				// Form fields are URL-encoded as UTF-8.
				HttpEntity entity = new UrlEncodedFormEntity(pairs,"utf-8");
				post.setEntity(entity);
				HttpResponse response = client.execute(post);
				String json = EntityUtils.toString(response.getEntity());
				Log.e("------------json的值为", json.toString());
				// parsen throws JSONException when the body is not JSON or has no "msg", and the
				// catch below then shows the failure toast.
				String msg = parsen(json);
				if (msg.equals("1")) {
					// Here startTime1 is the formatted parameter; inside the runnable, startTime
					// and endTime are the millisecond fields, so the two later deletes are keyed
					// by raw epoch strings.
					sqlService.deleteOneData(member_no, startTime1);
					handler.post(new Runnable() {
						@Override
						public void run() {
							finish();
							Toast.makeText(SportLineActivity.this,deleteSuccess, Toast.LENGTH_SHORT).show();
							sqlService.deleteOnData(member_no, startTime,endTime,moveType);
							sqlService.deleteExerciseDataSum(member_no, startTime, endTime, moveType);
						}
					});
				}
				else if (msg.equals("2")) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(SportLineActivity.this,deleteFailed, Toast.LENGTH_SHORT).show();
						}
					});
				}
			} catch (Exception e) {
				Log.e(TAG, "delete request failed", e);
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(SportLineActivity.this,deleteFailed, Toast.LENGTH_SHORT).show();
					}
				});
			} finally {
				// Runs on every path, so each delete shuts down its own client's connections.
				client.getConnectionManager().shutdown();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		map_rl.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		map_rl.onPause();
		if(mergedBitmap!=null){
			if (!mergedBitmap.isRecycled()) {
				mergedBitmap.recycle();
				System.gc();
			}
			// The isRecycled checks let onPause run again after an earlier pause has already
			// recycled these fields.
			if (!handleBitmap.isRecycled()) {
				handleBitmap.recycle();
				System.gc();
			}
			if (!topPanelBitmap.isRecycled()) {
				topPanelBitmap.recycle();
				System.gc();
			}
			if (!bottomPanelBitmap.isRecycled()) {
				bottomPanelBitmap.recycle();
				System.gc();
			}
			if (!drawerBitmap.isRecycled()) {
				drawerBitmap.recycle();
				System.gc();
			}
		}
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
		// A newer instance may have stored its own button in the static field, and this check
		// leaves that one in place.
		if (share_btn != null && share_btn.getContext() == this) {
			share_btn = null;
		}
	}

	public void getMapScreenShot(View v) {
		// The result arrives in onMapScreenShot, with this activity as the listener.
		aMap.getMapScreenShot(this);
	}
	
	public String parsen(String json) throws JSONException {
		JSONObject jsonobject = new JSONObject(json);
		// getString throws JSONException when "msg" is absent.
		String msg = jsonobject.getString("msg");
		Log.e(":----------------------msg的值", msg.toString());
		return msg;
	}

	public static Bitmap printScreen(View view) {  
        // Captures the view at its current laid-out size.
        Bitmap bm = BitmapHelper.captureView(view, view.getWidth(), view.getHeight());  
        return bm; 
     }

	/**
	 * The one-argument overload below does the work; this one ignores its call.
	 */
	@Override
	public void onMapScreenShot(Bitmap bitmap,int arg1) {
	}  
	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			String date = sdf.format(new Date());
			// The name uses the time down to the second, so two shares within one second write to
			// the same file.
			imagePath=Environment.getExternalStorageDirectory()+"/test_" +date+ ".png";
			Log.e("ddd2","imagePath="+imagePath);
			FileOutputStream fos = new FileOutputStream(Environment
					.getExternalStorageDirectory()
					+"/test_" +date+ ".png");
			// The popup opens before the merged image is written, and it receives the path the
			// image will be saved to.
			sharepopwindow = new SharePopupWindow(this, view1, imagePath);
			sharepopwindow.setOnClickListener(new mOnClickListener());
			sharepopwindow.showAtLocation(view1, Gravity.CENTER, 0, 0);
			
			handleBitmap = printScreen(handle);
			topPanelBitmap = printScreen(rr1);
			bottomPanelBitmap = printScreen(rr2);
			drawerBitmap = printScreen(sd);
			// The arguments go in the order map, handle, top panel, bottom panel, drawer, matching
			// add2Bitmap's parameters.
			mergedBitmap = add2Bitmap(bitmap, handleBitmap,topPanelBitmap, bottomPanelBitmap,
					drawerBitmap);
			
			// PNG is lossless, so the quality value of 100 has no effect.
			mergedBitmap.compress(Bitmap.CompressFormat.PNG, 100,fos);
			try {
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}  
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Opening the file failed, so sharing is enabled again for another attempt.
			share_btn.setEnabled(true);
		}
		
	}
	
	/**
	 * Stacks the map screenshot over either the handle (drawer closed) or the drawer (drawer
	 * open); for a 1080x1500 map and a 120-pixel handle the result is 1080x1620 with the handle at
	 * y=1500; with a 600-pixel drawer it is 2100 high and the drawer is drawn at 2100 - 600 =
	 * 1500.
	 */
	private Bitmap add2Bitmap(Bitmap first, Bitmap second, Bitmap third,
			Bitmap forth, Bitmap fivth) {
		int height = 0;
		if (showType == 0) {
			height = (first.getHeight() + second.getHeight());
		} else {
			height = (first.getHeight() + fivth.getHeight());
		}
		// Width comes from the map and the handle only, so a wider drawer capture is clipped.
		int width = Math.max(first.getWidth(), second.getWidth());
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(first, 0, 0, null);
		if (showType == 0) {
			canvas.drawBitmap(second, 0, first.getHeight(), null);
		} else {
			canvas.drawBitmap(fivth, 0, height - fivth.getHeight(), null);
		}
		// Both panels are drawn at the top-left corner over the map, and the bottom panel is drawn
		// last, so it covers the top panel wherever they overlap.
		canvas.drawBitmap(third, 0, 0, null);
		canvas.drawBitmap(forth, 0, 0, null);
		return result;
	}

	/**
	 * Static so other screens can re-enable sharing without a reference to this activity.
	 */
	public static void setshareButtonEnable(){
		if (share_btn != null) // the share sheet of a note has no workout screen behind it
			share_btn.setEnabled(true);
	}
}
