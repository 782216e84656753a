/*
 * Wraps the home page layout and exposes setters that push calorie progress, step and distance
 * counts, weather text and an exercise record list into its widgets. initView inflates the layout
 * once and caches the widgets; most other methods dereference those widgets, so initView must run
 * first. The click listener given to the constructor goes to the left and right buttons. An
 * AddressAdapter created up front backs the record list, whose height loadingData or loadingData1
 * expands to fit its rows. kcal, steps and date are plain holders that no widget reads.
 */
package com.elvomex.cyclingclub.view.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.teltetra.common.view.utils.ListViewUtils;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.adapter.AddressAdapter;
import com.elvomex.cyclingclub.bean.TotalDataBean;
import com.elvomex.cyclingclub.view.base.CircleProgressBar;
import com.elvomex.cylingclub.model.ExerciseDataBean;

import java.util.ArrayList;

public class DataView {
	private View view;

	private ListView address_list;

	private Context mContext;

	private View.OnClickListener mOnClickListener;

	private TextView run_text;

	private TextView ride_text;

	private TextView walk_text;

	private TextView weather0_text;

	private TextView temperature0_text;

	private TextView air0_text;

	private CircleProgressBar circleProgressBar;

	private TextView kcal_text;

	private TextView kcal1_text;

	/**
	 * Running calorie total: setCalProgress adds to it and setCalProgressInt replaces it.
	 */
	private double progress;

	private String kcal;

	private String steps;

	private String date;

	private Button left_btn;

	private Button right_btn;

	/**
	 * Makes loadingData act only on its first call.
	 */
	private boolean isFirst = true;

	private boolean isLoad = false;

	private ListViewUtils lvu;

	// 自己运动记录数据集合
	private ArrayList<ExerciseDataBean> exerciseDataBeans;

	private ListView listView;

	private int totalHeight = 0;

	private AddressAdapter adapter;

	/**
	 * Sets the list height to totalHeight plus the divider height and a 5 px gap for each pair of
	 * adjacent rows: 4 rows with 2 px dividers add 3 * 7 = 21 px.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() + 5) * (listView.getAdapter().getCount() - 1);
			listView.setLayoutParams(params);
		};
	};

	public DataView(Context context, View.OnClickListener clickListener) {
		mContext = context;

		mOnClickListener = clickListener;

		adapter = new AddressAdapter(mContext);
	}

	/**
	 * view页面布局
	 */
	public View initView() {
		// Later calls return the cached view without inflating again or rebinding listeners.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.main_pager_layout, null);

			left_btn = (Button) view.findViewById(R.id.left_btn);

			right_btn = (Button) view.findViewById(R.id.right_btn);

			weather0_text = (TextView) view.findViewById(R.id.weather0_text);
			temperature0_text = (TextView) view.findViewById(R.id.temperature0_text);
			air0_text = (TextView) view.findViewById(R.id.air0_text);

			// 圆形进度条
			circleProgressBar = (CircleProgressBar) view.findViewById(R.id.circleProgressBar);

			// 卡路里数
			kcal_text = (TextView) view.findViewById(R.id.kcal_text);

			walk_text = (TextView) view.findViewById(R.id.walk_text);
			address_list = (ListView) view.findViewById(R.id.address_list);
			run_text = (TextView) view.findViewById(R.id.run_text);
			ride_text = (TextView) view.findViewById(R.id.ride_text);

			// 目标
			kcal1_text = (TextView) view.findViewById(R.id.kcal1_text);

			// 自己运动记录集合初始化
			exerciseDataBeans = new ArrayList<ExerciseDataBean>();

			// The adapter gets the same list object that getDataList returns, so changes to it
			// appear after notifyDataSetChanged.
			adapter.setmList(exerciseDataBeans);
			address_list.setAdapter(adapter);

			lvu = new ListViewUtils();

			left_btn.setOnClickListener(mOnClickListener);

			right_btn.setOnClickListener(mOnClickListener);
		}
		return view;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		address_list.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Replaces the listener set in initView on both buttons.
	 */
	public void setOnClickListener(View.OnClickListener OnClickListener) {
		left_btn.setOnClickListener(OnClickListener);
		right_btn.setOnClickListener(OnClickListener);
	}

