/*
 * Shows a full-screen, dimmed prompt with the message passed in as Name and two buttons. The
 * download button runs the caller's listener, which must dismiss the window itself if it should
 * close. Cancel, or any touch on the background that the buttons do not consume, dismisses the
 * window.
 */
package com.elvomex.cyclingclub.view.base;

import android.app.Activity;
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

/**
 * 版本更新提示框
 * 
 */
public class UpdatePopupWindow extends PopupWindow {

	private View mMenuView;// 通过布局文件填充而来的视图
	private Button download_btn, cancle_btn;
	private TextView tips_text;

	@SuppressWarnings("deprecation")
	public UpdatePopupWindow(Activity context, OnClickListener itemsOnClick,
			String Name) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.update_pop_layout, null);

		download_btn = (Button) mMenuView.findViewById(R.id.download_btn);
		cancle_btn = (Button) mMenuView.findViewById(R.id.cancle_btn);
		tips_text = (TextView) mMenuView.findViewById(R.id.tips_text);
		// The text is shown exactly as given. A null Name leaves the TextView empty.
		tips_text.setText(Name);

		download_btn.setOnClickListener(itemsOnClick);
		cancle_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 触摸任意位置都销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			// Dismissal happens on the first event, usually ACTION_DOWN, and returning true
			// consumes it.
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();

				return true;
			}
		});

	}

	public void setViewGone(int count) {
		switch (count) {
		default:
			break;
		}
	}

}
