/*
 * Resets a forgotten password by phone. The user enters an 11-character number and gets a
 * verification code, then submits it with a new password. Each HTTP call runs on its own worker
 * thread started from the click listener. Results return to the main thread through the listener's
 * Handler as toasts, and only a successful change closes the screen. A countdown thread shares the
 * time field, decrements it once a second and sends messages to mHandler, which updates the code
 * label and re-enables it at zero. callbackByExchange handles replies to the resetPassword
 * exchange request built by resetPassword.
 */
package com.elvomex.cyclingclub.login;

import android.content.Context;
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

import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.exchange.android.engine.entity.ExchangeProxyEty;
import com.welmedor.framework.exp.JException;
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
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {

	private TextView register_text;
	private EditText telephonenum_edit, yanzheng_editText,email_edit;
	private EditText newPassword_edit, newPassword_again_edit;
	private Button nav_back_btn, find_password_btn,find_password0_btn;
	private RelativeLayout layout_rl;
	private ImageView delete;
	private TextView yanzhengmaT;
	/**
	 * Seconds left on the countdown. The main thread sets it before startTimer, and the timer
	 * thread decrements it and sends one message per tick.
	 */
	private int time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_layout2);

		nav_back_btn = (Button) findViewById(R.id.nav_back_btn);
		nav_back_btn.setOnClickListener(new mOnClickListener());

		find_password_btn = (Button) findViewById(R.id.find_password_btn);
		find_password_btn.setOnClickListener(new mOnClickListener());
		telephonenum_edit = (EditText) findViewById(R.id.telephonenum_edit);
		yanzheng_editText = (EditText) findViewById(R.id.yanzheng_editText);
		newPassword_edit = (EditText) findViewById(R.id.newPassword_edit);
		newPassword_again_edit = (EditText) findViewById(R.id.newPassword_again_edit);
		yanzhengmaT = (TextView) findViewById(R.id.yanzhengmaT);
		yanzhengmaT.setOnClickListener(new mOnClickListener());
		layout_rl = (RelativeLayout) findViewById(R.id.layout_rl);
		delete = (ImageView) findViewById(R.id.delete);
		delete.setOnClickListener(new mOnClickListener());
		// Touching the background layout clears focus from the phone field and hides the soft
		// keyboard, and returning true consumes the touch.
		layout_rl.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				telephonenum_edit.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return true;
			}
		});
	}

	/**
	 * Builds a resetPassword request carrying the mobile and/or email, skipping whichever is null,
	 * and passes it to ServicesBase with this activity. The reply is matched in callbackByExchange
	 * by the service name set here.
	 */
	private void resetPassword(String mobile, String email) throws JException {
		Uoi uoi = new Uoi("resetPassword");
		if (mobile != null) {
			uoi.set("MOBILE", mobile);
		} 
		if (email != null) {
			uoi.set("EMAIL", email);
		}
		ExchangeProxyEty e = new ExchangeProxyEty();
		e.iExchangeMode = 1;
		e.sExchangeUrl = Common.url("http://203.0.113.1:8080/qiba/JsonRequest");
		e.sExchangeEncoding = "UTF-8";
		uoi.exchangeProxyEty = e;

		ServicesBase.connectService(this, uoi, true);
	}
	
	

	/**
	 * Returns the reply's msg field, or null when the body is not JSON or has no msg, because
	 * getString throws and the exception is swallowed.
	 */
	public String parseChangePassword(String json) {
		String msg = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			msg = jsonObject.getString("msg");
			Log.e("parse中msg=", msg);
		} catch (Exception e) {
		}
		return msg;
	}

	/**
	 * Same extraction as parseChangePassword, used for the verification-code reply.
	 */
	public String parse(String json) {
		String msg = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			msg = jsonObject.getString("msg");
			Log.e("parse中msg=", msg);
		} catch (Exception e) {
		}
		return msg;
	}

	/**
	 * Handles clicks for the screen, dispatching on the view id. Its Handler is created on the
	 * main thread with the listener, so the worker threads post their UI updates through it. Each
	 * setOnClickListener call makes a separate instance with its own Handler.
	 */
	private class mOnClickListener implements View.OnClickListener {
		private Handler handler = new Handler();
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_back_btn:
				finish();
				break;
			case R.id.delete:
				telephonenum_edit.setText("");
				break;
			case R.id.yanzhengmaT:
				// Rejects an empty number or any length other than 11 before asking for a code.
				// The length is measured on the untrimmed text, so spaces count toward the 11.
				if (GeneralUtils.isNull(telephonenum_edit.getText().toString())||telephonenum_edit.getText().toString().length()!=11) {
					ToastUtils.showTextToast(ForgetPasswordActivity.this,
							"手机号码格式错误！");
					return;
				}
				// phoneNo keeps the trimmed number, but getVCode reads the edit field again
				// itself.
				phoneNo = telephonenum_edit.getText().toString().trim();
				// The HTTP call blocks, so it runs off the main thread.
				new Thread(){
					public void run() {
						getVCode();
					};
				}.start();
			
				break;
			case R.id.find_password_btn:
				// Checks run in order and stop at the first failure. They require an 11-character
				// phone, a non-empty 4-character code, and a trimmed password of 6 to 16
				// characters. Then comes a non-empty repeat and an exact match of the two password
				// fields.
				if (GeneralUtils.isNull(telephonenum_edit.getText().toString())||telephonenum_edit.getText().length()!=11) {
					ToastUtils.showTextToast(ForgetPasswordActivity.this, "手机号错误");
					return;
				}
				if (GeneralUtils.isNull(yanzheng_editText.getText().toString())) {
					ToastUtils.showTextToast(ForgetPasswordActivity.this, "请输入验证码");
					return;
				}
				if (yanzheng_editText.getText().toString().trim().length()!=4) {
					ToastUtils.showTextToast(ForgetPasswordActivity.this, "验证码输入错误");
					return;
				}
				if (GeneralUtils.isNull(newPassword_edit.getText().toString().trim())) {
					ToastUtils.showTextToast(ForgetPasswordActivity.this, "请输入密码");
					return;
				}
				if (newPassword_edit.getText().toString().trim().length()<6||newPassword_edit.getText().toString().trim().length()>16) {
					ToastUtils.showTextToast(ForgetPasswordActivity.this, "密码长度为6-16位!");
					return;
				}
				if (GeneralUtils.isNull(newPassword_again_edit.getText().toString().trim())) {
					ToastUtils.showTextToast(ForgetPasswordActivity.this, "请重复密码");
					return;
				}
				// Compares the untrimmed texts, so "abc123 " and "abc123" differ here even though
				// both pass the trimmed length check.
				if (!newPassword_edit.getText().toString().equals(newPassword_again_edit.getText().toString())) {
					ToastUtils.showTextToast(ForgetPasswordActivity.this, "密码不一致");
					return;
				}
				new Thread(){
					public void run() {
						changePassword();
					};
				}.start();
				
				break;
				
			default:
				break;
			}
		}

		/**
		 * Posts the trimmed password, mobile and code as a UTF-8 form and maps the reply's msg to
		 * a toast on the main thread. Only the success reply also finishes the activity.
		 */
		protected void changePassword() {
			HttpClient client = new DefaultHttpClient();
			try{
				String uri = Common.url("http://203.0.113.1:8888/bike/getPassword.action");		
				HttpPost post = new HttpPost(uri);
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("password", newPassword_edit.getText().toString().trim()));
				parameters.add(new BasicNameValuePair("mobile", telephonenum_edit.getText().toString().trim()));
				parameters.add(new BasicNameValuePair("code", yanzheng_editText.getText().toString().trim()));
				

				post.setEntity(new UrlEncodedFormEntity(parameters, "utf-8"));
				HttpResponse resp;
				resp = client.execute(post);
				String json = EntityUtils.toString(resp.getEntity());
				Log.e("json11", json.toString());
				// If parse returns null, msg.equals throws and control falls to the catch, which
				// shows the failure toast. A msg matching none of the branches shows nothing.
				final String msg = parseChangePassword(json);
				if (msg.equals("修改密码成功")) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							ToastUtils.showTextToast(ForgetPasswordActivity.this, "密码修改成功");
							finish();
						}
					});
					
				} else if (msg.equals("修改密码失败")) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							ToastUtils.showTextToast(ForgetPasswordActivity.this, "密码修改失败");
						}
					});
				} else if (msg.equals("验证码错误")) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							ToastUtils.showTextToast(ForgetPasswordActivity.this, "验证码输入错误");
						}
					});
				}else if (msg.equals("验证码已过期")) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							ToastUtils.showTextToast(ForgetPasswordActivity.this, "验证码已过期，请重新发送");
						}
					});
				}else if (msg.equals("手机号未注册")) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							ToastUtils.showTextToast(ForgetPasswordActivity.this, "手机号未注册");
						}
					});
				}

			}catch(Exception e){
				// Network, encoding and parsing failures all end here with the same failure toast.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						ToastUtils.showTextToast(ForgetPasswordActivity.this, "密码修改失败");
					}
				});
			} finally {
				// Each call builds its own client, and this releases its connections whether the
				// request succeeded or not.
				client.getConnectionManager().shutdown();
			}
			
			
		}

		/**
		 * Requests a verification code by posting the current user's member number, a fixed type
		 * of 3 and the untrimmed phone text. A success reply starts the countdown, an
		 * unregistered-number reply asks for another number, and failures land in the catch.
		 */
		protected void getVCode() {
			HttpClient client = new DefaultHttpClient();
			try{
				String member_no = User.getUser().getMember_no();
				String uri = Common.url("http://203.0.113.1:8888/bike/getCode.action");		
				HttpPost post = new HttpPost(uri);
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("memberNo", member_no));
				parameters.add(new BasicNameValuePair("type", String.valueOf(3)));
				parameters.add(new BasicNameValuePair("name", telephonenum_edit.getText().toString()));
				
				post.setEntity(new UrlEncodedFormEntity(parameters, "utf-8"));
				HttpResponse resp = client.execute(post);
				String json = EntityUtils.toString(resp.getEntity());
				Log.e("json", json.toString());
				final String msg = parse(json);
				if (msg.equals("发送成功")) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							// time is set before startTimer so the new thread sees 180 on its
							// first check. Disabling the label blocks another code request until
							// the timer's finish message re-enables it.
							time = 180;
							yanzhengmaT.setEnabled(false);
							yanzhengmaT.setText("倒计时180秒");
							startTimer();
							
							ToastUtils.showTextToast(ForgetPasswordActivity.this, "验证码已发送");
						}
					});
					
				} else if (msg.equals("手机号未注册")) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							ToastUtils.showTextToast(ForgetPasswordActivity.this, "该手机号未注册，重新输入");
						}
					});
				}
			}
			catch(Exception e){
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						ToastUtils.showTextToast(ForgetPasswordActivity.this, "验证码发送失败");
					}
				});
			} finally {
				client.getConnectionManager().shutdown();
			}
			
		}
	}

	/**
	 * Handles exchange replies, acting only on resetPassword replies whose iCode is positive. On
	 * success with a phone number entered, it starts the countdown and disables the find-password
	 * button. With no number, the toast points to email, and any other message is shown as
	 * received.
	 */
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		try {
			if (uoi != null && uoo.iCode > 0) {
				if (uoi.sService.equals("resetPassword")) {
					String strMsg = uoo.getString("MSG");
					if (strMsg.equals("成功")) {
						if (!GeneralUtils.isNull(telephonenum_edit.getText()
								.toString())) {
							time = 180;
							startTimer();
							find_password_btn.setEnabled(false);		
							 find_password_btn.setText("找回密码（倒计时180秒）");
							ToastUtils.showTextToast(ForgetPasswordActivity.this, "密码已发送至您手机请查看!");
						} else {
							ToastUtils.showTextToast(ForgetPasswordActivity.this, "密码已发送至您邮箱，请登录邮箱查看!");
						}
					} else {
						ToastUtils.showTextToast(ForgetPasswordActivity.this, strMsg);
					}
				}
			}
		} catch (JException e) {
			e.printStackTrace();
		}
	}
	

