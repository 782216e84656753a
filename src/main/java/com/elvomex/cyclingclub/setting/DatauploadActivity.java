/*
 * Shows two seek bars, each with a label that follows the thumb and shows the progress as a time
 * value. Progress is scaled to 0–60 seconds for `upload_seekBar` and 0–30 minutes for
 * `upload1_seekBar`. Each listener moves its label, then posts the scaled value in a Message to
 * its own Handler, which writes the text on the main thread. The width of `upload_seekBar` is read
 * once after the first layout pass and cached for later offsets. The back button finishes the
 * activity.
 */
package com.elvomex.cyclingclub.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.elvomex.cyclingclub.R;

/**
 * Description: 数据同步
 * 
 * 
 */
public class DatauploadActivity extends Activity {

	private Button nav_back_btn;
	private TextView register_text, seek_text, seek1_text;
	private SeekBar upload_seekBar, upload1_seekBar;
	private CheckBox upload_check, syn_check;
	private RelativeLayout rl_match;
	/**
	 * Size of `upload_seekBar`, filled in on the first layout pass. Until then rl_width is 0, so
	 * the first label's left margin is just 20 px.
	 */
	private int rl_width, rl_heigth;

	private int width, heigth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_upload_layout);

		register_text = (TextView) findViewById(R.id.register_text);
		seek_text = (TextView) findViewById(R.id.seek_text);
		seek1_text = (TextView) findViewById(R.id.seek1_text);

		upload_seekBar = (SeekBar) findViewById(R.id.upload_seekBar);
		upload_seekBar.setOnSeekBarChangeListener(seekbarChangeListener);

		upload1_seekBar = (SeekBar) findViewById(R.id.upload1_seekBar);
		upload1_seekBar.setOnSeekBarChangeListener(seekbarChangeListener1);

		upload_check = (CheckBox) findViewById(R.id.upload_check);
		syn_check = (CheckBox) findViewById(R.id.syn_check);

		register_text.setText("数据同步");
		nav_back_btn = (Button) findViewById(R.id.nav_back_btn);
		nav_back_btn.setOnClickListener(new mOnClickListener());

		rl_match = (RelativeLayout) findViewById(R.id.rl_match);

		// Views have no size yet during onCreate, so the width is read in a global layout callback
		// once measuring is done.
		ViewTreeObserver vto2 = upload_seekBar.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			public void onGlobalLayout() {
				if (rl_width == 0) {
					// The listener removes itself inside the `rl_width == 0` guard, so the size is
					// captured only once.
					upload_seekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					rl_width = upload_seekBar.getWidth();// 获取宽度
					rl_heigth = upload_seekBar.getHeight();// 获取高度
				}
			}

		});

		DisplayMetrics dm = new DisplayMetrics();
		/**
		 * 通过这个方法就可以取得当前设备的信息,其中就包括屏幕的尺寸
		 */
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen size in pixels. Label offsets are computed from the seek bar width, not from this.
		width = dm.widthPixels;
		heigth = dm.heightPixels;
		
		syn_check.setOnCheckedChangeListener(new mOnCheckedChangeListener());

	}
	
	private class mOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
		}
		
	}

	private SeekBar.OnSeekBarChangeListener seekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		// The start and stop callbacks only show toasts; all positioning happens in
		// onProgressChanged.
		public void onStopTrackingTouch(SeekBar upload_seekBar) {
			ToastUtils.showTextToast(DatauploadActivity.this, "停止拖动了！");
		}

		public void onStartTrackingTouch(SeekBar upload_seekBar) {
			ToastUtils.showTextToast(DatauploadActivity.this, "进度开始改变");
		}

		public void onProgressChanged(SeekBar upload_seekBar, int progress, boolean fromUser) {
			int iStrength = upload_seekBar.getProgress();
			LinearLayout.LayoutParams paramsStrength = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// Integer math evaluated left to right: progress times seek bar width, divided by max,
			// plus 20 px, so the label follows the thumb.
			paramsStrength.leftMargin = iStrength * rl_width / upload_seekBar.getMax() + 20;

			seek_text.setLayoutParams(paramsStrength);

			// A new Message and Bundle are built on every progress change; the handler reads the
			// value back under the same "key".
			Message message = new Message();
			Bundle bundle = new Bundle();

			float pro = upload_seekBar.getProgress();
			float num = upload_seekBar.getMax();
			// Float division keeps fractions. For example, progress 1 of max 3 gives 20.0, which
			// the handler shows as "20.0s"; integer division would give 0.
			float result = (pro / num) * 60;
			bundle.putFloat("key", result);
			message.setData(bundle);
			message.what = 0;
			handler.sendMessage(message);
		}
	};

	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so with
	 * the no-argument constructor it handles messages on the main looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			seek_text.setText(msg.getData().getFloat("key") + "s");
		}
	};

	/**
	 * Same pattern as the first listener, but it reads the bar's live width on every change
	 * instead of a cached value, and it scales to 30.
	 */
	private SeekBar.OnSeekBarChangeListener seekbarChangeListener1 = new SeekBar.OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar upload1_seekBar) {
			ToastUtils.showTextToast(DatauploadActivity.this, "停止拖动了！");
		}

		public void onStartTrackingTouch(SeekBar upload1_seekBar) {
			ToastUtils.showTextToast(DatauploadActivity.this, "进度开始改变");
		}

		public void onProgressChanged(SeekBar upload1_seekBar, int progress, boolean fromUser) {
			int iStrength = upload1_seekBar.getProgress();
			LinearLayout.LayoutParams paramsStrength = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// Progress times seek bar width, divided by max, plus 20 px, so the label follows the thumb.
			paramsStrength.leftMargin = iStrength * upload1_seekBar.getWidth() / upload1_seekBar.getMax() + 20;

			seek1_text.setLayoutParams(paramsStrength);

			Message message = new Message();
			Bundle bundle = new Bundle();

			float pro = upload1_seekBar.getProgress();
			float num = upload1_seekBar.getMax();
			// Example: progress 50 of max 100 gives 15.0, shown as "15.0min".
			float result = (pro / num) * 30;
			bundle.putFloat("key", result);
			message.setData(bundle);
			message.what = 0;
			handler1.sendMessage(message);
		}
	};

	/**
	 * A separate handler so the minute value goes to seek1_text and not to seek_text.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			seek1_text.setText(msg.getData().getFloat("key") + "min");
		}
	};

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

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
