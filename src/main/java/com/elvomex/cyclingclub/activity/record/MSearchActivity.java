/*
 * Searches shops by name and lists the results. The keyboard search action hides the keyboard and,
 * when the text isn't blank, posts the text with type "2". The JSON reply is parsed into SCChild
 * items and sent to a Handler as a message whose what is 1; the Handler replaces the adapter's
 * backing list and refreshes it. Tapping a row opens ShopDetailActivity with the row's numeric
 * shop id and the adapter's boolean item.
 */
package com.elvomex.cyclingclub.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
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
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public class MSearchActivity extends BaseActivity implements View.OnClickListener {
	private TextView cancel;
	private EditText search;
	private ListView list;
	/**
	 * Shared with MSearchAdapter by reference, so the handler changes this list in place and then
	 * calls notifyDataSetChanged instead of swapping adapters.
	 */
	private List<SCChild> data;
	private MSearchAdapter mSearchAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_shop_search);
		initView();
		initData();
	}

	public void initView() {
		cancel = (TextView) findViewById(R.id.cancel);
		list = (ListView) findViewById(R.id.list);
		search = (EditText) findViewById(R.id.search);
	}

	public void initData() {
		cancel.setOnClickListener(this);
		data = new ArrayList<SCChild>();
		mSearchAdapter = new MSearchAdapter(this, data);
		list.setAdapter(mSearchAdapter);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// A blank query sends no request, but the action is still reported as handled
					// so the editor doesn't also process it.
					if (!GeneralUtils.isNull(search.getText().toString())) {
						search();
					}
					handled = true;
				}
				return handled;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(MSearchActivity.this,
						ShopDetailActivity.class);
				// id is the adapter's getItemId, the shopId parsed to a long, turned back into a
				// string here.
				intent.putExtra("shopId", id + "");
				// getItem returns true when the shop's type is "0", so this extra carries that
				// flag rather than an SCChild.
				intent.putExtra("type",
						(boolean) mSearchAdapter.getItem(position));
				startActivity(intent);
			}
		});
	}

	public void search() {
		getData("2", 1);
	}

	/**
	 * Loads the shops matching the search text and posts them to the handler.
	 * 
	 * @param type
	 *            request type sent to the server
	 * @param dealType
	 *            message code the result is posted with
	 */
	private void getData(String type, final int dealType) {
		// The search text is read again when the request is built, not taken from the moment the
		// action fired.
		RequestParams params = new RequestParams();
		params.addBodyParameter("shopName", search.getText()
				.toString());
		params.addBodyParameter("type", type);
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST,
				Common.url("http://203.0.113.10:8888/bike/getShops.action"), params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// The loading dialog opens in onStart and is dismissed on both the failure
						// path and the success path.
						showLoadDiagle("加载中");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissLoadDiagle();
						Toast.makeText(MSearchActivity.this, "加载失败", 0).show();
					}

					@SuppressWarnings("serial")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadDiagle();
						String s = responseInfo.result;
						// Gson needs the anonymous TypeToken subclass to keep the List<SCChild>
						// element type at runtime.
						List<SCChild> obj = new Gson().fromJson(s,
								new TypeToken<List<SCChild>>() {
								}.getType());
						Message msg = handler.obtainMessage();
						// The caller's dealType becomes msg.what. The handler acts only on 1, the
						// value search passes, and ignores any other code.
						msg.what = dealType;
						msg.obj = obj;
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * Created while the activity is constructed, so it is bound to that thread's Looper, and
	 * handleMessage changes the list and the adapter there.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Clearing before addAll makes each search replace the previous results rather
				// than append to them.
				data.clear();
				data.addAll((List<SCChild>) msg.obj);
				mSearchAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;

		default:
			break;
		}
	}
}
