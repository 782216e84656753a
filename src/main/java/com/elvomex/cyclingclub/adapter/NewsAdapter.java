/*
 * Shows news posts in a ListView, one row per Info_news, filling title, time, text and author name
 * and handing avatar and picture URLs to an ImageSpecialLoader passed in by the caller. Each
 * getView inflates a new row. The picture view is hidden when its URL is null or equals the fixed
 * address literal tested in getView. A nested touch listener can turn a finger lift on a WebView
 * into an item click on the parent ListView at a given position.
 */
package com.elvomex.cyclingclub.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltetra.utils.ImageSpecialLoader;
import com.elvomex.cyclingclub.R;
import com.elvomex.cylingclub.model.Info_news;

import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
public class NewsAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<Info_news> mList;

	/**
	 * Shared loader from the caller; getView passes it the row position, target view, size and
	 * URL.
	 */
	private ImageSpecialLoader imageSpecialLoader;

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public NewsAdapter(Context mContext, ArrayList<Info_news> mList,
			ImageSpecialLoader imageSpecialLoader) {
		super();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every row starts with its layout's default visibility.
		View itemView = LayoutInflater.from(mContext).inflate(
				R.layout.item_news_layout, null);
		TextView post_title_text = (TextView) itemView
				.findViewById(R.id.post_title_text);// 标题
		ImageView head_img = (ImageView) itemView.findViewById(R.id.head_img);// 头像
		ImageView news_img = (ImageView) itemView.findViewById(R.id.news_img);// 图片
		TextView uesrname_text = (TextView) itemView
				.findViewById(R.id.uesrname_text);// 用户名
		TextView time_text = (TextView) itemView.findViewById(R.id.time_text);// 时间
		TextView context_text = (TextView) itemView
				.findViewById(R.id.context_text);// 文字信息

		Info_news info_news = mList.get(position);
		post_title_text.setText(info_news.getTITLE());// 标题
		time_text.setText(info_news.getREL_TIME());// 时间
		context_text.setText(info_news.getLOGO_TEXT());// 文字信息
		uesrname_text.setText(info_news.getRELER_NAME());// 用户名
		// The avatar is requested at 80 by 80 only when RELER is non-null; otherwise head_img
		// keeps its layout image.
		if (info_news.getRELER() != null) {
			imageSpecialLoader.loadImage(position, head_img, 80, 80,
					info_news.getRELER());
		}
		// The picture is requested at 400 by 200 unless the URL is null or exactly the fixed
		// address literal, in which case the view is removed with GONE.
		if (info_news.getLOGO_URL() != null
				&& !info_news.getLOGO_URL().equals(
						("http://192.168.1.125:8080/"))) {
			imageSpecialLoader.loadImage(position, news_img, 400, 200,
					info_news.getLOGO_URL());
		} else {
			news_img.setVisibility(View.GONE);
		}
		return itemView;
	}

	public ArrayList<Info_news> getmList() {
		return mList;
	}

	public void setmList(ArrayList<Info_news> mList) {
		this.mList = mList;
	}

	/**
	 * Touch listener that turns a finger lift into performItemClick on the parent list at the
	 * stored position.
	 */
	private class WebViewClickListener implements View.OnTouchListener {
		private ViewGroup vg;
		private int position;
		private WebView wv;

		public WebViewClickListener(WebView _wv, ViewGroup _vg, int _position) {
			super();
			vg = _vg;
			position = _position;
			wv = _wv;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// ACTION_UP sends the click and CANCEL is swallowed, both returning true; other
			// actions return false so they are not consumed here.
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_UP:
				sendClick();
				return true;
			case MotionEvent.ACTION_CANCEL:
				return true;
			}
			return false;
		}

		public void sendClick() {
			// vg must be a ListView, or this cast throws ClassCastException; the click passes the
			// WebView as the clicked view with id 0.
			ListView lv = (ListView) vg;
			lv.performItemClick(wv, position, 0);

		}
	}
}
