/*
 * Adds two sync options, Wi-Fi and mobile data, stored as booleans under "wifi_check" and
 * "g_check" in the application's preferences. Both default to true. The inherited onCreate runs
 * first; this class then replaces the content with its own layout and binds back, title and the
 * two check boxes. Changing a box commits its state at once, and onResume reloads both from the
 * preferences.
 */
package com.elvomex.cyclingclub.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;

public class DatauploadActivity1 extends DatauploadActivity implements View.OnClickListener {

	private ImageView back;
	private TextView title;
	private String synchronousData;
	private CheckBox wifi_check, g_check;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The parent's setup runs against its own layout first. setContentView then replaces the
		// whole view hierarchy, so the parent's views and listeners are no longer on screen.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.r_synchron);
		synchronousData = getResources().getString(R.string.synchronousData);
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		wifi_check = (CheckBox) findViewById(R.id.wifi_check);
		g_check = (CheckBox) findViewById(R.id.g_check);
		title.setText(synchronousData);
		back.setOnClickListener(this);
		// Listeners are attached here, before onResume restores the states. Restoring a box to a
		// different state therefore fires its listener, which writes the same value straight back.
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		wifi_check.setChecked(CyclingClubApplication.getInstance().sp.getBoolean("wifi_check",
				true));
		g_check.setChecked(CyclingClubApplication.getInstance().sp.getBoolean("g_check", true));
	}

	private void initData() {
		wifi_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Commits on every toggle, so the preference always matches the box.
				CyclingClubApplication.getInstance().sp.edit()
						.putBoolean("wifi_check", wifi_check.isChecked()).commit();
			}
		});

		g_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CyclingClubApplication.getInstance().sp.edit()
						.putBoolean("g_check", g_check.isChecked()).commit();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The switch holds only a default branch, so any click routed here finishes the activity;
		// back is the only view registered.
		switch (v.getId()) {
		default:
			finish();
			break;
		}
	}

}
