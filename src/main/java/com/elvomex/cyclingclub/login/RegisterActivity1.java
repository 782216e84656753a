/*
 * Collects a phone number or email plus a verification code, then hands both to RegisterActivity.
 * Tapping the code label validates the entry and picks type "2", or "1" when GeneralUtils.isEmail
 * accepts the entry. It then runs getVCode on a worker thread, and the server's msg field decides
 * whether startTimer begins a per-second countdown or the label is re-enabled at once. The click
 * handler and the timer thread share the time field, and every view change goes back to the main
 * thread through handler or mHandler. The register button only checks the fields locally and
 * passes them on as extras.
 */
package com.elvomex.cyclingclub.login;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.teltetra.common.utils.ToastUtils;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cyclingclub.utils.NetWorkUtils;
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
import org.json.JSONObject;

public class RegisterActivity1 extends BaseActivity {
	
	private ImageView delete;
	private EditText username_edit;
	private EditText yanzheng_editText;
	private Button register_btn;
	private RelativeLayout layout_rl;
	private TextView yanzhengmaT;
	private Button nav_back_btn;
	/**
	 * Message code the timer thread sends to mHandler; mHandler's switch matches it as the literal
	 * 0, so the two must change together.
	 */
	private final static int UPDATE_TEXTVIEW = 0;	
	
	/**
	 * Seconds left in the countdown; the code-label click sets it to 180 before the request, and
	 * the timer thread decrements it once per second down to 0.
	 */
	private int time =60;

