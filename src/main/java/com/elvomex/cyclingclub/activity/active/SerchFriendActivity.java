/*
 * Search screen for adding a friend. The AutoCompleteTextView suggests entries from SerchAdapter,
 * which is built over the static AddFriendActivity.data list. The add button posts the current
 * member number plus the number held in nic's tag to the addFriends action through xUtils
 * HttpUtils. The msg field of the JSON reply decides which toast is shown.
 */
package com.elvomex.cyclingclub.activity.active;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.fit.HendLoder;
import com.elvomex.cylingclub.model.User;

import java.util.ArrayList;
import java.util.List;

public class SerchFriendActivity extends BaseActivity implements View.OnClickListener {
	private ImageView hend, back;
	private TextView nic;
	private RelativeLayout select;
	private AutoCompleteTextView atv_content;

	private List<String> nick;
	private Button add;
	private ArrayAdapter<String> adapter;
	private SerchAdapter mAdapter;
	private SimpleAdapter sAdapter;
	private HendLoder hLoder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serch);
		hend = (ImageView) findViewById(R.id.hend);
		back = (ImageView) findViewById(R.id.back);
		nic = (TextView) findViewById(R.id.nick);
		select = (RelativeLayout) findViewById(R.id.select);
		add = (Button) findViewById(R.id.add);
		hLoder = new HendLoder(this);
		back.setOnClickListener(this);
		nick = new ArrayList<String>();
		atv_content = (AutoCompleteTextView) findViewById(R.id.atv_content);
		// Reads the static list filled by AddFriendActivity, so that list must be non-null before
		// this screen opens; nick keeps the names in the same order.
		for (User user : AddFriendActivity.data) {
			nick.add(user.getMember_name());
		}

		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, nick);

		mAdapter = new SerchAdapter(AddFriendActivity.data, this);
		atv_content.setAdapter(mAdapter);
		add.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add:

			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("CURRENT_NO", User.getUser().getMember_no());
			// The friend's member number comes from nic's tag as a String; a tag of any other type
			// throws ClassCastException before the request is sent.
			params.addBodyParameter("MEMBER_NO", (String) nic.getTag());

			http.send(
					HttpRequest.HttpMethod.POST,
					Common.url("http://203.0.113.10:8080/bike/addFriends.action"),
					params, new RequestCallBack<String>() {
						@Override
						public void onStart() {

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(SerchFriendActivity.this, "添加失败", 0).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							
							// Success means msg equals exactly "添加成功"; any other text shows the
							// failure toast, and a reply without msg makes the comparison throw. A
							// duration of 0 is Toast.LENGTH_SHORT.
							if (JSON.parseObject(result).getString("msg").equals("添加成功")) {
								Toast.makeText(SerchFriendActivity.this, "添加成功", 0).show();
							}else {
								Toast.makeText(SerchFriendActivity.this, "添加失败", 0).show();
							}

						}
					});

		default:
			break;
		}
	}

}
