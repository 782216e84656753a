/*
 * Fills a ListView from a list of string maps, one row per map, writing only each map's "dd" value
 * into time1_text. getView inflates a new row on every call instead of recycling convertView.
 */
package com.elvomex.cyclingclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MainAddressAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<HashMap<String, String>> mList;

	@Override
	public int getCount() {
		// A null list gives zero rows; getItem and getView index mList without checking.
		return mList == null ? 0 : mList.size();
	}

	public MainAddressAdapter(Context mContext,
			ArrayList<HashMap<String, String>> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Ignoring convertView means each call inflates and finds all views again.
		View itemView=LayoutInflater.from(mContext).inflate(R.layout.item_main_layout, null);
		RelativeLayout adress_rl=(RelativeLayout) itemView.findViewById(R.id.adress_rl);
		TextView address_text=(TextView) itemView.findViewById(R.id.address_text);
		TextView time_text=(TextView) itemView.findViewById(R.id.time_text);
		RelativeLayout sport_rl=(RelativeLayout) itemView.findViewById(R.id.sport_rl);
		TextView movement_range_num_text=(TextView) itemView.findViewById(R.id.movement_range_num_text);
		TextView movement_time_num_text=(TextView) itemView.findViewById(R.id.movement_time_num_text);
		TextView movement_kcal_num_text=(TextView) itemView.findViewById(R.id.movement_kcal_num_text);
		TextView address1_text=(TextView) itemView.findViewById(R.id.address1_text);
		TextView time1_text=(TextView) itemView.findViewById(R.id.time1_text);
		// Only "dd" is read from the row's map; the other looked-up views stay at their layout
		// defaults.
		time1_text.setText(mList.get(position).get("dd"));
		return itemView;
	}

}
