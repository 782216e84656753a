/*
 * Shows one shop or club, identified by the shopId extra, and lets the member collect it or cancel
 * that, or apply to join a club. initData reads the extras, picks button labels for the mode,
 * requests the details and sets up the BitmapUtils image loader. Every network reply reaches the
 * handler as raw JSON with a what code. Code 1 carries the details, which showView fills in. Codes
 * 2 and 3 answer collect and cancel, and they flip isCollect and the button's look only when the
 * reply's msg field matches the expected text. The images field, split on commas, supplies the
 * header picture and a grid whose taps launch an "IMAGE_VIEW" intent.
 */
package com.elvomex.cyclingclub.activity.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.utils.GeneralUtils;

public class ShopDetailActivity extends BaseActivity implements View.OnClickListener{

	protected ImageView back;
	protected ImageView hend;
	protected TextView title;
	protected TextView shop_name;
	protected TextView tel;
	protected TextView email;
	protected TextView address;
	protected TextView introduce;
	protected TextView col_text;
	protected Button col_but;
	protected FrameLayout button;
	protected String shopId;
	protected String memberNo;
	private GridView imgs;
	/**
	 * Button labels for the not-collected and collected states; initData replaces them in club
	 * mode.
	 */
	private String apply = "收藏";
	private String unApply = "取消收藏";
	/**
	 * Decides which endpoint a tap on col_but calls; it changes only after the server confirms.
	 */
	private boolean isCollect = false;
	public BitmapUtils bitmapUtils;
	private boolean flag = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_shop_detail);
		initView();
		initData();
	}

	public void initView(){
		back = (ImageView) findViewById(R.id.back);
		hend = (ImageView) findViewById(R.id.hend);
		title = (TextView) findViewById(R.id.title);
		shop_name = (TextView) findViewById(R.id.shop_name);
		tel = (TextView) findViewById(R.id.tel);
		email = (TextView) findViewById(R.id.email);
		address = (TextView) findViewById(R.id.address);
		introduce = (TextView) findViewById(R.id.introduce);
		col_text = (TextView) findViewById(R.id.col_text);
		col_but = (Button) findViewById(R.id.col_but);
		button = (FrameLayout) findViewById(R.id.button);
		imgs = (GridView) findViewById(R.id.imgs);
	}

	public void initData(){
		// Empty string when absent; showView compares it with the shop owner's memberNo.
		memberNo = CyclingClubApplication.getInstance().sp.getString("memberNo", "");
		shopId = getIntent().getStringExtra("shopId");
		// Defaults to true, meaning shop mode, when the extra is missing.
		flag = getIntent().getBooleanExtra("type", true);
		if (flag) {
			title.setText("店铺");
			apply = "收藏";
			unApply = "取消收藏";
		} else {
			title.setText("俱乐部");
			apply = "申请加入";
			unApply = "申请中";
		}
		// Called before bitmapUtils is built. This works because the reply reaches showView
		// through the main-thread handler only after initData has returned.
		getShopDatail();
		back.setOnClickListener(this);
		col_but.setOnClickListener(this);
		
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.mine_bgphoto_original);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.mine_bgphoto_original);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565); 
	}

	public void showView(SCChild obj){
		shop_name.setText(obj.shopName);
		tel.setText(obj.phone);
		email.setText(obj.email);
		address.setText(obj.shopLocation);
		introduce.setText(obj.shopIntroduce);
		// The server's isCollect field of "0" means not collected, and any other value means
		// collected.
		if (obj.isCollect.equals("0")) {
			isCollect = false;
		} else {
			isCollect = true;
		}
		
		// images is a comma-separated URL list; for example, "a.jpg,b.jpg" puts a.jpg in the
		// header and gives a two-cell grid.
		if (!GeneralUtils.isNull(obj.images)) {
			String[] imageUrls = obj.images.split(",");
			bitmapUtils.display(hend, imageUrls[0]);
			imgs.setAdapter(new GAdapter(imageUrls));
		}
		
		// The owner viewing their own shop gets no collect button; for anyone else, handleCollect
		// sets its label and colour.
		if (memberNo.equals(obj.memberNo)) {//该店铺为会员创建 ， 不显示收藏按钮
			button.setVisibility(View.GONE);
		}else{
			button.setVisibility(View.VISIBLE);
			handleCollect();
		}
	}

	/**
	 * Sets the button from isCollect: the apply label on the main colour, or the unApply label on
	 * the darker colour.
	 */
	private void handleCollect() {
		if (!isCollect) {// 没有被收藏
			col_text.setText(apply);
			col_text.setBackgroundResource(R.color.n_main);
		} else {// 已经被收藏
			col_text.setText(unApply);
			col_text.setBackgroundResource(R.color.n_slblack);
		}
	}

	/**
	 * Posts memberNo and shopId to u and forwards the raw reply with what set to data, so the
	 * caller's code (2 to collect, 3 to cancel) picks the handler branch.
	 */
	public void COLLODEL(String u, final int data) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberNo", memberNo);
		params.addBodyParameter("shopId", shopId);
		http.send(HttpRequest.HttpMethod.POST, u, params, new RequestCallBack<String>() {

			public void onStart() {
				super.onStart();
				showLoadDiagle("加载中");
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showMsg("网络连接不好");
				dismissLoadDiagle();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissLoadDiagle();
				String json = arg0.result;
				Message h = handler.obtainMessage();
				h.what = data;
				h.obj = json;
				handler.sendMessage(h);
			}
		});
	}

	public void getShopDatail() {
		RequestParams p = new RequestParams();
		p.addBodyParameter("memberNo", memberNo);
		p.addBodyParameter("shopId", shopId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Common.url("http://203.0.113.10:8888/bike/getShopInfo.action"), p,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadDiagle("加载中");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showMsg("网络连接不好");
						dismissLoadDiagle();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissLoadDiagle();
						String json = arg0.result;
						Message h = handler.obtainMessage();
						h.what = 1;
						h.obj = json;
						handler.sendMessage(h);
					}
				});
	}

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				// The details reply is parsed as a single SCChild object.
				SCChild obj = new Gson().fromJson(json, SCChild.class);
				showView(obj);
				break;
			case 2:
				String j = (String) msg.obj;
				JSONObject object = JSON.parseObject(j);
				String msg1 = object.getString("msg");
				// Only an exact match of the msg text changes state; any other collect reply
				// leaves the button as it was and shows nothing.
				if (msg1.equals("收藏成功")) {
					col_text.setText(unApply);
					col_text.setBackgroundResource(R.color.n_slblack);
					isCollect = true;
				}
				break;
			case 3:
				String jsons = (String) msg.obj;
				JSONObject object2 = JSON.parseObject(jsons);
				String msg2 = object2.getString("msg");
				if (msg2.equals("取消收藏成功")) {
					col_text.setText(apply);
					col_text.setBackgroundResource(R.color.n_main);
					isCollect = false;
				} else {
					// For a cancel reply that does not match, the raw JSON is shown to the user.
					showMsg(jsons);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.col_but:
			// Because isCollect flips only in the handler after success, a failed request leaves
			// the next tap calling the same endpoint.
			if (!isCollect) {
				COLLODEL(Common.url("http://203.0.113.10:8888/bike/collectShop.action"), 2);
			} else {
				COLLODEL(Common.url("http://203.0.113.10:8888/bike/delCollectShop.action"), 3);
			}
			break;
		}
	}

	/**
	 * One grid cell per image URL; getItem returns null, so callers work by position.
	 */
	public class GAdapter extends BaseAdapter {
		private String[] imageUrls;

		public GAdapter(String[] imageUrls) {
			this.imageUrls = imageUrls;
		}

		@Override
		public int getCount() {
			return imageUrls.length;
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
			ViewHolder holder = null;
			// Inflates a cell only when there is no recycled view, and otherwise reuses the holder
			// stored in the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(ShopDetailActivity.this).inflate(
						R.layout.main_gridview_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.main_gridView_item_photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			bitmapUtils.display(holder.imageView, imageUrls[position]);
			
			// The tag carries the full URL array and this cell's index, so tapping the third cell
			// sends pages=2.
			holder.imageView.setTag(new Vimg(imageUrls, position));
			holder.imageView.setOnClickListener(new ImageOnclickListener());

			return convertView;
		}

		class ImageOnclickListener implements View.OnClickListener {
			@Override
			public void onClick(View arg0) {
				// An implicit action string, so some component must be registered to handle
				// "IMAGE_VIEW".
				Intent intent = new Intent("IMAGE_VIEW");
				intent.putExtra("imgs", ((Vimg)arg0.getTag()).imgs);
				intent.putExtra("pages", ((Vimg)arg0.getTag()).pages);
				startActivity(intent);
			}
		}

		private class ViewHolder {
			ImageView imageView;
		}
		
		class Vimg {
			String[] imgs;
			int pages;
			public Vimg(String[] imgs , int pages){
				this.imgs = imgs;
				this.pages = pages;
			}
		}
	}
}
