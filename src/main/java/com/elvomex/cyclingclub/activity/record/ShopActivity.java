/*
 * Shows the signed-in member's shops or clubs as two expandable groups, with two tabs that switch
 * between shop mode and club mode. Each mode switch relabels both groups, empties them, and sends
 * two POST requests. Each reply's JSON array is parsed into SCChild objects and posted to
 * mHandler, which fills group 0 or group 1 according to the message's what code. The flag field is
 * shared by the tabs, the requests, the handler and the screens started from here, so replies from
 * the mode the user has left are dropped. Groups cannot be collapsed, and tapping a child opens
 * ShopDetailActivity.
 */
package com.elvomex.cyclingclub.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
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
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;
	private TextView shop;
	private TextView club;
	private TextView search;
	private ExpandableListView shoplist;
	private RequestParams params;
	private SCAdapter mAdapter;
	/**
	 * Sent as the "type" body parameter and kept in step with flag: "0" in shop mode, "1" in club
	 * mode.
	 */
	private String type = "0";
	private List<SCGroup> data;
	/**
	 * True means shop mode and false means club mode; the handler compares it with each reply's
	 * arg1.
	 */
	private boolean flag = true;
	private TextView setShop;
	private String memberNo;
	private String openShop;//开通商铺
	private String new1;//新建俱乐部
	private String joinClub;//加入的俱乐部
	private String collectionOfShops;//收藏的商铺
	private String personalStores;//个人商铺
	private String personalClubs;//个人俱乐部
	private String NetworkIsError;//网络不只可用
	private String load;//加载中
	private String loadFail;
	/**
	 * Static labels for group 0 and group 1, reassigned on every mode switch; the handler reads
	 * them when it rebuilds a group, so the label matches the current mode.
	 */
	private static String SHOP;//个人商铺
	private static String COLSHOP;//收藏的商铺
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openShop=getResources().getString(R.string.openShop);
		new1=getResources().getString(R.string.new1);
		personalStores=getResources().getString(R.string.personalStores);
		collectionOfShops=getResources().getString(R.string.collectionOfShops);
		personalClubs=getResources().getString(R.string.personalClubs);
		joinClub=getResources().getString(R.string.joinClub);
		NetworkIsError=getResources().getString(R.string.NetworkIsError);
		load=getResources().getString(R.string.load);
		loadFail=getResources().getString(R.string.loadFail);
		// The labels must be set here, before the groups are built below.
		SHOP=personalStores;
	 	COLSHOP=collectionOfShops;
		setContentView(R.layout.m_shop);
		
		back = (ImageView) findViewById(R.id.back);
		shop = (TextView) findViewById(R.id.shop);
		club = (TextView) findViewById(R.id.club);
		search = (TextView) findViewById(R.id.search);
		shoplist = (ExpandableListView) findViewById(R.id.shoplist);
		setShop=(TextView) findViewById(R.id.setshop);
		
		// Falls back to an empty string when no id is stored, and that value is still sent as
		// memberNo.
		memberNo = CyclingClubApplication.getInstance().sp.getString("USER_ID", "");
		
		search.setOnClickListener(this);
		back.setOnClickListener(this);
		shop.setOnClickListener(this);
		club.setOnClickListener(this);
		setShop.setOnClickListener(this);
		
		// Index 0 holds the member's own shops or clubs and index 1 the collected or joined ones;
		// the handler writes exactly these two indexes.
		data = new ArrayList<SCGroup>();
		data.add(new SCGroup(SHOP, null));//个人商铺
		data.add(new SCGroup(COLSHOP, null));//收藏的商铺
		mAdapter = new SCAdapter(this, data);
		shoplist.setAdapter(mAdapter);
		
		// The requests are asynchronous, so both groups first show with null children until the
		// replies arrive.
		getData();
		shoplist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the group click, so the groups expanded below stay open.
				return true;
			}
		});
		
		shoplist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, final View v, int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(ShopActivity.this , ShopDetailActivity.class);
				// The adapter's child row id is passed as a string shopId, and flag tells the
				// detail screen whether to treat it as a shop or a club.
				intent.putExtra("shopId", String.valueOf(id));
				intent.putExtra("type", flag);
				
				startActivity(intent);
				
				return false;
			}
		});
		
	    for(int i = 0; i<data.size();i++){
	    	shoplist.expandGroup(i);
	    }
	}

	/**
	 * When offline it shows the network message and returns false without sending anything.
	 */
	private boolean getData() {
		if (!NetWorkUtils.isNetworkConnected(this)) {
			showMsg(NetworkIsError);
			return false;
		}
		
		// The what codes 1 and 2 decide which group each reply fills.
		getData(Common.url("http://203.0.113.10:8888/bike/getMyShop.action"), 1);
		getData(Common.url("http://203.0.113.10:8888/bike/getCollectShop.action"), 2);
		
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
			
		case R.id.search:
			Intent intent = new Intent(this,MSearchActivity.class);
			startActivity(intent);
			break;
			
		case R.id.shop:
			// Acts only when switching from club mode, so tapping the active tab again does
			// nothing.
			if (!flag) {
				shop.setTextColor(getResources()
						.getColor(R.color.n_white));
				shop.setBackgroundResource(R.drawable.lishi_btn_shape);
				club.setTextColor(getResources()
						.getColor(R.color.n_main));
				club.setBackgroundResource(R.drawable.lishi_btn_rideshape);
				setShop.setText(openShop);
				flag = !flag;
				type = "0";//个人商铺
				SHOP=personalStores;
			 	COLSHOP=collectionOfShops;
				// Groups are replaced with null children so the old mode's rows disappear before
				// the new data loads.
				this.data.set(0, new SCGroup(SHOP, null));
				this.data.set(1, new SCGroup(COLSHOP, null));
				mAdapter.notifyDataSetChanged();
				getData();
			}
			break;
		case R.id.club:
			// Mirror of the shop branch; acts only when switching from shop mode.
			if (flag) {
				shop.setTextColor(getResources()
						.getColor(R.color.n_main));
				shop.setBackgroundResource(R.drawable.lishi_btn_shape1);
				club.setTextColor(getResources()
						.getColor(R.color.n_white));
				club.setBackgroundResource(R.drawable.lishi_btn_rideshape1);
				setShop.setText(new1);
				flag = !flag;
				type="1";//个人俱乐部
				SHOP=personalClubs;
			 	COLSHOP=joinClub;
				this.data.set(0, new SCGroup(SHOP, null));
				this.data.set(1, new SCGroup(COLSHOP, null));
				mAdapter.notifyDataSetChanged();
				getData();
			}
			break;
	
		case R.id.setshop:
			Intent intent2 = new Intent(this,OpenShopActivity.class);
			// Tells the open screen whether to create a shop or a club.
			intent2.putExtra("type", flag);
			startActivity(intent2);
			break;

		default:
			break;
		}

	}

	/**
	 * Builds a new params object on each call, so the two back-to-back requests in getData() each
	 * send their own parameters.
	 */
	private void getData(String url , final int what) {
		params = new RequestParams();
		params.addBodyParameter("memberNo", memberNo);
		params.addBodyParameter("type", type);
		// Captures the mode at send time. For example, a request sent in shop mode carries arg1=1,
		// and if the user has switched to club mode before the reply arrives, the handler drops
		// it.
		final boolean reqFlag = flag;

		HttpUtils httpUtil = new HttpUtils();

		httpUtil.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						// Each of the two requests shows and dismisses the loading dialog on its
						// own.
						showLoadDiagle(load);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadDiagle();
						Toast.makeText(ShopActivity.this, loadFail, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadDiagle();
						String json = responseInfo.result;
						// The reply body is expected to be a JSON array of SCChild objects.
						List<SCChild> shops = new Gson().fromJson(json, new TypeToken<List<SCChild>>(){}.getType());
						Message h = mHandler.obtainMessage();
						h.what = what;
						h.arg1 = reqFlag ? 1 : 0;
						h.obj = shops;
						mHandler.sendMessage(h);
					}
				});
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// Stale-reply check: (arg1 == 1) is the mode at send time, and any mismatch with the
			// current flag discards the message.
			if ((msg.arg1 == 1) != flag) {
				return;
			}
			// what codes other than 1 and 2 are ignored.
			switch (msg.what) {
			case 1://我开的商铺
				List<SCChild> listChild=(List<SCChild>) msg.obj;
				data.set(0, new SCGroup(SHOP, listChild));
				mAdapter.notifyDataSetChanged();
				break;
			case 2://收藏的商铺
				List<SCChild> listChild2=(List<SCChild>) msg.obj;
				data.set(1, new SCGroup(COLSHOP, listChild2));
				mAdapter.notifyDataSetChanged();
				break;
			}
		};
	};
}
