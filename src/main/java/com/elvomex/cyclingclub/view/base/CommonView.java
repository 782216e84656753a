/*
 * Static helper that builds, but does not show, a dialog using the dialog style, with the given
 * text in common_progress_layout.
 */
package com.elvomex.cyclingclub.view.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;

public class CommonView {

	/**
	 * 创建进度对话框
	 */
	public static Dialog createProgressDialog(Context context, String mag) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.common_progress_layout, null);
		TextView tv = (TextView) v.findViewById(R.id.login_data_tv);
		tv.setText(mag);

		Dialog loadingDialog = new Dialog(context, R.style.dialog);// 创建自定义样式dialog
		loadingDialog.setContentView(v);
		// The dialog can be cancelled with the back key. The caller still has to call show() and
		// later dismiss it.
		loadingDialog.setCancelable(true);
		return loadingDialog;
	}

}
