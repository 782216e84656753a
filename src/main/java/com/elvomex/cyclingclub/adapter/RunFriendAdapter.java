/*
 * Lists nearby running friends. Each row shows a name, a distance, a time string, an action
 * status, a sex icon and an avatar, using the run layout. getView inflates a new row on every
 * call, formats the distance by its size and requests a 60 by 60 avatar from the shared
 * ImageSpecialLoader when a photo path exists.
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
import com.elvomex.cylingclub.model.Around;

import java.util.ArrayList;

public class RunFriendAdapter extends BaseAdapter{

	private ArrayList<Around>mList;
	private Context mContext;
	private ImageSpecialLoader imageSpecialLoader;
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mList==null?0:mList.size();
	}
	
	public RunFriendAdapter(Context c,ArrayList<Around>list,ImageSpecialLoader loader){
		this.mContext = c;
		this.mList = list ;
		this.imageSpecialLoader=loader;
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
	public View getView(int position, View cView, ViewGroup parent) {
		cView = LayoutInflater.from(mContext).inflate(R.layout.item_runfriend_layout, null);
		TextView name_text = (TextView) cView.findViewById(R.id.name_text);
		TextView dis_text = (TextView) cView.findViewById(R.id.dis_text);
		TextView dis_time_text = (TextView) cView.findViewById(R.id.dis_time_text);
		TextView status_text = (TextView) cView.findViewById(R.id.status_text);
		ImageView sex_img = (ImageView) cView.findViewById(R.id.sex_img);
		ImageView head_img = (ImageView) cView.findViewById(R.id.head_img);
		Around friend = mList.get(position);
		// DISTANCE_Friend is a metre value as a string. At 1000 or more it shows truncated
		// kilometres, so 1999 shows "1km". Below that it shows whole metres, so 999.9 shows
		// "999m". A null or non-numeric value throws.
		if (Double.parseDouble(friend.getDISTANCE_Friend())>=1000) {
			dis_text.setText((int)(Double.parseDouble(friend.getDISTANCE_Friend())/1000)+"km");
		}else {
			dis_text.setText((int)(Double.parseDouble(friend.getDISTANCE_Friend()))+"m");
		}
		name_text.setText(friend.getMEMBER_NAME());
		dis_time_text.setText(friend.getTIME());
		status_text.setText(friend.getACTION());
		// Only the exact value "男" picks the male icon. Any other value gets the female icon, and
		// a null sex throws.
		if (friend.getSEX().equals("男")) {
			sex_img.setImageResource(R.drawable.sex_man_small);
		}else {
			sex_img.setImageResource(R.drawable.sex_woman_small);
		}
		// Without a photo path no load is started and the avatar keeps the layout's image.
		if (friend.getPHOTO_PATH()!=null) {
			imageSpecialLoader.loadImage(position, head_img, 60, 60, friend.getPHOTO_PATH());
		}

		return cView;
	}
	public ArrayList<Around> getmList() {
		return mList;
	}

	/**
	 * Only the reference is replaced; the caller must call notifyDataSetChanged.
	 */
	public void setmList(ArrayList<Around> mList) {
		this.mList = mList;
	}
}
