package com.elvomex.cyclingclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetra.utils.ImageSpecialLoader;
import com.elvomex.cyclingclub.R;
import com.elvomex.cylingclub.model.User;

import java.util.List;

/**
 * Friends to share my position with: avatar, name and a check box (R.id.item_cb) showing
 * User.isChecked(). The box takes no clicks; the caller toggles it from the list's item click.
 */
public class AllFriendsAdapter extends BaseAdapter {
	private Context mContext;
	private List<User> mList;
	private ImageSpecialLoader imageSpecialLoader;

	public AllFriendsAdapter(Context mContext, List<User> mList, ImageSpecialLoader imageSpecialLoader) {
		this.mContext = mContext;
		this.mList = mList;
		this.imageSpecialLoader = imageSpecialLoader;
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
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_all_friends, null);
			vh = new ViewHolder();
			vh.head_img = (ImageView) view.findViewById(R.id.friend_head_img);
			vh.name_text = (TextView) view.findViewById(R.id.friend_name_text);
			vh.item_cb = (CheckBox) view.findViewById(R.id.item_cb);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		User user = mList.get(position);
		vh.name_text.setText(user.getMember_name());
		vh.item_cb.setChecked(user.isChecked());
		// A recycled row drops the previous friend's picture before the new one is requested.
		vh.head_img.setImageDrawable(null);
		imageSpecialLoader.loadImage(position, vh.head_img, 60, 60, user.getHead_pic());
		return view;
	}

	class ViewHolder {
		ImageView head_img;
		TextView name_text;
		CheckBox item_cb;
	}
}
