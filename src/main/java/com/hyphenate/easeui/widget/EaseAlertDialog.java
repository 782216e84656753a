package com.hyphenate.easeui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A message with an OK button that closes it. */
public class EaseAlertDialog extends AlertDialog {

	public EaseAlertDialog(Context context, int msgId) {
		super(context);
		setMessage(context.getString(msgId));
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok),
				(DialogInterface.OnClickListener) null);
	}
}
