/*
 * Adapts the shared SCChild list to rows showing the shop name and location, reusing row views
 * through a holder kept in each view's tag.
 */
package com.elvomex.cyclingclub.activity.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;

import java.util.List;

public class MSearchAdapter extends BaseAdapter {
	private Context context;
	private List<SCChild> data;

	public MSearchAdapter(Context context, List<SCChild> data) {
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	/**
	 * Returns a Boolean, not the SCChild: true when the item's type is "0".
	 */
	public Object getItem(int position) {
		return data.get(position).type.equals("0");
	}

	public long getItemId(int position) {
		// The row id is the shopId parsed as a long; a non-numeric shopId throws
		// NumberFormatException.
		return Long.parseLong(data.get(position).shopId);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder viewHoder = null;
		LayoutInflater mInflater = LayoutInflater.from(context);
		// Views are inflated and looked up only for a new row; a reused convertView already
		// carries its holder in its tag.
		if (convertView == null) {
			viewHoder = new ViewHoder();
			convertView = mInflater.inflate(R.layout.m_s_child_item, null);
			viewHoder.hend = (ImageView) convertView.findViewById(R.id.hend);
			viewHoder.name = (TextView) convertView.findViewById(R.id.name);
			viewHoder.address = (TextView) convertView
					.findViewById(R.id.address);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHoder) convertView.getTag();
		}
		SCChild item = data.get(position);
		viewHoder.name.setText(item.shopName);
		viewHoder.address.setText(item.shopLocation);
		return convertView;
	}

}
