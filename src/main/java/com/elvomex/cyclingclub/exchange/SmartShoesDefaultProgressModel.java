/*
 * Progress dialog for requests. show builds the dialog on first use and displays it, and dismiss
 * tears it down, so the next show builds a new one.
 */
package com.elvomex.cyclingclub.exchange;

import android.app.Dialog;
import android.content.Context;

import com.exchange.android.engine.IProgressModel;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.view.base.CommonView;

public class SmartShoesDefaultProgressModel implements IProgressModel {
	
	private Dialog mProgressDialog;
	private boolean isShow = false;

	@Override
	public void dismiss() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			isShow = false;
		}
		
		// Clearing the reference lets the next show create a dialog with that call's message.
		mProgressDialog = null;
	}
	
	
	public boolean isShow() {
		return isShow;
	}


	@Override
	public void setProgress(int progress) {
		
	}

	@Override
	public void show(Context context, String msg) {
		// An existing dialog is reused as is, so a different msg on a later call is ignored until
		// dismiss.
		if (mProgressDialog == null) {
				if (msg == null) {
					msg = "正在同步,请稍等...";
					mProgressDialog = CommonView.createProgressDialog(context, msg);
				} else {
					mProgressDialog = CommonView.createProgressDialog(context, msg);
				}
			  mProgressDialog.getWindow().setWindowAnimations(R.style.public_progress_pop);
		}
		// The isShowing check stops repeated show calls from showing the dialog again.
		if ((mProgressDialog != null) && (!mProgressDialog.isShowing())) {
			  mProgressDialog.show();
			  isShow= true;		
		}
		
	}

}
