/*
 * Activity whose window may appear over the lock screen and asks to dismiss the keyguard when
 * created; each later intent delivered to the running instance calls F.out and also adds
 * FLAG_ALLOW_LOCK_WHILE_SCREEN_ON.
 */
package com.elvomex.cyclingclub.activity.active;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.elvomex.imchat.utils.F;

public class LockScreenActivity extends Activity {

	public LockScreenActivity (){}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | 
				 WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		F.out("code玛1");
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
	}
}
