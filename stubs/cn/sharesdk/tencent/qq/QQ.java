/* Stand-in for the ShareSDK library (cn.sharesdk): the QQ platform; see Platform. Written
 * from the app's calls; not the library's code. */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context, NAME);
    }
}
