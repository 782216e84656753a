/* Stand-in for the ShareSDK library (cn.sharesdk): the WeChat Moments platform; see Platform. Written
 * from the app's calls; not the library's code. */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context, NAME);
    }
}
