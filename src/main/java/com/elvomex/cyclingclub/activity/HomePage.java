/*
 * Shows a swipeable daily activity summary for the logged-in member, with one DataView page per
 * calendar day from the earliest stored record up to today. queryDate builds the page list and
 * posts a handler message, and each page selection posts another. The handler calls loadData to
 * fill the selected page and the one before it from SQLService. Today's page is summed from raw
 * trajectory rows, while past days use stored daily sums and are filled only once. A weather
 * request caches its reply in shared preferences under today's date. A step broadcast receiver,
 * live between onResume and onPause, updates the last page in place.
 */
package com.elvomex.cyclingclub.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.exchange.android.engine.entity.ExchangeProxyEty;
import com.welmedor.framework.exp.JException;
import com.teltetra.common.utils.MathUtils;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.fg.IFGFragmentListener;
import com.elvomex.cyclingclub.BaseFragment;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.MainActivity;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.adapter.TeachViewPageAadpter;
import com.elvomex.cyclingclub.bean.TotalDataBean;
import com.elvomex.cyclingclub.celendar.CalendarActivity;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.exchange.ServicesBase;
import com.elvomex.cyclingclub.service.PedometerService;
import com.elvomex.cyclingclub.sport.SportLineActivity;
import com.elvomex.cyclingclub.utils.TakeScreenShotUtils;
import com.elvomex.cyclingclub.view.base.SharePopupWindow;
import com.elvomex.cyclingclub.view.utils.DataView;
import com.elvomex.cylingclub.model.ExerciseDataBean;
import com.elvomex.cylingclub.model.Target;
import com.elvomex.cylingclub.model.TrajectoryBean;
import com.elvomex.cylingclub.model.User;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class HomePage extends BaseFragment {
	private static final String TAG = "HomePage.class";
	private View view;
	private Button nav_set_btn;
	private RelativeLayout gpsTips_rl;
	private Button share_btn;
	private Button calendar_btn;
	private TextView gpsSet_text;
	private TextView gpsCancel_text;
	private TextView register_text;
	private ViewPager myViewPager;
	private ArrayList<DataView> viewList;
	private TeachViewPageAadpter teachAdapter;
	private SharePopupWindow sharepopwindow;
	private File file;
	private String path;
	private RelativeLayout touch_set_rl;
	/**
	 * Date returned by the calendar screen in dashed "yyyy-MM-dd" form. Dashes are stripped before
	 * it is compared with page dates.
	 */
	private String DATE;
	private FragmentTransaction ft;
	private FragmentManager fm;
	private SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
	private onPedometerChangeReceive pedometerChangeReceive;
	/**
	 * Index of the page the user is on. The arrow buttons and list item clicks read it, and it is
	 * set in both onPageSelected and the handler.
	 */
	int index_now = 0;
	int index_before = 0;
	private int nextPosition;
	String date3;
	private SQLService sqlService;
	String date_show;
	String year;
	String month;
	String day;
	/**
	 * "yyyyMMdd" formatter shared by loadData and the weather callback. It stays null until
	 * onCreateView assigns it, which happens before any queued handler message runs.
	 */
	private DateFormat format;
	private int index;
	int time;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Results reach this fragment through the framework listener as an Object array: index 1
		// holds the request code and index 2 holds the result Intent.
		setFragmentListener(new IFGFragmentListener() {

			@Override
			public void onResume() {
			}

			@Override
			public void onActivityResult(Object... object) {
				int requestCode = (Integer) object[1];
				Intent data = (Intent) object[2];
				// Request code 2 is the one used when the calendar is opened from calendar_btn.
				if (data != null && requestCode == 2) {
					DATE = data.getStringExtra("flag");
					String correctDate = DATE.replaceAll("-", "");
					// The header label changes even when no page matches the chosen date, for
					// example a day before the earliest record. In that case the pager stays where
					// it is.
					setDate(correctDate);
					for (int i = 0; i < viewList.size(); i++) {
						if (correctDate.equals(viewList.get(i).getDate())) {
							myViewPager.setCurrentItem(i);
							return;
						}
					}
				}
			}

		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fm = getChildFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The pedometer service is started every time the view is requested, including when the
		// cached view is reused.
		getActivity().startService(
				new Intent(getActivity(), PedometerService.class));
		// The inflated view is kept across onCreateView calls, so init, the database load and the
		// weather request run only once. A reused view must first leave its old parent, because a
		// View can have only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.main_homepage_layout, null);
			init(view);
			// This must be set before the handler message posted by queryDate is processed. That
			// message runs only after this method returns, so loadData sees a non-null format.
			format = new SimpleDateFormat("yyyyMMdd");
			try {
				getCityWeatherInfo();
			} catch (JException e) {
				e.printStackTrace();
			}
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		//注册得步广播
		registerBroadcastReceiver();
		// The GPS tip reappears on every resume while the GPS provider is off, even if the user
		// dismissed it earlier.
		if (isOPen(getActivity())) {
			gpsTips_rl.setVisibility(View.GONE);
		} else {
			gpsTips_rl.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		//解除广播
		unRegisterBroadcastReceiver();

	}

	/**
	 * 初始化控件
	 * 
	 * @param v
	 */
	private void init(View v) {

		gpsSet_text = (TextView) v.findViewById(R.id.gpsSet_text);
		gpsCancel_text = (TextView) v.findViewById(R.id.gpsCancel_text);
		gpsSet_text.setOnClickListener(new mOnClickListener());
		gpsCancel_text.setOnClickListener(new mOnClickListener());
		gpsTips_rl = (RelativeLayout) v.findViewById(R.id.gpsTips_rl);
		register_text = (TextView) v.findViewById(R.id.register_text);
		nav_set_btn = (Button) v.findViewById(R.id.nav_set_btn);
		register_text.setText("今天");
		calendar_btn = (Button) v.findViewById(R.id.calendar_btn);
		share_btn = (Button) v.findViewById(R.id.share_btn);
		myViewPager = (ViewPager) v.findViewById(R.id.myViewPager);
		// Keeps up to three pages on each side of the current one alive, so their loaded data is
		// not rebuilt while swiping nearby.
		myViewPager.setOffscreenPageLimit(3);
		calendar_btn.setOnClickListener(new mOnClickListener());
		share_btn.setOnClickListener(new mOnClickListener());
		nav_set_btn.setOnClickListener(new mOnClickListener());
		viewList = new ArrayList<DataView>();
		touch_set_rl = (RelativeLayout) v.findViewById(R.id.touch_set_rl);
		// A move gesture re-checks the side menu state and shows or hides the overlay. Returning
		// false lets the click listener on the same layout still fire.
		touch_set_rl.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					touch();
				}
				return false;
			}
		});
		touch_set_rl.setOnClickListener(new mOnClickListener());
		try {
			// 装载数据
			queryDate();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		touch();
		// viewpage的滑动监听
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.e("", "onPageSelected====" + position);
				index_now = position;
				Message msg = new Message();
				msg.what = 3;
				msg.arg1 = position;
				msg.obj = viewList.get(position).getDate();
				mHandler1.sendMessageDelayed(msg, 200);
				setDate(viewList.get(position).getDate());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
				// Receives the pager's scroll state constant, not a page index.
				index_before = position;
			}
		});
	}

	/**
	 * The overlay that catches taps is visible only while MainActivity.left is 0. Tapping it or
	 * pressing nav_set_btn toggles the side menu and re-evaluates this.
	 */
	public void touch() {
		if (MainActivity.left == 0) {
			touch_set_rl.setVisibility(View.VISIBLE);
		} else {
			touch_set_rl.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置日期显示
	 * 
	 * @param now
	 */
	private void setDate(String now) {
		Calendar calendar = Calendar.getInstance();
		DateFormat format1 = new SimpleDateFormat("yyyyMMdd");
		DateFormat format2 = new SimpleDateFormat("MM月dd日");
		if (now.equals(format1.format(calendar.getTime()))) {
			register_text.setText("今天");
		} else
			try {
				calendar.setTime(format1.parse(now));
				register_text.setText(format2.format(calendar.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
	}

	Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 3 carries a page position and date. It loads that page, then the page just
			// before it, so one swipe back shows data immediately.
			case 3:
				String date = msg.obj.toString();
				int postion = msg.arg1;
				int index = postion;
				index_now = postion;
				loadData(date, index);
				// 同时加载前一天的数据
				if (index - 1 >= 0) {
					Calendar calendar = Calendar.getInstance();
					DateFormat format1 = new SimpleDateFormat("yyyyMMdd");
					try {
						calendar.setTime(format1.parse(date));
						// Subtracting one from DAY_OF_YEAR relies on the lenient Calendar: on the
						// first day of a year, the value 0 normalizes to the last day of the
						// previous year. Pages are consecutive days, so index - 1 always holds
						// that date.
						calendar.set(Calendar.DAY_OF_YEAR,
								calendar.get(Calendar.DAY_OF_YEAR) - 1);
						loadData(format1.format(calendar.getTime()), index - 1);
					} catch (ParseException e) {
						e.printStackTrace();
					}

				}
				break;
			}
		}
	};

	/**
	 * 查询最早一条数据
	 * 
	 * @throws ParseException
	 */
	private void queryDate() throws ParseException {
		// The string returned with mode 2 is used as the member's earliest recorded date in
		// "yyyyMMdd" form, or null when nothing is stored.
		sqlService = SQLService.getInstance();
		String minDate = sqlService.queryAllData(User.getUser().getMember_no(),
				2);
		DateFormat format = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		String today = format.format(calendar.getTime());
		viewList = new ArrayList<DataView>();
		// Three cases. Null gives a single page for today, and an earliest date equal to today
		// gives one page too. Any earlier date gives one page per day through today, so an
		// earliest date three days back yields four pages.
		if (minDate != null) {
			if (minDate.equals(today)) {
				DataView data = new DataView(getActivity(),
						new mOnClickListener());
				// 读取数据库落库最小时间
				data.setDate(minDate);
				viewList.add(data);
			} else {
				// 创建第一个赋值对象
				DataView data = new DataView(getActivity(),
						new mOnClickListener());
				// 读取最小日期落库时间
				data.setDate(minDate);
				viewList.add(data);
				String day = minDate;
				try {
					calendar.setTime(format.parse(minDate));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// 创建剩余的对象
				while (day.compareTo(today) < 0) {
					// 每次天数加1
					calendar.set(Calendar.DAY_OF_YEAR,
							calendar.get(Calendar.DAY_OF_YEAR) + 1);
					day = format.format(calendar.getTime());
					// 创建一个赋值对象
					DataView data1 = new DataView(getActivity(),
							new mOnClickListener());
					data1.setDate(day);
					viewList.add(data1);

				}
			}
		} else {
			DataView data = new DataView(getActivity(), new mOnClickListener());
			data.setDate(format.format(Calendar.getInstance().getTime()));
			viewList.add(data);
		}
		// 赋值适配器
		teachAdapter = new TeachViewPageAadpter(viewList);
		myViewPager.setAdapter(teachAdapter);
		// The newest page, today, is selected, and its load message is posted directly instead of
		// waiting for a page-change callback.
		myViewPager.setCurrentItem(viewList.size() - 1);
		Message msg = new Message();
		msg.what = 3;
		msg.arg1 = viewList.size() - 1;
		msg.obj = viewList.get(viewList.size() - 1).getDate();
		mHandler1.sendMessage(msg);
	}

	/**
	 * 查询数据
	 * 
	 * @param date
	 */
	private void loadData(String date, int position) {
		// Today's page is rebuilt on every call from the raw trajectory rows, because it changes
		// during the day. Past days are read from daily sums and skipped once the page reports
		// isLoad.
		if (date.equals(format.format(Calendar.getInstance().getTime()))) {
			ArrayList<TrajectoryBean> list = sqlService
					.queryOneDateTrajectory(User.getUser().getMember_no(),
							format.format(new Date()), 0);
			double walkStep = 0;
			double runDis = 0;
			double cycling = 0;
			double totalCal = 0;
			TotalDataBean bean = null;
			ArrayList<ExerciseDataBean> exlist = null;
			if (list != null) {
				exlist = new ArrayList<ExerciseDataBean>();
				ExerciseDataBean bean1 = new ExerciseDataBean();
				for (int i = 0; i < list.size(); i++) {
					// Movement types 0 and 1 both add to walking steps, 2 adds running distance
					// and 3 adds cycling distance. Calories from every row, whatever its type, go
					// into the total.
					if (list.get(i).getMovementType() == 0) {
						walkStep += list.get(i).getStep();
					} else if (list.get(i).getMovementType() == 1) {
						walkStep += list.get(i).getStep();
					} else if (list.get(i).getMovementType() == 2) {
						runDis += list.get(i).getDistance();
					} else if (list.get(i).getMovementType() == 3) {
						cycling += list.get(i).getDistance();
					}
					totalCal += list.get(i).getCalories();
				}
				addMovement(list, exlist);
			}
			Target tar = sqlService
					.queryTarget(User.getUser().getMember_no());
			bean = new TotalDataBean();
			bean.setWalkStep((int) walkStep);
			bean.setRunDis(MathUtils.reserved2Decimals1(runDis));
			bean.setCyclingDis(MathUtils.reserved2Decimals1(cycling));
			viewList.get(position).setMovementNum(bean);
			// Requires a non-null target whose calorie value is an integer string. Otherwise
			// parseInt or the call on tar throws.
			viewList.get(position).setCalTarget(
					Integer.parseInt(tar.getCALORIES()));
			viewList.get(position).setCalProgressInt((int) totalCal);
			viewList.get(position).setOnClickListener(new mOnClickListener());
			// Weather is read from shared preferences under the page date plus a suffix, with "--"
			// shown when nothing is stored. Only the weather callback writes these keys, and only
			// for today's date.
			String tianqiString = CyclingClubApplication
					.getInstance()
					.sp
					.getString(
							viewList.get(position).getDate() + "天气",
							"--");
			String wenduString = CyclingClubApplication.getInstance()
					.sp
					.getString(viewList.get(position).getDate() + "温度", "--");
			String kongqiString = CyclingClubApplication.getInstance()
					.sp
					.getString(viewList.get(position).getDate() + "空气", "--");
			viewList.get(position).setWeather(tianqiString, wenduString,
					kongqiString);
			viewList.get(position).setOnItemClickListener(
					new mOnItemClickListener());
			// The exercise list exists only when trajectory rows were returned, so a day without
			// rows keeps whatever list the page already had.
			if (exlist != null) {
				viewList.get(position).setDataList(exlist);
				viewList.get(position).loadingData1();
				viewList.get(position).setOnItemClickListener(
						new mOnItemClickListener());
			}
		} else {
			if (!viewList.get(position).isLoad()) {
				// Four daily sums are requested with codes 0 to 3, and their results are assigned
				// to calories, walking steps, running and cycling in that order.
				double totalCal = sqlService.queryOneDaySumData(User.getUser()
						.getMember_no(), date, 0);
				double walkStep = sqlService.queryOneDaySumData(User.getUser()
						.getMember_no(), date, 1);
				double runStep = sqlService.queryOneDaySumData(User.getUser()
						.getMember_no(), date, 2);
				double cycling = sqlService.queryOneDaySumData(User.getUser()
						.getMember_no(), date, 3);
				Target tar = sqlService.queryTarget(User.getUser()
						.getMember_no());
				TotalDataBean bean = new TotalDataBean();
				bean.setWalkStep((int) walkStep);
				bean.setRunDis(MathUtils.reserved2Decimals1(runStep));
				bean.setCyclingDis(MathUtils.reserved2Decimals1(cycling));
				viewList.get(position).setMovementNum(bean);
				viewList.get(position).setCalTarget(
						Integer.parseInt(tar.getCALORIES()));
				viewList.get(position).setCalProgress((int) totalCal);
				// 数据赋值结束
				viewList.get(position).setOnClickListener(
						new mOnClickListener());
				// 天气数据获取
				String tianqiString = CyclingClubApplication
						.getInstance()
						.sp
						.getString(
								viewList.get(position).getDate() + "天气",
								"--");
				String wenduString = CyclingClubApplication.getInstance()
						.sp
						.getString(viewList.get(position).getDate() + "温度", "--");
				String kongqiString = CyclingClubApplication.getInstance()
						.sp
						.getString(viewList.get(position).getDate() + "空气", "--");
				viewList.get(position).setWeather(tianqiString, wenduString,
						kongqiString);
				viewList.get(position).setOnItemClickListener(
						new mOnItemClickListener());
				ArrayList<ExerciseDataBean> exlist = sqlService
						.queryExerciseData(User.getUser().getMember_no(), date);
				ArrayList<ExerciseDataBean> exlist2 = new ArrayList<ExerciseDataBean>();
				// Sessions whose start time equals their end time are dropped from the list shown
				// for past days.
				if (exlist != null) {
					for (int i = 0; i < exlist.size(); i++) {
						if (!exlist
								.get(i)
								.getStartTime()
								.equals(exlist.get(i).getEndTime())) {
							ExerciseDataBean exerciseDataBean = exlist.get(i);
							exlist2.add(exerciseDataBean);
						}
					}
					viewList.get(position).setDataList(exlist2);
					viewList.get(position).loadingData1();
					viewList.get(position).setOnItemClickListener(
							new mOnItemClickListener());
				}
			}
		}

	}

	/***
	 * 加载运动数据
	 * 
	 * @param list
	 * @param exlist
	 */
	private void addMovement(ArrayList<TrajectoryBean> list,
			ArrayList<ExerciseDataBean> exlist) {
		// Merges consecutive rows of the same movement type into one session. A session ends at
		// the time of the next row of a different type, and the last one ends at the current time.
		// Rows of types 0, 0, 2 give a type 0 session summing the first two rows and ending at the
		// third row's time, then a type 2 session ending now. An empty list adds nothing.
		ExerciseDataBean bean = new ExerciseDataBean();
		for (int i = 0; i < list.size(); i++) {
			if (i == 0) {
				bean.setExerciseType(list.get(i).getMovementType() + "");
				bean.setAddress(list.get(i).getAddress());
				bean.setSteps(list.get(i).getStep() + "");
				bean.setMileage(list.get(i).getDistance() + "");
				bean.setCalorie(list.get(i).getCalories() + "");
				bean.setStartTime(list.get(i).getTime() + "");
			} else {
				if (bean.getExerciseType().equals(
						list.get(i).getMovementType() + "")) {
					// 记录位置
					if (bean.getAddress().equals("未知地址")) {
						bean.setAddress(list.get(i).getAddress());
					}
					// Totals are stored as strings and re-parsed for every merged row, so merged
					// values are written in Double form.
					bean.setSteps(Double.parseDouble(bean.getSteps())
							+ list.get(i).getStep() + "");
					bean.setMileage(Double.parseDouble(bean.getMileage())
							+ list.get(i).getDistance() + "");
					bean.setCalorie(Double.parseDouble(bean.getCalorie())
							+ list.get(i).getCalories() + "");
				} else {
					bean.setEndTime(list.get(i).getTime() + "");
					exlist.add(bean);
					bean = new ExerciseDataBean();
					bean.setExerciseType(list.get(i).getMovementType() + "");
					bean.setAddress(list.get(i).getAddress());
					bean.setSteps(list.get(i).getStep() + "");
					bean.setMileage(list.get(i).getDistance() + "");
					bean.setCalorie(list.get(i).getCalories() + "");
					bean.setStartTime(list.get(i).getTime() + "");
				}
			}
			// A single-row list hits both the first-row and the last-row branches on the same
			// pass.
			if (i == list.size() - 1) {
				bean.setEndTime(System.currentTimeMillis() + "");
				exlist.add(bean);
			}
		}
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// One listener class serves the header buttons, the GPS tip and the arrows and sport
			// rows inside each DataView, dispatching on the clicked view id.
			switch (v.getId()) {
			case R.id.left_btn:
				Log.e("", "left=========" + index_now);
				// The arrows move one page at a time. At either end of the list they show a toast
				// instead of moving.
				if (index_now - 1 >= 0) {
					myViewPager.setCurrentItem(index_now - 1, true);
				} else {
					ToastUtils.showTextToast(getActivity(), "已经是第一条数据");
				}
				break;
			case R.id.right_btn:
				Log.e("", "right=========" + index_now);
				if (index_now + 1 < viewList.size()) {
					myViewPager.setCurrentItem(index_now + 1, true);
				} else {
					ToastUtils.showTextToast(getActivity(), "已经是最新的数据");
				}
				break;
			case R.id.nav_set_btn:
				MainActivity.initShowLeftState();
				touch();
				break;
			case R.id.calendar_btn:
				Intent intent = new Intent();
				intent.setClass(getActivity(), CalendarActivity.class);
				startActivityForResult(intent, 2);
				break;
			case R.id.sport_rl:
				startActivity(new Intent(getActivity(), SportLineActivity.class));
				break;
			case R.id.share_btn:
				try {
					// Captures the whole window decor view and passes the saved file path to the
					// share popup. Any failure is only logged.
					file = TakeScreenShotUtils.takeScreenShot(getActivity()
							.getWindow().getDecorView(), getActivity());
					path = file.getPath();
					sharepopwindow = new SharePopupWindow(getActivity(), v, path);
					sharepopwindow.setPath(path);
					sharepopwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.touch_set_rl:
				MainActivity.initShowLeftState();
				touch();
				break;
			case R.id.gpsSet_text:
				Intent intent1 = new Intent();
				// Opens the location settings screen, and falls back to the general settings
				// screen if no activity handles it. A second failure is ignored.
				intent1.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent1);
				} catch (ActivityNotFoundException ex) {
					intent1.setAction(Settings.ACTION_SETTINGS);
					try {
						startActivity(intent1);
					} catch (Exception e) {
					}
				}
				break;
			case R.id.gpsCancel_text:
				gpsTips_rl.setVisibility(View.GONE);
				break;
			}
		}
	}

	// 距离的listview 跳转
	private class mOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent;
			// The item is looked up in the current page's list. Type "0" opens
			// MainLocationActivity, and any other type opens SportLineActivity with the type and
			// the session bean as extras.
			if (viewList.get(index_now).getItem(position).getExerciseType()
					.equals("0")) {
				intent = new Intent(getActivity(), MainLocationActivity.class);
				for (int i = 0; i < viewList.size(); i++) {
					DataView data = viewList.get(i);
					data.getDataList();
				}

			} else {
				intent = new Intent(getActivity(), SportLineActivity.class);
				intent.putExtra("type", viewList.get(index_now).getItem(
						position).getExerciseType());
				intent.putExtra("move", viewList.get(index_now).getItem(position));
			}
			Calendar calendar = Calendar.getInstance();
			long startTime = Long.parseLong(viewList.get(index_now)
					.getItem(position).getStartTime());
			long endTimes = Long.parseLong(viewList.get(index_now)
					.getItem(position).getEndTime());
			calendar.setTimeInMillis(startTime);
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			String startDuration = format.format(calendar.getTime());
			String endDuration = "--:--";
			if (endTimes != 0) {
				calendar.setTimeInMillis(endTimes);
				endDuration = format.format(calendar.getTime());
			}
			String duration = startDuration + "-" + endDuration;
			intent.putExtra("date", viewList.get(index_now).getDate());
			intent.putExtra("starttime", viewList.get(index_now).getItem(position).getStartTime());
			// The end time extra defaults to the current time when the session has none.
			String endTime = System.currentTimeMillis() + "";
			if (viewList.get(index_now).getItem(position).getEndTime() != null) {
				endTime = viewList.get(index_now).getItem(position).getEndTime();
			}
			intent.putExtra("endtime", endTime);
			startActivity(intent);
		}

	}

	private boolean isOPen(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// gps定位
		boolean isGpsProvider = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 网络定位
		boolean isNetWorkProvider = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// The tip's visibility depends only on the GPS provider.
		return isGpsProvider;
	}

	// 调用天气接口
	private void getCityWeatherInfo() throws JException {
		// The reply is asynchronous and arrives in callbackByExchange, which matches it by this
		// service name.
		Uoi uoi = new Uoi("getCityWeatherInfo");
		uoi.set("cityname", "深圳");
		ExchangeProxyEty e = new ExchangeProxyEty();
		e.iExchangeMode = 1;
		e.sExchangeUrl = Common.url("http://203.0.113.10:8080/app/JsonRequest");
		e.sExchangeEncoding = "UTF-8";
		uoi.exchangeProxyEty = e;
		ServicesBase.connectService(this, uoi, true);
	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		try {
			if (uoo != null && uoi != null) {

				// Only a positive iCode for this service is handled, and an MSG of "0" is treated
				// as success. Any other MSG shows a city-not-found toast.
				if (uoo.iCode > 0 && uoi.sService.equals("getCityWeatherInfo")) {
					String KONGQI = uoo.getString("KONGQI");
					String MSG = uoo.getString("MSG");
					String TIANQI = uoo.getString("TIANQI");
					String CITYNAME = uoo.getString("CITYNAME");
					String WENDU = uoo.getString("WENDU");
					if (MSG.equals("0")) {
						// The three values are stored under today's date with the same suffixes
						// that loadData reads, so today's page, and later that day's past page,
						// can show them.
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
						// Updates the last page, which queryDate builds for today in every case
						// except an earliest date later than today.
						viewList.get(viewList.size() - 1).setWeather(TIANQI, WENDU,
								KONGQI);
					} else {
						ToastUtils.showTextToast(getActivity(), "未找到此城市的天气");
					}

				}
			}
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	private void registerBroadcastReceiver() {
		// A new receiver is created on each resume. The previous one was unregistered in onPause.
		pedometerChangeReceive = new onPedometerChangeReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pelrora.cyclingclub.step.change");
		getActivity().registerReceiver(pedometerChangeReceive, filter);
	}

	private void unRegisterBroadcastReceiver() {
		if (pedometerChangeReceive != null) {
			getActivity().unregisterReceiver(pedometerChangeReceive);
		}
	}

	private class onPedometerChangeReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast counts as one step. MOVE_TYPE 0 or 1, and a missing value, which
			// defaults to 1, add a walking step. Type 2 adds a running step. Any other type only
			// updates calories.
			if (intent.getAction().equals("com.pelrora.cyclingclub.step.change")) {
				int move_type = intent.getIntExtra("MOVE_TYPE", 1);
				double cal = intent.getDoubleExtra("CAL", 0d);
				switch (move_type) {
				case 0:
					viewList.get(viewList.size() - 1).setWalkStep(
							viewList.get(viewList.size() - 1).getWalkStep() + 1);
					viewList.get(viewList.size() - 1).setWalkStep(
							viewList.get(viewList.size() - 1).getWalkStep());
					break;
				case 1:
					viewList.get(viewList.size() - 1).setWalkStep(
							viewList.get(viewList.size() - 1).getWalkStep() + 1);
					viewList.get(viewList.size() - 1).setWalkStep(
							viewList.get(viewList.size() - 1).getWalkStep());
					break;
				case 2:
					viewList.get(viewList.size() - 1).setRunStep(
							viewList.get(viewList.size() - 1).getRunStep() + 1);
					viewList.get(viewList.size() - 1).setRunStep(
							viewList.get(viewList.size() - 1).getRunStep());
					break;
				default:
					break;
				}
				// CAL, defaulting to 0, replaces the calorie progress of today's page rather than
				// adding to it.
				viewList.get(viewList.size() - 1).setCalProgress(cal);
			}
		}

	}
}
