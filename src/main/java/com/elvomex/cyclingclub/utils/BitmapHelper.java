package com.elvomex.cyclingclub.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * 上传前压缩图片
 */
public class BitmapHelper {

	/**
	 * Saves a JPEG copy of the picture at path, scaled down towards width x height, in the app's
	 * cache folder and returns the copy's path; the picture's own path when it can't be read or
	 * the copy can't be written. The last argument is always false at the callers and changes
	 * nothing.
	 */
	public static String compressBitmap(Context context, String path, int width, int height, boolean unused) {
		File out = new File(context.getCacheDir(), "compress_" + Integer.toHexString(path.hashCode()) + ".jpg");
		Bitmap bitmap = ImageUtils.getImageThumbnail(path, width, height);
		String copy = bitmap == null ? null : ImageUtils.saveFile(bitmap, out.getPath());
		return copy == null ? path : copy;
	}
}
