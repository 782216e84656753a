/*
 * Lets the user pick one of two sport modes with a pair of check boxes that act as a radio group.
 * The choice is stored under sport_type in the application's shared preferences, as "3" for the
 * first box and "2" for the second, with "3" as the default. Tapping a row checks its box, and
 * unchecking a box checks the other, so one of the two stays checked. The listeners save on every
 * change, including changes made while restoring the stored value in onCreate.
 */
package com.elvomex.cyclingclub.sport;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;

public class SportchooseActivity extends Activity {
	private Button nav_back_btn;
	private TextView register_text;
	private CheckBox ch_checkbox, he_checkbox;
	private RelativeLayout stepped_layout, run_layout;
	/**
	 * Holds the chosen box in memory as "1" or "2", which differs from the value written to
	 * preferences.
	 */
	private String type = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_choose_layout);

		register_text = (TextView) findViewById(R.id.register_text);
		register_text.setText("运动选择");
		nav_back_btn = (Button) findViewById(R.id.nav_back_btn);
		nav_back_btn.setOnClickListener(new mOnClickListener());

		ch_checkbox = (CheckBox) findViewById(R.id.ch_checkbox);
		ch_checkbox.setOnCheckedChangeListener(new mOnCheckedChangeListener());
		he_checkbox = (CheckBox) findViewById(R.id.he_checkbox);
		he_checkbox.setOnCheckedChangeListener(new mOnCheckedChangeListener());
			
		stepped_layout = (RelativeLayout) findViewById(R.id.stepped_layout);
		stepped_layout.setOnClickListener(new mOnClickListener());
		run_layout = (RelativeLayout) findViewById(R.id.run_layout);
		run_layout.setOnClickListener(new mOnClickListener());
		
		
		// The listeners are already registered, so a state change here saves again: any stored
		// value other than "3" checks the second box and is rewritten as "2".
		if (CyclingClubApplication.getInstance().sp.getString("sport_type", "3").equals("3")){
			ch_checkbox.setChecked(true);
			he_checkbox.setChecked(false);
		} else{
			ch_checkbox.setChecked(false);
			he_checkbox.setChecked(true);
		} 

	}

	/**
	 * Reports whether the GPS location provider is turned on.
	 */
	private boolean isOPen(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 是否开启GPS定位
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (gps ){
			return true;
		}

		return false;
	}

	private class mOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.ch_checkbox:
				// Unchecking this box checks the other, whose listener saves "2" and clears this
				// box. setChecked on a box already in that state fires no callback, so the pair
				// does not loop.
				if (isChecked) {
					type = "1";
					CyclingClubApplication.getInstance().sp.edit().putString("sport_type", "3").commit();
					he_checkbox.setChecked(false);
				} else {
					he_checkbox.setChecked(true);
				}

				break;
			case R.id.he_checkbox:
				if (isChecked) {
					type = "2";
					CyclingClubApplication.getInstance().sp.edit().putString("sport_type", "2").commit();
					ch_checkbox.setChecked(false);
				} else {
					ch_checkbox.setChecked(true);
				}

				break;
			default:

				break;
			}
		}

	}

	private class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_back_btn:
				finish();
				break;
			// Tapping the row of a box that is already checked changes nothing and fires no
			// listener.
			case R.id.stepped_layout:
				ch_checkbox.setChecked(true);
				break;
			case R.id.run_layout:
				he_checkbox.setChecked(true);
				break;
			default:
				break;
			}
		}

	}

}
