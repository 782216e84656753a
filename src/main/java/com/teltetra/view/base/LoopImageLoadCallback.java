/*
 * Passes each bitmap the image loader reports, with its tag, to the pager adapter; ImageBrowseView
 * installs this only in loop mode.
 */
package com.teltetra.view.base;

import android.graphics.Bitmap;

import com.teltetra.utils.ImageBrowseManageUtil.LoadimgCallback;

final class LoopImageLoadCallback implements LoadimgCallback {

	private ImageBrowseView view;

	LoopImageLoadCallback(ImageBrowseView view) {
		this.view = view;
	}

	public final void callback(String tag, Bitmap bitmap) {
		this.view.pagerAdapter.addBitmapList(tag, bitmap);
	}
}
