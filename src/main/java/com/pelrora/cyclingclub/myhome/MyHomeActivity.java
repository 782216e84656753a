/*
 * Shows one ViewPager page per calendar day, from the earliest stored day up to today, and
 * downloads a chosen month of ride data from a server. queryDate builds the day list on a worker
 * thread and hands it to mHandler, which replaces dateList, re-selects a page and broadcasts
 * whether the user can page left or right. getMonths fetches the downloadable months on another
 * thread and fills the popup. Picking a month opens a confirm dialog, and confirming broadcasts a
 * download request. DownReceiver then records the finished download, clears the cached earliest
 * day and rebuilds the list. dateList and viewPagePosition are shared by all of these paths.
 */
package com.pelrora.cyclingclub.myhome;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.exchange.android.engine.entity.ExchangeProxyEty;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.fg.IFGFragmentListener;
import com.elvomex.cyclingclub.BaseFragment;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.activity.active.SportRecordActivity;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.exchange.ServicesBase;
import com.elvomex.cyclingclub.utils.LanguageSet;
import com.elvomex.cyclingclub.view.base.ButtonPopupWindow2;
import com.elvomex.cyclingclub.view.base.SharePopupWindow;
import com.elvomex.cylingclub.model.Month;
import com.elvomex.cylingclub.model.User;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的运动界面 1.显示 每天的运动数据 2.切换日期 3.下载数据
 * 
 */
public class MyHomeActivity extends BaseFragment {

	private Button down_btn, calendar_btn, jishiben_btn, lishi_btn;
	private ViewPager mViewPager;
	private ViewPagerAdapter adapter;
	/**
	 * Day keys in yyyyMMdd form, oldest first. The pager page index equals the list index.
	 */
	private ArrayList<String> dateList;
	/**
	 * -1 means no page has been chosen yet. queryDate only replaces that value with the last
	 * index, so a position chosen earlier survives a reload.
	 */
	private int viewPagePosition = -1;
	/**
	 * pressedMonth holds the month picked in the popup until the confirm button sends it in the
	 * download broadcast.
	 */
	private Month max = null, pressedMonth = null;
	private SharePopupWindow sharepopwindow;
	private Dialog dialog;
	private View view;
	private MainActivity1 mainActivity1;
	private SQLService sqlService;
	private ListView listview;
	private String today;
	private String loadOver, downloading;// 在多语言的情况下,要拿到不同的字符串
	private RelativeLayout layout;
	private String path;
	private RelativeLayout cancel_r, login_r;
	private TextView register_text1;
	private File file;
	private String hasLoad;
	/**
	 * Popup position of the pending download. It is sent with the month when the user confirms.
	 */
	private int pressedPosition;
	/**
	 * Ids that SQLService reports as already downloaded. They are compared against popup positions
	 * to refuse repeat downloads.
	 */
	private ArrayList<Integer> list;
	private DownReceiver mDownReceiver;

