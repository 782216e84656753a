/*
 * Binds each attribute map to a recycled item_sport_attr view that shows its icon and label. The
 * adapter keeps a reference to the caller's list, so changes to that list appear after
 * notifyDataSetChanged.
 */
package com.elvomex.cyclingclub.sport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;

import java.util.List;
import java.util.Map;

/**
 * Grid of the attributes a data slot can show. Each map holds "png" (drawable id, Integer) and
 * "name" (label).
 */
public class AttrAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, Object>> mList;

	public AttrAdapter(Context mContext, List<Map<String, Object>> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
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
		// A row is inflated only when no recycled view is passed in. Its two child views are
		// looked up once and kept in the view's tag.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_sport_attr, null);
			vh = new ViewHolder();
			vh.attr_img = (ImageView) view.findViewById(R.id.attr_img);
			vh.attr_name_text = (TextView) view.findViewById(R.id.attr_name_text);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		Map<String, Object> attr = mList.get(position);
		// "png" must hold an Integer drawable id. String.valueOf turns a missing name into the
		// text null.
		vh.attr_img.setImageResource((Integer) attr.get("png"));
		vh.attr_name_text.setText(String.valueOf(attr.get("name")));
		return view;
	}

	class ViewHolder {
		ImageView attr_img;
		TextView attr_name_text;
	}
}
