/*
 * Runs a bound Android service that asks AMap for location updates, with an interval and distance
 * chosen by ShareGet.getMoveType(). It filters each fix, records it and passes accepted fixes to a
 * Locatimlist taken from PedometerService.context. On each fix it also reloads the bound devices
 * and, while no bike is connected, starts a BLE scan; a handler connects any scanned device whose
 * address matches. Alarm broadcasts "closeGps" and "openGps", counted in the static i and j,
 * switch location off and on in cycles. A self-renewing 30-second alarm sends a heartbeat to
 * PedometerService. onCreate builds and registers the receivers, and onDestroy unregisters each
 * one on the same context.
 */
package com.elvomex.cyclingclub.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.model.LatLng;
import com.teltetra.utils.LogUtil;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.activity.active.LockScreenActivity;
import com.elvomex.cyclingclub.bean.BindDevice;
import com.elvomex.cyclingclub.utils.NetWorkUtils;
import com.elvomex.cylingclub.model.User;
import com.elvomex.imchat.utils.F;
import com.elvomex.smartdeviceble.ble.ConnectionManager;
import com.elvomex.smartdeviceble.ble.Constants;
import com.elvomex.smartdeviceble.ble.SmartDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements AMapLocationListener so it can pass itself to requestLocationData and removeUpdates
 * on the proxy.
 */
public class LoacationService extends Service implements AMapLocationListener {

	private ConnectionManager connectionManager;
	private SQLService sqlService;
	private ArrayList<BindDevice> bindListt;
	/**
	 * Static and shared by all instances; null means no updates are requested. removeUpDates
	 * clears it and requestLocationData sets it again.
	 */
	static LocationManagerProxy locationManagerProxy = null;
	static float minFilter = 50;// 记录的最小间隔 距离 /米
	static int minInteval = 20;// 记录的最小间隔 时间 /秒
	/**
	 * Starts at minFilter and is changed only by adjustDistance.
	 */
	static float distanceFilter = minFilter;// 记录的最小间隔 /米

	/**
	 * Read once when the class loads, so the static alarm helpers can run without a service
	 * instance.
	 */
	private static Context context = CyclingClubApplication.applicationContext;
	/**
	 * Selects the alarm the static helpers use: false means the next alarm is "closeGps", true
	 * means it is "openGps".
	 */
	public static boolean flag = false;
	public static boolean wifiFlag = false;

	/**
	 * i counts "closeGps" alarms and j counts "openGps" alarms; myHandler increments the same
	 * counters.
	 */
	public static int i = 0;
	public static int j = 0;

	private AlarmManager mAlarmManager;
	private ConnectivityManager mConnectivityManager;
	private NetworkInfo mWiFiNetworkInfo;
	/**
	 * Filled by casting PedometerService.context, which must implement Locatimlist or the cast
	 * throws ClassCastException.
	 */
	Locatimlist location;
	PendingIntent pendingIntent;

	private String TAG = "LoacationService";

	private BroadcastReceiver gpsSettingReceiver;// 定位广播
	private BroadcastReceiver alarmReceiver;// 定位广播
	private MyBinder binder = new MyBinder();
	private NoGps noGps = null;

	/**
	 * Marks any running NoGps as stopped before replacing it; the old thread sees the mark on its
	 * next one-second check and exits.
	 */
	void startNoGps() {
		if (noGps != null) {
			noGps.isStop = true;
		}
		noGps = new NoGps();
		noGps.start();
	}

