/*
 * Passes a tap on a page image to the view's page click listener as an image index, removing the
 * leading extra page when the pager loops.
 */
package com.teltetra.view.base;

import android.view.View;

final class ImageBrowseClickListener implements View.OnClickListener {

	private ImageBrowseView view;

	ImageBrowseClickListener(ImageBrowseView view) {
		this.view = view;
	}

	public final void onClick(View v) {
		if (!this.view.pagerAdapter.isLoopSlide()) {
			view.pagerClickListener.onClick(view.viewPager.getCurrentItem());
		} else {
			// In loop mode pager item 1 holds image 0, so both item 0 and item 1 report index 0.
			int realPosition = view.viewPager.getCurrentItem() - 1;
			if (realPosition <= 0) {
				realPosition = 0;
			}
			view.pagerClickListener.onClick(realPosition);
		}
	}
}
