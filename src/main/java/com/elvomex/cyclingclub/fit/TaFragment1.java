/*
 * Shows a feed of Tieba posts: a header list of top posts above an AutoListView of ordinary posts,
 * both filled by POST requests. getData sends a request tagged with a message code. Its success
 * callback parses the JSON reply with Gson and posts it to handler, which updates the list that
 * code names and refreshes that list's adapter. data holds the two lists, index 0 for top posts
 * and 1 for the feed, and each adapter wraps one of them, so they are edited in place and never
 * replaced. A subclass can change sportType before onCreateView calls initData, as RunFragment
 * does.
 */
package com.elvomex.cyclingclub.fit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elvomex.cyclingclub.BaseFragment;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.bean.Tieba;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.utils.NetWorkUtils;
import com.elvomex.cyclingclub.view.utils.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class TaFragment1 extends BaseFragment implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener
{

	/**
	 * Main-feed page last requested; onLoad increments it first, and an offline or failed LOAD
	 * decrements it back.
	 */
	protected int page = 1;
	/**
	 * Message codes: REFRESHT and INITT target data.get(0), the others data.get(1); the REFRESH
	 * codes clear the list first, while INIT codes and LOAD only append.
	 */
	static final int REFRESHT = 1;
	static final int LOAD = 2;
	static final int REFRESHB = -1;
	static final int INITT = 3;
	static final int INITB = -3;
	protected AutoListView main;
	protected ListView hList;
	protected View hend;
	protected TieAdapter1 adapter, hadapter;
	protected List<Tieba> topTiebas, listTiebas;
	protected List<List<Tieba>> data;
	protected Activity context;
	/**
	 * Empty by default; while empty, the top list is requested and no memberNo parameter is sent.
	 */
	protected String memberNo = "";
	protected String sportType = "1";
	/**
	 * The Handler binds to the looper of the thread that builds the fragment, and all list and
	 * adapter changes go through it.
	 */
	protected Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			List<Tieba> result = (List<Tieba>) msg.obj;
			switch (msg.what) {
			case REFRESHT:
				data.get(0).clear();
				data.get(0).addAll(result);
				hadapter.notifyDataSetChanged();
				break;
			case LOAD:
				// LOAD and REFRESHB end the list's loading or refreshing state before the new rows
				// are added and their count passed to setResultSize.
				main.onLoadComplete();
				data.get(1).addAll(result);
				main.setResultSize(result.size());
				adapter.notifyDataSetChanged();
				break;
			case REFRESHB:
				main.onRefreshComplete();
				data.get(1).clear();
				data.get(1).addAll(result);
				main.setResultSize(result.size());
				adapter.notifyDataSetChanged();
				break;
			case INITT:
				data.get(0).addAll(result);
				hadapter.notifyDataSetChanged();
				break;
			case INITB:
				data.get(1).addAll(result);
				main.setResultSize(result.size());
				adapter.notifyDataSetChanged();
				break;
			}

		}

	};

	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.all_tie, null);
		hend = inflater.inflate(R.layout.fit_top, null);
		hList = (ListView) hend.findViewById(R.id.topList);
		context = getActivity();
		topTiebas = new ArrayList<Tieba>();
		listTiebas = new ArrayList<Tieba>();
		data = new ArrayList<List<Tieba>>();
		data.add(topTiebas);
		data.add(listTiebas);
		main = (AutoListView) v.findViewById(R.id.main);
		// The top list sits inside a header view of main, so it scrolls together with the feed.
		main.addHeaderView(hend);
		adapter = new TieAdapter1(data.get(1), false, context);
		hadapter = new TieAdapter1(data.get(0), true, context);
		hList.setAdapter(hadapter);
		hList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent = new Intent(context,
						FitDetailActivity.class);
				// The row id from the adapter is passed on as dtId.
				intent.putExtra("dtId", id);
				startActivity(intent);
			}
		});
		main.setAdapter(adapter);
		main.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Only ids above zero open details, which skips header rows that a ListView
				// reports with id -1.
				if (id > 0)
				{
					Intent intent = new Intent(context,
							FitDetailActivity.class);
					intent.putExtra("dtId", id);
					startActivity(intent);
				}
			}
		});
		main.setOnRefreshListener(this);
		main.setOnLoadListener(this);
		initData();
		return v;
	}

	/**
	 * First load: the top posts with REFRESHT only when memberNo is empty, then main-feed page 1
	 * with INITB, which appends.
	 */
	protected void initData()
	{
		if (memberNo.isEmpty())
		{
			getData(page, Common.url("http://203.0.113.10:8888/bike/getAllTopDongTai.action"), REFRESHT);
		}
		getData(1, Common.url("http://203.0.113.10:8888/bike/getAllDongTai.action"), INITB);
	}

	protected void initView(View v)
	{
	}

	@SuppressWarnings("unused")
	protected boolean getData(int pageNow, String http, final int what)
	{
		// Offline: stops the refresh state and rolls back a LOAD's page, e.g. page 3 becomes 2 so
		// the next onLoad asks for 3 again.
		if (!NetWorkUtils.isNetworkConnected(getActivity()))
		{
			main.setno();
			main.onRefreshComplete();
			if (what == LOAD)
			{
				page--;
			}
			return false;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageNow", pageNow + "");
		params.addBodyParameter("sportType", sportType);
		// isName is "1" in both branches; only memberNo depends on whether it is set.
		if (!memberNo.isEmpty())
		{
			params.addBodyParameter("memberNo", memberNo);
			params.addBodyParameter("isName", "1");
		} else
		{
			params.addBodyParameter("isName", "1");
		}
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, http, params,
				new RequestCallBack<String>()
				{

					@Override
					public void onFailure(HttpException error, String errorMsg)
					{
						// Stops whichever list state the request started and undoes a LOAD's page
						// increment, like the offline path.
						if (what == LOAD)
						{
							main.onLoadComplete();
							page--;
						} else if (what == REFRESHB)
						{
							main.onRefreshComplete();
						}
						// No toast once the fragment has no activity, since getActivity() then
						// returns null.
						if (getActivity() == null)
						{
							return;
						}
						Toast.makeText(getActivity(), "网络不好，请检查网络",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						String result = responseInfo.result;
						// The parsed list travels in msg.obj, and the message code chooses which
						// list the handler changes.
						Message msg = handler.obtainMessage();
						msg.what = what;
						msg.obj = new Gson().fromJson(result,
								new TypeToken<List<Tieba>>()
								{
								}.getType());
						handler.sendMessage(msg);
					}
				});
		// Returns true once the request is sent, before any reply arrives.
		return true;
	}

	@Override
	public void onRefresh()
	{
		// Pull-to-refresh resets page to 1 and reloads with the clearing codes, the top list only
		// when memberNo is empty.
		page = 1;
		if (memberNo.isEmpty())
		{
			getData(page, Common.url("http://203.0.113.10:8888/bike/getAllTopDongTai.action"), REFRESHT);
		}
		getData(page, Common.url("http://203.0.113.10:8888/bike/getAllDongTai.action"), REFRESHB);
	}

	@Override
	public void onLoad()
	{
		// Pre-increments page, so after the initial page 1 the first scroll load asks for page 2.
		getData(++page, Common.url("http://203.0.113.10:8888/bike/getAllDongTai.action"), LOAD);
	}

}
