package com.teltetra.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of ImageBrowseView. In loop mode the first and last pictures appear twice; addBitmapList
 * shows a loaded picture on every page whose image carries the same tag.
 */
public class ImageBrowsePagerAdapter extends PagerAdapter {

	private List<View> pages;
	private boolean loopSlide;

	@SuppressWarnings("unchecked")
	public ImageBrowsePagerAdapter(List pages) {
		this.pages = pages;
	}

	public boolean isLoopSlide() {
		return loopSlide;
	}

	public void setLoopSlide(boolean loopSlide) {
		this.loopSlide = loopSlide;
	}

	public void addBitmapList(String tag, Bitmap bitmap) {
		for (View page : pages) {
			View view = page.findViewWithTag(tag);
			if (view instanceof ImageView) {
				((ImageView) view).setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** Pages no longer in the list (after ImageBrowseView rebuilds it) are dropped from the pager. */
	@Override
	public int getItemPosition(Object object) {
		int index = pages.indexOf(object);
		return index >= 0 ? index : POSITION_NONE;
	}
}
