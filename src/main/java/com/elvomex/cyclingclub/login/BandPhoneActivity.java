/*
 * Binds a phone number and password to an account signed in through a third-party login, whose
 * type and user id arrive as Intent extras. Tapping the code label checks for an 11-character
 * number and runs getVCode on a worker thread. If the server says the code was sent, a second
 * thread counts down once per second through mHandler and then re-enables the label. Tapping
 * confirm validates the form and runs regs2 on a worker thread. regs2 posts the fields, copies the
 * returned profile into the User singleton, shared preferences and SQLService, then opens
 * MainActivity1. Network work stays off the UI thread, and every UI change from it goes through
 * handler or mHandler.
 */
package com.elvomex.cyclingclub.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetra.common.utils.ToastUtils;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cylingclub.model.Target;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登陆绑定手机号码
 */
public class BandPhoneActivity extends BaseActivity implements View.OnClickListener{
    private EditText telephonenum_edit;
    private ImageView delete;
    private TextView yanzhengmaT;
    private EditText newPassword_edit;
    private EditText newPassword_again_edit;
    private Button find_password_btn;
    private RelativeLayout layout_rl;
    /**
     * Seconds left in the resend countdown. The click handler sets it to 120, the timer thread
     * decrements it and updateTextView reads it; the 60 here is overwritten before any countdown
     * runs.
     */
    private int time=60;//重新发送延时
    /**
     * The only message code mHandler acts on; other what values are ignored.
     */
    private static final int UPDATE_TEXTVIEW=0;
    private EditText yanzheng_editText;
    RelativeLayout layout;
    private RelativeLayout cancel_r;
    private RelativeLayout login_r;
    private Dialog dialog;
    private Button nav_back_btn;
    /**
     * Compared against "4", "5" and "6" when building both requests. Any other value sends no type
     * field, and a null value throws inside the request methods' try blocks, which then take their
     * failure path.
     */
    private String thirdLogintype;//获取第三方登陆的类型
    /**
     * Sent to regUser as the authCode field.
     */
    private String userId2=null;//第三方登陆的用户唯一标识
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bandphonenumber_layout);

        //第三方登陆的类型
        thirdLogintype=this.getIntent().getStringExtra("thirdLogintype");
        //获取第三方登陆的用户id
        userId2=getIntent().getStringExtra("userId2");
        Log.e("ggg", "thirdLogintype"+thirdLogintype+"userId2="+userId2);

        // Inflates the dialog layout only to reach cancel_r and login_r; both are routed to
        // onClick, where each just dismisses dialog.
        layout=(RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);
        dialog = new AlertDialog.Builder(this).create();
        cancel_r=(RelativeLayout) layout.findViewById(R.id.cancel_r);
        login_r=(RelativeLayout) layout.findViewById(R.id.login_r);
        cancel_r.setOnClickListener(this);
        login_r.setOnClickListener(this);

        telephonenum_edit=(EditText) findViewById(R.id.telephonenum_edit);
        yanzheng_editText=(EditText) findViewById(R.id.yanzheng_editText);
        newPassword_edit=(EditText) findViewById(R.id.newPassword_edit);
        newPassword_again_edit=(EditText) findViewById(R.id.newPassword_again_edit);
        layout_rl=(RelativeLayout) findViewById(R.id.layout_rl);
        yanzhengmaT=(TextView) findViewById(R.id.yanzhengmaT);
        yanzhengmaT.setOnClickListener(this);
        delete=(ImageView) findViewById(R.id.delete);
        delete.setOnClickListener(this);
        nav_back_btn=(Button) findViewById(R.id.nav_back_btn);
        nav_back_btn.setOnClickListener(this);
        find_password_btn=(Button) findViewById(R.id.find_password_btn);
        find_password_btn.setOnClickListener(this);
        //设置空白传击隐藏软键盘的点击事件
        layout_rl.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                telephonenum_edit.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),0);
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
                telephonenum_edit.setText("");
                break;
            case R.id.yanzhengmaT://获取验证码
                //1.验证手机号码

                if(GeneralUtils.isNull(telephonenum_edit.getText().toString())||
                        telephonenum_edit.getText().toString().length()!=11)
                {
                    ToastUtils.showTextToast(BandPhoneActivity.this,"手机号码格式错误！");
                }else
                {
                    //1.提交注册的手机号码 向服务器请求验证码
                    new Thread(){
                        public void run()
                        {
                            getVCode();
                        };
                    }.start();
                    // The label is set to 120 by hand because the timer only starts after a
                    // successful reply, and its first tick comes a second later.
                    time=120;
                    yanzhengmaT.setEnabled(false);
                    yanzhengmaT.setText("倒计时"+120+"秒");
                }
                break;
            case R.id.find_password_btn://确认绑定
                //1.验证手机号码的格式是否正确
                if(GeneralUtils.isNull(telephonenum_edit.getText().toString())||
                        telephonenum_edit.getText().length()!=11)
                {
                    ToastUtils.showTextToast(this,"手机号错误");
                }else if(GeneralUtils.isNull(yanzheng_editText.getText().toString())){
                    ToastUtils.showTextToast(this,"请输入验证码");
                }else if (yanzheng_editText.getText().toString().trim().length() != 4) {
                    ToastUtils.showTextToast(this,"验证码输入错误");
                }else if(GeneralUtils.isNull(newPassword_edit.getText().toString().trim()))
                {
                    ToastUtils.showTextToast(this,"请输入密码");
                }else if (newPassword_edit.getText().toString().trim().length() < 6|| newPassword_edit.getText().toString().trim().length() > 16) {
                    ToastUtils.showTextToast(this,"密码长度为6-16位!");
                }else if(GeneralUtils.isNull(newPassword_again_edit.getText().toString().trim()))
                {
                    ToastUtils.showTextToast(this,"请重复密码");
                }else if (!newPassword_edit.getText().toString()
                        .equals(newPassword_again_edit.getText().toString())) {
                    ToastUtils.showTextToast(this,"密码不一致");
                } else
                {
                    //进行绑定手机号码的操作
                    new Thread() {
                        public void run() {
                            //绑定手机号码
                            regs2(telephonenum_edit.getText().toString(), newPassword_edit.getText().toString(), yanzheng_editText.getText().toString(),"0,0");
                        }

                    }.start();
                }
                break;
            case R.id.cancel_r:
                dialog.dismiss();
                break;

            case R.id.login_r:
                dialog.dismiss();
                break;
        } }

    /**
     * Created on the main thread, so Runnables posted to it from the worker threads in regs2 and
     * getVCode run on the UI thread.
     */
    private Handler handler=new Handler();

    /**
     * 第三方登陆绑定手机号码
     *  @param name
     * @param password
     * @param vCode
     */
    private void regs2(String name, String password,String vCode,String regPoint) {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            Log.e("------------tay方法","执行");
            String path=Common.url("http://203.0.113.10:8888/bike/regUser.action");

            HttpPost httpPost = new HttpPost(path);

            // Post运作传送变数必须用NameValuePair[]阵列储存
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            Log.e("------------", "1");
            params.add(new BasicNameValuePair("mobile",name));
            params.add(new BasicNameValuePair("passWord",password));
            params.add(new BasicNameValuePair("code",vCode));
            params.add(new BasicNameValuePair("regPoint",regPoint));
            params.add(new BasicNameValuePair("authCode",userId2));

            // The string type from the Intent is sent as the matching number; values other than
            // these three add no type field.
            if(thirdLogintype.equals("4"))
            {
                params.add(new BasicNameValuePair("type", String.valueOf(4)));
            }else if(thirdLogintype.equals("5"))
            {
                params.add(new BasicNameValuePair("type", String.valueOf(5)));
            }else if(thirdLogintype.equals("6"))
            {
                params.add(new BasicNameValuePair("type", String.valueOf(6)));
            }

            httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

            HttpResponse response = httpClient.execute(httpPost);
            String json = EntityUtils.toString(response.getEntity());

            String msg=parseLogin(json);
            Log.e("json。。绑定","msg="+msg);

            // msg is null when the reply has no MSG key, and calling equals on it then throws into
            // the catch below.
            if(msg.equals("登录成功!"))
            {
                //进入首页
                JSONObject jsonobj = new JSONObject(json);

                // Each row of DATASET:DS overwrites the same User fields and preference keys, so
                // with several rows the last one wins. getString throws on any missing key, which
                // aborts the rest of the success path.
                JSONArray jsonArray1 = jsonobj.getJSONArray("DATASET:DS");
                // The password comes from the typed field, not from the reply.
                User.getUser().setPassword(password);
                for(int i=0;i<jsonArray1.length();i++)
                {
                    JSONObject jsonobj1=(JSONObject) jsonArray1.get(i);
                    //输入信息

                    User.getUser().setMember_no(jsonobj1.getString("MEMBER_NO"));//用户id
                    User.getUser().setUser_name(jsonobj1.getString("USER_NAME"));//手机号码
                    Log.e("MEMBER_NAME=", jsonobj1.getString("MEMBER_NAME").toString());
                    User.getUser().setMember_name(jsonobj1.getString("MEMBER_NAME"));//用户昵称
                    User.getUser().setSex(jsonobj1.getString("SEX"));//性别
                    User.getUser().setHeight(jsonobj1.getString("BODY_LENGTH"));//身高
                    User.getUser().setWeight(jsonobj1.getString("BODY_WEIGHT"));//体重
                    User.getUser().setAge(jsonobj1.getString("AGE"));//年龄
                    User.getUser().setBirthday("");//生日
                    User.getUser().setEmail(jsonobj1.getString("EMAIL"));//邮箱
                    User.getUser().setMobile(jsonobj1.getString("MOBILE"));//手机

                    User.getUser().setPersonal_resume(jsonobj1.getString("PERSONAL_RESUME"));//个人简介
                    User.getUser().setToken(jsonobj1.getString("TOKEN"));//用户分配号码
                    User.getUser().setHOBBY("骑行");//爱好
                    User.getUser().setDob(jsonobj1.getString("DOB"));
                    User.getUser().setRegist_time(jsonobj1.getString("REGIST_TIME"));//注册时间
                    User.getUser().setIs_merchants(jsonobj1.getString("IS_MERCHANTS"));//用户商家标识
                    User.getUser().setDengJi(jsonobj1.getString("LEVEL"));//等级
                    User.getUser().setKaBi(jsonobj1.getString("k_COUNT"));//卡币数

                    // Each key is committed with its own edit(). These keys carry a 1 suffix and
                    // are separate from the keys written after the loops.
                    CyclingClubApplication.getInstance().sp.edit().putString("memberNo", jsonobj1.getString("MEMBER_NO")).commit();
                    CyclingClubApplication.getInstance().sp.edit().putString("u_IMAGE1", jsonobj1.getString("u_IMAGE")).commit();


                    CyclingClubApplication.getInstance().sp.edit().putString("MEMBER_NAME1", jsonobj1.getString("MEMBER_NAME")).commit();
                    CyclingClubApplication.getInstance().sp.edit().putString("SEX1", jsonobj1.getString("SEX")).commit();
                    CyclingClubApplication.getInstance().sp.edit().putString("BODY_LENGTH1", jsonobj1.getString("BODY_LENGTH")).commit();
                    CyclingClubApplication.getInstance().sp.edit().putString("BODY_WEIGHT1", jsonobj1.getString("BODY_WEIGHT")).commit();
                    CyclingClubApplication.getInstance().sp.edit().putString("HOBBY1", jsonobj1.getString("HOBBY")).commit();
                    CyclingClubApplication.getInstance().sp.edit().putString("PERSONAL_RESUME1",jsonobj1.getString("PERSONAL_RESUME")).commit();
                    CyclingClubApplication.getInstance().sp.edit().putString("EMAIL1", jsonobj1.getString("EMAIL")).commit();

                    Log.e("USER的值为", User.getUser().toString());
                }

                //运动总成绩
                JSONArray jsonArray3 = jsonobj.getJSONArray("ROW:MOVEDATA");
                for(int j=0;j<jsonArray3.length();j++)
                {
                    JSONObject jsonobj4=(JSONObject) jsonArray3.get(j);
                    String run=jsonobj4.getString("RUN");
                    String ride=jsonobj4.getString("RIDE");
                    String walk=jsonobj4.getString("STEPS");
                    if(jsonobj4!=null)
                    {
                        User.getUser().setTotalRunDis(run);
                        User.getUser().setTotalCyclingDis(ride);
                        User.getUser().setTotalWalkStep(walk);
                    }

                }

                //设置运动目标
                JSONArray jsonArray4 = jsonobj.getJSONArray("DATASET:TAGET");
                for(int j=0;j<jsonArray4.length();j++)
                {
                    JSONObject jsonobj4=(JSONObject) jsonArray4.get(j);

                    Target target = new Target();
                    // TITLE must parse as an integer, or parseInt throws and the success path
                    // stops before any later target or the user save.
                    target.setTITLE(Integer.parseInt(jsonobj4.getString("TITLE")));
                    target.setCALORIES(jsonobj4.getString("CALORIES"));
                    target.setCYCLING(jsonobj4.getString("CYCLING"));
                    target.setWALKING(jsonobj4.getString("WALKING"));
                    target.setEFFECTIVE_DATE(jsonobj4.getString("EFFECTIVE_DATE"));
                    target.setMEMBER_NO(jsonobj4.getString("MEMBER_NO"));
                    target.setRUN(jsonobj4.getString("RUN"));
                    SQLService sqlService = SQLService.getInstance();
                    //入库
                    Log.e("登录中MEMBER_NO=", jsonobj4.getString("MEMBER_NO")+"123");
                    // Each target is stored under the member number from its own row.
                    sqlService.addTarget(target, jsonobj4.getString("MEMBER_NO"));
                }
                //保存用户到本地数据库
                SQLService sqlService = SQLService.getInstance();
                Log.e("登录中User.getUser值", User.getUser()+"登陆中");
                // The user is saved after all targets are stored, using the User singleton as
                // filled from the reply.
                sqlService.editUser(User.getUser());

                CyclingClubApplication.getInstance().sp.edit().putString("LEVEL", User.getUser().getDengJi()).commit();
                CyclingClubApplication.getInstance().sp.edit().putString("K_COUNT", User.getUser().getKaBi()).commit();

                //省去登录
                CyclingClubApplication.getInstance().sp.edit().putBoolean("isSave",false).commit();
                CyclingClubApplication.getInstance().sp.edit().putString("USER_NAME",name).commit();
                CyclingClubApplication.getInstance().sp.edit().putString("PASS_WORD",password).commit();
                CyclingClubApplication.getInstance().sp.edit().putString("USER_ID", User.getUser().getMember_no()).commit();
                CyclingClubApplication.getInstance().sp.edit().putString("token", User.getUser().getToken()).commit();
                CyclingClubApplication.getInstance().sp.edit().putInt("moveType",4).commit();
                // Height is stored divided by 100, so BODY_LENGTH "175" becomes "1.75". A
                // non-numeric height throws here after the earlier preferences are already
                // committed, and the catch then shows the failure toast instead of opening the
                // main screen. Weight is stored unchanged under the key width.
                CyclingClubApplication.getInstance().sp.edit().putString("height",Double.parseDouble(User.getUser().getHeight())/100+"").putString("width",User.getUser().getWeight()).commit();

                // Navigation and toasts must run on the UI thread, so they are posted to handler.
                // MainActivity1 gets loginType "5", and this screen finishes.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        //跳转到 主页面
                        startActivity(new Intent(BandPhoneActivity.this, MainActivity1.class).putExtra("loginType", "5"));
                        dismissLoadDiagle();
                        Toast.makeText(BandPhoneActivity.this, "登录成功哟", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
            }else if(msg.equals("注册失败"))
            {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(BandPhoneActivity.this,"验证码输入错误", Toast.LENGTH_SHORT).show();;
                    }
                });
            }else if(msg.equals("验证码错误"))
            {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(BandPhoneActivity.this,"验证码错误", Toast.LENGTH_SHORT).show();
                    }
                });
            }else if(msg.equals("手机号已被注册"))
            {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(BandPhoneActivity.this, "手机号已被注册", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        } catch (Exception e) {
            Log.e("BandPhoneActivity", "bind failed", e);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(BandPhoneActivity.this, "绑定失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
        } finally {
            // Releases the connection whether the request succeeded or threw.
            httpClient.getConnectionManager().shutdown();
        }}

    //解析json数据
    private String parseLogin(String json) {

        String msg = null;
        try {
            JSONObject jsonobj = new JSONObject(json);
            msg=jsonobj.getString("MSG");
        } catch (JSONException e) {
            JSONObject jsonobj;
            try {
                jsonobj = new JSONObject(json);
                msg=jsonobj.getString("MSG");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Log.e("TAG123", "有异常");
            e.printStackTrace();
        }

        return msg;

    }

    /**
     * Posts the current User member number and the typed phone, plus the login type when it is 4,
     * 5 or 6, to getCode.action, and reads the lowercase msg key through parse. Only "发送成功" starts
     * the countdown. "手机号已被注册" re-enables the label and hides the keyboard. Any other reply, a
     * null msg or an exception re-enables the label through resetVCodeButton.
     */
    public void getVCode()
    {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            String name=User.getUser().getMember_no();//id

            String path=Common.url("http://203.0.113.10:8888/bike/getCode.action");

            HttpPost httpPost = new HttpPost(path);

            // Post运作传送变数必须用NameValuePair[]阵列储存
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("memberNo",name));
            params.add(new BasicNameValuePair("name",telephonenum_edit.getText().toString()));

            if(thirdLogintype.equals("4"))
            {
                params.add(new BasicNameValuePair("type", String.valueOf(4)));
            }else if(thirdLogintype.equals("5"))
            {
                params.add(new BasicNameValuePair("type", String.valueOf(5)));
            }else if(thirdLogintype.equals("6"))
            {
                params.add(new BasicNameValuePair("type", String.valueOf(6)));
            }
            httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

            HttpResponse response = httpClient.execute(httpPost);
            String json = EntityUtils.toString(response.getEntity());

            Log.e("ggg", "json="+json.toString());

            String msg=parse(json);
            Log.e("ggg", "msg="+msg);
            if(msg.equals("发送成功"))
            {
                // Called from this worker thread; the timer thread it starts reports each tick to
                // mHandler rather than touching views itself.
                startTimer();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showTextToast(BandPhoneActivity.this,"验证码已发送");
                    }
                });
            }else if (msg.equals("手机号已被注册")) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        yanzhengmaT.setEnabled(true);
                        yanzhengmaT.setText("获取验证码");
                        disableShowSoftInput();
                    }
                });

            }else
            {
                resetVCodeButton();
            }
        } catch (Exception e) {
            Log.e("ggg", "getVCode failed", e);
            resetVCodeButton();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }}

    /**
     * Restores the label that the click handler disabled, posted through handler because its
     * callers run on worker threads. time is left as it is; the next tap sets it to 120 again.
     */
    private void resetVCodeButton()
    {
        handler.post(new Runnable() {
            @Override
            public void run() {
                yanzhengmaT.setEnabled(true);
                yanzhengmaT.setText("获取验证码");
            }
        });
    }

    /**
     * volatile so that onDestroy on the main thread sees the thread assigned from getVCode's
     * worker thread.
     */
    private volatile Thread timerThread;

    //发送验证码 延时
    private void startTimer()
    {
        timerThread = new Thread()
        {
            @Override
            public void run() {
                try {
                    while(time>0)
                    {
                        Thread.sleep(1000);
                        time --;
                        // 通知主线程更新UI
                        mHandler.sendEmptyMessage(UPDATE_TEXTVIEW);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        timerThread.start();
    }

    @Override
    protected void onDestroy() {
        // Stopping the thread and clearing queued messages keeps countdown ticks from reaching
        // views after the activity is destroyed.
        if (timerThread != null) {
            timerThread.interrupt();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //和handler一起用的，更新Textview
    protected void updateTextView() {
        if(time>0)
        {
            yanzhengmaT.setText("倒计时"+time+"秒");
        }else
        {
            yanzhengmaT.setText("重新发送");
            yanzhengmaT.setEnabled(true);

        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage and
     * updateTextView run there.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TEXTVIEW:
                    // 更新TextView控件
                    updateTextView();
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * Unlike parseLogin, this reads the lowercase msg key. Any failure, including a missing key,
     * is swallowed and yields null.
     */
    private String parse(String json) {

        String msg = null;
        try {
            JSONObject jsonobj = new JSONObject(json);
            msg=jsonobj.getString("msg");
            Log.e("parse中msg=", msg);
        } catch (Exception e) {

        }

        return msg;

    }

    /**
     * Hides the keyboard for the whole window when the input method manager reports it is active;
     * used by the already-registered branch of getVCode.
     */
    protected void disableShowSoftInput() {
        InputMethodManager mInputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView()
                    .getWindowToken(), 0);
        }

    }

}
