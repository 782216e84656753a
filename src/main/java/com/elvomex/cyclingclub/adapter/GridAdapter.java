package com.elvomex.cyclingclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.elvomex.cyclingclub.R;

import java.util.ArrayList;

/**
 * Photo grid of a note. Entries are image file paths (or URLs). Mode "1" (writing a note) adds a
 * trailing "+" cell after the photos while fewer than MAX_PHOTOS are shown; mode "2" (showing a
 * note) shows the photos only.
 */
public class GridAdapter extends BaseAdapter {

	private static final int MAX_PHOTOS = 9;

	private static final int TYPE_PHOTO = 0;
	private static final int TYPE_ADD = 1;

	private Context mContext;
	private String mode;
	private ArrayList<String> mList;
	private BitmapUtils bitmapUtils;

	public GridAdapter(Context mContext, String mode) {
		this.mContext = mContext;
		this.mode = mode;
		bitmapUtils = new BitmapUtils(mContext);
	}

	private int photoCount() {
		return mList == null ? 0 : mList.size();
	}

	private boolean hasAddCell() {
		return "1".equals(mode) && photoCount() < MAX_PHOTOS;
	}

	@Override
	public int getCount() {
		return photoCount() + (hasAddCell() ? 1 : 0);
	}

	/**
	 * Keeps the caller's list itself, so paths it adds later show after notifyDataSetChanged.
	 */
	public void setmList(ArrayList<String> mList) {
		this.mList = mList;
	}

	@Override
	public Object getItem(int position) {
		return position < photoCount() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < photoCount() ? TYPE_PHOTO : TYPE_ADD;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_image, null);
			vh = new ViewHolder();
			vh.grid_img = (ImageView) view.findViewById(R.id.grid_img);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		if (getItemViewType(position) == TYPE_ADD) {
			vh.grid_img.setScaleType(ImageView.ScaleType.CENTER);
			vh.grid_img.setImageResource(android.R.drawable.ic_input_add);
		} else {
			vh.grid_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			bitmapUtils.display(vh.grid_img, mList.get(position));
		}
		return view;
	}

	class ViewHolder {
		ImageView grid_img;
	}
}
