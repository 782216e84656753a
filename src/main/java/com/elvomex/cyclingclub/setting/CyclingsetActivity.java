/*
 * Shows two ride settings, mileage and time, and lets the user edit them. Both are kept as strings
 * in the application's shared preferences `sp` under "Pour_mileage" (default "10") and "Pour_time"
 * (default "2"). onCreate shows the stored values as "N km" and "N h" labels. Tapping either label
 * or either icon switches to edit mode, with edit fields prefilled from the preferences. Tapping
 * `rl` commits any non-empty field, refreshes the labels and switches back. onDestroy also saves
 * non-empty fields, and two further rows open TranActivity and TireActivity.
 */
package com.elvomex.cyclingclub.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;

/**
 * Description: 骑行设置
 * 
 * 
 */
public class CyclingsetActivity extends Activity {
	private TextView register_text;
	private TextView km_text;
	private TextView time_text;
	private ImageView ico_white_img, ico1_white_img;
	/**
	 * `rl` is the tap target that confirms edits and leaves edit mode.
	 */
	private RelativeLayout mileage_layout, time_layout, tran_layout,tire_layout, rl;
	private Button nav_back_btn;
	private EditText range_edit, time_edit;
	private TextView editkm_text, edittime_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.cycling_set_layout);

		register_text = (TextView) findViewById(R.id.register_text);
		register_text.setText("骑行设置");

		range_edit = (EditText) findViewById(R.id.range_edit);
		time_edit = (EditText) findViewById(R.id.time_edit);

		// Each view gets its own listener instance. They all behave the same, because onClick
		// dispatches only on the view id.
		time_edit.setOnClickListener(new mOnClickListener());
		range_edit.setOnClickListener(new mOnClickListener());

		km_text = (TextView) findViewById(R.id.km_text);
		km_text.setOnClickListener(new mOnClickListener());
		// The label shows the stored string plus a unit; with nothing stored it reads "10 km".
		km_text.setText(CyclingClubApplication.getInstance().sp.getString("Pour_mileage", "10")
				+ " km");

		editkm_text = (TextView) findViewById(R.id.editkm_text);
		editkm_text.setOnClickListener(new mOnClickListener());

		time_text = (TextView) findViewById(R.id.time_text);
		time_text.setOnClickListener(new mOnClickListener());
		// With nothing stored this reads "2 h".
		time_text.setText(CyclingClubApplication.getInstance().sp.getString("Pour_time", "2")
				+ " h");

		edittime_text = (TextView) findViewById(R.id.edittime_text);
		edittime_text.setOnClickListener(new mOnClickListener());

		ico_white_img = (ImageView) findViewById(R.id.ico_white_img);
		ico_white_img.setOnClickListener(new mOnClickListener());

		ico1_white_img = (ImageView) findViewById(R.id.ico1_white_img);
		ico1_white_img.setOnClickListener(new mOnClickListener());

		nav_back_btn = (Button) findViewById(R.id.nav_back_btn);
		nav_back_btn.setOnClickListener(new mOnClickListener());

		mileage_layout = (RelativeLayout) findViewById(R.id.mileage_layout);

		time_layout = (RelativeLayout) findViewById(R.id.time_layout);

		tran_layout = (RelativeLayout) findViewById(R.id.tran_layout);
		tran_layout.setOnClickListener(new mOnClickListener());
		
		tire_layout = (RelativeLayout) findViewById(R.id.tire_layout);
		tire_layout.setOnClickListener(new mOnClickListener());

		rl = (RelativeLayout) findViewById(R.id.rl);
		rl.setOnClickListener(new mOnClickListener());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keep the stored values when the fields were left empty
		if (!range_edit.getText().toString().equals("")) {
			// Whatever is still in the field when the screen is destroyed is saved, even if the
			// user never tapped `rl`. It is saved exactly as typed, with no check that it is a
			// number.
			CyclingClubApplication.getInstance().sp.edit()
					.putString("Pour_mileage", range_edit.getText().toString()).commit();
		}
		if (!time_edit.getText().toString().equals("")) {
			CyclingClubApplication.getInstance().sp.edit()
					.putString("Pour_time", time_edit.getText().toString()).commit();
		}
	}

	/**
	 * Dispatches clicks by view id. Four ids (time_text, km_text and the two icons) enter edit
	 * mode in exactly the same way, `rl` leaves it, and the back button closes the screen.
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.nav_back_btn:
				finish();
				break;
			// Entering edit mode shows both edit fields and their captions, and hides both labels
			// and icons.
			case R.id.time_text:
				editkm_text.setVisibility(View.VISIBLE);
				edittime_text.setVisibility(View.VISIBLE);
				range_edit.setVisibility(View.VISIBLE);
				time_edit.setVisibility(View.VISIBLE);

				km_text.setVisibility(View.GONE);
				time_text.setVisibility(View.GONE);
				ico_white_img.setVisibility(View.GONE);
				ico1_white_img.setVisibility(View.GONE);

				// The fields are filled from the preferences, not from the label text, so anything
				// typed and then abandoned is overwritten. With nothing stored, the fields show
				// "10" and "2".
				range_edit.setText(CyclingClubApplication.getInstance().sp.getString(
						"Pour_mileage", "10"));
				time_edit.setText(CyclingClubApplication.getInstance().sp.getString("Pour_time",
						"2"));
				break;
			// Same steps as the time_text case; a tap on either label edits both values at once.
			case R.id.km_text:
				editkm_text.setVisibility(View.VISIBLE);
				edittime_text.setVisibility(View.VISIBLE);
				range_edit.setVisibility(View.VISIBLE);
				time_edit.setVisibility(View.VISIBLE);

				km_text.setVisibility(View.GONE);
				time_text.setVisibility(View.GONE);
				ico_white_img.setVisibility(View.GONE);
				ico1_white_img.setVisibility(View.GONE);

				range_edit.setText(CyclingClubApplication.getInstance().sp.getString(
						"Pour_mileage", "10"));
				time_edit.setText(CyclingClubApplication.getInstance().sp.getString("Pour_time",
						"2"));

				break;
			case R.id.ico_white_img:
				editkm_text.setVisibility(View.VISIBLE);
				edittime_text.setVisibility(View.VISIBLE);
				range_edit.setVisibility(View.VISIBLE);
				time_edit.setVisibility(View.VISIBLE);

				km_text.setVisibility(View.GONE);
				time_text.setVisibility(View.GONE);
				ico_white_img.setVisibility(View.GONE);
				ico1_white_img.setVisibility(View.GONE);

				range_edit.setText(CyclingClubApplication.getInstance().sp.getString(
						"Pour_mileage", "10"));
				time_edit.setText(CyclingClubApplication.getInstance().sp.getString("Pour_time",
						"2"));
				break;
			case R.id.ico1_white_img:
				editkm_text.setVisibility(View.VISIBLE);
				edittime_text.setVisibility(View.VISIBLE);
				range_edit.setVisibility(View.VISIBLE);
				time_edit.setVisibility(View.VISIBLE);

				km_text.setVisibility(View.GONE);
				time_text.setVisibility(View.GONE);
				ico_white_img.setVisibility(View.GONE);
				ico1_white_img.setVisibility(View.GONE);

				range_edit.setText(CyclingClubApplication.getInstance().sp.getString(
						"Pour_mileage", "10"));
				time_edit.setText(CyclingClubApplication.getInstance().sp.getString("Pour_time",
						"2"));
				break;
				
			case R.id.tran_layout:

				// Starts the activity on top of this one; this screen stays in the back stack.
				Intent intent1 = new Intent(CyclingsetActivity.this, TranActivity.class);
				startActivity(intent1);

				break;
			case R.id.tire_layout:
				Intent intent2 = new Intent(CyclingsetActivity.this, TireActivity.class);
				startActivity(intent2);
				break;
			// Each field is handled on its own. An empty field restores its label from the
			// preferences, and a filled field becomes the label and is committed. For example,
			// range_edit "25" with time_edit empty gives "25 km" and keeps the stored hours.
			case R.id.rl:
				if (range_edit.getText().toString().equals(null)
						|| range_edit.getText().toString().equals("")) {
					km_text.setText(CyclingClubApplication.getInstance().sp.getString(
							"Pour_mileage", "10")
							+ " km");
				} else {
					km_text.setText(range_edit.getText().toString() + " km");

					CyclingClubApplication.getInstance().sp
							.edit()
							.putString("Pour_mileage", range_edit.getText().toString())
							.commit();
				}

				if (time_edit.getText().toString().equals(null)
						|| time_edit.getText().toString().equals("")) {
					time_text.setText(CyclingClubApplication.getInstance().sp.getString("Pour_time",
							"2")
							+ " h");
				} else {
					time_text.setText(time_edit.getText().toString() + " h");
					CyclingClubApplication.getInstance().sp
							.edit()
							.putString("Pour_time", time_edit.getText().toString())
							.commit();
				}
				// Switches back to display mode, the exact reverse of the edit-mode visibility.
				editkm_text.setVisibility(View.GONE);
				edittime_text.setVisibility(View.GONE);
				range_edit.setVisibility(View.GONE);
				time_edit.setVisibility(View.GONE);

				km_text.setVisibility(View.VISIBLE);
				time_text.setVisibility(View.VISIBLE);
				ico_white_img.setVisibility(View.VISIBLE);
				ico1_white_img.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}

		}

	}
}
