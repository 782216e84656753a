package com.elvomex.cyclingclub.view.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * SlidingDrawer that can be wrap_content: a plain SlidingDrawer always takes the whole space it
 * is offered. Here the size along the sliding direction is the handle plus the content.
 */
public class TempSlidingDrawer extends SlidingDrawer {

	private final boolean vertical;

	public TempSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// SlidingDrawer reads android:orientation (0 horizontal, 1 vertical; vertical by default).
		vertical = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation",
				ORIENTATION_VERTICAL) != ORIENTATION_HORIZONTAL;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if ((vertical ? heightMode : widthMode) == MeasureSpec.EXACTLY) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		View handle = getHandle();
		View content = getContent();
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width, height;
		if (vertical) {
			int left = heightMode == MeasureSpec.UNSPECIFIED ? 0 : heightSize - handle.getMeasuredHeight();
			content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.max(0, left),
					heightMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST));
			height = handle.getMeasuredHeight() + content.getMeasuredHeight();
			width = Math.max(handle.getMeasuredWidth(), content.getMeasuredWidth());
			if (widthMode == MeasureSpec.EXACTLY) {
				width = widthSize;
			}
		} else {
			int left = widthMode == MeasureSpec.UNSPECIFIED ? 0 : widthSize - handle.getMeasuredWidth();
			content.measure(MeasureSpec.makeMeasureSpec(Math.max(0, left),
					widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
					heightMeasureSpec);
			width = handle.getMeasuredWidth() + content.getMeasuredWidth();
			height = Math.max(handle.getMeasuredHeight(), content.getMeasuredHeight());
			if (heightMode == MeasureSpec.EXACTLY) {
				height = heightSize;
			}
		}
		setMeasuredDimension(width, height);
	}
}
