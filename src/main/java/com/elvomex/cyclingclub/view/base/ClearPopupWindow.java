/*
 * Full-screen popup, drawn over a translucent dark backdrop with PopupAnimation, that offers a
 * clear action and a cancel action. Clear goes to the caller's listener. Cancel, or a touch
 * anywhere outside the buttons, only dismisses the popup.
 */
package com.elvomex.cyclingclub.view.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elvomex.cyclingclub.R;

/**
 * 类描述: 删除按钮弹窗
 */

public class ClearPopupWindow extends PopupWindow {
	private View mMenuView;
	private Button clear, cancel_btn;

	public ClearPopupWindow(Activity context,
			View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.image_clear, null);
		clear = (Button) mMenuView.findViewById(R.id.clear);
		cancel_btn = (Button) mMenuView.findViewById(R.id.cancel_btns);
		// The clear click does not dismiss the popup itself, so the caller's listener must call
		// dismiss if the popup should close.
		clear.setOnClickListener(itemsOnClick);
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		// The semi-transparent black background dims the screen behind the buttons, unlike the
		// fully transparent button popups.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// A touch that neither button consumes dismisses the popup.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
	}

	public void setViewGone(int position) {
		switch (position) {
		case 0:

			break;
		case 1:
			break;
		}

	}
}
