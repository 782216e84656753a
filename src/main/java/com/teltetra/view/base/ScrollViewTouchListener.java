/*
 * Records where a touch starts and ends on a ScrollViewLazy and schedules the position check. It
 * also forwards every event to the caller's own touch listener.
 */
package com.teltetra.view.base;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

final class ScrollViewTouchListener implements View.OnTouchListener {

	private ScrollViewLazy scrollView;

	ScrollViewTouchListener(ScrollViewLazy scrollView) {
		this.scrollView = scrollView;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scrollView.downY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			scrollView.upY = event.getRawY();
			scrollView.distance = scrollView.upY - scrollView.downY;
			// A non-null child means getView also created the handler.
			if (scrollView.childView != null && scrollView.scrollListener != null) {
				// 触发检查滚动状态
				Message message = scrollView.handler.obtainMessage(1);
				scrollView.handler.sendMessageDelayed(message, 500);
			}
			break;
		default:
			break;
		}
		if (scrollView.touchListener != null) {
			scrollView.touchListener.onTouch(v, event);
		}
		// Returning false leaves the event to ScrollView's own handling, so scrolling still works.
		return false;
	}
}
