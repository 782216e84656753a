/*
 * Lists past exercise records, one row per ExerciseDataBean. A row shows a type icon, a steps or
 * distance figure, the duration in minutes, calories, an address and a start-end clock range. Rows
 * are recycled through a Holder. One HH:mm formatter and one Calendar, both built in the
 * constructor, are shared by every bind.
 */
package com.elvomex.cyclingclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cylingclub.model.ExerciseDataBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class RecordItemAdapter extends BaseAdapter{
	private Context mContext ;
	private LayoutInflater inflater;
	private ArrayList<ExerciseDataBean>mList;
	private DateFormat format;
	private Calendar calendar;
	public RecordItemAdapter(Context mContext, ArrayList<ExerciseDataBean> mList) {
		super();
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.mList=mList;
		this.format = new SimpleDateFormat("HH:mm");
		this.calendar = Calendar.getInstance();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cView, ViewGroup parent) {
		final Holder mHolder;
		// On first use the seven child views are looked up and stored in a Holder tag; later binds
		// reuse them.
		if (cView==null) {
			mHolder = new Holder();
			cView=inflater.inflate(R.layout.record_item_layout, null);
			mHolder.sport_icon_img = (ImageView) cView.findViewById(R.id.sport_icon_img);
			mHolder.movement_range_num_text = (TextView) cView.findViewById(R.id.movement_range_num_text);
			mHolder.movement_time_num_text = (TextView) cView.findViewById(R.id.movement_time_num_text);
			mHolder.movement_kcal_num_text = (TextView) cView.findViewById(R.id.movement_kcal_num_text);
			mHolder.address1_text = (TextView) cView.findViewById(R.id.address1_text);
			mHolder.time1_text = (TextView) cView.findViewById(R.id.time1_text);
			mHolder.movement_range_text = (TextView) cView.findViewById(R.id.movement_range_text);
			cView.setTag(mHolder);
		}else {
			mHolder = (Holder) cView.getTag();
		}
		// Type codes are compared as strings. "1" labels the figure as a step count and shows
		// getSteps unchanged. "2" (running icon) and "3" (riding icon) label it as mileage and add
		// "km" to getMileage. A null type throws here.
		if (mList.get(position).getExerciseType().equals("1")) {
			mHolder.sport_icon_img .setBackgroundResource(R.drawable.motion_walking_small);
			mHolder.movement_range_text.setText("运动步数");
			mHolder.movement_range_num_text.setText(mList.get(position).getSteps());
		}else if (mList.get(position).getExerciseType().equals("2")) {
			mHolder.sport_icon_img .setBackgroundResource(R.drawable.motion_running_small);
			mHolder.movement_range_text.setText("运动里程");
			mHolder.movement_range_num_text.setText(mList.get(position).getMileage()+"km");
		}else if (mList.get(position).getExerciseType().equals("3")) {
			mHolder.sport_icon_img .setBackgroundResource(R.drawable.motion_riding_small);
			mHolder.movement_range_text.setText("运动里程");
			mHolder.movement_range_num_text.setText(mList.get(position).getMileage()+"km");
		}
		

		// The start time is required: epoch milliseconds as a string, which fails to parse on null
		// or non-numeric text. If there is no end time, endTime and the duration both stay 0.
		long startTime = Long.parseLong(mList.get(position).getStartTime());
		long endTime=0,movement_time_num_long=0;
		// Example: an end 5,430,000 ms after the start gives 5430000/1000/60 = 90. Integer
		// division drops leftover seconds, so a 119-second record shows 1.
		if (mList.get(position).getEndTime()!=null) {
			endTime = Long.parseLong(mList.get(position).getEndTime()) ;
			// duration in minutes
			movement_time_num_long = (endTime-startTime)/1000/60 ;		
		}
		
		mHolder.movement_time_num_text.setText(movement_time_num_long+"");
		// A null calorie counts as "0.0". The parsed value is cut to an int, so "123.7" shows 123.
		mHolder.movement_kcal_num_text.setText((int)Double.parseDouble(mList.get(position).getCalorie()==null?"0.0":mList.get(position).getCalorie())+"");
		// When GeneralUtils.isNull judges the address empty, the unknown-address label is shown
		// instead.
		if (!GeneralUtils.isNull(mList.get(position).getAddress())) {
			mHolder.address1_text.setText(mList.get(position).getAddress());
		}else {
			mHolder.address1_text.setText("未知地址");
		}
		// The range is start, a dash, then end, both in HH:mm. With no end time the end part is
		// "--:--", so the row reads like "08:30---:--".
		calendar.setTimeInMillis(startTime);
		String timeStr = format.format(calendar.getTime())+"-";
		if (endTime!=0) {
			calendar.setTimeInMillis(endTime);
			timeStr+=format.format(calendar.getTime());
		}else {
			timeStr+="--:--";
		}
		mHolder.time1_text.setText(timeStr);
		if (mList.get(position).getExerciseType().equals("1")) {
			
		}
		mList.get(position).getMoodNum();
		return cView;
	}
	class Holder{
		ImageView sport_icon_img;
		TextView address1_text,time1_text,movement_range_num_text,movement_time_num_text,
			movement_kcal_num_text,movement_range_text;
	}	

}
