package com.ixrofen.apppickimagev3.ui;

import android.app.Activity;

import com.elvomex.cyclingclub.activity.record.OpenShopActivity;

/** The photo wall opened from OpenShopActivity: the checked paths go back there. */
public class PhotoWallActivity1 extends PhotoWallActivity {
	@Override
	protected Class<? extends Activity> returnTo() {
		return OpenShopActivity.class;
	}
}
