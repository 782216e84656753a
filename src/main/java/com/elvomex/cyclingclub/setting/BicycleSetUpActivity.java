/*
 * Activity for setting bicycle parameters: speed count, crankset, flywheel and either a tire size
 * from a list or a typed tire perimeter, chosen with the checkbox. onResume loads the saved values
 * from the application's shared preferences into the views. Tapping a value opens one shared
 * DownPopupWindow whose type number tells the item listener which view to fill. Choosing a speed
 * count also fills in a crankset and flywheel preset. The confirm button commits every value, then
 * the following onPause adjusts the stored perimeter; the back button only leaves the two keys
 * that onPause writes on every pause.
 */
package com.elvomex.cyclingclub.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cyclingclub.view.base.DownPopupWindow;

/**
 * 自行车参数设置
 */
public class BicycleSetUpActivity extends Activity implements
		View.OnClickListener {

	private ImageView back;
	private TextView title;

	/**
	 * One popup serves all four drop-downs; its type (1 speed, 2 crankset, 3 flywheel, 4 tire) is
	 * set in onClick just before it is shown.
	 */
	private DownPopupWindow downPopupWindow;

	private TextView num_text, num1_text, num2_text, tire;
	private Button sure_btn;
	// 自定义轮胎参数
	private EditText tireEdit;

	// 帮助图标
	private ImageView help_speed, help_yanpan, help_flywheel, help_tyre;
	// logd-》定义一个dialog
	AlertDialog ad;
	/**
	 * One dialog is built once around the inflated help view; each help icon only swaps textView's
	 * message and shows the same dialog again.
	 */
	AlertDialog.Builder builder;
	View view;
	TextView textView;

	// 勾选后使用自定义轮胎周长
	private CheckBox model_check;

	// 已保存的参数
	private String tran_vite;
	private String tran_crankset;
	private String tran_flywheel;
	private String tiret;
	private String tirest;
	/**
	 * Starts false and is set only by the confirm button, so onPause can tell a confirmed exit
	 * from a back press or a plain pause.
	 */
	private boolean confirmed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bicycle_para_setup);

		title = (TextView) findViewById(R.id.title);
		num_text = (TextView) findViewById(R.id.num_text);
		num1_text = (TextView) findViewById(R.id.num1_text);
		num2_text = (TextView) findViewById(R.id.num2_text);
		sure_btn = (Button) findViewById(R.id.sure_btn);
		help_speed = (ImageView) findViewById(R.id.help_speed);
		help_yanpan = (ImageView) findViewById(R.id.help_yanpan);
		help_flywheel = (ImageView) findViewById(R.id.help_flywheel);
		help_tyre = (ImageView) findViewById(R.id.help_tyre);
		tire = (TextView) findViewById(R.id.tire);

		model_check = (CheckBox) findViewById(R.id.model_check);

		// 输入自定义参数
		tireEdit = (EditText) findViewById(R.id.tireEdit);

		title.setText("自行车参数设置");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		// Inflated once with no parent because it becomes the dialog's content view below.
		view = LayoutInflater.from(this).inflate(R.layout.logd, null);
		textView = (TextView) view.findViewById(R.id.message);

		help_speed.setOnClickListener(this);
		help_yanpan.setOnClickListener(this);
		help_flywheel.setOnClickListener(this);
		help_tyre.setOnClickListener(this);
		num_text.setOnClickListener(this);
		num1_text.setOnClickListener(this);
		num2_text.setOnClickListener(this);
		tire.setOnClickListener(this);
		sure_btn.setOnClickListener(this);

		downPopupWindow = new DownPopupWindow(this, new mOnItemClickListener());

		builder = new AlertDialog.Builder(this);
		builder.setView(view);
		ad = builder.create();

		// 未勾选时从下拉列表选择轮胎，自定义输入不可用
		if (!model_check.isChecked()) {
			// This runs before onResume loads tireState, so it reflects the checkbox's layout
			// state. The saved state is applied through the listener registered below.
			tire.setClickable(true);
			tireEdit.setFocusable(false);
			tire.setBackgroundColor(getResources().getColor(R.color.n_white));
			tireEdit.setBackgroundColor(getResources().getColor(
					R.color.n_slblack));
		} else {
			tire.setClickable(false);
			tireEdit.setFocusable(true);
			tireEdit.setFocusableInTouchMode(true);

		}

		// 勾选状态改变时切换输入方式
		model_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					// Checked means the typed perimeter is used: the list view stops taking clicks
					// and the edit text becomes focusable. Unchecked reverses this, and the
					// backgrounds swap so the active input shows white.
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {
							tire.setClickable(false);
							tireEdit.setFocusable(true);
							tireEdit.setFocusableInTouchMode(true);

							tire.setBackgroundColor(getResources().getColor(
									R.color.n_slblack));
							tireEdit.setBackgroundColor(getResources().getColor(
									R.color.n_white));
						} else {
							tire.setClickable(true);
							tireEdit.setFocusable(false);
							tire.setBackgroundColor(getResources().getColor(
									R.color.n_white));
							tireEdit.setBackgroundColor(getResources()
									.getColor(R.color.n_slblack));
						}

					}
				});

	}

	// 读取已经保存的状态信息
	@Override
	protected void onResume() {
		super.onResume();
		// The change listener from onCreate is already registered, so this call also updates
		// clickability and colors when the saved state differs from the current one.
		model_check.setChecked(CyclingClubApplication.getInstance().sp
				.getBoolean("tireState", false)); // 模式值读取

		// The fallbacks for speed, crankset and flywheel are the same as the 16速 preset in the
		// item listener, so a fresh install shows a matching set.
		tran_vite = CyclingClubApplication.getInstance().sp.getString(
				"tran_vite", "16速");
		tran_crankset = CyclingClubApplication.getInstance().sp.getString(
				"tran_crankset", "46-34");
		tran_flywheel = CyclingClubApplication.getInstance().sp.getString(
				"tran_flywheel", "13-14-15-17-19-21-23-26");
		tiret = CyclingClubApplication.getInstance().sp.getString("tire",
				"12x1.75");
		tirest = CyclingClubApplication.getInstance().sp.getString(
				"tire_perimeter", "2080");

		num_text.setText(tran_vite);
		num1_text.setText(tran_crankset);
		num2_text.setText(tran_flywheel);
		tire.setText(tiret);
		tireEdit.setText(tirest);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 将模式状态保存
		CyclingClubApplication.getInstance().sp.edit().putString("tire_diameter", num_text.getText().toString())
				.commit();
		// The speed text goes under tire_diameter and the crankset text under tire_wide on every
		// pause, with or without confirmation.
		CyclingClubApplication.getInstance().sp.edit()
				.putString("tire_wide", num1_text.getText().toString()).commit();

		// The rest runs only on the pause right after the confirm button's finish().
		if (!confirmed) {
			// For a back press or any other plain pause, the perimeter and checkbox state stay as
			// last stored.
			return;
		}
		// The confirm button has already stored the raw text. If GeneralUtils.isNull accepts it,
		// for example an empty box, it is replaced here with "0".
		if (GeneralUtils.isNull(tireEdit.getText().toString())) {
			CyclingClubApplication.getInstance().sp.edit()
					.putString("tire_perimeter", "0").commit();
		} else {
			CyclingClubApplication.getInstance().sp
					.edit()
					.putString("tire_perimeter",
							tireEdit.getText().toString()).commit();
		}

		// Writes the same checkbox value that the confirm button just committed.
		CyclingClubApplication.getInstance().sp.edit().putBoolean("tireState", model_check.isChecked()).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.help_speed:
			textView.setText(R.string.tran_info);
			ad.show();
			break;
		case R.id.num_text:
			// The type must be set before showing, because the item listener reads it to decide
			// which view receives the chosen string.
			downPopupWindow.setType(1);
			downPopupWindow.showAsDropDown(num_text);
			break;
		case R.id.help_yanpan:
			textView.setText(R.string.yapan_info);
			ad.show();
			break;
		case R.id.num1_text:
			downPopupWindow.setType(2);
			downPopupWindow.showAsDropDown(num1_text);
			break;
		case R.id.help_flywheel:
			textView.setText(R.string.flywheel_info);
			ad.show();
			break;
		case R.id.num2_text:
			downPopupWindow.setType(3);
			downPopupWindow.showAsDropDown(num2_text);
			break;
		case R.id.help_tyre:
			textView.setText(R.string.tire_info);
			ad.show();
			break;
		case R.id.tire:
			downPopupWindow.setType(4);
			downPopupWindow.showAsDropDown(tire);
			break;
		// Each value is committed as shown on screen, with no checks. The perimeter can still be
		// changed by onPause once finish() runs.
		case R.id.sure_btn:
			CyclingClubApplication.getInstance().sp.edit()
					.putString("tran_vite", num_text.getText().toString())
					.commit();
			CyclingClubApplication.getInstance().sp
					.edit()
					.putString("tran_crankset",
							num1_text.getText().toString()).commit();
			CyclingClubApplication.getInstance().sp
					.edit()
					.putString("tran_flywheel",
							num2_text.getText().toString()).commit();
			CyclingClubApplication.getInstance().sp
					.edit()
					.putString("tire",
							tire.getText().toString()).commit();

			// 保存标注参数
			CyclingClubApplication.getInstance().sp
					.edit()
					.putBoolean("tireState",
							model_check.isChecked()).commit();
			CyclingClubApplication.getInstance().sp
					.edit()
					.putString("tire_perimeter",
							tireEdit.getText().toString()).commit();
			// Set before finish() so that the pause which follows also runs the perimeter step in
			// onPause.
			confirmed = true;
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Reads the popup's current type to route the tapped item's string to the matching view, then
	 * closes the popup.
	 */
	class mOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (downPopupWindow.getType() == 1) {
				downPopupWindow.setIndex(position);
				num_text.setText(downPopupWindow.getStr(position));
				// Any speed string not listed leaves the crankset and flywheel unchanged. For
				// example, choosing 21速 sets 42-34-24 and 11-13-15-18-21-24-28.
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
				// A manual crankset or flywheel choice overrides the preset without changing the
				// speed count.
				num1_text.setText(downPopupWindow.getStr(position));

			} else if (downPopupWindow.getType() == 3) {
				num2_text.setText(downPopupWindow.getStr(position));
			} else if (downPopupWindow.getType() == 4) {
				tire.setText(downPopupWindow.getStr(position));
			}

			// Runs for every type, including unknown ones, so the popup always closes after a tap.
			downPopupWindow.dismiss();
		}

	}

}
