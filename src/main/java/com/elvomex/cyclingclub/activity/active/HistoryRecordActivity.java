/*
 * Shows a sport-record screen as a fragment with four tab buttons (total, ride, run, walk). Each
 * tab swaps an indicator image and switches between two lists: record_listview, backed by
 * MoveRecordAdapter, and record_ride_listview, backed by HistoryRecordRideAdapter over the shared
 * mapList. init builds the views and seeds mapList with four rows dated today, and the tab
 * handlers clear and refill that same list. A date picked in CalendarActivity comes back through
 * the fragment listener registered in onAttach, which stamps it into every row. Item clicks on
 * either list only log.
 */
package com.elvomex.cyclingclub.activity.active;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.fg.IFGFragmentListener;
import com.elvomex.cyclingclub.BaseFragment;
import com.elvomex.cyclingclub.MainActivity;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.adapter.HistoryRecordRideAdapter;
import com.elvomex.cyclingclub.adapter.MoveRecordAdapter;
import com.elvomex.cyclingclub.celendar.CalendarActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 运动记录界面
 */

public class HistoryRecordActivity extends BaseFragment
{

	private RelativeLayout history_record_rl;
	private Button total_check, ride_check, run_check, walk_check,
			calendar_btn;

	private ImageView anim_img, anim1_img, anim2_img,anim3_img;
    private FragmentManager fm;
    private FragmentTransaction ft;
	private MoveRecordAdapter moveRecordAdapter;
	private ListView record_listview, record_ride_listview;
	private RelativeLayout switchover_rl, month_rl;
	private LinearLayout switchover_ll, day_ll;
	/**
	 * Last date returned in CalendarActivity's "flag" extra; it is written into the rows only when
	 * the result arrives, and the tab handlers use date instead.
	 */
	private String DATE;
	private Button nav_back_btn;
	private TextView register_text;

	private HistoryRecordRideAdapter Adapter1;
    private TextView down_text;
    /**
     * Row data for Adapter1. It is created once in init and is only mutated afterwards, because it
     * is the list handed to the adapter's constructor.
     */
    private ArrayList<HashMap<String, Object>> mapList;
	private int type = 0;
	/**
	 * Today's date as yyyy-MM-dd, fixed when init runs; every row built by init or by a tab switch
	 * carries this value.
	 */
	private String date;

