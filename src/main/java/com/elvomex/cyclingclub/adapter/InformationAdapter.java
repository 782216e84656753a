package com.elvomex.cyclingclub.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Height or weight list of informationnPopupWindow, e.g. "170cm" or "65kg": the same rows as
 * PopDownAdapter, filled from the start.
 */
public class InformationAdapter extends PopDownAdapter {

	public InformationAdapter(Context mContext, ArrayList<HashMap<String, String>> mList) {
		super(mContext);
		setmList(mList);
	}
}
