/* Stand-in for the xUtils 2 library (com.lidroid.xutils): ResponseInfo, the reply handed to
 * RequestCallBack.onSuccess; the app reads only the public field result. Written from the app's
 * calls; not the library's code. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
