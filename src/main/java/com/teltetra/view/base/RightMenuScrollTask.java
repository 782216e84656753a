/*
 * Slides the content layout's right margin toward minus the right menu's width or toward 0, one
 * signed step every 15 ms off the UI thread. Each step is pushed to the UI thread, and the layout
 * is notified. When the run ends, the task records whether the right menu is visible, clears the
 * scrolling flag and applies the clamped final margin.
 */
package com.teltetra.view.base;

import android.os.AsyncTask;

/**
 * 异步调整内容布局右边距的滑动任务
 * 
 */
final class RightMenuScrollTask extends AsyncTask {

	private BidirSlidingLayout layout;

	RightMenuScrollTask(BidirSlidingLayout layout) {
		this.layout = layout;
	}

	/**
	 * 滑动效果实现
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		int rightMargin = layout.contentLayoutParams.rightMargin;
		for (;;) {
			// Starting at -200 with step 25, values -175 to 0 are published. The next value, 25,
			// exceeds 0 and is clamped to 0.
			rightMargin = rightMargin + ((Integer[]) params)[0].intValue();
			if (rightMargin < -layout.rightMenuLayoutParams.width) {
				rightMargin = -layout.rightMenuLayoutParams.width;
				break;
			} else if (rightMargin > 0) {
				rightMargin = 0;
				break;
			} else {
				publishProgress(new Integer[] { rightMargin });
				layout.sleep(15L);
			}
		}
		// A positive step ends near margin 0 and counts as the right menu hidden.
		if (((Integer[]) params)[0].intValue() > 0) {
			layout.isRightMenuVisible = false;
		} else {
			layout.isRightMenuVisible = true;
		}
		layout.setScrolling(false);
		return rightMargin;
	}

	/**
	 * 滑动结束后的状态
	 */
	@Override
	protected final void onPostExecute(Object result) {
		// The clamped end value was not published, so it is set here.
		layout.contentLayoutParams.rightMargin = ((Integer) result).intValue();
		layout.contentLayout.setLayoutParams(layout.contentLayoutParams);
	}

	/**
	 * 滑动过程中的状态
	 */
	@Override
	protected final void onProgressUpdate(Object... values) {
		layout.contentLayoutParams.rightMargin = ((Integer[]) values)[0].intValue();
		layout.contentLayout.setLayoutParams(layout.contentLayoutParams);
		layout.onContentMarginChanged();
	}
}
