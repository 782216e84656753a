/* Stand-in for the Hyphenate chat SDK (com.hyphenate): EMCallBack, the result of an asynchronous
 * call such as EMClient.login. Written from the app's calls; not the library's code. */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
