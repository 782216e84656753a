/*
 * Backs a list of Tieba posts with five row layouts, which getItemViewType picks per item from
 * isTop and the number of comma-separated entries in image. getView inflates a layout only when no
 * convertView is given and caches its child views in a ViewHolder subclass stored as the view's
 * tag. It then sizes the image views from the screen width, fills the text through setData and
 * loads the images through xUtilsImageLoader. The holder classes nest, so ByID and setData serve
 * all four post layouts.
 */
package com.elvomex.cyclingclub.fit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.bean.Tieba;
import com.elvomex.cyclingclub.utils.GetSreen;
import com.elvomex.cyclingclub.utils.LanguageSet;
import com.elvomex.cyclingclub.utils.TimeDiff;
import com.elvomex.cyclingclub.utils.xUtilsImageLoader;

import java.util.List;

public class TieAdapter1 extends BaseAdapter {

	private List<Tieba> data;
	private boolean isTop;
	private Activity context;
	/**
	 * Screen width from GetSreen.getScreenWidthD, read once in the constructor; every image height
	 * below is derived from it.
	 */
	private int sreen;
	private xUtilsImageLoader loader;
	/**
	 * Label strings reloaded at the start of each getView call, because setData reads them.
	 */
	private String rideWorld;
	private String loveRun;
	private String total;
	private String piece;

