/*
 * Shows the detail screen for one news item passed in as the "info" extra. onCreate binds the
 * views and sets title, release time and poster name as text. It renders INFO_TEXT as HTML in a
 * WebView and starts ImageSpecialLoader loads for the poster's avatar and the item's picture. The
 * back button finishes only this activity.
 */
package com.elvomex.cyclingclub.friend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetra.utils.ImageSpecialLoader;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cylingclub.model.Info_news;

public class NewsContextActivity extends Activity {
	private TextView register_text;
	private Button nav_back_btn;
	private TextView title_text;
	private TextView date_post_text;
	private TextView nickname_text;
	private ImageView small_head_img;
	private WebView context_text;
	private ImageView pictrue_img;
	private ImageSpecialLoader imageSpecialLoader;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_context_layout);
		register_text = (TextView) findViewById(R.id.register_text);
		register_text.setText("详情");
		nav_back_btn = (Button) findViewById(R.id.nav_back_btn);
		nav_back_btn.setOnClickListener(new mOnClickListener());
		title_text = (TextView) findViewById(R.id.title_text);
		context_text = (WebView) findViewById(R.id.context_text);
		date_post_text = (TextView) findViewById(R.id.date_post_text);
		nickname_text = (TextView) findViewById(R.id.nickname_text);
		pictrue_img = (ImageView) findViewById(R.id.pictrue_img);
		small_head_img = (ImageView) findViewById(R.id.small_head_img);
		Info_news info = (Info_news) getIntent().getExtras().getSerializable(
				"info");
		// Without an info extra the views keep their layout defaults.
		if (info != null) {
			String TITLE = info.getTITLE();
			String CONTENT = info.getINFO_TEXT();
			String TIME = info.getREL_TIME();
			String PATH_PHOTO = info.getRELER();
			String NAME = info.getRELER_NAME();
			String LOGO_URL = info.getLOGO_URL();
			title_text.setText(TITLE);
			WebSettings settings = context_text.getSettings();
			// The background is transparent so the layout background shows behind the HTML.
			context_text.setBackgroundColor(Color.TRANSPARENT);
			settings.setJavaScriptEnabled(true);  	//设置 js可用
	        settings.setJavaScriptCanOpenWindowsAutomatically(true);  
	        settings.setPluginState(WebSettings.PluginState.ON);  
	        settings.setAllowFileAccess(false);
	        settings.setLoadWithOverviewMode(true);
	        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	        settings.setDefaultTextEncodingName("UTF-8");
			// CONTENT is loaded as an HTML string, not as a URL. With a null base URL the page is
			// about:blank, so relative links and images in it have nothing to resolve against.
			context_text.loadDataWithBaseURL(null, CONTENT, "text/html", "UTF-8", null);
			date_post_text.setText(TIME);
			nickname_text.setText(NAME);
			// The loader is built with the same getImgPath(1) argument as the one in NewsActivity.
			imageSpecialLoader = new ImageSpecialLoader(
					NewsContextActivity.this, CyclingClubApplication
							.getImgPath(1));
			// Each image is requested only when its path is present: the avatar at 60 by 60, the
			// picture with no size given.
			if (PATH_PHOTO != null) {
				imageSpecialLoader.loadImage(small_head_img, 60, 60, PATH_PHOTO);
			}
			if (LOGO_URL != null) {
				imageSpecialLoader.loadImage(pictrue_img,
						LOGO_URL);
			}
		}
	}
	/**
	 * Any non-null source gets the same bundled drawable with bounds of 100 by 100 pixels,
	 * whatever the source says; null gives null. The cast requires that resource to be a bitmap.
	 */
	public Drawable getDrawable(String source) {
		if(source != null) {
			BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.forest); 
			drawable.setBounds(0, 0, 100, 100);
			return drawable;
		}
		return null;
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the back button is wired to this listener.
			case R.id.nav_back_btn:
				finish();
				break;
			default:
				break;
			}
		}
	}
}
