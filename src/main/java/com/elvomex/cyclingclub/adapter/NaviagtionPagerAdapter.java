/*
 * Pager adapter whose pages are the given views themselves: instantiateItem adds the view at that
 * position to the container and returns it as the page key, and destroyItem removes it again.
 */
package com.elvomex.cyclingclub.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over ready-made views, one page per view of the list.
 */
public class NaviagtionPagerAdapter extends PagerAdapter {

	private List<View> mListViews;

	public NaviagtionPagerAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	public void setmListViews(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public int getCount() {
		return mListViews == null ? 0 : mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the view itself, so an identity check is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		// A view can have only one parent, so a view that is still attached elsewhere makes
		// addView throw IllegalStateException.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
