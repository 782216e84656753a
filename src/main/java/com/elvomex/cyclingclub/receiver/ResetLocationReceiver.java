/*
 * Broadcast receiver that checks each incoming intent for the LOCATION action and takes no further
 * step when it matches.
 */
package com.elvomex.cyclingclub.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ResetLocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("LOCATION".equals(intent.getAction())) {
        }
    }
}
