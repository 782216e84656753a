/*
 * Loads the list of common questions from a remote service through the exchange engine and shows
 * them in a list. onCreate sends the "getFaq" request only when the network is up.
 * callbackByExchange then turns each returned row into a Faq, appends it to faqList and refreshes
 * the adapter. Tapping a row opens the detail screen with that Faq.
 */
package com.elvomex.cyclingclub.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.exchange.android.engine.entity.ExchangeProxyEty;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.utils.NetWorkUtils;
import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.adapter.FaqAdapter;
import com.elvomex.cyclingclub.exchange.ServicesBase;
import com.elvomex.cylingclub.model.Faq;

import java.io.Serializable;
import java.util.ArrayList;

public class FaqproblemActivity extends BaseActivity {

	private TextView title;
	private ImageView back;
	private ListView f_listview;
	private FaqAdapter adapter;
	/**
	 * Shared by the reply callback, which appends to it, and by the item click handler, which
	 * indexes it by list position. It must exist before a reply is handled.
	 */
	private ArrayList<Faq> faqList;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_problem_layout);

		title = (TextView) findViewById(R.id.title);
		title.setText("常见问题");

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new mOnClickListener());

		f_listview = (ListView) findViewById(R.id.f_listview);
		if (NetWorkUtils.isNetworkConnected(FaqproblemActivity.this)) {
			try {
				// The loading dialog is shown only after the request has been issued. If sending
				// throws JException, a failure message is shown as well.
				getFaq();
				this.showLoadDiagle("加载中...");
			} catch (JException e) {
				e.printStackTrace();
				showMsg("加载失败");
			}
		} else {
			showMsg("没有网络连接");
		}

		// The list and adapter are created after the request is sent. The callback appends to
		// them, so the reply must arrive after onCreate has finished.
		faqList = new ArrayList<Faq>();
		adapter = new FaqAdapter(this, faqList);
		f_listview.setAdapter(adapter);
		f_listview.setOnItemClickListener(new mOnItemClickListener());
	}

	// 获取问题
	private void getFaq() throws JException {
		// The service name "getFaq" is what callbackByExchange checks to route the reply.
		Uoi uoi = new Uoi("getFaq");
		ExchangeProxyEty e = new ExchangeProxyEty();
		e.iExchangeMode = 1;
		e.sExchangeUrl = Common.url("http://203.0.113.10:8080/qiba/JsonRequest");
		e.sExchangeEncoding = "UTF-8";
		uoi.exchangeProxyEty = e;
		ServicesBase.connectService(this, uoi, true);

	}

	@Override
	public void callbackByExchange(Uoi poUoi, Uoo poUoo) {

		try {
			dismissLoadDiagle();
			// A missing request or a reply code of zero or below is treated as a failure; the
			// dialog has already been dismissed.
			if (poUoi == null || poUoo.iCode <= 0) {
				showMsg("加载失败");
				return;
			}
			if (poUoi.sService.equals("getFaq")) {
				// Each row of the "DS" data set becomes one Faq built from its FAQ_CONTENT, FAQ_ID
				// and FAQ_TITLE columns.
				DataSet ds = poUoo.getDataSet("DS");
				for (int i = 0; i < ds.size(); i++) {
					Row row = (Row) ds.get(i);
					Faq faq = new Faq();
					faq.setFAQ_CONTENT(row.getString("FAQ_CONTENT"));
					faq.setFAQ_ID(row.getString("FAQ_ID"));
					faq.setFAQ_TITLE(row.getString("FAQ_TITLE"));

					// Rows are appended, not replaced, so a second reply adds its entries again
					// after the first ones.
					faqList.add(faq);

				}
				// The adapter gets the same list instance back before notifyDataSetChanged redraws
				// the rows.
				adapter.setmList(faqList);
				adapter.notifyDataSetChanged();
			}

		} catch (JException e) {
			e.printStackTrace();
			showMsg("加载失败");
		}

	}

	// 点击事件
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.back:
				finish();
				break;
			default:
				break;
			}
		}

	}

	private class mOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(FaqproblemActivity.this, FaqdetailedActivity.class);
			// The row position indexes faqList directly, which works because that list is also the
			// adapter's data. The cast needs Faq to be Serializable; the detail screen reads it
			// back with getSerializable under the same "faq" key.
			intent.putExtra("faq", (Serializable) faqList.get(position));

			startActivity(intent);

		}

	}
}
