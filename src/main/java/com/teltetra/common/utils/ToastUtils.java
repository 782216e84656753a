/*
 * Keeps the last toast in a static field so each call can cancel it first.
 */
package com.teltetra.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具：同一时间只显示一个短提示，新提示替换旧的
 */
public class ToastUtils {

	private static Toast toast;

	public static void showTextToast(Context context, String msg) {
		if (toast != null) {
			toast.cancel();
		}
		// The application context keeps the static field from holding an activity.
		toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.show();
	}
}
