/*
 * Keeps the indicator dots in step with the selected page. In loop mode it also jumps silently off
 * the extra end pages onto the real page they copy.
 */
package com.teltetra.view.base;

import android.support.v4.view.ViewPager;

final class ImageBrowsePageListener implements ViewPager.OnPageChangeListener {

	private ImageBrowseView view;

	ImageBrowsePageListener(ImageBrowseView view) {
		this.view = view;
	}

	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	public final void onPageScrollStateChanged(int state) {
	}

	public final void onPageSelected(int position) {
		if (!this.view.pagerAdapter.isLoopSlide()) {
			view.updateIndicator(position);
		} else {
			int selectIndex;
			// With 3 images there are 5 pages. Selecting 0 jumps to 3 and selecting 4 jumps to 1.
			// Real pages 1 to 3 light dots 0 to 2, through the later onPageSelected call that the
			// jump causes.
			if (position == 0) {
				selectIndex = view.pageViews.size() - 2;
			} else if (position == view.pageViews.size() - 1) {
				selectIndex = 1;
			} else {
				selectIndex = position;
			}
			if (position != selectIndex) {
				view.viewPager.setCurrentItem(selectIndex, false);
			} else {
				view.updateIndicator(position - 1);
			}
		}
	}
}
