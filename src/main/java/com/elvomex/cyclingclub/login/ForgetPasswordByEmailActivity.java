/*
 * Asks the server to send the account password to an entered email address. The click listener
 * checks connectivity and the address format. It then starts a worker thread that posts the
 * address as a form and reads the msg field of the JSON reply. A matching toast is posted back to
 * the main thread through the listener's Handler, and request or parsing failures show the
 * network-error text.
 */
package com.elvomex.cyclingclub.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.utils.NetWorkUtils;
import com.teltetra.common.utils.ToastUtils;
import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.utils.GeneralUtils;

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
import org.json.JSONObject;

public class ForgetPasswordByEmailActivity extends BaseActivity {

	private EditText email_edit;
	private Button nav_back_btn,register_btn;
	private RelativeLayout layout_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passwordforemail);
		nav_back_btn = (Button) findViewById(R.id.nav_back_btn);
		register_btn = (Button) findViewById(R.id.register_btn);
		email_edit = (EditText) findViewById(R.id.email_edit);
		layout_rl = (RelativeLayout) findViewById(R.id.layout_rl);
		nav_back_btn.setOnClickListener(new mOnClickListener());
		register_btn.setOnClickListener(new mOnClickListener());
		// Touching the background hides the soft keyboard, and returning true consumes the event.
		layout_rl.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return true;
			}
		});
	}

	/**
	 * Returns the reply's msg field, or null when the body is not JSON or lacks msg, in which case
	 * the exception is logged.
	 */
	public String parse(String json) {
		String msg = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			msg = jsonObject.getString("msg");
			Log.e("parse中msg=", msg);
		} catch (Exception e) {
			Log.e("parse", "invalid reply", e);
		}
		return msg;
	}
	
	private class mOnClickListener implements View.OnClickListener {
		/**
		 * Created on the main thread along with the listener, so runnables posted from the worker
		 * thread run there.
		 */
		private Handler handler = new Handler();
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_back_btn:
				finish();
				break;
			case R.id.register_btn:
				// Connectivity is checked first, so an offline device gets the network-error toast
				// before the email is validated.
				if (!NetWorkUtils.isNetworkConnected(getApplicationContext())) {
					ToastUtils.showTextToast(ForgetPasswordByEmailActivity.this,
							getResources().getString(R.string.NetworkIsError));
					return;
				}

				if (GeneralUtils.isNull(email_edit.getText().toString()
						.trim())) {
					ToastUtils.showTextToast(ForgetPasswordByEmailActivity.this,
							getResources().getString(R.string.emailIsEmpty));
					return;
				} else if (!GeneralUtils.isEmailNO(email_edit.getText()
						.toString().trim())&&!GeneralUtils.isEmailFormat(email_edit.getText().toString().trim())) {
					ToastUtils.showTextToast(ForgetPasswordByEmailActivity.this,
							getResources().getString(R.string.EmailFormatError));
					return;
				}
				
				// The HTTP request blocks, so it runs on a new thread.
				new Thread(){
					public void run() {
						getPassword();
					};
				}.start();
				
				break;

				
			default:
				break;

			
			}
		}

		/**
		 * Posts the trimmed email as a UTF-8 form and maps the reply text to a toast. One reply
		 * says the mail was sent, the other says the address is not bound to an account.
		 */
		protected void getPassword() {
			HttpClient client = new DefaultHttpClient();
			try{
				String uri = Common.url("http://203.0.113.1:8888/bike/getPasswordByEmail.action");		
				HttpPost post = new HttpPost(uri);
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("email", email_edit.getText().toString().trim()));
				
				post.setEntity(new UrlEncodedFormEntity(parameters, "utf-8"));
				HttpResponse resp = client.execute(post);
				String json = EntityUtils.toString(resp.getEntity());
				Log.e("json22", json.toString());
				// A null msg makes equals throw, sending control to the catch and the
				// network-error toast. A reply matching neither branch shows nothing.
				final String msg = parse(json);
				if (msg.equals("邮件已发送")) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							ToastUtils.showTextToast(ForgetPasswordByEmailActivity.this, getResources().getString(R.string.checkEmail));
						}
					});
					
				} else if (msg.equals("该邮箱未被绑定")) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							ToastUtils.showTextToast(ForgetPasswordByEmailActivity.this, getResources().getString(R.string.EmailNotBlind));
						}
					});
				} 

			}catch(Exception e){
				Log.e("getPassword", "request failed", e);
				handler.post(new Runnable() {

					@Override
					public void run() {
						ToastUtils.showTextToast(ForgetPasswordByEmailActivity.this, getResources().getString(R.string.NetworkIsError));
					}
				});
			} finally {
				// Each call builds its own client and shuts down its connection manager here, on
				// success or failure.
				client.getConnectionManager().shutdown();
			}
			
			
		}

	}

}
