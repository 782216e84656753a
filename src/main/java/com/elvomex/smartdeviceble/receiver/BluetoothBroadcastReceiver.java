/*
 * Logs system Bluetooth broadcasts: adapter on/off changes, ACL link drops and connection-state
 * changes.
 */
package com.elvomex.smartdeviceble.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BluetoothBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 判断蓝牙打开或者关闭
		if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {// 蓝牙状态改变
			// Reads the adapter's current state instead of the intent extras, so the turning-on
			// and turning-off phases both log as off.
			boolean enabled = BluetoothAdapter.getDefaultAdapter().isEnabled();
			if (enabled) {
				Log.e("", "--------------蓝牙开启--------------------");
			} else {
				Log.e("", "--------------蓝牙关闭--------------------");
			}
		}// 蓝牙断开连接
		else if (intent.getAction().equals(
				BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
			Log.e("", "------------------连接中断----------------------");
		}// 蓝牙连接状态改变
		else if (intent.getAction().equals(
				BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
			// Only a separator is logged; the new state in the intent is not read.
			Log.e("", "-------------------------------");
		}
	}

}