	/**
	 * Works out which paging directions are open and sends them as the "isHasData" broadcast.
	 * Example: with 5 days, position 4 gives hasLeft true and hasRight false, and position 2 gives
	 * both true.
	 */
	protected void setLeftAndRightButtonColor(int viewPagePosition) {
		if (viewPagePosition <= 0) {// 最左边
			// A single day means neither direction is open, even though it is also the last page.
			if (dateList.size() == 1) {
				getActivity().sendBroadcast(
						new Intent("isHasData").putExtra("hasLeft", false)
								.putExtra("hasRight", false));
			} else {// 说明dateList.size()>1 只有一种情况，不能向左滑动
				getActivity().sendBroadcast(
						new Intent("isHasData").putExtra("hasLeft", false)
								.putExtra("hasRight", true));
			}
		} else if (viewPagePosition >= dateList.size() - 1) {// 最右边
			getActivity().sendBroadcast(
					new Intent("isHasData").putExtra("hasLeft", true)
							.putExtra("hasRight", false));
		} else {// 中间，左右都可以滑动
			getActivity().sendBroadcast(
					new Intent("isHasData").putExtra("hasLeft", true)
							.putExtra("hasRight", true));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the fragment is attached to any other activity type.
		mainActivity1 = (MainActivity1) activity;
		setFragmentListener(new IFGFragmentListener() {

			@Override
			public void onResume() {

			}

			@Override
			public void onActivityResult(Object... params) {
				// params[1] carries the request code and params[2] the result Intent. Tag 2
				// matches the calendar button's startActivityForResult.
				int tagNum = (Integer) params[1];
				Intent data = (Intent) params[2];
				if (data != null && tagNum == 2) {
					// Turns a yyyy-MM-dd value into yyyyMMdd so it can be matched against the
					// dateList keys.
					String correctDate = data.getStringExtra("flag")
							.replaceAll("-", "");
					boolean isHave = false;
					for (int i = 0; i < dateList.size(); i++) {
						if (correctDate.equals(dateList.get(i))) {
							setDate(correctDate);
							mViewPager.setCurrentItem(i);
							isHave = true;
							break;
						}
					}
					// The chosen day lies outside the loaded range, so the pager stays where it
					// is.
					if (!isHave) {
						ToastUtils.showTextToast(getActivity(), noData);
					}

				}
			}

		});
	}

	private String noData;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	/**
	 * format is the dateList key format. format2 is the Chinese title form and format1 is the
	 * title form for other languages.
	 */
	DateFormat format = new SimpleDateFormat("yyyyMMdd");
	DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
	DateFormat format2 = new SimpleDateFormat("MM月dd日");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built only once and reused. Receivers, dialogs and listeners are therefore
		// set up a single time, even if onCreateView runs again.
		if (null == view) {
			today = getResources().getString(R.string.today);
			loadOver = getResources().getString(R.string.loadOver);
			noData = getResources().getString(R.string.noData);
			hasLoad = getResources().getString(R.string.hasLoad);
			downloading = getResources().getString(R.string.downloading);
			view = inflater.inflate(R.layout.myhome_layout, null);
			LayoutInflater inflater1 = LayoutInflater.from(getActivity());// 渲染器
			// This dialog is shown later with the custom layout as its content. Its cancel_r and
			// login_r rows act as the download confirm buttons.
			dialog = new AlertDialog.Builder(getActivity()).create();
			layout = (RelativeLayout) inflater1.inflate(R.layout.layout_dialog,
					null);
			cancel_r = (RelativeLayout) layout.findViewById(R.id.cancel_r);
			login_r = (RelativeLayout) layout.findViewById(R.id.login_r);
			cancel_r.setOnClickListener(new mOnClickListener());
			login_r.setOnClickListener(new mOnClickListener());
			sqlService = SQLService.getInstance();

			btnPopupWindow = new ButtonPopupWindow2(getActivity(),
					new ButtonPopupWindow2.MyOnItemOnclickListener() {

						@Override
						public void onItem(Month month, int pos) {
							// 已下载过的位置不再重复下载
							list = sqlService.queryId();
							// The picked position counts as already downloaded when it appears
							// among the ids from queryId, so only a toast is shown.
							for (int i = 0; i < list.size(); i++) {
								int j = list.get(i);
								if(pos==j){
									Toast.makeText(getActivity(), hasLoad, 0).show();
									return;
								}
							}
							// Stores the month and position, then asks the user to confirm before
							// anything is downloaded.
							showDownDialog(month, pos);
						}

					});
			listview = (ListView) view.findViewById(R.id.listview);
			mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

			adapter = new ViewPagerAdapter(this);

			register_text1 = (TextView) view.findViewById(R.id.register_text1);

			calendar_btn = (Button) view.findViewById(R.id.calendar_btn);
			
			calendar_btn.setOnClickListener(new mOnClickListener());

			down_btn = (Button) view.findViewById(R.id.download_btn);
			down_btn.setOnClickListener(new mOnClickListener());

			lishi_btn = (Button) view.findViewById(R.id.lishi_btn);
			lishi_btn.setOnClickListener(new mOnClickListener());

			jishiben_btn = (Button) view.findViewById(R.id.jishiben_btn);
			jishiben_btn.setOnClickListener(new mOnClickListener());

			// Starts the background load. Its message later replaces the empty dateList set up on
			// the next line.
			queryDate(1);
			dateList = new ArrayList<String>();
			adapter.setDataList(dateList);
			adapter.setmViewPager(this);
			mViewPager.setAdapter(adapter);

			register_text1.setText(today);// 默认第一条数据时间为今天
			// 监听滑动，获得转到了那个位置
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int index) {
					viewPagePosition = index;

					setDate(dateList.get(index));
					setLeftAndRightButtonColor(viewPagePosition);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});

