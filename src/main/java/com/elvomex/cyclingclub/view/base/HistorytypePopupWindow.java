/*
 * A full-screen, transparent popup offering history chart types as buttons. Three buttons forward
 * their clicks to the caller's listener, and a touch anywhere else dismisses the popup.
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

import com.elvomex.cyclingclub.R;

public class HistorytypePopupWindow extends PopupWindow {
	private View mMenuView;

	/**
	 * Only kcal_btn, range_btn and cadence_btn are looked up and wired below. speed_btn, rate_btn
	 * and highest_btn stay null.
	 */
	private Button kcal_btn, range_btn, cadence_btn, speed_btn, rate_btn,
			highest_btn;

	public HistorytypePopupWindow(Activity context, OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_history_layout, null); 
		kcal_btn = (Button) mMenuView.findViewById(R.id.kcal_btn);
		range_btn = (Button) mMenuView.findViewById(R.id.range_btn);
		cadence_btn = (Button) mMenuView.findViewById(R.id.cadence_btn);

		kcal_btn.setOnClickListener(itemsOnClick);
		range_btn.setOnClickListener(itemsOnClick);
		cadence_btn.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// Alpha 0 makes the background fully transparent, but a background drawable is still set
		// on the window.
		ColorDrawable dw = new ColorDrawable(0x00ffffff);
		this.setBackgroundDrawable(dw);
		// Touches the buttons handle never reach this listener. Any other touch on the root closes
		// the popup at once, even before release.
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
