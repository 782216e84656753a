package com.elvomex.cyclingclub.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elvomex.cyclingclub.view.utils.DataView;

import java.util.ArrayList;

/**
 * Day pages of HomePage, one DataView per day. A page's view is built by DataView.initView the
 * first time the pager shows it and kept by the DataView afterwards.
 */
public class TeachViewPageAadpter extends PagerAdapter {

	private ArrayList<DataView> mList;

	public TeachViewPageAadpter(ArrayList<DataView> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mList.get(position).initView();
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
