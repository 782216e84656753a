/*
 * Shows the summary of one exercise session from the ExerciseDataBean and the "sport_startTime"
 * string in the Intent extras. onCreate binds the views and picks a large icon from the exercise
 * type. It turns the start and end millisecond stamps into an hh:mm:ss duration and fills each
 * metric with a unit, showing "---" for empty values. The back button only closes the screen.
 */
package com.elvomex.cyclingclub.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetra.common.utils.MathUtils;
import com.elvomex.cyclingclub.R;
import com.elvomex.cylingclub.model.ExerciseDataBean;

/**
 * 总结界面
 */
public class SummaryActivity extends Activity {
	private Button nav_back_btn;
	private ImageView image_img;
	private TextView date_text;
	private TextView sum_mil_text;
	private TextView rising_text;
	private TextView sum_max_text;
	private TextView max_heart_text;
	private TextView avg_Ste_text;
	private TextView sum_avg_text;
	private TextView time_text;
	private TextView reduce_text;
	private TextView kcal_text;
	private TextView cum_text;
	private TextView avg_heart_text;
	private TextView register_text;
	/**
	 * Stays "" when either stamp is null; time_text then shows an empty duration.
	 */
	private String time="";//耗时
	private ExerciseDataBean exerciseDataBean;
	private String startTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.summary_layout);
	date_text=(TextView) this.findViewById(R.id.date_text);
	nav_back_btn=(Button) this.findViewById(R.id.nav_back_btn1);
	sum_mil_text=(TextView) this.findViewById(R.id.sum_mil_text);
	rising_text=(TextView) this.findViewById(R.id.rising_text);
	sum_max_text=(TextView) this.findViewById(R.id.sum_max_text);
	max_heart_text=(TextView) this.findViewById(R.id.max_heart_text);
	avg_Ste_text=(TextView) this.findViewById(R.id.avg_Ste_text);
	sum_avg_text=(TextView) this.findViewById(R.id.sum_avg_text);
	time_text=(TextView) this.findViewById(R.id.time_text);
	reduce_text=(TextView) this.findViewById(R.id.reduce_text);
	kcal_text=(TextView) this.findViewById(R.id.kcal_text);
	cum_text=(TextView) this.findViewById(R.id.cum_text);
	avg_heart_text=(TextView) this.findViewById(R.id.avg_heart_text);
	image_img=(ImageView) this.findViewById(R.id.image_img);
	//注册
	nav_back_btn.setOnClickListener(new mOnClickListener());
	Bundle bundle=getIntent().getExtras();
	exerciseDataBean=(ExerciseDataBean) bundle.getSerializable("exerciseDataBean");
	startTime=bundle.getString("sport_startTime");
	// The date line shows the extra exactly as passed, not the bean's own start stamp.
	date_text.setText(startTime);
	if (exerciseDataBean!=null) {
		// Types "1", "2" and "3" select the walking, running and riding icons; any other value
		// leaves the image unset.
		if(exerciseDataBean.getExerciseType().equals("1")){
			image_img.setBackgroundResource(R.drawable.motion_walking_big);
		}else if(exerciseDataBean.getExerciseType().equals("2")){
			image_img.setBackgroundResource(R.drawable.motion_running_big);
		}else if(exerciseDataBean.getExerciseType().equals("3")){
			image_img.setBackgroundResource(R.drawable.motion_riding_big);
		}
		if(exerciseDataBean.getEndTime()!=null&&exerciseDataBean.getStartTime()!=null){//若是结束时间不为null
			// The cast to int applies to the millisecond difference, and the division by 1000
			// follows. For example, 3725000 ms gives 3725 s, so h = 1, m = 125 / 60 = 2 and s = 5,
			// which shows "01:02:05". A 125 s session takes the h == 0 branch and shows
			// "00:02:05".
			int time1=(int) (Long.parseLong(exerciseDataBean.getEndTime())-Long.parseLong(exerciseDataBean.getStartTime()))/1000;
			int h=time1/3600;
			if(h==0){
				int m = time1/60;
				int s = time1-m*60;
				time="00:"+(m<10?"0"+m:m)+":"+(s<10?"0"+s:s);
			}else{
				int m = (time1-h*3600)/60;
				int s = time1-m*60-h*3600;
				time=(h<10?"0"+h:h)+":"+(m<10?"0"+m:m)+":"+(s<10?"0"+s:s);
			}
		}
		if (TextUtils.isEmpty(exerciseDataBean.getMileage())) {
			sum_mil_text.setText("---");
		}else {
			String str=exerciseDataBean.getMileage();
			if(str.contains(".")){
				// The fractional part is dropped and the remaining metres are divided by 1000. For
				// example, "12345.67" becomes 12345 and then 12.345 before
				// MathUtils.reserved2Decimals1 and the "km" suffix.
				String s=str.substring(0, str.lastIndexOf("."));
				double d1=Double.parseDouble(s)/1000;
				d1=MathUtils.reserved2Decimals1(d1);
				sum_mil_text.setText(d1+"km");
			}else{
				double d1=Double.parseDouble(str)/1000;
				d1=MathUtils.reserved2Decimals1(d1);
				sum_mil_text.setText(d1+"km");
			}
		}
		if (TextUtils.isEmpty(exerciseDataBean.getAvgSpeend())) {
			sum_avg_text.setText("---");
		}else {
			double d1=Double.parseDouble(exerciseDataBean.getAvgSpeend());
			d1=MathUtils.reserved2Decimals1(d1);
			sum_avg_text.setText(d1+"km/h");
		}
		if (TextUtils.isEmpty(exerciseDataBean.getMaxSpeed())) {
			sum_max_text.setText("---");
		}else {
		    // Maximum speed is shown as received, with no parsing or rounding, unlike the average
		    // speed.
		    sum_max_text.setText(exerciseDataBean.getMaxSpeed()+"km/h");
		}
		if (TextUtils.isEmpty(exerciseDataBean.getAvgStamp())) {
			avg_Ste_text.setText("---");
		}else {
			avg_Ste_text.setText(exerciseDataBean.getAvgStamp()+"转/分钟");
		}
		if (TextUtils.isEmpty(exerciseDataBean.getAslUp())) {
			rising_text.setText("---");
		}else {
			double d1=Double.parseDouble(exerciseDataBean.getAslUp());
			d1=MathUtils.reserved2Decimals1(d1);
			rising_text.setText(d1+"m");
		}
		
		if (TextUtils.isEmpty(exerciseDataBean.getAslDown())) {
			reduce_text.setText("---");
		}else {
			double d1=Double.parseDouble(exerciseDataBean.getAslDown());
			d1=MathUtils.reserved2Decimals1(d1);
			reduce_text.setText(d1+"m");
		}
		if (TextUtils.isEmpty(exerciseDataBean.getUpCumulative())) {
			cum_text.setText("---");
		}else {
			double d1=Double.parseDouble(exerciseDataBean.getUpCumulative());
			d1=MathUtils.reserved2Decimals1(d1);
			cum_text.setText(d1+"m");
		}
		if (TextUtils.isEmpty(exerciseDataBean.getAvgHeartrate())) {
			avg_heart_text.setText("---");
		}else {
			avg_heart_text.setText(exerciseDataBean.getAvgHeartrate()+"bpm");
		}
		if (TextUtils.isEmpty(exerciseDataBean.getMaxHeartrate())) {
			max_heart_text.setText("---");
		}else {
			// Unlike the average heart rate, no "bpm" unit is appended here.
			max_heart_text.setText(exerciseDataBean.getMaxHeartrate());
		}
		// The emptiness check looks at the start stamp only; the text itself comes from the
		// duration computed above.
		if (TextUtils.isEmpty(exerciseDataBean.getStartTime())) {
			time_text.setText("---");
		}else {
			time_text.setText(time);
		}
		if (TextUtils.isEmpty(exerciseDataBean.getCalorie())) {
			kcal_text.setText("---");
		}else {
			//保留一位小数
			String s=exerciseDataBean.getCalorie();
			if (s.contains(".")) {
				// Keeps one character after the last dot by cutting the string, not rounding it.
				// For example, "245.678" shows "245.6kcal".
				s=s.substring(0,s.lastIndexOf(".")+2);
				kcal_text.setText(s+"kcal");
			}else{
				kcal_text.setText(s+"kcal");
			}
		}
	}
	
	}
	 private class mOnClickListener implements
				View.OnClickListener {
			@Override
			public void onClick(View v) {
				// The only handled id is the back button, which closes the summary without
				// returning a result.
				switch (v.getId()) {				
				case R.id.nav_back_btn1:
					finish();
					break;	
				default:
					break;
				  }
				}
			}

}
