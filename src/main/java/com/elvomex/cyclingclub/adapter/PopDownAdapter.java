package com.elvomex.cyclingclub.adapter;

import android.content.Context;

/**
 * Drop-down list of DownPopupWindow: the rows of PopSmallDownAdapter, the "name" entry of each map.
 */
public class PopDownAdapter extends PopSmallDownAdapter {

	public PopDownAdapter(Context mContext) {
		super(mContext);
	}
}
