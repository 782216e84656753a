package com.elvomex.cyclingclub.utils;

import android.content.Context;

import com.elvomex.cyclingclub.setting.ShopwownerActivity;

public class AMapUtil {

	/** Whether the GPS location provider is switched on. */
	public static boolean isGPSOpen(Context context) {
		return ShopwownerActivity.isOPen(context);
	}
}
