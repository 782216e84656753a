/*
 * Offers the password recovery routes. The mobile row opens the phone-code reset screen, the email
 * row opens the email reset screen, and the back button closes this one.
 */
package com.elvomex.cyclingclub.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.utils.LanguageSet;

public class ForgetPasswordActivity1 extends BaseActivity {

	private TextView register_text;
	private Button nav_back_btn;
	private RelativeLayout mobileR;
	private RelativeLayout emailR;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_layout1);
		mobileR = (RelativeLayout) findViewById(R.id.mobileR);
		emailR = (RelativeLayout) findViewById(R.id.emailR);
		nav_back_btn = (Button) findViewById(R.id.nav_back_btn);
	
		mobileR.setOnClickListener(new mOnClickListener());
		emailR.setOnClickListener(new mOnClickListener());
		nav_back_btn.setOnClickListener(new mOnClickListener());
		// The mobile row is made visible only when LanguageSet reports Chinese; otherwise it keeps
		// the visibility set in the layout.
		if(LanguageSet.isZh(getApplicationContext())){
			mobileR.setVisibility(RelativeLayout.VISIBLE);
		}
	}


	/**
	 * One listener class serves all three views, dispatching on the clicked view's id.
	 */
	private class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_back_btn:
				finish();
				break;
			case R.id.mobileR:
				startActivity(new Intent(ForgetPasswordActivity1.this, ForgetPasswordActivity.class));
				break;
			case R.id.emailR:
				startActivity(new Intent(ForgetPasswordActivity1.this, ForgetPasswordByEmailActivity.class));
				break;
			
			default:
				break;
			}
		}
	}
}
