/*
 * Full-screen, focusable popup that holds two buttons and gives both of them the same
 * caller-supplied click listener. That listener has to tell them apart by view id. Any touch that
 * reaches the popup's root view closes the popup.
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

public class ButtonPopupWindow1 extends PopupWindow {
	private Button qixing_btn, paobu_btn;
	private View mMenuView;

	public ButtonPopupWindow1(Activity context,
			View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_btn_layout1, null);
		qixing_btn = (Button) mMenuView.findViewById(R.id.qixing_btn);
		paobu_btn = (Button) mMenuView.findViewById(R.id.paobu_btn);
		// Both buttons share itemsOnClick, and a click does not dismiss the popup, so the caller
		// decides whether to close it.
		qixing_btn.setOnClickListener(itemsOnClick);
		paobu_btn.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		// A zero-alpha ColorDrawable gives the popup a background without drawing anything behind
		// the buttons.
		ColorDrawable dw = new ColorDrawable(0x00FFFFFF);
		this.setBackgroundDrawable(dw);

		// Touches the buttons do not consume fall through to the root, which dismisses and returns
		// true so the event goes no further.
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
