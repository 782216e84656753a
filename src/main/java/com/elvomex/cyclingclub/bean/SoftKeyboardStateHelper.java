package com.elvomex.cyclingclub.bean;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the layout of a root view and tells listeners when the soft keyboard opens or closes.
 * The keyboard counts as open while it hides more than a quarter of the root view's window.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface SoftKeyboardStateListener {
		void onSoftKeyboardOpened(int keyboardHeightInPx);

		void onSoftKeyboardClosed();
	}

	private final View activityRootView;
	private final List<SoftKeyboardStateListener> listeners = new ArrayList<SoftKeyboardStateListener>();
	private boolean isSoftKeyboardOpened;

	public SoftKeyboardStateHelper(View activityRootView) {
		this.activityRootView = activityRootView;
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		activityRootView.getWindowVisibleDisplayFrame(r);
		int windowHeight = activityRootView.getRootView().getHeight();
		int hidden = windowHeight - (r.bottom - r.top);
		boolean open = windowHeight > 0 && hidden > windowHeight / 4;
		if (open && !isSoftKeyboardOpened) {
			isSoftKeyboardOpened = true;
			for (SoftKeyboardStateListener l : new ArrayList<SoftKeyboardStateListener>(listeners)) {
				l.onSoftKeyboardOpened(hidden);
			}
		} else if (!open && isSoftKeyboardOpened) {
			isSoftKeyboardOpened = false;
			for (SoftKeyboardStateListener l : new ArrayList<SoftKeyboardStateListener>(listeners)) {
				l.onSoftKeyboardClosed();
			}
		}
	}

	public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		listeners.add(listener);
	}
}
