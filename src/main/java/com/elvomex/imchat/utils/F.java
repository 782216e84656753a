/*
 * Debug logging helper: `out` logs at error level under the fixed tag, or under `ClassName#method`
 * of the caller when `CLASS_METHOD` is set, and `DEUBG` switches all of it off.
 */
package com.elvomex.imchat.utils;

import android.util.Log;

/**
 * Log输出工具类 log输出可配置是否需要所在 类名,方法名,
 * 
 */
public class F {

	public static boolean DEUBG = true; // log开关
	public static boolean CLASS_METHOD = false;
	public static final String TAG_DEBUG = "applog";




	public static void LogD(String msg) {
		// The message doubles as the tag and appears twice in the text.
		Log.d(msg, msg + "===" + msg);
	}
	public static void out(Object msg) {

		if (DEUBG) {
			if (CLASS_METHOD && DEUBG && msg != null) { // 带类名和方法名的
				// Index 3 of the stack trace is taken as the caller of `out`.
				Log.e(getClassName(Thread.currentThread().getStackTrace()[3].getClassName()) + "#"
						+ Thread.currentThread().getStackTrace()[3].getMethodName(), msg.toString());

			} else {
				if (DEUBG && msg != null) {
					Log.e(TAG_DEBUG, msg.toString());

				} else if (DEUBG) {
					try {
						// A null message is logged as the text "null".
						Log.e(TAG_DEBUG, msg + "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Returns the part after the last dot, so `"com.a.B"` gives `"B"`. Without a dot,
	 * `lastIndexOf` gives -1 and the whole name is kept. Names of two characters or fewer give an
	 * empty string.
	 */
	public static String getClassName(String className) {
		int firstIndex = className.lastIndexOf(".");
		StringBuffer sb = new StringBuffer(className);
		String result;
		if (className.length() > 2) {
			result = sb.substring(firstIndex + 1);
		} else {
			result = "";
		}
		return result;
	}



}
