/*
 * Shows a prompt with two choices: go back to login, or exit the app and forget the saved login.
 * The screen adds itself to the app-wide activity manager so a full exit can close it with the
 * others. The back key is swallowed, so one of the two buttons has to be pressed.
 */
package com.elvomex.cyclingclub.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.login.LoginActivity;
import com.elvomex.cyclingclub.service.PedometerService;
import com.elvomex.cyclingclub.utils.AppManager;

public class ExitActivity extends BaseActivity {

	private Button exit_btn;
	private Button login_agin_btn;
	private TextView tips_text;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_pop_layout);

		exit_btn = (Button) findViewById(R.id.exit_btn);
		login_agin_btn = (Button) findViewById(R.id.login_agin_btn);
		tips_text = (TextView) findViewById(R.id.tips_text);

		tips_text.setText("Token与登录时不符，是否退出程序？");

		exit_btn.setOnClickListener(new mOnClickListener());
		login_agin_btn.setOnClickListener(new mOnClickListener());

		// Registering here lets AppManager.AppExit reach this activity along with the others it
		// tracks.
		AppManager.getAppManager().addActivity(this);
	}

	// 屏蔽back键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) is consumed; returning true stops the default
		// back handling. Held-key repeats and all other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_agin_btn:
				Intent intent = new Intent(ExitActivity.this, LoginActivity.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, an existing LoginActivity in the task is brought
				// forward and the activities above it are cleared, rather than another login
				// screen being stacked on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			case R.id.exit_btn:
				// Exits through the activity manager first, then stops the pedometer service and
				// wipes the saved login in the same click.
				AppManager.getAppManager().AppExit(ExitActivity.this);
				stopService(new Intent(ExitActivity.this, PedometerService.class));
				CyclingClubApplication application = CyclingClubApplication.getInstance();

				// Each key is written in its own edit and synchronous commit. A null value in
				// putString removes the key, so the saved user name, password and user id are
				// deleted rather than stored as empty text.
				application.sp.edit().putBoolean("isSave", false).commit();
				application.sp.edit().putString("USER_NAME", null).commit();
				application.sp.edit().putString("PASS_WORD", null).commit();
				application.sp.edit().putString("USER_ID", null).commit();

				finish();
				break;
			default:
				break;
			}
		}
	}

}
