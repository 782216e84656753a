/*
 * Slides the content layout's left margin toward minus the left menu's width or toward 0, one
 * signed step every 15 ms on a background thread. Each step is applied on the UI thread, and the
 * layout is told the margin changed. When the run ends, the task records whether the left menu is
 * visible, clears the layout's scrolling flag and applies the clamped final margin.
 */
package com.teltetra.view.base;

import android.os.AsyncTask;

/**
 * 异步调整内容布局左边距的滑动任务
 * 
 */
final class LeftMenuScrollTask extends AsyncTask {

	private BidirSlidingLayout layout;

	LeftMenuScrollTask(BidirSlidingLayout layout) {
		this.layout = layout;
	}

	/**
	 * 滑动效果实现
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		int leftMargin = layout.contentLayoutParams.leftMargin;
		for (;;) {
			// With a 300-wide menu, margin 0 and step -30, values -30 to -300 are published. The
			// next step, -330, is clamped to -300.
			leftMargin = leftMargin + ((Integer[]) params)[0].intValue();
			if (leftMargin < -layout.leftMenuLayoutParams.width) {
				leftMargin = -layout.leftMenuLayoutParams.width;
				break;
			} else if (leftMargin > 0) {
				leftMargin = 0;
				break;
			} else {
				publishProgress(new Integer[] { leftMargin });
				layout.sleep(15L);
			}
		}
		// A positive step moves the margin toward 0 and is recorded as the menu hidden.
		if (((Integer[]) params)[0].intValue() > 0) {
			layout.isLeftMenuVisible = false;
		} else {
			layout.isLeftMenuVisible = true;
		}
		layout.setScrolling(false);
		return leftMargin;
	}

	/**
	 * 滑动结束后的状态
	 */
	@Override
	protected final void onPostExecute(Object result) {
		// The clamped end value is never published, so it is applied here.
		layout.contentLayoutParams.leftMargin = ((Integer) result).intValue();
		layout.contentLayout.setLayoutParams(layout.contentLayoutParams);
	}

	/**
	 * 滑动过程中的状态
	 */
	@Override
	protected final void onProgressUpdate(Object... values) {
		layout.contentLayoutParams.leftMargin = ((Integer[]) values)[0].intValue();
		layout.contentLayout.setLayoutParams(layout.contentLayoutParams);
		layout.onContentMarginChanged();
	}
}
