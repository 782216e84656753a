/* Stand-in for the ShareSDK library (cn.sharesdk): PlatformActionListener, through which a
 * Platform reports the end of authorize() and share(). Written from the app's calls; not the
 * library's code. */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
