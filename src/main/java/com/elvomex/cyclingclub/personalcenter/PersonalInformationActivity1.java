/*
 * Shows the signed-in member's profile (avatar, nickname, sex, height, weight, address,
 * self-introduction, sport hobbies and email binding) from the application's shared preferences,
 * lets the user edit it, and posts the changes to the server. Edits come back through dialogs,
 * popup lists and child activities, whose results onActivityResult routes by request code: 1
 * camera, 2 gallery, 3 nickname, 4 crop; the address screen instead answers with result code 1. A
 * chosen photo is cropped by startPhotoZoom, then ShowView saves it to the crop file and
 * uploadFile posts it. saveInfor posts the text fields and, on success, copies them into User, the
 * local SQL store and the preferences before finishing. Logging out goes through a bottom popup to
 * zhuxiao, which stops services, clears saved credentials and opens the login screen.
 */
package com.elvomex.cyclingclub.personalcenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.exchange.android.engine.entity.ExchangeProxyEty;
import com.welmedor.framework.exp.JException;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.utils.ImageSpecialLoader;
import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.SQLService.SQLiteDataHelper;
import com.elvomex.cyclingclub.activity.record.BindEmailActivity;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.exchange.ServicesBase;
import com.elvomex.cyclingclub.login.LoginActivity;
import com.elvomex.cyclingclub.service.DownloadService;
import com.elvomex.cyclingclub.service.LoacationService;
import com.elvomex.cyclingclub.service.PedometerService;
import com.elvomex.cyclingclub.service.TokenService;
import com.elvomex.cyclingclub.service.UpLoadService;
import com.elvomex.cyclingclub.utils.AppManager;
import com.elvomex.cyclingclub.utils.FileUtils;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cyclingclub.utils.ImageUtils;
import com.elvomex.cyclingclub.utils.LanguageSet;
import com.elvomex.cyclingclub.view.base.BottomPushPopupWindow;
import com.elvomex.cyclingclub.view.base.PhotoPopupWindow;
import com.elvomex.cyclingclub.view.base.informationnPopupWindow;
import com.elvomex.cylingclub.model.User;
import com.elvomex.imchat.DemoHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint warning about the anonymous Handler subclass below, which keeps a reference to
 * this activity as an inner class.
 */
