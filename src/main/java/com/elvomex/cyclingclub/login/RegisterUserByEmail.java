/*
 * Registers an account by email in two server round trips: a verification-code request to
 * getCode.action with type "1", then a registration post carrying the email, password and code.
 * Both requests go through xUtils HttpUtils, whose success callbacks forward the raw body to
 * handler as message 1 (code) or 2 (registration). handler reads the JSON msg field with fastjson
 * and maps it to an English toast. A countdown thread shares the time field with handler and sends
 * message 3 each second, so handler can redraw the code label and re-enable it at zero. onDestroy
 * interrupts that thread and drops any pending messages.
 */
package com.elvomex.cyclingclub.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.utils.NetWorkUtils;
import com.teltetra.common.utils.ToastUtils;
import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.utils.GeneralUtils;

/**
 * 
 * @ClassName: RegisterUserByEmail
 * @Description: this is the activity that user can register by Email
 * 
 */
public class RegisterUserByEmail extends BaseActivity implements
		View.OnClickListener {

	private Button nav_back_btn;
	private Button setPasswordButton;	
	private TextView yanzhengmaT;
	private ImageView delete;
	private RelativeLayout layout_rl;
	
	/**
	 * The email field is bound to the view with id telephonenum_edit and the submit button to
	 * find_password_btn; the ids, not the field names, tie them to the layout.
	 */
	private EditText email_edit;
	private EditText yanzheng_editText;
	private EditText newPassword_edit;
	private EditText newPassword_again_edit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registeruserbyemail);

		initView();
	}

	private void initView() {
		nav_back_btn = (Button) this.findViewById(R.id.nav_back_btn);
		setPasswordButton = (Button) this.findViewById(R.id.find_password_btn);
		yanzhengmaT = (TextView) findViewById(R.id.yanzhengmaT);
		delete = (ImageView)findViewById(R.id.delete);
		layout_rl = (RelativeLayout)findViewById(R.id.layout_rl);
		email_edit = (EditText) findViewById(R.id.telephonenum_edit);
		yanzheng_editText = (EditText) findViewById(R.id.yanzheng_editText);
		newPassword_edit = (EditText) findViewById(R.id.newPassword_edit);
		newPassword_again_edit = (EditText) findViewById(R.id.newPassword_again_edit);
		
		delete.setOnClickListener(this);
		yanzhengmaT.setOnClickListener(this);
		nav_back_btn.setOnClickListener(this);
		setPasswordButton.setOnClickListener(this);
		
		// Tapping the background clears focus from the email field and closes the soft keyboard;
		// returning true consumes the touch.
		layout_rl.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				email_edit.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.nav_back_btn:
				finish();
				break;
			case R.id.delete:
				email_edit.setText("");
				break;
			case R.id.yanzhengmaT:				
				// Each action checks connectivity first; the code request then needs a non-empty
				// entry that contains "@" and passes isEmailFormat on the trimmed text.
				if(!NetWorkUtils.isNetworkConnected(getApplicationContext())){
					ToastUtils.showTextToast(this, this.getResources().getString(R.string.NetworkIsError));
				}else{
					if ((GeneralUtils.isNull(email_edit.getText().toString())
							|| !email_edit.getText().toString().contains("@") || !GeneralUtils
							.isEmailFormat(email_edit.getText().toString().trim()))){
						ToastUtils.showTextToast(this, "Email format error");
						
					}else {
						getEmailCode();
					}
				}
				break;
			case R.id.find_password_btn:
				if(!NetWorkUtils.isNetworkConnected(getApplicationContext())){
					ToastUtils.showTextToast(this, this.getResources().getString(R.string.NetworkIsError));
				}else{
					if ((GeneralUtils.isNull(email_edit.getText().toString())
							|| !email_edit.getText().toString().contains("@") || !GeneralUtils
							.isEmailFormat(email_edit.getText().toString().trim()))){
						ToastUtils.showTextToast(this, "Email format error");
						
					}else if (GeneralUtils.isNull(yanzheng_editText.getText().toString())) {
						ToastUtils.showTextToast(this, " Please Enter Verify Code");
						
					} else if(yanzheng_editText.getText().toString().trim().length() != 4) {
						ToastUtils.showTextToast(this, "Verification code input errors");
						
					} else if(GeneralUtils.isNull(newPassword_edit.getText().toString().trim())) {
						ToastUtils.showTextToast(this, "Please enter password");
						
					} else if(newPassword_edit.getText().toString().trim().length() < 6 || newPassword_edit.getText().toString().trim().length() > 16) {
						ToastUtils.showTextToast(this, "Password length is 6 to 16");
						
					} else if(GeneralUtils.isNull(newPassword_again_edit.getText().toString().trim())) {
						ToastUtils.showTextToast(this, "Please repeat the password");
						
					} else if(!newPassword_edit.getText().toString().equals(newPassword_again_edit.getText().toString())) {
						ToastUtils.showTextToast(this, "Passwords don't match");
						
					} else {
						registerEmail();
					}	
				}
				break;
			default:
				break;
		}
	}
	
	private void registerEmail(){
		RequestParams params = new RequestParams();
		String url = Common.url("http://203.0.113.10:8888/bike/regUserByEmail.action");
		params.addBodyParameter("email", email_edit.getText().toString().trim());
		params.addBodyParameter("passWord", newPassword_edit.getText().toString().trim());
		params.addBodyParameter("code", yanzheng_editText.getText().toString().trim());
		// regPoint is always sent as the fixed pair "0,0".
		params.addBodyParameter("regPoint", "0,0");
		
		HttpUtils http = new HttpUtils();
		// onFailure shows a toast directly; onSuccess only hands the body to handler as message 2,
		// so all reading of the response happens there.
		http.send(HttpRequest.HttpMethod.POST, url, params, 
				new RequestCallBack<String>() {
				
					@Override
					public void onFailure(HttpException exception, String msg) {
						Toast.makeText(getApplicationContext(), "Mailbox registration failed",Toast.LENGTH_LONG).show();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Message msg =handler.obtainMessage();
						msg.what = 2;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				}
		);
	}
	
	private void getEmailCode(){
		RequestParams params = new RequestParams();
		String url = Common.url("http://203.0.113.10:8888/bike/getCode.action");
		params.addBodyParameter("name", email_edit.getText().toString().trim());
		// Type "1" is the same value RegisterActivity1 sends for an email entry to this endpoint.
		params.addBodyParameter("type", "1");
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, 
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						Toast.makeText(getApplicationContext(), "Send authentication code failed",Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Message msg =handler.obtainMessage();
						msg.what = 1;
						msg.obj = result;
						handler.sendMessage(msg);	
					}
					
				}
		);
	}
	
	/**
	 * what codes: 1 is a code-request result, 2 a registration result, 3 a countdown tick from
	 * timerThread; a msg value not matched below produces no toast.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1:
				String result = (String)msg.obj;
				String msgString = JSON.parseObject(result).getString("msg");
				if(msgString.equals("该邮箱已被绑定")){
					Toast.makeText(getApplicationContext(),"The mailbox has been bound" ,Toast.LENGTH_LONG).show();
				}else if(msgString.equals("发送成功")){
					// running is computed before time is reset. It is true when seconds remain and
					// the label is still disabled, meaning a timer thread is already counting and
					// will simply continue from the new 120. At first time is 60 with the label
					// enabled, so the first success starts a thread; after a countdown ends time
					// is 0, so a later success starts a fresh one.
					boolean running = time>0 && !yanzhengmaT.isEnabled();
					time=120;
					yanzhengmaT.setEnabled(false);
					yanzhengmaT.setText("Count down 120 s");
					if(!running){
						startTimer();
					}
					Toast.makeText(getApplicationContext(), "The verification code sent to the mailbox, please check",Toast.LENGTH_LONG).show();
				}else if(msgString.equals("发送失败")){
					Toast.makeText(getApplicationContext(), "Send authentication code failed",Toast.LENGTH_LONG).show();
				}
				break;
			case 2:
				String result2 = (String) msg.obj;
				String msgString2 = JSON.parseObject(result2).getString("msg");
				if(msgString2.equals("验证码错误")){
					Toast.makeText(getApplicationContext(), "Verification code error",Toast.LENGTH_LONG).show();
				}else if(msgString2.equals("验证码已过期")){
					Toast.makeText(getApplicationContext(), "Verification code has expired",Toast.LENGTH_LONG).show();
				}else if(msgString2.equals("邮箱已被注册")){
					Toast.makeText(getApplicationContext(), "Mailbox has been registered",Toast.LENGTH_LONG).show();
				}else if(msgString2.equals("注册成功")){
					Toast.makeText(getApplicationContext(), "Mailbox registered success",Toast.LENGTH_LONG).show();
				}else if(msgString2.equals("注册失败")){
					Toast.makeText(getApplicationContext(), "Mailbox registration failed",Toast.LENGTH_LONG).show();
				}
				// falls through to refresh the countdown text
			case 3:
				// At 0 the label switches to the resend text and becomes clickable again;
				// otherwise it shows the seconds left, such as 119 after the first tick following
				// a send.
				if(time>0){
					yanzhengmaT.setText("Count down "+time +" s");
				}else{
					yanzhengmaT.setText("Send again");
					yanzhengmaT.setEnabled(true);
				}
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Seconds left on the code label; handler sets it to 120 on a successful send and timerThread
	 * decrements it each second.
	 */
	private int time = 60;
	private Thread timerThread;

	@Override
	protected void onDestroy() {
		// Interrupting wakes the timer from Thread.sleep so its loop ends through the catch.
		if(timerThread!=null){
			timerThread.interrupt();
		}
		// Removing queued messages stops ticks and late HTTP results from touching views after
		// destroy.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Loops until time reaches 0, sleeping one second before each decrement and posting message 3
	 * so handler redraws the label.
	 */
	private void startTimer(){
		timerThread = new Thread(){
			@Override
			public void run() {
				try {
					while(time>0){
						Thread.sleep(1000);
						time--;
						Message msg=handler.obtainMessage();
						msg.what=3;
						handler.sendMessage(msg);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		timerThread.start();
	}
}
