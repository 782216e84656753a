/*
 * Lets a signed-in member attach an email address in two server round trips. A click on the
 * get-code view checks the address and posts it with the stored member number to request a code.
 * Only when the reply's msg matches an exact success text does the complete button become enabled.
 * A click on complete then posts the typed code with the member number, and the screen closes only
 * when the reply's msg matches a second exact success text.
 */
package com.elvomex.cyclingclub.activity.record;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.elvomex.cyclingclub.utils.MTextWatcher;

import java.util.regex.Pattern;

public class BindEmailActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText code, email;
	private TextView getcode;
	private ImageView back, cleare, clearr;
	private Button complete;
	/**
	 * Read once in initData from the shared preferences key USER_ID, defaulting to an empty
	 * string, and sent with both requests.
	 */
	private String memberNo;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_email);
		initView();
		initData();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		getcode = (TextView) findViewById(R.id.getcode);
		email = (EditText) findViewById(R.id.email);
		code = (EditText) findViewById(R.id.code);
		complete = (Button) findViewById(R.id.complete);
		cleare = (ImageView) findViewById(R.id.cleare);
		clearr = (ImageView) findViewById(R.id.clearr);
	}

	private void initData() {
		memberNo = CyclingClubApplication.getInstance().sp.getString(
				"USER_ID", "");
		back.setOnClickListener(this);
		title.setText("绑定邮箱");
		// Each field is paired with its own clear icon through MTextWatcher: cleare for the email
		// field and clearr for the code field.
		email.addTextChangedListener(new MTextWatcher(cleare, email));
		code.addTextChangedListener(new MTextWatcher(clearr, code));
		getcode.setOnClickListener(this);
		// Complete stays disabled until getCode's success branch enables it, so a code can't be
		// submitted before one was requested.
		complete.setEnabled(false);
		complete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;

		case R.id.getcode:
			// The empty check runs first, so a blank field gets its own prompt instead of the
			// format error.
			if (email.getText().toString().equals("")) {
				showMsg("请输入邮箱地址");
			} else if (!isVaildEmail(email.getText().toString())) {
				showMsg("请输入正确的邮箱地址");
			} else {
				getCode(email.getText().toString());
			}
			break;

		case R.id.complete:
			if ((code.getText().toString()).equals("")) {
				showMsg("请填写验证码");

			} else {
				bingEmail(code.getText().toString());
			}
			break;
		}
	}

	public static boolean isVaildEmail(String email) {
		String emailPattern = "[a-zA-Z0-9]([a-zA-Z0-9._-]{0,16}[a-zA-Z0-9])?@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
		boolean result = Pattern.matches(emailPattern, email);
		return result;
	}

	public void getCode(String email) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("memberNo", memberNo);
		// The address goes in the name field, with type fixed to "1".
		params.addBodyParameter("type", "1");
		params.addBodyParameter("name", email);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Common.url("http://203.0.113.10:8888/bike/getCode.action"), params,
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				showMsg("网络连接不好");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				String msg = JSON.parseObject(result).getString("msg");

				if (msg.equals("发送成功")) {
					showMsg("发送成功,请到邮箱查看");
					getcode.setTextColor(getResources().getColor(R.color.n_dblack));
					// Disabling the get-code view blocks repeat requests for the rest of this
					// screen's life; nothing here enables it again.
					getcode.setEnabled(false);
					complete.setBackgroundColor(getResources().getColor(
							R.color.n_main));
					complete.setEnabled(true);
				} else {
					showMsg(msg);
				}
			}
		});

	}

	/**
	 * Sends only the member number and the code; the address itself travelled with the earlier
	 * getCode request.
	 */
	public void bingEmail(String code) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("memberNo", memberNo);
		params.addBodyParameter("code", code);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Common.url("http://203.0.113.10:8888/bike/upEmail.action"), params,
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				showMsg("网络连接不好");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				String msg = JSON.parseObject(result).getString("msg");

				// Any other msg, including error text, is shown and the screen stays open so the
				// code can be typed again.
				if (msg.equals("修改成功!")) {
					showMsg(msg);
					finish();
				} else {
					showMsg(msg);
				}
			}
		});

	}
}
