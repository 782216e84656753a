/*
 * Background service that fetches a member's saved riding data when a Wi-Fi broadcast arrives.
 * onCreate registers two receivers, and onDestroy unregisters them. When NetBroadcastReceiver gets
 * ACTION_WIFI_NETWORK, it calls downLoadData, which sends a "sysDown" request for the logged-in
 * member through ServicesBase.connectService. The reply comes back through callbackByExchange,
 * which reads the DS, PHOTO and YUNDONG1 to YUNDONG3 parts into SportData and MoodDateBean
 * objects.
 */
package com.elvomex.cyclingclub.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.exchange.android.engine.entity.ExchangeProxyEty;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.teltetra.broadcast.NetworkBroadcastReceiver;
import com.elvomex.cyclingclub.ServiceBase;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.exchange.ServicesBase;
import com.elvomex.cylingclub.model.MoodDateBean;
import com.elvomex.cylingclub.model.SportData;
import com.elvomex.cylingclub.model.User;

import java.io.IOException;

public class DownloadService extends ServiceBase {
	private boolean isUp = false;
	/**
	 * Both receivers are kept in fields so that unReceiver can unregister exactly the instances
	 * that were registered.
	 */
	private NetBroadcastReceiver netBroadcastReceiver;
	private NetworkBroadcastReceiver networkBroadcastReceiver;
	@Override
	public void onCreate() {
		super.onCreate();
		// Registration happens once per service instance and is paired with unReceiver in
		// onDestroy.
		initReceiver();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null checks in unReceiver let this run even if initReceiver never completed.
		unReceiver();
	}
	
	/**
	 * Builds the "sysDown" request with MEMBER_NO taken from the logged-in user. Both checked
	 * exceptions go to the caller, which is the Wi-Fi branch of NetBroadcastReceiver, and that
	 * caller only logs them.
	 */
	private void downLoadData() throws JException, IOException {
		Log.w("", "-----------------------------------调用下载接口-----------------------------");
		
		Uoi uoi = new Uoi("sysDown");
		uoi.set("MEMBER_NO", User.getUser().getMember_no());
		ExchangeProxyEty e = new ExchangeProxyEty();
		e.iExchangeMode = 1;
		e.sExchangeUrl = Common.url("http://203.0.113.10:8080/qiba/JsonRequest");
		e.sExchangeEncoding = "UTF-8";
		uoi.exchangeProxyEty = e;
		// The reply is handled in callbackByExchange below, which matches on the same "sysDown"
		// service name.
		ServicesBase.connectService(this, uoi, true);	
	}
	
