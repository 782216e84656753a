/*
 * Shows a map around the user's position, with nearby shops, clubs or posted complaints listed in
 * a sliding panel and drawn as markers. A category button starts an HTTP POST fetch. Shops and
 * clubs run getAllShop on a background HandlerThread; complaints call getAlluser directly, page by
 * page through handler. The results fill the list adapters and the shared position list, and
 * drawLine then redraws every marker. Tapping a row drops a marker whose info window hander fills,
 * and tapping that window opens a detail screen for the row index stored on the marker. Picking a
 * radius in DePopupWindow refetches, and getShop/getFriend offer a second fetch path that answers
 * in callbackByExchange.
 */
package com.elvomex.cyclingclub.friend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.exchange.android.engine.entity.ExchangeProxyEty;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.teltetra.common.utils.ToastUtils;
import com.teltetra.utils.ImageSpecialLoader;
import com.elvomex.cyclingclub.BaseFragment;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.activity.record.ShopDetailActivity;
import com.elvomex.cyclingclub.adapter.AllTalkingAdapter;
import com.elvomex.cyclingclub.adapter.AroundAdapter;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.exchange.ServicesBase;
import com.elvomex.cyclingclub.fit.InforActivity;
import com.elvomex.cyclingclub.service.PedometerService;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cyclingclub.utils.NetWorkUtils;
import com.elvomex.cyclingclub.view.base.BottomPushPopupWindow;
import com.elvomex.cyclingclub.view.utils.AutoListView;
import com.elvomex.cylingclub.model.AllTalking;
import com.elvomex.cylingclub.model.Around;
import com.elvomex.cylingclub.model.User;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own map click, marker click, info-window and screenshot listener, and as the
 * pull-to-refresh and load-more listener of the complaint list.
 */
