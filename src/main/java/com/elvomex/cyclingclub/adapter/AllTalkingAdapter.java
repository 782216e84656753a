/*
 * List adapter for AllTalking entries, in which each row holds the author's avatar, name, text and
 * address. Avatars are requested from the shared ImageSpecialLoader at 60 by 60, together with the
 * row position. Row views are recycled through a ViewHolder kept as the view's tag, and a null
 * list yields no rows.
 */
package com.elvomex.cyclingclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetra.utils.ImageSpecialLoader;
import com.elvomex.cyclingclub.R;
import com.elvomex.cylingclub.model.AllTalking;

import java.util.ArrayList;

/**
 * Posts near me: the author's avatar and name, the post text and the address it was written at.
 * The list is the caller's own, filled in place.
 */
public class AllTalkingAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<AllTalking> mList;
	private ImageSpecialLoader imageSpecialLoader;

	public AllTalkingAdapter(Context mContext, ArrayList<AllTalking> mList, ImageSpecialLoader imageSpecialLoader) {
		this.mContext = mContext;
		this.mList = mList;
		this.imageSpecialLoader = imageSpecialLoader;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so neither getView nor getItem is reached for it.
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
		// The four child views are looked up once for each inflated row and stored in its tag;
		// recycled rows read them back from there.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_all_talking, null);
			vh = new ViewHolder();
			vh.head_img = (ImageView) view.findViewById(R.id.talk_head_img);
			vh.name_text = (TextView) view.findViewById(R.id.talk_name_text);
			vh.content_text = (TextView) view.findViewById(R.id.talk_content_text);
			vh.address_text = (TextView) view.findViewById(R.id.talk_address_text);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		AllTalking talk = mList.get(position);
		vh.name_text.setText(talk.getUserName());
		vh.content_text.setText(talk.getContent());
		vh.address_text.setText(talk.getAddress());
		// A recycled row drops the previous author's picture before the new one is requested.
		vh.head_img.setImageDrawable(null);
		// Each request carries the row position and a fixed 60 by 60 size along with the talk's
		// image address.
		imageSpecialLoader.loadImage(position, vh.head_img, 60, 60, talk.getU_image());
		return view;
	}

	class ViewHolder {
		ImageView head_img;
		TextView name_text;
		TextView content_text;
		TextView address_text;
	}
}
