/*
 * Registration screen that finishes sign-up for a phone number or email already carried in the
 * launching intent, together with a verification code and a type flag. onCreate reads those extras
 * and picks the endpoint: type "1" posts to the email endpoint, anything else to the phone
 * endpoint. The register button checks the password, confirmation and nickname fields in order,
 * then runs regs2 on a background thread. regs2 posts a form and reads the "msg" field of the JSON
 * reply. Every UI update goes back to the main thread through handler; on success the credentials
 * go into the User singleton and LoginActivity opens with loginType "3".
 */
package com.elvomex.cyclingclub.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.entity.ExchangeProxyEty;
import com.welmedor.framework.exp.JException;
import com.teltetra.common.utils.RegexUtils;
import com.teltetra.common.utils.ToastUtils;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.exchange.ServicesBase;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cylingclub.model.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	private Button nav_back_btn;// 导航栏的返回按钮
	private Button register_btn;// 注册按钮
	private Button code_btn;
	private EditText telephonenum_edit;
	private EditText password_edit;
	private EditText password_again_edit;
	private EditText email_edit;
	private EditText nickname_edit;
	private ImageView delete;
	private RelativeLayout layout_rl;
	private EditText regMemberNameEditText;
	String phoneandEmail;
	String phone;
	String email;
	private EditText code_edit;
	/**
	 * Countdown in seconds. The startTimer thread decrements it while the main thread reads it in
	 * updateTextView.
	 */
	private int time = 60;
	/**
	 * Verification code taken from the intent extras in onCreate and sent unchanged as the "code"
	 * form field.
	 */
	private String code;
	/**
	 * Registration endpoint chosen once in onCreate from type; regs2 posts to this value.
	 */
	private String url;
	private RegexUtils regexUtils;
	private String mobilePhone;
	/**
	 * Registration mode from the intent: "1" selects the email endpoint, and "2" makes regs2 also
	 * send memberName.
	 */
	private String type;
	private static final int UPDATE_TEXTVIEW = 0;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds it, which is the main
	 * thread for activity fields, so handleMessage can touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TEXTVIEW:
				updateTextView();
				break;
			}
		}
	};
	/**
	 * Shared by the network methods to post toasts and navigation onto the main thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		// Requires the launching intent to carry extras; getExtras() returns null otherwise and
		// these lines would throw. Missing keys simply give null strings.
		mobilePhone = this.getIntent().getExtras().getString("mobilePhone");
		code = this.getIntent().getExtras().getString("code");
		type = this.getIntent().getExtras().getString("type");
		// Comparing as "1".equals(type) keeps a null type safe: null and "2" both fall to the
		// phone endpoint.
		if ("1".equals(type)) {
			url = Common.url("http://203.0.113.10:8888/bike/regUserByEmail.action");
		} else {
			url = Common.url("http://203.0.113.10:8888/bike/regUser.action");
		}
		nav_back_btn = (Button) findViewById(R.id.nav_back_btn);// 导航栏的返回按钮
		register_btn = (Button) findViewById(R.id.register_btn);// 注册按钮
		password_edit = (EditText) findViewById(R.id.password_editText);// 密码
		regMemberNameEditText = (EditText) findViewById(R.id.regMembername);
		layout_rl = (RelativeLayout) findViewById(R.id.layout_rl);
		delete = (ImageView) findViewById(R.id.delete);
		// Shows the clear-password icon only while the password field has focus.
		password_edit.setOnFocusChangeListener(new mOnFocusChangeListener());
		password_again_edit = (EditText) findViewById(R.id.passwordagain_editText);// 确认密码
		nav_back_btn.setOnClickListener(new mOnClickListener());
		register_btn.setOnClickListener(new mOnClickListener());
		delete.setOnClickListener(new mOnClickListener());
		// Tapping the background clears the password focus, which also hides the delete icon
		// through the focus listener, and closes the keyboard. Returning true consumes the touch.
		layout_rl.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				password_edit.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return true;
			}
		});
		regexUtils = new RegexUtils();

	}

	/**
	 * Runs the countdown on a plain thread and sends one message per tick, so each screen update
	 * happens on the main thread.
	 */
	private void startTimer() {
		new Thread() {
			@Override
			public void run() {
				try {
					// Starting from 60, the loop sleeps about a second per step and sends 60
					// messages; the last one arrives with time at 0.
					while (time > 0) {
						Thread.sleep(1000);
						time--;
						mHandler.sendEmptyMessage(UPDATE_TEXTVIEW);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void stopTimer() {

	}

	/**
	 * Shows the remaining seconds while time is positive. At 0 it switches to the resend label and
	 * re-enables the button.
	 */
	private void updateTextView() {
		if (time > 0) {
			code_btn.setText("倒计时" + time + "秒");
		} else {
			code_btn.setText("重新发送");
			code_btn.setEnabled(true);
		}

	}

	/**
	 * One listener class serves the back, delete and register views, branching on view id.
	 */
	private class mOnClickListener implements View.OnClickListener { // 注册界面各个按钮的监听
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_back_btn:
				// Finishing after starting RegisterActivity1 keeps this screen off the back stack.
				startActivity(new Intent(RegisterActivity.this,
						RegisterActivity1.class));
				finish();
				break;
			case R.id.delete:
				password_edit.setText("");
				break;
			// The checks run in order and only the first failure shows a toast. Password length
			// must be 6 to 16 inclusive (5 chars is rejected, 16 accepted), and the nickname must
			// be 1 to 10 chars.
			case R.id.register_btn:// 按下注册按钮的反应
				stopTimer();
				if (GeneralUtils.isNull(password_edit.getText().toString())) {
					ToastUtils.showTextToast(RegisterActivity.this, "请输入密码");
				} else if (GeneralUtils.isNull(password_edit.getText()
						.toString())) {
					ToastUtils.showTextToast(RegisterActivity.this, "请输入密码");
				} else if (password_edit.getText().toString().length() < 6
						|| password_edit.getText().toString().length() > 16) {
					ToastUtils
							.showTextToast(RegisterActivity.this, "密码长度为6-16位!");
				} else if (GeneralUtils.isNull(password_again_edit.getText()
						.toString())) {
					ToastUtils.showTextToast(RegisterActivity.this, "请重复密码");
				} else if (!password_edit.getText().toString()
						.equals(password_again_edit.getText().toString())) {
					ToastUtils.showTextToast(RegisterActivity.this, "密码不一致");
				} else if (regMemberNameEditText.getText().toString().length() < 1
						|| regMemberNameEditText.getText().toString().length() > 10) {
					ToastUtils
							.showTextToast(RegisterActivity.this, "昵称长度为1-10位！");
				} else {
					Log.e("-----------", "daying--------------");
					Log.e("-----", phone + "----" + email);
					// The HTTP call blocks, and Android rejects network access on the main thread,
					// so regs2 runs on its own thread. regPoint is passed as the fixed string
					// "0,0".
					new Thread() {
						public void run() {
							regs2(mobilePhone, password_edit.getText()
									.toString(), code, "0,0",
									regMemberNameEditText.getText().toString());
						}

					}.start();

					Log.e("-----------", "执行完毕--------------");
				}
				break;
			default:
				break;
			}
		}
	}

	private class mOnFocusChangeListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.password_editText:
				if (hasFocus) delete.setVisibility(View.VISIBLE);
				else delete.setVisibility(View.GONE);
			default:
				break;
			}
		}

	}

	/**
	 * Builds a "getVCode" request carrying the PHONE field, sets exchange mode 1 with UTF-8
	 * encoding, and hands it to ServicesBase.connectService with this activity as context.
	 */
	private void getVCode() throws JException {
		Uoi uoi = new Uoi("getVCode");
		uoi.set("PHONE", telephonenum_edit.getText().toString());
		ExchangeProxyEty e = new ExchangeProxyEty();
		e.iExchangeMode = 1;
		e.sExchangeUrl = Common.url("http://203.0.113.10:8080/qiba/JsonRequest");
		e.sExchangeEncoding = "UTF-8";
		uoi.exchangeProxyEty = e;
		ServicesBase.connectService(RegisterActivity.this, uoi, true);// 请求后台
	}

	/**
	 * Posts password, email, userName and regPoint as a UTF-8 form. The reply counts as success
	 * only when parsen returns "1", which stores email as the user name.
	 */
	private void regs(String passWord, String email, String username,
			String regPoint) {

		try {
			Log.e("------------tay方法", "执行");

			String uri = Common.url("http://203.0.113.10:8888/bike/regUser.action");
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(uri);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			Log.e("------------", "1");

			pairs.add(new BasicNameValuePair("passWord", passWord));
			pairs.add(new BasicNameValuePair("email", email));
			pairs.add(new BasicNameValuePair("userName", username));
			pairs.add(new BasicNameValuePair("regPoint", regPoint));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs,
					"utf-8");
			httpPost.setEntity(entity);

			// Blocking call; it must run off the main thread like the other request methods.
			HttpResponse response = httpClient.execute(httpPost);
			String json = EntityUtils.toString(response.getEntity());
			Log.e("------------json的值为", json.toString());
			String msg = null;

			// parsen throws when the body is not JSON or lacks "msg". The outer catch only logs
			// that case, so the user sees no toast.
			msg = parsen(json);
			if (msg.equals("1")) {
				User.getUser().setUser_name(email);
				User.getUser().setPassword(passWord);
				// Navigation and toasts are posted to the main thread because this method runs on
				// a worker thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						startActivity(new Intent(RegisterActivity.this,
								LoginActivity.class).putExtra("loginType", "3"));
						Toast.makeText(RegisterActivity.this, "注册成功",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			} else {

				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(RegisterActivity.this, "注册失败",
								Toast.LENGTH_LONG).show();
					}
				});

			}
		} catch (Exception e) {
			Log.e("------------", "没走");
		}

	}

	/**
	 * Main registration request, posted to url. It sends mobile, passWord, code, regPoint and, for
	 * type "2", memberName, then maps the reply's msg text to a toast or to the login screen.
	 */
	private void regs2(String mobile, String passWord, String code,
			String regPoint, String memberName) {

		// The client is created before the try so the finally block can always shut down its
		// connection manager.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			Log.e("------------tay方法", "执行");

			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			Log.e("------------", "1");

			pairs.add(new BasicNameValuePair("mobile", mobile));
			pairs.add(new BasicNameValuePair("passWord", passWord));
			// memberName is sent only when type is "2"; other types leave it out even though the
			// nickname was checked.
			if ("2".equals(type)) {
				pairs.add(new BasicNameValuePair("memberName", memberName));
			}
			pairs.add(new BasicNameValuePair("code", code));
			pairs.add(new BasicNameValuePair("regPoint", regPoint));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs,
					"utf-8");
			httpPost.setEntity(entity);

			HttpResponse response = httpClient.execute(httpPost);
			String json = EntityUtils.toString(response.getEntity());
			Log.e("json", json.toString());
			String msg = null;

			// parse returns null instead of throwing on a bad reply. Turning null into a
			// JSONException sends that case to the catch block, which shows the generic failure
			// toast.
			msg = parse(json);
			if (msg == null) {
				throw new JSONException("no msg");
			}

			// msg must match the server's text exactly. A reply such as {"msg":"注册成功"} leads to
			// login, while any msg matching none of these strings shows nothing and leaves the
			// user on this screen.
			if (msg.equals("注册成功")) {
				// The mobile number and password are stored in the User singleton before
				// LoginActivity opens with loginType "3".
				User.getUser().setUser_name(mobile);
				User.getUser().setPassword(passWord);
				handler.post(new Runnable() {
					@Override
					public void run() {
						startActivity(new Intent(RegisterActivity.this,
								LoginActivity.class).putExtra("loginType", "3"));
						Toast.makeText(RegisterActivity.this, "注册成功",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			} else if (msg.equals("注册失败")) {

				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(RegisterActivity.this, "注册失败",
								Toast.LENGTH_SHORT).show();
					}
				});
			} else if (msg.equals("验证码错误")) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(RegisterActivity.this, "验证码错误",
								Toast.LENGTH_SHORT).show();
					}
				});
			} else if (msg.equals("手机号已被注册")) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(RegisterActivity.this, "手机号已被注册",
								Toast.LENGTH_SHORT).show();
					}
				});
			} else if (msg.equals("邮箱已被注册")) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(RegisterActivity.this, "邮箱已被注册",
								Toast.LENGTH_SHORT).show();
					}
				});
			} else if (msg.equals("验证码已过期")) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(RegisterActivity.this, "验证码已过期",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		} catch (Exception e) {
			// Any failure lands here, including network errors, a non-JSON body or a missing msg,
			// and shows the generic registration-failed toast.
			e.printStackTrace();
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(RegisterActivity.this, "注册失败",
							Toast.LENGTH_SHORT).show();
				}
			});
		} finally {
			// Runs on both success and failure and releases the client's connections.
			httpClient.getConnectionManager().shutdown();
		}

	}

	/**
	 * Lenient reader: returns the "msg" string, or null after logging when the body isn't JSON or
	 * has no msg.
	 */
	private String parse(String json) {
		String msg = null;
		try {
			JSONObject object = new JSONObject(json);
			msg = object.getString("msg");
			Log.e("parse中msg=", msg);
		} catch (Exception e) {
			Log.e("parse", "invalid reply", e);
		}
		return msg;
	}

	/**
	 * Sends mobile, passWord, userName and regPoint to the phone endpoint and reads the reply with
	 * parsen, treating "1" as success.
	 */
	private void regs1(String mobile, String passWord, String username,
			String regPoint) {
		try {
			Log.e("------------tay方法", "执行");

			String uri = Common.url("http://203.0.113.10:8888/bike/regUser.action");
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(uri);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			Log.e("------------", "1");

			pairs.add(new BasicNameValuePair("mobile", mobile));
			pairs.add(new BasicNameValuePair("passWord", passWord));
			pairs.add(new BasicNameValuePair("userName", username));
			pairs.add(new BasicNameValuePair("regPoint", regPoint));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs,
					"utf-8");
			httpPost.setEntity(entity);

			HttpResponse response = httpClient.execute(httpPost);
			String json = EntityUtils.toString(response.getEntity());

			Log.e("注册json的值为", json.toString());
			String msg = null;

			msg = parsen(json);
			if (msg.equals("1")) {
				User.getUser().setUser_name(mobile);
				User.getUser().setPassword(passWord);
				handler.post(new Runnable() {
					@Override
					public void run() {
						startActivity(new Intent(RegisterActivity.this,
								LoginActivity.class).putExtra("loginType", "3"));
						Toast.makeText(RegisterActivity.this, "注册成功",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			} else {

				// On any reply other than "1" this branch also opens LoginActivity and finishes;
				// only the toast text differs from the success branch.
				handler.post(new Runnable() {
					@Override
					public void run() {
						startActivity(new Intent(RegisterActivity.this,
								LoginActivity.class).putExtra("loginType", "3"));
						Toast.makeText(RegisterActivity.this, "注册失败",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}
		} catch (Exception e) {
			Log.e("------------", "没走");
		}

	}

	/**
	 * Strict reader: throws JSONException when the body isn't JSON or lacks "msg", so callers
	 * depend on their own catch blocks.
	 */
	private String parsen(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		String msg = object.getString("msg");
		Log.e(":----------------------msg的值", msg.toString());
		return msg;

	}
}