public class AroundActivity extends BaseFragment implements AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
        AMap.InfoWindowAdapter, AMap.OnMapScreenShotListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener
{

    private FragmentManager fm;
    private FragmentTransaction ft;
    private AMap aMap;
    private TextView down_text;
    private RelativeLayout map_rl;
    private ListView around1_list;
    private AutoListView around2_list;
    private MapView map_img;
    /**
     * Views found in init; find_shop, find_club and find_talkabout pick the panel content, and
     * anim_left slides the panel away.
     */
    private ImageView find_shop, find_club, find_talkabout, anim_left, anim0_img;
    private TextView bubble_text, sctitle;
    private RelativeLayout anim_r, rr;
    /**
     * animation slides the result panel in and animation1 slides it out; both are loaded in
     * onCreate, before any click can use them.
     */
    private Animation animation, animation1;
    private Button switchover_btn;
    private LocationManagerProxy locationManager;
    private DePopupWindow popupWindow;
    private LinearLayout day_ll;
    private LatLng latLng2;
    /**
     * Map positions parsed from the latest results, in the same order as the rows they came from,
     * so a row index can be used to look up its point (the complaint list relies on this).
     */
    private ArrayList<LatLng> list;
    /**
     * Search radius in metres sent with every request; DePopupWindow replaces it, so it always
     * holds one of the values in that popup's dis table.
     */
    private int DISTANCE = 5000;
    /**
     * Last marker that drawLine added; getInfoWindow passes this one, not the clicked marker, to
     * render.
     */
    private Marker marker;
    /**
     * Shop or club rows shown by around1_list through adapter; cleared before each new shop or
     * club fetch.
     */
    private ArrayList<Around> mapList;
    private AroundAdapter adapter;
    private AllTalkingAdapter allTalkAdapter;
    private ImageSpecialLoader imageSpecialLoader;
    private List<ResolveInfo> apps;
    private CheckBox total1_check;
    private ImageView mapShotImg;
    private LinearLayout switchover_ll;
    /**
     * Every marker this fragment adds is kept here so onMapClick can hide all their info windows;
     * aMap.clear() does not empty it.
     */
    private ArrayList<Marker> markerList;
    private RelativeLayout handleLayout;
    private RelativeLayout down_rl;
    private RelativeLayout up_rl;
    private RelativeLayout arrow_rl;
    /**
     * Values for a message's what field, telling handler whether a page came from a refresh
     * (REFRESHB), a first load (INITB) or a load-more (LOAD); INITT and REFRESHT are not used by
     * any code shown here.
     */
    static final int INITB = -3;
    static final int INITT = 3;
    static final int REFRESHB = -1;
    static final int LOAD = 2;
    static final int REFRESHT = 1;
    /**
     * Marker mode used by drawLine and onMarkerClick; only the value 0 is ever set here, and that
     * mode adds a named green marker for the point that matches.
     */
    private int type = 0;
    private boolean isFirst = true;
    private ArrayList<AllTalking> allTalkList;
    private String shop;
    private String club;
    private String complain;
    private String displayShop;
    private String loadFail;
    private String load;
    /**
     * Value of the shop request's type parameter: "0" for shops, "1" for clubs, set by the two
     * find buttons.
     */
    private String types = "0";
    /**
     * Which panel is active: 0 for the shop/club list, 3 for the complaint list; it decides how
     * info-window clicks and radius changes are handled.
     */
    private int listType = 0;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.e("TAG", "fm=" + fm);
        // Loaded here rather than in onCreateView so both animations exist before the views that
        // start them are created.
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_anim);
        animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_anim1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // init must run before the map setup below: getLatLng calls drawMarkers, which writes to
        // markerList, and init creates that list.
        View v = inflater.inflate(R.layout.friend_around_layout, null);
        init(v);
        Log.e("json", "onCreate");

        Log.e("", "-----------------onCreateView---------------");
        shop = getResources().getString(R.string.shop);
        club = getResources().getString(R.string.club);
        complain = getResources().getString(R.string.complain);
        loadFail = getResources().getString(R.string.loadFail);
        displayShop = getResources().getString(R.string.displayShop);
        load = getResources().getString(R.string.load);
        map_img = (MapView) v.findViewById(R.id.map_img);
        // MapView needs the fragment's lifecycle calls forwarded to it, starting with this
        // onCreate; onResume, onPause, onSaveInstanceState and onDestroy below forward the rest.
        map_img.onCreate(savedInstanceState);
        mapShotImg = (ImageView) v.findViewById(R.id.imgt);
        Log.e("", "-----------------setUpMap---------------");
        aMap = map_img.getMap();
        setUpMap();
        getLatLng();
        Log.e("dis", "onCreateView()");
        // Background thread whose looper runs the posted shop fetches; it is started here and quit
        // in onDestroyView, so mHandler is only usable while the view exists.
        HandlerThread thread = new HandlerThread("MyHandlerThread");
        thread.start();
        mHandler = new Handler(thread.getLooper());
        return v;
    }

    // ----------异步---------
    protected void getAlluser(final int page, final int what)
    {
        // Offline, the request is skipped and the list is told there is nothing to show, so its
        // refresh spinner stops instead of waiting for a callback.
        if (!NetWorkUtils.isNetworkConnected(getActivity()))
        {
            around2_list.setno();
            around2_list.onRefreshComplete();
        }
        else
        {
            String http = Common.url("http://203.0.113.10:8888/bike/getAllSpitslot.action");
            RequestParams params = new RequestParams();
            // The server receives the radius in metres and the page number as strings, and
            // position as "longitude,latitude"; with no known position it gets "0,0".
            params.addBodyParameter("distance", String.valueOf(DISTANCE));
            params.addBodyParameter("pageNow", String.valueOf(page));
            if (latLng2 != null)
            {
                params.addBodyParameter("position", latLng2.longitude + "," + latLng2.latitude);
            }
            else
            {
                params.addBodyParameter("position", 0 + "," + 0);
            }
            HttpUtils httpUtil = new HttpUtils();
            httpUtil.send(HttpRequest.HttpMethod.POST, http, params,
                    new RequestCallBack<String>()
                    {

                        @Override
                        public void onStart()
                        {
                            super.onStart();
                            showLoadDiagle(load);
                        }

                        @Override
                        public void onFailure(HttpException exception, String message)
                        {
                            dismissLoadDiagle();
                            // A failed load-more steps pageNow back, so the next onLoad asks for
                            // the same page again; for example pageNow 3 becomes 4 in onLoad and
                            // returns to 3 here.
                            if (what == LOAD)
                            {
                                around2_list.onLoadComplete();
                                pageNow--;
                            }
                            else
                            {
                                around2_list.onRefreshComplete();
                            }
                            Toast.makeText(getActivity(), loadFail, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> response)
                        {
                            try
                            {
                                String s = response.result;
                                Log.e("ssssss2", s);
                                // The parsed page goes to handler with the caller's what value,
                                // and handler decides whether to fetch the next page, append, or
                                // finish the refresh.
                                Message msg = handler.obtainMessage();
                                msg.what = what;
                                List<AllTalking> obj = new Gson().fromJson(s, new TypeToken<List<AllTalking>>()
                                {
                                }.getType());
                                msg.obj = obj;
                                handler.sendMessage(msg);
                                // The position list restarts only with page 1, so on later pages
                                // it keeps growing in step with talkList, one point per complaint.
                                if (page == 1)
                                    list.clear();
                                for (AllTalking talk : obj)
                                {
                                    talkList.add(talk);
                                    // Each complaint's latitude and longitude strings are parsed
                                    // here; a non-numeric value throws and falls to the catch
                                    // below, which shows loadFail.
                                    double la = Double.parseDouble(talk.latitude);
                                    double lo = Double.parseDouble(talk.longitude);
                                    LatLng lag = new LatLng(la, lo);
                                    list.add(lag);
                                }
                                // Markers are redrawn after every page, so the map shows every
                                // point gathered so far.
                                drawLine(aMap, list, null, type, 0);
                            }
                            catch (Exception e)
                            {
                                dismissLoadDiagle();
                                Toast.makeText(getActivity(), loadFail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    protected Handler handler = new Handler()
    {
        // Runs page results on the thread that created this Handler, where the adapters and list
        // views are touched.
        public void handleMessage(android.os.Message msg)
        {
            List<AllTalking> result = (List<AllTalking>) msg.obj;
            switch (msg.what)
            {
                case REFRESHB: // refresh
                    // A refresh walks every page: while a page has rows, the next page is
                    // requested with REFRESHB again. For example, if pages 1 and 2 have rows and
                    // page 3 is empty, three requests are made and pageNow ends at 3.
                    if (result.size() > 0)
                    {
                        pageNow++;
                        getAlluser(pageNow, REFRESHB);
                    }
                    else
                    {
                        // The empty page ends the walk; the rows gathered in talkList replace the
                        // shown list all at once, and talkList is emptied for the next refresh.
                        dismissLoadDiagle();
                        around2_list.onRefreshComplete();
                        allTalkList.clear();
                        allTalkList.addAll(talkList);
                        around2_list.setResultSize(talkList.size());
                        allTalkAdapter.notifyDataSetChanged();
                        if (talkList != null)
                            talkList.clear();
                    }
                    break;
                case INITB:
                    // Appends a first batch without clearing; no code shown here sends INITB.
                    allTalkList.addAll(result);
                    around2_list.setResultSize(result.size());
                    allTalkAdapter.notifyDataSetChanged();
                    break;

                case LOAD: // load
                    // Load-more appends its page after the rows already shown, and setResultSize
                    // gets only this page's count.
                    around2_list.onLoadComplete();
                    allTalkList.addAll(result);
                    around2_list.setResultSize(result.size());
                    allTalkAdapter.notifyDataSetChanged();
                    break;
            }
        }

        ;
    };
    /**
     * Page of the complaint list being requested; it starts at 1 and is reset to 1 by every
     * refresh, new complaint search and radius change.
     */
    private int pageNow = 1;

    /**
     * Posted to mHandler so the shop/club request is started from the background thread rather
     * than from the click handler.
     */
    Runnable mBackgroundRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            getAllShop();
            Log.e("TAG", "run......");
        }
    }; // End of runnable block

    /**
     * Complaint refresh from page pageNow; nothing shown here posts it, but onDestroy still
     * removes it from mHandler.
     */
    Runnable mBackgroundRunnable1 = new Runnable()
    {
        @Override
        public void run()
        {
            getAlluser(pageNow, REFRESHB);
            Log.e("TAG", "run......");
        }
    };

    private Handler mHandler;

    private void getAllShop()
    {

        String http = Common.url("http://203.0.113.10:8888/bike/getAllShop.action");
        RequestParams params = new RequestParams();
        // The request carries the category type ("0" shop, "1" club), the radius in metres and
        // point as "longitude,latitude", or "0,0" with no known position.
        params.addBodyParameter("type", types);
        params.addBodyParameter("distance", String.valueOf(DISTANCE));
        params.addBodyParameter("type", types);
        Log.e("TAG", "DISTANCE" + DISTANCE);
        if (latLng2 != null)
        {
            params.addBodyParameter("point", latLng2.longitude + "," + latLng2.latitude);
        }
        else
        {
            params.addBodyParameter("point", 0 + "," + 0);
        }

        HttpUtils httpUtil = new HttpUtils();
        httpUtil.send(HttpRequest.HttpMethod.POST, http, params,
                new RequestCallBack<String>()
                {

                    @Override
                    public void onStart()
                    {
                        super.onStart();
                        showLoadDiagle(load);
                    }

                    @Override
                    public void onFailure(HttpException exception, String message)
                    {
                        dismissLoadDiagle();
                        Toast.makeText(getActivity(), loadFail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response)
                    {
                        dismissLoadDiagle();
                        try
                        {
                            String s = response.result;
                            Log.e("ssssssss", s);
                            // A CODE of "1" marks success. If CODE can't be read, parseJson
                            // returns null, and the equals call throws into the catch below, which
                            // shows loadFail.
                            String code = parseJson(s);
                            Log.e("TAG", "code=" + code);
                            if (code.equals("1"))
                            {
                                JSONObject objson = new JSONObject(s);
                                JSONArray ary = objson.getJSONArray("DATASET:DS");
                                // Both lists are emptied together so mapList rows and list points
                                // stay in step for a fresh result.
                                mapList.clear();
                                list.clear();
                                if (ary.length() > 0)
                                {
                                    for (int i = 0; i < ary.length(); i++)
                                    {
                                        Around shop = new Around();
                                        JSONObject obj = (JSONObject) ary.get(i);
                                        shop.setType(obj.getString("type"));
                                        shop.setSHOP_ID(obj.getString("shopId"));
                                        shop.setSHOP_NAME(obj.getString("shopName"));
                                        shop.setSHOP_LOCATION(obj.getString("shopLocation"));
                                        shop.setSHOP_POINT(obj.getString("shopPoint"));
                                        // shopPoint is "longitude,latitude": for "120.1,30.2" the
                                        // second part, 30.2, becomes the latitude and 120.1 the
                                        // longitude. Points without a comma or with other than two
                                        // parts add no map point, though the shop still joins
                                        // mapList.
                                        if (obj.getString("shopPoint").contains(","))
                                        {
                                            String[] strlist = obj.getString("shopPoint").split(",");
                                            if (strlist.length == 2)
                                            {
                                                double x = Double.parseDouble(strlist[1]);
                                                double y = Double.parseDouble(strlist[0]);
                                                LatLng lag = new LatLng(x, y);
                                                list.add(lag);
                                            }
                                        }
                                        // images may hold several comma-separated paths; only the
                                        // first is kept as the photo, and an empty value leaves
                                        // PHOTO_PATH unset.
                                        if (obj.getString("images").contains(","))
                                            shop.setPHOTO_PATH(obj.getString("images").split(",")[0]);
                                        else
                                        if (!GeneralUtils.isNull(obj.getString("images")))
                                            shop.setPHOTO_PATH(obj.getString("images"));
                                        mapList.add(shop);
                                    }

                                    adapter.notifyDataSetChanged();
                                    drawLine(aMap, list, null, type, 0);
                                    Log.e("TAG", "aMap=" + aMap + "list=" + list + "type=" + type);
                                }
                                else
                                {
                                    // Even with no shops the map is redrawn, which clears old
                                    // markers and leaves only the user's own.
                                    drawLine(aMap, list, null, type, 0);
                                }
                            }
                            else
                            {
                                // Any code other than "1" is shown as the radius followed by the
                                // displayShop text, e.g. 5000 and the text.
                                ToastUtils.showTextToast(getActivity(), DISTANCE + displayShop);
                            }
                        }
                        catch (Exception e)
                        {
                            Toast.makeText(getActivity(), loadFail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    // 解析json

    private String parseJson(String json)
    {
        // Returns the CODE field of the JSON text, or null when the text isn't JSON or lacks CODE;
        // the exception is swallowed on purpose so callers only need to check the value.
        String s = null;
        try
        {
            s = new JSONObject(json).getString("CODE");
        }
        catch (Exception e)
        {
        }
        return s;
    }

    /**
     * Reads a shop's "longitude,latitude" string into a LatLng (second part as latitude). It
     * returns null when the text has no comma or doesn't split into exactly two parts; non-numeric
     * parts still throw NumberFormatException.
     */
    private LatLng shopPointOf(int position)
    {
        String point = mapList.get(position).getSHOP_POINT();
        if (point == null || !point.contains(","))
            return null;
        String[] strlist = point.split(",");
        if (strlist.length != 2)
            return null;
        return new LatLng(Double.parseDouble(strlist[1]), Double.parseDouble(strlist[0]));
    }

    private void getLatLng()
    {

        // The pedometer's current fix is used only when it exists and neither coordinate is
        // exactly 0; otherwise the earlier stored fix is tried, and with neither, latLng2 keeps
        // its old value.
        if (PedometerService.nowLatLng != null
                && PedometerService.nowLatLng.latitude != 0
                && PedometerService.nowLatLng.longitude != 0)
        {
            LatLng latLng = PedometerService.nowLatLng;
            if (latLng != null && latLng.latitude != 0 && latLng.longitude != 0)
            {
                latLng2 = latLng;
                drawMarkers(latLng);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                if (isFirst)
                {
                    isFirst = false;
                }
            }
        }
        else
        if (PedometerService.beforLatLng != null)
        {
            LatLng latLng = PedometerService.beforLatLng;
            latLng2 = latLng;
            // Only this fallback clears the map before drawing, so old markers go away when the
            // earlier fix is used.
            aMap.clear();
            drawMarkers(latLng);
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        }
    }

    private void setUpMap()
    {
        // Sets the look of the own-location layer, enables it, starts at zoom 15 and registers
        // this fragment for marker, info-window and map clicks. The later
        // setMyLocationButtonEnabled(false) wins, so the location button stays hidden.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.locus_orange));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
        aMap.setOnInfoWindowClickListener(this);// 添加点击infowindow监听事件
        aMap.setOnMapClickListener(this);// 对amap添加单击地图事件监听器
        aMap.getUiSettings().setZoomControlsEnabled(false);// 设置地图是否可以显示缩放按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setInfoWindowAdapter(this);// 添加自定义infowindow

    }

    @Override
    public void onResume()
    {
        super.onResume();

        Log.e("", "-----------onResume------------");
        map_img.onResume();
        Log.e("TAG", "onResume......");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.e("TAG", "onPause......");
        map_img.onPause();
        // Shows the still image over the map while paused, since the paused MapView stops drawing.
        mapShotImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        Log.e("TAG", "onDestroyView......");
        // Stops the background thread's looper, so nothing posted to mHandler after this runs.
        mHandler.getLooper().quit();

    }

    @Override
    public void onStop()
    {
        super.onStop();
        Log.e("TAG", "onStop......");
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        Log.e("TAG", "onSaveInstanceState......");
        // Guarded because the state can be saved before onCreateView has created the map view.
        if (map_img != null)
            map_img.onSaveInstanceState(outState);


    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        map_img.onDestroy();
        Log.e("TAG", "onDestroy......");
        // Drops any shop fetch still queued on the background handler so it can't run after the
        // fragment is gone.
        mHandler.removeCallbacks(mBackgroundRunnable);

        mHandler.removeCallbacks(mBackgroundRunnable1);

    }

    @SuppressLint("NewApi")
    private void init(View v)
    {
        find_talkabout = (ImageView) v.findViewById(R.id.find_talkabout);
        sctitle = (TextView) v.findViewById(R.id.sctitle);
        down_text = (TextView) v.findViewById(R.id.down_text);
        map_rl = (RelativeLayout) v.findViewById(R.id.map_rl);
        anim0_img = (ImageView) v.findViewById(R.id.anim0_img);
        find_shop = (ImageView) v.findViewById(R.id.find_shop);
        find_club = (ImageView) v.findViewById(R.id.find_club);
        anim_left = (ImageView) v.findViewById(R.id.anim_left);
        anim_r = (RelativeLayout) v.findViewById(R.id.anim_r);
        rr = (RelativeLayout) v.findViewById(R.id.rr);
        // Each clickable view gets its own mOnClickListener, which picks its action from the view
        // id; anim_left is registered twice, and the second call just replaces the first.
        anim_left.setOnClickListener(new mOnClickListener());
        switchover_btn = (Button) v.findViewById(R.id.switchover_btn);
        switchover_btn.setOnClickListener(new mOnClickListener());
        find_shop.setOnClickListener(new mOnClickListener());
        find_club.setOnClickListener(new mOnClickListener());
        find_talkabout.setOnClickListener(new mOnClickListener());
        anim_left.setOnClickListener(new mOnClickListener());
        mapList = new ArrayList<Around>();
        allTalkList = new ArrayList<AllTalking>();
        // One image loader is shared by both adapters and by hander's info-window image.
        imageSpecialLoader = new ImageSpecialLoader(getActivity(), CyclingClubApplication.getImgPath(1));
        adapter = new AroundAdapter(getActivity(), mapList, imageSpecialLoader);
        allTalkAdapter = new AllTalkingAdapter(getActivity(), allTalkList, imageSpecialLoader);
        around1_list = (ListView) v.findViewById(R.id.around1_list);
        around1_list.setAdapter(adapter);
        around2_list = (AutoListView) v.findViewById(R.id.around2_list);
        around2_list.setAdapter(allTalkAdapter);
        // Created here, before onCreateView calls getLatLng, because drawMarkers and drawLine
        // write to these lists.
        list = new ArrayList<LatLng>();
        markerList = new ArrayList<Marker>();
        around1_list.setOnItemClickListener(new mOnItemClickListener());
        around2_list.setOnItemClickListener(new mOnItemClickListener());
        around2_list.setOnRefreshListener(this);
        around2_list.setOnLoadListener(this);
        handleLayout = (RelativeLayout) v.findViewById(R.id.handle);

    }

    @Override
    public void onMapClick(LatLng latLng)
    {
        Log.e("", "------------onMapClick-------------" + (marker != null ? marker.getPosition() : null) + "=ddd==" + latLng);
        // A map tap hides the info window of every tracked marker; null entries are skipped.
        for (int i = 0; i < markerList.size(); i++)
        {
            if (markerList.get(i) != null)
                markerList.get(i).hideInfoWindow();
        }
    }

    private void getPosition()
    {
        // Asks the location service for updates on the "lbs" provider; a good fix updates latLng2,
        // adds a marker and centres the camera on it.
        LocationManagerProxy mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
        mAMapLocationManager.requestLocationData("lbs", -1, 0, new AMapLocationListener()
        {

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras)
            {

            }

            @Override
            public void onProviderEnabled(String provider)
            {

            }

            @Override
            public void onProviderDisabled(String provider)
            {

            }

            @Override
            public void onLocationChanged(Location location)
            {

            }

            @Override
            public void onLocationChanged(AMapLocation aMapLocation)
            {
                // An error code of 0 marks a good fix; a null location or any other code is
                // ignored.
                if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0)
                {
                    double la = aMapLocation.getLatitude();
                    double lo = aMapLocation.getLongitude();
                    LatLng latLng = new LatLng(la, lo);
                    // An exact 0 in either coordinate is treated as no fix and ignored, the same
                    // rule getLatLng uses.
                    if (latLng != null && latLng.latitude != 0 && latLng.longitude != 0)
                    {
                        latLng2 = latLng;
                        drawMarkers(latLng);
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                        if (isFirst)
                        {
                            isFirst = false;
                        }
                    }
                }
                Log.e("TAG", "onLocationChanged()----------------");
            }
        });
    }

    public void drawMarkers(LatLng latLng)
    {
        // Adds an orange marker titled with the signed-in member's name and tracks it so
        // onMapClick can hide its window later.
        Marker marker = aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.locus_orange)).position(latLng)
                .title(User.getUser().getMember_name()));
        markerList.add(marker);
    }

    @Override
    public boolean onMarkerClick(Marker marker)
    {
        // Finds which row matches the tapped marker by parsing each row's friend point as
        // "latitude,longitude"; rows without a point are skipped, and with no match index stays 0.
        int index = 0;
        if (type == 0)
        {
            for (int i = 0; i < mapList.size(); i++)
            {
                if (mapList.get(i).getFriend_POINT() == null)
                    continue;
                String[] strlist = mapList.get(i).getFriend_POINT().split(",");
                if (strlist.length == 2)
                {
                    double x = Double.parseDouble(strlist[0]);
                    double y = Double.parseDouble(strlist[1]);
                    LatLng lag = new LatLng(x, y);
                    if (lag.equals(marker.getPosition()))
                    {
                        index = i;
                        break;
                    }
                }
            }
        }
        // Returns false so the map still runs its own marker-click behaviour after drawLine has
        // redrawn the markers.
        drawLine(aMap, list, marker.getPosition(), type, index);
        return false;
    }

    @Override
    public void onInfoWindowClick(final Marker marker)
    {
        Log.e("ttt", "------------onInfoWindowClick--------------------");

        // The marker's object is the row index set when a list row was tapped, so it picks from
        // mapList in shop mode (0) or allTalkList in complaint mode (3). Markers without an
        // object, such as those from drawLine, open nothing.
        if (listType == 0)
        {

            if (marker.getObject() != null)
            {
                Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
                intent.putExtra("shopId", mapList.get((Integer) marker.getObject()).getSHOP_ID());
                // Passes a boolean, true when the shop's type is "0" (shop rather than club), not
                // the type string itself.
                intent.putExtra("type", mapList.get((Integer) marker.getObject()).getType().equals("0"));
                getActivity().startActivity(intent);

            }

        }
        else
        if (listType == 3 && marker.getObject() != null)
        {
            Intent intent = new Intent(getActivity(), InforActivity.class);
            intent.putExtra("memberNo", allTalkList.get((Integer) marker.getObject()).getMemberNo());
            intent.putExtra("level", allTalkList.get((Integer) marker.getObject()).getLevel());
            intent.putExtra("u_image", allTalkList.get((Integer) marker.getObject()).getU_image());
            intent.putExtra("name", allTalkList.get((Integer) marker.getObject()).getUserName());
            getActivity().startActivity(intent);
        }
    }

    @Override
    public View getInfoContents(Marker marker)
    {
        // Returning null here is fine, because getInfoWindow below always supplies the whole
        // window.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker)
    {
        // Inflates a new window layout for each call; render binds the text and image fields to
        // it, and hander later writes the tapped row's data into them.
        View infoWindow = getActivity().getLayoutInflater().inflate(R.layout.item_around_layout, null);
        render(this.marker, infoWindow);
        Log.e("TAG", "getInfoWindow..." + marker.getId());
        return infoWindow;
    }

    public void render(Marker marker, View v)
    {
        // Stores the window's views in fields so hander can fill them; the marker argument isn't
        // read, and the detail area is always hidden.
        storeNameText = ((TextView) v.findViewById(R.id.store_name_text));
        disText = ((TextView) v.findViewById(R.id.dis_text));
        img = ((ImageView) v.findViewById(R.id.head_img));
        v.findViewById(R.id.detail).setVisibility(View.GONE);

    }

    /**
     * Views of the most recently rendered info window, written by hander messages 1 and 2.
     */
    TextView storeNameText;
    TextView disText;
    ImageView img;

    public void getMapScreenShot()
    {
        Log.e("sssssssss", "sssdddddds");
        // Asks the map for a bitmap of its current frame, delivered to onMapScreenShot.
        aMap.getMapScreenShot(this);
    }

    @Override
    public void onMapScreenShot(Bitmap arg0)
    {
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap, int screenShotState)
    {
        // Shows the shot in mapShotImg, the image that onPause makes visible, and then writes it
        // as a full-quality PNG.
        mapShotImg.setImageBitmap(bitmap);
        Log.e("sssssssss", "sssssss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        FileOutputStream fos;
        try
        {
            // Saved in the external storage root as "test_" plus a 14-digit yyyyMMddHHmmss time
            // and ".png"; a missing or unwritable folder ends in the FileNotFoundException catch.
            fos = new FileOutputStream(Environment.getExternalStorageDirectory() + "/test_" + sdf.format(new Date())
                    + ".png");
            boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            try
            {
                fos.flush();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            try
            {
                fos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reuses a recycled ImageView when given one, otherwise creates a 50 by 50 image scaled to fit
     * inside.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageView imageView;
        if (convertView == null)
        {
            imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setLayoutParams(new AbsListView.LayoutParams(50, 50));
        }
        else
        {
            imageView = (ImageView) convertView;
        }
        return imageView;
    }

    private class mOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.switchover_btn:
                {
                    // Opens a new distance picker each time; the popup field keeps it so its own
                    // buttons can dismiss it.
                    popupWindow = new DePopupWindow(getActivity());
                    popupWindow.show(getActivity());

                }
                break;
                case R.id.find_shop:
                {
                    // Shop and club searches differ only in types and title; both clear the old
                    // rows, queue getAllShop on the background thread, slide the panel in and show
                    // the shop list.
                    listType = 0;
                    types = "0";
                    mapList.clear();
                    sctitle.setText(shop);
                    mHandler.post(mBackgroundRunnable);
                    anim_r.setVisibility(View.VISIBLE);
                    anim_r.startAnimation(animation);
                    around1_list.setVisibility(View.VISIBLE);
                    around2_list.setVisibility(View.GONE);
                }
                break;
                case R.id.find_club:
                {
                    listType = 0;
                    types = "1";
                    mapList.clear();
                    sctitle.setText(club);
                    mHandler.post(mBackgroundRunnable);
                    anim_r.setVisibility(View.VISIBLE);
                    anim_r.startAnimation(animation);
                    around1_list.setVisibility(View.VISIBLE);
                    around2_list.setVisibility(View.GONE);

                }
                break;
                case R.id.find_talkabout:
                {
                    // Switches to complaint mode: clears shown and staged rows, resets paging to 1
                    // and starts a full refresh walk, then shows the complaint list in place of
                    // the shop list.
                    listType = 3;
                    allTalkList.clear();
                    allTalkAdapter.notifyDataSetChanged();
                    sctitle.setText(complain);
                    if (talkList != null)
                        talkList.clear();
                    pageNow = 1;
                    getAlluser(pageNow, REFRESHB);
                    anim_r.setVisibility(View.VISIBLE);
                    anim_r.startAnimation(animation);
                    around1_list.setVisibility(View.GONE);
                    around2_list.setVisibility(View.VISIBLE);
                }
                break;
                case R.id.anim_left:
                {
                    // Slides the panel out and hides it; the lists keep their rows for the next
                    // time the panel opens.
                    anim_r.startAnimation(animation1);
                    anim_r.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    private class mOnItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            switch (parent.getId())
            {
                case R.id.around1_list:
                {
                    // Rows whose point can't be parsed are ignored, so no marker or message is
                    // made for them.
                    LatLng point = shopPointOf(position);
                    if (point == null)
                        return;
                    // Message 1 gives hander the shop's name, address, photo and row index to fill
                    // the info window, which the marker shown below opens.
                    Message msg1 = new Message();
                    Bundle data = new Bundle();
                    data.putString("shopName", mapList.get(position).getSHOP_NAME());
                    data.putString("address", mapList.get(position).getSHOP_LOCATION());
                    data.putString("photo", mapList.get(position).getPHOTO_PATH());
                    data.putString("position", String.valueOf(position));
                    msg1.what = 1;
                    msg1.setData(data);
                    hander.sendMessage(msg1);
                    Marker marker = aMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.green)).position(point)
                            .title(mapList.get(position).getSHOP_NAME()));
                    // The row index stored on the marker lets onInfoWindowClick find this shop
                    // again.
                    marker.setObject(position);
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(point));
                    marker.showInfoWindow();
                }
                break;
                case R.id.around2_list:
                {
                    // Rows outside the adapter data, such as header or footer views, report a
                    // negative id and are skipped.
                    if (id < 0)
                        return;
                    // the list's header view shifts item positions by one
                    position -= 1;
                    Message msg2 = new Message();
                    Bundle data2 = new Bundle();
                    data2.putString("userName", allTalkList.get(position).getUserName());
                    data2.putString("address2", allTalkList.get(position).getAddress());
                    data2.putString("photo2", allTalkList.get(position).getU_image());
                    data2.putString("position2", String.valueOf(position));
                    msg2.what = 2;
                    msg2.setData(data2);
                    hander.sendMessage(msg2);

                    // The marker is placed at list.get(position), relying on list holding
                    // complaint points in the same order as allTalkList.
                    Marker marker = aMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.green)).position(list.get(position))
                            .title(allTalkList.get(position).getUserName()));
                    marker.setObject(position);
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(list.get(position)));
                    marker.showInfoWindow();

                }
                break;
            }
        }
    }

    @SuppressLint("NewApi")
    private class mOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            switch (buttonView.getId())
            {
                // Either check state does the same thing: clear the map and tracked markers, set
                // marker mode 0 and start the exchange-based shop request with a loading dialog. A
                // JException from building the request is only printed.
                case R.id.total1_check:
                    aMap.clear();
                    markerList.clear();
                    if (isChecked)
                    {
                        try
                        {
                            type = 0;
                            getShop();
                            showLoadDiagle(load);
                        }
                        catch (JException e)
                        {
                            e.printStackTrace();
                        }
                        anim0_img.setVisibility(View.VISIBLE);
                        around1_list.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        try
                        {
                            type = 0;
                            getShop();
                            showLoadDiagle(load);
                        }
                        catch (JException e)
                        {
                            e.printStackTrace();
                        }
                        anim0_img.setVisibility(View.VISIBLE);
                        around1_list.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    private void getShop() throws JException
    {
        // Builds a "getShop" request with the radius and point ("longitude,latitude", or "0,0"
        // with no position); the answer arrives in callbackByExchange.
        Uoi uoi = new Uoi("getShop");
        uoi.set("distance", DISTANCE);
        Log.e("distance", DISTANCE + "坐标" + latLng2);
        // The position is refreshed before point is set, so the log line above may show an older
        // latLng2 than the one sent.
        getLatLng();
        if (latLng2 != null)
        {
            uoi.set("point", latLng2.longitude + "," + latLng2.latitude);
            Log.e("dis", "坐标" + latLng2);
        }
        else
        {
            uoi.set("point", 0 + "," + 0);
        }
        ExchangeProxyEty exchangeEty = new ExchangeProxyEty();
        // Exchange settings: mode 1, the JSON request address from Common.url and UTF-8 text.
        exchangeEty.iExchangeMode = 1;
        exchangeEty.sExchangeUrl = Common.url("http://203.0.113.10:8080/qiba/JsonRequest");
        exchangeEty.sExchangeEncoding = "UTF-8";
        uoi.exchangeProxyEty = exchangeEty;
        ServicesBase.connectService(this, uoi, true);
    }

    private void getFriend() throws JException
    {
        // Same request shape as getShop under the "getFriend" service, plus the current marker
        // mode and the signed-in member number.
        Uoi uoi = new Uoi("getFriend");
        uoi.set("distance", DISTANCE);
        getLatLng();
        if (latLng2 != null)
        {
            uoi.set("point", latLng2.longitude + "," + latLng2.latitude);
            Log.e("dis", "getFriend()" + latLng2);
        }
        else
        {
            uoi.set("point", 0 + "," + 0);
        }
        uoi.set("MOVEMENT_TYPE", type);
        uoi.set("MEMBER_NO", User.getUser().getMember_no());
        ExchangeProxyEty e = new ExchangeProxyEty();
        e.iExchangeMode = 1;
        e.sExchangeUrl = Common.url("http://203.0.113.10:8080/qiba/JsonRequest");
        e.sExchangeEncoding = "UTF-8";
        uoi.exchangeProxyEty = e;
        ServicesBase.connectService(this, uoi, true);
    }

    @Override
    public void callbackByExchange(Uoi uoi, Uoo uoo)
    {

        // The loading dialog is closed first, so it goes away even when the answer fails or can't
        // be parsed.
        dismissLoadDiagle();
        try
        {
            // Only a positive iCode is handled; anything else, or an exception in the parsing
            // below, shows nothing beyond the printed stack trace.
            if (uoi != null && uoo.iCode > 0)
            {
                if (uoi.sService.equals("getShop"))
                {
                    // A DS.SUM of "0" means no rows: a toast gives the radius and the markers are
                    // left as they were.
                    if (uoo.getString("DS.SUM").equals("0"))
                    {
                        ToastUtils.showTextToast(getActivity(), DISTANCE + "m内没有身边的店可显示！");
                    }
                    else
                    {
                        DataSet ds = uoo.getDataSet("DS");
                        mapList.clear();
                        list.clear();
                        if (ds.size() > 0)
                        {
                            for (int i = 0; i < ds.size(); i++)
                            {
                                Row row = (Row) ds.get(i);
                                Around shop = new Around();
                                shop.setSHOP_ID(row.getString("SHOP_ID"));
                                shop.setSHOP_NAME(row.getString("SHOP_NAME"));
                                shop.setSHOP_POINT(row.getString("POINT"));
                                // Here POINT is read with its first part as latitude, e.g.
                                // "30.2,120.1" gives LatLng(30.2, 120.1), unlike the JSON shop
                                // fetch.
                                if (row.getString("POINT").contains(","))
                                {
                                    String[] strlist = row.getString("POINT").split(",");
                                    if (strlist.length == 2)
                                    {
                                        double x = Double.parseDouble(strlist[0]);
                                        double y = Double.parseDouble(strlist[1]);
                                        LatLng lag = new LatLng(x, y);
                                        list.add(lag);
                                    }
                                }
                                shop.setSHOP_CREATETIME(row.getString("SHOP_CREATETIME"));
                                shop.setSHOP_LOCATION(row.getString("SHOP_LOCATION"));
                                shop.setDistance_Shop(row.getString("distance"));
                                mapList.add(shop);
                                shop.getSHOP_POINT().split(",");
                            }
                            // The adapter is given mapList again before the refresh, in case it
                            // had been holding a different list.
                            adapter.setmList(mapList);
                            adapter.notifyDataSetChanged();
                            drawLine(aMap, list, null, type, 0);
                        }
                        else
                        {
                            drawLine(aMap, list, null, type, 0);
                        }
                    }
                }
                if (uoi.sService.equals("getFriend"))
                {

                    if (uoo.getString("DS.SUM").equals("0"))
                    {
                        ToastUtils.showTextToast(getActivity(), DISTANCE + "m内没有friends可显示！");
                    }
                    else
                    {
                        DataSet ds = uoo.getDataSet("DS");
                        // Friend results rebuild only the position list; the Around objects made
                        // below are not added to mapList, so around1_list keeps its rows.
                        list.clear();
                        for (int i = 0; i < ds.size(); i++)
                        {
                            Row row = (Row) ds.get(i);
                            Around friend = new Around();
                            friend.setTIME(row.getString("time"));
                            friend.setDISTANCE_Friend(row.getString("distance"));
                            friend.setMEMBER_NAME(row.getString("MEMBER_NAME"));
                            friend.setSEX(row.getString("SEX"));
                            friend.setFriend_POINT(row.getString("point"));
                            // The uppercase POINT value is parsed with its second part as
                            // latitude, and only rows with exactly two parts add a point.
                            if (row.getString("POINT").contains(","))
                            {
                                String[] strlist = row.getString("POINT").split(",");
                                if (strlist.length == 2)
                                {
                                    double x = Double.parseDouble(strlist[1]);
                                    double y = Double.parseDouble(strlist[0]);
                                    LatLng lag = new LatLng(x, y);
                                    list.add(lag);
                                }
                            }
                            friend.setPHOTO_NAME(row.getString("PHOTO_NAME"));
                            friend.setPHOTO_PATH(row.getString("PHOTO_PATH"));
                            friend.setACTION(row.getString("action"));
                            String[] latlag = friend.getFriend_POINT().split(",");
                            if (type != 3)
                            {

                            }
                        }
                        drawLine(aMap, list, null, type, 0);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Clears the map, adds the user's own orange marker at latLng2, then adds one marker per
     * point. The point that is the very same object as lag (== compares references) gets, in mode
     * 0, a green marker named from mapList[index] and the camera; every other point gets a gray
     * marker.
     */
    private void drawLine(AMap map, ArrayList<LatLng> list, LatLng lag, int type, int index)
    {
        Log.e("TAG", "drawLine....");
        aMap.clear();
        // marker always ends as the last marker added here, and getInfoWindow relies on that
        // field.
        marker = aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.locus_orange)).position(latLng2)
                .title(User.getUser().getMember_name()));
        markerList.add(marker);
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i) == lag)
            {
                if (type == 0)
                {
                    marker = aMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.green)).position(lag)
                            .title(mapList.get(index).getMEMBER_NAME()));
                    markerList.add(marker);
                }

                aMap.moveCamera(CameraUpdateFactory.changeLatLng(lag));
                // In modes other than 0 this shows the window of the previous marker, since no new
                // marker is added for the matched point.
                marker.showInfoWindow();
                markerList.add(marker);
            }
            else
            {
                marker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.gray))
                        .position(list.get(i)));

                // Each gray marker calls showInfoWindow, and the map shows one info window at a
                // time, so the last call decides which stays open.
                marker.showInfoWindow();
                markerList.add(marker);
            }
        }
    }

    /**
     * Bottom popup that lets the user pick the search radius; it has no data of its own, so its
     * type argument is Void and null is passed.
     */
    class DePopupWindow extends BottomPushPopupWindow<Void>
    {

        public DePopupWindow(Context context)
        {
            super(context, null);
        }

        @Override
        protected View generateCustomView(Void t)
        {
            View root = View.inflate(context, R.layout.popwindow_juli, null);

            // Labels and metre values are parallel tables: position 2 shows "2km" and sets
            // DISTANCE to 2000.
            final String[] distance = new String[]{"500m", "1km", "2km", "5km", "10km", "100km"};
            ListView content = (ListView) root.findViewById(R.id.content);
            Button cancel = (Button) root.findViewById(R.id.cancel);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.juli_item, R.id.item, distance);
            content.setAdapter(adapter);
            cancel.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    popupWindow.dismiss();
                }
            });
            final int[] dis = new int[]{500, 1000, 2000, 5000, 10000, 100000};

            content.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    down_text.setText(distance[position]);
                    DISTANCE = dis[position];
                    popupWindow.dismiss();
                    // After a new radius, shop/club mode refetches on the background thread, while
                    // complaint mode resets to page 1, clears the staged rows and walks all pages
                    // again.
                    if (listType == 0)
                        mHandler.post(mBackgroundRunnable);
                    else if (listType == 3)
                    {
                        pageNow = 1;
                        if (talkList != null)
                            talkList.clear();
                        getAlluser(pageNow, REFRESHB);
                    }

                }

            });
            return root;
        }
    }

    /**
     * Text watcher whose three callbacks are all empty, so attaching it changes nothing.
     */
    private class mTextWatcher implements TextWatcher
    {

        @Override
        public void afterTextChanged(Editable s)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {


        }

    }

    @Override
    public void onLoad()
    {
        // Asks for the next page; a failure in getAlluser steps pageNow back so the page can be
        // asked for again.
        pageNow++;
        getAlluser(pageNow, LOAD);

    }

    @Override
    public void onRefresh()
    {
        // A pull-to-refresh starts at page 1 with an empty staging list, so handler rebuilds the
        // whole complaint list from scratch.
        pageNow = 1;
        if (talkList != null)
            talkList.clear();
        getAlluser(pageNow, REFRESHB);

    }

    /**
     * Staging list for a complaint refresh: pages pile up here and replace allTalkList once an
     * empty page arrives. getAlluser also adds load-more rows to it.
     */
    List<AllTalking> talkList = new ArrayList<AllTalking>();


    /**
     * Fills the most recently rendered info window: message 1 carries shop fields and message 2
     * complaint fields. The row index doubles as the image loader's key, and a null photo path
     * leaves the image alone.
     */
    Handler hander = new Handler()
    {
        public void handleMessage(android.os.Message msg2)
        {
            switch (msg2.what)
            {
                case 1:
                    String shopName = msg2.getData().getString("shopName", null);
                    String address = msg2.getData().getString("address", null);
                    String path = msg2.getData().getString("photo", null);
                    // Position was stored as a string in the Bundle, so it is parsed back to an
                    // int; the item-click code always sets it, so the null default isn't reached
                    // on this path.
                    int position = Integer.parseInt(msg2.getData().getString("position", null));
                    if (path != null)
                        imageSpecialLoader.loadImage(position, img, 60, 60, path);
                    storeNameText.setText(shopName);
                    disText.setText(address);
                    break;
                case 2:
                    String userName = msg2.getData().getString("userName", null);
                    String address2 = msg2.getData().getString("address2", null);
                    String path2 = msg2.getData().getString("photo2", null);
                    int position2 = Integer.parseInt(msg2.getData().getString("position2", null));
                    if (path2 != null)
                        imageSpecialLoader.loadImage(position2, img, 60, 60, path2);
                    storeNameText.setText(userName);
                    disText.setText(address2);
                    break;
            }
        }

        ;
    };
}
