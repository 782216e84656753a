/*
 * Starts PedometerService on every broadcast this receiver gets, without checking the intent's
 * action.
 */
package com.elvomex.cyclingclub.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SystemOpenReceive extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, PedometerService.class);
		context.startService(serviceIntent);
	}

}
