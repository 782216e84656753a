/*
 * Shows one friend's activity for today as a map header above a list of stay and movement records
 * built from stored trajectory points. onCreate registers a chat command listener and a
 * download-finished receiver, asks the server to send the friend's location, and broadcasts a
 * request to download the day's data. Each resume and each download-finished broadcast runs
 * getData, which builds records on a worker thread and posts them to mHandler as what 1. Location
 * command messages from the friend arrive as what 3 and move the marker. Reverse geocoding fills
 * blank addresses in the shared exlist and stores them through SQLService.
 */
package com.elvomex.cyclingclub.activity.active;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.pelrora.cyclingclub.myhome.MyHomeActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.teltetra.common.utils.MathUtils;
import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.activity.MainLocationActivity;
import com.elvomex.cyclingclub.adapter.AddressAdapter;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.fit.InforActivity;
import com.elvomex.cyclingclub.sport.SportLineActivity;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cylingclub.model.ExerciseDataBean;
import com.elvomex.cylingclub.model.TrajectoryBean;
import com.elvomex.cylingclub.model.User;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FriendTracActivity extends BaseActivity implements View.OnClickListener{

	private static String TAG = FriendTracActivity.class.getName();
	/**
	 * Set to the current activity in onCreate and never cleared in this class.
	 */
	public static FriendTracActivity instance;
	public String date;// 数据日期
	private AddressAdapter adapter;
	/**
	 * Produces the yyyyMMdd key passed to queryOneDateTrajectory together with memberNo.
	 */
	private DateFormat format = new SimpleDateFormat("yyyyMMdd");
	private ListView myhomeListView;
	/**
	 * Last known position of the friend, written by the worker thread in getData and by handler
	 * case 3, and read by handler case 1 to centre the map.
	 */
	private LatLng latLng;
	private ImageView back;
	private TextView title;
	private TextView time;
	private ImageView friend;
	
	/**
	 * Handler case 3 removes this marker before adding a new one, so that path keeps a single
	 * location marker on the map.
	 */
	Marker marker;
	private SQLService sqlService;
	private double calories;
	private MapView mapView;
	private AMap aMap;
	private GeocodeSearch geocoderSearch;

	private boolean isBoolean = false;
	private OndownReceiver ondownReceiver;
	/**
	 * The adapter holds this exact list, so handler case 1 clears and refills it instead of
	 * assigning a new list.
	 */
	private ArrayList<ExerciseDataBean> exlist;
	public String name;
	public MyHomeActivity homeActivity;
	/**
	 * The initial value is replaced in onCreate by the "id" extra, so after creation this
	 * identifies the friend being viewed, not the signed-in user.
	 */
	private String memberNo = User.getUser().getMember_no();
	private boolean flag = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the views exist; onDestroy removes it so command messages stop
		// reaching this activity.
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
		memberNo = getIntent().getStringExtra("id");
		date = format.format(Calendar.getInstance().getTime());
		sqlService = SQLService.getInstance();

		setContentView(R.layout.framgerlist_layout1);
		myhomeListView = (ListView) findViewById(R.id.myhomeList);
		back=(ImageView) findViewById(R.id.back);
		title=(TextView) findViewById(R.id.title);
		time=(TextView) findViewById(R.id.time);
		friend=(ImageView) findViewById(R.id.friend);
		friend.setOnClickListener(this);
		back.setOnClickListener(this);
		instance = this;

		adapter = new AddressAdapter(this);
		// 添加地图
		View mapFragmentView = LayoutInflater.from(this).inflate(R.layout.map,
				null);
		mapView = (MapView) mapFragmentView.findViewById(R.id.map_rl);
		aMap = mapView.getMap();
		// The MapView needs the saved state before use; onResume, onPause, onSaveInstanceState and
		// onDestroy forward the rest of the lifecycle to it.
		mapView.onCreate(savedInstanceState);
		// Because the map is a list header, adapter positions are one less than ListView
		// positions, which onItemClick corrects for.
		myhomeListView.addHeaderView(mapFragmentView);
		
		exlist = new ArrayList<ExerciseDataBean>();
		adapter.setmList(exlist);
		myhomeListView.setAdapter(adapter);
		registerBroadcastReceiver();

		if (null != date) {			
			if (null != exlist) {
				myhomeListView
						.setOnItemClickListener(new mOnItemClickListener());
			}
			// Posts a command request naming the friend as target; the request runs asynchronously
			// and does not wait for the data download below.
			getUpLocation(memberNo);
			String id=getIntent().getExtras().getString("id");
			DateFormat format2=new SimpleDateFormat("yyyy-MM-dd");
			// Requests one day of data in yyyy-MM-dd form; completion is announced by the action
			// registered in registerBroadcastReceiver, whose receiver closes the loading dialog
			// shown next and reruns getData.
			sendBroadcast(new Intent("CYCLINGCLUB_DOWNLOAD_DATA_ONE_DAY").putExtra("month", format2.format(Calendar.getInstance().getTime())).putExtra("loadType", "1").putExtra("ID", id));
			showLoadDiagle(null);
			name=getIntent().getExtras().getString("name");
			if (name!=null) {
				title.setText(name);
			}
			time.setText(format2.format(Calendar.getInstance().getTime()));
		}
	}

	EMMessageListener messageListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {

		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
			for (EMMessage emg : messages) {
				// Messages without a cmdType attribute get "-1" and are skipped; only type "1"
				// carries a position.
				String cmdType = emg.getStringAttribute("cmdType", "-1");
				if (!cmdType.equals("1")) {// 等于1为位置消息
					continue;
				}
				// Command messages from anyone other than the viewed friend are ignored.
				if (!emg.getFrom().equals(memberNo)) {// 不是运动的人
					continue;
				}
				String latitude = emg.getStringAttribute("latitude", "");
				String longitude = emg.getStringAttribute("longitude", "");
				if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
					// A message missing either coordinate stops processing of the whole batch, not
					// just that message.
					break;
				}
				// Packed as "lat,lon" so one String fits in msg.obj; handler case 3 splits it back
				// on the comma.
				String _location = latitude + "," + longitude; 
				Message msg = new Message();
				msg.what = 3;
				msg.obj = _location;
				mHandler.sendMessage(msg);
			}			
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
			
		}

		@Override
		public void onMessageDelivered(List<EMMessage> message) {
			
		}

		@Override
		public void onMessageRead(List<EMMessage> message) {
			
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		if (null != date) {
			// Records are rebuilt on every resume from whatever is stored locally, so the list can
			// appear before the download broadcast arrives and is rebuilt again when it does.
			freshUi();
		}
	}

	private void freshUi() {
		getData();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		// Unregistering and removing the listener first keeps late broadcasts and command messages
		// from starting getData or marker updates during teardown.
		unRegisterBroadcastReceiver();
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
		super.onDestroy();
		mapView.onDestroy();
		dismissLoadDiagle();
	}

	/** 毫秒--->分钟 */
	private int ms2Minutes(long ms) {
		// Integer division truncates, so 119,999 ms gives 1 minute.
		return (int) (ms / 1000 / 60);
	}
	
	private void getAddress(double latitude, double longitude) {
		if (null == this) {
			return;
		}
		// The search object is created once and reused; results return asynchronously to
		// mOnGeocodeSearchListener, which matches them to records by coordinates.
		if (geocoderSearch == null) {
			geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(new mOnGeocodeSearchListener());
		}
		LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10,
				"autonavi");
		geocoderSearch.getFromLocationAsyn(query);
	}

	ArrayList<TrajectoryBean> list;
	/**
	 * Runs the trajectory analysis off the main thread and hands the result to mHandler as what 1.
	 * The latLng field is written from this worker thread.
	 */
	private void getData() {
		new Thread() {
			public void run() {
				
				// The loop below compares each point with the next by time and distance, so it
				// treats this list as time-ordered.
				final ArrayList<TrajectoryBean> list = sqlService.queryOneDateTrajectory(memberNo, date,0);
				
				if (null != list) {
					// 通过循环遍历把当天的每个地点记录下来，方便构造地图轨迹
					
					if(list.size()>0&&list.get(list.size()-1).getLatitude()>3){
						
						latLng = new LatLng(list.get(list.size()-1).getLatitude(),
								list.get(list.size()-1).getLongitude());
					}
					
					// ts collects a stay record (type "0") and mov a movement record; _cache marks
					// that a stay is open, and the totals below belong to the current mov and are
					// reset when it closes.
					ExerciseDataBean ts = null;
					ExerciseDataBean mov = null;
					int leng = list.size();
					double[] _cache = null;// 存储后一个精准点
					int type = 0;// 运动类型
					double altitude=0;// 上个高度
					int num = 0;// 轨迹点个数
					double dis = 0;// 总距离
					double ca = 0;// 总卡路里
					int s = 0;// 总步数
					double stamp = 0;
					int stampNum = 0;
					double h = 0;// 总心跳
					int heartlen = 0;
					double sp = 0;
					int spLen = 0;
					double Maxsp=0;// 最大速度
					final ArrayList<ExerciseDataBean> exlist = new ArrayList<ExerciseDataBean>();
					
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(list.get(0).getTime());
					// 第一个点的时间戳
					long ta = list.get(0).getTime();
					final Date date = new Date(ta);
					// 第一天的0点
					long first = weeHours(date, 0);
					// 当天的23:59:59
					long last = weeHours(date, 1);
					
					// 判断天的时间,，与当前时间进行比较，如果是小于当前时间，使用0点到24点对列表的记录进行提取
					DateFormat dateFormat=new SimpleDateFormat("yyyyMMdd");
					String str= dateFormat.format(calendar.getTime());
					// Comparing the first point's day with today decides how a stay opened at the
					// final point is ended.
					String rstr2 = dateFormat.format(new Date());
					
					for (int i = 0; i < leng; i++) {
						double[] latLng = new double[2];
						latLng[0] = list.get(i).getLatitude();
						latLng[1] = list.get(i).getLongitude();
						// A point can open a stay when it is stationary, first, last, or followed
						// more than 20 minutes later by a point under 200 m away; for example,
						// points 30 minutes and 50 m apart qualify.
						if (list.get(i).getMovementType() == 0
								|| i == 0
								|| i == leng - 1
								|| (i < leng - 1
									&& list.get(i + 1).getTime()
												- list.get(i).getTime() > (20 * 60 * 1000) && AMapUtils
										.calculateLineDistance(
												new LatLng(list.get(i + 1)
														.getLatitude(), list
														.get(i + 1)
														.getLongitude()),
												new LatLng(latLng[0],
														latLng[1])) < 200)) {// 判断第一个点和最后一个点
							// For an interior stationary point: if the next point is under 10
							// minutes later, that next point is deleted from the database and this
							// point skipped; if it is over 1000 m away, this point is skipped. The
							// deletion persists, although the next point is still processed in
							// this run.
							if(list.get(i).getMovementType() == 0
									&& i != leng - 1 && i != 0){
								if(list.get(i + 1).getTime()
											- list.get(i).getTime()<10*60*1000){
									sqlService.deleteTrajectory(memberNo, String.valueOf(list.get(i + 1).getTime()));
									continue;
								} else if (AMapUtils.calculateLineDistance(
										new LatLng(list.get(i + 1)
												.getLatitude(), list
												.get(i + 1)
												.getLongitude()),
										new LatLng(latLng[0],
												latLng[1])) > 1000){
									continue;
								} 
							} 
							// 如果==null 先暂存
							if (_cache == null) {
								_cache = latLng;// 把上个精准点存储在cache里面
								
								ts = new ExerciseDataBean();
								ts.setAddress(list.get(i).getAddress());
								// 设置数据种类
								ts.setExerciseType("0");
								// 设置起始点
								ts.setLatLng(latLng[0], latLng[1]);
								
								// A stay opened at the first point starts at the day's midnight
								// rather than at the point's own time.
								if (i == 0) {
									ts.setStartTime(String.valueOf(first));
								} else {
									ts.setStartTime(String.valueOf(list.get(i)
											.getTime()));
									
		
									// A stay opened at the last point closes at once: for today it
									// ends now if the point is over 4 minutes old and is dropped
									// otherwise (a 3-minute-old point gives no record); for an
									// earlier day it ends at 23:59:59.
									if (i == leng - 1) {
										if (str.equals(rstr2)) {
											// 时间为当天
											if(System.currentTimeMillis()-list.get(i)
												.getTime()>4*60*1000){
												
												ts.setEndTime(String.valueOf(System.currentTimeMillis()));
											}else{
												ts=null;
											}
										} else {
											ts.setEndTime(String.valueOf(last));
										}
										if (ts != null)
											exlist.add(ts);
										ts = null;
										_cache = null;
									}
								}
							}
						}

						// An open stay stays open across stationary points and closes at the first
						// moving point, taking that point's time as its end.
						if (null != _cache) { // 说明之前已经暂存了上一个精准点
							if (list.get(i).getMovementType() == 0) {
							} else {
								// Interior stays under 20 minutes are discarded: a stay opened at
								// 10:00 and reached by a moving point at 10:15 is dropped, one
								// reached at 10:25 is kept.
								if(((i != leng - 1)&&(i != 0))&&((list.get(i).getTime()-Long.parseLong(ts.getStartTime()) < 20*60*1000))){ //轨迹时间小于20分钟的轨迹过滤掉								
									ts = null;
									_cache = null;
									continue ;
								}
								ts.setEndTime(String.valueOf(list.get(i).getTime()));
								exlist.add(ts);
								ts = null;
								_cache = null;// 重置ts
							}
						}
						if (list.get(i).getMovementType() != 0) {
							// A movement opens with this point's type, time, address, position and
							// altitude; upCumulative then tracks the highest altitude seen.
							if (null == mov) {
								mov = new ExerciseDataBean();
								mov.setExerciseType(String.valueOf(list.get(i)
										.getMovementType()));
								mov.setStartTime(String.valueOf(list.get(i)
										.getTime()));
								// 设置起始地址
								mov.setAddress(list.get(i).getAddress());
								// 设置起始点
								mov.setLatLng(latLng[0], latLng[1]);
								type = list.get(i).getMovementType();
								mov.setUpCumulative(String.valueOf(list.get(i).getAltitude()));
								altitude = list.get(i).getAltitude();
							}
							if(list.get(i).getAltitude() > Double.parseDouble(mov.getUpCumulative())){
								mov.setUpCumulative(String.valueOf(list.get(i).getAltitude()));								
							}
							// An altitude of zero counts as missing: a zero previous altitude is
							// replaced by the current one, and a zero current altitude leaves the
							// previous one unchanged.
							if (0 == altitude) {
								altitude = list.get(i).getAltitude();
							} else {// 上升下降问题
								// 判断当前两个点的高度
								double altitudeTemp =  list.get(i).getAltitude();
								if(altitudeTemp!=0){									
									// A fall from the previous altitude to the current one is
									// added to AslUp and a rise to AslDown; for example, 120
									// followed by 115 adds 5 to AslUp.
									if (altitude > altitudeTemp) {
										// 累计上升累计
										mov.setAslUp(String.valueOf(Double
												.parseDouble(mov.getAslUp() == null ? "0"
														: mov.getAslUp())
												+ (altitude - altitudeTemp)));
									}
									if (altitude < altitudeTemp) {
										// 累计下降
										mov.setAslDown(String.valueOf(Double
												.parseDouble(mov.getAslDown() == null ? "0"
														: mov.getAslDown())
												+ (altitudeTemp - altitude)));
									}
									altitude = list.get(i).getAltitude();
								}
							}
							// Step, distance and calorie totals include every point, while stride,
							// heart rate and speed are averaged only over non-zero samples.
							num++;
							s += list.get(i).getStep();
							dis += list.get(i).getDistance();
							ca += list.get(i).getCalories();
							stamp += list.get(i).getStamp();
							if(list.get(i).getStamp()!=0)
								stampNum++;
							h += list.get(i).getHeardRate();
							if (list.get(i).getHeardRate()!=0) {
								heartlen++;
							}
							if (list.get(i).getSpeed()!=0) {
								sp+=list.get(i).getSpeed();
								spLen++;								
								
								if(Maxsp<list.get(i).getSpeed()){
									Maxsp=list.get(i).getSpeed();
								}
							}
							if (null == mov) {
								continue;
							}
							// A missing or placeholder start address is filled from later points
							// of the same movement.
							if(GeneralUtils.isNull(mov.getAddress()) || mov.getAddress().equals("未知地址")){
								mov.setAddress(list.get(i).getAddress());
							}
							if (mov.getLatLng()[0] == 0 && mov.getLatLng()[1] == 0) {
								mov.setLatLng(latLng[0], latLng[1]);
							}
							// A movement closes when the next point's type differs from the type
							// it opened with, or at the last point.
							if ((i != leng - 1 && type != list
									.get(i + 1).getMovementType())
									|| i == leng - 1) {
								mov.setEndLatLng(latLng[0], latLng[1]);
								mov.setEndTime(String.valueOf(list.get(i)
										.getTime()));
								mov.setLatLngNum(num);
								mov.setSteps(String.valueOf(s));
								mov.setMileage(String.valueOf(dis));
								mov.setCalorie(String.valueOf(ca));
								// Speeds 4, 0 and 6 give sp 10 over spLen 2, so the average is 5
								// and the maximum 6.
								if(sp!=0&&spLen!=0){
									mov.setAvgSpeend(String.valueOf(sp/spLen));	//平均速度								
								}
								if(Maxsp!=0){
									mov.setMaxSpeed(String.valueOf(Maxsp));	//最大速度			
								}
								if(stamp!=0&&stampNum!=0){
									mov.setAvgStamp(String.valueOf(MathUtils.reserved2Decimals1(stamp/stampNum)));	//平均步幅				
								}
								if(h != 0&& heartlen!=0)
									mov.setHeartRate(h/heartlen);
								num = 0;
								dis = 0;
								h = 0;
								heartlen = 0;
								ca = 0;
								s = 0;
								stamp = 0;
								stampNum = 0;
								sp=0;
								spLen = 0;
								Maxsp =0;
								Log.e("------------------------------------",mov.getSteps());
								// Type "1" is kept only when both start coordinates differ from
								// the end ones; type "0" always; type "4" needs more than 2 points
								// and mileage over 1000; any other type needs more than 1 point.
								if(mov.getExerciseType().equals("1")){
									if(mov.getLatLng()[0] != mov.getEndLatLng()[0] && mov.getLatLng()[1] != mov.getEndLatLng()[1]){
										exlist.add(mov);
									}					
								}else if(mov.getExerciseType().equals("0")){
									exlist.add(mov);								
								}else if(mov.getExerciseType().equals("4")){
									if(mov.getLatLngNum()>2&&Double.parseDouble(mov.getMileage())>1000){
										exlist.add(mov);
									}
								}else{
									if(mov.getLatLngNum()>1){
										exlist.add(mov);
									}
								}
								mov = null;
							}
						}
					}
					
					// A stay followed by a type "1" movement absorbs it when every stored point of
					// that movement lies within 200 m of the stay's start; taking its steps and
					// end time, the movement is removed and i steps back so the stay is checked
					// against its new neighbour.
					for(int i=0;i<exlist.size()-2;i++){
						if(exlist.get(i).getExerciseType().equals("0") && exlist.get(i+1).getExerciseType().equals("1")){
							ArrayList<TrajectoryBean> ttbList = sqlService.queryTrajectory(memberNo, exlist.get(i+1).getStartTime(), exlist.get(i+1).getEndTime(),null);
							LatLng s1 = new LatLng(exlist.get(i).getLatLng()[0],exlist.get(i).getLatLng()[1]);
							boolean flag = true;
							if(null != ttbList) {
								for(TrajectoryBean obj : ttbList) {
									LatLng c2 = new LatLng(obj.getLatitude(),obj.getLongitude());
									if(AMapUtils.calculateLineDistance(c2, s1)>200) {
										flag = false;
										break ;
									}
								}
								if(flag) {
									exlist.get(i).setSteps(exlist.get(i+1).getSteps());
									exlist.get(i).setEndTime(exlist.get(i+1).getEndTime());
									exlist.remove(i+1);
									i--;
								}
							}
						}
					}
					/**
					 * 把距离很近且相邻的轨迹点合并
					 */	
					if(exlist.size()>1){
						for(int i=1;i<exlist.size();i++){
							if(exlist.get(i-1).getExerciseType().equals(exlist.get(i).getExerciseType())&&
									(exlist.get(i).getExerciseType().equals("0") || exlist.get(i).getExerciseType().equals("1"))){
								if(exlist.get(i).getExerciseType().equals("0")){
									
									// Two consecutive stays whose starts are under 50 m apart
									// merge into the first, which takes the later end time.
									double dist = AMapUtils.calculateLineDistance(new LatLng(exlist.get(i-1).getLatLng()[0], exlist.get(i-1).getLatLng()[1]), 
											new LatLng(exlist.get(i).getLatLng()[0], exlist.get(i).getLatLng()[1]));
									
									if(dist<50.0){
										exlist.get(i-1).setEndTime(exlist.get(i).getEndTime());
										exlist.remove(i);
										i--;
									}
								} else {
									
									// The distance is measured from the previous record's end to
									// this record's start, and time is the gap between them in
									// milliseconds.
									double dist = AMapUtils.calculateLineDistance(new LatLng(exlist.get(i-1).getEndLatLng()[0], exlist.get(i-1).getEndLatLng()[1]), 
											new LatLng(exlist.get(i).getLatLng()[0], exlist.get(i).getLatLng()[1]));
									
									long time = Long.parseLong(exlist.get(i).getStartTime())-Long.parseLong(exlist.get(i-1).getEndTime());
									
									// The threshold is applied to the gap speed in metres per
									// second, so the records merge only when the gap distance in
									// metres exceeds 0.0001 times the gap in ms. For
									// example, 500 m over a 2,000 ms gap gives 250 and
									// merges. A zero gap gives Infinity, which merges, or NaN
									// when the distance is also zero, which does not.
									if(dist/time*1000>0.1){
										
										// Merging sums calories, steps, mileage, point counts and
										// AslUp, keeps the higher maximum altitude and speed, and
										// takes the end point and time from the later record.
										exlist.get(i-1).setEndTime(exlist.get(i).getEndTime());
										exlist.get(i-1).setCalorie(String.valueOf(Double.parseDouble(exlist.get(i-1).getCalorie())+
											Double.parseDouble(exlist.get(i).getCalorie())));
										exlist.get(i-1).setEndLatLng(exlist.get(i).getEndLatLng()[0], exlist.get(i).getEndLatLng()[1]);
										exlist.get(i-1).setSteps(String.valueOf(Integer.parseInt(exlist.get(i-1).getSteps())+Integer.parseInt(exlist.get(i).getSteps())));
										exlist.get(i-1).setMileage(String.valueOf(Double.parseDouble(exlist.get(i-1).getMileage())+Double.parseDouble(exlist.get(i).getMileage())));
										if(Double.parseDouble(exlist.get(i).getUpCumulative())>Double.parseDouble(exlist.get(i-1).getUpCumulative()))
											exlist.get(i-1).setUpCumulative(exlist.get(i).getUpCumulative());
										exlist.get(i-1).setAslUp(String.valueOf(Double.parseDouble(GeneralUtils.isNull(exlist.get(i-1).getAslUp())?"0":exlist.get(i-1).getAslUp())+Double.parseDouble(GeneralUtils.isNull(exlist.get(i).getAslUp())?"0":exlist.get(i).getAslUp())));
										exlist.get(i-1).setLatLngNum(exlist.get(i-1).getLatLngNum()+exlist.get(i).getLatLngNum());
										// The average speed is the plain mean of the two averages,
										// so 4 and 6 give 5 whatever the lengths of the two
										// records.
										exlist.get(i-1).setAvgSpeend(String.valueOf((Double.parseDouble(exlist.get(i-1).getAvgSpeend())+Double.parseDouble(exlist.get(i).getAvgSpeend()))/2.0));
										if(Double.parseDouble(exlist.get(i-1).getMaxSpeed())<Double.parseDouble(exlist.get(i).getMaxSpeed())){
											exlist.get(i-1).setMaxSpeed(exlist.get(i).getMaxSpeed());
										}
										exlist.remove(i);
										i--;
									}
								}
							}
						}
					}
					for(int i=0;i<exlist.size();i++){
					}
					/**
					 * 过滤数据：距离小于200和步数小于100的移动的点
					 */	
					for(int i=0;i<exlist.size()-1;i++){
						// Checked records are removed when they have at most one point, under 200
						// mileage or under 100 steps; the last record lies outside the loop's
						// range.
						if(exlist.get(i).getExerciseType().equals("1")){
							if(exlist.get(i).getLatLngNum()<=1 || Double.parseDouble(exlist.get(i).getMileage())<200 || Integer.parseInt(exlist.get(i).getSteps())<100){
								exlist.remove(i);
								i--;
							}
						}
					}
					/**
					 * 时间排序
					 */	
					for(int i=0;i<exlist.size()-1;i++){
						for(int j=i+1;j<exlist.size();j++){
							// Exchange sort by start time, ascending, compared as parsed long
							// values.
							if(Long.parseLong(exlist.get(i).getStartTime())>Long.parseLong(exlist.get(j).getStartTime())){
								ExerciseDataBean bean = exlist.get(i);
								exlist.set(i, exlist.get(j));
								exlist.set(j, bean);
							}
						}
					}
					// The worker's local list is handed over whole; the adapter's list is only
					// refilled inside the handler.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = exlist;
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	private void registerBroadcastReceiver() {
		ondownReceiver = new OndownReceiver();
		IntentFilter downFilter = new IntentFilter();
		// Only this action reaches OndownReceiver, which closes the loading dialog and reruns
		// getData.
		downFilter.addAction("com.pelrora.cyclingclub.dowmload.ok1");
		registerReceiver(ondownReceiver, downFilter);
	}

	private void unRegisterBroadcastReceiver() {
		// The receiver field is null only if registration never ran, in which case unregistering
		// would fail.
		if (null != ondownReceiver) {
			unregisterReceiver(ondownReceiver);
		}
	}

	private class OndownReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.pelrora.cyclingclub.dowmload.ok1")) {
				dismissLoadDiagle();
				getData();
			}
		}
	}

	// 所在日毫秒数
	public static long weeHours(Date date, int includeEnd) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		long MS = hour * 60 * 60 * 1000 + minute * 60 * 1000 + second * 1000;
		cal.setTimeInMillis(cal.getTimeInMillis() - MS);
		if (includeEnd == 0) {
			return cal.getTimeInMillis();
		} else if (includeEnd == 1) {
			cal.setTimeInMillis(cal.getTimeInMillis() + 23 * 60 * 60 * 1000
					+ 59 * 60 * 1000 + 59 * 1000);
			return cal.getTimeInMillis();
		}
		return cal.getTimeInMillis();
	}
	
	private class mOnGeocodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener{

		@Override
		public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
			
		}

		@Override
		public void onRegeocodeSearched(RegeocodeResult regeocodeResult,
				int rCode) {
			// Only rCode 0 with a non-null formatted address is handled; every other result leaves
			// the records unchanged.
			if (rCode == 0) {
				if (regeocodeResult != null
						&& regeocodeResult.getRegeocodeAddress() != null
						&& regeocodeResult.getRegeocodeAddress()
								.getFormatAddress() != null) {
					String address = regeocodeResult.getRegeocodeAddress()
							.getFormatAddress();
					if(!GeneralUtils.isNull(address))
						address += "附近";
					// Everything up to and including the first occurrence of that character is cut
					// from the address.
					if (address.contains("市")) {
						address = address.substring(address.indexOf("市") + 1);
					}
					double la = regeocodeResult.getRegeocodeQuery().getPoint().getLatitude();
					double lo = regeocodeResult.getRegeocodeQuery().getPoint().getLongitude();
					String lla = String.valueOf(la);
					String llo = String.valueOf(lo);
					// Dropping the last character lets coordinates that differ only in the final
					// digit match: 30.123456 becomes "30.12345", which "30.123457" contains.
					lla = lla.substring(0,lla.length()-1);
					llo = llo.substring(0,llo.length()-1);
					if (null !=exlist) {
						for (int i = 0; i < exlist.size(); i++) {
							if (exlist.get(i).getLatLng()[0] != 0
									&& exlist.get(i).getLatLng()[1] != 0
									&& String.valueOf(
											(exlist.get(i).getLatLng())[0] )
											.contains(lla)
									&& String.valueOf(
											(exlist.get(i).getLatLng()[1]) )
											.contains(llo)) {
								//通过判断地址是不是为空，判断改地址是否已经去过，避免重复操作
								if(!GeneralUtils.isNull(exlist.get(i).getAddress()) && !exlist.get(i).getAddress().equals("未知地址") && !exlist.get(i).getAddress().equals("未知地点"))
									return ;
								exlist.get(i).setAddress(address);	
								adapter.notifyDataSetChanged();
								// The address is stored by coordinates, so later runs of getData
								// read it back from the trajectory points.
								sqlService.modifyAddress(memberNo, address, String.valueOf(exlist.get(i).getLatLng()[0]), String.valueOf(exlist.get(i).getLatLng()[1]));
								return ;
							}
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and can touch
	 * views and exlist.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Refilling the same list keeps the adapter's reference valid.
				exlist.clear();
				exlist.addAll((ArrayList<ExerciseDataBean>) msg.obj);
				adapter.notifyDataSetChanged();
				if (null != exlist) {
					if(null != adapter){					
						if(null == exlist||exlist.size()==0){
							Toast.makeText(FriendTracActivity.this,"没有数据",Toast.LENGTH_SHORT).show();
						}
						//获取最后一个位置点
						if (null != latLng&&!flag) {
							// Centres the map at zoom 15 on the last position found by getData.
							aMap.moveCamera(CameraUpdateFactory
									.newLatLngZoom(latLng, 15));
							marker = aMap.addMarker(new MarkerOptions()
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.locus_orange))
							.position(latLng));
						}
					}
					myhomeListView.setOnItemClickListener(new mOnItemClickListener());
					// Each record with a blank or placeholder address starts a reverse geocode;
					// answers arrive later and are matched back by coordinates.
					for (int i = 0; i < exlist.size(); i++) {
						if (GeneralUtils.isNull(exlist.get(i)
								.getAddress())||exlist.get(i)
								.getAddress().equals("未知地址")|| exlist.get(i)
								.getAddress().equals("未知地点")) {
							
							getAddress(exlist.get(i).getLatLng()[0],
									exlist.get(i).getLatLng()[1]);
						}

					}
				}
				break;
			case 2:
				adapter.notifyDataSetChanged();
				break;
			case 3: {
				// Splits the "lat,lon" string built in onCmdMessageReceived and replaces the
				// marker at the new position.
				String location = (String) msg.obj;
				String[] l = location.split(",");
				if (null != marker){
					marker.remove();
					
				}
				latLng = new LatLng(Double.parseDouble(l[0]),
						Double.parseDouble(l[1]));
				aMap.moveCamera(CameraUpdateFactory
						.newLatLngZoom(latLng, 15));
				marker = aMap.addMarker(new MarkerOptions()
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.locus_orange))
						.position(latLng));
				break;
				}
			}
		}

	};

	private class mOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			// 列表第一项是地图头部
			position -= 1;
			if (position>=0) {
				Intent intent = null;
				boolean flag = ((position >= 0) && (null != exlist
								.get(position)) && exlist.get(position)
								.getExerciseType().equals("0"));
				// Stay records open MainLocationActivity with the whole list and its size; every
				// other type opens SportLineActivity with just this record.
				if (flag) {
					intent = new Intent(FriendTracActivity.this,
							MainLocationActivity.class);
					intent.putExtra("typeNum", exlist.size());
					intent.putExtra("waitTime", exlist.get(position).getStartTime());
					intent.putExtra("track", exlist);
				}else {
					intent = new Intent(FriendTracActivity.this,
							SportLineActivity.class);
					intent.putExtra("type",exlist.get(position).getExerciseType());
					intent.putExtra("move", (Serializable) exlist.get(position));
				}
				intent.putExtra("date", date);
				intent.putExtra("memberNo", memberNo);
				intent.putExtra("starttime", exlist.get(position).getStartTime());
				// Records without an end time are shown as running until now.
				String endTime = String.valueOf(System.currentTimeMillis());
				if(null != exlist.get(position).getEndTime()){
					endTime = exlist.get(position).getEndTime();
				}
				intent.putExtra("endtime", endTime);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Back closes the screen; the friend icon opens InforActivity with this friend's memberNo
		// and name.
		switch (view.getId()) {
		case R.id.back:
				finish();
			break;
		case R.id.friend:
			Intent intent=new Intent(this,InforActivity.class);
			intent.putExtra("memberNo", memberNo);
			intent.putExtra("name", name);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts the signed-in user as sender and the given member as target with empty text; neither
	 * callback changes any state in this activity.
	 */
	private void getUpLocation(String newmembers){
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		
		params.addBodyParameter("from", User.getUser().getMember_no());
		params.addBodyParameter("sendTarget", newmembers);
		params.addBodyParameter("text", "");

		http.send(HttpRequest.HttpMethod.POST, Common.url("http://203.0.113.10:8888/bike/sendCommandMsg.action"), params, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String j=arg0.result;
				String or=JSON.parseObject(j).getString("msg");
				if (or.equals("成功")) {
				}
			}
		});
	}

}
