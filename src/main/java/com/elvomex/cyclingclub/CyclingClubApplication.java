/*
 * Process-wide application object that starts crash reporting and the chat helper, records the
 * screen size and seeds two menu maps. onCreate must run before anything relies on the static
 * applicationContext or instance, since both are assigned there. User name, nickname and password
 * are read lazily from the default shared preferences and cached, while sp opens a separate
 * "system" file. Static helpers build per-user and per-image directory paths under SD_BASE_PATH
 * and create the folders on demand.
 */
package com.elvomex.cyclingclub;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.exchange.android.engine.ExchangeProxy;
import com.hyphenate.chat.EMOptions;
import com.tencent.bugly.crashreport.CrashReport;
import com.elvomex.cyclingclub.exchange.ExangeErrorHandler;
import com.elvomex.cyclingclub.utils.FileUtils;
import com.elvomex.cylingclub.model.User;
import com.elvomex.imchat.DemoHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 项目主应用程序
 * 存放需要全局使用的参数
 */
public class CyclingClubApplication extends Application {

    /**
     * Preference key for the password in the default shared preferences, read by getPassword and
     * written by setPassword.
     */
    private static final String PREF_PWD = "pwd";
    public static final String SHARED_PREF_TAG = "shared_pref";
    public final String PREF_USERNICKNAME = "usernickname";
    /**
     * Assigned in onCreate. The preference getters and init read it, so they need onCreate to have
     * run first.
     */
    public static Context applicationContext;
    private static CyclingClubApplication instance;
    private static final String TAG = "CyclingClubApplication";
    public Map<Integer, Integer> menu;
    public Map<Integer, Integer> menu1;
    public SharedPreferences sp;
    private String userNickName = null;
    private String userName = null;
    private String password = null;
    public final String PREF_USERNAME = "username";
    /**
     * Fixed when the class loads, from FileUtils.getSDPATH() followed by the app's folder name.
     */
    public static final String SD_BASE_PATH = FileUtils.getSDPATH() + "乐淳运动/";
    /**
     * Placeholder sizes until onCreate replaces them with the real display metrics in pixels.
     */
    public int SCREEN_WIDTH = 800;
    public int SCREEN_HEIGHT = 480;
    /**
     * Guards init so the chat helper is set up only once per process.
     */
    private boolean sdkInited = false;
    private Map<String, User> contactList;
    private Context appContext = null;

    @Override
    public void onCreate() {
        super.onCreate();

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        applicationContext = this;
        // Must follow the assignment above, because init hands applicationContext to DemoHelper.
        init(this, null);
        instance = this;
        sp = getSharedPreferences("system",
                Context.MODE_PRIVATE);

        // 获取屏幕分辨率
        DisplayMetrics dm = getResources().getDisplayMetrics();
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        System.out.println("============分辨率=============" + SCREEN_WIDTH + "*"
                + SCREEN_HEIGHT);
        System.out.println("============内存==============" + Runtime.getRuntime().maxMemory());
        //初始化menu
        menu = new HashMap<>();
        menu1 = new HashMap<>();
        // Each map sends every key to itself: menu becomes {0=0, 1=1, 2=2} and menu1 becomes {0=0,
        // 1=1, 2=2, 3=3}.
        for (int i = 0; i < 3; i++) {
            menu.put(i, i);
        }
        for (int i = 0; i < 4; i++) {
            menu1.put(i, i);
        }
    }


    public Map<Integer, Integer> getMenu1() {
        return menu1;
    }

    public void setMenu1(Map<Integer, Integer> menu1) {
        this.menu1 = menu1;
    }

    public Map<Integer, Integer> getMenu() {
        return menu;
    }

    public void setMenu(Map<Integer, Integer> menu) {
        this.menu = menu;
    }

