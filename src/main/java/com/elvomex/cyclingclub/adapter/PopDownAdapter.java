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
 * Drop-down list of DownPopupWindow. Each row shows the "name" entry of one map. The adapter is
 * empty until setmList is called.
 */
public class PopDownAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> mList;
	private Context mContext;

	public PopDownAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Replaces the reference only; the caller sends notifyDataSetChanged.
	 */
	public void setmList(ArrayList<HashMap<String, String>> list) {
		this.mList = list;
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
			view = LayoutInflater.from(mContext).inflate(R.layout.item_drop_down_list, null);
			vh = new ViewHolder();
			vh.choice_text = (TextView) view.findViewById(R.id.choice_text);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		vh.choice_text.setText(mList.get(position).get("name"));
		return view;
	}

	class ViewHolder {
		TextView choice_text;
	}
}
