/* Stand-in for the xUtils 2 library (com.lidroid.xutils): HttpRequest, here only the holder of the
 * HttpMethod enum the app passes to HttpUtils.send. Written from the app's calls; not the
 * library's code. */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
