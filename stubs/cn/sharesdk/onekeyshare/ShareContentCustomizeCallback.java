/* Stand-in for ShareSDK's OnekeyShare module (cn.sharesdk.onekeyshare): the hook that may change
 * the content just before it is shared to a platform. Written from the app's calls; not the
 * library's code. */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
