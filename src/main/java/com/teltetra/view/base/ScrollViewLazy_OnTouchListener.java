package com.teltetra.view.base;

import android.view.MotionEvent;
import android.view.View;

/**
 * Sees every touch event of a ScrollViewLazy; the view scrolls whatever this does.
 */
public interface ScrollViewLazy_OnTouchListener {

	void onTouch(View v, MotionEvent event);
}
