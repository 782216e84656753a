package com.teltetra.utils;

import android.util.Log;

/**
 * 日志输出，最后一个参数为 false 时不输出
 */
public class LogUtil {

	public static void e(String tag, String msg, boolean show) {
		if (show) {
			Log.e(tag, msg);
		}
	}

	public static void d(String tag, String msg, boolean show) {
		if (show) {
			Log.d(tag, msg);
		}
	}
}
