/*
 * Handler that forwards each message to a BaseHandlerInterface held through a weak reference, so a
 * pending message does not keep that receiver alive.
 */
package com.elvomex.cyclingclub;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * System BaseHandler
 */

public class BaseHandler extends Handler {
    private WeakReference<BaseHandlerInterface> mActivity;

    public BaseHandler(BaseHandlerInterface activity) {
        mActivity = new WeakReference<BaseHandlerInterface>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        // This is null once the receiver has been garbage collected, and the message is then
        // dropped.
        BaseHandlerInterface theActivity = mActivity.get();
        /*
         * 将此接口申明到具体的Activity中
         */
        if (theActivity != null) {
            theActivity.onHandleMessage(msg);
        }
    }

    public interface BaseHandlerInterface {
        public void onHandleMessage(Message msg);
    }
}
