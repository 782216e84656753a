/*
 * A scroll view that, once getView has wired its first child, records each touch's vertical drag.
 * Half a second after the finger lifts, it reports top, bottom or middle to a listener. getView
 * must run after the child is added, because until then no touch tracking or handler exists. The
 * setOnTouchListener overload here only stores a listener that the internal one forwards every
 * event to.
 */
package com.teltetra.view.base;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可监听滚动到顶部、底部的滚动视图
 * 
 */
public class ScrollViewLazy extends ScrollView {

	View childView;
	float downY;
	float upY;
	/**
	 * upY minus downY in raw screen pixels from the last completed touch; positive when the finger
	 * moved down.
	 */
	float distance;
	Handler handler;
	ScrollViewLazy_OnScrollListener scrollListener;
	ScrollViewLazy_OnTouchListener touchListener;
	private OnTouchListener internalTouchListener = new ScrollViewTouchListener(this);

	public ScrollViewLazy(Context context) {
		super(context);
	}

	public ScrollViewLazy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewLazy(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public float getDistance() {
		return distance;
	}

	/**
	 * 获取子视图
	 */
	public void getView() {
		// The internal listener and handler are created only when a child exists, so a call on an
		// empty view does nothing.
		childView = getChildAt(0);
		if (childView != null) {
			this.setOnTouchListener(internalTouchListener);
			handler = new ScrollStateHandler(this);
		}
	}

	/**
	 * 设置滚动事件
	 * 
	 * @param scrollListener
	 */
	public void setOnScrollListener(ScrollViewLazy_OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * 设置触摸事件
	 * 
	 * @param l
	 */
	public void setOnTouchListener(ScrollViewLazy_OnTouchListener l) {
		this.touchListener = l;
	}

}
