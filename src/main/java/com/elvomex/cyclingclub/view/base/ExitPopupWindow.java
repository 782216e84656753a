/*
 * A full-screen confirm popup that shows the given tip text with two buttons. Both buttons report
 * to the caller's one click listener. It is built from a TokenService, which serves as the Context
 * for inflating the layout, and it closes only through the caller's handling.
 */
package com.elvomex.cyclingclub.view.base;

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
import com.elvomex.cyclingclub.service.TokenService;

public class ExitPopupWindow extends PopupWindow {

	private View mMenuView;

	private Button exit_btn, login_agin_btn;

	private TextView tips_text;

	public ExitPopupWindow(TokenService tokenService,
			OnClickListener itemsOnClick, String tips) {
		// The TokenService is passed to PopupWindow and used for getSystemService, so it acts as
		// the Context here.
		super(tokenService);
		LayoutInflater inflater = (LayoutInflater) tokenService
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.exit_pop_layout, null); 
		exit_btn = (Button) mMenuView.findViewById(R.id.exit_btn);
		login_agin_btn = (Button) mMenuView.findViewById(R.id.login_agin_btn);
		tips_text = (TextView) mMenuView.findViewById(R.id.tips_text);

		tips_text.setText(tips);
		// Both buttons share one listener, so the caller tells them apart by view id.
		exit_btn.setOnClickListener(itemsOnClick);
		login_agin_btn.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		// Black at alpha 0xb0 (176 of 255, about 69 percent) dims the screen behind the dialog.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw); 

		// Consumes every touch on the root without dismissing, so touching outside the buttons
		// never closes this popup.
		mMenuView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});
	}

	/**
	 * This overload takes a TokenService and has an empty body, so calling it shows nothing. The
	 * inherited showAtLocation(View, int, int, int) is a separate method.
	 */
	public void showAtLocation(TokenService running, int center, int i, int j) {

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
