/* Stand-in for the xUtils 2 library (com.lidroid.xutils): RequestCallBack, the callback of
 * HttpUtils.send. Every method is called on the main thread. Written from the app's calls; not
 * the library's code. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /** Called before the request is sent. */
    public void onStart() {
    }

    /** Called once a request body with files has been written; total and current are byte counts
     * (both the body's length). */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
