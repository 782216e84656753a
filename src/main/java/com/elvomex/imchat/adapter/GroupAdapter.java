package com.elvomex.imchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elvomex.cyclingclub.R;
import com.elvomex.imchat.model.Group;

import java.util.List;

/**
 * My chat groups: picture and name of each. getItem(position) is the Group. The resource argument
 * is passed on to ArrayAdapter but not used, since every row is this adapter's own layout.
 */
public class GroupAdapter extends ArrayAdapter<Group> {
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	public GroupAdapter(Context context, int res, List<Group> groups) {
		super(context, res, groups);
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_group, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.group_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.group_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Group group = getItem(position);
		holder.name.setText(group.getGroupName());
		// A recycled row drops the previous group's picture; a group without one stays blank.
		holder.avatar.setImageDrawable(null);
		bitmapUtils.display(holder.avatar, group.getGroupImgPath());
		return convertView;
	}

	class ViewHolder {
		ImageView avatar;
		TextView name;
	}
}
