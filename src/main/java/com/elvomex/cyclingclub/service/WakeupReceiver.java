/*
 * Keeps a one-shot alarm re-armed. setAlarm cancels any pending alarm and schedules a wake-up
 * broadcast to this receiver 30 s ahead. onReceive then re-arms it and calls
 * PedometerService.openService with "heartbeat_cmd". Separately, startThread runs a loop that
 * calls Utils.isLockScreen every 10 s until its flag is set.
 */
package com.elvomex.cyclingclub.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.utils.Utils;

public class WakeupReceiver extends BroadcastReceiver {
	static WakeupReceiver wakeupReceiver;	
	private static WakeupThreed wakeupThreed;
	/**
	 * The context is read from CyclingClubApplication.applicationContext when the class loads, so
	 * that value must be set before this class is first used.
	 */
	private static Context context = CyclingClubApplication.applicationContext;
	
	public static void setAlarm() {
		cancelAlarm();
		
		PendingIntent localpendingIntent = getLocalIntent();
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires once, 30000 ms from now; repetition comes only from onReceive calling
        // setAlarm again.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000 * 30), localpendingIntent);
	}
	
	public static void cancelAlarm() {
		PendingIntent localpendingIntent = getLocalIntent();
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(localpendingIntent);
	}
	
	/**
	 * The same component, action, request code 0 and flags 0 on every call produce a matching
	 * PendingIntent, which lets cancelAlarm remove the alarm that setAlarm scheduled.
	 */
	private static PendingIntent getLocalIntent() {
		Intent localIntent = new Intent(context, WakeupReceiver.class);
        localIntent.setAction("android.intent.action.WakeupReceiver");
        return PendingIntent.getBroadcast(context, 0, localIntent, 0);		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("android.intent.action.WakeupReceiver".equals(intent.getAction())) {
			WakeupReceiver.setAlarm();
			PedometerService.openService("heartbeat_cmd");
		}
	}
	
	public static void startThread(){
		threadIsAlive();
		wakeupThreed = new WakeupThreed();
		wakeupThreed.start();
	}
	
	/**
	 * Sets the flag and interrupts the thread so its sleep ends early; the exception is swallowed,
	 * the loop sees the flag and exits, and the reference is cleared.
	 */
	public static void threadIsAlive(){
		if(wakeupThreed != null && wakeupThreed.isAlive()){
			wakeupThreed.flag = true;
			wakeupThreed.interrupt();
			wakeupThreed = null;
		}
	}
	
	static class WakeupThreed extends Thread{
		public boolean flag = false;
	    @Override
	    public void run() {
	    	while(!flag){
	    			Utils.isLockScreen();
	    			try {
						sleep(1000*10);
					} catch (Exception e) {
					}
	    		}
	    	}
	    }
}
