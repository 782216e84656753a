/*
 * Runs the sign-in screen for the cycling club app: it validates an account and password, or
 * starts a Weibo, WeChat or QQ authorization through ShareSDK, then calls logRide1 on a background
 * thread to post the login form. logRide1 reads the server's MSG field and branches on it. On
 * success it fills the User singleton, stores targets through SQLService and writes many keys into
 * the application's shared preferences. It then signs in to the Hyphenate EMClient, and only that
 * callback's success message, handled in onHandleMessage, opens MainActivity1. Third-party
 * authorization results travel through mPlatformActionListener and mHandler to handleMessage and
 * the optional onThridLoginCallBack. A second Uoi-based path, logRide and callbackByExchange,
 * fills the same stores and opens MainActivity1 directly. The shared fields logintype, userId2 and
 * thirdLogintype are set on the UI thread and read later by the background login.
 */
package com.elvomex.cyclingclub.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.exchange.android.engine.entity.ExchangeProxyEty;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.utils.NetWorkUtils;
import com.teltetra.common.utils.ToastUtils;
import com.lanlalor.sharesdkdemo.utils.SharePlatform;
import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.BaseHandler;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.exchange.ServicesBase;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cyclingclub.utils.LanguageSet;
import com.elvomex.cylingclub.model.SportData;
import com.elvomex.cylingclub.model.Target;
import com.elvomex.cylingclub.model.User;
import com.elvomex.imchat.DemoHelper;
import com.elvomex.imchat.utils.F;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements BaseHandler.BaseHandlerInterface {

	private static final String TAG = "LoginActivity";
	public static final int EMC_LOGIN_SUCCESS = 1;
	public static final int EMC_LOGIN_ERROR = 2;
	/**
	 * Localized messages loaded once in onCreate; the click handler, logRide1 and the IM callback
	 * show them as toasts.
	 */
	private String InputUserName, InputPassword, passwordLength,
			loginSuccess, loginFailure, passwordIsError, networkError,
			phoneFormatError, correctFormat,loginIMfailure,emailOrPhoneNotRegistered;
	private EditText username_edit, password_edit;
	private ImageView delete_username_img, delete_password_img;
	private TextView forget_password_text, register_text,xinLang,weiXin,qq,maohao,maohao1;
	private RelativeLayout layout_rl;
	private Button login_bt;
	private OnLoginListener signupListener;
	/**
	 * Changed only by mOnCheckedChangeListener; both login paths persist it under the "isSave"
	 * preference key.
	 */
	private boolean isSave = false;
	private ImageView xinLangImageView,weiXinImageView,qqImageView;
	/**
	 * Target for EMC_LOGIN_SUCCESS, which the EMClient login callback posts; onHandleMessage
	 * reacts to that code by opening MainActivity1.
	 */
	private BaseHandler baseHandler;
	private LinearLayout l1,l2,ll,fenGeLineR;
	/**
	 * The IM account name is filled from MEMBER_NO while logRide1 reads the DS rows, so it is set
	 * only after a successful server login.
	 */
	private String huanxinUserName;
	private String huanxinPassWord;
	/**
	 * Taken from the launching intent in onCreate and passed unchanged to MainActivity1. The
	 * intent must carry extras, because getExtras() is dereferenced directly.
	 */
	private String loginType;
	private static final int MSG_AUTH_COMPLETE = 0;
	private String load;
	/**
	 * Optional listener; handleMessage forwards third-party cancel, error and success results to
	 * it only when it is non-null.
	 */
	public onThridLoginCallBack mOnThridLoginCallBack;

	/**
	 * Loads strings, binds views and listeners, and reads loginType. ShareSDK is initialized
	 * first, so the SDK is ready before any platform object is created in the click handler.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		setContentView(R.layout.login_layout);
		InputUserName = getResources().getString(R.string.PleaseInputUserName);
		InputPassword = getResources().getString(R.string.PleaseInputPassword);
		passwordLength = getResources().getString(R.string.passwordLength);
		loginSuccess = getResources().getString(R.string.LoginSuccess);
		loginFailure = getResources().getString(R.string.LoginFailure);
		passwordIsError = getResources().getString(R.string.PasswordIsError);
		networkError = getResources().getString(R.string.NetworkIsError);
		phoneFormatError = getResources().getString(R.string.phoneFormatError);
		correctFormat = getResources().getString(R.string.correctFormat);
		loginIMfailure = getResources().getString(R.string.loginIMfailure);
		emailOrPhoneNotRegistered = getResources().getString(R.string.emailOrPhoneNotRegistered);
		load = getResources().getString(R.string.load);
		
		baseHandler = new BaseHandler(this);
		// Throws a NullPointerException if the activity was started without extras.
		loginType=getIntent().getExtras().getString("loginType");
		
		login_bt = (Button) findViewById(R.id.login_btn1);
		username_edit = (EditText) findViewById(R.id.username_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		delete_username_img = (ImageView) findViewById(R.id.delete_username_img);
		delete_password_img = (ImageView) findViewById(R.id.delete_password_img);
		register_text = (TextView) findViewById(R.id.register_text);
		forget_password_text = (TextView) findViewById(R.id.forget_password_text);
		layout_rl = (RelativeLayout) findViewById(R.id.layout_rl);
		
		
		l1 = (LinearLayout) findViewById(R.id.L1);
		l2 = (LinearLayout) findViewById(R.id.L2);
		
		xinLangImageView = (ImageView) findViewById(R.id.imageView1);
		
		weiXinImageView = (ImageView) findViewById(R.id.imageView2);
		qqImageView = (ImageView) findViewById(R.id.imageView3);
		
		
		//三方登陆后面的两个冒号的显示
		maohao = (TextView) findViewById(R.id.maohao);
		maohao1 = (TextView) findViewById(R.id.maohao1);
		fenGeLineR = (LinearLayout) findViewById(R.id.fenGeLineR);

		//是中国时才显示三方登陆的按钮
		if(!LanguageSet.isZh(getApplicationContext())){
			xinLangImageView.setVisibility(View.GONE);
			weiXinImageView.setVisibility(View.GONE);
			qqImageView.setVisibility(View.GONE);
			maohao.setVisibility(View.VISIBLE);
			maohao1.setVisibility(View.VISIBLE);
			fenGeLineR.setVisibility(View.GONE);
		}
		

		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/AkzidenzGrotesk-LightCond.otf");
		// Each view gets its own listener instance. The listener switches on the view id, so one
		// class serves every button.
		delete_username_img.setOnClickListener(new mOnClickListener());
		delete_password_img.setOnClickListener(new mOnClickListener());
		register_text.setOnClickListener(new mOnClickListener());
		forget_password_text.setOnClickListener(new mOnClickListener());

		
		xinLangImageView.setOnClickListener(new mOnClickListener());
		weiXinImageView.setOnClickListener(new mOnClickListener());
		qqImageView.setOnClickListener(new mOnClickListener());
		
		login_bt.setOnClickListener(new mOnClickListener());
		username_edit.setOnFocusChangeListener(new mOnFocusChangeListener());
		password_edit.setOnFocusChangeListener(new mOnFocusChangeListener());
		
		l2.setOnClickListener(new mOnClickListener());

		// Touching the background clears focus from both fields, which hides their clear icons
		// through mOnFocusChangeListener, and closes the soft keyboard. Returning true consumes
		// the touch.
		layout_rl.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				username_edit.clearFocus();
				password_edit.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return true;
			}
		});

		setErrorHandler(null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int flags = intent.getFlags();
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			finish();
		}
	}

	/**
	 * Dispatches on the clicked view's id. The platform buttons set logintype and thirdLogintype
	 * before authorizing, because logRide1 and BandPhoneActivity later read those fields.
	 */
	private class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_btn1:
				
				
				// The shared field is set to "0" before the thread starts. A later platform click
				// overwrites the same field.
				logintype = "0";
				
				
				// Checks run in order: network, non-empty name, name shape, non-empty password,
				// password length. The first failure shows its toast and stops. For example,
				// "ab@c" passes the name check because it contains "@", "12345" fails with
				// phoneFormatError, and a password of 5 characters gets passwordLength while 6 to
				// 16 characters pass.
				if (NetWorkUtils.isNetworkConnected(getApplicationContext())) {
					username_edit.clearFocus();
					password_edit.clearFocus();
					final String user_name = username_edit.getText().toString();
					final String password = password_edit.getText().toString();
					if (GeneralUtils.isNull(username_edit.getText().toString())) {
						ToastUtils.showTextToast(LoginActivity.this, InputUserName);
						break;
					} else if (username_edit.getText().toString().length() == 11||user_name.contains("@")) {
						
					} else {
						ToastUtils.showTextToast(LoginActivity.this,
								phoneFormatError);
						break;
					}

					if (GeneralUtils.isNull(password_edit.getText().toString())) {
						ToastUtils.showTextToast(LoginActivity.this, InputPassword);
					} else if (password_edit.getText().toString().length() >= 6 && password_edit.getText().toString().length() <= 16) {
						try {
							// logRide1 does blocking network I/O, so it runs on a new thread. The
							// loading dialog is shown right after starting it, and logRide1
							// dismisses the dialog on each outcome.
							if (logintype.equals("0")) {
								new Thread(){
									public void run() {
										logRide1(user_name, password, logintype, "", "0,0","");
									};
								}.start();
							} 
							showLoadDiagle(load);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						ToastUtils.showTextToast(LoginActivity.this,
								passwordLength);
					}
				} else {
					ToastUtils.showTextToast(LoginActivity.this, networkError);
				}
				break;

			case R.id.delete_username_img:
				username_edit.setText("");
				break;
			case R.id.delete_password_img:
				password_edit.setText("");
				break;
			case R.id.forget_password_text:
				username_edit.clearFocus();
				password_edit.clearFocus();
				startActivity(new Intent(LoginActivity.this,
						ForgetPasswordActivity1.class));
				break;

			// Chinese-locale users register through RegisterActivity1; all others go to
			// RegisterUserByEmail.
			case R.id.register_text:
				username_edit.clearFocus();
				password_edit.clearFocus();
				if (LanguageSet.isZh(getApplicationContext())) {
					startActivity(new Intent(LoginActivity.this,
							RegisterActivity1.class));
				} else {
					startActivity(new Intent(LoginActivity.this,
							RegisterUserByEmail.class));
				}
				break;
			// Sends the user to the home screen, then kills this app's own process.
			case R.id.exit_btn:
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			// Weibo sets logintype "3" and thirdLogintype "6". The authorization outcome arrives
			// in mPlatformActionListener, not here.
			case R.id.imageView1:
				F.out("点击了微博登陆------------》");
				logintype = "3";
				thirdLogintype = "6";
				SinaWeibo sinaWeibo = new SinaWeibo(LoginActivity.this);
				sinaWeibo.setPlatformActionListener(new mPlatformActionListener());
				try {
					sinaWeibo.authorize();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// WeChat sets logintype "2" and thirdLogintype "5" before authorizing. Exceptions from
			// setup or authorize are printed and ignored.
			case R.id.imageView2:
				
				logintype = "2";
				thirdLogintype = "5";
				F.out("点击了微信登陆------------》");
				Wechat wechat = new Wechat(LoginActivity.this);
				try {
					wechat.setPlatformActionListener(new mPlatformActionListener());
					wechat.authorize();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// QQ sets logintype "1" and thirdLogintype "4". Unlike the other two platforms,
			// authorize is not wrapped in try.
			case R.id.imageView3:
				F.out("点击了QQ登陆------------》");
				logintype = "1";
				thirdLogintype = "4";
				QQ qq = new QQ(LoginActivity.this);
				qq.setPlatformActionListener(new mPlatformActionListener());
				qq.authorize();
				
				break;
				
			// Switches back to the l1 form and shows the register and forgot-password links again.
			// xinLang, weiXin, qq and ll are never assigned in onCreate, so each is null-checked
			// before use.
			case R.id.L2:
				if (ll != null) ll.setVisibility(View.GONE);
				l2.setVisibility(View.GONE);
				l1.setVisibility(View.VISIBLE);
				register_text.setVisibility(View.VISIBLE);
				if (xinLang != null) xinLang.setVisibility(View.VISIBLE);
				if (weiXin != null) weiXin.setVisibility(View.VISIBLE);
				if (LoginActivity.this.qq != null) LoginActivity.this.qq.setVisibility(View.VISIBLE);
				forget_password_text.setVisibility(View.VISIBLE);
				
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Filled from the authorization result map in onComplete, but only when the PlatformDb
	 * shortcut is not taken.
	 */
	String id,name,description,profile_image_url;
	/**
	 * Platform user id from PlatformDb. logRide1 sends it as AUTH_CODE, and it is forwarded to
	 * BandPhoneActivity when the server asks for a phone number.
	 */
	String userId2;
	/**
	 * Set by the platform buttons and passed to BandPhoneActivity together with userId2.
	 */
	String thirdLogintype;
	String token;
	/**授权回调监听*/
	private class mPlatformActionListener implements PlatformActionListener {

		@Override
		public void onComplete(final Platform p, int arg, HashMap<String, Object> res) {
			System.out.println("onComplete()执行了");
			
			// The dialog is a view operation, so it is posted to the UI thread rather than shown
			// from whatever thread delivers this callback.
			runOnUiThread(new Runnable() {
				public void run() {
					showLoadDiagle(LoginActivity.this.load);
				}
			});
			
			
			F.out("p.isAuthValid()------->"+p.isAuthValid());
			// With a valid authorization and a platform db, logRide1 gets an empty name and
			// password, the current logintype, the platform user name as MEMBER_NAME, "0,0" as
			// NOW_POINT and userId2 as AUTH_CODE. The early return keeps the rest of the method
			// for the other case only.
			if(p.isAuthValid()){
				PlatformDb db=p.getDb();
				F.out("db----------->"+db);
				if(db !=null){
					final String token=db.getToken();
					String genner = db.getUserGender();
					String portraitPath=db.getUserIcon();
					final String userName=db.getUserName();
					userId2 = db.getUserId();
					Log.e("TAG", "userName="+userName.toString());
					new Thread(){
						public void run() {
							F.out("线程开始执行-------》");
							logRide1("", "", logintype, userName,"0,0",userId2);	
						};
					}.start();
					
					showLoadDiagle(LoginActivity.this.load);

					F.out("第三方登陆完成----------》");
					Log.e("TAG","onComplete()执行了");
					return;
				}
			}
			
		// Fallback path for when the shortcut above was not taken.
		Log.e("qq返回数据",p.getDb().toString());
		Log.i("TAG", arg+"arg1");
		Log.i("TAG",  "123");
		if (arg == 8) {
			PlatformDb platDB = p.getDb(); // 获取数平台数据DB
			// 通过DB获取各种数据
			String s = platDB.getToken();
			Log.i("TAG",  "11111111");
		}

		// Each key must be present in res; a missing key makes toString throw a
		// NullPointerException.
		id = res.get("id").toString(); // 输出用户ID

		name = res.get("name").toString(); // 输出用户名称
		description = res.get("description").toString(); // 输出用户个人描述
		profile_image_url = res.get("profile_image_url").toString(); // 输出用户头像地址

		final String str = "ID: " + id + ";\n" + "用户名： " + name + ";\n" + "描述："
				+ description + ";\n" + "用户头像地址：" + profile_image_url;
		Log.i("TAG",  str);
		
		// Packs the platform's db profile into a SharePlatform and sends it as what 2 to mHandler,
		// which runs on the UI thread.
		Message msg = new Message();
		SharePlatform sp = new SharePlatform();
		sp.setPlatform(p.getName());
		sp.setNickName(p.getDb().getUserName());
		sp.setUserID(p.getDb().getUserId());
		sp.setHeadPic(p.getDb().getUserIcon());
		sp.setSex(p.getDb().getUserGender());
		
		msg.obj = sp;
		msg.what = 2;
		mHandler.sendMessage(msg);

	}

	/**
	 * 授权失败回调方法
	 */
	public void onError(Platform plat, int action, Throwable t) {
		System.out.println("onError()执行了"+"   Throwable##-------"+t);
		F.out("onError()执行了----------->");
		Message msg = new Message();
		SharePlatform sp = new SharePlatform();
		sp.setPlatform(plat.getName());
		msg.obj = sp;
		msg.what = -4;
		mHandler.sendMessage(msg);
		Log.i("TAG",  "123333333");
		Log.e("TAG","onError()执行了");
	}

	/**授权取消回调方法*/
	@Override
	public void onCancel(Platform plat, int action) {
		F.out("第三方登陆取消了----------》");
		System.out.println("onCancel()执行了");
		Message msg = new Message();
		SharePlatform sp = new SharePlatform();
		sp.setPlatform(plat.getName());
		msg.obj = sp;
		msg.what =-3;
		mHandler.sendMessage(msg);
	}
}


	
	/**
	 * handleMessage calls these methods with the SharePlatform carried by the message: onLoginOk
	 * for 2, onLoginError for -4, onLoginCancel for -3.
	 */
	public interface onThridLoginCallBack{
		public void onLoginOk(SharePlatform sp);
		
		public void onLoginError(SharePlatform sp);
		
		public void onLoginCancel(SharePlatform sp);
	}
	
	/**
	 * Constructed with the activity on the main thread, so handleMessage here runs on the UI
	 * thread. Code 2 is handled here only; -4 and -3 are passed on to the activity's
	 * handleMessage.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2://登录程工
				Log.e("", "111111111111111111111111111");
					dismissLoadDiagle();
				Toast.makeText(LoginActivity.this, "登录程工啊", Toast.LENGTH_LONG).show();
				ToastUtils.showTextToast(LoginActivity.this, msg.obj.toString());
				break;

			case -4:
				ToastUtils.showTextToast(LoginActivity.this, loginFailure);
				LoginActivity.this.handleMessage(msg);
				break;
			case -3:
				LoginActivity.this.handleMessage(msg);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Login type code sent as LOGIN_TYPE. It is written by clicks on the UI thread and read by the
	 * background thread in logRide1 and by onComplete.
	 */
	String logintype=null;
	
	
	/**
	 * Bound to the UI thread when the activity is constructed. logRide1 posts its toasts, dialog
	 * dismissals and navigation through it from the background thread.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Posts one URL-encoded login form and branches on the MSG value that parsen extracts. Success
	 * fills User, SQLService and preferences, then starts the EMClient login. Known failure
	 * messages show a toast or open BandPhoneActivity, and any exception ends in the loginFailure
	 * toast. Runs off the UI thread.
	 */
	public void logRide1( final String user_name,final String password,final String loginTypeCode,
			final String memberName,final  String nowPoint,final String authCode){
		
		HttpClient httpClient1 = null;
		try {
			F.out("logRide1执行了------------》");
			String uri = Common.url("http://203.0.113.10:8888/bike/userLogin.action");
			HttpPost httppost1 = null;
			// A new client is created on each call and shut down in finally, so no connection
			// outlives a login attempt.
			if(httpClient1==null){
				httpClient1 = new DefaultHttpClient();
			}
			httppost1  = new HttpPost(uri);
			List<NameValuePair> params;
			params = new ArrayList<NameValuePair>();
			if(loginTypeCode.equals("0")){
				//邮箱格式的验证
				if(GeneralUtils.isEmail(user_name)||GeneralUtils.isEmailFormat(user_name)){
					params.add(new BasicNameValuePair("EMAIL", user_name)); 
					Log.e("TAG", "email="+user_name);
				}else if ((user_name.length()==11&&(!GeneralUtils.isEmail(user_name)))) {
					params.add(new BasicNameValuePair("USER_NAME", user_name)); 
					Log.e("TAG", "mobile="+user_name);
				}else {
					handler.post(new Runnable() {
						public void run() {
							dismissLoadDiagle();
							Toast.makeText(LoginActivity.this, correctFormat, Toast.LENGTH_LONG).show();
						}
					});
					Log.e("TAG", "格式错误");
					return;
				}
				Log.e("------------", "1");
			params.add(new BasicNameValuePair("PASS_WORD", password));
			params.add(new BasicNameValuePair("LOGIN_TYPE", loginTypeCode));
			params.add(new BasicNameValuePair("NOW_POINT", nowPoint));
			}else {
				params.add(new BasicNameValuePair("LOGIN_TYPE", loginTypeCode));
				params.add(new BasicNameValuePair("MEMBER_NAME", memberName));
				params.add(new BasicNameValuePair("NOW_POINT", nowPoint));
				params.add(new BasicNameValuePair("AUTH_CODE", authCode));
				
			}
			httppost1.setEntity(new UrlEncodedFormEntity(params,"utf-8"));
			HttpResponse response=httpClient1.execute(httppost1);
			HttpEntity entity = response.getEntity();
			String json = EntityUtils.toString(entity);
			Log.e("------------json的值为", json.toString());
			// parsen returns null when MSG is missing; the toString below then throws, and the
			// catch shows loginFailure.
			String msg = parsen(json);
			Log.e("msggg的值为", msg.toString());
			
			// Branches on the exact MSG text; any other text reaches the not-registered toast.
			if(msg.equals("登录成功!")){
				
			JSONObject obj= new JSONObject(json);
			JSONArray jsonArray1 = obj.getJSONArray("DATASET:DS");
			User.getUser().setPassword(password);
			String EMAIL = null,MOBILE = null; 
			// Each DS row overwrites the User singleton and the preferences, so with several rows
			// the last one wins. EMAIL and MOBILE keep that last row's values.
			for(int i=0;i<jsonArray1.length();i++){
				JSONObject obj1 = (JSONObject) jsonArray1.get(i);
				User.getUser().setMember_no(obj1.getString("MEMBER_NO"));
				F.out("服务器--------"+obj1.getString("MEMBER_NO"));
				User.getUser().setUser_name(obj1.getString("USER_NAME"));
				Log.e("MEMBER_NAME=", obj1.getString("MEMBER_NAME").toString());
				User.getUser().setMember_name(obj1.getString("MEMBER_NAME"));
				User.getUser().setSex(obj1.getString("SEX"));
				User.getUser().setHeight(obj1.getString("BODY_LENGTH"));
				User.getUser().setWeight(obj1.getString("BODY_WEIGHT"));
				User.getUser().setAge(obj1.getString("AGE"));
				User.getUser().setBirthday("");
				User.getUser().setEmail(obj1.getString("EMAIL"));
				User.getUser().setMobile(obj1.getString("MOBILE"));
				User.getUser().setUser_address(obj1.getString("USER_ADDRESS"));
				User.getUser().setHead_pic(obj1.getString("u_IMAGE"));
				User.getUser().setPersonal_resume(obj1.getString("PERSONAL_RESUME"));
				User.getUser().setToken(obj1.getString("TOKEN"));
				User.getUser().setHOBBY("骑行");
				User.getUser().setDob(obj1.getString("DOB"));
				User.getUser().setRegist_time(obj1.getString("REGIST_TIME"));
				User.getUser().setIs_merchants(obj1.getString("IS_MERCHANTS"));
				
				User.getUser().setDengJi(obj1.getString("LEVEL"));
				User.getUser().setKaBi(obj1.getString("k_COUNT"));
			 EMAIL = obj1.getString("EMAIL");
			 MOBILE = obj1.getString("MOBILE");
				CyclingClubApplication.getInstance().sp.edit()
				.putString("EMAIL", EMAIL).commit();
				CyclingClubApplication.getInstance().sp.edit()
				.putString("MOBILE", MOBILE).commit();
				CyclingClubApplication.getInstance().sp.edit()
				.putString("memberNo", obj1.getString("MEMBER_NO")).commit();
				
				CyclingClubApplication.getInstance().sp.edit()
				.putString("u_IMAGE1", obj1.getString("u_IMAGE")).commit();
				CyclingClubApplication.getInstance().sp.edit()
				.putString("MEMBER_NAME1", obj1.getString("MEMBER_NAME")).commit();
				CyclingClubApplication.getInstance().sp.edit()
				.putString("SEX1", obj1.getString("SEX")).commit();
				CyclingClubApplication.getInstance().sp.edit()
				.putString("userAddress", obj1.getString("USER_ADDRESS")).commit();
				CyclingClubApplication.getInstance().sp.edit()
				.putString("BODY_LENGTH1", obj1.getString("BODY_LENGTH")).commit();
				CyclingClubApplication.getInstance().sp.edit()
				.putString("BODY_WEIGHT1", obj1.getString("BODY_WEIGHT")).commit();
				CyclingClubApplication.getInstance().sp.edit()
				.putString("HOBBY1", obj1.getString("HOBBY")).commit();
				CyclingClubApplication.getInstance().sp.edit()
				.putString("PERSONAL_RESUME1", obj1.getString("PERSONAL_RESUME")).commit();
				CyclingClubApplication.getInstance().sp.edit()
				.putString("EMAIL1", obj1.getString("EMAIL")).commit();
				
				Log.e("USER的值为", User.getUser().toString());
				
				// The IM account name is the member number from the same row.
				huanxinUserName = obj1.getString("MEMBER_NO");
				huanxinPassWord = "123456";
			}
			
			// Rows in "ROW:MOVEDATA" set the running, cycling and walking totals, and the last row
			// wins. getString throws on a missing key, which aborts the whole login into the
			// catch.
			JSONArray jsonArray3 = obj.getJSONArray("ROW:MOVEDATA");
			for(int i=0;i<jsonArray3.length();i++){
				JSONObject obj3 = (JSONObject) jsonArray3.get(i);
				String RUN = obj3.getString("RUN");
				String RIDE = obj3.getString("RIDE");
				String STEPS = obj3.getString("STEPS");
				if(obj3!=null){
					User.getUser().setTotalRunDis(RUN);
					User.getUser().setTotalCyclingDis(RIDE);
					User.getUser().setTotalWalkStep(STEPS);
				}
				
			}
			// Each "DATASET:TAGET" row becomes a Target stored under its own MEMBER_NO. A TITLE
			// that is not an integer throws NumberFormatException, which the outer catch turns
			// into loginFailure.
			JSONArray jsonArray4 = obj.getJSONArray("DATASET:TAGET");
			for(int i=0;i<jsonArray4.length();i++){
				JSONObject obj4 = (JSONObject) jsonArray4.get(i);
				Target target = new Target();
				F.out("obj4-------->"+obj4);
				F.out("calories------>"+obj4.getString("CALORIES"));
				F.out("obj4----memberNo----->"+obj4.getString("MEMBER_NO"));
				
				target.setTITLE(Integer.parseInt(obj4.getString("TITLE")));
				target.setCALORIES(obj4.getString("CALORIES"));
				target.setCYCLING(obj4.getString("CYCLING"));
				target.setWALKING(obj4.getString("WALKING"));
				target.setEFFECTIVE_DATE(obj4.getString("EFFECTIVE_DATE"));
				target.setMEMBER_NO(obj4.getString("MEMBER_NO"));
				target.setRUN(obj4.getString("RUN"));
				SQLService sql = SQLService.getInstance();
				Log.e("登录中MEMBER_NO=",obj4.getString("MEMBER_NO")+"123");
				sql.addTarget(target,obj4.getString("MEMBER_NO"));
			}
			// The user is saved only after all targets, so a failure in any target row leaves the
			// stored user unchanged.
			SQLService sql = SQLService.getInstance();
			Log.e("登录中User.getUser值", User.getUser()+"登陆中");
			sql.editUser(User.getUser());
			CyclingClubApplication.getInstance().sp.edit()
			.putString("LEVEL", User.getUser().getDengJi()).commit();
			CyclingClubApplication.getInstance().sp.edit()
			.putString("K_COUNT", User.getUser().getKaBi()).commit();
			CyclingClubApplication.getInstance().sp.edit()
			.putBoolean("isSave", isSave).commit();
			//判断是邮箱登录还是手机号登录
			if(EMAIL.contains("@")){
				CyclingClubApplication.getInstance().sp.edit()
				.putString("USER_NAME", EMAIL).commit();
			}else if(MOBILE!=null){
				CyclingClubApplication.getInstance().sp.edit()
				.putString("USER_NAME", MOBILE).commit();
			}
			CyclingClubApplication.getInstance().sp.edit()
			.putString("PASS_WORD", password).commit();
			CyclingClubApplication.getInstance().sp.edit()
			.putString("USER_ID", User.getUser().getMember_no()).commit();
			CyclingClubApplication.getInstance().sp.edit()
			.putString("token", User.getUser().getToken()).commit();
			CyclingClubApplication.getInstance().sp.edit()
			.putInt("moveType", 4).commit();
			// Height is stored as BODY_LENGTH divided by 100: "175" becomes "1.75". Weight is
			// stored unchanged under the key "width". A non-numeric height throws after the
			// earlier keys are already committed.
			CyclingClubApplication.getInstance().sp.edit()
			.putString("height", ((Double.parseDouble(User.getUser().getHeight())/100)+"") ).
			putString("width", User.getUser().getWeight()).commit();
			
			
				// The dialog closes before the IM login, so the screen stays idle until that
				// callback succeeds or fails.
				handler.post(new Runnable() {
					public void run() {
						dismissLoadDiagle();
					}
				});
				
				Log.d(TAG, "login: user_name"+huanxinUserName);
				// On success it loads groups, conversations and the current user's info, then
				// posts EMC_LOGIN_SUCCESS so onHandleMessage opens MainActivity1. On failure it
				// only toasts loginIMfailure and the user stays on this screen.
				EMClient.getInstance().login(huanxinUserName,huanxinPassWord,new EMCallBack() {//回调
					@Override
					public void onSuccess() {
						EMClient.getInstance().groupManager().loadAllGroups();
						EMClient.getInstance().chatManager().loadAllConversations();
						DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
							System.out.println("=============================baseHandler.obtainMessage==========================");
							System.out.println("============================="+EMClient.getInstance().getCurrentUser() + "==========================");
						baseHandler.obtainMessage(EMC_LOGIN_SUCCESS).sendToTarget();
					}
					
					@Override
					public void onProgress(int progress, String status) {
						Log.d(TAG, "login: onProgress");
					}
					
					@Override
					public void onError(final int code, final String message) {
						F.out("code----------"+code+"message=========="+message);
						Log.d(TAG, "login: onError: " + code + " message:"+message);
							runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), loginIMfailure, Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
					
				}
			
			else if(msg.equals("密码错误!")){
				dismissLoadDiagle();
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(LoginActivity.this, passwordIsError, Toast.LENGTH_LONG).show();
					}
				});
			}else if(msg.equals("请绑定手机号")){
				dismissLoadDiagle();
				handler.post(new Runnable() {
					public void run() {
						startActivity(new Intent(LoginActivity.this,BandPhoneActivity.class).putExtra("userId2", userId2)
						.putExtra("thirdLogintype", thirdLogintype));
					}
				});
			}else {
				dismissLoadDiagle();
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(LoginActivity.this, emailOrPhoneNotRegistered, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (Exception e1) {
			Log.e("------------", "没走");
			handler.post(new Runnable() {
				public void run() {
					dismissLoadDiagle();
					Toast.makeText(LoginActivity.this, loginFailure, Toast.LENGTH_LONG).show();
				}
			});
		} finally {
			if (httpClient1 != null) {
				httpClient1.getConnectionManager().shutdown();
			}
		}
		
	}
	
	/**
	 * Returns the string value of the top-level "MSG" key, or null if it is absent. On a parse
	 * error the same text is parsed again. If the text is not valid JSON at all, obj stays null
	 * and the resulting NullPointerException escapes to logRide1's catch.
	 */
	private String parsen(String json){
		String msg = null;
		try {
			JSONObject obj= new JSONObject(json);
			msg = obj.getString("MSG");
		} catch (JSONException e) {
			JSONObject obj = null;
			try {
				obj = new JSONObject(json);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				msg = obj.getString("MSG");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			Log.e("TAG123", "有异常");
			e.printStackTrace();
		}
		return msg;
		
		
	}
	
	
	/**
	 * Mirrors the auto-login checkbox into isSave, which both login paths store in preferences.
	 */
	private class mOnCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.auto_login_checkbox:
				isSave = isChecked;
				break;
			}
		}
	}

	/**
	 * Shows only the clear icon of the focused field and hides it when that field loses focus, so
	 * at most one clear icon is visible.
	 */
	private class mOnFocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.username_edit:
				if (hasFocus) {
					delete_password_img.setVisibility(View.GONE);
					delete_username_img.setVisibility(View.VISIBLE);
				} else {
					delete_username_img.setVisibility(View.GONE);
				}
				break;
			case R.id.password_edit:
				if (hasFocus) {
					delete_password_img.setVisibility(View.VISIBLE);
					delete_username_img.setVisibility(View.GONE);
				} else {
					delete_password_img.setVisibility(View.GONE);
				}
				break;
			}
		}
	}
	
	String userName;
	/**
	 * 第三方登陆根据需求发送请求
	 * @param login_name
	 * @param password
	 * @param logintype
	 * @param nickName
	 * @throws JException
	 */
	private void logRide(String login_name, String password,String logintype,String nickName,String user_point,String authCode) throws JException {
		Uoi uoi = new Uoi("logRidenew");
		uoi.set("LOGIN_TYPE", logintype);
		uoi.set("REG_POINT", user_point);
		uoi.set("USER_NAME", login_name);
		uoi.set("PASS_WORD", password);
		if ("0".equalsIgnoreCase(logintype)) {
			// 自营账号
		}
		uoi.set("MEMBER_NAME", nickName);
		uoi.set("AUTH_CODE", authCode);
		ExchangeProxyEty e = new ExchangeProxyEty();
		e.iExchangeMode = 1;
		e.sExchangeUrl = Common.url("http://203.0.113.10:8080/qiba/JsonRequest");
		e.sExchangeEncoding = "UTF-8";
		uoi.exchangeProxyEty = e;
		ServicesBase.connectService(LoginActivity.this, uoi, true);
		Log.i("TAG", "uoi="+uoi.toString());
	}

	/**
	 * 异步回调接口 参数 Uoi 在创建时传入 Uoo 服务返回数据接口
	 */
	@Override
	public void callbackByExchange(Uoi uoi, final Uoo uoo) {
		try {
			Log.e("Login", "登录如惨和返回uoo="+uoo.toString()+"uoo="+uoo.toString());
			
			
			if (uoi != null && uoo.iCode > 0) {
				if (uoi.sService.equals("logRidenew")) {
					String SMSG = uoo.getString("MSG");
					if (SMSG.equals("登录成功d")) {
						System.err.println(uoo.oForm);
						User.getUser().setPassword(uoo.getString("PASS_WORD"));
						String PASS_WORD = uoo.getString("PASS_WORD");
						String USER_NAME = uoo.getString("USER_NAME");
						DataSet ds = uoo.getDataSet("DS");
						// As in logRide1, each DS row overwrites the User singleton, so the last
						// row's values are kept.
						for (int i = 0; i < ds.size(); i++) {
							Row row = (Row) ds.get(i);
							User.getUser().setMember_no(row.getString("MEMBER_NO"));
							User.getUser().setUser_name(row.getString("USER_NAME"));
							User.getUser().setMember_name(row.getString("MEMBER_NAME"));
							User.getUser().setSex(row.getString("SEX"));
							User.getUser().setHeight(row.getString("BODY_LENGTH"));
							User.getUser().setWeight(row.getString("BODY_WEIGHT"));
							User.getUser().setAge(row.getString("AGE"));
							User.getUser().setBirthday("");
							User.getUser().setEmail(row.getString("EMAIL"));
							User.getUser().setMobile(row.getString("MOBILE"));
							User.getUser().setPersonal_resume(row.getString("PERSONAL_RESUME"));
							User.getUser().setToken(row.getString("TOKEN"));
							User.getUser().setHOBBY("骑行");
							User.getUser().setDob(row.getString("DOB"));
							User.getUser().setRegist_time(row.getString("REGIST_TIME"));
							User.getUser().setIs_merchants(row.getString("IS_MERCHANTS"));
							Log.e("user的值为", User.getUser().toString());
						}
						DataSet ds1 = uoo.getDataSet("PHOTO");
						for (int i = 0; i < ds1.size(); i++) {
							Row row = (Row) ds1.get(i);
							// Only rows whose PHOTOTYPE is "1" set the head picture; a later
							// matching row replaces an earlier one.
							if (row.getString("PHOTOTYPE").equals("1"))
								User.getUser().setHead_pic(row.getString("PATH"));
						}

						// MOVEDATA is read as a single row here and is skipped when absent, unlike
						// the array in logRide1.
						Row row1 = uoo.getRow("MOVEDATA");
						if (row1 != null) {
							SportData.getSportData().setTotal_run(row1.getString("RUN"));
							SportData.getSportData().setTotal_ride(row1.getString("RIDE"));
							SportData.getSportData().setTotal_walk(row1.getString("STEPS"));
						}

						DataSet ds2 = uoo.getDataSet("TAGET");
						for (int i = 0; i < ds2.size(); i++) {
							Row row = (Row) ds2.get(i);
							Target target = new Target();
							target.setTITLE(Integer.parseInt(row.getString("TITLE")));
							target.setCALORIES(row.getString("CALORIES"));
							target.setCYCLING(row.getString("CYCLING"));
							target.setWALKING(row.getString("WALKING"));
							target.setEFFECTIVE_DATE(row.getString("EFFECTIVE_DATE"));
							target.setMEMBER_NO(row.getString("MEMBER_NO"));
							target.setRUN(row.getString("RUN"));
							SQLService sql = SQLService.getInstance();
							sql.addTarget(target, row.getString("MEMBER_NO"));
						}
						
						SQLService sql = SQLService.getInstance();
						sql.editUser(User.getUser());
						
						CyclingClubApplication.getInstance().sp.edit().putBoolean("isSave", isSave).commit();
						CyclingClubApplication.getInstance().sp.edit().putString("USER_NAME", USER_NAME).commit();
						CyclingClubApplication.getInstance().sp.edit().putString("PASS_WORD", PASS_WORD).commit();
						CyclingClubApplication.getInstance().sp.edit()
								.putString("USER_ID", User.getUser().getMember_no()).commit();
						CyclingClubApplication.getInstance().sp.edit()
								.putString("token", User.getUser().getToken()).commit();
						CyclingClubApplication.getInstance().sp.edit()
								.putInt("moveType", 4).commit();
						
						// Same conversion as in logRide1: a height of "180" is stored as "1.8".
						CyclingClubApplication
								.getInstance()
								.sp.edit()
								.putString("height", ((Double.parseDouble(User.getUser().getHeight()) / 100) + ""))
								.putString("width", User.getUser().getWeight()).commit();
						Toast.makeText(LoginActivity.this, "登录中。。。", Toast.LENGTH_LONG).show();
						
						// The dialog is dismissed and this activity finished right after
						// MainActivity1 is started, so back navigation does not return to the
						// login screen.
						startActivity(new Intent(LoginActivity.this, MainActivity1.class).putExtra("loginType", loginType));
						
						dismissLoadDiagle();
						finish();
					} else {
						dismissLoadDiagle();
						ToastUtils.showTextToast(LoginActivity.this, SMSG);
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHandleMessage(Message msg) {
		
		switch (msg.what) {
		case EMC_LOGIN_SUCCESS:
			Intent intent = new Intent(LoginActivity.this, MainActivity1.class);
			intent.putExtra("loginType", loginType);
			startActivity(intent);
			dismissLoadDiagle();
			finish();
			break;

		default:
			break;
		}
		
	}

	/**
	 * Forwards third-party outcomes from mHandler to mOnThridLoginCallBack when one is set: -3 as
	 * cancel, -4 as error, 2 as success (which also opens MainActivity1). Always returns false.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		
		case MSG_AUTH_COMPLETE:
			Object[] objs = (Object[]) msg.obj;
			String plat = (String) objs[0];
			@SuppressWarnings("unchecked")
			HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
			break;
			
		case -3:
			//三方登陆取消了
			F.out("取消登陆了++++++++++++");
			if(mOnThridLoginCallBack !=null){
				SharePlatform sp = (SharePlatform) msg.obj;
				mOnThridLoginCallBack.onLoginCancel(sp);
			}
			break;
	
		case -4:
			if(mOnThridLoginCallBack !=null){
				SharePlatform sp = (SharePlatform) msg.obj;
				mOnThridLoginCallBack.onLoginError(sp);
			}
			break;
			
		case 2:
			if(mOnThridLoginCallBack !=null){
				Log.i("TAG", "登陆成功-------------------");
				Toast.makeText(this, "登录程工", Toast.LENGTH_LONG).show();
				SharePlatform sp = (SharePlatform) msg.obj;
				mOnThridLoginCallBack.onLoginOk(sp);
				startActivity(new Intent(LoginActivity.this, MainActivity1.class));
			}
			
		default:
			break;
		}
		return false;
	}
}
