package com.elvomex.cyclingclub.view.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.elvomex.cyclingclub.R;

/**
 * Full-width popup shown at the bottom of the screen. Subclasses build the content in
 * generateCustomView, which runs inside this constructor: {@link #context} is already set then,
 * but the subclass's own field initializers have not run yet.
 *
 * @param <T> data handed to generateCustomView
 */
public abstract class BottomPushPopupWindow<T> extends PopupWindow {

	protected Context context;
	/** The activity dimmed by show(Activity); null when shown through showAtLocation only. */
	private Activity dimmed;

	public BottomPushPopupWindow(Context context, T t) {
		super(context);
		this.context = context;
		setContentView(generateCustomView(t));
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.PopupAnimation);
		// A background is what lets a touch outside or the back key close the popup.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	protected abstract View generateCustomView(T t);

	/**
	 * Shows the popup at the bottom of the activity's window and dims the activity behind it.
	 */
	public void show(Activity activity) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.6f;
		activity.getWindow().setAttributes(lp);
		dimmed = activity;
		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (dimmed != null) {
			WindowManager.LayoutParams lp = dimmed.getWindow().getAttributes();
			lp.alpha = 1f;
			dimmed.getWindow().setAttributes(lp);
			dimmed = null;
		}
	}
}