	void stopNoGps() {
		if (noGps != null) {
			noGps.isStop = true;
			noGps = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		return binder;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		// Builds the receiver objects that the calls below register.
		if (gpsSettingReceiver == null || gpsSettingReceiver.equals("")) {
			gpsSeting();
		}

		if (alarmReceiver == null || alarmReceiver.equals("")) {
			locationSetting();
		}

		/** 注册广播 */

		IntentFilter filter = new IntentFilter();
		// "LOCATION" comes from pi and re-requests location; the two bike actions switch
		// disConnect, which gates BLE scanning.
		filter.addAction("LOCATION");
		filter.addAction(Constants.CONNECTED_BIKE);
		filter.addAction(Constants.DISCONNECTED_BIKE);
		registerReceiver(alarmReceiver, filter);

		final IntentFilter gpsSetingFilter = new IntentFilter();
		gpsSetingFilter.addAction("closeGps");
		gpsSetingFilter.addAction("openGps");

		// Registered on the application context, so onDestroy must unregister it there too;
		// unregistering on the service instead would throw.
		CyclingClubApplication.applicationContext.registerReceiver(
				gpsSettingReceiver, gpsSetingFilter);

		/************** 唤醒手机 *********************/

		if (!mReceiverTag) {
			// Keeps wakeupReceiver from being registered twice; onDestroy clears the tag when it
			// unregisters.
			mReceiverTag = true; // 标记下
			IntentFilter mFileter = new IntentFilter();
			mFileter.addAction("com.android.scan.RECEIVED_CODE_FROM_NFC");
			CyclingClubApplication.applicationContext.registerReceiver(
					wakeupReceiver, mFileter); // 注册mRecevier
		}

		if (wakeupReceiver1 == null || "".equals(wakeupReceiver1)) {
			setWakeupReceiver1();
		}
		IntentFilter wakeIntentfilter = new IntentFilter();
		wakeIntentfilter.addAction("com.elvomex.cyclingclub.WakeupReceiver");
		// Registered before setAlarm so the first 30-second wakeup broadcast has a receiver.
		registerReceiver(wakeupReceiver1, wakeIntentfilter);
		setAlarm();

		/***************************************************************/
		F.out("LocationService--oncreat");
		alarmIntent = new Intent();
		alarmIntent.setAction("LOCATION");
		// Request code 0 and flags 0: the "LOCATION" broadcast that onDestroy and cancelAlarm
		// cancel through mAlarmManager.
		pi = PendingIntent.getBroadcast(
				CyclingClubApplication.applicationContext, 0, alarmIntent, 0);

		/******************************************************************/
		IntentFilter powerModelFilter = new IntentFilter();
		powerModelFilter.addAction("com.elvomex.cyclingclub.savePowerType");
		CyclingClubApplication.applicationContext.registerReceiver(
				updatePowerModelReceiver, powerModelFilter);
		mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		location = (Locatimlist) PedometerService.context;

		// Defaults to 1, the high-power branch of setPowerLocation.
		powerModel = CyclingClubApplication.getInstance().sp.getInt("savePowerType", 1);
		// Requests location when no first fix has been stored yet (onDestroy resets the key to
		// false) or when the move type is not 0.
		if ((!CyclingClubApplication.getInstance().sp.getBoolean(
				"isFirstLocation", false))
				|| ShareGet.getMoveType() != 0) {
			requestLocationData();
		}

		WakeupReceiver.startThread();
		final IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
		localIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);

		CyclingClubApplication.applicationContext.registerReceiver(
				myBroadcastReceiver, localIntentFilter);
		
		// onLocationChanged dereferences both fields, so they must be set before the first fix
		// arrives.
		connectionManager = ConnectionManager.getInstance(getApplicationContext());
		sqlService = SQLService.getInstance();
	}

	/**
	 * 关闭GPS
	 */
	public void closeGps120s() {
		F.out("10S关闭定位");
		F.out("运动类别" + ShareGet.getMoveType());
		removeUpDates();
	}

	/***
	 * 开启GPS
	 */
	public void openGps10S() {
		F.out("重新定位开始了");
		requestLocationData();
	}

	/**
	 * Handles only satellite-status events. The loop runs while count <= maxSatellites, so count
	 * can end at maxSatellites + 1.
	 */
	private void GetGPSStatus(final int event, final GpsStatus status) {
		Log.d(TAG, "enter the updateGpsStatus()");
		if (status == null || event != GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
			return;

		}

		final int maxSatellites = status.getMaxSatellites();
		final Iterator<GpsSatellite> it = status.getSatellites().iterator();
		count = 0;
		while (it.hasNext() && count <= maxSatellites) {
			final GpsSatellite s = it.next();
			count++;
		}
		Log.d(TAG, "updateGpsStatus----count=" + count);
	}

	// 可见卫星数
	private int count = 0;

