/*
 * Shows ride history in a ListView, one row per map, setting the date text and an icon taken from
 * each map. The maps hold plain Objects, so getView converts "date" with toString and casts "img"
 * to Drawable. Each getView call inflates a fresh row without reusing convertView.
 */
package com.elvomex.cyclingclub.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryRecordRideAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Each map needs a non-null "date" entry and an "img" entry that is a Drawable or null, as
	 * getView reads them.
	 */
	private ArrayList<HashMap<String, Object>> mapList;

	@Override
	public int getCount() {
		// Null list reads as zero rows; getItem and getView do not repeat the check.
		return mapList == null ? 0 : mapList.size();
	}

	public HistoryRecordRideAdapter(Context mContext,
			ArrayList<HashMap<String, Object>> hashMaps) {
		super();
		this.mContext = mContext;
		mapList = hashMaps;
	}

	@Override
	public Object getItem(int position) {

		return mapList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every row is inflated and looked up anew.
		View itemView = LayoutInflater.from(mContext).inflate(
				R.layout.item_record_ride_layout, null);
		RelativeLayout sport_rl = (RelativeLayout) itemView
				.findViewById(R.id.sport_rl);
		TextView date_text = (TextView) itemView.findViewById(R.id.date_text);
		TextView time_text = (TextView) itemView.findViewById(R.id.time_text);
		ImageView sport_icon_img = (ImageView) itemView
				.findViewById(R.id.sport_icon_img);
		TextView movement_range_num_text = (TextView) itemView
				.findViewById(R.id.movement_range_num_text);
		TextView movement_time_num_text = (TextView) itemView
				.findViewById(R.id.movement_time_num_text);
		TextView movement_kcal_num_text = (TextView) itemView
				.findViewById(R.id.movement_kcal_num_text);
		TextView address1_text = (TextView) itemView
				.findViewById(R.id.address1_text);
		TextView time1_text = (TextView) itemView.findViewById(R.id.time1_text);
		HashMap<String, Object> map = mapList.get(position);
		// toString on a missing "date" entry throws NullPointerException, so every map must carry
		// one.
		date_text.setText(map.get("date").toString());
		// A value that is not a Drawable makes this cast throw ClassCastException.
		sport_icon_img.setImageDrawable((Drawable) map.get("img"));
		return itemView;
	}

}