@SuppressLint("HandlerLeak")
public class PersonalInformationActivity1 extends BaseActivity implements
        View.OnClickListener {

    /**
     * The *_edit TextViews hold the displayed values that saveInfor reads back; high_edit and
     * weight_edit also carry a two-character unit suffix that saveInfor strips off.
     */
    private TextView nickname_text, address_text, sex_edit, high_edit,
            weight_edit, save_information_text;
    private EditText self_introduction_edit;
    private RelativeLayout nickname_layout, address_layout, sex_layout,
            high_layout, weight_layout, photo_layout;
    private Button log_out_btn, bind_email;
    private ImageView back, head_img;
    private CheckBox ride_checkbox, run_checkbox;
    /**
     * Set to 1 each time the photo popup is opened from photo_layout.
     */
    private int NUM = 0;
    private PhotoPopupWindow phPopupWindow;
    private informationnPopupWindow downPopupWindow;
    private static ImageSpecialLoader imageSpecialLoader;
    private BitmapUtils bitmapUtils;
    private ArrayList<String> uriList;
    /**
     * Camera output file, created anew in the scene_camera_btn branch and read back in
     * onActivityResult case 1; it stays null until the camera button has been pressed.
     */
    private File tempFile;
    /**
     * 文件路径
     */
    private String imagePath1;
    /**
     * dir is the "pictures" folder inside FileUtils' cache directory; crop is the single file in
     * it where the cropped avatar is written before upload.
     */
    private Uri uri;
    private File dir;
    private File crop;

    /**
     * Created during field initialisation on the UI thread, so its messages are handled on the
     * main thread and may touch views. uploadFile sends what 1 after a successful avatar upload.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    break;
                case 1:
                    showMsg(uploadSuccess);
                    // The cache is cleared first so the avatar is fetched again from the URL
                    // stored under "u_IMAGE1", rather than served from BitmapUtils' cache.
                    bitmapUtils.clearCache();
                    bitmapUtils
                            .display(
                                    head_img,
                                    CyclingClubApplication.getInstance().sp
                                            .getString("u_IMAGE1", ""));
                    break;
                case 2:
                    ToastUtils.showTextToast(PersonalInformationActivity1.this,
                            uploadFailed);
                default:
                    break;
            }
        }

    };

    /**
     * Same SharedPreferences object as the application's sp, assigned in getInfor.
     */
    private SharedPreferences sp;
    /**
     * Member id read from "USER_ID" (empty string when absent). It is sent as MEMBER_NO with the
     * avatar upload and as memberNo with the profile save.
     */
    private String memberNo;
    private String nick;
    private String email;
    /**
     * Stored hobby code: "0" means both run and ride, "1" run only, "2" ride only, as mapped by
     * showData and saveInfor.
     */
    private String hobby;
    private String height;
    private String weight;
    private String perinfor;
    /**
     * Hobby code computed from the checkboxes in saveInfor; it is both posted and written back to
     * "HOBBY1".
     */
    private String hobbys;
    private boolean isBEmail;
    private String hendimage;
    private String sex;
    private String userAddress;
    private String address;
    private String specialCity;
    private String commonCity;
    /**
     * Province, city and district returned by SelAddressActivity; they are joined into the address
     * text in onActivityResult.
     */
    private String user_province;
    private String user_city;
    private String user_district;
    private String cross;
    private String uploadSuccess;
    private String uploadFailed;
    private String gender;
    private String man;
    private String woman;
    private String bindMailbox;
    private String mailboxIsBound;
    private String NetworkIsError;
    private String successfulModification;
    private String chooseOne;
    private String unusedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_information_layout1);
        // Display strings are loaded before any listener or callback can run, because those show
        // them in toasts, dialogs and the loading dialog.
        mailboxIsBound = getResources().getString(R.string.mailboxIsBound);
        bindMailbox = getResources().getString(R.string.bindMailbox);
        uploadFailed = getResources().getString(R.string.uploadFailed);
        cross = getResources().getString(R.string.cross1);
        chooseOne = getResources().getString(R.string.chooseOne);
        uploadSuccess = getResources().getString(R.string.uploadSuccess);
        NetworkIsError = getResources().getString(R.string.NetworkIsError);
        gender = getResources().getString(R.string.gender);
        man = getResources().getString(R.string.man);
        woman = getResources().getString(R.string.woman);
        successfulModification = getResources().getString(
                R.string.successfulModification);
        // The default avatar drawable is shown both while the head image loads and when loading
        // fails.
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.mine_avata);
        bitmapUtils.configDefaultLoadingImage(R.drawable.mine_avata);
        sex_layout = (RelativeLayout) findViewById(R.id.sex_layout);
        nickname_layout = (RelativeLayout) findViewById(R.id.nickname_layout);
        address_layout = (RelativeLayout) findViewById(R.id.address_layout);
        // The address row is made visible only for Chinese locales; for other locales it keeps the
        // visibility set in the layout.
        if (LanguageSet.isZh(getApplicationContext())) {
            address_layout.setVisibility(View.VISIBLE);
        }
        high_layout = (RelativeLayout) findViewById(R.id.high_layout);
        weight_layout = (RelativeLayout) findViewById(R.id.weight_layout);
        sex_layout.setOnClickListener(this);
        nickname_layout.setOnClickListener(this);

        ride_checkbox = (CheckBox) findViewById(R.id.ride_checkbox);
        run_checkbox = (CheckBox) findViewById(R.id.run_checkbox);
        // These listeners are replaced in initData by versions that keep at least one box checked;
        // until then, only the User hobby is updated.
        ride_checkbox.setOnCheckedChangeListener(new mOnCheckedChangeListener());
        run_checkbox.setOnCheckedChangeListener(new mOnCheckedChangeListener());

        save_information_text = (TextView) findViewById(R.id.save_information_text);

        nickname_text = (TextView) findViewById(R.id.nickname_text);
        address_text = (TextView) findViewById(R.id.address_text);

        save_information_text.setOnClickListener(new mOnClickListener());
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new mOnClickListener());
        log_out_btn = (Button) findViewById(R.id.log_out_btn);
        bind_email = (Button) findViewById(R.id.bind_email);
        bind_email.setOnClickListener(this);
        log_out_btn.setOnClickListener(new mOnClickListener());
        sex_edit = (TextView) findViewById(R.id.sex_edit);
        high_edit = (TextView) findViewById(R.id.high_edit);
        weight_edit = (TextView) findViewById(R.id.weight_edit);
        high_layout.setOnClickListener(new mOnClickListener());
        weight_layout.setOnClickListener(new mOnClickListener());
        address_layout.setOnClickListener(new mOnClickListener());
        self_introduction_edit = (EditText) findViewById(R.id.self_introduction_edit);
        photo_layout = (RelativeLayout) findViewById(R.id.photo_layout);
        photo_layout.setOnClickListener(new mOnClickListener());
        head_img = (ImageView) findViewById(R.id.head_img);
        uriList = new ArrayList<String>();
        // The cursor is placed at the end of the text the layout provides. showData later replaces
        // that text with the saved introduction.
        int luague = self_introduction_edit.getText().toString().length();

        self_introduction_edit.setSelection(luague);
        self_introduction_edit.setSelectAllOnFocus(true);

        // The camera and gallery buttons inside PhotoPopupWindow call back into mOnClickListener
        // (scene_camera_btn / scene_photo_btns). The height and weight list calls back into
        // mOnItemClickListener.
        phPopupWindow = new PhotoPopupWindow(this, new mOnClickListener());
        downPopupWindow = new informationnPopupWindow(this,
                new mOnItemClickListener());
        // Created up front so the camera and the crop step have a folder to write into.
        dir = new File(FileUtils.getCacheDir(this), "pictures");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The name comes from the creation time and is fixed for this activity instance, so
        // repeated uploads on one screen overwrite the same file.
        crop = new File(dir, System.currentTimeMillis() + ".jpg");
        // Runs after every view is bound, because showData writes into those views.
        initData();
    }

    /**
     * getInfor runs first, so the setChecked calls in showData reach the plain hobby listeners set
     * in onCreate. After that, each box gets a listener that refuses to leave both boxes
     * unchecked.
     */
    private void initData() {
        getInfor();
        // Unchecking run while ride is already unchecked re-checks run and shows a toast. That
        // setChecked(true) re-enters this listener with isChecked true, which passes the guard. In
        // every case the hobby text is then recomputed. For example, with both boxes checked,
        // unchecking run leaves ride only, so the hobby becomes "骑行".
        run_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == false && ride_checkbox.isChecked() == false) {
                    run_checkbox.setChecked(true);
                    showMsg(chooseOne);

                }
                new mOnCheckedChangeListener().onCheckedChanged(buttonView, isChecked);
            }
        });
        // Mirror of the run guard above: ride is re-checked if it would leave both boxes
        // unchecked.
        ride_checkbox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked == false
                                && run_checkbox.isChecked() == false) {
                            ride_checkbox.setChecked(true);
                            showMsg(chooseOne);

                        }
                        new mOnCheckedChangeListener().onCheckedChanged(buttonView, isChecked);
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity without setResult, so the caller does not get RESULT_OK.
        // Returning false reports the key as not handled after finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a "cancellation" exchange request. The member number is looked up through SQLService
     * using the user name and password saved in preferences. The reply is delivered to
     * callbackByExchange.
     */
    private void cancellation() throws JException {
        Uoi uoi = new Uoi("cancellation");

        String user_name = CyclingClubApplication.getInstance().sp.getString(
                "USER_NAME", null);
        String password = CyclingClubApplication.getInstance().sp.getString(
                "PASS_WORD", null);
        SQLService sql = SQLService.getInstance();
        uoi.set("MEMBER_NO", sql.queryUser(user_name, password).getMember_no());
        ExchangeProxyEty e = new ExchangeProxyEty();
        e.iExchangeMode = 1;

        e.sExchangeUrl = Common.url("http://203.0.113.10:8080/qiba/JsonRequest");
        e.sExchangeEncoding = "UTF-8";
        uoi.exchangeProxyEty = e;
        ServicesBase.connectService(this, uoi, true);

    }

    /**
     * Handles only the "cancellation" reply, and only when uoo.iCode is positive. A MSG of "1"
     * logs the user out; any other MSG text is shown as a toast. Exceptions while reading the
     * reply are printed and swallowed. Unlike zhuxiao, this path does not stop LoacationService or
     * call DemoHelper's logout.
     */
    @Override
    public void callbackByExchange(Uoi uoi, Uoo uoo) {
        dismissLoadDiagle();
        if (uoi != null) {
            try {
                if (uoo.iCode > 0) {
                    if (uoi.sService.equals("cancellation")) {
                        String MSG = uoo.getString("MSG");
                        if (MSG.equals("1")) {
                            Intent intent1 = new Intent(this,
                                    LoginActivity.class);
                            AppManager.getAppManager().AppExit(this);
                            // A， 结束服务
                            stopService(new Intent(this,
                                    PedometerService.class));
                            stopService(new Intent(this, TokenService.class));
                            stopService(new Intent(this, UpLoadService.class));
                            stopService(new Intent(this,
                                    DownloadService.class));
                            // Clearing isSave and the stored credentials, then opening
                            // LoginActivity with loginType "1", matches steps A to C in zhuxiao.
                            CyclingClubApplication.getInstance().sp.edit()
                                    .putBoolean("isSave", false).commit();
                            // B，删除密码，id
                            CyclingClubApplication.getInstance().sp.edit()
                                    .putString("USER_NAME", null).commit();
                            CyclingClubApplication.getInstance().sp.edit()
                                    .putString("PASS_WORD", null).commit();
                            CyclingClubApplication.getInstance().sp.edit()
                                    .putString("USER_ID", null).commit();
                            // C，跳转到登录界面
                            startActivity(intent1.putExtra("loginType", "1"));
                            finish();
                        } else {
                            ToastUtils.showTextToast(this, MSG);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK results are routed by request code. The address screen is started with request
        // code 1 but returns result code 1, so its result is taken by the else branch below and
        // never reaches the camera case.
        if (resultCode == RESULT_OK) {
            // A fresh file name and image path are computed on every successful result, whichever
            // request it answers.
            String fileName = ImageUtils.getPhotoFileName();
            imagePath1 = CyclingClubApplication.getImgPath(2) + fileName;// 图片的储存路径

            switch (requestCode) {
                case 1:
                    // The camera was told via EXTRA_OUTPUT to write into tempFile, so the photo is
                    // read from that file and not from the result intent.
                    startPhotoZoom(Uri.fromFile(tempFile));
                    // 拍照
                    break;
                // 相册
                case 2:
                    // The gallery returns the picked image's content Uri as the intent data, which
                    // is passed straight to the crop step.
                    startPhotoZoom(data.getData());
                    break;
                case 3:
                    if (resultCode == RESULT_OK) {
                        // ChangeNickeActivity returns the new nickname in the "nick" extra. Only
                        // the label changes here; it is saved when saveInfor runs.
                        String nick = data.getStringExtra("nick");
                        nickname_text.setText(nick);
                    }
                    break;
                case 4:
                    // The crop result carries the bitmap in its extras because startPhotoZoom
                    // asked for return-data.
                    if (data != null) {
                        ShowView(data, head_img);
                    }
                    break;
                default:
                    break;
            }

        } else if (resultCode == 1) {
            user_province = data.getExtras().getString("user_province");
            user_city = data.getExtras().getString("user_city");
            user_district = data.getExtras().getString("user_district");
            // When the province and city names are equal, the name is shown once. For example,
            // province "P", city "C", district "D" gives "PCD", while province "X", city "X",
            // district "D" gives "XD".
            if (!user_province.equals(user_city)) {
                commonCity = user_province + user_city + user_district;
                address_text.setText(commonCity);
            } else {
                specialCity = user_city + user_district;
                address_text.setText(specialCity);
            }
        }
    }

    public void loadPost(String path) {

    }

    /**
     * Sends a multipart POST with the member id and the image file in the "upload" part. The
     * xUtils callbacks below update the loading dialog and views directly.
     */
    public void uploadFile(File name) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("MEMBER_NO", memberNo);

        params.addBodyParameter("upload", name);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Common.url("http://203.0.113.10:8888/bike/upImage.action"),
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                        showLoadDiagle(cross);
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                        // Shows upload progress as a whole percentage using long division. For
                        // example, total 20480 and current 5120 give 25, displayed as cross +
                        // "25%". A non-positive total shows 0, which avoids dividing by zero.
                        showLoadDiagle(cross + (total > 0 ? current * 100 / total : 0) + "%");

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismissLoadDiagle();
                        showMsg(NetworkIsError);

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissLoadDiagle();
                        String result = responseInfo.result;

                        try {
                            JSONObject obj = new JSONObject(result);

                            // Success is recognised only by this exact msg text; any other msg
                            // shows uploadFailed. A reply without "msg" throws JSONException,
                            // which is printed with no toast.
                            if (obj.getString("msg").equals("上传成功")) {
                                showMsg(uploadSuccess);
                                // The new image URL is stored in four places: User, preference
                                // "u_IMAGE1", the hendimage field and, through modifyUser, the
                                // local database. Message 1 then redisplays the avatar from the
                                // preference.
                                User.getUser().setHead_pic(
                                        obj.getString("u_image"));
                                CyclingClubApplication.getInstance().sp.edit()
                                        .putString("u_IMAGE1",
                                                obj.getString("u_image"))
                                        .commit();
                                hendimage = obj.getString("u_image");
                                Message message = mHandler.obtainMessage();
                                message.what = 1;
                                message.obj = obj.getString("u_image");
                                mHandler.sendMessage(message);
                                SQLService sql = SQLService.getInstance();
                                sql.modifyUser(User.getUser());
                            } else {
                                showMsg(uploadFailed);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
        );
        // Logged as soon as send returns. The request is still running at that point, because the
        // callbacks above fire asynchronously.
        Log.i("TAG", "upload end");
    }

    /**
     * File.mkdir creates only the last path component, so the parent folder must already exist; an
     * existing path is left alone.
     */
    public static void createPath(String path) {
        File file = new File(path);
        // 如果文件夹不存在则创建
        if (!file.exists()) {
            file.mkdir();
        }

    }

    // 旋转图片
    private Bitmap rotaingImageView(Bitmap bitmap, int degrees) {
        Matrix m = new Matrix();
        m.setRotate(degrees, (float) bitmap.getWidth() / 2,
                (float) bitmap.getHeight() / 2);
        Bitmap bm;
        try {
            bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
            if (bitmap != bm) {
                bitmap = bm;
            }
        } catch (OutOfMemoryError ex) {

        }
        return bitmap;
    }

    // 文件大小(KB)
    public static float fileSize(File file) {
        float a = 0;
        if (file.exists()) {
            float size = file.length() / 1024.0f;
            a = size;

        }
        return a;
    }

    /**
     * Opens the bottom logout sheet, inflated from unrester_windows, and wires its three text
     * buttons to one listener.
     */
    private void shouWindows(View v) {
        final View root = this.getLayoutInflater().inflate(
                R.layout.unrester_windows, null);
        final BottomPushPopupWindow pw = new BottomPushPopupWindow(this, null) {
            @Override
            protected View generateCustomView(Object t) {
                return root;
            }
        };
        pw.show(this);
        TextView t1 = (TextView) root.findViewById(R.id.zhuxaio1);
        TextView t2 = (TextView) root.findViewById(R.id.zhuxaio2);
        TextView t3 = (TextView) root.findViewById(R.id.quxiao);
        View.OnClickListener mOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                switch (arg0.getId()) {
                    // Option one removes local data first: the database is deleted and the static
                    // SQLService instance is cleared so the old one is not reused. Then it logs
                    // out like option two.
                    case R.id.zhuxaio1:
                        // 1清除本地数据库
                        SQLiteDataHelper
                                .deleteDatabase(PersonalInformationActivity1.this);
                        // 2重置SQL服务
                        SQLService.sqlService = null;
                        // 3注销并跳转登录
                        zhuxiao();

                        break;
                    case R.id.zhuxaio2:
                        zhuxiao();
                        break;
                    case R.id.quxiao:
                        pw.dismiss();
                        break;
                    default:
                        break;
                }
            }

        };

        t1.setOnClickListener(mOnClick);
        t2.setOnClickListener(mOnClick);
        t3.setOnClickListener(mOnClick);
    }

    /**
     * Full logout: signs out of DemoHelper, stops the pedometer, token, upload, download and
     * location services, clears isSave and the saved user name, password and id, then opens
     * LoginActivity with loginType "1" and finishes.
     */
    public void zhuxiao() {
        // 环信登出
        DemoHelper.getInstance().logout(true, null);
        Intent intent1 = new Intent(this, LoginActivity.class);
        AppManager.getAppManager().AppExit(this);
        // A， 结束服务
        stopService(new Intent(this, PedometerService.class));
        stopService(new Intent(this, TokenService.class));
        stopService(new Intent(this, UpLoadService.class));
        stopService(new Intent(this, DownloadService.class));
        stopService(new Intent(this, LoacationService.class));// 结束定位服务
        CyclingClubApplication.getInstance().sp.edit()
                .putBoolean("isSave", false).commit();
        // B，删除密码，id
        CyclingClubApplication.getInstance().sp.edit()
                .putString("USER_NAME", null).commit();
        CyclingClubApplication.getInstance().sp.edit()
                .putString("PASS_WORD", null).commit();
        CyclingClubApplication.getInstance().sp.edit()
                .putString("USER_ID", null).commit();
        // C，跳转到登录界面
        startActivity(intent1.putExtra("loginType", "1"));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 修改性别
            case R.id.sex_layout:
                // The local array sex hides the field of the same name, so this.sex is used to
                // preselect the saved value. Picking an item changes only sex_edit; the field is
                // updated when saveInfor runs.
                AlertDialog.Builder ab = new AlertDialog.Builder(this);
                ab.setTitle(gender);

                final String sex[] = {man, woman};
                ab.setSingleChoiceItems(sex, getSexN(this.sex),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sex_edit.setText(sex[which]);
                                dialog.dismiss();
                            }
                        });
                ab.show();
                break;
            // 修改昵称
            case R.id.nickname_layout:
                Intent intent1 = new Intent(this, ChangeNickeActivity.class);
                // Request code 3; the new nickname comes back in onActivityResult.
                startActivityForResult(intent1, 3);
                break;

            case R.id.bind_email:

                // Started without a result. The bound or unbound look of this button is set only
                // in showData, which runs from onCreate.
                Intent intent = new Intent(this, BindEmailActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * The popup's type says which row opened it: 3 for height, 4 for weight. saveInfor later drops
     * the last two characters of these texts, so the chosen string is expected to end in a
     * two-character unit.
     */
    class mOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int postion,
                                long id) {
            // 3: 身高, 4: 体重
            if (downPopupWindow.getType() == 3) {
                high_edit.setText(downPopupWindow.getStr(postion));

            } else if (downPopupWindow.getType() == 4) {
                weight_edit.setText(downPopupWindow.getStr(postion));

            }
            downPopupWindow.dismiss();

        }

    }

    /**
     * Works out the User hobby text from both boxes and ignores its own arguments. Run only gives
     * "跑步", both give "跑步和骑行", ride only gives "骑行". With neither box checked, the hobby is left
     * as it was.
     */
    private class mOnCheckedChangeListener implements
            CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            /**
             * 保存user体育爱好
             */
            if (run_checkbox.isChecked()) {
                User.getUser().setHOBBY("跑步");
                if (ride_checkbox.isChecked()) {
                    User.getUser().setHOBBY("跑步和骑行");
                }
            } else if (ride_checkbox.isChecked()) {
                User.getUser().setHOBBY("骑行");
            }
        }
    }

    /**
     * One listener shared by the photo row, the save, height, weight, address, logout and back
     * views, and the two buttons inside PhotoPopupWindow.
     */
    private class mOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.photo_layout:
                    NUM = 1;
                    phPopupWindow.showAtLocation(getWindow().getDecorView(),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    break;
                case R.id.save_information_text:

                    saveInfor();

                    break;
                case R.id.high_layout:
                    downPopupWindow
                            .setType(3);
                    downPopupWindow.showAsDropDown(high_edit);

                    break;
                case R.id.weight_layout:
                    downPopupWindow
                            .setType(4);
                    downPopupWindow.showAsDropDown(weight_edit);

                    break;

                case R.id.address_layout:

                    // SelAddressActivity is expected to answer with result code 1;
                    // onActivityResult reads the province, city and district extras from it.
                    startActivityForResult(new Intent(PersonalInformationActivity1.this,
                            SelAddressActivity.class), 1);
                    break;
                case R.id.log_out_btn:
                    shouWindows(v);
                    break;
                case R.id.back:
                    finish();
                    break;
                // 拍照选择
                case R.id.scene_camera_btn:
                    // A new time-named file is made for each capture. EXTRA_OUTPUT makes the
                    // camera write the full photo there, and the result arrives with request code
                    // 1.
                    tempFile = new File(dir, System.currentTimeMillis()
                            + ".jpg");
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(tempFile));
                    startActivityForResult(intent, 1);
                    phPopupWindow.dismiss();
                    break;
                // 相册选择
                case R.id.scene_photo_btns:

                    // Picks any image from external media storage; the result arrives with request
                    // code 2.
                    Intent i = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    i.setType("image/*");
                    startActivityForResult(i, 2);
                    phPopupWindow.dismiss();
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Loads every profile field from preferences, with "" as the default for missing keys, then
     * fills the views through showData.
     */
    public void getInfor() {
        sp = CyclingClubApplication.getInstance().sp;

        memberNo = sp.getString("USER_ID", "");
        hendimage = sp.getString("u_IMAGE1", "");
        nick = sp.getString("MEMBER_NAME1", "");
        sex = sp.getString("SEX1", "");
        height = sp.getString("BODY_LENGTH1", "");
        weight = sp.getString("BODY_WEIGHT1", "");
        hobby = sp.getString("HOBBY1", "");
        email = sp.getString("EMAIL1", "");
        perinfor = sp.getString("PERSONAL_RESUME1", "");
        address = sp.getString("userAddress", "");
        showData();

    }

    public void showData() {
        // BitmapUtils is asked to load the avatar only when GeneralUtils reports the URL as
        // non-empty; otherwise the layout's image stays in place.
        if (!GeneralUtils.isNull(hendimage)) {
            bitmapUtils.display(head_img, hendimage);
        }
        nickname_text.setText(nick);
        // The literal text "null" is treated like a missing address, and the label is left
        // unchanged.
        if (address != null && !address.equals("null")) {
            address_text.setText(address);
        }

        sex_edit.setText(sex);
        // The units are added here and stripped again in saveInfor. For example, "175" becomes
        // "175cm", and saving takes substring(0, 5 - 2) to get "175". An empty height shows as
        // "cm" and is saved as "".
        high_edit.setText(height + "cm");
        weight_edit.setText(weight + "kg");
        self_introduction_edit.setText(perinfor);
        // A stored email marks the account as bound: the button is greyed out and disabled.
        // Otherwise it stays enabled to open BindEmailActivity.
        if (!GeneralUtils.isNull(email)) {
            bind_email.setText(mailboxIsBound);
            bind_email.setBackgroundColor(getResources().getColor(
                    R.color.n_slblack));

            bind_email.setEnabled(false);
        } else {
            bind_email.setText(bindMailbox);
            bind_email.setBackgroundColor(getResources().getColor(
                    R.color.n_yellow));
            bind_email.setEnabled(true);
        }
        // These setChecked calls fire the plain hobby listeners from onCreate, which updates the
        // User hobby. Codes other than "0", "1" or "2" leave the boxes as the layout set them.
        if (hobby.equals("0")) {
            ride_checkbox.setChecked(true);
            run_checkbox.setChecked(true);
        } else if (hobby.equals("1")) {
            ride_checkbox.setChecked(false);
            run_checkbox.setChecked(true);
        } else if (hobby.equals("2")) {
            ride_checkbox.setChecked(true);
            run_checkbox.setChecked(false);
        }

    }

    /*
     * 保存基本信息
     */
    public void saveInfor() {
        nick = nickname_text.getText().toString();

        userAddress = address_text.getText().toString();
        Toast.makeText(PersonalInformationActivity1.this, nick,
                Toast.LENGTH_SHORT).show();
        sex = sex_edit.getText().toString();
        // Removes the two-character unit that showData added. Text shorter than two characters
        // would make substring throw.
        height = high_edit.getText().toString()
                .substring(0, high_edit.getText().toString().length() - 2);
        weight = weight_edit
                .getText()
                .toString()
                .substring(0, weight_edit.getText().toString().length() - 2);

        RequestParams params = new RequestParams();
        params.addBodyParameter("memberNo", memberNo);

        params.addBodyParameter("member_name", nick);
        params.addBodyParameter("sex", sex);

        params.addBodyParameter("body_length", height);
        params.addBodyParameter("body_weight", weight);
        params.addBodyParameter("userAddress", userAddress);
        if (LanguageSet.isZh(getApplicationContext())) {
            Toast.makeText(PersonalInformationActivity1.this, userAddress,
                    Toast.LENGTH_SHORT).show();
        }

        params.addBodyParameter("personal_resume", self_introduction_edit
                .getText().toString());
        // Starts from the stored code and replaces it by the checkbox combination. Because the
        // guards keep at least one box checked, the stored code is sent only when both boxes end
        // up unchecked.
        hobbys = hobby;
        if (run_checkbox.isChecked() && ride_checkbox.isChecked()) {
            hobbys = "0";

        } else if (run_checkbox.isChecked() && !ride_checkbox.isChecked()) {
            hobbys = "1";

        } else if (!run_checkbox.isChecked() && ride_checkbox.isChecked()) {
            hobbys = "2";
        }
        params.addBodyParameter("hobby", hobbys);
        HttpUtils http = new HttpUtils();
        // Posts every edited field. Nothing local is changed until the server confirms.
        http.send(HttpRequest.HttpMethod.POST,
                Common.url("http://203.0.113.10:8888/bike/upInfo.action"),
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadDiagle(cross);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showMsg(NetworkIsError);
                        dismissLoadDiagle();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissLoadDiagle();
                        String obj = responseInfo.result;

                        // fastjson reads "msg" from the reply. Only the exact text "修改成功!" counts
                        // as success; any other message is shown as it is.
                        String result = JSON.parseObject(obj).getString("msg");

                        if (result.equals("修改成功!")) {
                            showMsg(successfulModification);

                            // On success, the values are copied into User, the local database and
                            // the preferences that getInfor reads. The introduction is read from
                            // the edit box again at this point. RESULT_OK tells the caller the
                            // profile changed.
                            User.getUser().setSex(sex);
                            User.getUser().setHeight(height);
                            User.getUser().setWeight(weight);
                            User.getUser().setMember_name(nick);
                            User.getUser().setUser_address(userAddress);
                            SQLService.getInstance().modifyUser(User.getUser());
                            CyclingClubApplication.getInstance().sp.edit()
                                    .putString("MEMBER_NAME1", nick).commit();
                            CyclingClubApplication.getInstance().sp.edit()
                                    .putString("SEX1", sex).commit();
                            CyclingClubApplication.getInstance().sp.edit()
                                    .putString("BODY_LENGTH1", height).commit();
                            CyclingClubApplication.getInstance().sp.edit()
                                    .putString("BODY_WEIGHT1", weight).commit();
                            CyclingClubApplication.getInstance().sp.edit()
                                    .putString("userAddress", userAddress)
                                    .commit();
                            CyclingClubApplication.getInstance().sp.edit()
                                    .putString("HOBBY1", hobbys).commit();
                            CyclingClubApplication
                                    .getInstance()
                                    .sp.edit()
                                    .putString("PERSONAL_RESUME1",
                                            self_introduction_edit.getText()
                                                    .toString()).commit();

                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showMsg(result);
                        }
                    }
                }
        );
    }

    /**
     * Maps the Chinese or English label to a dialog index: "男" or "Man" give 0, "女" or "Woman"
     * give 1. Any other value, including "", also gives 0, so the first item is preselected.
     */
    public static final int getSexN(String gender) {
        if (gender.equals("男") || gender.equals("Man")) {
            return 0;
        } else if (gender.equals("女") || gender.equals("Woman")) {
            return 1;
        }
        return 0;
    }

    /**
     * Starts the system crop activity on the image: 1:1 aspect ratio, 150 by 150 pixel output, and
     * the bitmap returned in the result extras. The result comes back with request code 4 and is
     * passed to ShowView.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 4);
    }

    /**
     * Writes the bitmap as PNG into the crop file, replacing its contents. PNG is lossless, so the
     * quality value 100 has no effect.
     */
    public void SaveBitmap(Bitmap mBitmap) throws IOException {
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(crop);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the cropped bitmap from the "data" extra, shows it right away, saves it to crop and
     * uploads that file. If the intent has no extras, nothing happens.
     */
    public void ShowView(Intent picdata, ImageView my_icon) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            my_icon.setImageBitmap(photo);

            try {
                SaveBitmap(photo);
            } catch (IOException e) {
                e.printStackTrace();
            }
            uploadFile(crop);

        }

    }
}
