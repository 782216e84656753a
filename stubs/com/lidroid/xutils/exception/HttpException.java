/* Stand-in for the xUtils 2 library (com.lidroid.xutils): HttpException, the failure handed to
 * RequestCallBack.onFailure. Written from the app's calls; not the library's code. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
