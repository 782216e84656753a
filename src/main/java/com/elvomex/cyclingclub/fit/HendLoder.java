/*
 * Wraps an xUtils BitmapUtils set up for avatars: the same drawable shows while loading and after
 * a failed load, and bitmaps decode as RGB_565, which uses two bytes per pixel and no alpha.
 * display passes straight through.
 */
package com.elvomex.cyclingclub.fit;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.elvomex.cyclingclub.R;

public class HendLoder {
	private android.content.Context mContext;

	public BitmapUtils bitmapUtils;
	
	public HendLoder(Context ctx) {
		mContext = ctx;
		bitmapUtils = new BitmapUtils(mContext);
		// 设置加载图片过程中的显示的图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.mine_avata);

		bitmapUtils.configDefaultLoadFailedImage(R.drawable.mine_avata);
		// 设置图片的显示格式
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	public void display(ImageView container, String url) {
		bitmapUtils.display(container, url);
	}
}
