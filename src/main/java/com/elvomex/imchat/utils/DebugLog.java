package com.elvomex.imchat.utils;

import android.util.Log;

public class DebugLog {

	public static void out(String msg) {
		Log.d("DebugLog", msg);
	}
}
