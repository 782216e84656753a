/*
 * On message 1 from the touch listener, tells the scroll listener whether the view is at the
 * bottom, at the top or in between.
 */
package com.teltetra.view.base;

import android.os.Handler;
import android.os.Message;

final class ScrollStateHandler extends Handler {

	private ScrollViewLazy scrollView;

	ScrollStateHandler(ScrollViewLazy scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			// Bottom is tested first, so content no taller than the view reports onBottom even at
			// scroll 0.
			if (scrollView.childView.getMeasuredHeight() <= scrollView.getScrollY()
					+ scrollView.getHeight()) {
				if (scrollView.scrollListener != null) {
					scrollView.scrollListener.onBottom();
				}
			} else if (scrollView.getScrollY() == 0) {
				if (scrollView.scrollListener != null) {
					scrollView.scrollListener.onTop();
				}
			} else {
				if (scrollView.scrollListener != null) {
					scrollView.scrollListener.onScroll();
				}
			}
			break;
		default:
			break;
		}
	}
}
