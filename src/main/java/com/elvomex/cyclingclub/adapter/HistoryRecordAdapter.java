/*
 * Shows history records in a ListView, one row per map in mList, filling only the date text from
 * each map's "date" entry. Every call to getView inflates a new row, so nothing is recycled or
 * held between calls.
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

public class HistoryRecordAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<HashMap<String, String>> mList;

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView index it without that check.
		return mList == null ? 0 : mList.size();
	}

	public HistoryRecordAdapter(Context mContext,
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
		// A new view is inflated per call and convertView is ignored, so each row is built from
		// scratch.
		View itemView=LayoutInflater.from(mContext).inflate(R.layout.item_record_layout, null);
		RelativeLayout sport_rl=(RelativeLayout) itemView.findViewById(R.id.sport_rl);
		TextView date_text=(TextView) itemView.findViewById(R.id.date_text);
		TextView time_text=(TextView) itemView.findViewById(R.id.time_text);
		RelativeLayout sport1_rl=(RelativeLayout) itemView.findViewById(R.id.sport1_rl);
		TextView movement_range_num_text=(TextView) itemView.findViewById(R.id.movement_range_num_text);
		TextView movement_time_num_text=(TextView) itemView.findViewById(R.id.movement_time_num_text);
		TextView movement_kcal_num_text=(TextView) itemView.findViewById(R.id.movement_kcal_num_text);
		TextView address1_text=(TextView) itemView.findViewById(R.id.address1_text);
		TextView time1_text=(TextView) itemView.findViewById(R.id.time1_text);
		// The value under "date" is set as is; other views in the row keep their layout defaults.
		date_text.setText(mList.get(position).get("date"));
		return itemView;
	}

}
