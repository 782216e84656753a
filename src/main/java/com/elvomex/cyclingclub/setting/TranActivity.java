/*
 * Lets the user set a bike's drivetrain as three strings: a speed label, a chainring list and a
 * cog list, each list holding dash-separated tooth counts. onCreate loads the three strings from
 * the application's shared preferences, falling back to the 16-speed preset. It shows them and
 * derives a gear ratio into chiNum. Each of three rows opens one shared drop-down, and the
 * drop-down's type (1 to 3) tells the item listener which field to fill. Edits stay on screen
 * until the confirm button writes all three back; the back button discards them.
 */
package com.elvomex.cyclingclub.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.view.base.DownPopupWindow;

public class TranActivity extends Activity {

	private RelativeLayout rl1, rl2, rl3;
	private TextView register_text, num_text, num1_text, num2_text, tran_edit;
	private Button sure_btn, nav_back_btn;

	/**
	 * One popup serves all three rows, so its type must be set before each show, because the item
	 * listener reads it back.
	 */
	private DownPopupWindow downPopupWindow;
	/**
	 * spNum picks the gear band below, and chiNum holds the resulting ratio of chainring teeth to
	 * cog teeth.
	 */
	private double spNum, chiNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tran_layout);

		register_text = (TextView) findViewById(R.id.register_text);
		num_text = (TextView) findViewById(R.id.num_text);
		num1_text = (TextView) findViewById(R.id.num1_text);
		num2_text = (TextView) findViewById(R.id.num2_text);
		register_text.setText("变速器设置");
		tran_edit = (TextView) findViewById(R.id.tran_edit);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		rl1.setOnClickListener(new mOnClickListener());
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		rl2.setOnClickListener(new mOnClickListener());
		rl3 = (RelativeLayout) findViewById(R.id.rl3);
		rl3.setOnClickListener(new mOnClickListener());
		sure_btn = (Button) findViewById(R.id.sure_btn);
		sure_btn.setOnClickListener(new mOnClickListener());
		nav_back_btn = (Button) findViewById(R.id.nav_back_btn);
		nav_back_btn.setOnClickListener(new mOnClickListener());

		downPopupWindow = new DownPopupWindow(TranActivity.this,
				new mOnItemClickListener());
		String tran_vite = CyclingClubApplication.getInstance().sp.getString(
				"tran_vite", "16速");
		String tran_crankset = CyclingClubApplication.getInstance().sp
				.getString("tran_crankset", "46-34");
		String tran_flywheel = CyclingClubApplication.getInstance().sp
				.getString("tran_flywheel", "13-14-15-17-19-21-23-26");
		num_text.setText(tran_vite);
		num1_text.setText(tran_crankset);
		num2_text.setText(tran_flywheel);

		// 根据速度选择牙盘与飞轮，计算齿比
		String[] feilunArr = tran_flywheel.split("-");
		// The chainring list is read back from the field just filled from preferences. Two- and
		// three-ring branches index up to cog 6, so the cog list needs at least seven entries, and
		// every part must parse as a number. A ring string with no dash, or with other than two or
		// three parts, leaves chiNum unchanged.
		String yapan = num1_text.getText().toString().toString();
		if (yapan.contains("-")) {
			String[] yapanArr = yapan.split("-");
			if (yapanArr.length == 2) {
				// Two rings: below 25, the second ring is used with cog index 6, 5, 4 or 3 as
				// spNum rises; from 25 up, the first ring is used with cog 2 or 1. With the
				// defaults and spNum at 0, this gives 34 / 23 ≈ 1.48.
				if (spNum < 25) {
					double y = Double.parseDouble(yapanArr[1]);
					if (spNum <= 8) {
						double f = Double.parseDouble(feilunArr[6]);
						chiNum = y / f;
					} else if (spNum > 8 && spNum <= 15) {
						double f = Double.parseDouble(feilunArr[5]);
						chiNum = y / f;
					} else if (spNum > 15 && spNum <= 20) {
						double f = Double.parseDouble(feilunArr[4]);
						chiNum = y / f;
					} else {
						double f = Double.parseDouble(feilunArr[3]);
						chiNum = y / f;
					}

				} else {
					double y = Double.parseDouble(yapanArr[0]);
					if (spNum <= 30) {
						double f = Double.parseDouble(feilunArr[2]);
						chiNum = y / f;
					} else if (spNum > 30 && spNum <= 35) {
						double f = Double.parseDouble(feilunArr[1]);
						chiNum = y / f;
					} else {
						double f = Double.parseDouble(feilunArr[1]);
						chiNum = y / f;
					}
				}

			} else if (yapanArr.length == 3) {
				// Three rings: the low band uses the third ring on cogs 6 to 4, and the middle
				// band uses the second ring on cogs 3 to 1. The last branch uses the first ring on
				// cog 0; for example, 48-38-28 with an 11 cog gives 48 / 11 ≈ 4.36.
				if (spNum < 15) {
					double y = Double.parseDouble(yapanArr[2]);
					if (spNum <= 7) {
						double f = Double.parseDouble(feilunArr[6]);
						chiNum = y / f;
					} else if (spNum > 7 && spNum <= 12) {
						double f = Double.parseDouble(feilunArr[5]);
						chiNum = y / f;
					} else {
						double f = Double.parseDouble(feilunArr[4]);
						chiNum = y / f;
					}
				} else if (spNum > 15 && spNum <= 30) {
					double y = Double.parseDouble(yapanArr[1]);
					if (spNum <= 20) {
						double f = Double.parseDouble(feilunArr[3]);
						chiNum = y / f;
					} else if (spNum > 20 && spNum <= 25) {
						double f = Double.parseDouble(feilunArr[2]);
						chiNum = y / f;
					} else {
						double f = Double.parseDouble(feilunArr[1]);
						chiNum = y / f;
					}
				} else {
					double y = Double.parseDouble(yapanArr[0]);
					double f = Double.parseDouble(feilunArr[0]);
					chiNum = y / f;
				}
			}

		}

	}

	/**
	 * Rows 1 to 3 open the shared popup under themselves, confirm saves and closes, and back
	 * closes without saving.
	 */
	private class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl1:
				downPopupWindow.setType(1);
				downPopupWindow.showAsDropDown(rl1);
				break;
			case R.id.rl2:
				downPopupWindow.setType(2);
				downPopupWindow.showAsDropDown(rl2);
				break;
			case R.id.rl3:
				downPopupWindow.setType(3);
				downPopupWindow.showAsDropDown(rl3);
				break;
			case R.id.sure_btn:
				// Each key gets its own editor and a synchronous commit, so all three are stored
				// before finish() closes the screen.
				CyclingClubApplication.getInstance().sp.edit().putString("tran_vite", num_text.getText().toString()).commit();
				CyclingClubApplication.getInstance().sp.edit().putString("tran_crankset", num1_text.getText().toString()).commit();
				CyclingClubApplication.getInstance().sp.edit().putString("tran_flywheel", num2_text.getText().toString()).commit();
				
				finish();
				break;
			case R.id.nav_back_btn:
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Applies a popup choice to the field that matches the popup's current type, then dismisses
	 * the popup in every case.
	 */
	class mOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int postion,
				long arg3) {
			if (downPopupWindow.getType() == 1) {
				downPopupWindow.setIndex(postion);
				num_text.setText(downPopupWindow.getStr(postion));
				
				// Known speed labels overwrite the ring and cog fields with a fixed preset; for
				// example, 21速 gives 42-34-24 and 11-13-15-18-21-24-28. Any other label leaves
				// those two fields as they were.
				if (num_text.getText().toString().equals("16速")) {
					num1_text.setText("46-34");
					num2_text.setText("13-14-15-17-19-21-23-26");

				} else if (num_text.getText().toString().equals("18速")) {
					num1_text.setText("46-34");
					num2_text.setText("11-12-13-15-17-19-21-23-25");

				} else if (num_text.getText().toString().equals("20速")) {
					num1_text.setText("38-24");
					num2_text.setText("11-12-14-16-18-20-22-25-28-32");

				} else if (num_text.getText().toString().equals("21速")) {
					num1_text.setText("42-34-24");
					num2_text.setText("11-13-15-18-21-24-28");

				} else if (num_text.getText().toString().equals("22速")) {
					num1_text.setText("55-42");
					num2_text.setText("11-12-13-14-15-16-17-18-19-21-23");

				} else if (num_text.getText().toString().equals("24速")) {
					num1_text.setText("48-38-28");
					num2_text.setText("11-13-15-17-20-23-26-30");

				} else if (num_text.getText().toString().equals("27速")) {
					num1_text.setText("44-32-22");
					num2_text.setText("11-13-15-17-19-21-24-28-32");

				} else if (num_text.getText().toString().equals("30速")) {
					num1_text.setText("42-32-24");
					num2_text.setText("11-12-14-16-18-20-22-25-28-32");

				}
			} else if (downPopupWindow.getType() == 2) {
				// Ring and cog choices replace only their own field and leave the speed label
				// untouched.
				num1_text.setText(downPopupWindow.getStr(postion));
			} else if (downPopupWindow.getType() == 3) {
				num2_text.setText(downPopupWindow.getStr(postion));
			}
			downPopupWindow.dismiss();
		}

	}

}
