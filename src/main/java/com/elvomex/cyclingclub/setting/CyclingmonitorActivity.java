/*
 * Shows a cadence device connection screen with a back button, a matching area and a confirm
 * button, all served by one shared click listener that dispatches on the clicked view's id. Back
 * closes the screen, the matching area only shows a toast saying the device is not bound, and
 * confirm opens SteppeddataActivity while leaving this screen on the back stack.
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

public class CyclingmonitorActivity extends Activity {
	private Button nav_back_btn,cy_determine_button;
	private TextView register_text,cy_edit;
	private RelativeLayout cy_matching_layout,cy_img_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cycling_monitor);
		register_text = (TextView) findViewById(R.id.register_text);
		// The title comes from this code rather than the layout, so the header reads the same no
		// matter what the layout sets.
		register_text.setText("踏频设备连接");
		cy_edit = (TextView) findViewById(R.id.cy_edit);
		cy_img_layout = (RelativeLayout)findViewById(R.id.cy_img_layout);
		cy_matching_layout = (RelativeLayout)findViewById(R.id.cy_matching_layout);
		cy_matching_layout.setOnClickListener(new mOnClickListener());
		cy_determine_button = (Button)findViewById(R.id.cy_determine_button);
		cy_determine_button.setOnClickListener(new mOnClickListener());
		nav_back_btn = (Button) findViewById(R.id.nav_back_btn);
		nav_back_btn.setOnClickListener(new mOnClickListener());

	}
	private class mOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_back_btn:
				finish();
				break;
			case R.id.cy_matching_layout:
				Toast.makeText(getApplicationContext(), "未绑定", Toast.LENGTH_SHORT).show();
				break;
			case R.id.cy_determine_button:
				// finish is not called, so pressing back from SteppeddataActivity returns here.
				startActivity(new Intent(CyclingmonitorActivity.this, SteppeddataActivity.class));
				break;

			default:
				break;
			}
		}
	}
}
