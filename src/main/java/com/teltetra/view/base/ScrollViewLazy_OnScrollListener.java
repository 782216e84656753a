package com.teltetra.view.base;

/**
 * Told by ScrollViewLazy, shortly after a touch ends, where the scroll stopped.
 */
public interface ScrollViewLazy_OnScrollListener {

	void onBottom();

	void onTop();

	void onScroll();
}
