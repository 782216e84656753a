/*
 * Shows a leaderboard for one movement type and one period, along with the member's own standing.
 * onCreate loads the strings and views, then initData wires the adapter over a list the activity
 * keeps and fires the first request. getRank posts memberNo, movementType and type. The raw
 * response goes to a Handler, which parses the member's own rank into the mark text and replaces
 * the shared list contents. The period tabs and the popup menu change the type and movementType
 * fields, then request again only when the value actually changes.
 */
package com.elvomex.cyclingclub.activity.record;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.elvomex.cyclingclub.bean.RankBeen;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.fit.HTD;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cyclingclub.utils.LanguageSet;
import com.elvomex.cyclingclub.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseActivity implements View.OnClickListener{

	private ListView ranklist;
	private ArrayList<RankBeen> rankData;
	private Radapter radapter;
	private String movementType="1";//1:步行 2:跑步 3:骑行
	private String type="1";//1:周 2:月 3：年
	private TextView mark;//标记自己在某个排名榜的排名
	private ImageView back;
	private TextView title,menu;
	private TextView weekrank,moonrank,yearrank;//周，月，年排行榜，默认为周排行榜
	private TextView[] label;
	private String walk,run,ride,walkingChart,runningChart,ridingChart,noMyGrades,load,NetworkIsError,requestError;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_rank);
		
		// The strings are fetched once here because the menu, the click handlers and the request
		// callbacks all reuse them.
		walk=getResources().getString(R.string.walk);
		run=getResources().getString(R.string.run);
		ride=getResources().getString(R.string.ride);
		walkingChart=getResources().getString(R.string.walkingChart);
		runningChart=getResources().getString(R.string.runningChart);
		ridingChart=getResources().getString(R.string.ridingChart);
		noMyGrades=getResources().getString(R.string.noMyGrades);
		load = getResources().getString(R.string.load);
		NetworkIsError=getResources().getString(R.string.NetworkIsError);
		requestError=getResources().getString(R.string.requestError);
		initView();
		initData();
	}

	/**
	 * Must run before initData, which attaches listeners and the adapter to these views.
	 */
	public void initView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		menu= (TextView) findViewById(R.id.menu);

		mark = (TextView) findViewById(R.id.mark);

		weekrank= (TextView) findViewById(R.id.weekrank);
		moonrank= (TextView) findViewById(R.id.moonrank);
		yearrank= (TextView) findViewById(R.id.yearrank);

		ranklist = (ListView) findViewById(R.id.ranklist);
	}
	
	private String memberNo;

	public void initData() {
		// The order matches the type values: index type-1 selects the tab that initlabel
		// highlights.
		label=new TextView[] { weekrank,moonrank,yearrank };
		// If no member number is stored, an empty one is still sent with the request.
		memberNo = CyclingClubApplication.getInstance().sp.getString("memberNo",
				"");
		rankData = new ArrayList<RankBeen>();
		// The adapter keeps this same list object. The handler clears and refills it in place, so
		// notifyDataSetChanged is enough to redraw.
		radapter = new Radapter(this, rankData);
		ranklist.setAdapter(radapter);
		back.setOnClickListener(this);
		weekrank.setOnClickListener(this);
		moonrank.setOnClickListener(this);
		yearrank.setOnClickListener(this);
		initlabel();
		getRank();
		CreatMenu();
	}
	
	/**
	 * Returns true as soon as the request is handed off, not when it succeeds; the result arrives
	 * later through the handler. With no network it only shows a message and returns false. The
	 * movementType and type fields are read when the request is sent, so callers set them first.
	 */
	public boolean getRank(){
		boolean success = false;
		if (!NetWorkUtils.isNetworkConnected(this)) {
			showMsg(NetworkIsError);
		} else {
			RequestParams params = new RequestParams();

			// 设置请求参数
			params.addBodyParameter("memberNo", memberNo);
			params.addBodyParameter(HTD.movementType, movementType);
			params.addBodyParameter("type", type);

			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(10); // 设置当前请求的缓存时间单位毫秒

			http.send(HttpRequest.HttpMethod.POST, Common.url("http://203.0.113.10:8888/bike/getAllOrder.action"), params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
							showLoadDiagle(load);
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							showMsg(requestError);
							dismissLoadDiagle();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissLoadDiagle();
							String result = responseInfo.result;
							// The raw body is forwarded to the handler as message 1 rather than
							// being parsed here.
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = result;
							handler.sendMessage(msg);
						}
					});
			success = true;
		}
		return success;
	}
	protected RankBeen myRank;
	/**
	 * Created on the activity's thread, so parsing and view updates run on its looper. Only
	 * message 1 is handled; any other message is ignored.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result=(String) msg.obj;
				// The member's own rank comes from the ROW:PARAMS field. An empty mileage means
				// the member has no entry, and noMyGrades is shown.
				myRank = new Gson().fromJson(JSON.parseObject(result).getString("ROW:PARAMS"), RankBeen.class);
				if (!GeneralUtils.isNull(myRank.mileage)) {
					if (myRank.type.equals("1")) {//步行
						if (LanguageSet.isZh(getApplicationContext())) {
							mark.setText("我的成绩："+myRank.mileage+"步排行第"+myRank.top +"位");
						}else {
							mark.setText("My grades: "+myRank.mileage+" Steps,Rank No of "+myRank.top);
						}
					}else {
						// Distance types use only the integer part of mileage divided by 1000.0.
						// For example "8500.0" shows as 8.5km.
						if (LanguageSet.isZh(getApplicationContext())) {
							mark.setText("我的成绩："+(Integer.parseInt(myRank.mileage.split("\\.")[0])/1000.0)+"km排行第"+myRank.top +"位");
						}else {
							mark.setText("My grades: "+(Integer.parseInt(myRank.mileage.split("\\.")[0])/1000.0)+"km,Rank No of "+myRank.top);
						}
					}
				}else {
					mark.setText(noMyGrades);
				}
				// Clearing first makes each response replace the list rather than append to it
				// when the period or movement changes.
				rankData.clear();
				// The leaderboard rows come from the DATASET:DS field, parsed as a JSON array.
				ArrayList<RankBeen> d=new Gson().fromJson(JSON.parseObject(result).getString("DATASET:DS"), new TypeToken<List<RankBeen>>(){}.getType());
				rankData.addAll(d);
				radapter.notifyDataSetChanged();
				break;
			}
		};
	};
	
	/**
	 * 创建menu
	 */
	public void CreatMenu() {
		// Menu item ids 9, 8 and 7 map to movement types 1, 2 and 3 in the click listener below.
		final PopupMenu popupMenu = new PopupMenu(this, menu);
		Menu menuItems = popupMenu.getMenu();
		menuItems.add(0, 9, 0, walk);
		menuItems.add(0, 8, 0, run);
		menuItems.add(0, 7, 0, ride);

		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item listener is set again on every tap of the menu view, each time with the
				// same logic.
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
						case 9:
							// Choosing the movement already shown does nothing, which avoids a
							// repeated request. Otherwise the title, the menu text and
							// movementType change before getRank reads them.
							if (!movementType.equals("1")) {
								movementType="1";//步行
								title.setText(walkingChart);
								menu.setText(walk);
								getRank();
							}
							break;
						case 8:
							if (!movementType.equals("2")) {
								movementType="2";//跑步
								title.setText(runningChart);
								menu.setText(run);
								getRank();
							}
							break;
						case 7:
							if (!movementType.equals("3")) {
								movementType="3";//骑行
								title.setText(ridingChart);
								menu.setText(ride);
								getRank();
							}
							break;
						}
						return true;
					}
				});

				popupMenu.show();
			}
		});

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.weekrank:
			// As with the menu, selecting the active period does nothing. initlabel runs before
			// getRank, so the tab highlight changes before the response arrives.
			if (!type.equals("1")) {
				type="1";
				initlabel();
				getRank();
			}
			break;
		case R.id.moonrank:
			if (!type.equals("2")) {
				type="2";
				initlabel();
				getRank();
			}
			break;
		case R.id.yearrank:
			if (!type.equals("3")) {
				type="3";
				initlabel();
				getRank();
			}
			break;
		}
	}
	
	public void initlabel() {
		// A type of "1", "2" or "3" becomes index 0, 1 or 2. Each case sets all three tabs, giving
		// the chosen one white text and the others the main color, so no earlier highlight
		// survives. A type outside this range leaves the tabs unchanged.
		int position=Integer.parseInt(type)-1;
		switch (position) {
		case 0:
			label[0].setTextColor(getResources().getColor(R.color.n_white));
			label[0].setBackgroundResource(R.drawable.lishi_btn_shape);
			
			label[1].setTextColor(getResources().getColor(R.color.n_main));
			label[1].setBackgroundResource(R.drawable.lishi_btn_runshape);
			label[2].setTextColor(getResources().getColor(R.color.n_main));
			label[2].setBackgroundResource(R.drawable.lishi_btn_rideshape);
			break;
		case 1:
			label[0].setTextColor(getResources().getColor(R.color.n_main));
			label[0].setBackgroundResource(R.drawable.lishi_btn_shape1);
			label[1].setTextColor(getResources().getColor(R.color.n_white));
			label[1].setBackgroundResource(R.drawable.lishi_btn_runshape1);
			label[2].setTextColor(getResources().getColor(R.color.n_main));
			label[2].setBackgroundResource(R.drawable.lishi_btn_rideshape);
			break;
		case 2:
			label[0].setTextColor(getResources().getColor(R.color.n_main));
			label[0].setBackgroundResource(R.drawable.lishi_btn_shape1);
			label[1].setTextColor(getResources().getColor(R.color.n_main));
			label[1].setBackgroundResource(R.drawable.lishi_btn_runshape);
			label[2].setTextColor(getResources().getColor(R.color.n_white));
			label[2].setBackgroundResource(R.drawable.lishi_btn_rideshape1);
			break;
		}
	}
}