	public TieAdapter1(List<Tieba> data, boolean isTop, Activity context) {
		this.data = data;
		this.isTop = isTop;
		this.context = context;
		sreen = GetSreen.getScreenWidthD(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// dtId must be numeric text, or Long.parseLong throws NumberFormatException.
		return Long.parseLong(data.get(position).dtId);
	}

	@Override
	public int getViewTypeCount() {
		// Covers types 0 to 4 from getItemViewType, so a recycled convertView always comes from
		// the same layout and the tag casts in getView hold.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		// Counts comma-separated entries; for example "a.jpg,b.jpg,c.jpg,d.jpg" gives 4 and so
		// type 4.
		int imgn = data.get(position).image == null ? 0 : data.get(position).image.split(",").length;
		int viewType = 1;
		// Top rows always use type 0 whatever their images; otherwise no image gives 1, one gives
		// 2, two gives 3, three or more gives 4.
		if (isTop) {
			viewType = 0;
		} else {
			if (data.get(position).image == null
					|| data.get(position).image.equals("")) {
				viewType = 1;
			} else {
				if (imgn == 1) {
					viewType = 2;
				} else if (imgn == 2) {
					viewType = 3;
				}else if (imgn >= 3) {
					viewType = 4;
				}
			}
		}
		return viewType;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Tieba single = data.get(position);
		// setData reads these fields, so they must be loaded before any branch below calls it.
		rideWorld = context.getResources().getString(R.string.rideWorld);
		loveRun = context.getResources().getString(R.string.loveRun);
		total = context.getResources().getString(R.string.total);
		piece = context.getResources().getString(R.string.piece);
		LayoutInflater inflater = LayoutInflater.from(context);
		int type = getItemViewType(position);
		// Top layout: only the badge and the title are bound, with the same title mapping as
		// setData.
		if (type == 0) {
			ViewHolder vHolder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fit_top_item, null);

				vHolder.set_main = (ImageView) convertView
						.findViewById(R.id.set_main);

				vHolder.set_title = (TextView) convertView
						.findViewById(R.id.set_title);

				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			// isFine equal to "1" shows the set_main image; any other value hides it.
			if (single.isFine.equals("1")) {
				vHolder.set_main.setVisibility(View.VISIBLE);
			} else {
				vHolder.set_main.setVisibility(View.GONE);
			}
			if (single.title.equals("骑天下")) {
				vHolder.set_title.setText(rideWorld);
			} else if (single.title.equals("爱跑步")) {
				vHolder.set_title.setText(loveRun);
			} else {
				vHolder.set_title.setText(single.title);
			}
		} else {
			// The loader must be assigned before any branch below calls display.
			loader = new xUtilsImageLoader(context);
			if (type == 1) {
				ViewHolder1 vHolder1 = new ViewHolder1();
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.fit_bottom, null);
					ByID(convertView, vHolder1);
					convertView.setTag(vHolder1);
				} else {
					vHolder1 = (ViewHolder1) convertView.getTag();
				}
				setData(single, vHolder1);
			} else if (type == 2) {

				ViewHolder2 vHolder2 = new ViewHolder2();
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.fit_bottomt1,
							null);
					ByID(convertView, vHolder2);
					vHolder2.img1 = (ImageView) convertView
							.findViewById(R.id.img1);
					convertView.setTag(vHolder2);
				} else {
					vHolder2 = (ViewHolder2) convertView.getTag();
				}

				// One image spans the width less 16 times the density, at 4:3; with sreen 1080 and
				// density 3 the height is (1080 - 48) * 3 / 4 = 774.
				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) vHolder2.img1
						.getLayoutParams();
				linearParams.height = (int) ((sreen - 16 * GetSreen
						.getDensity(context)) * 3 / 4);

				vHolder2.img1.setLayoutParams(linearParams);

				setData(single, vHolder2);
				loader.display(vHolder2.img1, single.image);
			} else if (type == 3) {
				ViewHolder3 vHolder3 = new ViewHolder3();
				if (convertView == null) {
					convertView = inflater
							.inflate(R.layout.fit_bottomt2, null);
					ByID(convertView, vHolder3);
					vHolder3.img1 = (ImageView) convertView
							.findViewById(R.id.img1);
					vHolder3.img2 = (ImageView) convertView
							.findViewById(R.id.img2);
					convertView.setTag(vHolder3);
				} else {
					vHolder3 = (ViewHolder3) convertView.getTag();
				}

				// Each of the two side-by-side images gets half the width left after 24 density
				// units, at 4:3: (1080 - 72) / 2 / 4 * 3 = 378 for sreen 1080 and density 3.
				LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) vHolder3.img1
						.getLayoutParams();
				linearParams.height = (int) ((sreen - 24 * GetSreen
						.getDensity(context)) / 2 / 4 * 3);

				vHolder3.img1.setLayoutParams(linearParams);

				LinearLayout.LayoutParams linearParams1 = (android.widget.LinearLayout.LayoutParams) vHolder3.img2
						.getLayoutParams();
				linearParams1.height = (int) ((sreen - 24 * GetSreen
						.getDensity(context)) / 2 / 4 * 3);

				vHolder3.img2.setLayoutParams(linearParams1);

				setData(single, vHolder3);
				// Type 3 means exactly two entries, so both indexes exist.
				String[] imgs = single.image.split(",");
				loader.display(vHolder3.img1, imgs[0]);
				loader.display(vHolder3.img2, imgs[1]);
			}  else if (type == 4) {
				ViewHolder4 vHolder4 = new ViewHolder4();
				if (convertView == null) {
					convertView = inflater
							.inflate(R.layout.fit_bottomt3, null);
					ByID(convertView, vHolder4);
					vHolder4.img1 = (ImageView) convertView
							.findViewById(R.id.img1);
					vHolder4.img2 = (ImageView) convertView
							.findViewById(R.id.img2);
					vHolder4.img3 = (ImageView) convertView
							.findViewById(R.id.img3);
					vHolder4.fimg = (FrameLayout) convertView
							.findViewById(R.id.fimg);
					vHolder4.img_num = (TextView) convertView
							.findViewById(R.id.img_num);
					convertView.setTag(vHolder4);
				} else {
					vHolder4 = (ViewHolder4) convertView.getTag();
				}

				// Three equal cells: with sreen 1080 and density 3, (1080 - 32 * 3) / 3 = 328. The
				// FrameLayout fimg is sized here rather than img3.
				setHeight2(vHolder4.img1, 3, 1);
				setHeight2(vHolder4.img2, 3, 1);
				setHeight2(vHolder4.fimg, 3, 1);
				setData(single, vHolder4);
				String[] imgs = single.image.split(",");
				loader.display(vHolder4.img1, imgs[0]);
				loader.display(vHolder4.img2, imgs[1]);
				loader.display(vHolder4.img3, imgs[2]);
				// More than three images shows a count such as total + 5 + piece; non-Chinese
				// locales put a space before piece.
				if(imgs.length>3){
					vHolder4.img_num.setVisibility(View.VISIBLE);
					if(LanguageSet.isZh(context)){
						vHolder4.img_num.setText(total+imgs.length+piece);
					}else{
						vHolder4.img_num.setText(total+imgs.length+" " +piece);				
					}
				}else{
					vHolder4.img_num.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}
	/**
	 * Sets the height to one of count equal cells across the screen, less a 16-unit margin and 8
	 * units per gap, each scaled by getDensity, times ratio. The parent must supply
	 * LinearLayout.LayoutParams or the cast fails.
	 */
	private void setHeight2(View view, int count, float ratio) {
		LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) view.getLayoutParams();
		linearParams.height = (int) ((sreen - (16+((count-1)*8)) * GetSreen
				.getDensity(context)) / count * ratio);
		view.setLayoutParams(linearParams);
	}

	/**
	 * Looks up the badge and text views shared by every post layout; the caller then finds each
	 * subclass's own image views.
	 */
	private void ByID(View view, ViewHolder1 vHolder1) {
		vHolder1.set_main = (ImageView) view.findViewById(R.id.set_main);

		vHolder1.set_title = (TextView) view.findViewById(R.id.set_title);

		vHolder1.set_time = (TextView) view.findViewById(R.id.set_time);

		vHolder1.set_nick = (TextView) view.findViewById(R.id.set_nick);
		vHolder1.content = (TextView) view.findViewById(R.id.content);

		vHolder1.c_num = (TextView) view.findViewById(R.id.c_num);
		vHolder1.l_num = (TextView) view.findViewById(R.id.l_num);

	}

	/**
	 * Fills the shared post fields: badge from isFine, the two fixed Chinese titles swapped for
	 * rideWorld and loveRun, author, body, the cCount and rCount counters, and relsaseTime
	 * formatted by TimeDiff.diff.
	 */
	private void setData(Tieba single, ViewHolder1 vHolder1) {
		if (single.isFine.equals("1")) {
			vHolder1.set_main.setVisibility(View.VISIBLE);
		} else {
			vHolder1.set_main.setVisibility(View.GONE);
		}
		if (single.title.equals("骑天下")) {
			vHolder1.set_title.setText(rideWorld);
		} else if (single.title.equals("爱跑步")) {
			vHolder1.set_title.setText(loveRun);
		} else {
			vHolder1.set_title.setText(single.title);
		}
		vHolder1.set_nick.setText(single.userName);
		vHolder1.content.setText(single.content);
		vHolder1.c_num.setText(single.cCount);
		vHolder1.l_num.setText(single.rCount);
		vHolder1.set_time.setText(TimeDiff.diff(single.relsaseTime, context));

	}
}
