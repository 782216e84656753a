/*
 * Shows one day's activity timeline for the current user. A background thread reads that day's
 * trajectory points from SQLService, splits them into rest entries (type "0") and movement
 * segments, filters and sorts them, and posts the list through mHandler to the adapter. A
 * CaloriesView list header shows weather cached in shared preferences, the day's totals, and
 * calorie progress against the user's target. For today's date it also registers a receiver for
 * live step broadcasts and requests weather, whose reply callbackByExchange caches and shows.
 * Entries without an address are reverse geocoded asynchronously, matched back to entries by
 * coordinate text, and saved.
 */
package com.pelrora.cyclingclub.myhome;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.exchange.android.engine.entity.ExchangeProxyEty;
import com.welmedor.framework.exp.JException;
import com.teltetra.common.utils.MathUtils;
import com.elvomex.cyclingclub.utils.NetWorkUtils;
import com.elvomex.cyclingclub.BaseFragment;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.activity.MainLocationActivity;
import com.elvomex.cyclingclub.adapter.AddressAdapter;
import com.elvomex.cyclingclub.bean.TotalDataBean;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.exchange.ServicesBase;
import com.elvomex.cyclingclub.sport.SportLineActivity;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cylingclub.model.ExerciseDataBean;
import com.elvomex.cylingclub.model.Target;
import com.elvomex.cylingclub.model.TrajectoryBean;
import com.elvomex.cylingclub.model.User;
import com.elvomex.imchat.utils.DebugLog;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FramgerList extends BaseFragment {
	private static FramgerList instance;
	private static String TAG = FramgerList.class.getName();
	/**
	 * Day key in yyyyMMdd form; it is compared with `date` to detect today and prefixed to the
	 * weather preference keys.
	 */
	private DateFormat format = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Day being shown, in the same yyyyMMdd form; while it is null, onCreateView and onResume load
	 * nothing.
	 */
	public String date;
	private SQLService sqlService;
	private AddressAdapter adapter;
	private ListView myhomeListView;
	public MyHomeActivity homeActivity;
	private double calories;
	/**
	 * Toggle guarding getData: a load sets it true and onPause resets it, but a call made while it
	 * is true only clears it and returns, so the call after that loads again.
	 */
	private boolean isBoolean = false;
	private boolean hasLeft;
	private boolean hasRight;
	/**
	 * Latest segmented list delivered by mHandler; the item click and geocode listeners index into
	 * it, and onCreateView reuses it when the view is rebuilt.
	 */
	private ArrayList<ExerciseDataBean> exlist;
	/**
	 * Raw trajectory rows for the day, assigned by the worker thread in getData.
	 */
	ArrayList<TrajectoryBean> list;

	/**
	 * Created and registered only for today's date; a non-null value means registration already
	 * happened.
	 */
	private onPedometerChangeReceive pedometerChangeReceive;
	private CaloriesView caloriesView;
	/**
	 * Created on first use in getAddress and shared by every later reverse-geocode request, so all
	 * results reach one listener.
	 */
	private GeocodeSearch geocoderSearch;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sqlService = SQLService.getInstance();
	}

	/**
	 * Both values are stored as plain fields; every loading step reads date, and the header arrow
	 * buttons call homeActivity.setDate.
	 */
	public static Fragment newInstance(String date, MyHomeActivity homeActivity) {
		FramgerList framgerList = new FramgerList();
		framgerList.date = date;
		framgerList.homeActivity = homeActivity;
		return framgerList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.framgerlist_layout, null);
		myhomeListView = (ListView) view.findViewById(R.id.myhomeList);
		caloriesView = new CaloriesView(getActivity());
		caloriesView.initUi();
		adapter = new AddressAdapter(getActivity());

		// The header is added before setAdapter, so it takes list position 0 and item clicks
		// subtract one to index exlist.
		myhomeListView.addHeaderView(caloriesView.getView());
		myhomeListView.setAdapter(adapter);
		caloriesView.setOnClickListener(new mOnClickListener());

		// Weather comes from preferences under date plus a suffix, with "--" shown when nothing
		// has been cached for that day.
		if (date != null) {
			String tianqiString = CyclingClubApplication
					.getInstance()
					.sp
					.getString(date + "天气", "--");
			String wenduString = CyclingClubApplication
					.getInstance()
					.sp
					.getString(date + "温度", "--");
			String kongqiString = CyclingClubApplication
					.getInstance()
					.sp
					.getString(date + "空气", "--");
			caloriesView.setWeather(tianqiString, wenduString, kongqiString);
			// exlist is already set when the view is rebuilt after a load, so the list refills
			// without waiting for another query.
			if (exlist != null) {
				adapter.setmList(exlist);
				adapter.notifyDataSetChanged();
				myhomeListView.setOnItemClickListener(new mOnItemClickListener());
			}
		}
		return view;
	}

	public void onResume() {
		super.onResume();

		if (date != null) {
			// getData only starts the background load; the header totals below are queried
			// synchronously on this thread.
			getData();// 获取数据
			// The last argument picks the daily sum: 0 is calories, and by their use 1, 2 and 3
			// feed walking steps, running distance and cycling distance.
			double totalCal = sqlService.queryOneDaySumData(User.getUser()
					.getMember_no(), date, 0);// 卡路里
			double walkStep = sqlService.queryOneDaySumData(User.getUser()
					.getMember_no(), date, 1);
			double runDis = sqlService.queryOneDaySumData(User.getUser()
					.getMember_no(), date, 2);
			double cycling = sqlService.queryOneDaySumData(User.getUser()
					.getMember_no(), date, 3);
			TotalDataBean bean = new TotalDataBean();
			bean.setWalkStep((int) walkStep);
			// Distances are divided by 1000 before rounding, so a stored 2500 shows as 2.5.
			bean.setRunDis(MathUtils.reserved2Decimals1(runDis / 1000));
			bean.setCyclingDis(MathUtils.reserved2Decimals1(cycling / 1000));
			caloriesView.setMovementNum(bean);
			DebugLog.out("数据哭---------- " + User.getUser().getMember_no());
			Target tar = sqlService.queryTarget(User.getUser()
					.getMember_no());

			DebugLog.out("tar------->" + tar);

			// Requires a stored target whose CALORIES text parses as an integer; a null target or
			// non-numeric text throws here.
			caloriesView.setCalTarget(Integer.parseInt(tar.getCALORIES()));
			caloriesView.setCalProgress((int) totalCal);
			// 设置需求的卡路里量以及当前的运动卡路里量
			calories = totalCal;
			// Live step updates and the weather request only apply when the shown day is today.
			if (date.equals(format.format(Calendar.getInstance().getTime()))) {
				registerBroadcastReceiver();// 更新记步界面
				try {
					getCityWeatherInfo();// today's weather, stored under today's keys
				} catch (JException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Resetting the toggle lets the next onResume run a fresh load.
		isBoolean = false;
	}

	@Override
	public void onDestroy() {
		// Unregisters through getActivity before the superclass call.
		unRegisterBroadcastReceiver();
		super.onDestroy();
	}

	// 时间戳转换为时间(毫秒转换为分钟)
	private int ms2Minutes(long ms) {
		// Integer division truncates, so 150000 ms gives 2 minutes.
		int min = (int) (ms / 1000 / 60);
		return min;
	}

	// 根据城市名称获取天气
	private void getCityWeatherInfo() throws JException {
		// The service name is what callbackByExchange matches on to recognise the weather reply.
		Uoi uoi = new Uoi("getCityWeatherInfo");
		// 取出城市名称
		String cityString = CyclingClubApplication.getInstance()
				.sp.getString("city", null);
		// Nothing is requested until a city has been stored under "city", and nothing is sent
		// while offline.
		if (cityString != null) {
			uoi.set("cityname", cityString);
			ExchangeProxyEty e = new ExchangeProxyEty();
			e.iExchangeMode = 1;
			e.sExchangeUrl = Common.url("http://203.0.113.10:8080/app/JsonRequest");
			e.sExchangeEncoding = "UTF-8";
			uoi.exchangeProxyEty = e;
			// Passing this makes callbackByExchange receive the reply.
			if (NetWorkUtils.isNetworkConnected(getActivity()))
				ServicesBase.connectService(this, uoi, true);
		}
	}

	// 根据经纬度获取地址
	private void getAddress(double latitude, double longitude) {
		// Skipped while detached, because GeocodeSearch needs a Context.
		if (getActivity() != null) {
			if (geocoderSearch == null) {
				geocoderSearch = new GeocodeSearch(getActivity());
				geocoderSearch.setOnGeocodeSearchListener(new mOnGeocodeSearchListener());
			}
			LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
			// Query around the point with radius argument 10.
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10,
					"autonavi");
			// Asynchronous; the result arrives in mOnGeocodeSearchListener, which finds the entry
			// by coordinates.
			geocoderSearch.getFromLocationAsyn(query);
		}
	}

	// 获取当天数据
	private void getData() {
		// First call loads; a second call while a load is marked running clears the flag and does
		// nothing.
		if (!isBoolean) {
			isBoolean = true;

		} else {
			isBoolean = false;
			return;
		}
		// Segmentation runs off the UI thread; the finished list is handed to mHandler rather than
		// touching views here.
		new Thread() {

			public void run() {
				// 根据用户id和日期获取当前路径集合

				list = sqlService.queryOneDateTrajectory(User.getUser()
						.getMember_no(), date, 0);

				// A null result posts nothing, leaving the list as it was.
				if (list != null) {
					// This local list shadows the field, which only changes when mHandler receives
					// the message.
					ArrayList<ExerciseDataBean> exlist = new ArrayList<ExerciseDataBean>();
					// bean is the open rest entry; waitLatLng being non-null marks that a rest
					// entry is open.
					ExerciseDataBean bean = null;// 存静坐信息
					ExerciseDataBean movementBean = null;// 存运动的大体信息(距离速度时间)
					int leng = list.size();
					int type = 0;
					int latLngNum = 0;// 多少对经纬度
					double[] waitLatLng = null;
					int step = 0;
					double dis = 0;// 距离

					double cal = 0;// 卡路里
					double stamp = 0, heart = 0;// 步幅 心率
					int stampNum = 0, heartNum = 0;
					double speed = 0, maxSpeed = 0;// 平均速度 最大速度
					int speedNum = 0;
					double altitude1 = 0;
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(list.get(0).getTime());
					// This local date shadows the field and holds the first point's time; weeHours
					// uses it for the day's midnight and 23:59:59.
					Date date = new Date(list.get(0).getTime());
					DateFormat format = new SimpleDateFormat("yyyyMMdd");
					// s is the first point's day and n is today; equal values mean today's
					// timeline is being built.
					String s = format.format(calendar.getTime());

					Date d = new Date();
					String n = format.format(d);
					// Each point may open or close a rest entry, add an extra rest between sparse
					// walking points, and feed the open movement segment.
					for (int i = 0; i < leng; i++) {
						double latLng[] = new double[2];
						latLng[0] = list.get(i).getLatitude();
						latLng[1] = list.get(i).getLongitude();
						// 进入静坐状态(非运动点、首尾点，或停留超过15分钟且距离小于200米)
						if ((list.get(i).getMovementType() == 0
								|| i == 0
								|| i == leng - 1
								|| (i < leng - 1
										&& list.get(i + 1).getTime()
												- list.get(i - 1).getTime() > 1000 * 60 * 15 && AMapUtils
										.calculateLineDistance(
												new LatLng(
														list.get(i + 1)
																.getLatitude(),
														list.get(i + 1)
																.getLongitude()),
												new LatLng(latLng[0],
														latLng[1])) < 200))
								&& waitLatLng == null) {
							// A rest opens when none is open and the point is non-moving, first,
							// last, or has neighbours more than 15 minutes apart (900000 ms) with
							// the next point under 200 m away.
							waitLatLng = latLng;//waitLatLng 可以理解为中间状态
							bean = new ExerciseDataBean();
							bean.setAddress(list.get(i).getAddress());// 地址
							bean.setExerciseType(0 + "");
							bean.setLatLng(latLng[0], latLng[1]);
							// The first point's rest starts at that day's midnight.
							if (i == 0) {
								// 取得当前日期的凌晨00时00分00秒
								bean.setStartTime(weeHours(date, 0) + "");
							} else {
								bean.setStartTime(list.get(i).getTime() + "");
								// A rest opened at the last point closes at once: on today it ends
								// now if the point is over 4 minutes (240000 ms) old, otherwise it
								// is dropped; on a past day it ends at 23:59:59.
								if (i == leng - 1) {
									if (s.equals(n)) {
										// 判断静坐调时间是否超过了4分钟
										if (System.currentTimeMillis()
												- list.get(i).getTime() > 1000 * 60 * 4) {
											bean.setEndTime(System
													.currentTimeMillis() + "");
										} else {
											bean = null;
										}
									} else if (!s.equals(n)) {
										bean.setEndTime(weeHours(date, 1) + "");
									}
									if (bean != null)
										exlist.add(bean);
									bean = null;
									waitLatLng = null;
								}
							}
						}
						// 结束静坐状态
						if (waitLatLng != null && i > 0) {
							if (list.get(i - 1).getMovementType() == 0) {
								continue;
							}
							if (i != leng - 1 && i != 0
									&& list.get(i - 1).getTime()
											- Long.parseLong(bean.getStartTime()) < 1000 * 60 * 15) {
								bean = null;
								waitLatLng = null;
								continue;
							}
							bean.setEndTime(list.get(i).getTime() + "");
							exlist.add(bean);
							bean = null;
							waitLatLng = null;
						}
						// 集合获取判断以及移除与添加结束-------------------

						// 获取运动样式以及当前运动状态
						// 连续的类型1的点间隔超过15分钟且距离很近时，视为一段静坐
						if (i != 0
								&& i < leng - 2
								&& list.get(i).getMovementType() == 1
								&& list.get(i + 1).getMovementType() == 1
								&& (list.get(i + 1).getTime()
										- list.get(i).getTime() > 1000 * 60 * 15 || list
										.get(i + 2).getTime()
										- list.get(i).getTime() > 1000 * 60 * 15)) {
							// For two consecutive type-1 points more than 15 minutes apart (i to
							// i+1 or i to i+2), where i+1 is within 200 m and i+2 within 400 m of
							// i, an extra rest from point i to i+2 is added at i+1's location. i <
							// leng - 2 keeps i+2 in range.
							if (AMapUtils.calculateLineDistance(
									new LatLng(list.get(i + 1).getLatitude(),
											list.get(i + 1).getLongitude()),
									new LatLng(list.get(i).getLatitude(), list
											.get(i).getLongitude())) < 200
									&& AMapUtils
											.calculateLineDistance(
													new LatLng(list
															.get(i + 2)
															.getLatitude(),
															list.get(i + 2)
																	.getLongitude()),
													new LatLng(list.get(i)
															.getLatitude(), list
															.get(i)
															.getLongitude())) < 400) {
								ExerciseDataBean bean1 = new ExerciseDataBean();
								bean1.setAddress(list.get(i + 1).getAddress());// 地址
								bean1.setExerciseType(0 + "");
								bean1.setLatLng(list.get(i + 1).getLatitude(),
										list.get(i + 1).getLongitude());
								bean1.setStartTime(list.get(i).getTime() + "");
								bean1.setEndTime(list.get(i + 2).getTime() + "");
								exlist.add(bean1);

							}
						}

						// 运动中的点
						if (list.get(i).getMovementType() != 0) {
							if (movementBean == null) {
								movementBean = new ExerciseDataBean();
								movementBean.setExerciseType(list.get(i)
										.getMovementType() + "");
								movementBean.setStartTime(list.get(i).getTime()
										+ "");
								movementBean
										.setAddress(list.get(i).getAddress());
								movementBean.setLatLng(latLng[0], latLng[1]);
								type = list.get(i).getMovementType();// 表示当前运动
								movementBean.setUpCumulative(list.get(i)
										.getAltitude()
										+ "");
								altitude1 = list.get(i).getAltitude();
							}
							// 判断当前海拔是不是大于已存数据
							double upCumulative = Double
									.parseDouble(movementBean.getUpCumulative());
							if (list.get(i).getAltitude() > upCumulative) {
								movementBean.setUpCumulative(list.get(i)
										.getAltitude()
										+ "");// 更新最大海拔
							}
							// 计算骑行上坡和下坡的 开始
							if (altitude1 == 0) {
								altitude1 = list.get(i).getAltitude();
							} else {
								double altitude2 = list.get(i).getAltitude();// 赋值
								if (altitude2 != 0) {
									// asl_up
									if (altitude1 > altitude2) {
										double anInt = Double
												.parseDouble(movementBean.getAslUp() == null ? "0"
														: movementBean
																.getAslUp());
										movementBean.setAslUp(anInt
												+ (altitude1 - altitude2) + "");
									}
									// asl_down
									if (altitude1 < altitude2) {
										double anInt = Double
												.parseDouble(movementBean
														.getAslDown() == null ? "0"
														: movementBean
																.getAslDown());
										movementBean.setAslDown(anInt
												+ (altitude2 - altitude1) + "");
									}
									// 结尾
									altitude1 = list.get(i).getAltitude();// 赋值
								}
							}
							// Averages count only non-zero samples: speeds 0, 2 and 4 give speed 6
							// with speedNum 2, an average of 3.
							latLngNum++;
							step += list.get(i).getStep();// 步数
							dis += list.get(i).getDistance();// 距离
							cal += list.get(i).getCalories();// 卡路里
							// 步幅、心率、平均速度、最大速度
							stamp += list.get(i).getStamp();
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

							if (movementBean != null) {
								// 地址、经纬度
								if (GeneralUtils.isNull(movementBean
										.getAddress())
										|| movementBean.getAddress().equals(
												"未知地址")) {
									movementBean.setAddress(list.get(i)
											.getAddress());
								}
								if (movementBean.getLatLng()[0] == 0
										&& movementBean.getLatLng()[1] == 0) {
									movementBean.setLatLng(latLng[0],
											latLng[1]);
								}
								// 不同或者超过了15分钟，则添加到集合中(两个不同的运动) 如果是最后一个那么也添加都集合中
								if (!(i == leng - 1)
										&& type != list.get(i + 1)
												.getMovementType()
										|| (i < leng - 2
												&& type == list.get(i + 1)
														.getMovementType()
												&& list.get(i + 2).getTime()
														- list.get(i).getTime() > 1000 * 60 * 15 && AMapUtils
												.calculateLineDistance(
														new LatLng(
																list.get(
																		i + 1)
																		.getLatitude(),
																list.get(
																		i + 1)
																		.getLongitude()),
														new LatLng(
																list.get(i)
																		.getLatitude(),
																list.get(i)
																		.getLongitude())) < 200 && AMapUtils
												.calculateLineDistance(
														new LatLng(
																list.get(
																		i + 2)
																		.getLatitude(),
																list.get(
																		i + 2)
																		.getLongitude()),
														new LatLng(
																list.get(i)
																		.getLatitude(),
																list.get(i)
																		.getLongitude())) < 400)
										|| i == leng - 1) {
									// Reached when the next point has another type, when the same
									// type pauses (i+2 more than 15 minutes after i, with i+1
									// within 200 m and i+2 within 400 m), or at the last point;
									// the segment ends here.
									movementBean.setEndLatLng(latLng[0],
											latLng[1]);
									movementBean.setEndTime(list.get(i)
											.getTime()
											+ "");

									movementBean.setLatLngNum(latLngNum);
									movementBean.setSteps(step + "");
									movementBean.setMileage(dis + "");
									movementBean.setCalorie(cal + "");
									if (speed != 0 && speedNum != 0) {
										// Average speed is scaled by 3.6, so an average of 5 is
										// stored as 18.0.
										movementBean.setAvgSpeend(speed
												/ speedNum * 3.6 + "");
									}
									if (maxSpeed != 0) {
										movementBean.setMaxSpeed(MathUtils.reserved2Decimals1(maxSpeed * 3.6) + "");
									}

									// 步幅、心率
									if (stamp != 0 && stampNum != 0) {
										movementBean.setAvgStamp(MathUtils
												.reserved2Decimals1(stamp
														/ stampNum) + "");
									}
									if (heart != 0 && heartNum != 0) {
										movementBean
												.setHeartRate(heart / heartNum);
									}

									// 设置完添加到集合中
									Log.e("------------------------------------",
											movementBean.getSteps());
									// 判断不同运动需要的最小经纬度对
									if (movementBean.getExerciseType().equals(
											1 + "")) {
										if (movementBean.getLatLng()[0] != movementBean
												.getEndLatLng()[0]
												&& movementBean.getLatLng()[1] != movementBean
														.getEndLatLng()[1]) {
											exlist.add(movementBean);
										}
									} else if (movementBean.getExerciseType()
											.equals(0 + "")) {
										exlist.add(movementBean);
									} else if (movementBean.getExerciseType()
											.equals(4 + "")) {
										if (movementBean.getLatLngNum() > 2
												&& Double
														.parseDouble(movementBean
																.getMileage()) > 1000) {
											exlist.add(movementBean);
										}
									} else {
										if (movementBean.getLatLngNum() > 1) {
											exlist.add(movementBean);
										}
									}

									// 初始化
									latLngNum = 0;
									step = 0;
									dis = 0;
									cal = 0;
									stamp = 0;
									stampNum = 0;
									heart = 0;
									heartNum = 0;
									speed = 0;
									maxSpeed = 0;
									speedNum = 0;
									movementBean = null;// 获取下一个运动
								}
							}
						}
					}
					for (int i = 0; i < exlist.size(); i++) {
					}

					// 判断类型1的最小距离和步数
					for (int i = 0; i < exlist.size(); i++) {
						if (exlist.get(i).getExerciseType().equals(1 + "")
								&& ((exlist.get(i).getLatLngNum() <= 2 && Double
										.parseDouble(exlist.get(i).getMileage()) < 500)
										|| Double.parseDouble(exlist.get(i)
												.getMileage()) < 100
										|| Integer.parseInt(exlist.get(i)
												.getSteps()) < 100)) {
							exlist.remove(i);
							i--;
						}
					}
					// 判断类型1的轨迹是否原地不动
					for (int i = 0; i < exlist.size(); i++) {
						if (exlist.get(i).getExerciseType().equals(1 + "")) {
							ArrayList<TrajectoryBean> ttbList = sqlService
									.queryTrajectory(User.getUser()
											.getMember_no(), exlist.get(i)
											.getStartTime(), exlist.get(i)
											.getEndTime(), 1 + "");
							if (ttbList.size() < 7) {
								continue;
							}
							LatLng LaA = new LatLng(ttbList.get(0).getLatitude(),
									ttbList.get(0).getLongitude());
							LatLng LaB = new LatLng(ttbList.get(
									ttbList.size() / 4 + 2).getLatitude(),
									ttbList.get(ttbList.size() / 4 + 2)
											.getLongitude());
							LatLng LaC = new LatLng(ttbList.get(
									ttbList.size() / 2 + 3).getLatitude(),
									ttbList.get(ttbList.size() / 2 + 3)
											.getLongitude());
							LatLng LaD = new LatLng(ttbList.get(
									ttbList.size() - 1).getLatitude(),
									ttbList.get(ttbList.size() - 1)
											.getLongitude());

							double Sab = AMapUtils.calculateLineDistance(LaA,
									LaB), Sbc = AMapUtils.calculateLineDistance(
									LaB, LaC), Scd = AMapUtils
									.calculateLineDistance(LaC, LaD), Sad = AMapUtils
									.calculateLineDistance(LaA, LaD), Sac = AMapUtils
									.calculateLineDistance(LaA, LaC), Sbd = AMapUtils
									.calculateLineDistance(LaB, LaD);
							double[] Sabcd = { Sab, Sbc, Scd, Sad, Sac, Sbd };
							int count = 0;
							// If first and last points are under 500 m apart and at least 4 of the
							// 6 pairwise distances are under 50 m, the segment counts as standing
							// still and is deleted from the database as well as the list.
							if (Sad < 500) {
								for (int r = 0; r < Sabcd.length; r++) {
									if (Sabcd[r] < 50) {
										count++;
									}
								}
							}
							if (count >= 4) {// 超过了4次，说明是站着不动。移除不要
								sqlService.deleteOnData(User.getUser()
										.getMember_no(), exlist.get(i)
										.getStartTime(), exlist.get(i)
										.getEndTime(), 1 + "");
								exlist.remove(i);
								i--;
								continue;
							}
						}
					}
					// 对exlist进行排序
					for (int i = 0; i < exlist.size() - 1; i++) {
						for (int j = i + 1; j < exlist.size(); j++) {
							if (Long.parseLong(exlist.get(i).getStartTime()) > Long
									.parseLong(exlist.get(j).getStartTime())) {
								ExerciseDataBean ED = exlist.get(i);
								exlist.set(i, exlist.get(j));
								exlist.set(j, ED);
							}
						}
					}

					// what = 1 is the only case mHandler handles.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = exlist;
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Subtracts the elapsed hours, minutes and seconds, so milliseconds survive: 14:30:15.250
	 * gives 00:00:00.250, and flag 1 adds 23:59:59 to give 23:59:59.250.
	 */
	public static long weeHours(Date date, int flag) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		int hour = cal.get(Calendar.HOUR_OF_DAY);// 小时
		int minute = cal.get(Calendar.MINUTE);// 分
		int second = cal.get(Calendar.SECOND);// 秒

		long millisecond = hour * 60 * 60 * 1000 + minute * 60 * 1000 + second
				* 1000;// 一天已经过去的毫秒数
		cal.setTimeInMillis(cal.getTimeInMillis() - millisecond);
		if (flag == 1) {
			cal.setTimeInMillis(cal.getTimeInMillis() + 1000 * 60 * 60 * 23
					+ 1000 * 60 * 59 + 1000 * 59);
		}
		return cal.getTimeInMillis();// 计算出今天凌晨的时刻的毫秒数
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Replaces the shared list that item clicks and geocode results index into.
				exlist = (ArrayList<ExerciseDataBean>) msg.obj;
				if (exlist != null) {
					if (adapter != null) {
						adapter.setmList(exlist);
						adapter.notifyDataSetChanged();
						// The click listener is attached only once data exists, so taps before the
						// first load do nothing.
						myhomeListView.setOnItemClickListener(new mOnItemClickListener());
					}

					// 再次获取地址
					for (int i = 0; i < exlist.size(); i++) {
						// Each entry with a blank address or one of the two unknown markers
						// triggers its own reverse-geocode request.
						if (GeneralUtils.isNull(exlist.get(i).getAddress())
								|| exlist.get(i).getAddress().equals("未知地址")
								|| exlist.get(i).getAddress().equals("未知地点")) {
							getAddress(exlist.get(i).getLatLng()[0], exlist
									.get(i).getLatLng()[1]);
						}
					}
				}
				break;
			}
		}
	};

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The header's left and right buttons shift homeActivity's date back or forward by one
			// day.
			switch (v.getId()) {
			case R.id.left_btn:
				// 日历向前一日
				if (homeActivity != null)
					homeActivity.setDate(-1);
				break;
			case R.id.right_btn:
				// 日历向后一日
				if (homeActivity != null)
					homeActivity.setDate(1);
				break;
			}
		}
	}

	private class mOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
			Intent intent;
			// Subtracts the header row; tapping the header itself (i = -1) is ignored.
			int i = position - 1;
			if (i < 0)
				return;
			// Rest entries open MainLocationActivity with the whole list and its size; other
			// entries open SportLineActivity with just that entry.
			if (exlist.get(i) != null
					&& exlist.get(i).getExerciseType().equals(0 + "")) {
				intent = new Intent(getActivity(), MainLocationActivity.class);
				intent.putExtra("typeNum", exlist.size());
				intent.putExtra("waitTime", exlist.get(i).getStartTime());
				intent.putExtra("track", (Serializable) exlist);

			} else {
				intent = new Intent(getActivity(), SportLineActivity.class);
				intent.putExtra("type", exlist.get(i).getExerciseType());
				intent.putExtra("move", (Serializable) exlist.get(i));
			}
			intent.putExtra("date", date);
			intent.putExtra("starttime", exlist.get(i).getStartTime());
			// An entry without an end time, such as an ongoing one, is sent with the current time
			// as its end.
			String endTime = System.currentTimeMillis() + "";
			if (exlist.get(i).getEndTime() != null)
				endTime = exlist.get(i).getEndTime();
			intent.putExtra("endtime", endTime);
			
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		try {
			// Only a positive iCode with the weather service name is handled, and MSG "0" is taken
			// as success.
			if (uoo != null && uoi != null && uoo.iCode > 0) {
				if (uoi.sService.equals("getCityWeatherInfo")) {

					String KONGQI = uoo.getString("KONGQI");
					String MSG = uoo.getString("MSG");
					String TIANQI = uoo.getString("TIANQI");
					String WENDU = uoo.getString("WENDU");
					if (MSG.equals("0")) {
						// Values are stored under today's keys rather than `date`, which matches
						// because the request is only made when the shown day is today.
						CyclingClubApplication
								.getInstance()
								.sp
								.edit()
								.putString(
										format.format(Calendar.getInstance()
												.getTime())
												+ "天气", TIANQI)
								.putString(
										format.format(Calendar.getInstance()
												.getTime())
												+ "温度", WENDU)
								.putString(
										format.format(Calendar.getInstance()
												.getTime())
												+ "空气", KONGQI).commit();
						caloriesView.setWeather(TIANQI, WENDU, KONGQI);
					}
				}
			}
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	private class onPedometerChangeReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 跟新界面（根据不同类型的运动更新界面数值）
			String action = intent.getAction();
			// MOVE_TYPE 0 and 1 add the broadcast's step count to walking steps, 2 adds one to
			// running steps per broadcast, 4 adds 2000 to walking steps, and other types leave the
			// totals alone; every step broadcast adds its CAL.
			if (action.equals("com.pelrora.cyclingclub.step.change")) {
				int move_type = intent.getIntExtra("MOVE_TYPE", 0);
				int step = intent.getIntExtra("step", 0);
				double cal = intent.getDoubleExtra("CAL", 0.0);
				// 更新界面
				switch (move_type) {
				case 0:// 未知状态
				case 1:
					// 步行
					TotalDataBean bean0 = caloriesView.getMovement();
					bean0.setWalkStep(bean0.getWalkStep() + step);
					caloriesView.setMovementNum(bean0);
					break;
				case 2:
					// 跑步
					TotalDataBean bean2 = caloriesView.getMovement();
					bean2.setRunStep(bean2.getRunStep() + 1);
					caloriesView.setMovementNum(bean2);
					break;
				case 4:
					TotalDataBean bean4 = caloriesView.getMovement();
					bean4.setWalkStep(bean4.getWalkStep() + 2000);
					caloriesView.setMovementNum(bean4);
					break;
				}
				calories += cal;
				caloriesView.setCalProgress(calories);
			} else if (action.equals("isHasData")) {
				// Sets the colour of each arrow from the flags for whether data exists on the
				// neighbouring days.
				hasLeft = intent.getBooleanExtra("hasLeft", false);
				hasRight = intent.getBooleanExtra("hasRight", false);
				caloriesView.setLeftColor(hasLeft);
				caloriesView.setRightColor(hasRight);
			}
		}

	}

	private void registerBroadcastReceiver() {
		// 已注册时不再重复注册
		if (pedometerChangeReceive != null) {
			return;
		}
		pedometerChangeReceive = new onPedometerChangeReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pelrora.cyclingclub.step.change");
		filter.addAction("isHasData");
		getActivity().registerReceiver(pedometerChangeReceive, filter);// 注册广播
	}

	private void unRegisterBroadcastReceiver() {
		if (pedometerChangeReceive != null) {
			// Unregisters only if registration happened, which is only when today was shown.
			getActivity().unregisterReceiver(pedometerChangeReceive);
		}
	}

	private class mOnGeocodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			// Only rCode 0 with a formatted address is used.
			if (rCode == 0 && result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String address = result.getRegeocodeAddress().getFormatAddress();// 具体地址
				if (!GeneralUtils.isNull(address)) {
					address += "附近";
				}
				// Everything up to and including the first "市" is dropped, leaving the part of the
				// address after it.
				if (address.contains("市")) {
					address = address.substring(address.indexOf("市") + 1);
				}

				double la = result.getRegeocodeQuery().getPoint().getLatitude();// 获取纬度
				double lo = result.getRegeocodeQuery().getPoint().getLongitude();// 获取经度
				String lla = la + "";
				String llo = lo + "";
				// 去掉小数位的最后一位
				lla = lla.substring(0, lla.length() - 1);
				llo = llo.substring(0, llo.length() - 1);
				if (exlist != null) {
					for (int i = 0; i < exlist.size(); i++) {
						if (exlist.get(i).getLatLng()[0] != 0
								&& exlist.get(i).getLatLng()[1] != 0
								&& (exlist.get(i).getLatLng()[0] + "")
										.contains(lla)
								&& (exlist.get(i).getLatLng()[1] + "")
										.contains(llo)) {
							// Only the first matching entry is checked: it is updated and saved
							// through modifyAddress if its address is still blank or unknown, and
							// the search stops there either way.
							if (GeneralUtils.isNull(exlist.get(i).getAddress())
									|| exlist.get(i).getAddress().equals("未知地址")
									|| exlist.get(i).getAddress()
											.equals("未知地点")) {
								exlist.get(i).setAddress(address);
								adapter.notifyDataSetChanged();
								sqlService.modifyAddress(User.getUser()
										.getMember_no(), address, exlist.get(i)
										.getLatLng()[0]
										+ "", exlist.get(i).getLatLng()[1]
										+ "");
							}
							return;
						}
					}
				}
			}
		}

		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
		}

	}

}
