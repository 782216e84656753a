/*
 * Fills one exercise entry per row. The exercise type picks the icon and whether the distance
 * field shows steps or mileage, while duration, calories, address and an HH:mm start/end pair come
 * from the bean's string fields. Those strings are parsed on every getView call, so malformed
 * numbers throw there. SportRecordAdapter supplies the list through setList before each nested
 * list is bound.
 */
package com.elvomex.cyclingclub.activity.active;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetra.common.utils.MathUtils;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cylingclub.model.ExerciseDataBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SportRecordItemAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<ExerciseDataBean> list;
	/**
	 * The formatter and calendar are shared by all rows; getView sets the calendar's time before
	 * each format call.
	 */
	private DateFormat format;
	private Calendar calendar;
	public SportRecordItemAdapter(Context mContext){
		this.mContext=mContext;
		inflater=LayoutInflater.from(mContext);
		format=  new SimpleDateFormat("HH:mm");
		calendar=Calendar.getInstance();
		
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder mHolder = null;
		if (view == null) {
			mHolder = new Holder();
			view = inflater.inflate(R.layout.sport_record_item, null);
			mHolder.sport_icon_img = (ImageView) view.findViewById(R.id.sport_icon_img);
			mHolder.movement_range_num_text = (TextView) view.findViewById(R.id.movement_range_num_text);
			mHolder.movement_time_num_text = (TextView) view.findViewById(R.id.movement_time_num_text);
			mHolder.movement_kcal_num_text = (TextView) view.findViewById(R.id.movement_kcal_num_text);
			mHolder.address1_text = (TextView) view.findViewById(R.id.address1_text);
			mHolder.time1_text = (TextView) view.findViewById(R.id.time1_text);
			mHolder.range_text = (TextView) view.findViewById(R.id.range_text);
			mHolder.movement_range_text = (TextView) view.findViewById(R.id.movement_range_text);
			view.setTag(mHolder);
			
		} else {
			mHolder = (Holder) view.getTag();
		}
		
		// Type "1" is walking and shows raw steps with range_text hidden. "2" is running and any
		// other value is riding; both show mileage divided by 1000 and passed through
		// MathUtils.reserved2Decimals1, e.g. "2500" gives 2.5 before rounding. A null type throws
		// here.
		if(list.get(position).getExerciseType().equals("1")){
			
			mHolder.sport_icon_img.setBackgroundResource(R.drawable.motion_walking_small);
			
			mHolder.range_text.setVisibility(View.INVISIBLE);
			mHolder.movement_range_num_text.setText(list.get(position).getSteps());
			
			mHolder.movement_range_text.setText("运动步数");
			
		}else{
			
			if (list.get(position).getExerciseType().equals("2")) {
				mHolder.sport_icon_img
						.setBackgroundResource(R.drawable.motion_running_small);
			} else {
				mHolder.sport_icon_img
						.setBackgroundResource(R.drawable.motion_riding_small);
			}
			mHolder.range_text.setVisibility(View.VISIBLE);
			
			mHolder.movement_range_num_text.setText(
					String.valueOf(MathUtils.reserved2Decimals1(Double.parseDouble(list.get(position).getMileage()) / 1000))
					);
			
			mHolder.movement_range_text.setText("运动里程");
			
		}
		
		
		long st=Long.parseLong(list.get(position).getStartTime());
		long et=Long.parseLong(list.get(position).getEndTime());
		// Duration in whole minutes from the two millisecond timestamps, truncated: st 0 and et
		// 150000 give 2.
		long l=(et-st)/1000/60;
		
		
		mHolder.movement_kcal_num_text.setText(parseDoubleToString(list.get(position).getCalorie()));
		mHolder.address1_text.setText(list.get(position).getAddress());
		
		calendar.setTimeInMillis(st);
		String stime=format.format(calendar.getTime());
		calendar.setTimeInMillis(et);
		String etime=format.format(calendar.getTime());
		
		String mStartTime[]=stime.split(":");
		String mEndTime[]=etime.split(":");
		int start=Integer.parseInt(mStartTime[0])*60+Integer.parseInt(mStartTime[1]);
		int end=Integer.parseInt(mEndTime[0])*60+Integer.parseInt(mEndTime[1]);
		int currentTime=0;
		if(end>=start){
			currentTime=end-start;
		}else{
			currentTime=start-end;
		}
		// time1_text joins the two HH:mm strings with a colon, e.g. 08:05 and 09:10 give
		// "08:05:09:10".
		mHolder.time1_text.setText(stime+":"+etime);
		mHolder.movement_time_num_text.setText(l+"");
		return view;
	}
	/**
	 * Calorie text that GeneralUtils.isNull flags becomes "0"; anything else is parsed as a double
	 * and passed through MathUtils.reserved2Decimals1, so non-numeric text throws
	 * NumberFormatException.
	 */
	private String parseDoubleToString(String d){
		String s;
		if(GeneralUtils.isNull(d)){
			s="0";
		}else{
			double num=Double.parseDouble(d);
			s=String.valueOf(MathUtils.reserved2Decimals1(num));
		}
		return s;
		
	}
	/**
	 * The size is logged before the list is stored, so a null list throws here; the reference is
	 * kept as given, not copied.
	 */
	public void setList(ArrayList<ExerciseDataBean> list){
		Log.e("", "list====="+list.size());
		this.list=list;
	}
	
	private class Holder {
		ImageView sport_icon_img;
		TextView movement_range_num_text;
		TextView movement_time_num_text;
		TextView movement_kcal_num_text;
		TextView address1_text;
		TextView time1_text;
		TextView range_text;
		TextView movement_range_text;
	}
}