	@Override
	public void onDestroy() {

		// commit() writes synchronously, so the reset flag is stored before the service is gone.
		CyclingClubApplication.getInstance().sp.edit()
				.putBoolean("isFirstLocation", false).commit();
		// 关闭GPS等待

		removeUpDates();
		if (alarmReceiver != null) {
			unregisterReceiver(alarmReceiver);
			alarmReceiver = null;
		}

		if (mAlarmManager != null) {
			mAlarmManager.cancel(pi);
			mAlarmManager = null;
		}
		CyclingClubApplication.applicationContext.unregisterReceiver(myBroadcastReceiver);
		F.out("wakeupReceiver--------------->" + wakeupReceiver);
		if (mReceiverTag) {
			mReceiverTag = false;
			CyclingClubApplication.applicationContext
					.unregisterReceiver(wakeupReceiver);

		}
		// 关闭定位

		CyclingClubApplication.applicationContext
				.unregisterReceiver(gpsSettingReceiver);

		CyclingClubApplication.applicationContext
				.unregisterReceiver(updatePowerModelReceiver);
		
		unregisterReceiver(wakeupReceiver1);

		closeWalke();
		super.onDestroy();
	}

	// 停止
	void removeUpDates() {
		F.out(locationManagerProxy + "---值----locationManagerProxy");
		if (locationManagerProxy != null) {
			Log.e("", "========================注销定位监听================");
			locationManagerProxy.removeUpdates(this);
			locationManagerProxy.setGpsEnable(false);
			locationManagerProxy = null;
			PedometerService.trajectoryBean = null;
		}

	}

	/**
	 * Compared with AMapLocation.getSpeed(), which inherits Location's metres per second.
	 */
	float minSpeed = 3;

	// 计算最佳记录的间隔
	void adjustDistance(AMapLocation location) {
		float speed = location.getSpeed();
		if (speed < minSpeed) {
			// 用户速度小于minSpeed
			if (Math.abs(distanceFilter - minFilter) > 0.1F)
				distanceFilter = minFilter;
		} else {
			// 根据当前用户速度动态调节 记录的最小间隔
			float lastSpeed = distanceFilter / minInteval;
			// 速度改变大于10%
			if (Math.abs(lastSpeed - speed) / lastSpeed > 0.1F || lastSpeed < 0) {
				// Adding 0.5 and then truncating rounds half up for the positive speeds that reach
				// here.
				float newSpeed = (float) ((int) (0.5F + speed));
				final float newFilter = newSpeed * minInteval;
				distanceFilter = newFilter;
			}
		}
	}

	// 按运动类型请求定位
	void requestLocationData() {

		// Replaces the static proxy on every call.
		locationManagerProxy = LocationManagerProxy.getInstance(this);

		if (locationManagerProxy != null) {

			if (ShareGet.getMoveType() == 3) {

				LogUtil.e(TAG, "-------------骑行定位--------------", true);
				cancelAllAlarm();
				setPowerLocation();
				locationManagerProxy.requestLocationData("lbs",
						4 * 1000, 16f, this);
				// The wake lock is taken only on a switch into cycling from another type, not on
				// each re-request.
				if (!(ShareGet.getBeforeMoveType() == 3)) {

					acquireWakeLock();
				}

				gps = true;
				mark = false;
				walkMark = false;
				driveMark = false;

				stopNoGps();

			}

			else if (ShareGet.getMoveType() == 0) {

				F.out("mark" + mark);
				// On first entry into type 0, the counters reset and flag=false makes setGpsAlarm
				// queue "closeGps" in 5 s, which starts the close/open cycle. Type 0 ignores
				// powerModel.
				if (!mark) {
					cancelAllAlarm();
					F.out(i + "HHHHHHHH" + j);
					i = 0;
					j = 0;
					locationManagerProxy.setGpsEnable(true);
					flag = false;
					setGpsAlarm();

				} else {
					locationManagerProxy.setGpsEnable(true);
				}

				locationManagerProxy.requestLocationData("lbs",
						9 * 1000, 10f, this);
				gps = true;
				mark = true;
				walkMark = false;
				driveMark = false;

			} else if (ShareGet.getMoveType() == 1) {
				// 走路

				F.out("locationManagerProxy走路为" + locationManagerProxy);
				F.out("走路近来了------");
				if (!walkMark) {
					cancelAllAlarm();
					setPowerLocation();

				} else {
					locationManagerProxy.setGpsEnable(true);
				}
				locationManagerProxy.requestLocationData("lbs",
						7 * 1000, 10f, this);
				gps = true;
				walkMark = true;
				mark = false;
				driveMark = false;
				stopNoGps();
			} else if (ShareGet.getMoveType() == 2) {
				cancelAllAlarm();
				setPowerLocation();
				locationManagerProxy.requestLocationData("lbs",
						4 * 1000, 50f, this);
				if (!(ShareGet.getBeforeMoveType() == 2)) {

					acquireWakeLock();
				}

				gps = true;
				mark = false;
				walkMark = false;
				driveMark = false;

				stopNoGps();

			} else {

				LogUtil.e(TAG, "-------------其它定位--------------", true);
				if (!driveMark) {
					cancelAllAlarm();
					setPowerLocation();
				} else {
					locationManagerProxy.setGpsEnable(true);
				}

				locationManagerProxy.requestLocationData("lbs",
						5 * 1000, 10f, this);
				gps = true;
				stopNoGps();
				mark = false;
				driveMark = true;
				walkMark = false;
			}

		}

	}

