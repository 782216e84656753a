/*
 * Backs a grid of picked images followed by one trailing empty cell. getCount always reports one
 * more than the list size, and getView leaves that last cell without an image, as it does any cell
 * at position 10 or beyond. Each list entry is a map whose "flag" value chooses the image source.
 * "2" hands the "path" to the ImageSpecialLoader, sized to the ImageView's layout params, and "1"
 * decodes a local thumbnail from the path. A null list, before setListImage is called, yields just
 * the single empty cell.
 */
package com.elvomex.cyclingclub.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.teltetra.common.utils.ImageUtils;
import com.teltetra.utils.ImageSpecialLoader;
import com.elvomex.cyclingclub.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AddImgeAdapter extends BaseAdapter{
	private ImageSpecialLoader imageLoader;
	private Context context;
	private ArrayList<HashMap<String, String>> listImage;

	private int imagePosition = -100;

	private View.OnClickListener mOnItemClickListener;

	public AddImgeAdapter(Context context, ImageSpecialLoader imageLoader,
			View.OnClickListener mOnItemClickListener) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.mOnItemClickListener = mOnItemClickListener;
	}
	@Override
	public int getCount() {
		return listImage == null ? 1 : listImage.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no cell can carry
		// over an image from an earlier position.
		View view = LayoutInflater.from(context).inflate(R.layout.friends_group_item, null);
		ImageView friendImg = (ImageView) view.findViewById(R.id.send_img);
		// the last cell stays empty as the "add" slot
		if (position != getCount() - 1 && position < 10) {
			Log.e("", "=========="+listImage.get(position).get("flag"));
			// A flag other than "1" or "2" leaves the cell empty, and a map with no "flag" key
			// throws here because equals is called on null.
			if(listImage.get(position).get("flag").equals("2")){
				imageLoader.loadImage(position,friendImg,friendImg.getLayoutParams().width, friendImg.getLayoutParams().height, listImage.get(position).get("path"));
			}else if(listImage.get(position).get("flag").equals("1")){
				friendImg.setImageBitmap(ImageUtils.getImageThumbnail(listImage.get(position).get("path"),800,400));
			}
		}
		return view;
	}
	public class Holder {
		public ImageView friendImg;

	}

	public int getImagePosition() {
		return imagePosition;
	}
	public void setImagePosition(int imagePosition) {
		this.imagePosition = imagePosition;
	}
	public ArrayList<HashMap<String, String>> getListImage() {
		return listImage;
	}
	public void setListImage(ArrayList<HashMap<String, String>> listImage) {
		this.listImage = listImage;
	}
	
}
