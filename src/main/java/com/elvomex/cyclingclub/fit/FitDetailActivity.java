/*
 * Shows one post above a paged list of its floors, and lets the user add a floor or comment on
 * one. initData sends two POST requests: the post itself (INITT) and the first page of floors
 * (INITB). Each callback parses the JSON with Gson and passes the result to handler. The handler
 * either fills the header or replaces or extends data, the list FDGAdapter renders.
 * Pull-to-refresh, load-more, the floor-host toggle and a successful post all call getData again
 * with REFRESHB or LOAD. The reply target lives in fcontent's tag: OnReply sets it, addFloor reads
 * it to pick the endpoint, and onLayoutChange clears it when the keyboard closes.
 */
package com.elvomex.cyclingclub.fit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.bean.Floor;
import com.elvomex.cyclingclub.bean.Tieba;
import com.elvomex.cyclingclub.bean.commentContent;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cyclingclub.utils.GetSreen;
import com.elvomex.cyclingclub.utils.LanguageSet;
import com.elvomex.cyclingclub.utils.TimeDiff;
import com.elvomex.cyclingclub.utils.xUtilsImageLoader;
import com.elvomex.cyclingclub.view.utils.AutoListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Note 健身圈详细页面<br/>
 *
 */
public class FitDetailActivity extends BaseActivity implements View.OnClickListener, FDGAdapter.OnReplyListener,
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener, View.OnLayoutChangeListener {

	/**
	 * Post id from the intent extra HTD.dtId, defaulting to 1; it is sent as dtId with every
	 * request this screen makes.
	 */
	private long id;
	/**
	 * A third of the screen height, set in onCreate; onLayoutChange treats a jump in the root's
	 * bottom edge larger than this as the keyboard closing.
	 */
	private int keyHeight = 0;
	/**
	 * Floor-host filter toggled by the islz button; sent as "1" or "0" only with floor-list
	 * requests, not the single-post request.
	 */
	private boolean isFloorHost = false;
	private ImageView back;
	private ImageView islz;
	private TextView post;
	private EditText fcontent;
	private AutoListView floor;// listview
	private View header;
	private ImageView hend;// 头像
	private TextView nick;// 昵称
	private TextView level;// 等级
	private ImageView louzhu;// 是否楼主
	private TextView time;// 时间
	private ImageView set_top;// 是否置顶
	private ImageView set_main;// 是否置精华

	private TextView title;// 标题
	private TextView content;// 内容
	private LinearLayout imgs;// 图片layout
	private GridView gimgs;// grid型image

	/**
	 * Last floor page requested: reset to 1 by refresh and posting, raised by onLoad, and lowered
	 * again when a load fails.
	 */
	private int page = 1;

	private View root;
	private InputMethodManager imm;
	private xUtilsImageLoader loader;
	private FDGAdapter mAdapter;
	/**
	 * Shared with FDGAdapter, so the handler changes it in place and then notifies the adapter
	 * rather than swapping the list.
	 */
	private List<Floor> data;
	private List<commentContent> child;
	private HendLoder hLoder;
	/**
	 * Replaced on each getData call; addFloor builds its own local params instead.
	 */
	private RequestParams params;
	/**
	 * Read from the application's shared preferences under "USER_ID", or "" when absent; sent as
	 * the author of new floors and comments.
	 */
	private String memberNo;
	private String tag = "FitDetailActivity";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			List<Floor> result = null;
			// INITT carries a Tieba, not a list, so the cast is skipped for it; every other code
			// is treated as a List<Floor>.
			if (msg.what != HTD.INITT) {
				result = (List<Floor>) msg.obj;
			}

			switch (msg.what) {
			// A refresh replaces the whole list and ends the list's refresh indicator;
			// setResultSize receives the count of the page just received.
			case HTD.REFRESHB:
				floor.onRefreshComplete();
				data.clear();
				data.addAll(result);
				floor.setResultSize(result.size());
				break;
			case HTD.INITT:
				initTopView((Tieba) msg.obj);
				break;
			// The first page is appended without ending a refresh or load, because no gesture on
			// the list started it.
			case HTD.INITB:
				data.addAll(result);
				floor.setResultSize(result.size());
				break;
			case HTD.LOAD:
				floor.onLoadComplete();
				data.addAll(result);
				floor.setResultSize(result.size());
				break;
			}

			// Runs for every code, including INITT, which leaves data unchanged.
			mAdapter.notifyDataSetChanged();
		}

	};

	private String loadFail;
	private String publishedFailure;
	private String publishedSuccessfully;
	private String replyPosts;
	private String reply;
	private String theFloor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		id = getIntent().getLongExtra(HTD.dtId, 1);

		setContentView(R.layout.fit_detail);

		// data must exist before initView, which hands it to the adapter.
		data = new ArrayList<Floor>();

		initView();
		initData();
		post.setOnClickListener(this);
		islz.setOnClickListener(this);
		hend.setOnClickListener(this);
		keyHeight = GetSreen.getScreenHeight(this) / 3;// 弹出键盘高度的阀值
	}

	@Override
	protected void onResume() {
		super.onResume();
		// From here on, root's layout changes reach onLayoutChange, which watches for the keyboard
		// closing.
		root.addOnLayoutChangeListener(this);
	}

	/**
	 * Caches the localized strings, binds the views and places the inflated post header above the
	 * floors in the list.
	 */
	private void initView() {
		loadFail = getResources().getString(R.string.loadFail);
		publishedFailure = getResources().getString(R.string.publishedFailure);
		publishedSuccessfully = getResources().getString(R.string.publishedSuccessfully);
		replyPosts = getResources().getString(R.string.replyPosts);
		reply = getResources().getString(R.string.reply);
		theFloor = getResources().getString(R.string.floor1);
		root = findViewById(R.id.root_layout);
		islz = (ImageView) findViewById(R.id.islz);
		post = (TextView) findViewById(R.id.post);
		fcontent = (EditText) findViewById(R.id.hcontent);
		back = (ImageView) findViewById(R.id.jiantou);

		floor = (AutoListView) findViewById(R.id.floor);
		// head start
		header = LayoutInflater.from(this).inflate(R.layout.fit_detail_hender, null);
		hend = (ImageView) header.findViewById(R.id.hend);
		nick = (TextView) header.findViewById(R.id.nick);
		level = (TextView) header.findViewById(R.id.level);
		louzhu = (ImageView) header.findViewById(R.id.louzhu);
		time = (TextView) header.findViewById(R.id.time);
		set_top = (ImageView) header.findViewById(R.id.set_top);
		set_main = (ImageView) header.findViewById(R.id.set_main);
		title = (TextView) header.findViewById(R.id.title);
		content = (TextView) header.findViewById(R.id.content);
		imgs = (LinearLayout) header.findViewById(R.id.imgsb);
		gimgs = (GridView) header.findViewById(R.id.imgs);
		// head end

		floor.addHeaderView(header);
		mAdapter = new FDGAdapter(this, data);
		floor.setAdapter(mAdapter);
		floor.setOnRefreshListener(this);
		floor.setOnLoadListener(this);
		back.setOnClickListener(this);

	}

	/**
	 * Fills the header from the parsed post. It also creates loader and hLoder, which GAdapter
	 * later relies on; GAdapter is only installed further down in this same method.
	 */
	private void initTopView(Tieba result) {
		hend.setVisibility(View.VISIBLE);
		louzhu.setVisibility(View.VISIBLE);
		loader = new xUtilsImageLoader(this);
		hLoder = new HendLoder(this);
		nick.setText(result.userName);
		level.setText("LV." + result.level);
		time.setText(TimeDiff.diff(result.relsaseTime, this.getApplicationContext()));
		// isTop and isFine count as set only when they equal HTD.QTF ("1"); any other value hides
		// the badge.
		if (result.isTop.equals(HTD.QTF)) {
			set_top.setVisibility(View.VISIBLE);
		} else {
			set_top.setVisibility(View.GONE);
		}
		if (result.isFine.equals(HTD.QTF)) {
			set_main.setVisibility(View.VISIBLE);
		} else {
			set_main.setVisibility(View.GONE);
		}

		// An empty avatar URL leaves the layout's default image; the User tag is set either way
		// for the avatar click.
		if (!result.u_image.isEmpty()) {
			hLoder.display(hend, result.u_image);
		}
		hend.setTag(new User(result.memberNo, result.userName, result.level, result.u_image));
		title.setText(result.title);
		content.setText(result.content);
		// image holds comma-separated URLs, and the number of parts picks the layout.
		if (!GeneralUtils.isNull(result.image)) {
			imgs.setVisibility(View.VISIBLE);
			String burl = result.image;
			final String[] pngs = burl.split(",");
			int sreen = GetSreen.getScreenWidth(this);
			// Sizes come from the screen width with 8-unit margins. For a width of 1080: one image
			// is 1064 wide and 1064/4*3 = 798 tall; two images are (1080-24)/2 = 528 wide and
			// 528/4*3 = 396 tall; three images are squares of (1080-32)/3 = 349.
			switch (pngs.length) {
			case 1:
				ImageView img0 = new ImageView(this);
				img0.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(sreen - 16, (sreen - 16) / 4 * 3);
				params0.leftMargin = 8;
				params0.rightMargin = 8;
				imgs.addView(img0, params0);
				loader.display(img0, pngs[0]);
				img0.setTag(new Vimg(pngs, 0));
				img0.setOnClickListener(new ImageOnclickListener());
				break;
			case 2:
				for (int i = 0; i < pngs.length; i++) {
					ImageView img = new ImageView(this);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((sreen - 24) / 2,
							(sreen - 24) / 2 / 4 * 3);
					params.leftMargin = 8;
					// Only the last image gets a right margin, so the gaps are 8 at each edge and
					// between images: 8+528+8+528+8 = 1080.
					if (i == pngs.length - 1) {
						params.rightMargin = 8;
					}
					imgs.addView(img, i, params);
					loader.display(img, pngs[i]);
					img.setTag(new Vimg(pngs, i));
					img.setOnClickListener(new ImageOnclickListener());
				}
				break;
			case 3:
				for (int i = 0; i < pngs.length; i++) {
					ImageView img = new ImageView(this);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((sreen - 32) / 3,
							(sreen - 32) / 3);
					params.leftMargin = 8;
					if (i == pngs.length - 1) {
						params.rightMargin = 8;
					}
					imgs.addView(img, i, params);
					loader.display(img, pngs[i]);
					img.setTag(new Vimg(pngs, i));
					img.setOnClickListener(new ImageOnclickListener());
				}
				break;
			// With four or more images the grid replaces the row, and the row is hidden.
			default:
				gimgs.setVisibility(View.VISIBLE);
				imgs.setVisibility(View.GONE);
				gimgs.setAdapter(new GAdapter(pngs));
				break;
			}

		}

	}

	/**
	 * The two requests run independently and may finish in either order, since the handler deals
	 * with each code separately.
	 */
	private void initData() {
		memberNo = CyclingClubApplication.getInstance().sp.getString("USER_ID", "");
		getData(1, HTD.FLOOR, HTD.INITB);// 初始化Floor
		getData(0, HTD.GINGLE, HTD.INITT);// 初始化他头部
	}

	/**
	 * Posts dtId to url. The single-post URL (GINGLE) gets no paging or floor-host parameters and
	 * parses into a Tieba; any other URL gets both parameters and parses into a List<Floor>.
	 */
	private void getData(int pageNow, final String url, final int what) {
		params = new RequestParams();
		params.addBodyParameter(HTD.dtId, id + "");
		if (!url.equals(HTD.GINGLE)) {
			params.addBodyParameter(HTD.pageNow, pageNow + "");
			params.addBodyParameter("isFloorHost", isFloorHost ? "1" : "0");
		}
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				Toast.makeText(FitDetailActivity.this, loadFail, Toast.LENGTH_SHORT).show();
				// Only refresh and load have a list indicator to end. A failed load rolls page
				// back, so the next onLoad asks for the same page again; initial failures only
				// show the toast.
				if (what == HTD.REFRESHB) {
					floor.onRefreshComplete();
				} else if (what == HTD.LOAD) {
					floor.onLoadComplete();
					page = page - 1;
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				Message msg = handler.obtainMessage();
				msg.what = what;
				if (!url.equals(HTD.GINGLE)) {
					msg.obj = new Gson().fromJson(json, new TypeToken<List<Floor>>() {
					}.getType());
				} else {
					msg.obj = new Gson().fromJson(json, Tieba.class);
				}
				handler.sendMessage(msg);
			}

		});
	}

	@Override
	public void onClick(View widget) {

		switch (widget.getId()) {
		// Hides the keyboard before closing, so it does not linger over the previous screen.
		case R.id.jiantou:
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(widget.getWindowToken(), 0);
			finish();
			break;
		case R.id.post:
			// Posting is skipped when GeneralUtils.isNull reports the text as empty.
			if (!GeneralUtils.isNull(fcontent.getText().toString())) {
				addFloor();
			}
			break;
		case R.id.islz:
			// Either way the filter flips, the icon is updated and the list reloads from page 1
			// with the new isFloorHost value.
			if (!isFloorHost) {
				islz.setImageResource(R.drawable.olz_act);
				isFloorHost = true;
				onRefresh();
			} else {
				islz.setImageResource(R.drawable.olz_nor);
				isFloorHost = false;
				onRefresh();
			}

			break;
		case R.id.hend:
			Intent intent = new Intent(this, InforActivity.class);
			// The tag is the User set in initTopView.
			User user = (User) widget.getTag();
			intent.putExtra(HTD.memberNo, user.memberNo);
			intent.putExtra(HTD.name, user.nickName);
			intent.putExtra("level", user.level);
			intent.putExtra("u_image", user.u_image);
			startActivity(intent);
			break;
		}
	}

	/**
	 * With no tag on fcontent, this posts a new floor with floorContent to ADDFLOOR. With a tag
	 * (the floor id from OnReply), it posts a comment with floorId and cContent to ADDCOMMENT. On
	 * success it clears the text, hides the keyboard and reloads page 1. The tag is not reset
	 * here; onLayoutChange clears it once the keyboard's closing enlarges the layout past
	 * keyHeight.
	 */
	private void addFloor() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(HTD.dtId, id + "");
		params.addBodyParameter(HTD.memberNo, memberNo);
		String url = "";
		Object reply = fcontent.getTag();
		if (reply == null) {
			url = HTD.ADDFLOOR;
			params.addBodyParameter(HTD.floorContent, fcontent.getText().toString());
		} else {
			url = HTD.ADDCOMMENT;
			params.addBodyParameter(HTD.floorId, reply.toString());
			params.addBodyParameter(HTD.cContent, fcontent.getText().toString());
		}

		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				Toast.makeText(FitDetailActivity.this, publishedFailure, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Toast.makeText(FitDetailActivity.this, publishedSuccessfully, Toast.LENGTH_SHORT).show();
				fcontent.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(fcontent.getWindowToken(), 0);
				page = 1;
				getData(1, HTD.FLOOR, HTD.REFRESHB);
			}

		});

	}

	@Override
	public void OnReply(String nickname, String id) {
		// Chinese joins the reply word, nickname and floor word directly; other locales put spaces
		// between them.
		if (LanguageSet.isZh(getApplicationContext())) {
			fcontent.setHint(reply + nickname + theFloor);
		} else {
			fcontent.setHint(reply + " " + nickname + " " + theFloor);
		}
		// Storing the floor id as the tag switches the next post from a new floor to a comment on
		// that floor.
		fcontent.setTag(id);
		fcontent.setFocusableInTouchMode(true);
		fcontent.setFocusable(true);
		fcontent.requestFocus();
	}

	@Override
	public void onRefresh() {
		page = 1;
		getData(1, HTD.FLOOR, HTD.REFRESHB);// 初始化Floor
	}

	@Override
	public void onLoad() {
		// page is raised before the request; a failure lowers it again in getData's onFailure.
		page = page + 1;
		getData(page, HTD.FLOOR, HTD.LOAD);
	}

	/**
	 * Opens the image viewer with the post's full URL array and the tapped index; the "imgs" and
	 * "pages" extras match what GalleryUrlActivity reads.
	 */
	class ImageOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent("IMAGE_VIEW");
			intent.putExtra("imgs", ((Vimg) v.getTag()).imgs);
			intent.putExtra("pages", ((Vimg) v.getTag()).pages);
			startActivity(intent);
		}

	}

	/**
	 * Grid adapter used for posts with four or more images; it loads through the activity's
	 * loader, created in initTopView.
	 */
	public class GAdapter extends BaseAdapter {

		private String[] pngs;

		public GAdapter(String[] pngs) {
			this.pngs = pngs;
		}

		@Override
		public int getCount() {
			return pngs.length;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates only when there is no recycled view; otherwise it reuses the ViewHolder
			// kept in the view's tag.
			if (convertView == null) {

				convertView = LayoutInflater.from(FitDetailActivity.this).inflate(R.layout.main_gridview_item,
						null);

				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.main_gridView_item_photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Image, tag and listener are set again on every call, because a recycled view still
			// carries the previous position's values.
			loader.display(holder.imageView, pngs[position]);
			holder.imageView.setTag(new Vimg(pngs, position));
			holder.imageView.setOnClickListener(new ImageOnclickListener());

			return convertView;
		}

		private class ViewHolder {
			ImageView imageView;
		}
	}
	
	/**
	 * The closing keyboard is recognised when the bottom edge grows by more than keyHeight, and 0
	 * on either side is ignored so the first layout does not count. With a screen height of 1920,
	 * keyHeight is 640, so a bottom going from 1000 to 1800 (+800) resets the hint and drops the
	 * reply target.
	 */
	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		// 键盘收起时取消对楼层的回复
		if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight
				&& fcontent.getTag() != null) {
			fcontent.setHint(replyPosts);
			fcontent.setTag(null);
		}
	}

}
