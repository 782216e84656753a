/*
 * Fetches the news list from the exchange service and shows it in a ListView. onCreate registers
 * the child fragment manager with stack 1 of FriendGroupActivity's fragmentStackArray.
 * onCreateView calls init, which builds the adapter over mapList and sends the getAllInformation
 * request with the user's member number. The reply arrives in callbackByExchange, which turns each
 * row of the "DS" data set into an Info_news and refreshes the adapter. Tapping an item opens
 * NewsContextActivity with that item as the "info" extra.
 */
package com.elvomex.cyclingclub.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.exchange.android.engine.entity.ExchangeProxyEty;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.teltetra.utils.ImageSpecialLoader;
import com.elvomex.cyclingclub.BaseFragment;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.adapter.NewsAdapter;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.exchange.ServicesBase;
import com.elvomex.cylingclub.model.Info_news;
import com.elvomex.cylingclub.model.User;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsActivity extends BaseFragment {

	private FragmentManager fm;
	private FragmentTransaction ft;
	private TextView register_text;
	private Button nav_set_btn;
	/**
	 * The adapter, callbackByExchange and the item listener all use this one list, so a list
	 * position is also an index here.
	 */
	private ArrayList<Info_news> mapList;
	private ImageSpecialLoader imageSpecialLoader;
	private ListView news_listview;
	private NewsAdapter adapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fm = getChildFragmentManager();
		// Stack 1 is used whichever tab holds this fragment, so the host's onCreate must already
		// have built fragmentStackArray.
		FriendGroupActivity.getInstance().fragmentStackArray.get(1)
				.setFragmentManager(fm);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.friend_news_layout, null);
		init(v);
		return v;
	}

	/**
	 * 初始化
	 * 
	 * @param v
	 */
	private void init(View v) {
		register_text = (TextView) v.findViewById(R.id.register_text);
		register_text.setText("资讯");
		nav_set_btn = (Button) v.findViewById(R.id.nav_set_btn);
		// Each view creation starts from an empty list, which fills only when the reply arrives.
		mapList = new ArrayList<Info_news>();
		imageSpecialLoader = new ImageSpecialLoader(getActivity(),
				CyclingClubApplication.getImgPath(1));
		adapter = new NewsAdapter(getActivity(), mapList, imageSpecialLoader);
		news_listview = (ListView) v.findViewById(R.id.news_listview);
		news_listview.setAdapter(adapter);
		nav_set_btn.setOnClickListener(new mOnClickListener());
		news_listview.setOnItemClickListener(new mOnItemClickListener());
		// The loading dialog is shown only after the request is issued, and callbackByExchange
		// dismisses it. A JException from sending shows the failure toast and no dialog.
		try {
			getAllInformation();
			showLoadDiagle("加载中...");
		} catch (JException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取所有资讯列表
	 * 
	 * @throws JException
	 */
	private void getAllInformation() throws JException {
		Uoi uoi = new Uoi("getAllInformation");
		uoi.set("MEMBER_NO", User.getUser().getMember_no());
		ExchangeProxyEty e = new ExchangeProxyEty();
		e.iExchangeMode = 1;
		e.sExchangeUrl = Common.url("http://203.0.113.10:8080/app/JsonRequest");
		e.sExchangeEncoding = "UTF-8";
		uoi.exchangeProxyEty = e;
		// The request goes out with this fragment passed along, which is how the reply comes back
		// to callbackByExchange.
		ServicesBase.connectService(this, uoi, true);
	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		// The dialog is dismissed for every reply, including services other than
		// getAllInformation, which are otherwise ignored.
		dismissLoadDiagle();
		try {
			if (uoi.sService.equals("getAllInformation")) {
				// Name and image path come from the top level of the reply, so every item gets the
				// same RELER and RELER_NAME.
				String NAME = uoo.getString("NAME");
				String IMAGE_PATH = uoo.getString("IMAGE_PATH");
				DataSet ds;
				ds = uoo.getDataSet("DS");
				// Rows are appended without clearing mapList, so a second reply adds to what is
				// shown. Example: replies of 3 and then 2 rows leave 5 items.
				for (int i = 0; i < ds.size(); i++) {
					Row row = (Row) ds.get(i);
					Info_news info = new Info_news();
					info.setINFO_TEXT(row.getString("INFO_TEXT"));
					info.setREL_TIME(row.getString("REL_TIME"));
					info.setRELER(IMAGE_PATH);
					info.setRELER_NAME(NAME);
					info.setCRE_TIME(row.getString("CRE_TIME"));
					info.setINFORMATION_ID(row.getString("INFORMATION_ID"));
					info.setLOGO_URL(row.getString("LOGO_URL"));
					info.setSTATUS(row.getString("STATUS"));
					info.setTITLE(row.getString("TITLE"));
					// The column is read as LOGOTEXT, without an underscore.
					info.setLOGO_TEXT(row.getString("LOGOTEXT"));
					mapList.add(info);
				}
				adapter.setmList(mapList);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * item监听
	 */
	class mOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
				long arg3) {
			Intent intent = new Intent(getActivity(), NewsContextActivity.class);
			// The cast needs Info_news to be Serializable, or a ClassCastException is thrown here.
			intent.putExtra("info", (Serializable) mapList.get(postion));
			startActivity(intent);
		}
	}

	/**
	 * 点击事件
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_set_btn:
				// This closes the whole host activity, not just this fragment.
				getActivity().finish();
				break;

			default:
				break;
			}
		}
	}
}
