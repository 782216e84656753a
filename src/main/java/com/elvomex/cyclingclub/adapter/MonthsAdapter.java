/*
 * List adapter that shows one text row per Month, namely its movementTime. It keeps the caller's
 * list reference, so changes the caller makes to that list appear after notifyDataSetChanged. A
 * null list yields no rows.
 */
package com.elvomex.cyclingclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;
import com.elvomex.cylingclub.model.Month;

import java.util.ArrayList;

/**
 * Months with data on the server, one row per month showing its movementTime (e.g. "2016-05").
 * The list is the caller's own, refilled in place.
 */
public class MonthsAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Month> mList;

	public MonthsAdapter(Context mContext, ArrayList<Month> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem and getView are never called with positions
		// in it.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh;
		// A new row inflates item_month_list and caches its text view in a ViewHolder tag, so
		// recycled rows skip the lookup.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_month_list, null);
			vh = new ViewHolder();
			vh.month_text = (TextView) view.findViewById(R.id.month_text);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		vh.month_text.setText(mList.get(position).getMovementTime());
		return view;
	}

	class ViewHolder {
		TextView month_text;
	}
}
