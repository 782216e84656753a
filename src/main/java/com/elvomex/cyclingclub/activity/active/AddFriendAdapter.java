/*
 * List adapter that shows each User as a row with its name and its avatar, which is loaded through
 * a HendLoder built from the adapter's context. getCount treats a null list as empty, while
 * getItem and getView index the list directly, so positions must come from getCount. Row views are
 * recycled through a ViewHolder kept as the view's tag.
 */
package com.elvomex.cyclingclub.activity.active;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.fit.HendLoder;
import com.elvomex.cylingclub.model.User;

import java.util.List;

/**
 * My friends: avatar and name of each.
 */
public class AddFriendAdapter extends BaseAdapter {
	private List<User> mList;
	private Context mContext;
	/**
	 * Package-visible so that SerchAdapter in the same package can load avatars with the same
	 * loader.
	 */
	HendLoder hLoder;

	public AddFriendAdapter(List<User> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
		hLoder = new HendLoder(mContext);
	}

	/**
	 * Replaces the reference only; the caller sends notifyDataSetChanged.
	 */
	public void setFriend(List<User> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view never asks getView for a row of it.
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
		// Only a new row is inflated and searched for its two views; a recycled row gets them back
		// from its tag.
		if (view == null) {
			// With no parent passed, the layout params of the layout's root are not applied to the
			// row.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_add_friend, null);
			vh = new ViewHolder();
			vh.head_img = (ImageView) view.findViewById(R.id.friend_head_img);
			vh.name_text = (TextView) view.findViewById(R.id.friend_name_text);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		User user = mList.get(position);
		vh.name_text.setText(user.getMember_name());
		hLoder.display(vh.head_img, user.getHead_pic());
		return view;
	}

	class ViewHolder {
		ImageView head_img;
		TextView name_text;
	}
}
