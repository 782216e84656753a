/*
 * List adapter that shows one text row per Faq, namely its FAQ_TITLE. The list can be replaced
 * with setmList, and a null list yields no rows. Row views are recycled through a ViewHolder kept
 * as the tag.
 */
package com.elvomex.cyclingclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;
import com.elvomex.cylingclub.model.Faq;

import java.util.ArrayList;

/**
 * FAQ list: one row per question, showing its title.
 */
public class FaqAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Faq> mList;

	public FaqAdapter(Context mContext, ArrayList<Faq> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, which keeps getView and getItem from ever indexing it.
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Replaces the reference only; the caller sends notifyDataSetChanged.
	 */
	public void setmList(ArrayList<Faq> mList) {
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_faq_list, null);
			vh = new ViewHolder();
			vh.faq_title_text = (TextView) view.findViewById(R.id.faq_title_text);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		// This reads whatever list is current, so after setmList the rows show the new list once
		// the adapter has been notified.
		vh.faq_title_text.setText(mList.get(position).getFAQ_TITLE());
		return view;
	}

	class ViewHolder {
		TextView faq_title_text;
	}
}
