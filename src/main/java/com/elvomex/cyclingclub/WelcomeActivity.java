/*
 * Splash screen that chooses where the app starts. After ShareSDK and exchange proxy setup, a
 * background thread waits 500 ms and reads the stored user name and password. With neither stored
 * it opens LoginActivity; otherwise it loads that member into the User singleton and, if a member
 * number is present, fills in the address and the walk, run and ride totals and opens
 * MainActivity1 with loginType "2". A missing member number or any exception also leads to login
 * with loginType "1", and the key handler reports every key as unhandled.
 */
package com.elvomex.cyclingclub;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.exchange.android.engine.ExchangeProxy;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.exchange.ExangeErrorHandler;
import com.elvomex.cyclingclub.exchange.SmartShoesDefaultProgressModel;
import com.elvomex.cyclingclub.login.LoginActivity;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cylingclub.model.User;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * 启动程序类
 * 
 */

public class WelcomeActivity extends BaseActivity {

	private TextView appname_text;
	private DateFormat format;
	private String TAG = WelcomeActivity.class.getName();

	private SQLService sqlService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		// When another activity already sits below this one in its task, the splash closes at once
		// and returns before any setup or navigation runs.
		if (!isTaskRoot()) {  
            Log.e("GGGG", "欢迎界面被关闭");
            finish();
            return;  
        }
		ShareSDK.initSDK(WelcomeActivity.this);

		ExchangeProxy.setApplicationDefaultErrorHandle(new ExangeErrorHandler());
		ExchangeProxy.setApplicationDefaultProgressModel(new SmartShoesDefaultProgressModel());
		// Registers a default progress model but keeps progress display turned off.
		ExchangeProxy.setProgressModelVisible(false);

		appname_text = (TextView) this.findViewById(R.id.appname_text);
		format = new SimpleDateFormat("yyyyMMdd");
		sqlService = SQLService.getInstance();
		new Thread() {
			public void run() {
				try {
					// The 500 ms pause keeps the splash visible before navigation; startActivity
					// and finish are then called from this background thread.
					Thread.sleep(500);
					String user_name = CyclingClubApplication.getInstance().sp
							.getString("USER_NAME", null);
					String password = CyclingClubApplication.getInstance().sp
							.getString("PASS_WORD", null);
					// Only when both values are missing; if only one is stored, the else branch
					// runs and looks the member up by name alone.
					if (user_name == null && password == null) {
						startActivity(new Intent(WelcomeActivity.this,
								LoginActivity.class).putExtra("loginType", "1"));
						WelcomeActivity.this.finish();
					} else {
						User.getUser().setUser(
								sqlService.queryUser1(user_name));
						// The member number decides the route: without one, the credentials are
						// treated as unusable and the user is sent to log in.
						if (!GeneralUtils.isNull(User.getUser().getMember_no())) {
							// The member row has no address: the log-in and the profile keep it in the preferences.
							User.getUser().setUser_address(CyclingClubApplication.getInstance().sp.getString("userAddress", null));
							// 获取总步数
							String aString = "" + (int) sqlService.querySumData(User.getUser().getMember_no(), 1);
							// 获取总跑步里程 （单位米）
							String bString = "" + sqlService.querySumData(User.getUser().getMember_no(), 2);
							// 获取总骑行里程 （单位米）
							String cString = "" + sqlService.querySumData(User.getUser().getMember_no(), 3);
							User.getUser().setTotalWalkStep(aString);
							User.getUser().setTotalRunDis(bString);
							User.getUser().setTotalCyclingDis(cString);

							// loginType "2" marks an automatic start from saved credentials, as
							// opposed to the "1" used for the login routes.
							startActivity(new Intent(WelcomeActivity.this,
									MainActivity1.class).putExtra("loginType",
									"2"));
							WelcomeActivity.this.finish();
						} else {
							startActivity(new Intent(WelcomeActivity.this,
									LoginActivity.class).putExtra("loginType",
									"1"));
							WelcomeActivity.this.finish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					startActivity(new Intent(WelcomeActivity.this,
							LoginActivity.class).putExtra("loginType", "1"));
					WelcomeActivity.this.finish();
				}

			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Returns false without calling super, so the activity's default key handling is skipped while
	 * the splash is shown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
