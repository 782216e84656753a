/* Stand-in for the ShareSDK library (cn.sharesdk): the WeChat (friends) platform; see Platform. Written
 * from the app's calls; not the library's code. */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context, NAME);
    }
}
