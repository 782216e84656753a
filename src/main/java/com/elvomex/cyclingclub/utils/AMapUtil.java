package com.elvomex.cyclingclub.utils;

import android.content.Context;
import android.location.LocationManager;

public class AMapUtil {

	/** Whether the GPS location provider is switched on. */
	public static boolean isGPSOpen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