	/**
	 * Each flag is true only while its mode was the last one set up; UpdatePowerModelReceiver
	 * clears all three to force a full setup.
	 */
	boolean mark = false, walkMark = false, driveMark = false;
	int powerModel = 1;

	/**
	 * Medium power sets i=-4 and j=21. GPS then stays on for 6 close alarms (-3 to 2, about 30 s)
	 * and off for 3 open alarms (22 to 24, about 15 s), instead of type 0's 2 alarms on (about 10
	 * s) and 24 off (about 120 s).
	 */
	public void setPowerLocation() {
		if (powerModel == 1) {
			// 高耗电策略
			locationManagerProxy.setGpsEnable(true);
			F.out("高耗电");
		} else if (powerModel == 2) {
			// 中耗电策略
			F.out("中耗电");
			i = -4;
			j = 21;
			locationManagerProxy.setGpsEnable(true);
			flag = false;
			setGpsAlarm();
		} else if (powerModel == 3) {
			// 低耗电，停止定位策略
			F.out("低耗电");
			locationManagerProxy.setGpsEnable(false);
		}
	}

	/**
	 * Set true by each branch of requestLocationData; NoGps sets it false when it turns GPS off.
	 */
	boolean gps = false;

	/**
	 * GpsOpen and GpsRest hand off to each other about every 10 s. Each one starts the other
	 * unless a live one exists, and they only log; they do not switch GPS.
	 */
	void startGpsRest() {
		if (gpsRest != null) {
			gpsRest.isStop = true;
		}
		gpsRest = new GpsRest();
		gpsRest.start();

	}

	void stopGpsRest() {
		if (gpsRest != null) {
			gpsRest.isStop = true;
			gpsRest = null;
		}
	}

	void startGpsOpen() {
		if (gpsOpen != null) {
			gpsOpen.isStop = true;
		}
		gpsOpen = new GpsOpen();
		gpsOpen.start();

	}

	void stopGpsOpen() {
		if (gpsOpen != null) {
			gpsOpen.isStop = true;
			gpsOpen = null;
		}
	}

	private GpsOpen gpsOpen;

	private class GpsOpen extends Thread {
		boolean isStop = false;
		int timeOut = 0;

