package com.elvomex.cyclingclub.view.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * Vertical SlidingDrawer that can be wrap_content: a plain SlidingDrawer always takes the whole
 * height it is offered. Here the height is the handle plus the content.
 */
public class TempSlidingDrawer extends SlidingDrawer {

	public TempSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		View handle = getHandle();
		View content = getContent();
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		int left = heightMode == MeasureSpec.UNSPECIFIED ? 0
				: MeasureSpec.getSize(heightMeasureSpec) - handle.getMeasuredHeight();
		content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.max(0, left),
				heightMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST));
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				handle.getMeasuredHeight() + content.getMeasuredHeight());
	}
}
