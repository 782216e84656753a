/* Stand-in for the ShareSDK library (cn.sharesdk): the Sina Weibo platform; see Platform. Written
 * from the app's calls; not the library's code. */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context, NAME);
    }
}
