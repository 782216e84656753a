/*
 * Shows a short text toast through ToastUtils, which replaces any toast still showing.
 */
package com.ixrofen.apppickimagev3.utils;

import android.content.Context;

import com.teltetra.common.utils.ToastUtils;

public class Utility {

	public static void showToast(Context context, String msg) {
		ToastUtils.showTextToast(context, msg);
	}
}
