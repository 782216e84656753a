/* Stand-in for the ShareSDK library (cn.sharesdk): Platform, one sign-in and share service
 * (SinaWeibo, QQ, Wechat, WechatMoments). There is no network and no platform app here:
 * authorize() signs in this device's account of the platform, whose user id is derived from the
 * platform name and the device id and so stays the same, and share() accepts the content. Results
 * reach the PlatformActionListener on the main thread; the signed-in user's details are in
 * getDb(), and authorize's result map is empty. Written from the app's calls; not the library's
 * code. */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    /** The content of one share. */
    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<String, Object>();

        public ShareParams() {
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }
    }

    private final Context context;
    private final String name;
    private final PlatformDb db;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;

    protected Platform(Context context, String name) {
        this.context = context;
        this.name = name;
        this.db = new PlatformDb(context, name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    /**
     * disable == true signs in through the web page instead of the platform's own app. No
     * platform app is installed here, so sign-in never goes through one either way.
     */
    public void SSOSetting(boolean disable) {
    }

    /** Signs out: the stored token and user details are removed. */
    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    public void authorize() {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String userId = UUID.nameUUIDFromBytes((name + "/" + androidId).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "").substring(0, 16);
        String userName = name + "_" + userId.substring(0, 6);
        db.signIn(UUID.randomUUID().toString(), userId, userName, "", null);

        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, ACTION_AUTHORIZING, new HashMap<String, Object>());
            }
        });
    }

    /** Shares the content; the listener gets it back as the result. */
    public void share(ShareParams params) {
        final HashMap<String, Object> res = new HashMap<String, Object>(params.values);
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, ACTION_SHARE, res);
            }
        });
    }
}
