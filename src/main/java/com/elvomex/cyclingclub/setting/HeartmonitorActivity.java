/*
 * A static heart-rate strap screen with no connection logic. Tapping the pairing row only shows a
 * short "未连接" (not connected) toast, the confirm button opens RealtimeActivity, and the back
 * button finishes the activity. All clicks go through one listener class that switches on the view
 * id.
 */
package com.elvomex.cyclingclub.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvomex.cyclingclub.R;

public class HeartmonitorActivity extends Activity {
	private RelativeLayout he_img_layout;
	private TextView he_edit;
	private RelativeLayout he_matching_layout;
	private Button he_dete_button,nav_back_btn;
	private TextView register_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.heart_monitor_layout);
		
		register_text = (TextView) findViewById(R.id.register_text);
		register_text.setText("心率带连接");
		
		he_edit = (TextView) findViewById(R.id.he_edit);
		he_img_layout = (RelativeLayout) findViewById(R.id.he_img_layout);
		he_matching_layout = (RelativeLayout) findViewById(R.id.he_matching_layout);
		he_matching_layout.setOnClickListener(new mOnClickListener());
		he_dete_button = (Button) findViewById(R.id.he_dete_button);
		he_dete_button.setOnClickListener(new mOnClickListener());
		nav_back_btn =(Button) findViewById(R.id.nav_back_btn);
		nav_back_btn.setOnClickListener(new mOnClickListener());
		

	}
	/**
	 * A separate instance is created per view, but each one switches on the id, so any instance
	 * handles all three views; ids not listed are ignored.
	 */
	private class mOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.nav_back_btn:
					finish();
					break;
				case R.id.he_matching_layout:
					Toast.makeText(getApplicationContext(), "未连接", Toast.LENGTH_SHORT).show();
					break;
				case R.id.he_dete_button:
					Intent heartIntent = new Intent(HeartmonitorActivity.this, RealtimeActivity.class);
					startActivity(heartIntent);
					break;
			}
		}
	}

}
