/*
 * Reads the screen size in pixels and the density from the activity's display metrics.
 */
package com.elvomex.cyclingclub.utils;

import android.app.Activity;

/**
 * 屏幕尺寸（像素）和密度
 */
public class GetSreen {

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenWidthD(Activity activity) {
		// Returns the same value as getScreenWidth.
		return getScreenWidth(activity);
	}

	public static int getScreenHeight(Activity activity) {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	/** Pixels per dp, e.g. 3.0 on a 480 dpi screen. */
	public static float getDensity(Activity activity) {
		return activity.getResources().getDisplayMetrics().density;
	}
}
