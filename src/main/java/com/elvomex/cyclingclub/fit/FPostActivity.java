/*
 * Composes a new post and submits it: a title, a body, any chosen images and an optional location
 * are gathered on one screen and sent as a multipart POST. Images come in three ways: an imagePath
 * extra in the launching Intent, a camera capture written to tempFile and picked up in
 * onActivityResult, and a paths list delivered to onNewIntent with code 100. All of them land in
 * imagePathList, which also backs the grid adapter. Tapping the location label uses AMap's last
 * known fix, or else requests a fix, and fills latitude, longitude and address, taking the address
 * from the fix itself or from an asynchronous reverse geocode. upload reads these fields as they
 * stand at send time, and a recognised success message returns RESULT_OK and finishes the
 * activity.
 */
package com.elvomex.cyclingclub.fit;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixrofen.apppickimagev3.ui.PhotoWallActivity;
import com.ixrofen.apppickimagev3.utils.ScreenUtils;
import com.ixrofen.apppickimagev3.utils.Utility;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.utils.NetWorkUtils;
import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.utils.BitmapHelper;
import com.elvomex.cyclingclub.utils.FileUtils;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cyclingclub.view.base.ClearPopupWindow;
import com.elvomex.cyclingclub.view.base.PhotoPopupWindow;

import java.io.File;
import java.util.ArrayList;

public class FPostActivity extends BaseActivity implements View.OnClickListener {
    private TextView post;
    private ImageView back;
    private EditText title, content;
    private TextView titile;
    private GridView f_timgs;
    private MainGVAdapter adapter;
    private ArrayList<String> imagePathList;
    private ClearPopupWindow clear;
    /**
     * Target file for the camera capture; its path is saved in onSaveInstanceState and restored in
     * onCreate so onActivityResult can still find it after the activity is recreated.
     */
    private File tempFile;
    private PhotoPopupWindow phPopupWindow;
    /**
     * address, latitude and longitude stay null until a location resolves, and upload omits
     * whichever are null.
     */
    private String address = null;
    private String latitude = null;
    private String longitude = null;

    private TextView dingwei;

    /**
     * Set on each location tap; the update callback destroys and nulls it, and onDestroy destroys
     * any proxy still held.
     */
    private LocationManagerProxy locationManagerProxy;

    /**
     * The fix that setLatitude and getAdress read from.
     */
    private AMapLocation lastKnownLocation;

    private InputMethodManager imm;
    private String memberNo;