    /**
     * Scans the running processes for the one whose pid matches and returns its name, or null when
     * none matches. Exceptions inside the loop are ignored.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    public String getUsernNickName() {
        // Preferences are read only while the cached value is null. A missing key keeps it null,
        // so the next call reads preferences again.
        if (userNickName == null) {

            userNickName = PreferenceManager.getDefaultSharedPreferences(
                    applicationContext).getString(PREF_USERNICKNAME, null);
        }
        return userNickName;
    }

    public String getUser_2() {
        // Same lazy caching as the nickname, keyed by PREF_USERNAME.
        if (userName == null) {

            userName = PreferenceManager.getDefaultSharedPreferences(
                    applicationContext).getString(PREF_USERNAME, null);
        }
        return userName;
    }

    public String getPassword() {
        if (password == null) {

            password = PreferenceManager.getDefaultSharedPreferences(
                    applicationContext).getString(PREF_PWD, null);
        }
        return password;
    }

    public void setPassword(String pwd) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(applicationContext);
        // commit writes synchronously and reports success. The cached password changes only when
        // the write succeeded, so a failed save leaves the old value in place.
        if (pref.edit().putString(PREF_PWD, pwd).commit()) {
            password = pwd;
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static CyclingClubApplication getInstance() {
        return instance;
    }

    /**
     * 以某个用户的id号为基础（保证唯一性），再附上某个标识，构造一个资源的路径。
     * @param userName  用户的id号
     * @param resTitle  构造出的路径的标识
     */
    public static String getResPath(String userName,String resTitle){
        // For userName "42" and resTitle "avatar", this gives SD_BASE_PATH + "USER/42/avatar/".
        // The folder is created through FileUtils when it is missing.
        String path= SD_BASE_PATH + "USER"+File.separator+userName+File.separator+resTitle+File.separator;
        boolean isExist = FileUtils.isFileExist(path);
        if (!isExist) {
            FileUtils.createSDDir(path);
        }
        return path;
    }

    public static String getImgPath(int id){
        // For id 7, this is SD_BASE_PATH + "img/7/". When the folder is missing, all parent
        // folders are made and the path is rebuilt from the File. That File's string drops the
        // trailing separator, so one is added back.
        String path = SD_BASE_PATH + "img"+File.separator+id+File.separator;
        boolean isExist = FileUtils.isFileExist(path);
        if(!isExist) {
           File file = createSDDirALL(path);
            path = file.toString()+File.separator;
        }
        return path;
    }

    /**
     * Creates the directory and any missing parents, then returns the File for it either way.
     */
    public static File createSDDirALL(String dirName){
        File dir = new File(dirName);
        dir.mkdirs();
        return dir;
    }

    /**
     * Same registration as the activity base's setErrorHandler, but exceptions propagate to the
     * caller.
     */
    public void setErroHandler(Handler mHandler) {
        ExangeErrorHandler h = new ExangeErrorHandler();
        h.setmHandler(mHandler);
        ExchangeProxy.setApplicationDefaultErrorHandle(h);

    }

    /**
     * init helper
     *
     * @param context app context
     * @param options chat options
     */
    public synchronized boolean init(Context context, EMOptions options) {

        // Synchronized together with the flag, so concurrent or repeated calls set up DemoHelper
        // only once. DemoHelper receives the static applicationContext, and true is returned in
        // every case.
        if (sdkInited) {
            return true;
        }
        DemoHelper.getInstance().init(applicationContext);
        sdkInited = true;
        return true;

    }

    public EMOptions initChatOptions() {
        // Only builds and returns a new EMOptions; applying it to the chat SDK is up to the
        // caller.
        Log.d( "CyclingClubApplication", "init HuanXin Options");

        // 获取到EMChatOptions对象
        EMOptions options = new EMOptions();
        // 添加好友时需要验证
        options.setAcceptInvitationAlways(false);
        // 需要已读回执
        options.setRequireAck(true);
        // 不需要已送达回执
        options.setRequireDeliveryAck(false);

        return options;
    }

}
