package com.elvomex.cyclingclub.fit;

import android.content.Context;

import com.elvomex.cyclingclub.adapter.GridAdapter;

import java.util.ArrayList;

/**
 * Grid of the photos picked for a post or a shop (file paths), followed by a "+" cell while fewer
 * than nine are picked: a GridAdapter in writing mode on the caller's own list,
 * which the caller changes before notifyDataSetChanged.
 */
public class MainGVAdapter extends GridAdapter {

	public MainGVAdapter(Context context, ArrayList<String> imagePathList) {
		super(context, "1");
		setmList(imagePathList);
	}
}
