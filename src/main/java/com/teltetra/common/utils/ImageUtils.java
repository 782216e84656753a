/*
 * Delegates thumbnail creation, with the same path and size, to the app's own ImageUtils.
 */
package com.teltetra.common.utils;

import android.graphics.Bitmap;

public class ImageUtils {

	public static Bitmap getImageThumbnail(String path, int width, int height) {
		return com.elvomex.cyclingclub.utils.ImageUtils.getImageThumbnail(path, width, height);
	}
}
