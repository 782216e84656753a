package com.elvomex.cyclingclub.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen on/off, as LoacationService registers it. With the screen off the 30 s wake-up alarm
 * (WakeupReceiver) keeps the step and location services going, and during a run or a ride the
 * lock-screen page is brought up so the system keeps the app in the foreground. With the screen
 * on the alarm is cancelled.
 */
public class MyBroadCast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			WakeupReceiver.setAlarm();
			int moveType = ShareGet.getMoveType();
			if (moveType == 2 || moveType == 3) {
				LoacationService.keepWakeup();
			}
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			WakeupReceiver.cancelAlarm();
		}
	}
}
