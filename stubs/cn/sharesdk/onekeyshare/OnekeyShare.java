/* Stand-in for ShareSDK's OnekeyShare module (cn.sharesdk.onekeyshare): OnekeyShare collects the
 * content and shares it to the platform named with setPlatform; the result reaches the callback
 * set with setCallback. This stand-in shows neither the edit page nor the platform grid, so the
 * platform must be named. Written from the app's calls; not the library's code. */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private boolean disableSSO;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    /** Whether to skip the edit page; there is none here. */
    public void setSilent(boolean silent) {
    }

    /** Shows the edit page as a dialog; there is none here. */
    public void setDialogMode() {
    }

    /** Whether QQ may share through its web sign-in; sign-in is the same for every platform here. */
    public void setShareFromQQAuthSupport(boolean support) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void disableSSOWhenAuthorize() {
        disableSSO = true;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    /** Shares through ShareSDK, which the app has initialised at start (WelcomeActivity). */
    public void show(Context context) {
        Platform plat = ShareSDK.getPlatform(platform);
        if (customizeCallback != null) {
            customizeCallback.onShare(plat, params);
        }
        plat.SSOSetting(disableSSO);
        plat.setPlatformActionListener(callback);
        plat.share(params);
    }
}
