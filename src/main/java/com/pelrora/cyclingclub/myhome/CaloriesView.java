/*
 * Wraps the calories panel layout and drives its widgets. initUi() must run first, because it
 * inflates the layout and fetches every view and localized string that the other methods use;
 * calling them earlier dereferences null fields. The setters push step and distance figures, the
 * calorie goal and progress, weather text and arrow backgrounds into the views. getCalories() and
 * getMovement() read back the last values set.
 */
package com.pelrora.cyclingclub.myhome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.bean.TotalDataBean;
import com.elvomex.cyclingclub.view.base.CircleProgressBar;

public class CaloriesView {
	private Context mContext;
	private LayoutInflater inflater;
	private View view;
	private Button left_btn, right_btn, jishiben_btn;
	private TextView temperature0_text, weather0_text, air0_text, walk_text,
			run_text, ride_text, kcal_text, kcal1_text;
	private CircleProgressBar circleProgressBar;
	private String goalCal, steps;
	private TotalDataBean bean;
	private View.OnClickListener mOnClickListener;

	public CaloriesView(Context mContext) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Inflates with a null parent, so the caller must attach the returned view itself; getView()
	 * returns the same instance afterwards.
	 */
	public View initUi() {

		view = inflater.inflate(R.layout.calories_layout, null);
		weather0_text = (TextView) view.findViewById(R.id.weather0_text);
		temperature0_text = (TextView) view.findViewById(R.id.temperature0_text);
		// Both labels are read once here and reused by setMovementNum and setCalTarget.
		goalCal = mContext.getResources().getString(R.string.goalCal);
		steps = mContext.getResources().getString(R.string.steps);
		air0_text = (TextView) view.findViewById(R.id.air0_text);
		walk_text = (TextView) view.findViewById(R.id.walk_text);
		run_text = (TextView) view.findViewById(R.id.run_text);
		ride_text = (TextView) view.findViewById(R.id.ride_text);
		left_btn = (Button) view.findViewById(R.id.left_btn);
		right_btn = (Button) view.findViewById(R.id.right_btn);
		kcal1_text = (TextView) view.findViewById(R.id.kcal1_text);
		kcal_text = (TextView) view.findViewById(R.id.kcal_text);
		circleProgressBar=(CircleProgressBar)view.findViewById(R.id.circleProgressBar);
		return view;
	}

	public View getView() {
		return view;
	}

	/**
	 * Only the left and right arrow buttons receive the listener; the caller tells them apart by
	 * the view passed to onClick.
	 */
	public void setOnClickListener(View.OnClickListener mOnClickListener) {
		this.mOnClickListener=mOnClickListener;
		left_btn.setOnClickListener(mOnClickListener);
		right_btn.setOnClickListener(mOnClickListener);
	}

	/**
	 * The bean is kept for getMovement(). A walk step count of 3000 shows as "3000" followed by
	 * the steps label, and distances get a plain "km" suffix.
	 */
	public void setMovementNum(TotalDataBean bean) {
		this.bean=bean;
		walk_text.setText(bean.getWalkStep() + steps);
		run_text.setText(bean.getRunDis() + "km");
		ride_text.setText(bean.getCyclingDis() + "km");
	}
	/**
	 * true picks the "click1" background, false the plain one.
	 */
	public void setLeftColor(boolean isBoolean){
		if(isBoolean==true){
			left_btn.setBackgroundResource(R.drawable.arrow_data_left_click1);
		}else{
			left_btn.setBackgroundResource(R.drawable.arrow_data_left_click);
		}
	}
	public void setRightColor(boolean isBoolean){
		if(isBoolean==true){
			right_btn.setBackgroundResource(R.drawable.arrow_data_right_click1);
		}else{
			right_btn.setBackgroundResource(R.drawable.arrow_data_right_click);
		}
	}
 
	public TotalDataBean getMovement(){
		return bean;
	}
	/**
	 * num becomes the progress bar's maximum; for example, 500 shows as the goal label followed by
	 * "500KCal".
	 */
	public void setCalTarget(int num){
		circleProgressBar.setMax(num);
		kcal1_text.setText(goalCal+num+"KCal");
	}
	/**
	 * The value is truncated toward zero, so 312.8 sets progress 312 and text "312"; getCalories()
	 * then returns 312.
	 */
	public void setCalProgress(double num){
		circleProgressBar.setProgress((int) num);
		kcal_text.setText(((int) num)+"");
	}
	public int getCalories(){
		return circleProgressBar.getProgress();
	}
	public void setWeather(String weather,String temperature,String air){
		weather0_text.setText(weather);
		temperature0_text.setText(temperature);
		air0_text.setText(air);
	}
}