		@Override
		public void run() {
			super.run();
			while (!isStop) {

				if (timeOut < 10) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					timeOut++;
					continue;
				}

				Log.e("ghgh", "设置true");
				// Starts a rest thread unless one exists that is not stopped.
				if (!(gpsRest != null && !gpsRest.isStop)) {
					startGpsRest();
					Log.e("ghgh", "休息GPS");
				}
				// Clears its own reference so stopGpsOpen finds nothing to stop once it has handed
				// off.
				gpsOpen = null;

				isStop = true;
				return;
			}

		}
	}

	private GpsRest gpsRest;

	private class GpsRest extends Thread {
		boolean isStop = false;
		int timeOut = 0;

		@Override
		public void run() {
			super.run();
			while (!isStop) {
				if (timeOut < 10) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					timeOut++;
					continue;
				}
				Log.e("ghgh", "设置false");
				if (!(gpsOpen != null && !gpsOpen.isStop)) {
					startGpsOpen();
					Log.e("ghgh", "开始gps");
				}
				gpsRest = null;
				isStop = true;
				return;
			}

		}
	}

	/**
	 * Lets exactly one coarse fix (accuracy under 3600 m) through before any strict fix passes.
	 */
	private boolean firstIsLocation = true;
	private boolean firstLBSLocation = true;
	/**
	 * Starts at (0,0). A fix is dropped by the strict filter when its latitude or its longitude
	 * equals the last recorded one.
	 */
	private LatLng beforLatLng = new LatLng(0, 0);

	/**
	 * The plain Android callback does nothing; fixes are handled by the AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.e("provideraa", String.valueOf(provider) + status);
	}

	@Override
	public void onProviderEnabled(String provider) {
		if ("gps".equals(provider)) {
			Log.e("provideraa", "true");
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if ("gps".equals(provider)) {
			Log.e("provideraa", "sss");
		}
	}

	/**
	 * Created on the thread that creates the service. It connects a scanned device once for each
	 * bound entry whose address matches, so duplicate bound entries call connect more than once.
	 * bindListt is loaded before scanning starts.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				SmartDevice sdList=(SmartDevice) msg.obj;
				for (int i = 0; i < bindListt.size(); i++) {
					if (bindListt.get(i).address.equals(sdList.getAddress())) {
						sdList.connect();
						Log.e("BBBB", "踏频连接成功执行");
					}
				}
				
				break;

			}
		};
	};
	/**
	 * True until a CONNECTED_BIKE broadcast arrives; while false, fixes do not start BLE scans.
	 */
	private boolean disConnect = true;

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (location == null) {
			location = (Locatimlist) PedometerService.context;
		}

		// Strict filter: both coordinates above 0.001, AMap error code 0, accuracy under 45 m, and
		// both coordinates changed since the last record. Example: a walking fix with 40 m
		// accuracy passes here but fails the 35 m walking check, and no later branch takes type 1,
		// so it is not forwarded.
		if (aMapLocation.getLatitude() > 0.001
				&& aMapLocation.getLongitude() > 0.001
				&& aMapLocation.getAMapException().getErrorCode() == 0
				&& aMapLocation.getAccuracy() < 45
				&& aMapLocation.getLatitude() - beforLatLng.latitude != 0
				&& aMapLocation.getLongitude() - beforLatLng.longitude != 0) {

			// Each strict pass re-arms the single LBS pass below.
			firstLBSLocation = true;
			if (ShareGet.getMoveType() == 1 && aMapLocation.getAccuracy() < 35) {
				if (aMapLocation.getProvider().equals("gps")) {
					stopNoGps();
				}
				record(aMapLocation);
				location.getLocation(aMapLocation);

			} else if (ShareGet.getMoveType() != 1
					&& ShareGet.getMoveType() != 0) {
				if (aMapLocation.getProvider().equals("gps")) {
					stopNoGps();
				}
				record(aMapLocation);
				location.getLocation(aMapLocation);

			} else if (ShareGet.getMoveType() == 0) {

				if (aMapLocation.getProvider().equals("gps")) {
					stopNoGps();
				}
				record(aMapLocation);
				location.getLocation(aMapLocation);

			}

		} else if (firstIsLocation && aMapLocation.getLatitude() > 0.001
				&& aMapLocation.getLongitude() > 0.001
				&& aMapLocation.getAccuracy() < 3600) {

			record(aMapLocation);
			location.getLocation(aMapLocation);
			firstIsLocation = false;

			CyclingClubApplication.getInstance().sp.edit()
					.putBoolean("isFirstLocation", true).commit();

		}
		if (aMapLocation.getProvider().equals("lbs")) {
			// For type 0, one LBS fix under 1000 m accuracy is forwarded after each strict pass;
			// firstLBSLocation then blocks further ones.
			if (ShareGet.getMoveType() == 0 && aMapLocation.getAccuracy() < 1000
					&& aMapLocation.getLatitude() > 0.001
					&& aMapLocation.getLongitude() > 0.001 && firstLBSLocation) {

				record(aMapLocation);
				location.getLocation(aMapLocation);
				firstLBSLocation = false;
			}
		}
		
		/**
		 * 扫描蓝牙设备
		 */
		bindListt = sqlService.queryDevice(User.getUser().getMember_no(), 2);
		if (connectionManager.getBluetoothAdapter().isEnabled()
				&& bindListt.size() > 0&&disConnect) {
			// The scan listener is replaced on every qualifying fix, so only the latest one
			// delivers devices.
			connectionManager.startLEScan();
			connectionManager
			.setOnScanBLEListener1(new ConnectionManager.onScanBLEListener1() {

				@Override
				public void onScanBLE(SmartDevice list) {
					// The device is passed to mHandler, so connect runs on the handler's thread
					// and not on the scan callback's thread.
					synchronized (list) {
						android.os.Message msg = mHandler.obtainMessage();
						msg.what = 1;
						msg.obj = list;
						mHandler.sendMessage(msg);
						Log.e("BBBB","定位方法中的搜索蓝牙方法执行");

					}
				};
			});
		}
		
		
		Log.e("BBBB","定位方法执行"+bindListt.size()+disConnect);
	}

	/**
	 * 记录当前位置
	 * 
	 * @param location
	 */

	private void record(AMapLocation location) {

		// Stores only the coordinates the strict filter compares with the next fix.
		beforLatLng = new LatLng(location.getLatitude(),
				location.getLongitude());

	}

	// 设置定位监听
	public void locationSetting() {

		// Must be created before onCreate registers it; onDestroy unregisters it and sets it to
		// null.
		alarmReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				if (intent.getAction().equals("LOCATION")) {
					F.out("定位广播进来了");
					requestLocationData();

				} else if (intent.getAction().equals(Constants.CONNECTED_BIKE)) {
					
					disConnect=false;
					Log.e("BBB","广播中连接成功");
				} else if (intent.getAction().equals(Constants.DISCONNECTED_BIKE)) {
					disConnect=true;
					Log.e("BBB","广播中断开连接");
				}
			}
		};
	}

	/************************ 定位开关 *****************************************/

	public void gpsSeting() {

		// Each alarm increments a counter and queues the next one 5 s later. Closing at i==2 sets
		// flag true, so setGpsAlarm switches to "openGps"; opening at j==24 sets flag false again.
		// For move types other than 0 the counters restart at -4 and 21, giving about 30 s on and
		// 15 s off.
		gpsSettingReceiver = new BroadcastReceiver() {

			public void onReceive(Context context, Intent intent) {

				if ("closeGps".equals(intent.getAction())) {
					i++;
					if (i == 2) {
						i = 0;
						if (ShareGet.getMoveType() != 0) {
							i = 0 - 4;
						}
						closeGps120s();
						flag = true;
					}
					setGpsAlarm();

				} else if ("openGps".equals(intent.getAction())) {
					j++;
					if (j == 24) {
						j = 0;
						if (ShareGet.getMoveType() != 0) {
							j = 21;
						}
						openGps10S();

						flag = false;
					}
					setGpsAlarm();

				}
			}

		};

	}

	/**
	 * 唤醒广播是否已注册
	 */
	private boolean mReceiverTag = false;


	/**
	 * 唤醒广播
	 *
	 */
	public WakeupReceiver wakeupReceiver = new WakeupReceiver();


	/********************* 唤醒定位服务 *********************************/
	private AlarmManager alarm;
	private PendingIntent sender;
	BroadcastReceiver wakeupReceiver1;

	/**
	 * Each wakeup broadcast arms the next one first, so the chain keeps running and sends a
	 * heartbeat command about every 30 s while registered.
	 */
	public void setWakeupReceiver1() {
		wakeupReceiver1 = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if ("com.elvomex.cyclingclub.WakeupReceiver".equals(intent.getAction())) {
					setAlarm();

					PedometerService
							.openService("heartbeat_cmd");

				}
			}
		};

	}

	/**
	 * Cancels before setting, so at most one wakeup alarm is pending. set() is one-shot and may be
	 * inexact on newer Android versions.
	 */
	public void setAlarm() {
		cancelAlarm1();
		PendingIntent localpendingIntent = getLocalIntent();
		AlarmManager localAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		localAlarmManager.set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + 1000 * 30, localpendingIntent);
	}

	public void cancelAlarm1() {
		PendingIntent localpendingIntent = getLocalIntent();
		AlarmManager localAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		localAlarmManager.cancel(localpendingIntent);
	}

	/**
	 * The same action, request code and flags give a PendingIntent that matches the earlier one,
	 * which is what lets cancelAlarm1 find it.
	 */
	private PendingIntent getLocalIntent() {
		Intent localIntent = new Intent();
		localIntent.setAction("com.elvomex.cyclingclub.WakeupReceiver");
		return PendingIntent.getBroadcast(context, 0, localIntent, 0);
	}

	/**
	 * Lets an in-process client that binds to the service call its public methods directly.
	 */
	public class MyBinder extends Binder {
		public LoacationService getLoacationService() {
			return LoacationService.this;
		}
	}

	/**
	 * Receives every fix that onLocationChanged accepts.
	 */
	public interface Locatimlist {

		void getLocation(AMapLocation location);

	}

	// 设置线程，600秒后在gps仍开启且运动类型为0时关闭gps
	private class NoGps extends Thread {

		boolean isStop = false;
		int timeOut = 0;

		/**
		 * Counts 600 one-second sleeps (about 10 minutes), checking isStop before each one, so
		 * stopNoGps takes effect within about a second.
		 */
		@Override
		public void run() {
			super.run();
			while (!isStop) {

				if (timeOut < 600) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					timeOut++;

					continue;
				}

				// Turns GPS off only if it is still on and the move type is still 0, and stops
				// both hand-off threads.
				if (gps && ShareGet.getMoveType() == 0) {
					locationManagerProxy.setGpsEnable(false);
					gps = false;
					stopGpsOpen();
					stopGpsRest();

				}
				isStop = true;
				return;

			}

		}
	}

	/**
	 * 唤醒锁
	 */
	private PowerManager.WakeLock wakeLock = null;

	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running with the screen off; ON_AFTER_RELEASE lets
			// the screen stay on a little longer after release.
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE,
					getClass().getCanonicalName());
			if (wakeLock != null) {
				wakeLock.acquire();
			}
		} else {
			wakeLock.acquire();
		}
	}

	/**
	 * Releases once if held and drops the reference, so the next acquireWakeLock creates a new
	 * lock.
	 */
	public void closeWalke() {
		if (wakeLock != null) {
			if (wakeLock.isHeld())
				wakeLock.release();
			wakeLock = null;
		}
	}

	public void cancelAlarm() {
		if (mAlarmManager != null) {
			mAlarmManager.cancel(pi);
		}

	}

	/**
	 * Returns false for a null context or when there is no WiFi info; otherwise reports
	 * isAvailable, which is not the same as connected.
	 */
	public boolean isWifiConnected(Context context) {
		if (context != null) {
			mWiFiNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				return mWiFiNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Requires a non-null locationManagerProxy when WiFi is active.
	 */
	void savePower() {
		if (NetWorkUtils.isWiFiActive(context)) {
			locationManagerProxy.setGpsEnable(false);
		}
	}

	/**
	 * 点亮屏幕
	 */
	public static void keepWakeup() {
		// 点亮屏幕
		Intent localIntent = new Intent();
		// Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		CyclingClubApplication.getInstance();
		localIntent.setClass(CyclingClubApplication.applicationContext,
				LockScreenActivity.class);
		CyclingClubApplication.applicationContext.startActivity(localIntent);
	}
	
	/*************************** 广播消息 ************************************/

	private PendingIntent pi = null;
	private Intent alarmIntent = null;

	/**
	 * A one-shot wakeup alarm 5 s ahead. The matching pending alarm is cancelled first, so each
	 * chain has at most one alarm pending.
	 */
	public static void setGpsAlarm() {
		PendingIntent localpendingIntent;
		cancelGpsAlarm();
		if (!flag) {
			localpendingIntent = getPendingIntent();
		} else {
			localpendingIntent = getOtherPendingIntent();
		}

		AlarmManager localAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		localAlarmManager.set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + (long) (5 * 1000),
				localpendingIntent);
	}

	/**
	 * Cancels only the alarm kind that flag currently selects.
	 */
	public static void cancelGpsAlarm() {
		PendingIntent localpendingIntent;
		if (!flag) {
			localpendingIntent = getPendingIntent();
		} else {
			localpendingIntent = getOtherPendingIntent();
		}

		AlarmManager localAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		localAlarmManager.cancel(localpendingIntent);

	}

	/**
	 * Cancels both kinds whatever flag says; it is used when the mode or power setup changes.
	 */
	public static void cancelAllAlarm() {
		AlarmManager localAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		localAlarmManager.cancel(getPendingIntent());

		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(getOtherPendingIntent());

	}

	/**
	 * Both helpers use request code 0; the different actions keep the two PendingIntents apart.
	 */
	public static PendingIntent getPendingIntent() {
		Intent localIntent = new Intent();
		localIntent.setAction("closeGps");
		return PendingIntent.getBroadcast(context, 0, localIntent, 0);
	}

	public static PendingIntent getOtherPendingIntent() {
		Intent localIntent = new Intent();
		localIntent.setAction("openGps");
		return PendingIntent.getBroadcast(context, 0, localIntent, 0);
	}

	/**
	 * Reloads powerModel and clears the mode flags, so requestLocationData takes the full path
	 * through cancelAllAlarm and setPowerLocation.
	 */
	class UpdatePowerModelReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.elvomex.cyclingclub.savePowerType".equals(intent.getAction())) {
				F.out("-----收到了耗电模式改变广播————");
				powerModel = CyclingClubApplication.getInstance().sp.getInt(
						"savePowerType", 1);
				removeUpDates();
				mark = false;
				walkMark = false;
				driveMark = false;
				requestLocationData();
			}
		}

	}

	private BroadcastReceiver myBroadcastReceiver = new MyBroadCast(); 
	private UpdatePowerModelReceiver updatePowerModelReceiver = new UpdatePowerModelReceiver();
	Timer timer = null, myTimer = null;

	/**
	 * A timer-driven cycle that shares i and j with gpsSettingReceiver. Message -1 arrives every
	 * second and keeps GPS off; after 30 ticks it switches to the 120-tick timer. Message -2
	 * counts j to 120, then re-enables GPS and switches back.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1: {
				// 10s

				locationManagerProxy.setGpsEnable(false);
				i++;

				F.out("30S定时器计时######" + i);
				// The net effect of these two lines is flag=true, so a later setGpsAlarm would
				// queue "openGps".
				LoacationService.flag = false;
				flag = true;
				if (i == 30) {
					if (timer != null) {
						F.out("30S定时器结束，开启120s定时器");
						i = 0;
						locationManagerProxy.setGpsEnable(false);
						// Cancelling stops further ticks, but messages already queued are still
						// handled.
						timer.cancel();
						timer = null;
						myTimer = new Timer();
						myTimer.schedule(new GpsTimerTask120S(), 0, 1000);
					}

				}

			}

				break;
			case -2: {
				// 120s
				j++;
				F.out("120S定时器计时=====" + j);
				if (j == 120) {
					j = 0;
					if (myTimer != null) {
						F.out("120S定时器结束，开启30s定时器");
						myTimer.cancel();
						locationManagerProxy.setGpsEnable(true);
						myTimer = null;
						timer = new Timer();
						timer.schedule(new GpsTimerTask10S(), 0, 1000);
					}

				}
			}
			}
		}
	};

	/**
	 * Runs on the Timer's thread and only posts to myHandler, so the counters and proxy calls run
	 * on the handler's thread.
	 */
	private class GpsTimerTask10S extends TimerTask {
		public void run() {
			android.os.Message message = new android.os.Message();
			message.what = -1;
			myHandler.sendMessage(message);
		}
	}

	private class GpsTimerTask120S extends TimerTask {
		public void run() {
			android.os.Message message = new android.os.Message();
			message.what = -2;
			myHandler.sendMessage(message);
		}
	}

}
