package com.ixrofen.apppickimagev3.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and density, read by initScreen for the photo picker's grid.
 */
public class ScreenUtils {

	public static int screenW;
	public static int screenH;
	public static float density;

	public static void initScreen(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;
		density = dm.density;
	}
}
