/*
 * Lists ride ranking entries, each row showing rank, member name, distance in kilometres and an
 * avatar. The list and an ImageSpecialLoader come from the constructor. Each getView inflates a
 * new row, so nothing carries over from an earlier position. The avatar request is sized to the
 * layout_x_100 dimension in pixels.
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
import com.elvomex.cylingclub.model.Ranking;

import java.util.ArrayList;

public class RankingRideAdapter extends BaseAdapter{

	private ArrayList<Ranking>mList;
	private Context mContext;
	private ImageSpecialLoader imageSpecialLoader;
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mList==null?0:mList.size();
	}
	
	public RankingRideAdapter(Context c,ArrayList<Ranking>list,ImageSpecialLoader loader){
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
		cView = LayoutInflater.from(mContext).inflate(R.layout.item_ranking_ride_layout, null);
		TextView num_ranking_text = (TextView) cView.findViewById(R.id.num_ranking_text);
		TextView user_ranking_text = (TextView) cView.findViewById(R.id.user_ranking_text);
		ImageView head_img = (ImageView) cView.findViewById(R.id.head_img);
		TextView dis_text = (TextView) cView.findViewById(R.id.dis_text);
		
		Ranking ranking = mList.get(position);
		num_ranking_text.setText(ranking.getTop());
		// MILEAGE is taken as metres in a string and divided by 1000 with no rounding. So "2500"
		// shows "2.5km" and "1234" shows "1.234km". A null or non-numeric value throws.
		dis_text.setText(Double.parseDouble(ranking.getMILEAGE())/1000+"km");
		user_ranking_text.setText(ranking.getMEMBER_NAME());
		// Without a photo path no load is started and the avatar keeps the layout's image.
		// getDimension returns float pixels, which are cut to int for width and height.
		if (ranking.getPHOTO_PATH()!=null) {
			imageSpecialLoader.loadImage(position, head_img, (int)mContext.getResources().getDimension(R.dimen.layout_x_100), (int)mContext.getResources().getDimension(R.dimen.layout_x_100), ranking.getPHOTO_PATH());
		}
		return cView;
	}
	public ArrayList<Ranking> getmList() {
		return mList;
	}

	/**
	 * Only the reference is replaced; the caller must trigger the redraw.
	 */
	public void setmList(ArrayList<Ranking> mList) {
		this.mList = mList;
	}
}
