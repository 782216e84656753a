/*
 * Lists nearby shops. Each row shows the shop's location text, its name and a 60x60 photo fetched
 * by the shared ImageSpecialLoader, keyed by row position. Rows are recycled through a ViewHolder
 * kept as the view's tag. Each row's button opens ShopDetailActivity with the shop id and a
 * boolean "type" extra that is true when the shop's type is "0". A null list shows no rows, and
 * setmList only swaps the list reference.
 */
package com.elvomex.cyclingclub.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetra.utils.ImageSpecialLoader;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.activity.record.ShopDetailActivity;
import com.elvomex.cyclingclub.view.utils.CircleImageView;
import com.elvomex.cylingclub.model.Around;

import java.util.ArrayList;

public class AroundAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<Around> mList;
	private ImageSpecialLoader imageSpecialLoader;
	
	@Override
	public int getCount() {
		return mList==null?0:mList.size();
	}
	
	public AroundAdapter(Context mContext,ArrayList<Around> mList,ImageSpecialLoader imageSpecialLoader){
		this.mContext = mContext;
		this.mList = mList;
		this.imageSpecialLoader = imageSpecialLoader;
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder vh = null;
		// The view lookups run only when a row is first inflated; a recycled row reuses the holder
		// stored in its tag.
		if(view == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.item_around_layout,null);
			vh = new ViewHolder();
			vh.head_img = (CircleImageView)view.findViewById(R.id.head_img);
			vh.store_name_text = (TextView)view.findViewById(R.id.store_name_text);
			vh.dis_text = (TextView)view.findViewById(R.id.dis_text);
			vh.button = (Button)view.findViewById(R.id.button);
			view.setTag(vh);
		}else{
			vh = (ViewHolder)view.getTag();
		}
		Around shop = mList.get(position);
		vh.dis_text.setText(shop.getSHOP_LOCATION());
		vh.store_name_text.setText(shop.getSHOP_NAME());
		// A recycled row drops the previous shop's photo before the new one is requested at 60x60;
		// with no path the loader only drops the row's pending request.
		vh.head_img.setImageDrawable(null);
		imageSpecialLoader.loadImage(position, vh.head_img, 60, 60, shop.getPHOTO_PATH());
		// A new listener is set on every bind, so a recycled button always targets its current
		// position. The listener reads mList when clicked, not when bound, so it uses whatever
		// list the adapter holds at that moment.
		vh.button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ShopDetailActivity.class);
				intent.putExtra("shopId", mList.get(position).getSHOP_ID());
				// This sends a boolean, not the type string: true only for type "0".
				intent.putExtra("type", mList.get(position).getType().equals("0"));
				mContext.startActivity(intent);
			}
		});
		return view;
	}

	public ArrayList<Around> getmList() {
		return mList;
	}

	public void setmList(ArrayList<Around> mList) {
		this.mList = mList;
	}
	
	class ViewHolder{
		ImageView head_img;
		TextView store_name_text;
		TextView dis_text;
		Button button;
	}

}
