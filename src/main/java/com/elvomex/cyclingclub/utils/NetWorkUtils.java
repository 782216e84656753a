/*
 * Answers connectivity questions from the system ConnectivityManager's active network. A null
 * active network, meaning there is none, counts as not connected.
 */
package com.elvomex.cyclingclub.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetWorkUtils {

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getManager(context).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWiFiActive(Context context) {
		NetworkInfo info = getManager(context).getActiveNetworkInfo();
		// Wi-Fi also needs a connected state, so a Wi-Fi network that is still connecting returns
		// false, and so does mobile data.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static ConnectivityManager getManager(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
