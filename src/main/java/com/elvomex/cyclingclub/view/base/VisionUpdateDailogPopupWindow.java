/*
 * A full-screen, dimmed popup that shows an update progress bar and a cancel button. The caller
 * drives the progress through getUpdate_progress() and supplies the cancel listener, and nothing
 * in this class dismisses the window, so closing is up to that listener or the caller.
 */
package com.elvomex.cyclingclub.view.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.elvomex.cyclingclub.R;

public class VisionUpdateDailogPopupWindow extends PopupWindow {

	private Button cancel_btn;
	private View view;
	private ProgressBar update_progress;

	public ProgressBar getUpdate_progress() {
		return update_progress;
	}

	/**
	 * This replaces only the field. The bar already inflated into the layout stays on screen, so
	 * progress set on a substituted bar is not displayed.
	 */
	public void setUpdate_progress(ProgressBar update_progress) {
		this.update_progress = update_progress;
	}

	public VisionUpdateDailogPopupWindow(Context context, OnClickListener iteml) {
		super(context);
		view = LayoutInflater.from(context).inflate(
				R.layout.vision_update_dialog_layout, null);
		cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
		update_progress = (ProgressBar) view.findViewById(R.id.update_progress);
		cancel_btn.setOnClickListener(iteml);

		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// With a MATCH_PARENT size the window covers the screen, leaving little area outside it to
		// touch.
		this.setOutsideTouchable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体的View
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		view.setFocusableInTouchMode(true);

	}

}
