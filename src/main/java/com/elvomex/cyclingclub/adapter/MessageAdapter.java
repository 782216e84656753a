/*
 * Shows message titles in a ListView, one row per Mynew, putting getINFO_TITLE into each row's
 * text view. setmList swaps in a new list, which takes effect on the next getCount and getView
 * calls.
 */
package com.elvomex.cyclingclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;
import com.elvomex.cylingclub.model.Mynew;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<Mynew> mList;

	@Override
	public int getCount() {
		// Null list gives zero rows.
		return mList == null ? 0 : mList.size();
	}

	public MessageAdapter(Context mContext, ArrayList<Mynew> mList) {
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
		// A fresh row is inflated per call; convertView is not reused.
		View itemView = LayoutInflater.from(mContext).inflate(
				R.layout.message_adapter_layout, null);
		TextView n_textview = (TextView) itemView.findViewById(R.id.n_textview);
		ImageView n_img = (ImageView) itemView.findViewById(R.id.n_img);

		Mynew mynew = mList.get(position);

		n_textview.setText(mynew.getINFO_TITLE());

		return itemView;
	}

	public ArrayList<Mynew> getmList() {
		return mList;
	}

	/**
	 * Replaces the list reference without copying; changes to the passed list show up in later
	 * rows.
	 */
	public void setmList(ArrayList<Mynew> mList) {
		this.mList = mList;
	}

}
