/*
 * Slides a host view up, then shows a full-screen popup built from a supplied view, and slides the
 * host view back down when the popup closes. showSearchLayout starts the upward animation and
 * creates the PopupWindow only in its end callback, so menuPop stays null until the first
 * animation finishes; dismiss and isShowing both guard for that. A click anywhere on the popup
 * view and the back key both lead to dismiss. The PopupWindow's dismiss callback then notifies the
 * optional listener and reverses the slide.
 */
package com.elvomex.imchat.widget;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.elvomex.cyclingclub.R;

public class SearchBar {

	View v;
	private View menuPopView;
	PopupWindow menuPop;
	int translateHeight;
	OnDismissListener dismissListener;

	/**
	 * length is the slide distance in pixels; for 120 the host view moves from its place to 120
	 * pixels higher.
	 */
	public SearchBar(Activity act, View v, View popView, int length) {
		menuPopView = popView;
		translateHeight = length;
		this.v = v;
		menuPopView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		menuPopView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK)) {
					dismiss();
				}
				// Returning false leaves the back key unconsumed, so other handlers still see it
				// after dismiss runs.
				return false;
			}
		});
	}

	public View getPopupView() {
		return menuPopView;
	}

	public void showSearchLayout() {
		TranslateAnimation animation = new TranslateAnimation(0,
				0, 0, 0-translateHeight);
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A new popup is created on every call and replaces any earlier reference held in
				// menuPop.
				menuPop = new PopupWindow(menuPopView,
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				// 显示位置
				menuPop.showAtLocation(v, Gravity.TOP | Gravity.LEFT,
						0, 0);
				// 获得焦点
				menuPop.setFocusable(true);
				menuPop.setOutsideTouchable(true);
				menuPop.getContentView().findViewById(R.id.search_popWindow)
						.setFocusable(true);
				menuPop.getContentView()
						.findViewById(R.id.search_popWindow)
						.setFocusableInTouchMode(true);
				// 设置背景，响应返回键
				menuPop.setBackgroundDrawable(new BitmapDrawable(BitmapFactory
						.decodeResource(menuPopView.getContext()
								.getResources(), android.R.color.transparent)));
				menuPop.update();

				menuPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						if (dismissListener != null) {
							dismissListener.onDismiss();
						}
						Log.d("SearchBar", "searchBar#dismiss()");
						// This animation has no fill-after and ends at offset 0, so the host view
						// finishes at its original position.
						TranslateAnimation animation = new TranslateAnimation(
								0, 0, 0-translateHeight, 0);
						animation.setDuration(500);
						v.startAnimation(animation);
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		// Fill-after keeps the host view raised once the 500 ms slide ends, until the dismiss
		// animation moves it back.
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}

	public void dismiss() {
		if (menuPop != null && menuPop.isShowing())
			menuPop.dismiss();
	}

	public boolean isShowing() {
		return menuPop != null ? menuPop.isShowing() : false;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	public interface OnDismissListener {
		void onDismiss();
	}

}
