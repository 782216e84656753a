package com.pelrora.cyclingclub.myhome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Day pages of MyHomeActivity: one FramgerList per date of the list (yyyyMMdd, first stored day to
 * today), held by the fragment's child FragmentManager. notifyDataSetChanged rebuilds every page,
 * so after a download or a new day each page shows its date's stored data again.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<String> dataList;
	private MyHomeActivity homeActivity;

	public ViewPagerAdapter(MyHomeActivity fragment) {
		super(fragment.getChildFragmentManager());
	}

	/**
	 * Keeps the caller's list; the caller sends notifyDataSetChanged.
	 */
	public void setDataList(ArrayList<String> dataList) {
		this.dataList = dataList;
	}

	/**
	 * The fragment each page's arrows move (MyHomeActivity.setDate).
	 */
	public void setmViewPager(MyHomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Fragment getItem(int position) {
		return FramgerList.newInstance(dataList.get(position), homeActivity);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
