/*
 * Reports whether the keyguard is locked, through the application-wide Context.
 */
package com.elvomex.cyclingclub.utils;

import android.app.KeyguardManager;
import android.content.Context;

import com.elvomex.cyclingclub.CyclingClubApplication;

public class Utils {

	/** Whether the phone's lock screen is showing. */
	public static boolean isLockScreen() {
		// Relies on CyclingClubApplication.getInstance() returning a live application when this is
		// called.
		KeyguardManager km = (KeyguardManager) CyclingClubApplication.getInstance()
				.getSystemService(Context.KEYGUARD_SERVICE);
		return km.isKeyguardLocked();
	}
}
