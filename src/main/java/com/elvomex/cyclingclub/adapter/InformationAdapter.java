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

/**
 * Height or weight list of informationnPopupWindow. Each row shows the "name" entry of one map,
 * e.g. "170cm" or "65kg".
 */
public class InformationAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> mList;
	private Context mContext;

	public InformationAdapter(Context mContext, ArrayList<HashMap<String, String>> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Replaces the reference only; the caller sends notifyDataSetChanged.
	 */
	public void setmList(ArrayList<HashMap<String, String>> mList) {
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
			view = LayoutInflater.from(mContext).inflate(R.layout.item_information_list, null);
			vh = new ViewHolder();
			vh.information_text = (TextView) view.findViewById(R.id.information_text);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		vh.information_text.setText(mList.get(position).get("name"));
		return view;
	}

	class ViewHolder {
		TextView information_text;
	}
}