			// dateList is still empty here, so this sets -1. queryDate's thread reads -1 as "not
			// positioned" and moves the pager to the last day.
			viewPagePosition = dateList.size() - 1;

			Log.e("viewPagePosition=", viewPagePosition+ "MyHomeActivity中");

			mViewPager.setCurrentItem(viewPagePosition);
			initReceiver();
		} else {
			// A cached view still attached to an earlier container is detached first, because
			// Android allows a view only one parent.
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			if (null != viewGroup) {
				viewGroup.removeView(view);
			}
		}

		/**
		 * 获取服务器上所有数据
		 */
		new Thread() {
			public void run() {
				// Runs on every onCreateView call, so the popup's month list is refreshed each
				// time the view is shown.
				getMonths();
			};
		}.start();

		return view;

	}

	/**
	 * 接收后台线程算出的日期列表并刷新ViewPager
	 */
	Handler mHandler = new Handler() {
		// Runs where mHandler was created. It swaps in the list built by the worker thread and
		// updates the pager.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Keeps the current viewPagePosition. Used for plain reloads such as onResume.
			case 1:
				dateList = (ArrayList<String>) msg.obj;
				setLeftAndRightButtonColor(viewPagePosition);
				adapter.setDataList(dateList);
				adapter.notifyDataSetChanged();
				mViewPager.setCurrentItem(viewPagePosition);
				
				break;
			// Jumps to the newest day. Used after a download or a refresh broadcast.
			case 2:
				dateList = (ArrayList<String>) msg.obj;
				viewPagePosition = dateList.size() - 1;
				setLeftAndRightButtonColor(viewPagePosition);
				adapter.setDataList(dateList);
				adapter.notifyDataSetChanged();
				mViewPager.setCurrentItem(dateList.size() - 1);
				break;
			// Hides the loading dialog and reloads the day list with the jump-to-newest mode.
			case 3:
				dismissLoadDiagle();
				queryDate(2);
				adapter.notifyDataSetChanged();
				Toast.makeText(getActivity(), loadOver, Toast.LENGTH_LONG)
						.show();
			}

		};

	};

	/**
	 * The argument becomes msg.what, so it chooses the mHandler branch: 1 keeps the position and 2
	 * jumps to the last day.
	 */
	private void queryDate(final int i) {
		new Thread() {
			public void run() {
				sqlService = SQLService.getInstance();
				// The earliest day is cached in preferences under "minData". SQLService is only
				// asked when no cached value exists, and its answer is then cached.
				String minDate = CyclingClubApplication.getInstance().sp.getString("minData",null);
				if(minDate==null){
					minDate = sqlService.queryAllData(User.getUser().getMember_no(), 2);
					CyclingClubApplication.getInstance().sp.edit().putString("minData", minDate).commit();
				}

				DateFormat mFormat = new SimpleDateFormat("yyyyMMdd");
				Calendar calendar = Calendar.getInstance();
				String currentTime = mFormat.format(calendar.getTime());
				ArrayList<String> dateList1 = new ArrayList<String>();
				// 设置初始时间值

				if (null != minDate) {

					// When the earliest day is today, the list holds only that one entry.
					if (minDate.equals(currentTime)) {
						dateList1.add(minDate);
					} else {
						dateList1.add(minDate);
						String tempDate = minDate;
						try {
							calendar.setTime(mFormat.parse(minDate));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// Adds one day at a time until today is reached. String comparison works
						// because yyyyMMdd values have a fixed width. Example: an earliest day
						// three days back produces four entries, ending with today.
						while (tempDate.compareTo(currentTime) < 0) {
							// Calendar is lenient by default, so moving past the last day of the
							// year rolls over into the next year.
							calendar.set(Calendar.DAY_OF_YEAR,
									calendar.get(Calendar.DAY_OF_YEAR) + 1);
							tempDate = mFormat.format(calendar.getTime());
							dateList1.add(tempDate);
						}
					}
				} else {
					// With no stored data, the pager still gets one page, for today.
					dateList1.add(mFormat.format(Calendar.getInstance()
							.getTime()));
				}
				

				// Writes the shared position from this worker thread before the message is posted.
				if (viewPagePosition == -1) {
					viewPagePosition = dateList1.size() - 1;
				} else if(dateList1.size()==0) {
					viewPagePosition = 0;
				}
				
				Message msg = new Message();
				msg.what = i;
				msg.obj = dateList1;
				mHandler.sendMessage(msg);

			};

		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The reload runs asynchronously, so the dateList checked below is still the previous one.
		queryDate(1);

		DateFormat mFormat = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();

		String currentDate = mFormat.format(calendar.getTime());

		// If the last loaded day is not today, a new day has begun since the list was built.
		if (dateList.size() > 0) {
			if (!dateList.get(dateList.size() - 1).equals(currentDate)) {
				// Moves one page forward so the new last page is selected. mHandler case 1 keeps
				// this position when the fresh list arrives.
				viewPagePosition += 1;
				mViewPager.setCurrentItem(viewPagePosition);
			}
		}
		mViewPager.setCurrentItem(viewPagePosition);
	}

	/**
	 * 根据日期设置标题上显示的文字
	 * 
	 * @param date
	 */
	private void setDate(String date) {
		// Today's key shows the localized "today" string. Any other day is formatted for the
		// current language. If parsing fails, the title is left unchanged.
		Calendar calendar = Calendar.getInstance();
		if (date.equals(format.format(calendar.getTime()))) {
			register_text1.setText(today);
		} else {
			// Chinese locales get the month-and-day form. Other locales get yyyy-MM-dd.
			if(LanguageSet.isZh(getActivity())){
				try {
					calendar.setTime(format.parse(date));
					register_text1.setText(format2.format(calendar.getTime()));
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}else{
			try {
				calendar.setTime(format.parse(date));
				register_text1.setText(format1.format(calendar.getTime()));
			} catch (Exception e2) {
			}
			}
		}
	}

	private ButtonPopupWindow2 btnPopupWindow;// 下载界面的弹出框

	/**
	 * 设置ViewPager位置
	 */
	public void setDate(int position) {

		// Moves relative to the current page. For example, -1 steps back one day.
		int index = mViewPager.getCurrentItem();
		mViewPager.setCurrentItem(index + position);
	}

	/**
	 * Runs on a worker thread. It posts member_no as a UTF-8 form and parses the reply into
	 * months. Network and parse exceptions are printed and not passed on.
	 */
	private void getMonths() {
		HttpClient hc = null;
		try {
			String member_no = User.getUser().getMember_no();
			String uri = Common.url("http://203.0.113.10:8888/bike/getAllMemberDataSum.action");
			hc = new DefaultHttpClient();
			HttpPost method = new HttpPost(uri);

			List<NameValuePair> cookies = new ArrayList<NameValuePair>();

			cookies.add(new BasicNameValuePair("member_no", member_no));
			// The server receives the member number as a form field named member_no.
			method.setEntity(new UrlEncodedFormEntity(cookies, "utf-8"));
			HttpResponse response = hc.execute(method);

			String json = EntityUtils.toString(response.getEntity());
			// 解析json,并且延迟到主线程更新界面
			final ArrayList<Month> parseJson = parseJson(json);
			Log.e("TAG", "parseJson=" + parseJson);
			Log.e("TAG", "json=" + json.toString());

			// A null result from parseJson, or an empty month list, leaves the popup's data
			// untouched.
			if (parseJson != null && parseJson.size() > 0) {
				max = parseJson.get(parseJson.size() - 1);
				// Goes through handler so that the popup, a view, is updated outside this worker
				// thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						btnPopupWindow.setData(parseJson);// 设置弹出框的数据
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager releases the client's connections whether the
			// request succeeded or failed.
			if (hc != null) {
				hc.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Only MOVEMENT_TIME is read from each entry. An empty array gives an empty list.
	 */
	private ArrayList<Month> parseJson(String json) {
		try {
			Log.e("TAG", "json=" + json.toString() + "parseJson()");
			JSONObject jsonObject = new JSONObject(json);
			// The reply must be a JSON object holding an array under the key "DATASET:POINTS".
			// Otherwise a JSONException is thrown.
			JSONArray jsonArray2 = jsonObject.getJSONArray("DATASET:POINTS");
			ArrayList<Month> list = new ArrayList<Month>();
			for (int i = 0; i < jsonArray2.length(); i++) {
				JSONObject object = jsonArray2.getJSONObject(i);

				Month month = new Month();
				month.setMovementTime(object.getString("MOVEMENT_TIME"));
				list.add(month);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached only after a JSONException.
		return null;
	}

	/**
	 * Stores the choice for the login_r click, then shows the confirm dialog.
	 */
	private void showDownDialog(Month max, int position) {
		this.pressedMonth = max;
		this.pressedPosition=position;
		// The custom layout is set after show(), because an AlertDialog builds its window content
		// when it is shown.
		dialog.show();
		// 设置窗口里的内容
		dialog.getWindow().setContentView(layout);
	}

	/**
	 * One instance handles every button in the screen and in the confirm dialog, switching on the
	 * view id.
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.calendar_btn:
				Intent intent = new Intent();
				intent.setClass(getActivity(), DateActivity.class);
				// Request code 2 is the tag that onAttach's result listener waits for.
				startActivityForResult(intent, 2);
				break;
			// 历史运动记录
			case R.id.lishi_btn:
				startActivity(new Intent(getActivity(),SportRecordActivity.class));
				break;
			// 历史统计与记事簿
			case R.id.jishiben_btn:
				startActivity(new Intent(getActivity(),HistoryandNoteActivity.class));
				break;
			case R.id.download_btn:
				// If the popup has no months yet, the server is asked again in the background.
				btnPopupWindow.showAsDropDown(v);
				// 弹出框没有数据时重新请求服务器数据
				if (btnPopupWindow.isEmpty()) {
					new Thread() {
						public void run() {
							getMonths();
						};
					}.start();
				}
				break;
			// Confirm button: closes both popups, shows progress, then broadcasts the download
			// request. Completion comes back as the "dowmload.ok" broadcast.
			case R.id.login_r:
				btnPopupWindow.dismiss();
				dialog.dismiss();
				showLoadDiagle(downloading);
				// The month travels as its movementTime string, together with the popup position
				// and loadType "2".
				getActivity().sendBroadcast(
						new Intent("com.pelrora.cyclingclub.dowmload.data").putExtra("month",
								pressedMonth.getMovementTime()).putExtra("position", pressedPosition).putExtra("loadType", "2"));
                break;
			case R.id.cancel_r:
				dialog.dismiss();
				break;

			default:
				break;
			}
		}
	}

	// 删除数据
	private void deleteData(final boolean netConnect) {
		// 弹出框消除当前数据
		new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("是否删除当天数据")
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {// 选择确定
							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								// Removes the locally stored data for the day on the current page,
								// then reloads the day list.
								sqlService.deleteOneData(User.getUser()
										.getMember_no(), dateList
										.get(viewPagePosition));
								queryDate(1);
								
								if (netConnect) {// 接通服务器
									// Converts the yyyyMMdd key to yyyy-MM-dd before sending the
									// server delete request.
									String date = dateList
											.get(viewPagePosition);
									DateFormat format = new SimpleDateFormat(
											"yyyyMMdd");
									try {
										Date date2 = format.parse(date);
										DateFormat format3 = new SimpleDateFormat(
												"yyyy-MM-dd");
										Log.e("",
												"删除数据================="
														+ format3.format(date2));
										deleteInfo(format3.format(date2));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								dialog.dismiss();
							}
						})
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {// 选择否

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}

				}).show();
	}

	/**
	 * 删除 某天的运动明细的数据
	 * 
	 * @param date
	 * @throws JException
	 */
	private void deleteInfo(String date) throws JException {
		// Builds a "delectInfo" request that carries the date and the member number.
		Uoi uoi = new Uoi("delectInfo");
		uoi.set("time", date);
		uoi.set("MNO", User.getUser().getMember_no());

		ExchangeProxyEty e = new ExchangeProxyEty();
		e.iExchangeMode = 1;
		e.sExchangeUrl = Common.url("http://203.0.113.10:8080/qiba/JsonRequest");
		e.sExchangeEncoding = "UTF-8";
		uoi.exchangeProxyEty = e;
		// callbackByExchange checks for this same service name.
		ServicesBase.connectService(this, uoi, true);

	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		// Only replies with a positive iCode are handled.
		if (uoo != null && uoo.iCode > 0) {
			if (uoi.sService.equals("delectInfo")) {
				Log.e("TAG", "22222222222222222");
				System.out.println("deleteInfo==========" + uoo.oForm);
			}
			// Each POINTS row is read into a Month. Integer.parseInt throws if movementType or
			// stamp is not numeric.
			if (uoi.sService.equals(Common.url("http://203.0.113.10:8888/bike/getAllMemberDataSum.action"))) {
				DataSet ds;
				try {
					Log.e("TAG", "回调方法调用");
					ds = uoo.getDataSet("POINTS");
					for (int i = 0; i < ds.size(); i++) {
						Row r = (Row) ds.get(i);
						Month month = new Month();
						month.setAddress(r.getString("address"));
						month.setAltitude(r.getString("altitude"));
						month.setCalories(r.getString("calories"));
						month.setDiatance(r.getString("diatance"));
						month.setHeardRate(r.getString("heardRate"));
						month.setId((Integer) r.get("id"));
						month.setLatitude(r.getString("latitude"));
						month.setLongitude(r.getString("longitude"));
						month.setMemberNo(r.getString("memberNo"));
						month.setMovementType(Integer.parseInt(r
								.getString("movementType")));
						month.setSpeen(r.getString("speen"));
						month.setStamp(Integer.parseInt(r.getString("stamp")));
						month.setStep(r.getString("step"));
						month.setMovementTime(r.getString("movementTime"));
						Log.e("TAG", "11111111111111111111111111");
					}
				} catch (JException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * 下载完成后的广播接收者
	 */
	private class DownReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles two actions: the download-finished signal and the "flash" refresh signal.
			String ac = intent.getAction();
			// The id defaults to 0 when the broadcast carries none.
			int po=intent.getIntExtra("id", 0);
			if (ac.equals("com.pelrora.cyclingclub.dowmload.ok")) { // 下载完成
				dismissLoadDiagle();
				// Recording the id lets the popup's onItem check refuse that month next time.
				sqlService.add(po);
				Log.e("下载 完毕", "========================DOWNLOAD OVER====================");
				Toast.makeText(getActivity(), loadOver, Toast.LENGTH_LONG)
						.show();
				CyclingClubApplication.getInstance().sp.edit().remove("minData").commit(); // the earliest day comes again from what SQLite now holds
				// Rebuilds the day list and jumps to the newest day.
				queryDate(2);
				adapter.notifyDataSetChanged();

			}
			// Refresh request: reloads the day list and jumps to the newest day, without touching
			// the download records.
			if (ac.equals("flash")) {
				queryDate(2);
				adapter.notifyDataSetChanged();
				Toast.makeText(getActivity(), loadOver, Toast.LENGTH_LONG)
						.show();
			}

		}
	}

	/**
	 * Called once, when the view is first built. It listens on the activity's context.
	 */
	private void initReceiver() {
		mDownReceiver = new DownReceiver();
		// 建立广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pelrora.cyclingclub.dowmload.ok");
		filter.addAction("flash");

		// Registered on the activity, so it must be unregistered on that same activity in
		// onDestroy.
		getActivity().registerReceiver(mDownReceiver, filter);
	}

	private void unReceiver() {

		if (mDownReceiver != null) {// 解除广播接收器
			// The null check covers a fragment that was destroyed before its view was ever built.
			getActivity().unregisterReceiver(mDownReceiver);

		}
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {// 销毁时要解除广播接收器
		// Unregisters the receiver before the fragment goes away, so it stops getting broadcasts.
		unReceiver();
		super.onDestroy();
	}
}
