/*
 * Shows the service agreement screen: it loads about_detailed_layout, sets the header text and
 * wires the nav back button to finish the activity.
 */
package com.elvomex.cyclingclub.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;

/**
 * 服务协议界面
 *
 */
public class AboutdetailedActivity extends Activity {

	private TextView register_text;
	private Button nav_back_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_detailed_layout);
		
		register_text = (TextView) findViewById(R.id.register_text);
		register_text.setText("服务协议");
		
		nav_back_btn = (Button) findViewById(R.id.nav_back_btn);
		nav_back_btn.setOnClickListener(new mOnClickListener());
	}
	
	private class mOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			// Ids other than nav_back_btn fall through and do nothing.
			switch (v.getId()) {
			case R.id.nav_back_btn:
				finish();
				break;

			default:
				break;
			}
		}
		
	}
	
}
