/*
 * A HorizontalScrollView that reports each scroll change to one optional listener, passing itself
 * along with the new and old offsets. This lets callers, for example, keep other views in step
 * with the scroll. Every constructor also turns drawing on and sets a transparent background.
 */
package com.elvomex.cyclingclub.view.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {

	private onScrollViewChangeListener mOnScrollViewChangeListener;

	public MyHorizontalScrollView(Context context) {
		super(context);
		// Clears the will-not-draw flag so this view's own onDraw runs.
		this.setWillNotDraw(false);
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.setWillNotDraw(false);
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setWillNotDraw(false);
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The parent update runs first, then the listener is told. With no listener set, the
		// scroll is only handled by the base class.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollViewChangeListener != null) {
			mOnScrollViewChangeListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	public onScrollViewChangeListener getmOnScrollViewChangeListener() {
		return mOnScrollViewChangeListener;
	}

	/**
	 * Holds one listener only. Setting a new one replaces the old, and passing null stops the
	 * reports.
	 */
	public void setOnScrollViewChangeListener(
			onScrollViewChangeListener mOnScrollViewChangeListener) {
		this.mOnScrollViewChangeListener = mOnScrollViewChangeListener;
	}

	/**
	 * l and t are the new horizontal and vertical scroll offsets, and oldl and oldt are the
	 * previous ones.
	 */
	public interface onScrollViewChangeListener {
		public void onScrollChanged(MyHorizontalScrollView view, int l, int t,
				int oldl, int oldt);
	}

}