	public void onAttach(final Activity activity)
	{
		super.onAttach(activity);
		// Results arrive through this listener rather than through an onActivityResult override.
		// params[1] is read as the Integer result code and params[2] as the returned Intent, so
		// the caller must pass at least three values in that order.
		setFragmentListener(new IFGFragmentListener()
		{
			public void onResume()
			{
			}

			public void onActivityResult(final Object... params)
			{
				int resultCode = (Integer) params[1];
				Intent data = (Intent) params[2];
				switch (resultCode)
				{
					// Only result code 2 is handled. The "flag" extra overwrites "date" in every
					// existing row, and then the ride list is notified; with the four seeded rows,
					// all four carry the picked date. This relies on init having run, since
					// mapList and Adapter1 are created there.
					case 2:
						DATE=data.getStringExtra("flag");
						for (int i = 0; i < mapList.size(); i++) {
							HashMap<String, Object> map1=mapList.get(i);
							map1.put("date", DATE);
							
							}
						Adapter1.notifyDataSetChanged();
						ToastUtils.showTextToast(getActivity(), "您选择的日期是："
								+ data.getStringExtra("flag"));
						break;
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Hands this fragment's manager to the entry at index 1 of MainActivity's
		// fragmentStackArray, which needs MainActivity.getInstance() to be non-null when the
		// fragment is created.
		fm=getFragmentManager();
		MainActivity.getInstance().fragmentStackArray
		.get(1).setFragmentManager(fm);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
	
		// Inflated with a null parent, so the root layout params from the XML are not resolved
		// against container.
		View v = inflater.inflate(R.layout.record, null);
		init(v);
		return v;
	}

	
	private void init(View v)
	{
		history_record_rl = (RelativeLayout) v
				.findViewById(R.id.history_record_rl);
		register_text = (TextView) v.findViewById(R.id.register_text);
		register_text.setText("运动记录");
		anim_img = (ImageView) v.findViewById(R.id.anim_img);
		anim1_img = (ImageView) v.findViewById(R.id.anim1_img);
		anim2_img = (ImageView) v.findViewById(R.id.anim2_img);
		anim3_img = (ImageView) v.findViewById(R.id.anim3_img);
		nav_back_btn = (Button) v.findViewById(R.id.nav_back_btn);
		nav_back_btn.setOnClickListener(new mOnClickListener());
		calendar_btn = (Button) v.findViewById(R.id.calendar_btn);
		calendar_btn.setOnClickListener(new mOnClickListener());
		total_check = (Button) v.findViewById(R.id.total_check);
		ride_check = (Button) v.findViewById(R.id.ride_check);
		run_check = (Button) v.findViewById(R.id.run_check);
		walk_check = (Button) v.findViewById(R.id.walk_check);
		history_record_rl.setOnClickListener(new mOnClickListener());
		total_check.setOnClickListener(new mOnClickListener());
		ride_check.setOnClickListener(new mOnClickListener());
		run_check.setOnClickListener(new mOnClickListener());
		walk_check.setOnClickListener(new mOnClickListener());
		
		// date is computed once here, so a screen left open past midnight keeps the old day until
		// init runs again.
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat fomat=new SimpleDateFormat("yyyy-MM-dd");
		date = fomat.format(calendar.getTime()); 
		//获取当前的日期
		
		moveRecordAdapter = new MoveRecordAdapter(getActivity(), new mOnItemClickListener());
		record_listview = (ListView) v.findViewById(R.id.record_listview);
		record_listview.setAdapter(moveRecordAdapter);
		record_listview.setOnItemClickListener(new mOnItemClickListener());
		
		
		record_ride_listview = (ListView) v.findViewById(R.id.record_ride_listview);
		mapList = new ArrayList<HashMap<String, Object>>();
		// Seeds four rows that carry only "date" and no "img", so record_ride_listview starts with
		// four rows before any tab is pressed.
		for (int i = 0; i < 4; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("date", date);
			mapList.add(map);
		}
		Adapter1 = new HistoryRecordRideAdapter(getActivity(),
				mapList);
		record_ride_listview = (ListView) v.findViewById(R.id.record_ride_listview);
		
		
		record_ride_listview.setAdapter(Adapter1);
		record_ride_listview
				.setOnItemClickListener(new mOnItemClickListener());
	}
	
	/**
	 * One handler class serves every button and the header layout, dispatching on view id; it
	 * keeps no state of its own, so the separate instances created in init behave the same.
	 */
	private class mOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{

				case R.id.history_record_rl:
					
					break;
				case R.id.nav_back_btn:// 点击返回按钮
					// Back goes through MainActivity's popBackStack rather than this fragment's
					// own manager.
					MainActivity.getInstance().popBackStack();
					break;
				case R.id.calendar_btn:
					Intent intent = new Intent();
					intent.setClass(getActivity(), CalendarActivity.class);
					// Request code 2 here; the reply is matched on result code 2 in the listener
					// set in onAttach.
					startActivityForResult(intent, 2);
					break;
				// Each tab shows exactly one of the four indicator images and one of the two
				// lists; total is the only tab that shows record_listview.
				case R.id.total_check:
					anim_img.setVisibility(View.VISIBLE);
					anim1_img.setVisibility(View.GONE);
					anim2_img.setVisibility(View.GONE);
					anim3_img.setVisibility(View.GONE);
					record_ride_listview.setVisibility(View.GONE);
					record_listview.setVisibility(View.VISIBLE);
					break;
				case R.id.ride_check:
					anim_img.setVisibility(View.GONE);
					anim1_img.setVisibility(View.VISIBLE);
					anim2_img.setVisibility(View.GONE);
					anim3_img.setVisibility(View.GONE);
					record_ride_listview.setVisibility(View.VISIBLE);
					record_listview.setVisibility(View.GONE);
					// One HashMap instance is added three times, so all three rows share a single
					// "date" and "img" pair. Rows take date, not DATE, so switching tabs shows
					// today again even after a calendar pick.
					mapList.clear();
					HashMap<String, Object> map2 = new HashMap<String, Object>();
					for (int i = 0; i < 3; i++) {
						
						map2.put("date", date);
						map2.put("img", getResources().getDrawable(R.drawable.motion_riding_small));
						mapList.add(map2);
						
					}
					Adapter1.notifyDataSetChanged();
					break;
				case R.id.run_check:
					anim_img.setVisibility(View.GONE);
					anim1_img.setVisibility(View.GONE);
					anim2_img.setVisibility(View.VISIBLE);
					anim3_img.setVisibility(View.GONE);
					record_ride_listview.setVisibility(View.VISIBLE);
					record_listview.setVisibility(View.GONE);
					// Same pattern as the ride tab, with six rows and the running icon; the run
					// tab yields 6 rows, walk 4 and ride 3.
					mapList.clear();
					HashMap<String, Object> map = new HashMap<String, Object>();
					for (int i = 0; i < 6; i++) {
						
						map.put("date", date);
						map.put("img", getResources().getDrawable(R.drawable.motion_running_small));
						mapList.add(map);
						
					}
					Adapter1.notifyDataSetChanged();
					break;
				case R.id.walk_check:
					anim_img.setVisibility(View.GONE);
					anim1_img.setVisibility(View.GONE);
					anim2_img.setVisibility(View.GONE);
					anim3_img.setVisibility(View.VISIBLE);
					record_ride_listview.setVisibility(View.VISIBLE);
					record_listview.setVisibility(View.GONE);
					mapList.clear();
					HashMap<String, Object> map1 = new HashMap<String, Object>();
					for (int i = 0; i < 4; i++) {
						
						map1.put("date", date);
						map1.put("img", getResources().getDrawable(R.drawable.motion_walking_small));
						mapList.add(map1);
						
					}
					Adapter1.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	
		
	}
	class mOnItemClickListener implements AdapterView.OnItemClickListener
	{

		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// An Integer tag on the list itself takes precedence over the clicked position;
			// otherwise index equals position. Both values are only logged.
			int index=parent.getTag() instanceof Integer ? (Integer) parent.getTag() : position;
			Log.e("", "index===="+index);
			Log.e("", "position===="+position);
		}

		

	}

}
