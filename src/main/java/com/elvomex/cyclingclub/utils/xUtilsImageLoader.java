/*
 * Wraps one xUtils BitmapUtils, built from the given Context, for loading images into ImageViews.
 */
package com.elvomex.cyclingclub.utils;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

/**
 * 用 xUtils 的 BitmapUtils 显示网络或本地图片
 */
public class xUtilsImageLoader {

	private BitmapUtils bitmapUtils;

	public xUtilsImageLoader(Context context) {
		bitmapUtils = new BitmapUtils(context);
	}

	public void display(ImageView imageView, String url) {
		// The URL or local path is passed through unchanged.
		bitmapUtils.display(imageView, url);
	}
}
