/*
 * Service that repeatedly sends a "sys" request with the member number, move status "2" and point
 * "0,0". It does so every 10 seconds from a worker thread, and once more on each
 * ACTION_WIFI_NETWORK broadcast. callbackByExchange compares the returned TOKEN with the login
 * token when MSG is "1". On a mismatch it shows a toast, opens ExitActivity, stops polling and
 * stops the service; any other MSG is shown as a toast. onCreate starts the thread and registers
 * the receivers, and onDestroy reverses both.
 */
package com.elvomex.cyclingclub.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.exchange.android.engine.entity.ExchangeProxyEty;
import com.welmedor.framework.exp.JException;
import com.teltetra.broadcast.NetworkBroadcastReceiver;
import com.teltetra.common.utils.ToastUtils;
import com.elvomex.cyclingclub.ServiceBase;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.exchange.ServicesBase;
import com.elvomex.cyclingclub.setting.ExitActivity;
import com.elvomex.cylingclub.model.User;

public class TokenService extends ServiceBase {
	/**
	 * Holds the current polling thread; the field and its class share the name mThread.
	 */
	private mThread mThread;
	private NetBroadcastReceiver netBroadcastReceiver;
	private NetworkBroadcastReceiver networkBroadcastReceiver;
	@Override
	public void onCreate() {
		super.onCreate();
		// Polling starts before the receivers are registered, so the first "sys" request goes out
		// as soon as the thread runs.
		startThread();
		initReceiver();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// stopThread only sets the flag, so the thread may finish one more cycle and exits after
		// its current sleep of up to 10 s.
		stopThread();
		unReceiver();
	}
	
	/**
	 * Sends the "sys" request; its reply arrives in callbackByExchange, which filters on this
	 * service name.
	 */
	private void sys() throws JException {
		Uoi uoi = new Uoi("sys");
		uoi.set("memberno", User.getUser().getMember_no());
		uoi.set("movesatus", "2");
		uoi.set("point", "0,0");
		ExchangeProxyEty e = new ExchangeProxyEty();
		e.iExchangeMode = 1;
		e.sExchangeUrl = Common.url("http://203.0.113.10:8080/qiba/JsonRequest");
		e.sExchangeEncoding = "UTF-8";
		uoi.exchangeProxyEty = e;
		ServicesBase.connectService(this, uoi, true);

	}
	
	private void startThread(){
		// An existing poller is told to stop before it is replaced, so the old one exits after its
		// current sleep and only the new one keeps looping.
		if(mThread!=null){
			mThread.isStop=true;
		}
		mThread=new mThread();
		mThread.start();
	}
	
	private void stopThread(){
		if(mThread!=null){
			mThread.isStop=true;
		}
	}
	private class mThread extends Thread{
		boolean isStop = false;
		@Override
		public void run() {
			super.run();
			// Each cycle sends "sys" first and then sleeps 10000 ms, so requests go out at about 0
			// s, 10 s, 20 s and so on after start.
			while (!isStop) {
				if(isStop){
					break;
				}
				try {
					sys();
				} catch (JException e) {
					e.printStackTrace();
				}
				try {
					sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		try {
			// Only uoi is null-checked; uoo is read directly.
			if(uoi!=null){
				if (uoo.iCode > 0) {
					if(uoi.sService.equals("sys")){
						
							String MSG = uoo.getString("MSG");
							String TOKEN = uoo.getString("TOKEN");
							// MSG "1" means TOKEN should be compared with the stored token; any
							// other MSG text is shown to the user as a toast.
							if(MSG.equals("1")){
								if(!TOKEN.equals(User.getUser().getToken())){//token与登录时不符
									ToastUtils.showTextToast(this, "Token与登录时不符，是否退出程序？");
									// FLAG_ACTIVITY_NEW_TASK is required to start an activity from
									// a Service context.
									Intent i =new Intent(this,ExitActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(i);
									// stopSelf leads to onDestroy, which calls stopThread again;
									// that repeat call only sets the flag once more.
									stopThread();
									stopSelf();
								}
								}else{
									ToastUtils.showTextToast(this, MSG);
								}
					}
				}
			}
		} catch (JException e) {
			e.printStackTrace();
		}
		
	}
	
	private void initReceiver() {
		netBroadcastReceiver = new NetBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_WIFI_NETWORK");
		filter.addAction("ACTION_2G_NETWORK");
		filter.addAction("ACTION_3G_NETWORK");
		filter.addAction("ACTION_NO_NETWORK");
		super.registerReceiver(netBroadcastReceiver, filter);
		
		NetworkBroadcastReceiver n = new NetworkBroadcastReceiver();
		IntentFilter i = new IntentFilter();
	    i.addAction("android.net.conn.CONNECTIVITY_CHANGE");
	    super.registerReceiver(n, i);
	    networkBroadcastReceiver = n;
	}
	private void unReceiver(){
		if(netBroadcastReceiver != null)
			unregisterReceiver(netBroadcastReceiver);
		if(networkBroadcastReceiver != null)
			unregisterReceiver(networkBroadcastReceiver);
	}
	private class NetBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A Wi-Fi broadcast triggers one extra "sys" request outside the 10-second schedule.
			if (action.equals("ACTION_WIFI_NETWORK")) {
				try {
					sys();
				} catch (JException e1) {
					e1.printStackTrace();
				}	
			} else if (action.equals("ACTION_2G_NETWORK")) {
				
			} else if (action.equals("ACTION_3G_NETWORK")) {
				
			} else if (action.equals("ACTION_NO_NETWORK")) {
				
			}
		}

	}
}
