/*
 * Feeds a small drop-down list in which each row shows the "name" value of one map. The list stays
 * null, giving zero rows, until setmList supplies one. Each getView inflates a new row instead of
 * reusing cView.
 */
package com.elvomex.cyclingclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PopSmallDownAdapter extends BaseAdapter{

	private ArrayList<HashMap<String, String>>mList;
	private Context mContext;
	
	
	public PopSmallDownAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}
	@Override
	public int getCount() {
		return mList==null?0:mList.size();
	}

	public ArrayList<HashMap<String, String>> getmList() {
		return mList;
	}
	/**
	 * Only the reference is stored, so the caller must call notifyDataSetChanged itself.
	 */
	public void setmList(ArrayList<HashMap<String, String>> list) {
		this.mList = list ;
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
	public View getView(int position, View cView, ViewGroup parent) {
		cView = LayoutInflater.from(mContext).inflate(R.layout.item_small_drop_down_list, null);
		TextView choiceBtn = (TextView) cView.findViewById(R.id.choice_btn);
		TextView choice_text = (TextView) cView.findViewById(R.id.choice_text);
		// A map with no "name" key gives null, which the TextView shows as empty text.
		choice_text.setText(mList.get(position).get("name"));
		return cView;
	}
}
