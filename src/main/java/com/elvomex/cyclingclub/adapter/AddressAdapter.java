/*
 * Renders a timeline of exercise records, choosing one of four row layouts for each record from
 * its exercise type. getItemViewType maps type "0" to layout 0, "1" to 1, both "2" and "3" to 2,
 * and "4" to 3. getView uses that number both to inflate and tag a matching holder and to recover
 * the holder from a recycled view. Start and end times are epoch-millisecond strings, formatted as
 * HH:mm through one shared Calendar and SimpleDateFormat, and Time turns their difference into a
 * duration label. A null list shows no rows.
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
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cylingclub.model.ExerciseDataBean;
import com.elvomex.cylingclub.model.SportRecordData;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AddressAdapter extends BaseAdapter {
	
	/**
	 * Records behind the rows; each bind parses their start, end, type, mileage and step strings
	 * afresh, so a non-numeric value throws while the row is drawn.
	 */
	private ArrayList<ExerciseDataBean> mList;
	private ArrayList<SportRecordData> mList1;
	private Context mContext;
	private LayoutInflater inflater ;
	private DateFormat format ;
	private Calendar calendar	;
	private SQLService sqlService;
	/**
	 * Holds the last view type computed. A type string outside "0" to "4" matches no case and gets
	 * whatever type the previously checked record produced.
	 */
	int i=0;
	
	public AddressAdapter( Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		// The formatter and calendar are reused for every row rather than created per bind; each
		// bind sets the calendar to a time immediately before formatting it.
		format = new SimpleDateFormat("HH:mm");	
		calendar = Calendar.getInstance();	
		 sqlService = SQLService.getInstance();
		 
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}
	
	public ArrayList<ExerciseDataBean> getmList() {
		return mList;
	}	


	public void setmList(ArrayList<ExerciseDataBean> mList) {
		this.mList = mList;
	}
	
	
	
	public ArrayList<SportRecordData> getmList1() {
		return mList1;
	}

	public void setmList1(ArrayList<SportRecordData> mList1) {
		this.mList1 = mList1;
	}

	@Override
	public ExerciseDataBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// This must stay greater than the largest value getItemViewType returns (3), because
		// ListView only recycles views between positions that share a type number below this
		// count.
		return 4;
	}
	
	
	@Override
	public int getItemViewType(int position) {
	
		
		// For example, a record of type "3" and one of type "2" both get layout 2; getView then
		// tells them apart again by the type string.
		switch (Integer.parseInt(mList.get(position).getExerciseType())) {
		case 0:
			i=0;		
			break;
		case 1:
			i=1;
			break;
		case 2:
			i=2;	
			break;
		case 3:
			i=2;		
			break;
		case 4:
			i=3;
			break;
		}
		return i;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder = null;
		Holder1 mHolder1 = null;
		Holder2 mHolder2 = null;
		Holder3 mHolder3 = null;
		
		int type = getItemViewType(position);
		// The casts in the recycled branch rely on ListView handing back only a view built for the
		// same type, so each holder class is always paired with its own layout.
		if (convertView == null) {		

			switch (type) {
			case 0://行走状态信息
				convertView = inflater.inflate(R.layout.item_mian, null);
				mHolder = new Holder(convertView);
				convertView.setTag(mHolder);
				break;
			case 1:
					convertView = inflater.inflate(R.layout.item_mian1, null);
					mHolder1 = new Holder1(convertView);
					convertView.setTag(mHolder1);
				break;
			case 2://跑步，单车信息
					convertView = inflater.inflate(R.layout.item_mian2, null);
					mHolder2 = new Holder2(convertView);
					convertView.setTag(mHolder2);	
				break;
			case 3:
					convertView = inflater.inflate(R.layout.item_mian3, null);
					mHolder3 = new Holder3(convertView);
					convertView.setTag(mHolder3);	
				break;
			}	
			
		} else {

			switch (type) {
			case 0://行走状态信息
				mHolder = (Holder) convertView.getTag();
				break;
			case 1:
				mHolder1 = (Holder1) convertView.getTag();
				break;
			case 2://跑步，单车信息
				mHolder2 = (Holder2) convertView.getTag();
				break;
			case 3:
				mHolder3 = (Holder3) convertView.getTag();
				break;			
			}
			
		}

		switch (type) {
		case 0:
				{
					// For a walking-state row, both the start and end of the period are shown,
					// each formatted through the shared calendar in turn.
					long endTime = Long.parseLong( mList.get(position).getEndTime());
					long startTime = Long.parseLong(mList.get(position).getStartTime());			
					calendar.setTimeInMillis(startTime);
				    String startDuration = format.format(calendar.getTime());					    
					calendar.setTimeInMillis(endTime);
				    String endDuration = format.format(calendar.getTime());
				    mHolder.start.setText(startDuration);				    
				    mHolder.end.setText(endDuration);
					
				    // An empty address falls back to a fixed placeholder text instead of leaving
				    // the field blank.
				    if (!GeneralUtils.isNull(mList.get(position).getAddress())) {
				    	//若不为空，显示地址
				    	mHolder.address.setText(mList.get(position).getAddress());
				    }else{
				    	//为空，显示 未知地址
				    	mHolder.address.setText("未知地址");
				    }
				    
				     // Missing steps show as 0 with the same unit suffix, so the field is never
				     // blank.
				     if(!GeneralUtils.isNull(mList.get(position).getSteps())){
				    	mHolder.walknum.setText(mList.get(position).getSteps()+"步");
				     }else{
				    	 mHolder.walknum.setText("0步");
				     }			     
				    
                   
					// The spacer shows only when the previous row is also type 0, so consecutive
					// walking-state rows are separated, while one following another kind of row
					// sits flush.
					if (position > 0&&getItemViewType(position-1)==0) {
						mHolder.space.setVisibility(View.VISIBLE);
					} else {
						mHolder.space.setVisibility(View.GONE);
					}
					break;
				}
		case 1:
			// The start time is shown on the first row or after any row whose type is not "0";
			// directly after a type-0 row it is hidden.
			if (position==0||(position>0&&!mList.get(position-1).getExerciseType().equals("0"))) {
				mHolder1.start.setVisibility(View.VISIBLE);
				long startTime1 = Long.parseLong(mList.get(position).getStartTime());			
				calendar.setTimeInMillis(startTime1);
			    String startDuration = format.format(calendar.getTime());
			    mHolder1.start.setText(startDuration);

				
			}else{
				mHolder1.start.setVisibility(View.GONE);
			}
			mHolder1.steps.setText(mList.get(position).getSteps()+"步");			
			DecimalFormat df = new DecimalFormat("0.0");
			// Mileage is divided by 1000 and printed with one decimal; for example "12345" gives
			// "12.3km", using DecimalFormat's default half-even rounding.
			mHolder1.distance.setText(df.format(Double.parseDouble(mList.get(position).getMileage())/1000)+"km");
			mHolder1.time.setText(Time(position));
			break;
		case 2:
			if (position==0||(position>0&&!mList.get(position-1).getExerciseType().equals("0"))) {
				mHolder2.start.setVisibility(View.VISIBLE);
				long startTime2 = Long.parseLong(mList.get(position).getStartTime());			
				calendar.setTimeInMillis(startTime2);
			    String startDuration = format.format(calendar.getTime());
			    mHolder2.start.setText(startDuration);

				
			}else{
				mHolder2.start.setVisibility(View.GONE);
			}
			DecimalFormat dff = new DecimalFormat("0.0");
			mHolder2.distance.setText(dff.format(Double.parseDouble(mList.get(position).getMileage())/1000)+"km");	
			mHolder2.time.setText(Time(position));
			// Type "2" gets the running colour, icon and label. "3", the only other type mapped to
			// layout 2, gets the riding ones.
			if(mList.get(position).getExerciseType().equals("2")){
				mHolder2.line.setBackgroundColor(mContext.getResources().getColor(R.color.n_loching));
				mHolder2.icon.setImageResource(R.drawable.ico_run);
				mHolder2.runOrRideText.setText("跑步");
			}else{
				mHolder2.line.setBackgroundColor(mContext.getResources().getColor(R.color.n_loyellow));
				mHolder2.icon.setImageResource(R.drawable.ico_b);
				mHolder2.runOrRideText.setText("骑行");
			}
			break;	
		case 3:
			if (position==0||(position>0&&!mList.get(position-1).getExerciseType().equals("0"))) {
				mHolder3.start.setVisibility(View.VISIBLE);
				long startTime3 = Long.parseLong(mList.get(position).getStartTime());			
				calendar.setTimeInMillis(startTime3);
			    String startDuration = format.format(calendar.getTime());
			    mHolder3.start.setText(startDuration);

				
			}else{
				mHolder3.start.setVisibility(View.GONE);
			}
			mHolder3.time.setText(Time(position));
			break;

		
		}
		return convertView;
	}
    
	
    /**
     * Builds the duration label from end minus start. For example, 5,400,000 ms gives mHour 1,
     * mMinue 90 and mSend 30, so the label is "1小时30分钟". A span of 2,700,000 ms has mHour 0 and
     * shows only "45分钟".
     */
    private String Time(int position) {
    	
    	long mLong = Long.parseLong(mList.get(position).getEndTime())-Long.parseLong(mList.get(position).getStartTime());
    	int mHour = (int) (mLong/1000/60/60);
    	int mMinue = (int) (mLong/1000/60);
    	// This is the minute count left over after whole hours, used only when at least one hour
    	// has passed.
    	int mSend = mMinue%60;
    	String time;
    	if (mHour>0) {
    		time=mHour+"小时"+mSend+"分钟";
		}else{
			time=mMinue+"分钟";
		}	
    	
		return time;
	}

	
	/**
	 * View lookups for layout 0, done once per inflated row and kept as the view's tag; Holder1 to
	 * Holder3 do the same for layouts 1 to 3.
	 */
	class Holder {
    	public Holder(View view) {
    		space = (TextView) view.findViewById(R.id.space);
    		start =  (TextView) view.findViewById(R.id.start);
    		end = (TextView) view.findViewById(R.id.end);
    		address = (TextView) view.findViewById(R.id.address);
    		walknum = (TextView) view.findViewById(R.id.walknum);
		}
    	TextView start; 
    	TextView  end; 
    	TextView  address;
    	TextView  walknum;
    	TextView  space;
    	
    }	 
	class Holder1 {
    	public Holder1(View view) {
    		start = (TextView) view.findViewById(R.id.start);
    		steps = (TextView) view.findViewById(R.id.steps);
    		distance = (TextView) view.findViewById(R.id.distance);
    		time = (TextView) view.findViewById(R.id.time);
		}
    	TextView start; 
    	TextView  steps; 
    	TextView  distance;
    	TextView  time;
    	
    }
	class Holder2 {
    	public Holder2(View view) {
    		start = (TextView) view.findViewById(R.id.start);
    		line = (TextView) view.findViewById(R.id.line);
    		icon = (ImageView) view.findViewById(R.id.icon);
    		distance = (TextView) view.findViewById(R.id.distance);
    		time = (TextView) view.findViewById(R.id.time);
    		runOrRideText=(TextView) view.findViewById(R.id.type);
    		
		}
    	TextView start;
    	TextView  line; 
    	ImageView  icon;
    	TextView  distance;
    	TextView  time;
    	TextView runOrRideText;
    	
    }
	class Holder3 {
    	public Holder3(View view) {
    		start = (TextView) view.findViewById(R.id.start);
    		time = (TextView) view.findViewById(R.id.time);    		
		}
    	TextView start; 
    	TextView  time; 
    	
    }

}
