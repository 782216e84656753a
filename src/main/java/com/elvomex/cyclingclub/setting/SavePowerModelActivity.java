/*
 * Lets the user pick one of three power-saving modes and stores the choice as the int
 * "savePowerType" (1 high, 2 general, 3 low) in the application's shared preferences. onCreate
 * builds each radio label with two text sizes, then restores the saved mode by checking its
 * button, which runs the same change listener as a user tap. Every change writes the preference
 * and sends a broadcast with action "com.elvomex.cyclingclub.savePowerType" and no extras, so
 * receivers read the mode from the preference. The back image finishes the screen.
 */
package com.elvomex.cyclingclub.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.utils.LanguageSet;

public class SavePowerModelActivity extends BaseActivity implements
		OnClickListener {
	private RadioGroup mRadioGroup1;
	private RadioButton mRadio1, mRadio2, mRadio3;
	private ImageView back;
	private TextView title;
	private String threePowerSavingModes, highPower, generalPower, lowPower,
			 highPower1, generalPower1, lowPower1;
	Spannable WordtoSpan1, WordtoSpan2, WordtoSpan3;

	public static final int HIGH_POWERMODEL = 1;
	public static final int GENERAL_POWERMODEL = 2;
	public static final int LOW_POWERMODEL = 3;
	private int savePowerType;
	/**
	 * False until the first check change, which is the restore from onCreate. That change saves
	 * and broadcasts but shows no toast; every later change shows the chosen mode's toast.
	 */
	private boolean isFirst = false;

	private OnCheckedChangeListener radiogpchange = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == mRadio1.getId()) {
				if (isFirst) {
					Toast.makeText(getApplicationContext(), highPower1,
							Toast.LENGTH_SHORT).show();
				}
				isFirst = true;
				// commit() writes synchronously, so the preference is stored before the broadcast
				// below is sent.
				CyclingClubApplication.getInstance().sp.edit()
						.putInt("savePowerType", HIGH_POWERMODEL).commit();
			} else if (checkedId == mRadio2.getId()) {
				if (isFirst) {
					Toast.makeText(getApplicationContext(), generalPower1,
							Toast.LENGTH_SHORT).show();
				}
				isFirst = true;
				CyclingClubApplication.getInstance().sp.edit()
						.putInt("savePowerType", GENERAL_POWERMODEL).commit();
			} else if (checkedId == mRadio3.getId()) {
				if (isFirst) {
					Toast.makeText(getApplicationContext(), lowPower1,
							Toast.LENGTH_SHORT).show();
				}
				isFirst = true;
				CyclingClubApplication.getInstance().sp.edit()
						.putInt("savePowerType", LOW_POWERMODEL).commit();
			}
			// Sent for every checked change, including the first restore in onCreate.
			Intent intent = new Intent();
			intent.setAction("com.elvomex.cyclingclub.savePowerType");
			sendBroadcast(intent);

		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.savepowermodel);
		threePowerSavingModes = getResources().getString(
				R.string.threePowerSavingModes);
		highPower = getResources().getString(R.string.highPower);
		generalPower = getResources().getString(R.string.generalPower);
		lowPower = getResources().getString(R.string.lowPower);
		highPower1 = getResources().getString(R.string.highPower1);
		generalPower1 = getResources().getString(R.string.generalPower1);
		lowPower1 = getResources().getString(R.string.lowPower1);
		WordtoSpan1 = new SpannableString(highPower);
		WordtoSpan2 = new SpannableString(generalPower);
		WordtoSpan3 = new SpannableString(lowPower);
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title.setText(threePowerSavingModes);
		mRadioGroup1 = (RadioGroup) findViewById(R.id.gendergroup);
		mRadio1 = (RadioButton) findViewById(R.id.haodian);
		mRadio2 = (RadioButton) findViewById(R.id.yibanhaodian);
		mRadio3 = (RadioButton) findViewById(R.id.Nohaodian);
		// The listener is attached before the saved mode is applied below, so restoring the
		// checked button goes through it.
		mRadioGroup1.setOnCheckedChangeListener(radiogpchange);
		// Span ranges are fixed character indices per language: 34 px across the start of the
		// label and 28 px across a later part, for example 0–8 and 4–7 in Chinese. Each resource
		// string must be at least as long as its end index, or setSpan throws
		// IndexOutOfBoundsException.
		if (LanguageSet.isZh(getApplicationContext())) {
			WordtoSpan1.setSpan(new AbsoluteSizeSpan(34), 0, 8,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan1.setSpan(new AbsoluteSizeSpan(28), 4, 7,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan2.setSpan(new AbsoluteSizeSpan(34), 0, 8,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan2.setSpan(new AbsoluteSizeSpan(28), 4, 7,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan3.setSpan(new AbsoluteSizeSpan(34), 0, 8,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan3.setSpan(new AbsoluteSizeSpan(28), 4, 7,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			WordtoSpan1.setSpan(new AbsoluteSizeSpan(34), 0, 23,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan1.setSpan(new AbsoluteSizeSpan(28), 11, 23,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan2.setSpan(new AbsoluteSizeSpan(34), 0, 26,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan2.setSpan(new AbsoluteSizeSpan(28), 14, 26,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan3.setSpan(new AbsoluteSizeSpan(34), 0, 20,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan3.setSpan(new AbsoluteSizeSpan(28), 10, 20,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		mRadio1.setText(WordtoSpan1);
		mRadio2.setText(WordtoSpan2);
		mRadio3.setText(WordtoSpan3);

		// Defaults to high power when nothing is stored. A stored value outside 1–3 checks no
		// button, which leaves isFirst false, so the user's first pick shows no toast.
		savePowerType = CyclingClubApplication.getInstance().sp.getInt("savePowerType",
				HIGH_POWERMODEL);
		if (savePowerType == HIGH_POWERMODEL) {
			mRadio1.setChecked(true);
		} else if (savePowerType == GENERAL_POWERMODEL) {
			mRadio2.setChecked(true);
		} else if (savePowerType == LOW_POWERMODEL) {
			mRadio3.setChecked(true);
		}
	}

	/**
	 * Only the back image is registered with this listener, so any click here closes the screen.
	 */
	@Override
	public void onClick(View v) {
		this.finish();
	}
}
