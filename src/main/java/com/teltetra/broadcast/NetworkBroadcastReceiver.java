/*
 * onReceive reads the active network from ConnectivityManager, maps it to exactly one action name,
 * and sends a broadcast that carries only that action and no extras.
 */
package com.teltetra.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Registered for android.net.conn.CONNECTIVITY_CHANGE; tells the app what network it now has by
 * broadcasting ACTION_WIFI_NETWORK, ACTION_2G_NETWORK, ACTION_3G_NETWORK, ACTION_4G_NETWORK or
 * ACTION_NO_NETWORK.
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as having no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		String action;
		// A network that exists but is not connected also counts as no network.
		if (info == null || !info.isConnected()) {
			action = "ACTION_NO_NETWORK";
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			action = "ACTION_WIFI_NETWORK";
		} else {
			// Mobile networks are graded by subtype: the listed older types are 2G, LTE and NR are
			// 4G, and every other subtype, unknown ones included, falls to 3G.
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				action = "ACTION_2G_NETWORK";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_NR:
				action = "ACTION_4G_NETWORK";
				break;
			default:
				action = "ACTION_3G_NETWORK";
				break;
			}
		}
		// Implicit broadcast with only the action string; receivers must filter on these exact
		// names.
		context.sendBroadcast(new Intent(action));
	}
}