	private void initReceiver() {
		netBroadcastReceiver = new NetBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// These four actions are plain app strings rather than system constants, so a sender must
		// broadcast exactly these values to reach this receiver.
		filter.addAction("ACTION_WIFI_NETWORK");
		filter.addAction("ACTION_2G_NETWORK");
		filter.addAction("ACTION_3G_NETWORK");
		filter.addAction("ACTION_NO_NETWORK");
		super.registerReceiver(netBroadcastReceiver, filter);
		
		NetworkBroadcastReceiver n = new NetworkBroadcastReceiver();
		IntentFilter i = new IntentFilter();
	    // The second receiver listens for the system connectivity-change broadcast. Its field is
	    // set only after registerReceiver returns, so unReceiver never unregisters an instance
	    // that failed to register.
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
	/**
	 * It is an inner, non-static class so that it can call the enclosing service's downLoadData.
	 */
	private class NetBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only the four registered actions, so action is one of those
			// strings here.
			String action = intent.getAction();
			// Only the Wi-Fi action starts a download; the 2G, 3G and no-network branches take no
			// step.
			if (action.equals("ACTION_WIFI_NETWORK")) {
				// Both exception types are caught and printed, so a failed request never
				// propagates out of onReceive.
				try {
					try {
						downLoadData();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (JException e1) {
					e1.printStackTrace();
				}	
			} else if (action.equals("ACTION_2G_NETWORK")) {

			} else if (action.equals("ACTION_3G_NETWORK")) {

			} else if (action.equals("ACTION_NO_NETWORK")) {

			}
		}

	}
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		// A null reply is ignored, and iCode greater than zero is taken as success before any data
		// set is read.
		if(uoo!=null){
			if (uoo.iCode > 0) {
				if (uoi.sService.equals("sysDown")) {
					try {
								// One SportData instance is overwritten on every DS row, so after
								// the loop it holds the last row's values; with 3 rows, the fields
								// come from index 2.
								SportData sportData=new SportData();			//运动轨迹表
								DataSet ds=uoo.getDataSet("DS");
								for (int i = 0; i < ds.size(); i++) {
									Row row=(Row)ds.get(i);
									sportData.setTAGET_ID(row.getString("TAGET_ID"));
									sportData.setMILEAGE(row.getString("MILEAGE"));
									sportData.setAVG_SPEED(row.getString("AVG_SPEED"));
									sportData.setAVG_STAMP(row.getString("AVG_STAMP"));
									sportData.setASL_UP(row.getString("ASL_UP"));
									sportData.setASL_DOWN(row.getString("ASL_DOWN"));
									sportData.setAVG_HEARTRATE(row.getString("AVG_HEARTRATE"));
									sportData.setMAX_HEARTRATE(row.getString("MAX_HEARTRATE"));
									sportData.setUP_CUMULATIVE(row.getString("UP_CUMULATIVE"));
									sportData.setBEGIN_POINT(row.getString("BEGIN_POINT"));
									sportData.setEND_POINT(row.getString("END_POINT"));
									sportData.setCALORIES(row.getString("CALORIES"));
								}
								
								// moodDateBean is reused in the same way and ends with the values
								// of the last PHOTO row.
								MoodDateBean moodDateBean=new MoodDateBean();
								DataSet da_photo=uoo.getDataSet("PHOTO");
								if(da_photo.size()>0){
									for (int i = 0; i < da_photo.size(); i++) {
										Row row=(Row)da_photo.get(i);
										moodDateBean.setMOOD_ID(row.getString("MOOD_ID")); 
										moodDateBean.setMOOD_TEXT(row.getString("MOOD_TEXT"));
										moodDateBean.setTRAJECTORY_POINT_ID(row.getString("TRAJECTORY_POINT_ID"));
										moodDateBean.setCREATE_TIME(row.getString("CREATE_TIME"));
										moodDateBean.setTUPIANJI(row.getString("TUPIANJI"));
										moodDateBean.setPOINT(row.getString("POINT"));
										moodDateBean.setMOVEMENT_TYPE(row.getString("MOVEMENT_TYPE"));
									}	
									
								}
								// i runs 1, 2 and 3, reading rows YUNDONG1 to YUNDONG3; each row
								// gets a fresh SportData that is filled only when EXTENDSDATA is
								// "yes".
								for (int i = 1; i < 4; i++) {
									Row row=uoo.getRow("YUNDONG"+i);				//运动步行表
									SportData sportD=new SportData();
									if(row.getString("EXTENDSDATA").equals("yes")){
										sportD.setSUM_ID(row.getString("SUM_ID"));
										sportD.setMOVEMENT_TYPE(row.getString("MOVEMENT_TYPE"));
										sportD.setMILEAGE(row.getString("MILEAGE"));
										sportD.setSUM_CALORIES(row.getString("SUM_CALORIES"));
										sportD.setLAST_UPDATE_TIME(row.getString("LAST_UPDATE_TIME"));
										sportD.setSTEPS(row.getString("STEPS"));
									}
								}
								
								
						}catch (JException e) {
							// A JException from any getDataSet, getRow or getString call stops the
							// parsing at that point and is only printed.
							e.printStackTrace();
						}
					}
				}
			}
		}
	
	
	
}