    /**
     * Sent as sportType; onCreate sets it to "1" or "2" from the "xuan" extra.
     */
    private String type = "1";
    private String loveRun;
    private String rideWorld;
    private String enterTitle;
    private String enterContent;
    /*发布失败*/
    private String publishedFailure;
    /*成功发布*/
    private String publishedSuccessfully;
    /*图片数量已达上限的提示*/
    private String canAddMorePhotos;
    private String cross;
    private String NetworkIsError;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Writes the message object, expected to be a String, into the location label.
            dingwei.setText((String) msg.obj);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fit_post);
        rideWorld = getResources().getString(R.string.rideWorld);
        loveRun = getResources().getString(R.string.loveRun);
        enterTitle = getResources().getString(R.string.enterTitle);
        enterContent = getResources().getString(R.string.contentText);
        publishedFailure = getResources().getString(R.string.publishedFailure);
        publishedSuccessfully = getResources().getString(R.string.publishedSuccessfully);
        canAddMorePhotos = getResources().getString(R.string.canAddMorePhotos);
        cross = getResources().getString(R.string.cross);
        NetworkIsError = getResources().getString(R.string.NetworkIsError);
        ScreenUtils.initScreen(this);
        // An empty member number is used when no USER_ID is stored.
        memberNo = CyclingClubApplication.getInstance().sp.getString("USER_ID", "");
        // Restores the camera target path if the activity was recreated while the camera was open.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // Views must be looked up before the title and listeners below are set on them.
        initView();
        imagePathList = new ArrayList<>();
        Intent intent = getIntent();
        // A missing "xuan" extra counts as 0, giving the first category and type "1".
        if (intent.getIntExtra("xuan", 0) == 0) {
            titile.setText(rideWorld);
            type = "1";
        } else {
            titile.setText(loveRun);
            type = "2";
        }
        if (intent.getStringExtra("imagePath") != null) {
            imagePathList.add(intent.getStringExtra("imagePath"));
        }


        post.setOnClickListener(this);
        back.setOnClickListener(this);
        dingwei.setOnClickListener(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The adapter is given imagePathList itself; every later add or remove is followed by
        // notifyDataSetChanged to redraw the grid.
        adapter = new MainGVAdapter(this, imagePathList);
        f_timgs.setAdapter(adapter);
        phPopupWindow = new PhotoPopupWindow(FPostActivity.this, this);
        f_timgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A position equal to the path count is the cell after the last image, which opens
                // the photo source popup instead of the remove popup.
                if (position == imagePathList.size()) {
                    phPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

                } else {
                    // A new ClearPopupWindow is built per tap, capturing the tapped position as
                    // the index to remove.
                    clear = new ClearPopupWindow(FPostActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.clear:
                                    clear.dismiss();
                                    // Removes by index, so the grid position must still match the
                                    // list when the clear button is pressed.
                                    imagePathList.remove(position);
                                    adapter.notifyDataSetChanged();

                                default:
                                    break;
                            }
                        }
                    });
                    clear.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                }

            }
        });
    }

    private void initView() {
        titile = (TextView) findViewById(R.id.titile);
        post = (TextView) findViewById(R.id.xie);
        back = (ImageView) findViewById(R.id.jiantou);
        title = (EditText) findViewById(R.id.title);
        content = (EditText) findViewById(R.id.content);
        f_timgs = (GridView) findViewById(R.id.f_timgs);
        dingwei = (TextView) findViewById(R.id.dingwei);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scene_camera_btn:
                // Camera output goes to a "pictures" folder in the cache dir, named by the current
                // time in milliseconds; request code 1 is what onActivityResult checks.
                File fileDir = new File(FileUtils.getCacheDir(this), "pictures");
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                tempFile = new File(fileDir, System.currentTimeMillis() + ".jpg");
                Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intents.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                startActivityForResult(intents, 1);
                phPopupWindow.dismiss();
                break;
            case R.id.scene_photo_btns:
                // Started without a result; onNewIntent handles an incoming intent that carries
                // code 100 and a paths list.
                Intent photo = new Intent(this, PhotoWallActivity.class);
                startActivity(photo);
                phPopupWindow.dismiss();
                break;
            case R.id.jiantou:
                // Hides the keyboard before closing so it does not stay open over the previous
                // screen.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
                break;
            case R.id.xie:
                // Connectivity is checked before validation, so no loading dialog appears when
                // offline.
                if (!NetWorkUtils.isNetworkConnected(getApplicationContext())) {
                    showMsg(NetworkIsError);
                    return;
                }
                // Title is checked before content, and only one message is shown per tap; the
                // upload request type is always "1", and sportType comes from the intent.
                if (title.getText().length() == 0) {
                    showMsg(enterTitle);
                } else if (content.getText().length() == 0) {
                    showMsg(enterContent);
                } else if (title.getText().length() > 0 && content.getText().length() > 0) {
                    upload("1", type);
                }
                break;
            case R.id.dingwei:
                locationManagerProxy = LocationManagerProxy.getInstance(getApplicationContext());
                // A cached fix from the "lbs" provider is tried first to avoid waiting for a new
                // one.
                lastKnownLocation = locationManagerProxy.getLastKnownLocation("lbs");
                //优先使用最近一次的定位结果
                if (lastKnownLocation != null) {
                    Log.e("", "------------sssss--------------");
                    setLatitude();
                    // With an address in the fix the label is filled at once; otherwise the
                    // reverse geocode fills it later on its callback.
                    if (!GeneralUtils.isNull(lastKnownLocation.getAddress())) {
                        Log.e("", "------------aaaaaa--------------");
                        getAdress();
                        dingwei.setText(address);
                    } else {
                        Log.e("", "------------cccc--------------");
                        //请求地址
                        getAddress(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
                    }
                } else {
                    // Acts as a one-shot request: the listener removes itself and destroys the
                    // proxy after its first AMapLocation callback, whether it succeeded or failed.
                    locationManagerProxy.requestLocationData("lbs", -1, 0, new AMapLocationListener() {
                        @Override
                        public void onStatusChanged(String s, int i, Bundle bundle) {

                        }

                        @Override
                        public void onProviderEnabled(String s) {

                        }

                        @Override
                        public void onProviderDisabled(String s) {

                        }

                        @Override
                        public void onLocationChanged(Location location) {

                        }

                        @Override
                        public void onLocationChanged(AMapLocation aMapLocation) {
                            // A null fix or a non-zero error code tears down the request and
                            // leaves the location fields unchanged.
                            if (aMapLocation == null || aMapLocation.getAMapException().getErrorCode() != 0) {
                                //定位不成功则不处理
                                if (locationManagerProxy != null) {
                                    locationManagerProxy.removeUpdates(this);
                                    locationManagerProxy.destroy();
                                    locationManagerProxy = null;
                                }
                                return;
                            }
                            // Stored first because setLatitude and getAdress read
                            // lastKnownLocation, not the callback argument.
                            lastKnownLocation = aMapLocation;
                            setLatitude();
                            if (!GeneralUtils.isNull(aMapLocation.getAddress())) {
                                getAdress();
                                dingwei.setText(address);
                            } else {
                                getAddress(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                            }

                            // Stops updates after the first good fix, so later fixes never
                            // overwrite the fields.
                            locationManagerProxy.removeUpdates(this);
                            locationManagerProxy.destroy();
                            locationManagerProxy = null;
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    private void getAdress() {
        // District and street are joined with no separator to form the label text and the uploaded
        // address.
        address = lastKnownLocation.getDistrict()
                + lastKnownLocation.getStreet();
    }

    private void setLatitude() {
        // Kept as strings because they are sent as plain form fields.
        latitude = lastKnownLocation.getLatitude() + "";
        longitude = lastKnownLocation.getLongitude() + "";
    }

    /**
     * type is sent as the "type" field and sportType as "sportType"; the loading dialog is
     * dismissed in both callbacks.
     */
    public void upload(String type, String sportType) {
        showLoadDiagle(cross);
        RequestParams params = new RequestParams();
        params.addBodyParameter("memberNo", memberNo);
        params.addBodyParameter("title", title.getText().toString());
        params.addBodyParameter("content", content.getText().toString());
        params.addBodyParameter("isName", "1");
        params.addBodyParameter("source", "android");
        params.addBodyParameter("type", type);
        params.addBodyParameter("sportType", sportType);

        // Latitude and longitude are sent only as a pair.
        if (!(latitude == null) && !(longitude == null)) {
            params.addBodyParameter("latitude", latitude);
            params.addBodyParameter("longitude", longitude);
        }
        if (!(address == null)) {
            params.addBodyParameter("address", address);
        }
        //压缩完图片的地址
        String compressPath = null;
        // Each image is compressed here, on the calling thread, before the request starts, and is
        // attached as upload1, upload2 and so on in list order; with no images only text fields
        // are sent.
        for (int i = 0; i < imagePathList.size(); i++) {
            //压缩图片的路径
            compressPath=BitmapHelper.compressBitmap(FPostActivity.this, imagePathList.get(i),600,1100,false);
            params.addBodyParameter("upload" + (i + 1), new File(compressPath));
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Common.url("http://203.0.113.1:8888/bike/addDongTai.action"), params, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dismissLoadDiagle();
                showMsg(publishedFailure);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dismissLoadDiagle();
                String result = arg0.result;
                JSONObject jsonObject = JSON.parseObject(result);
                String msg = jsonObject.getString("msg");
                // Success is decided only by an exact match on the server's msg text, and any
                // other msg shows the failure text.
                if (msg.equals("添加成功")) {
                    showMsg(publishedSuccessfully);
                    // RESULT_OK goes back to an activity that started this one for a result.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showMsg(publishedFailure);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing code gives -1; only 100 is handled.
        int code = intent.getIntExtra("code", -1);
        if (code == 100) {
            boolean update = false;
            ArrayList<String> paths = intent.getStringArrayListExtra("paths");
            // paths must be non-null when code is 100. Duplicates are skipped, and the cap stops
            // at nine: with 8 images and 3 new paths, one is added and then the toast shows and
            // the loop ends.
            for (String p : paths) {
                // 防止重复生成一样的
                if (!imagePathList.contains(p)) {
                    if (imagePathList.size() == 9) {
                        Utility.showToast(this, canAddMorePhotos);
                        break;
                    }
                    update = true;
                    imagePathList.add(p);
                }
            }
            // The grid is redrawn only when at least one path was actually added.
            if (update) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        // The last-known-location path never destroys its proxy, so it is released here.
        if (locationManagerProxy != null) {
            locationManagerProxy.destroy();
            locationManagerProxy = null;
        }
        super.onDestroy();
    }

    /**
     * 该方法是相机拍照的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a capture that returns with request code 1 and RESULT_OK adds tempFile; a cancelled
        // capture adds nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            imagePathList.add(tempFile.getAbsolutePath());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 通过经纬度获取地址
     */
    private void getAddress(double latitude, double longitude) {
        // The lookup runs asynchronously, and its result arrives in mOnGeocodeSearchListener,
        // which sets both address and the label.
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(new mOnGeocodeSearchListener());
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        // Looks up an address within radius 10 of the point, given in AMap ("autonavi")
        // coordinates.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10, "autonavi");
        geocoderSearch.getFromLocationAsyn(query);
    }

    private class mOnGeocodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {
        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            // Only result code 0 is handled; any other code logs and leaves address and the label
            // unchanged.
            if (i == 0) {
                if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                    // A non-null formatted address gates the result, but the label is built from
                    // district plus township.
                    address = regeocodeResult.getRegeocodeAddress().getDistrict()
                            + regeocodeResult.getRegeocodeAddress().getTownship();

                    dingwei.setText(address);
                } else {
                    // With no usable result address gets a fixed placeholder, which is then also
                    // uploaded.
                    address = "未知地点";
                    Log.e("", "------------没有这个地址--------------");

                }
                dingwei.setText(address);

            } else {

                Log.e("", "------------网络错误---------------");
            }
        }
    }
}
