package com.teltetra.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Fills the pages of ImageBrowseView: type "1" is a drawable resource id, "2" an image URL and
 * "3" a file path (URLs are kept in the folder set with setImgPath). Each picture shown is also
 * handed, with its tag (the URL or path, or the resource id as text), to the loading callback.
 */
public class ImageBrowseManageUtil {

	public interface LoadimgCallback {
		void callback(String tag, Bitmap bitmap);
	}

	private Context context;
	private ImageSpecialLoader loader;
	private LoadimgCallback callback;

	public ImageBrowseManageUtil(Context context) {
		this.context = context;
		setImgPath(context.getCacheDir().getPath());
	}

	public void setImgPath(String imgPath) {
		loader = new ImageSpecialLoader(context, imgPath);
	}

	public void setLoadingCallback(LoadimgCallback callback) {
		this.callback = callback;
	}

	public void loadImage(ImageView imageView, String type, int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		imageView.setImageBitmap(bitmap);
		if (callback != null && bitmap != null) {
			callback.callback(String.valueOf(resId), bitmap);
		}
	}

	public void loadImage(ImageView imageView, String type, String url) {
		loader.load(imageView, 0, 0, url, callback);
	}

	/** Drops the decoded pictures held in memory. */
	public void clearSpace() {
		ImageSpecialLoader.clearMemory();
	}
}
