package com.teltetra.view.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; pages can still be set in code.
 */
public class CustomViewPager extends ViewPager {

	private boolean isSlide = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public void setIsSlide(boolean isSlide) {
		this.isSlide = isSlide;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isSlide && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isSlide && super.onTouchEvent(ev);
	}
}
