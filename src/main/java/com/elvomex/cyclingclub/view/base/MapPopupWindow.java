/*
 * A full-screen popup asking whether to download the map for the named city. The download click
 * goes to the caller's listener, while cancel and any touch on the dimmed area outside the buttons
 * dismiss the popup itself. The window is focusable, animated with PopupAnimation and drawn over a
 * translucent black background.
 */
package com.elvomex.cyclingclub.view.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;

public class MapPopupWindow extends PopupWindow {

	private View mMenuView;

	private Button download_btn, cancle_btn;

	private TextView tips_text;

	public MapPopupWindow(Activity context, OnClickListener itemsOnClick,
			String cityName) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.map_pop_layout, null);
		download_btn = (Button) mMenuView.findViewById(R.id.download_btn);
		cancle_btn = (Button) mMenuView.findViewById(R.id.cancle_btn);
		tips_text = (TextView) mMenuView.findViewById(R.id.tips_text);

		// The city name is placed inside the quoted question. A null cityName shows as the text
		// "null".
		tips_text.setText("是否下载“" + cityName + "”城市地图？");

		// Only the download action is left to the caller, so the caller must dismiss the popup
		// itself if needed. Cancel is handled here.
		download_btn.setOnClickListener(itemsOnClick);
		cancle_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		// ARGB with alpha 0xb0 (about 69 percent) gives a translucent black overlay.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		// Button clicks are consumed by the buttons. Any other touch on the root, including a
		// press on the dialog body, dismisses the popup.
		mMenuView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
	}

	/**
	 * Every position falls through to the default branch, so this call has no effect.
	 */
	public void setViewGone(int position) {
		switch (position) {
		default:
			break;
		}
	}

}