	/**
	 * Code type sent to the server and forwarded to RegisterActivity: "2" for a phone-style entry,
	 * "1" for an email; it holds whatever the last code-label click set.
	 */
	private String type;
	  @Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.register_layout1);
	username_edit = (EditText)findViewById(R.id.username_edit);
	yanzheng_editText = (EditText)findViewById(R.id.yanzheng_editText);
	yanzhengmaT = (TextView) findViewById(R.id.yanzhengmaT);
	delete = (ImageView)findViewById(R.id.delete);
	register_btn = (Button)findViewById(R.id.register_btn);
	nav_back_btn  = (Button)findViewById(R.id.nav_back_btn);
	layout_rl = (RelativeLayout)findViewById(R.id.layout_rl);
	delete.setOnClickListener(new mOnClickListener());
	register_btn.setOnClickListener(new mOnClickListener());
	nav_back_btn.setOnClickListener(new mOnClickListener());
	yanzhengmaT.setOnClickListener(new mOnClickListener());
	username_edit.setOnFocusChangeListener(new mOnFocusChangeListener());

	// Tapping the background drops focus from the username field, which also hides the delete icon
	// through mOnFocusChangeListener, and closes the soft keyboard; returning true consumes the
	// touch.
	layout_rl.setOnTouchListener(new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			username_edit.clearFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
			return true;
		}
	});

	}
	
	
	@Override
	protected void onDestroy() {
		// Interrupting the timer wakes it from Thread.sleep, so its loop ends through the
		// InterruptedException catch instead of ticking on a destroyed screen.
		if(timerThread!=null){
			timerThread.interrupt();
		}
		// Dropping queued messages and posted runnables keeps countdown ticks and getVCode results
		// from touching views after destroy.
		mHandler.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 获取验证码
	 */
	public void getVCode(){
		// Does blocking network I/O, so it is called only from the worker thread started by the
		// code-label click; every view change below is posted to handler so that it runs on the
		// main thread.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			String mID = User.getUser().getMember_no();
			String uriAPI = Common.url("http://203.0.113.10:8888/bike/getCode.action");
			// Post方式
			HttpPost httpPost = new HttpPost(uriAPI);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("memberNo", mID));
			params.add(new BasicNameValuePair("type",type));
			params.add(new BasicNameValuePair("name",username_edit.getText().toString()));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
			httpPost.setEntity(entity);

			HttpResponse httpResponse = httpClient.execute(httpPost);
			String json = EntityUtils.toString(httpResponse.getEntity());
			Log.e("json",json.toString());
			final String msg = parse(json);
			// Only this branch starts the countdown; every other outcome re-enables the label and
			// resets its text so the user can ask again.
			if(msg.equals("发送成功")){
				startTimer();
				handler.post(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showTextToast(RegisterActivity1.this, "验证码已发送");
					}
				});
			}else  if(msg.equals("手机号已被注册")){
				handler.post(new Runnable() {
					@Override
					public void run() {
						yanzhengmaT.setEnabled(true);
						yanzhengmaT.setText("获取验证码");
						ToastUtils.showTextToast(RegisterActivity1.this, "手机号已被注册");
					}
				});


			}else if(msg.equals("该邮箱已被绑定")){
				handler.post(new Runnable() {
					@Override
					public void run() {
						yanzhengmaT.setEnabled(true);
						yanzhengmaT.setText("获取验证码");
						ToastUtils.showTextToast(RegisterActivity1.this, "该邮箱已被注册");
					}
				});

			}else{
				handler.post(new Runnable() {
					@Override
					public void run() {
						yanzhengmaT.setEnabled(true);
						yanzhengmaT.setText("获取验证码");
						ToastUtils.showTextToast(RegisterActivity1.this, msg);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.post(new Runnable() {
				@Override
				public void run() {
					yanzhengmaT.setEnabled(true);
					yanzhengmaT.setText("获取验证码");
					ToastUtils.showTextToast(RegisterActivity1.this, "无法连接,请检查网络！");
				}
			});
		} finally {
			// Shutting down the connection manager in finally releases the client's connections
			// whether the request succeeded or threw.
			httpClient.getConnectionManager().shutdown();
		}
	}
	/**
	 * Created during field initialisation on the main thread, so runnables posted from getVCode's
	 * worker thread run there.
	 */
	private Handler handler = new Handler();
	private Thread timerThread;
	/**
	 * Each second the thread decrements time and asks mHandler to redraw; starting from 180 the
	 * first tick shows 179, and the loop stops after the tick that reaches 0, which updateTextView
	 * turns into the resend state.
	 */
	private void startTimer(){
		timerThread = new Thread(){
			@Override
			public void run() {
				try {
					while(time>0){
						Thread.sleep(1000);
						time--;
						mHandler.sendEmptyMessage(UPDATE_TEXTVIEW);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		timerThread.start();
	}
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					updateTextView();
					break;
				default:
					break;
			}
		}
	};
	/**********
	 * 更新TextView的显示
	 ************/
	protected void updateTextView() {
		// While seconds remain the label shows the count; at 0 it switches to the resend text and
		// is re-enabled, the only place a successful send makes the label clickable again.
		if(time>0){
			yanzhengmaT.setText("倒计时"+time+"秒");
		}else{
			yanzhengmaT.setText("重新发送");
			yanzhengmaT.setEnabled(true);
		}
	}
	/**
	 * Any parse failure is swallowed and leaves pay_resp null, so callers get either the JSON msg
	 * string or null.
	 */
	private String parse(String pay_resp_info){
		JSONObject jsonObject = null;
		String pay_resp=null;
		try {
			jsonObject = new JSONObject(pay_resp_info);
			pay_resp = jsonObject.getString("msg");
			Log.e("parse中msg=", pay_resp);
		} catch (Exception e) {
		}
		return pay_resp;
	}
	  private class mOnClickListener implements View.OnClickListener{

			@Override @SuppressLint("ResourceAsColor") 
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.nav_back_btn:
					// Going back opens LoginActivity with loginType "3" and closes this screen.
					startActivity(new Intent(RegisterActivity1.this, LoginActivity.class).putExtra("loginType", "3"));
					RegisterActivity1.this.finish();
					break;
				case R.id.delete:
					username_edit.setText("");
					
					break;	
				case R.id.yanzhengmaT:
					// The entry must be non-empty and either exactly 11 characters long or
					// accepted by isEmail; type starts as "2" and becomes "1" only for an email.
					if(!GeneralUtils.isNull(username_edit.getText().toString())&&(username_edit.getText().toString().length()==11||GeneralUtils.isEmail(username_edit.getText().toString()))){
						type="2";
						if(!NetWorkUtils.isNetworkConnected(RegisterActivity1.this)){		
							ToastUtils.showTextToast(RegisterActivity1.this, "无法连接,请检查网络！");
							return;
						}else{
						// Catches 11-character entries that contain "@" but fail isEmail; for
						// example "12345@67890" passes the length check above yet is rejected
						// here.
						if(!GeneralUtils.isEmail(username_edit.getText().toString())&&username_edit.getText().toString().contains("@")){
							ToastUtils.showTextToast(RegisterActivity1.this, "邮箱格式错误！");
							return;
						}
						if(GeneralUtils.isEmail(username_edit.getText().toString())){
							type="1";
						}
						new Thread(){

							@Override
							public void run() {
								getVCode();
							}
						}.start();
						// The label is disabled and shows the full 180 seconds before the worker
						// thread's response arrives; the non-success branches in getVCode undo
						// this.
						time=180;
						yanzhengmaT.setEnabled(false);
						yanzhengmaT.setText("倒计时"+time+"秒");
						}
					}else{
						ToastUtils.showTextToast(RegisterActivity1.this, "手机号码或邮箱格式错误！");
					}												
					break;	
				case R.id.register_btn:		
					username_edit.clearFocus();
					if(GeneralUtils.isNull(username_edit.getText().toString())){
							ToastUtils.showTextToast(RegisterActivity1.this, "请输入手机号或邮箱");
							return;						
					}
					else if((username_edit.getText().toString().length() != 11&&!username_edit.getText().toString().contains("@"))||(!GeneralUtils.isEmail(username_edit.getText().toString())&&username_edit.getText().toString().contains("@"))){
						ToastUtils.showTextToast(RegisterActivity1.this, "手机号或邮箱格式不正确");
						return;

						
					}
					else if(GeneralUtils.isNull(yanzheng_editText.getText().toString())){
						ToastUtils.showTextToast(RegisterActivity1.this, "请输入验证码");
						  return;
					}else if(yanzheng_editText.getText().length()!=4){
						ToastUtils.showTextToast(RegisterActivity1.this, "验证码输入错误");
						  return;
					}
					else{
						startActivity(new Intent(RegisterActivity1.this,RegisterActivity.class).putExtra("mobilePhone", username_edit.getText().toString()).putExtra("code", yanzheng_editText.getText().toString()).putExtra("type",type));
						
					
					}
					break;

				default:
					break;
				}
			}
	  }
	  /**
	   * Shows the delete icon only while the username field has focus.
	   */
	  private class mOnFocusChangeListener implements View.OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.username_edit:								
				if(hasFocus){
					delete.setVisibility(View.VISIBLE);			
				}else{
					delete.setVisibility(View.GONE);		
				}
				break;
			default:
				break;
			}
		}
		  
	  }
}
