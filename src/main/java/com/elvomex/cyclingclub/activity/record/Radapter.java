/*
 * Renders each leaderboard entry as a list row showing rank number, nickname, score and avatar. It
 * reads from a list that the caller owns and may refill before calling notifyDataSetChanged.
 * getCount picks the score unit from the first entry's type, and getView relies on that field, so
 * one unit applies to the whole list rather than to each row. Rows are recycled through a
 * HolderView tag, which is why every visual property is set again on each bind.
 */
package com.elvomex.cyclingclub.activity.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetra.utils.ImageSpecialLoader;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.bean.RankBeen;
import com.elvomex.cyclingclub.utils.GeneralUtils;

import java.util.ArrayList;

public class Radapter extends BaseAdapter {

	private Context context;
	private ArrayList<RankBeen> data;
	/**
	 * Steps unit; getCount replaces it with km whenever the first entry's type is anything other
	 * than "1".
	 */
	private String unit = "步";

	public Radapter(Context context, ArrayList<RankBeen> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// An empty list keeps the previous unit, which does no harm because no row is then drawn.
		if (data!=null&&data.size()>0) {
			if (data.get(0).type.equals("1")) {
				unit="步";
			}else {
				unit="km";
			}
		}
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.m_rlistitem, null);
			holderView = new HolderView();
			holderView.num_rank = (TextView) convertView
					.findViewById(R.id.num_rank);
			holderView.nick = (TextView) convertView.findViewById(R.id.nick);
			holderView.score = (TextView) convertView.findViewById(R.id.score);
			holderView.hend = (ImageView) convertView.findViewById(R.id.hend);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		// The top three positions get their own background drawables. Every other row sets a plain
		// color, so a recycled top-three row does not keep its drawable.
		if (position == 0) {
			holderView.num_rank.setBackgroundResource(R.drawable.b_m_r_1);
		}else if (position == 1) {
			holderView.num_rank.setBackgroundResource(R.drawable.b_m_r_2);
		}else if (position == 2) {
			holderView.num_rank.setBackgroundResource(R.drawable.b_m_r_3);
		}else {
			holderView.num_rank.setBackgroundColor(context.getResources().getColor(R.color.n_white));
		}
		holderView.num_rank.setText(data.get(position).top);
		holderView.nick.setText(data.get(position).memberName);
		
		if (unit.equals("步")) {
			holderView.score.setText(data.get(position).mileage+unit);
		}else {
			// Only the integer part of mileage is used, divided by 1000.0. For example "12345.6"
			// gives 12345/1000.0 = 12.345, followed by the km unit.
			holderView.score.setText(Integer.parseInt(data.get(position).mileage.split("\\.")[0])/1000.0+unit);
		}
		
		// A recycled row drops the previous member's picture; with no picture the loader only
		// drops the row's pending request.
		holderView.hend.setImageDrawable(null);
		ImageSpecialLoader imageSpecialLoader = new ImageSpecialLoader(
				context, CyclingClubApplication.getImgPath(1));
		imageSpecialLoader.loadImage(holderView.hend, 60, 60,
				GeneralUtils.isNull(data.get(position).image) ? null : data.get(position).image);

		return convertView;
	}

	private class HolderView {
		public TextView num_rank;
		public TextView nick;
		public TextView score;
		public ImageView hend;
	}
}