/**
 * Created with the activity on the main thread, so the timer's messages are handled there. A
 * message with what 1 redraws the remaining seconds from time, and what 2 re-enables the code
 * label.
 */
Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
            	 yanzhengmaT.setText("找回密码（倒计时" + time + "秒）");
                break;
            case 2:
            	yanzhengmaT.setEnabled(true);
            	yanzhengmaT.setText("重新找回");
                break;

            default:
                break;
            }
        }
    };
	private String phoneNo;
	private Thread timerThread;

	/**
	 * Interrupting the timer ends its sleep loop, and clearing mHandler drops queued ticks so no
	 * label update runs after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		if (timerThread != null) {
			timerThread.interrupt();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	    /**
	     * 启动倒计时
	     */
	    private void startTimer()
	    {
	        // Each pass sleeps one second, decrements time and sends a tick, so from 180 it sends
	        // 180 ticks and then one finish message. An interrupt during sleep throws out of the
	        // loop, so no finish message is sent.
	        timerThread = new Thread()
	        {
	            public void run()
	            {
	                try
	                {
	                    while (time > 0)
	                    {
	                        sleep(1000);
	                        time--;
	                        mHandler.sendEmptyMessage(1);
	                    }
	                    mHandler.sendEmptyMessage(2);
	                }
	                catch (InterruptedException e)
	                {
	                    e.printStackTrace();
	                }
	            }
	        };
	        timerThread.start();
	    }
}