	/**
	 * The target becomes the progress bar's maximum, so later progress values are measured against
	 * it.
	 */
	public void setCalTarget(int calTargae) {
		circleProgressBar.setMax(calTargae);

		kcal1_text.setText("目标" + calTargae + "KCal");
	}

	/**
	 * Progress accumulates across calls and the display truncates: 120.6 plus 10.7 gives 131.3,
	 * shown as 131.
	 */
	public void setCalProgress(double cal) {
		progress = progress + cal;
		circleProgressBar.setProgress((int) progress);
		kcal_text.setText((int) progress + "");
	}

	public void setCalProgressInt(int cal) {
		progress = cal;
		circleProgressBar.setProgress((int) progress);
		kcal_text.setText((int) progress + "");
	}

	public void setMovementNum(TotalDataBean movementData) {
		walk_text.setText(movementData.getWalkStep() + "步");
		run_text.setText(movementData.getRunDis() + "km");
		ride_text.setText(movementData.getCyclingDistance() + "km");
	}

	public void setWalkStep(int step) {
		walk_text.setText(step + "步");
	}

	public void setRunStep(int step) {
		run_text.setText(step + "步");
	}

	/**
	 * Parses the count back from the label by dropping the 步 suffix, so it expects text written by
	 * setWalkStep or setMovementNum.
	 */
	public int getWalkStep() {
		return Integer.parseInt(walk_text.getText().toString().replace("步", ""));
	}

	/**
	 * Expects text in the form written by setRunStep, a whole number followed by 步; any other text
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	public int getRunStep() {
		return Integer.parseInt(run_text.getText().toString().replace("步", ""));
	}

	public void setWeather(String weather, String temperature, String air) {
		weather0_text.setText(weather);
		temperature0_text.setText(temperature);
		air0_text.setText(air);
	}

	/**
	 * Fixes the maximum at 100, so newProduct acts as a percentage and is written as both value
	 * and progress.
	 */
	public synchronized void addProgress(int newProduct) {
		this.circleProgressBar.setMax(100);
		this.circleProgressBar.setValue(newProduct);
		this.circleProgressBar.setProgress(newProduct);
	}

	public void setAddressList() {
	}

	/**
	 * Only the first call refreshes the adapter and resizes the list to fit its rows; lvu is
	 * created here if initView has not yet set it.
	 */
	public void loadingData() {
		if (isFirst) {
			isFirst = false;
			adapter.notifyDataSetChanged();
			if (lvu == null) {
				lvu = new ListViewUtils();
			}
			lvu.setListViewHeightBasedOnChildren(address_list);
		}
	}

	/**
	 * Resizes on every call without notifying the adapter, then sets the flag that isLoad returns.
	 */
	public void loadingData1() {
		if (lvu == null) {
			lvu = new ListViewUtils();
		}

		lvu.setListViewHeightBasedOnChildren(address_list);

		isLoad = true;
	}

	public boolean isLoad() {
		return isLoad;
	}

	public AddressAdapter getAdapter() {
		return adapter;
	}

	/**
	 * The new adapter is attached to the list only when setDataList next runs.
	 */
	public void setAdapter(AddressAdapter adapter) {
		this.adapter = adapter;
	}

	public String getKcal() {
		return kcal;
	}

	public void setKcal(String kcal) {
		this.kcal = kcal;
	}

	public String getSteps() {
		return steps;
	}

	public void setSteps(String steps) {
		this.steps = steps;
	}

	public ArrayList<ExerciseDataBean> getDataList() {
		return exerciseDataBeans;
	}

	/**
	 * Setting the adapter again makes the list rebind to the new data; this needs initView, since
	 * address_list is only found there.
	 */
	public void setDataList(ArrayList<ExerciseDataBean> ExerciseDataBean) {
		this.exerciseDataBeans = ExerciseDataBean;
		adapter.setmList(exerciseDataBeans);
		address_list.setAdapter(adapter);
	}

	public ExerciseDataBean getItem(int position) {
		return adapter.getItem(position);
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setProgress(int max, int value, int progress) {
		this.circleProgressBar.setMax(max);
		this.circleProgressBar.setValue(value);
		this.circleProgressBar.setProgress(progress);
	}

}
