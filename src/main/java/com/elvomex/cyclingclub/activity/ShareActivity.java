/*
 * Shows a share screen with a back button and three share options. One listener class handles all
 * four views by their view id: back finishes the activity, and each option only shows a toast
 * naming that option. The "name" extra from the starting intent is kept in file.
 */
package com.elvomex.cyclingclub.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.elvomex.cyclingclub.R;

public class ShareActivity extends Activity {

	private Button nav_back_btn;
	private TextView register_text;
	private TextView qq_share;
	private TextView wechat_text;
	private TextView sina_text;
	private String title;
	private String path;
	private String file;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		// getStringExtra returns null when the intent has no "name" extra.
		String	PATH=getIntent().getStringExtra("name");
		file=PATH;

		nav_back_btn = (Button) findViewById(R.id.nav_back_btn);
		nav_back_btn.setOnClickListener(new mOnClickListener());
		register_text = (TextView) findViewById(R.id.register_text);
		register_text.setText("分享");
		qq_share = (TextView) findViewById(R.id.qq_share);
		qq_share.setOnClickListener(new mOnClickListener());
		wechat_text = (TextView) findViewById(R.id.wechat_text);
		wechat_text.setOnClickListener(new mOnClickListener());
		sina_text = (TextView) findViewById(R.id.sina_text);
		sina_text.setOnClickListener(new mOnClickListener());
	}
	/**
	 * A new instance is attached to each view. The switch on the view id decides the action, so
	 * sharing one instance would act the same.
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.nav_back_btn: {
					finish();
					break;
				}
				// None of the three share options sends anything. Each one only shows a toast.
				case R.id.qq_share: {
					ToastUtils.showTextToast(ShareActivity.this,"---QQ分享---");
					break;
				}
				case R.id.wechat_text: {
					title="分享";
					ToastUtils.showTextToast(ShareActivity.this,"---微信分享---");
					break;
				}
				case R.id.sina_text: {
					ToastUtils.showTextToast(ShareActivity.this,"---微博分享---");
					break;
				}
				default:
					break;
			}
		}
	}
}
