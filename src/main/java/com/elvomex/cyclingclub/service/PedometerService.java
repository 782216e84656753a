/*
 * Runs as a sticky background service that turns step events and location fixes into a movement
 * state and a stream of stored trajectory rows. The current state (0 stop, 1 walk, 2 run, 3
 * cycling, 4 drive) lives in the "moveType" preference. Step callbacks, location callbacks,
 * one-second countdown threads and self-re-arming AlarmManager alarms feed messages to mHandler,
 * which applies many of the state changes on the main thread. Each usable fix passes through
 * handLocation, recordData2 and setLatlng, which derive distance, speed and calories since the
 * previous row and write a TrajectoryBean through SQLService. Broadcasts from the sport pages
 * start and end cycling or running workouts, whose rows saveExercise sums into an
 * ExerciseDataBean. Bluetooth broadcasts are decoded into heart-rate, wheel and cadence values and
 * relayed; the static alarm helpers need onCreate to have set the static context first.
 */
package com.elvomex.cyclingclub.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teltetra.common.utils.ToastUtils;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.pedometer.Pedometer;
import com.elvomex.cyclingclub.utils.AMapUtil;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cyclingclub.utils.MathUtils;
import com.elvomex.cyclingclub.utils.NetWorkUtils;
import com.elvomex.cylingclub.model.ExerciseDataBean;
import com.elvomex.cylingclub.model.TrajectoryBean;
import com.elvomex.imchat.utils.F;
import com.elvomex.smartdeviceble.ble.ConnectionManager;
import com.elvomex.smartdeviceble.ble.Constants;
import com.elvomex.smartdeviceble.ble.SmartDevice;

import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Receives step events through onShake, the LoacationService binder through the ServiceConnection
 * callbacks, and fixes through getLocation; all three paths update the same move type and per-row
 * accumulators.
 */
public class PedometerService extends Service implements Pedometer.onShakeListener,
		ServiceConnection, LoacationService.Locatimlist {

	/**
	 * Used only for the Wi-Fi check in onShake, which falls back to the service itself when the
	 * application context has not been set yet.
	 */
	private Context context1 = CyclingClubApplication.applicationContext;
	private String TAG = "PedometerService";
	public static long SAMPLING_TIME = 10000;

	private SQLService sqlService;
	private Pedometer mPedometer;

	/**
	 * Copy of the last successful fix, kept statically so NLocation can write a final STOP row at
	 * that spot after a long run of failed fixes.
	 */
	private static AMapLocation location = null;
	private double latitude = 0;
	private double longitude = 0;

	/**
	 * Placeholder for fixes without an address; setLatlng overwrites it for each row and the
	 * geocode listener restores it after use.
	 */
	private String address = "未知地点";
	private ExerciseDataBean exerciseDataBean;
	private StartPedometerReceiver receiver;
	private Intent intent;
	/**
	 * Set in onCreate; every static alarm helper below reads it, so none of them may run before
	 * the service has been created.
	 */
	static Context context;

	/**
	 * Set to 2 when the handler enters walking and to FLAG_WALK (1) on a switch to drive or stop;
	 * only the value 2 lets the no-step timeout start the walk-to-drive alarm chain.
	 */
	private int STEP_STATUS;
	private LoacationService loacationService;
	/**
	 * States of the ten-step gate in onShake: IDLE counts steps toward the switch to walking, WALK
	 * marks that the switch has just happened, and WAIT reports each later step singly.
	 */
	private static final int FLAG_IDLE = 0;
	private static final int FLAG_WALK = 1;
	private static final int FLAG_WAIT = 3;

	/**
	 * Codes stored in the moveType preference and in each trajectory row's movement type.
	 */
	private final int WALK = 1;
	private final int RUN = 2;
	private final int CYCLING = 3;
	private final int STOP = 0;
	private final int DRIVE = 4;

	int stepSum = 0;
	private static final int mAcceleration = 8;

	/**
	 * nowLatLng is the latest position, from a fix or from saved coordinates; beforLatLng is the
	 * point of the last stored row and the origin of the next straight-line distance, and it is
	 * cleared when a workout starts or is paused.
	 */
	public static LatLng nowLatLng;
	public static LatLng beforLatLng;

	WakeupReceiver wakeupReceiver = new WakeupReceiver();
	int i = 0;

	/**
	 * The order of setup matters: the alarm receiver object is built first so it can be registered
	 * at the end, the move type is reset, and the static context is set before anything can reach
	 * the static alarm helpers.
	 */
	public void onCreate() {
		super.onCreate();
		F.out("记步服务oncreat开始了");
		if (spoModelChangeReceiver == null || "".equals(spoModelChangeReceiver)) {
			spoModelChange();
		}

		Log.e("MMM", "计步类中的onCreate方法");
		// Each creation, including the self-restart from onDestroy, begins in the stop state
		// whatever value was stored before.
		setMoveType(0);
		sqlService = SQLService.getInstance();
		Log.e("gggf", "----------------启动计步服务111--------------------");
		registerBroadcastReceiver();
		mPedometer = new Pedometer(this);
		mPedometer.setOnShakeListener(this);
		mPedometer.registerListener();

		// Starting the location service keeps it alive apart from this binding. The binding
		// delivers loacationService in onServiceConnected, and until then the field is null, which
		// every caller checks.
		intent = new Intent(PedometerService.this, LoacationService.class);
		startService(intent);
		bindService(intent, this, Context.BIND_AUTO_CREATE);

		context = PedometerService.this;
		pedometerService = this;

		// 注册运动状态切换闹钟的广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("WALK_TO_DRIVE");
		intentFilter.addAction("WALK_TO_STOP");
		intentFilter.addAction("DRIVE_TO_STOP");
		registerReceiver(spoModelChangeReceiver, intentFilter);
	}

	private PowerManager.WakeLock wakeLock = null;// 声明电源唤醒锁

	private void acquireWakeLock() {
		if (null == wakeLock) {
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, getClass()
					.getCanonicalName());
			if (null != wakeLock) {
				wakeLock.acquire();
			}
		} else {
			wakeLock.acquire();
		}
	}

	// 释放设备电源锁
	private void closeWakeLock() {
		if (null != wakeLock) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLock = null;
		}
	}

	public void onStart(Intent intent, int starId) {
		sqlService = SQLService.getInstance();
	}

	/**
	 * Height in metres, stored as a string with a default of 1.75; distance() multiplies it into
	 * the stride length. A non-numeric stored value throws NumberFormatException here.
	 */
	private double getHeight() {
		
		return Double.parseDouble(CyclingClubApplication.getInstance().sp
				.getString("height", "1.75"));
	}

	/**
	 * The "width" preference serves as body weight in kilograms in every calorie formula in this
	 * class; its default is 60.0.
	 */
	private double getWidth() {
		return Double.parseDouble(CyclingClubApplication.getInstance().sp
				.getString("width", "60.0"));
	}

	/**
	 * Null when nobody is signed in; onShake, onLocationChanged and the handler then do nothing.
	 */
	private String getUserId_2() {
		return CyclingClubApplication.getInstance().sp
				.getString("USER_ID", null);
	}

	// 运动方式,
	private int getMoveType() {
		// Read afresh from preferences on each call, so a method that calls it several times sees
		// any change made in between.
		return CyclingClubApplication.getInstance().sp.getInt("moveType", -1);
	}
	
	// 运动方式,
	private int getBeforeMoveType() {
		// The movement type of the last stored row (written by setLatlng), or STOP as written by
		// the no-fix timer and the walk-to-stop timeout; handLocation uses it to stop storing
		// repeated stop rows.
		return CyclingClubApplication.getInstance().sp.getInt("beforemoveType", -1);
	}

	private void setBeforeMoveType(int moveType) {
		CyclingClubApplication.getInstance().sp.edit()
				.putInt("beforemoveType", moveType).commit();
	}

	private void setMoveType(int moveType) {
		// moveType-- >-1没有运动，0是停止，1是走路 ，2跑步 ，3是骑车 ，4是开车
		CyclingClubApplication.getInstance().sp.edit()
				.putInt("moveType", moveType).commit();
	}

	// 轮胎周长
	private double getTirePerimeter() {
		// Tyre circumference in millimetres, default 2080; callers divide it by 1000 to get
		// metres.
		return Double.parseDouble(CyclingClubApplication.getInstance().sp
				.getString("tire_perimeter", "2080"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; the intent and
		// its action are not read.
		return START_STICKY;
	}

	/**
	 * Every timer and alarm is stopped and both receivers are unregistered before a fresh instance
	 * is started, so the new instance inherits no running countdowns.
	 */
	public void onDestroy() {
		F.out("记步ondetroy");
		CyclingClubApplication.getInstance().sp.edit()
				.putBoolean("isFirstLocation", false).commit();
		mPedometer.unRegisterListener();
		unRegisterBroadcastReceiver();
		unregisterReceiver(spoModelChangeReceiver);

		cancelChangeAlarm();
		num = 0;

		cancelWalkToStopAlarm();
		stopNum = 0;

		stop2Seconds();
		stop5Min();

		stopcarmins();
		stopTcarmins();

		cancelDriveToStopAlarm();
		driveNum = 0;

		stopSpace();
		stopnlocation();
		unbindService(this);

		// Restarting itself keeps step counting going after destruction; the new instance runs
		// onCreate again and resets the move type.
		Intent sevice = new Intent(this, PedometerService.class);
		startService(sevice);
		super.onDestroy();
	}

	/**
	 * Called for each detected step. Any step cancels the drive countdowns; cycling ignores steps
	 * and running counts every step at once. Outside walking, ten steps each within about two
	 * seconds of the previous one switch to walking unless Wi-Fi is active. Example: step 10
	 * arrives 1.5 s after step 9 on mobile data, so flag becomes FLAG_WALK and the move type
	 * becomes 1.
	 */
	@Override
	public void onShake() {
		if (getUserId_2() == null)
			return;

		stopcarmins();
		stopTcarmins();
		cancelDriveToStopAlarm();
		driveNum = 0;

		// In the stop state with no GPS in use, reLocation1 may have turned updates off, so a step
		// asks the location service for data again.
		if (getMoveType() == 0 && loacationService != null
				&& loacationService.gps == false) {
			loacationService.requestLocationData();
		}
		if (getMoveType() == CYCLING)
			return;

		// Locks on the service, as onLocationChanged and NLocation do, so step counting and row
		// writing do not interleave.
		synchronized (this) {
			if (beforeTime == 0) {
				beforeTime = System.currentTimeMillis();
			}
			if (getMoveType() == RUN) {
				exerciseStep++;
				sendSteps(1);
				return;
			}
			if (getMoveType() != WALK) {
				// Each non-walking step restarts the two-second gap timer; if it expires, it sets
				// steps back to 0 and flag to FLAG_IDLE from its own thread.
				startSpace();
				exerciseStep++;
				if (flag == FLAG_IDLE) {
					steps++;
					if (steps == 10) {
						stopSpace();
						
						if (context1 == null) {
							context1 = PedometerService.this;
						}

						// While Wi-Fi is active, the count is discarded at ten without a switch,
						// so this path never moves a Wi-Fi user into walking.
						if (!NetWorkUtils.isWiFiActive(context1)) {
							flag = FLAG_WALK;
							setMoveType(1);
							mHandler.sendEmptyMessage(3);
						}
						steps = 0;
					}
				}
			}
			if (getMoveType() == WALK) {
				F.out("进入步行 开始记步------》");
				int step = 0;
				// The first step after the switch reports 10, covering the steps counted while
				// idle; later steps report 1 each and are added to exerciseStep. If flag is still
				// FLAG_IDLE, the broadcast carries 0.
				if (flag == FLAG_WAIT) {
					exerciseStep++;
					step = 1;
				} else if (flag == FLAG_WALK) {
					flag = FLAG_WAIT;
					step = 10;
				}
				sendSteps(step);
				mHandler.sendEmptyMessage(1);
			}
			// currentSpeed comes from the latest GPS fix and is -1 when unknown. Above 12 while
			// stepping, the phone is taken to be in a vehicle and location is restarted for
			// driving.
			if (getMoveType() != DRIVE && currentSpeed > 12.0F) {
				cancelWalkToStopAlarm();
				cancelDriveToStopAlarm();
				stopNum = 0;
				STEP_STATUS = FLAG_WALK;
				setMoveType(DRIVE);
				flag = FLAG_IDLE;
				reLocation();
			}
		}
	}

	/**
	 * dis is one stride in kilometres and CAL its calories, whatever the step argument is; only
	 * the step extra carries the count. Example: height 1.75 and weight 60 give 0.8125 m, which is
	 * 0.0008125 km, and 1.25 × 60 × 0.0008125 ≈ 0.0609 kcal. These are added to exerciseDis and
	 * exerciseCal until the next row is stored.
	 */
	private void sendSteps(int step) {
		double dis = distance(getHeight(), 1) / 1000;
		double cal = getCal(getWidth(), dis);
		exerciseCal += cal;
		exerciseDis += dis;
		Intent inte = new Intent();
		inte.setAction("com.pelrora.cyclingclub.step.change");
		inte.putExtra("MOVE_TYPE", getMoveType());
		inte.putExtra("CAL", cal);
		inte.putExtra("dis", dis);
		inte.putExtra("step", step);
		sendBroadcast(inte);
	}

	/**
	 * Countdown thread: it ticks once a second and, after STOPTIME (3) ticks without being
	 * stopped, posts -1 to mHandler. Setting isStop ends the loop at its next check, up to a
	 * second later; the countdown threads below follow the same pattern with their own limits and
	 * messages.
	 */
	private class Step5Seconds extends Thread {
		int timeOut = 0;
		boolean isStop = false;

		public void run() {
			super.run();
			while (isStop == false) {

				if (timeOut >= STOPTIME) {
					mHandler.sendEmptyMessage(-1);
					break;
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				timeOut++;
			}
		}
	}

	/**
	 * Marks any previous countdown to stop before starting a new one, so each call moves the
	 * deadline to three seconds from now; message 1 calls it on every walking step.
	 */
	private void start2Seconds() {
		if (step5Seconds != null)
			step5Seconds.isStop = true;
		step5Seconds = new Step5Seconds();
		step5Seconds.start();
	}

	private void stop2Seconds() {
		if (step5Seconds != null)
			step5Seconds.isStop = true;
	}

	/**
	 * Posts 2 after more than SDT (14) ticks, about 15 seconds. handLocation starts it when a
	 * stopped user moves faster than 0.1, and the handler then toggles between stop and drive.
	 */
	private class carmins extends Thread {
		int timeOut = 0;
		boolean isStop = false;

		public void run() {
			super.run();
			while (isStop == false) {
				if (timeOut > SDT) {
					mHandler.sendEmptyMessage(2);
					break;
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				timeOut++;
			}
		}
	}

	private void startcarmins() {
		if (carmins != null)
			carmins.isStop = true;
		carmins = new carmins();
		carmins.start();
	}

	private void stopcarmins() {
		if (carmins != null)
			carmins.isStop = true;
	}

	/**
	 * Posts -3, the switch back to stop, after more than DiVETIEE (240) ticks; each step stops it
	 * so it cannot fire while the user walks.
	 */
	private class Tcarmins extends Thread {
		int timeOut = 0;
		boolean isStop = false;

		public void run() {
			super.run();
			while (isStop == false) {
				if (timeOut > DiVETIEE) {
					mHandler.sendEmptyMessage(-3);
					break;
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				timeOut++;
			}
		}
	}

	private void startTcarmins() {
		if (tcarmins != null)
			tcarmins.isStop = true;
		tcarmins = new Tcarmins();
		tcarmins.start();
	}

	private void stopTcarmins() {
		if (tcarmins != null)
			tcarmins.isStop = true;
	}

	/**
	 * Posts 3, the switch to walking, once WALKTIME (30) ticks have passed.
	 */
	private class HaveStepFor5Min extends Thread {
		int position = 0;
		boolean isStop = false;

		public void run() {
			super.run();
			while (isStop == false) {
				if (position >= WALKTIME) {
					// 进入步行状态
					mHandler.sendEmptyMessage(3);
					break;
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				position++;
			}
		}
	}

	private void start5Min() {
		if (haveStepFor5Min != null)
			haveStepFor5Min.isStop = true;
		haveStepFor5Min = new HaveStepFor5Min();
		haveStepFor5Min.start();
	}

	private void stop5Min() {
		if (haveStepFor5Min != null)
			haveStepFor5Min.isStop = true;
	}

	/**
	 * Posts -2, the walk-to-drive decision, after WAITTIME (30) ticks.
	 */
	private class Continuous10Min extends Thread {
		int position = 0;
		boolean isStop = false;

		public void run() {
			super.run();
			while (isStop == false) {
				if (position >= WAITTIME) {
					mHandler.sendEmptyMessage(-2);
					break;
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				position++;
			}
		}
	}

	private void start10Min() {
		if (continuous10Min != null)
			continuous10Min.isStop = true;
		continuous10Min = new Continuous10Min();
		continuous10Min.start();
	}

	private void stop10Min() {
		if (continuous10Min != null)
			continuous10Min.isStop = true;
	}

	/**
	 * Posts -4, the walk-to-stop switch, after RS (60) ticks.
	 */
	private class Continuousr10Min extends Thread {
		int position = 0;
		boolean isStop = false;

		public void run() {
			super.run();
			while (isStop == false) {
				if (position >= RS) {
					mHandler.sendEmptyMessage(-4);
					break;
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				position++;
			}
		}
	}

	private void start10rMin() {
		if (continuousr10Min != null)
			continuousr10Min.isStop = true;
		continuousr10Min = new Continuousr10Min();
		continuousr10Min.start();
	}

	private void stop10rMin() {
		if (continuousr10Min != null)
			continuousr10Min.isStop = true;
	}

	/**
	 * Unlike the other countdowns, it changes state itself from its own thread: after STEPT (2)
	 * ticks with no new step, it clears the ten-step gate back to idle.
	 */
	private class StepSpace extends Thread {
		int timeOut = 0;
		boolean isStop = false;

		public void run() {
			super.run();
			while (isStop == false) {

				if (timeOut >= STEPT) {
					steps = 0;
					flag = FLAG_IDLE;
					break;
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				timeOut++;
			}
		}
	}

	private void startSpace() {
		if (stepSpace != null)
			stepSpace.isStop = true;
		stepSpace = new StepSpace();
		stepSpace.start();
	}

	private void stopSpace() {
		if (stepSpace != null)
			stepSpace.isStop = true;
	}

	/**
	 * Started when a fix fails and stopped by the next good one. After NOLOCATIEE (900) ticks,
	 * about 15 minutes without a fix, it posts -3 and writes one STOP row at the last known
	 * location, provided a fix has been seen and the previous row was not already STOP.
	 */
	private class NLocation extends Thread {
		int position = 0;
		boolean isStop = false;

		public void run() {
			super.run();
			while (isStop == false) {
				if (position < NOLOCATIEE) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					position++;
				} else {
					mHandler.sendEmptyMessage(-3);
					// The row write locks the service like onShake and onLocationChanged, so it
					// cannot interleave with a row written from a fix.
					synchronized (PedometerService.this) {
						if (getBeforeMoveType() != STOP && location != null) {
							setLatlng(location, System.currentTimeMillis(),
									STOP);
							setBeforeMoveType(STOP);
						}
					}
					break;
				}
			}
		}
	}

	private void startnlocation() {
		if (nlocation != null)
			nlocation.isStop = true;
		nlocation = new NLocation();
		nlocation.start();
	}

	private void stopnlocation() {
		if (nlocation != null)
			nlocation.isStop = true;
	}

	private BroadcastReceiver spoModelChangeReceiver;

	/**
	 * Handles the three self-re-arming alarms, each counting its own firings. WALK_TO_DRIVE, every
	 * 5 s, reaches 6 after 30 s and posts -2; WALK_TO_STOP, every 5 s, reaches 36 after three
	 * minutes and posts -4; DRIVE_TO_STOP, every 10 s, reaches 24 after four minutes and posts 5.
	 */
	public void spoModelChange() {
		spoModelChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				if ("WALK_TO_DRIVE".equals(intent.getAction())) {
					num++;
					if (num == 6) {
						num = 0;
						cancelChangeAlarm();
						mHandler.sendEmptyMessage(-2);
					}
					// The alarm is re-armed even after the count fires. The handler's own cancel
					// runs after this onReceive returns on the main thread, and that cancel ends
					// the chain.
					setChangeAlarm();
				} else if ("WALK_TO_STOP".equals(intent.getAction())) {
					stopNum++;
					if (stopNum == 36) {
						F.out("接收到3分钟");
						stopNum = 0;
						cancelWalkToStopAlarm();
						mHandler.sendEmptyMessage(-4);
					}
					setWalkToStopAlarm();
				} else if ("DRIVE_TO_STOP".equals(intent.getAction())) {
					driveNum++;
					if (driveNum == 24) {
						driveNum = 0;
						cancelDriveToStopAlarm();
						mHandler.sendEmptyMessage(5);
					}
					setDriveToStopAlarm();
				}
			}
		};
	}

	/**
	 * Countdown limits, in the one-second ticks of the threads above.
	 */
	int num = 0;
	private int WALKTIME = 30;
	private int STEPT = 2;
	private int STOPTIME = 3;
	private int WAITTIME = 30;
	private int RS = 60;
	private int SDT = 14;
	private int DiVETIEE = 240;
	private int NOLOCATIEE = 900;

	/**
	 * Firing counts of the walk-to-stop and drive-to-stop chains, compared with 36 and 24 in
	 * spoModelChangeReceiver.
	 */
	int stopNum = 0;
	int driveNum = 0;
	private Step5Seconds step5Seconds;
	private StepSpace stepSpace;
	private carmins carmins;
	private Tcarmins tcarmins;
	private Continuous10Min continuous10Min;
	private Continuousr10Min continuousr10Min;
	private NLocation nlocation;

	/**
	 * Cancels any pending walk-to-drive alarm and sets one RTC_WAKEUP alarm (type 0) five seconds
	 * ahead, so only one is pending at a time.
	 */
	public static void setChangeAlarm() {
		cancelChangeAlarm();
		PendingIntent localPendingIntent = getChangePendingIntent();
		AlarmManager localAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		localAlarmManager.set(0, System.currentTimeMillis() + 5000L,
				localPendingIntent);
	}

	public static void setWalkToStopAlarm() {
		cancelWalkToStopAlarm();
		PendingIntent localPendingIntent = getWalkToStopPendingIntent();
		AlarmManager localAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		localAlarmManager.set(0, System.currentTimeMillis() + 5000L,
				localPendingIntent);
	}

	/**
	 * Works like the walk alarms, but ten seconds apart, so 24 firings span four minutes.
	 */
	public static void setDriveToStopAlarm() {
		cancelDriveToStopAlarm();
		PendingIntent localPendingIntent = getDriveToStopPendingIntent();
		AlarmManager localAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		localAlarmManager
				.set(0, System.currentTimeMillis() + 10000L, localPendingIntent);
	}

	/**
	 * Cancelling works because getChangePendingIntent returns a PendingIntent equal to the one
	 * that was set: same action, request code 0 and no extras.
	 */
	public static void cancelChangeAlarm() {
		PendingIntent localPendingIntent = getChangePendingIntent();
		AlarmManager localAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		localAlarmManager.cancel(localPendingIntent);
	}

	public static void cancelWalkToStopAlarm() {
		PendingIntent localPendingIntent = getWalkToStopPendingIntent();
		AlarmManager localAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		localAlarmManager.cancel(localPendingIntent);
	}

	public static void cancelDriveToStopAlarm() {
		PendingIntent localPendingIntent = getDriveToStopPendingIntent();
		AlarmManager localAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		localAlarmManager.cancel(localPendingIntent);
	}

	/**
	 * An implicit broadcast with only an action, received by the receiver registered for it in
	 * onCreate. Each of the three actions yields a distinct PendingIntent, so cancelling one chain
	 * leaves the others pending.
	 */
	public static PendingIntent getChangePendingIntent() {
		Intent i = new Intent();
		i.setAction("WALK_TO_DRIVE");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, i,
				0);
		return pendingIntent;
	}

	public static PendingIntent getWalkToStopPendingIntent() {
		Intent i = new Intent();
		i.setAction("WALK_TO_STOP");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, i,
				0);
		return pendingIntent;
	}

	public static PendingIntent getDriveToStopPendingIntent() {
		Intent i = new Intent();
		i.setAction("DRIVE_TO_STOP");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, i,
				0);
		return pendingIntent;
	}

	private void forceStopAPK(String pkgName) {
		Process sh = null;
		try {
			sh = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(sh.getOutputStream());
			String Command = "am force-stop " + pkgName + "\n";
			os.writeBytes(Command);
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			sh.waitFor();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private static String add;

	/**
	 * Set in onCreate to the running instance.
	 */
	static PedometerService pedometerService = null;

	/**
	 * Starts the service with the string as the intent action; onStartCommand does not read the
	 * action, so any value just makes sure the service runs.
	 */
	public static void openService(String parmString) {
		Intent localIntent = new Intent(
				CyclingClubApplication.applicationContext,
				PedometerService.class);
		localIntent.setAction(parmString);
		CyclingClubApplication.applicationContext.startService(localIntent);
	}

	/**
	 * Reverse-geocode callback. On result code 0 with an address, it builds the address text and
	 * shows it as a toast, then writes it into the pending workout summary and the static
	 * trajectory row. It finally restores the placeholder so the next use does not pick up this
	 * address.
	 */
	private class mOnGeocodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			if (rCode == 0) {
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
					address = result.getRegeocodeAddress().getFormatAddress()
							+ "附近";
					result.getRegeocodeQuery().getPoint().getLatitude();
					result.getRegeocodeQuery().getPoint().getLongitude();
					ToastUtils.showTextToast(getApplicationContext(), "地址:"
							+ address);
				} else {
					address = "未知地点";
				}
			}
			// The summary is updated only when its address equals the string compared here.
			if (exerciseDataBean != null
					&& exerciseDataBean.getAddress().equals("未知地址")) {
				exerciseDataBean.setAddress(address);
				sqlService.editExerciseData(getUserId_2(), exerciseDataBean);
			}

			if (trajectoryBean != null) {
				trajectoryBean.setAddress(address);
				sqlService.editTrajectory(getUserId_2(), trajectoryBean);
			}
			address = "未知地点";
		}

		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
		}
	}

	static TrajectoryBean trajectoryBean;

	/**
	 * Takes the lock shared with onShake and NLocation. nowLatLng falls back to the coordinates
	 * saved from the last good fix and stays unchanged when none has been saved yet.
	 */
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (getUserId_2() == null)
			return;
		synchronized (this) {
			// Error code 0 marks a successful fix; its coordinates are saved to preferences for
			// the fallback below.
			if (aMapLocation != null
					&& aMapLocation.getAMapException().getErrorCode() == 0) {
				nowLatLng = new LatLng(aMapLocation.getLatitude(),
						aMapLocation.getLongitude());
				CyclingClubApplication.getInstance().sp
						.edit()
						.putString("latitude3",
								String.valueOf(aMapLocation.getLatitude()))
						.commit();
				CyclingClubApplication.getInstance().sp
						.edit()
						.putString("longitude3",
								String.valueOf(aMapLocation.getLongitude()))
						.commit();
			} else {
				String la = CyclingClubApplication.getInstance().sp.getString(
						"latitude3", null);
				String lo = CyclingClubApplication.getInstance().sp.getString(
						"longitude3", null);
				// 还没有成功定位过时没有保存的经纬度
				if (la != null && lo != null) {
					Double la1 = Double.parseDouble(la);
					Double lo1 =Double.parseDouble(lo);
					nowLatLng = new LatLng(la1, lo1);
				}
				
			}
			// handLocation resets the fix once it is stored, so the position is read first
			handLocation(aMapLocation);
		}
	}

	/**
	 * Drops the current updates, clears the location service's three marks and requests data
	 * again, so updates resume under the new move type.
	 */
	private void reLocation() {
		if (loacationService != null) {
			loacationService.removeUpDates();
			loacationService.mark = false;
			loacationService.walkMark = false;
			loacationService.driveMark = false;
			loacationService.requestLocationData();

		}
	}

	/**
	 * The same reset without a new request: updates stay off until something calls
	 * requestLocationData, such as a step in the stop state in onShake.
	 */
	private void reLocation1() {
		if (loacationService != null) {
			loacationService.removeUpDates();
			loacationService.mark = false;
			loacationService.walkMark = false;
			loacationService.driveMark = false;

		}
	}

	/**
	 * 运动广播接收器，用来外部通知本服务什么时候开始进行运动，开始记录位置信息和运动信息
	 */
	private class StartPedometerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The sport page's "startSport" sets isStart (LATLNG is sent while it holds) and its
			// "stop" clears it; its pause box ("startOrPause", checked while paused) sets zanTing,
			// which handLocation reads to record nothing.
			if (action.equals("startSport") || action.equals("stop")) {
				isStart = intent.getBooleanExtra("isStart", false);
				zanTing = false;
			} else if (action.equals("startOrPause")) {
				zanTing = intent.getBooleanExtra("startOrPause", false);
				// the first fix after a pause starts afresh: the paused stretch is not measured
				tbBean = null;
				beforLatLng = null;
			}
			// Entering cycling zeroes the heart statistics and cancels every alarm chain and
			// countdown, so none started before the workout fires during it.
			if (action.equals("com.pelrora.cyclingclub.come.cycling")) {
				heartNum = 0;
				heartSum = 0;
				maxHeartRate = 0;
				avgHeartRate = 0;

				cancelChangeAlarm();
				num = 0;

				cancelWalkToStopAlarm();
				stopNum = 0;

				stop2Seconds();
				stop5Min();

				stopcarmins();
				stopTcarmins();

				cancelDriveToStopAlarm();
				driveNum = 0;

				stopSpace();
				flag = FLAG_IDLE;

				setMoveType(CYCLING);
				startExercise(intent, CYCLING);
				// Updates are stopped first and requested again only when GPS is on. With GPS off,
				// or no location service yet, isDeviceData makes every bike packet write its own
				// row through getDataFromDevice.
				if (loacationService != null) {
					loacationService.removeUpDates();
				}
				// GPS没有打开时使用设备数据
				if (AMapUtil.isGPSOpen(context) && loacationService != null) {
					isDeviceData = false;
					loacationService.requestLocationData();
				} else {
					isDeviceData = true;
				}

			} else if (action.equals("com.pelrora.cyclingclub.out.cycling")) {
				// Leaving cycling writes the summary from the recorded rows before the state
				// returns to stop and location restarts.
				Pedometer.getInstance().closeWalke();
				saveExercise();
				isDeviceData = false;
				maxHeartRate = 0;
				avgHeartRate = 0;
				setMoveType(STOP);
				reLocation();

			} else if (action.equals("com.pelrora.cyclingclub.come.run")) {
				// Running resets the same counters as cycling but restarts location updates,
				// because running rows come from fixes.
				heartNum = 0;
				heartSum = 0;
				maxHeartRate = 0;
				avgHeartRate = 0;

				cancelChangeAlarm();
				num = 0;

				cancelWalkToStopAlarm();
				stopNum = 0;

				stop2Seconds();
				stop5Min();

				stopcarmins();
				stopTcarmins();

				cancelDriveToStopAlarm();
				driveNum = 0;

				stopSpace();
				flag = FLAG_IDLE;

				setMoveType(RUN);
				startExercise(intent, RUN);
				reLocation();
			} else if (action.equals("com.pelrora.cyclingclub.out.run")) {
				// The summary is written first, while exerciseDataBean still holds the running
				// type (2) that selects the rows.
				saveExercise();
				maxHeartRate = 0;
				avgHeartRate = 0;
				setMoveType(STOP);
				reLocation();
			}

			else if (action.equals("com.cyclingclub.bluetooth.DEVICE_CONNECTED")) {

				// Without a device type, the device at this address is disconnected and nothing is
				// relayed. With one, notifications are registered and the connection is
				// rebroadcast as heart (1), bike (2) or generic device.
				String address = intent.getExtras().getString("address");
				String deviceType = intent.getExtras().getString("device_type");
				String device_name = intent.getExtras().getString(
						"device_name");
				if (deviceType == null) {
					for (int j = 0; j < ConnectionManager
							.getInstance(getApplicationContext())
							.getAllConnectedDevice().size(); j++) {
						if (j < ConnectionManager
								.getInstance(getApplicationContext())
								.getAllConnectedDevice().size()
								&& address
										.equals(((SmartDevice) ConnectionManager
												.getInstance(
														getApplicationContext())
												.getAllConnectedDevice().get(j))
												.getAddress())) {
							((SmartDevice) ConnectionManager
									.getInstance(getApplicationContext())
									.getAllConnectedDevice().get(j))
									.disconnect();
							return;
						}

					}
					return;
				}

				ConnectionManager.getInstance(context.getApplicationContext())
						.registerNotice(null, deviceType);
				Intent i = new Intent();
				i.putExtra("address", address);
				if (deviceType.equals("1")) {

					i.setAction(Constants.CONNECTED_HEART);
				} else if (deviceType.equals("2")) {
					i.setAction(Constants.CONNECTED_BIKE);
					Log.e("BB", "计步类中的链接成功");
				} else {

					i.setAction(Constants.CONNECTED_DDEVICE);
				}
				i.putExtra("deviceType", deviceType);
				i.putExtra("device_name", device_name);
				context.sendBroadcast(i);

			} else if (action.equals("com.cyclingclub.bluetooth.DEVICE_DISCONNECTED")) {
				// Relays the disconnection by type; a missing type is reported as a generic
				// device.
				String deviceType = intent.getExtras().getString("device_type");
				Intent i = new Intent();
				if (deviceType == null) {
					i.setAction(Constants.DISCONNECTED_DEVICE);
				} else if (deviceType.equals("1")) {

					i.setAction(Constants.DISCONNECTED_HEART);
				} else if (deviceType.equals("2")) {
					i.setAction(Constants.DISCONNECTED_BIKE);
					Log.e("BB", "计步类中的断开");
				} else {

					i.setAction(Constants.DISCONNECTED_DEVICE);
				}
				i.putExtra("deviceType", deviceType);
				context.sendBroadcast(i);
			} else if (action.equals("com.cyclingclub.bluetooth.READ_DATA")) {
				String deviceType = intent.getExtras().getString("device_type");
				byte[] data = intent.getExtras().getByteArray("data");
				Intent i = new Intent();
				i.putExtra("deviceType", deviceType);
				// Heart packets: byte 1, read unsigned, is the rate, and zero readings count
				// toward neither the sum nor the count. Example: readings 70, 0 and 80 give
				// heartNum 2, heartSum 150, avgHeartRate 75 by integer division, and maxHeartRate
				// 80. Sum, count and average are cleared whenever a row is stored.
				if (deviceType.equals("1")) {
					if (data == null || data.length < 2)
						return;
					int heart = data[1] & 0xFF;
					if (maxHeartRate < heart) {
						maxHeartRate = heart;
					}

					if (heart != 0) {
						heartNum++;
						heartSum = heartSum + heart;

					}
					if (heartNum != 0) {
						avgHeartRate = heartSum / heartNum;
					}

					i.putExtra("heart", heart);
					i.setAction(Constants.HEART_DATA);

				} else if (deviceType.equals("2")) {
					i.setAction(Constants.BIKE_DATA);
					i.putExtra("BIKE_DATA", data);
					// Bike packets are relayed only when getDeveiceData recognised the packet type
					// and length.
					boolean isOut = getDeveiceData(data, i);
					if (!isOut)
						return;
				} else {
					i.setAction(Constants.DEVICE_DATA);
				}
				if (latitude != 0)
					i.putExtra("LatLng", new LatLng(latitude, longitude));
				context.sendBroadcast(i);// 心率类型数据、设备类型数据
			}

			else if (action.equals(Constants.CONNECTED_BIKE)) {
				// A bike connecting or disconnecting also switches the move type directly to
				// cycling or stop.
				setMoveType(CYCLING);

			} else if (action.equals(Constants.DISCONNECTED_BIKE)) {
				setMoveType(STOP);
			} else if (action.equals("xiumian")) {
			} else if (action.equals("huanxing")) {
			}

		}
	}

	/**
	 * When true, every decoded bike packet writes its own trajectory row instead of waiting for a
	 * fix.
	 */
	private boolean isDeviceData = false;
	private int heartNum;
	private int heartSum;
	private int maxHeartRate;
	private int avgHeartRate;

	/**
	 * The last GPS speed, where -1 means unknown (network fix, failed fix, or reset after a stop);
	 * theLastSpeed keeps the speed from the moment walking stopped, for the -2 decision.
	 */
	private float currentSpeed = -1.0F;
	private float theLastSpeed = -1.0F;

	/**
	 * 解析设备数据
	 * 
	 * @param data1
	 *            设备数据，第一个字节是数据类型
	 * @param i
	 *            要发送的广播
	 * @return 是否解析了数据
	 */

	private boolean getDeveiceData(byte[] data1, Intent i) {

		if (data1 == null || data1.length == 0) {
			return false;
		}
		int type = data1[0] & 0xFF;
		switch (type) {
		case 3:

			if (data1.length < 11) {
				return false;
			}
			byte[] time = new byte[6];
			for (int j = 0; j < time.length; j++) {
				time[j] = data1[j + 1];
			}
			byte[] running_time = new byte[4];
			for (int j = 0; j < running_time.length; j++) {
				running_time[j] = data1[j + 7];
			}
			return getBikeData(time, running_time, i);

		case 1:

			// Copies up to six bytes after the type; a shorter packet leaves the rest zero instead
			// of failing.
			byte[] timeTous = new byte[6];
			for (int j = 1; j < data1.length && j <= timeTous.length; j++) {
				timeTous[j - 1] = data1[j];
			}
			return getBikeData(timeTous, null, i);

		case 2:
			byte[] running_times = new byte[4];
			for (int j = 1; j < data1.length && j <= running_times.length; j++) {
				running_times[j - 1] = data1[j];
			}
			return getBikeData(null, running_times, i);

		case 7:

			if (data1.length < 11) {
				return false;
			}
			byte[] times = new byte[6];
			for (int j = 0; j < times.length; j++) {
				times[j] = data1[j + 1];
			}
			byte[] running_timess = new byte[4];
			for (int j = 0; j < running_timess.length; j++) {
				running_timess[j] = data1[j + 7];
			}
			return getBikeData(times, running_timess, i);

		}
		return false;
	}

	/**
	 * The previous wheel count and event time form the baseline for the next
	 * revolutions-per-minute figure; a count of 0 counts as no baseline yet.
	 */
	private long beforeWheelTime;// 前一次车轮转速时间
	private int beforeWheel;// 前一次车轮转速
	private long beforeStepTime;// 前一次踏步时间
	private int beforeStep;// 前一次踏步

	/**
	 * Cadence samples since the last stored row; their mean becomes the row's stamp.
	 */
	private double avgStamp; // 平均踏频
	private double stampNum;
	private double stampSum;
	/**
	 * Counts consecutive packets without wheel movement or wheel data; from the fourth such packet
	 * on, turn and wheel are sent as 0.
	 */
	private int position;
	/**
	 * Turns cumulative counters into rates: the change in count divided by the change in event
	 * time (time / 1000 taken as seconds), times 60. Example: wheel count 100 at time 1000, then
	 * 102 at time 2000, gives 2 / 1 × 60 = 120, sent as turn, with 2 revolutions sent as wheel.
	 * Rates outside 0–300 are dropped, and each packet becomes the next baseline.
	 */
	private boolean getBikeData(byte[] lun, byte[] taping, Intent i) {

		double speeds = 0;
		double zhuanshu = 0;
		
		if (lun != null) {
			int wheel = (int) MathUtils.byte4ToInt(new byte[] { lun[3], lun[2],
					lun[1], lun[0] });
			long time = MathUtils
					.byte2ToInt(new byte[] { lun[5], lun[4] });
			if (beforeWheel == 0) {
				beforeWheel = wheel;
				beforeWheelTime = time;
			} else {
				// Equal event times would divide by zero, so such a packet only updates the
				// baseline.
				if (time - beforeWheelTime == 0) {

				} else if (beforeWheel == wheel) {// 当连续一小段时间车轮没转的时候，速度设为零

					if (position >= 3) {
						
						i.putExtra("turn", 0);
						i.putExtra("wheel", 0);
					}
					position++;
				} else {
					position = 0;
					speeds = Math.abs((wheel * 1.0) - (double) beforeWheel) / Math.abs((time / 1000.0) - (beforeWheelTime / 1000.0))*60;

					if (speeds < 300&&speeds > 0) {
						
						i.putExtra("turn", com.teltetra.common.utils.MathUtils.reserved2Decimals1(speeds));
						zhuanshu = wheel - beforeWheel;
						i.putExtra("wheel", wheel - beforeWheel);
					}

				}
				beforeWheel = wheel;
				beforeWheelTime = time;
			}
		} else {

			if (position >= 3) {
				i.putExtra("turn", 0);// rpm
				i.putExtra("wheel", 0);
			}
			position++;
		}
		// 踏频
		if (taping != null) {
			int step = MathUtils.byte2ToInt(new byte[] { taping[1],
					taping[0] });

			long time = MathUtils
					.byte2ToInt(new byte[] { taping[3], taping[2] });
			if (beforeStep == 0) {
				beforeStep = step;
				beforeStepTime = time;
			} else {
				if (time - beforeStepTime != 0) {
					// Example without a wrap: count 50 at time 1000, then 53 at time 3000, gives 3
					// / 2 × 60 = 90. When either value drops below its predecessor, the value
					// MathUtils gives for two 0xff bytes is added before the difference is taken.
					long t = time;
					int st = step;
					// 计数溢出后回绕
					if (st < beforeStep) {
						st += MathUtils.byte2ToInt(new byte[] { (byte) 0xff,
								(byte) 0xff });
					}
					if (t < beforeStepTime) {
						t += MathUtils.byte2ToInt(new byte[] { (byte) 0xff,
								(byte) 0xff });
					}
					double s = (st * 1.0 - (double) beforeStep * 1.0)
							/ ((double) t / 1000.0 - beforeStepTime / 1000.0)*60;
					if (s != 0 && s < 300) {
						stampSum = stampSum + s;
						stampNum++;
						i.putExtra("circle", com.teltetra.common.utils.MathUtils.reserved2Decimals1(s));
						Log.d("TAG", "stampSum==" + stampSum);
					}
				}

				beforeStep = step;
				beforeStepTime = time;
			}
		} else {
			i.putExtra("circle", 0.0);
		}
		// In cycling without GPS, each packet also writes a row carrying its wheel rate and
		// revolution count.
		if (isDeviceData) {
			return getDataFromDevice(speeds, zhuanshu);
		}
		return true;
	}

	/**
	 * Writes one cycling row per bike packet, without coordinates. Distance is revolutions × tyre
	 * circumference and calories are weight × km × 0.55; for example, 2 revolutions at 2080 mm
	 * make 4.16 m, and at 60 kg that gives 60 × 4.16 / 1000 × 0.55 ≈ 0.137 kcal. It then clears
	 * the per-row accumulators, and this packet's time becomes the next startTime.
	 */
	private boolean getDataFromDevice(double speeds, double zhuanshu) {
		Log.w(TAG, "------------------设备计算-------------------");
		String tire_perimeter = CyclingClubApplication.getInstance().sp
				.getString("tire_perimeter", "2080");
		double t = Double.parseDouble(tire_perimeter);

		if (tbBean != null) {
			double dis = (speeds / 60) * 3.6 * (t / 1000);
		}

		long postTime = System.currentTimeMillis();
		Log.i(TAG, "运动开始时间:" + startTime);
		endTime = postTime;
		tbBean = new TrajectoryBean();
		tbBean.setDate(format.format(Calendar.getInstance().getTime()));
		// 运动时间
		tbBean.setTime(postTime);

		tbBean.setMovementType(3);
		tbBean.setStep(0);

		if (startTime != 0) {

			// This is rpm / 60 × perimeter in metres, in m/s like the location rows. Example: 240 rpm
			// with the default 2080 gives 4 × 2.08 = 8.32. No speed is set on the first call, while
			// startTime is still 0.
			double speed = (speeds / 60) * (t / 1000);// vehicle speed
			tbBean.setSpeed(speed);

		}

		double dis = zhuanshu * (getTirePerimeter() / 1000);
		tbBean.setDistance(dis);
		double CAL = getWidth() * dis / 1000 * 0.55;
		tbBean.setCalories(MathUtils.keepDecimal(CAL, 3));

		// 心率
		tbBean.setHeardRate(avgHeartRate);
		// 踏频
		if (stampNum != 0 && stampSum != 0) {
			avgStamp = stampSum / stampNum;
			if (Double.isInfinite(avgStamp)) {
				avgStamp = 0;
			}
		} else {
			avgStamp = 0;
		}

		tbBean.setStamp(avgStamp);

		sqlService.editTrajectory(getUserId_2(), tbBean);
		exerciseStep = 0;
		exerciseCal = 0;
		exerciseDis = 0;
		avgHeartRate = 0;
		heartSum = 0;
		heartNum = 0;
		avgStamp = 0;
		stampNum = 0;
		stampSum = 0;
		startTime = postTime;

		return true;

	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (getUserId_2() != null) {
				switch (msg.what) {
				// 1, a walking step: restarts the three-second no-step watcher and cancels the
				// walk-to-drive and walk-to-stop chains together with their counts.
				case 1:
					if (getMoveType() == WALK || getMoveType() == STOP
							|| getMoveType() == DRIVE) {
						start2Seconds();
						cancelChangeAlarm();
						num = 0;

						cancelWalkToStopAlarm();
						stopNum = 0;
					}

					break;
				// 2, from the carmins countdown: toggles between stop and drive and restarts
				// location updates for the new type.
				case 2:
					if (getMoveType() == STOP) {
						setMoveType(DRIVE);
					} else {
						if (getMoveType() == DRIVE)
							setMoveType(STOP);
					}
					reLocation();
					break;
				// -1, three seconds without a step: only while walking (STEP_STATUS 2) is the
				// current speed remembered and the 30-second walk-to-drive chain started.
				case -1:
					// 连续几秒没有步数
					stop2Seconds();
					if (STEP_STATUS == 2) {
						theLastSpeed = currentSpeed;
						F.out("P————————走路停止了——————————————");
						setChangeAlarm();
				

					}
					break;
				// -2 decides between driving and stopping. && binds tighter than ||, so it drives
				// when the speed is above 3 and changed since walking stopped, above 10, or above
				// 0.1 with fewer than 10 steps since the last row. Example: currentSpeed 4.0 with
				// theLastSpeed 1.5 drives; currentSpeed -1 starts the three-minute walk-to-stop
				// chain instead.
				case -2:
					cancelChangeAlarm();
					if (currentSpeed > 3.0F && currentSpeed != theLastSpeed
							|| currentSpeed > 10.0F
							|| currentSpeed > 0.1F
							&& exerciseStep < 10) {
						STEP_STATUS = FLAG_WALK;
						setMoveType(DRIVE);
						flag = FLAG_IDLE;
						reLocation();
					} else {

					setWalkToStopAlarm();
					}
					
					break;
				// -3: stop, with location still requested, as after 15 minutes without a fix.
				case -3:
					setMoveType(STOP);
					flag = FLAG_IDLE;
					currentSpeed = -1.0F;

					reLocation();
					break;
				// -4, three minutes without walking: a before type of STOP makes handLocation
				// store no more rows, and reLocation1 leaves updates off until a step requests
				// them.
				case -4:
					cancelWalkToStopAlarm();
					STEP_STATUS = FLAG_WALK;
					setMoveType(STOP);
					setBeforeMoveType(STOP);
					flag = FLAG_IDLE;
					currentSpeed = -1.0F;

					reLocation1();
					break;
				// 3, walking: STEP_STATUS 2 lets the no-step watcher start the walk-to-drive
				// chain.
				case 3:
					STEP_STATUS = 2;
					setMoveType(WALK);
					reLocation();

					break;
				case 4:
					reLocation();
					break;
				// 5, four minutes of the drive-to-stop chain: driving becomes stop with updates
				// off, and stop becomes drive.
				case 5:
					cancelDriveToStopAlarm();
					driveNum = 0;
					if (getMoveType() == STOP) {
						setMoveType(DRIVE);
						reLocation();
					} else if (getMoveType() == DRIVE) {
						// 将开车状态变为停止状态
						setMoveType(STOP);
						reLocation1();
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Steps, kilometres and calories since the last stored row, fed by onShake and sendSteps and
	 * reset whenever a row is written.
	 */
	private double exerciseCal;
	private double exerciseDis;
	private int exerciseStep;
	private HaveStepFor5Min haveStepFor5Min;
	/**
	 * State and count of the ten-step gate; onShake advances them and StepSpace clears them.
	 */
	private int flag = 0;
	private int steps = 0;

	/**
	 * Milliseconds of the current and the previous processed fix or bike packet; their difference
	 * in whole seconds is the divisor for row speed.
	 */
	private long endTime = 0;
	private long startTime = 0;
	private DateFormat format = new SimpleDateFormat("yyyyMMdd");

	int c = 0;
	long beforTime = 0;
	private long beforeTime = 0;

	/**
	 * Updates the speed, applies the speed-driven state switches, and then stores a row unless
	 * recording is suppressed. Only GPS fixes supply a speed; network fixes set it to unknown
	 * (-1), and failed fixes leave it unchanged here.
	 */
	private void handLocation(AMapLocation aMapLocation) {
		if (aMapLocation != null
				&& aMapLocation.getAMapException().getErrorCode() == 0) {
			if ((aMapLocation.getProvider().equals("gps"))) {
				currentSpeed = aMapLocation.getSpeed();

			} else {
				currentSpeed = -1.0F;
			}
		} else {
			if (getMoveType() == STOP) {
				Log.e("", "");
			}
		}
		F.out("速度---------------------------》" + currentSpeed);
		Log.e(TAG, "运动状态:" + getMoveType());
		// Read once, so the checks below see the state from before any switch they make. In the
		// stop state, a speed above 0.1 starts the 15-second carmins countdown if none is pending;
		// at most 0.01, or unknown, cancels it; speeds in between leave it running.
		int moveType = getMoveType();

		// 步行状态到开车状态的转换点在这里
		if (moveType == STOP && currentSpeed > 0.1F && carmins == null||
				moveType == STOP && currentSpeed > 0.1F && carmins.isStop == true) {
			startcarmins();
		} else if (moveType == STOP && currentSpeed != -1.0F && currentSpeed <= 0.01F
				|| moveType == STOP && currentSpeed == -1.0F) {
			currentSpeed = -1.0F;
			stopcarmins();

		}

		// While driving, a known speed of at most 0.1 re-arms the drive-to-stop chain without
		// resetting its count; movement while driving, or a speed over 5 while stopped, cancels
		// the chain and resets the count.
		if (moveType == DRIVE && currentSpeed != -1.0F && currentSpeed <= 0.1F) {
			currentSpeed = -1.0F;
			setDriveToStopAlarm();

		} else if (moveType == DRIVE && currentSpeed > 0.1 || moveType == STOP &&currentSpeed > 5.0F  ) {
			cancelDriveToStopAlarm();
			driveNum = 0;
		}

		// Above 10 outside driving, or above 4 when both this and the previous row are stop,
		// switches to driving at once and cancels all three chains.
		if (moveType != DRIVE && currentSpeed > 10.0F || moveType == STOP
				&& getBeforeMoveType() == STOP && currentSpeed > 4.0F) {

			cancelWalkToStopAlarm();
			cancelDriveToStopAlarm();
			cancelChangeAlarm();
			stopNum = 0;
			STEP_STATUS = FLAG_WALK;
			setMoveType(DRIVE);
			flag = FLAG_IDLE;

			reLocation();
		}
		if (moveType != -1) {
			// No row is stored while stop follows stop, whether the previous type comes from
			// preferences or from SQLService's queryLastMOVEtype, so a still phone adds nothing to
			// the table.
			if (getMoveType() == STOP&&(getBeforeMoveType() == STOP||SQLService.getInstance().queryLastMOVEtype(getUserId_2()) ==STOP)) {
				return;
			}

			// start is never set to true in this class, so a pause from the sport page is enough
			// to stop rows being stored.
			if (zanTing == true && start == false) {
				return;
			}

			recordData2(aMapLocation, getMoveType());
		}

	}

	/**
	 * Handles one fix after the state checks: a good fix is stored through setLatlng and
	 * announced, and a failed one starts the no-fix timer if needed and sends "fail". LATLNG goes
	 * out only while a workout is started, and GAME_DATA carries the current row, which is null
	 * before the first one.
	 */
	private void recordData2(final AMapLocation amapLocation, int moveType) {

		Intent intent = new Intent(Constants.LATLNG);
		final Float accuracy = amapLocation.getAccuracy();
		final Float sudu = amapLocation.getSpeed();
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			Log.e("记步服务中", "定位成功！！！");
			// Kept as a copy because setLatlng resets the fix it is given.
			location = new AMapLocation(amapLocation);
			stopnlocation();

			endTime = System.currentTimeMillis();
			intent.putExtra("sudu", sudu);
			intent.putExtra("latlng", new LatLng(amapLocation.getLatitude(),
					amapLocation.getLongitude()));
			intent.putExtra("altitude", amapLocation.getAltitude());
			intent.putExtra("latlngTime", amapLocation.getTime());
			CyclingClubApplication
					.getInstance()
					.sp
					.edit()
					.putString("latitude",
							amapLocation.getLatitude() + "")
					.putString("longitude",
							amapLocation.getLongitude() + "").commit();
			// endTime is set before the row and startTime after it, so each row's speed divides by
			// the time since the previous processed fix. A skipped row, where this and the
			// previous speed are both zero, returns without any broadcast but still moves
			// startTime.
			boolean isdata = setLatlng(amapLocation, endTime, moveType);
			startTime = System.currentTimeMillis();
			recordTime = amapLocation.getTime();
			if (isdata == false) {
				intent.removeExtra("latlng");
				intent.removeExtra("altitude");
				return;
			}
		} else {
			// 定位失败时启动无定位计时
			if (nlocation == null || nlocation.isStop || !nlocation.isAlive()) {
				// A timer that has finished or been stopped is replaced, while a running one keeps
				// counting from the first failure.
				startnlocation();
			}

			currentSpeed = -1.0F;
			Log.w(TAG, "------------------定位失败-------------------");
			sendBroadcast(new Intent("fail"));

			long postTime = System.currentTimeMillis();
		}

		intent.putExtra("time", endTime);

		if (isStart == true)
			sendBroadcast(intent);
		sendBroadcast(new Intent(Constants.GAME_DATA).putExtra(
				"data", tbBean));

	}

	private boolean zanTing = false;
	private boolean start = false;
	private boolean isStart = false;
	private long recordTime;
	private TrajectoryBean tbBean;

	/**
	 * Builds and stores one trajectory row for a fix, returning false when the fix is skipped. The
	 * first block compares with the previous row: if the previous speed and this speed are both
	 * zero, nothing is written. Example: walking with exerciseStep 0 gives distance 0 and speed 0,
	 * so after a zero-speed row the fix is dropped.
	 */
	private boolean setLatlng(AMapLocation amapLocation, long postTime,
			int moveType) {

		double dis;
		if (tbBean != null) {
			if (moveType == WALK) {
				dis = distance(getHeight(), exerciseStep);
			} else {
				if (moveType == DRIVE) {
				dis = AMapUtils.calculateLineDistance(new LatLng(
					amapLocation.getLatitude(), amapLocation.getLongitude()),
					beforLatLng);
				}else{
					dis =   AMapUtils.calculateLineDistance(new LatLng(
									amapLocation.getLatitude(), amapLocation.getLongitude()),
							beforLatLng);
				}
			}
			// Whole-second division: 50 m over 10,400 ms gives 50 / 10 = 5.0.
			double speed = dis / ((endTime - startTime) / 1000); // vehicle
			if (tbBean.getSpeed() == 0 && speed == 0) {
				// 上一次和这一次速度都是0
				return false;
			}

		}
		tbBean = new TrajectoryBean();
		tbBean.setDate(format.format(Calendar.getInstance().getTime()));
		// 运动时间
		tbBean.setTime(postTime);

		tbBean.setMovementType(moveType);
		// The before type follows the preference value at this moment, not the moveType argument.
		setBeforeMoveType(getMoveType());

		tbBean.setLatitude(amapLocation.getLatitude());
		tbBean.setLongitude(amapLocation.getLongitude());
		tbBean.setAltitude(amapLocation.getAltitude());
		// City and street are used only when the fix has an address; the city preference is saved
		// with the character 市 removed.
		if (!GeneralUtils.isNull(amapLocation.getAddress())) {
			CyclingClubApplication
					.getInstance()
					.sp
					.edit()
					.putString("city",
							amapLocation.getCity().replace("市", "")).commit();
			address = amapLocation.getDistrict()+amapLocation.getStreet()
					+ "附近";
		} else {
			address = "未知地点";
		}
		tbBean.setAddress(address);

		tbBean.setStep(exerciseStep);
		// Distance, speed and calories need a previous point and a start time; the first row after
		// a workout start or a pause has neither and keeps the bean's defaults.
		if (beforLatLng != null && startTime != 0) {
			if (endTime == 0) {
				endTime = System.currentTimeMillis();
			}

			// Stop and walk rows measure strides (steps × stride length); other types measure the
			// straight line from the previous row's point.
			if (moveType == STOP || moveType == WALK) {
				dis = distance(getHeight(), exerciseStep);
				Log.e("dis距离为", dis+"");
			} else {
					dis = AMapUtils.calculateLineDistance(new LatLng(
							amapLocation.getLatitude(),
							amapLocation.getLongitude()), beforLatLng);
					Log.e("dis11距离为", dis+"");
			}
			double speed = dis / ((endTime - startTime) / 1000); // vehicle
			// Example: 60 kg over 200 m gives 60 × 0.2 × 1.25 = 15 kcal for running. Cycling uses
			// 0.55, so 500 m gives 16.5 kcal, and only when speed is positive; other types use the
			// calories summed by sendSteps.
			if (moveType == RUN) {
				// 跑时每公里消耗的热量大体是：体重（公斤）×1.25
				double cal = getWidth() * (dis / 1000) * 1.25;
				tbBean.setCalories(com.teltetra.common.utils.MathUtils.reserved2Decimals1(cal));
			} else if (moveType == CYCLING) {
				if (speed > 0) {
					double CAL =  dis / 1000* getWidth()  * 0.55;

					tbBean.setCalories(MathUtils.keepDecimal(CAL, 3));
				}
			} else {
				tbBean.setCalories(MathUtils.keepDecimal(exerciseCal, 3));
			}

			// A zero-second interval makes the speed infinite, which is stored as 0.
			if (!Double.isInfinite(speed)) {
				tbBean.setSpeed(com.teltetra.common.utils.MathUtils.reserved2Decimals1(Math.abs(speed)));
			} else {
				tbBean.setSpeed(0);
			}

			tbBean.setDistance(com.teltetra.common.utils.MathUtils.reserved2Decimals1(dis));
		}

		// 心率
		tbBean.setHeardRate(avgHeartRate);
		// 踏频
		if (stampNum != 0 && stampSum != 0) {
			avgStamp = stampSum / stampNum;
			if (Double.isInfinite(avgStamp)) {
				avgStamp = 0;
			}
		} else {
			avgStamp = 0;
		}

		tbBean.setStamp(avgStamp);

		try {
			// A row the bean reports as empty is not written, but the state below still moves on.
			if (tbBean.isNullData() == false)
				sqlService.editTrajectory(getUserId_2(), tbBean);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This point becomes the origin of the next distance, and the per-row accumulators start
		// over.
		beforTime = endTime;
		beforLatLng = new LatLng(amapLocation.getLatitude(),
				amapLocation.getLongitude());
		exerciseStep = 0;
		exerciseCal = 0;
		exerciseDis = 0;
		avgHeartRate = 0;
		heartSum = 0;
		heartNum = 0;
		avgStamp = 0;
		stampNum = 0;
		stampSum = 0;
		amapLocation.reset();
		return true;

	}

	/**
	 * 1.25 × weight × distance; 60 kg over 1 km gives 75.
	 */
	private double getCal(double weigth, double distance) {
		return 1.25 * weigth * distance;
	}

	/**
	 * Stride length is 65/140 of the height, so a height of 1.75 gives 0.8125 m and 10 steps give
	 * 8.125 m.
	 */
	private double distance(double height, int step) {

		// 步幅
		double leng = (65.0 / 140) * height;
		// 总距离（m）
		return leng * step;
	}

	/**
	 * Returns null, so the service cannot be bound; it is driven by startService and broadcasts.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The binder must be a LoacationService.MyBinder, or the cast throws.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		loacationService = ((LoacationService.MyBinder) service).getLoacationService();
	}

	/**
	 * Clearing the field turns every location-service call in this class into a no-op until the
	 * service reconnects.
	 */
	@Override
	public void onServiceDisconnected(ComponentName name) {
		loacationService = null;
	}

	/**
	 * Locatimlist callback; it forwards each fix into the locked handling in onLocationChanged.
	 */
	@Override
	public void getLocation(AMapLocation amapLocation) {

		onLocationChanged(amapLocation);
		Log.e("AMapLocationaaa", "sss");

	}

	/** A workout starts: its summary begins at the start time the sport page sends. */
	private void startExercise(Intent intent, int type) {
		// Without a startTime extra, the workout starts now; saveExercise later uses this value as
		// the lower bound of its row query.
		long start = intent.getLongExtra("startTime", System.currentTimeMillis());
		exerciseDataBean = new ExerciseDataBean();
		exerciseDataBean.setDate(format.format(new Date(start)));
		exerciseDataBean.setStartTime(String.valueOf(start));
		exerciseDataBean.setExerciseType(String.valueOf(type));
		// its first fix starts afresh: the way from the last point before it is not measured
		// ("startSport", sent 2500 ms after this, finds the workout's own first points)
		tbBean = null;
		beforLatLng = null;
	}

	/**
	 * The workout stops: its summary, summed from the trajectory rows it recorded (metres, kcal,
	 * steps, speeds in km/h, climb and descent, cadence and heart rate), is written.
	 */
	private void saveExercise() {
		if (exerciseDataBean == null) {
			return;
		}
		// The rows are those between the start and now whose type matches the workout's type.
		String end = String.valueOf(System.currentTimeMillis());
		ArrayList<TrajectoryBean> rows = sqlService.queryTrajectory(getUserId_2(),
				exerciseDataBean.getStartTime(), end, exerciseDataBean.getExerciseType());
		double mileage = 0, kcal = 0, speeds = 0, maxSpeed = 0, up = 0, down = 0, stamps = 0;
		int steps = 0, speedNum = 0, stampNum = 0, hearts = 0, heartNum = 0, maxHeart = 0;
		for (int i = 0; rows != null && i < rows.size(); i++) {
			TrajectoryBean row = rows.get(i);
			mileage += row.getDistance();
			kcal += row.getCalories();
			steps += row.getStep();
			// Only rows with a positive speed count toward the speeds. Example: speeds 2.0, 0 and
			// 4.0 average 3.0, which is saved × 3.6 as 10.8, and the maximum 4.0 is saved as 14.4.
			if (row.getSpeed() > 0) {
				speeds += row.getSpeed();
				speedNum++;
				maxSpeed = Math.max(maxSpeed, row.getSpeed());
			}
			// Climb and descent sum the altitude changes between consecutive rows: altitudes 10,
			// 15 and 12 give 5 up and 3 down.
			if (i > 0) {
				double rise = row.getAltitude() - rows.get(i - 1).getAltitude();
				up += Math.max(rise, 0);
				down += Math.max(-rise, 0);
			}
			if (row.getStamp() > 0) {
				stamps += row.getStamp();
				stampNum++;
			}
			if (row.getHeardRate() > 0) {
				hearts += row.getHeardRate();
				heartNum++;
				maxHeart = Math.max(maxHeart, row.getHeardRate());
			}
		}
		// The first row's address becomes the workout's address.
		if (rows != null && !rows.isEmpty()) {
			exerciseDataBean.setAddress(rows.get(0).getAddress());
		}
		exerciseDataBean.setEndTime(end);
		exerciseDataBean.setMileage(String.valueOf(MathUtils.keepDecimal(mileage, 2)));
		exerciseDataBean.setCalorie(String.valueOf(MathUtils.keepDecimal(kcal, 3)));
		exerciseDataBean.setSteps(String.valueOf(steps));
		if (speedNum > 0) {
			exerciseDataBean.setAvgSpeend(String.valueOf(MathUtils.keepDecimal(speeds / speedNum * 3.6, 2)));
			exerciseDataBean.setMaxSpeed(String.valueOf(MathUtils.keepDecimal(maxSpeed * 3.6, 2)));
		}
		exerciseDataBean.setAslUp(String.valueOf(MathUtils.keepDecimal(up, 2)));
		exerciseDataBean.setAslDown(String.valueOf(MathUtils.keepDecimal(down, 2)));
		if (stampNum > 0) {
			exerciseDataBean.setAvgStamp(String.valueOf(Math.round(stamps / stampNum)));
		}
		if (heartNum > 0) {
			// Integer division, as in the live heart-rate average.
			exerciseDataBean.setAvgHeartrate(String.valueOf(hearts / heartNum));
			exerciseDataBean.setMaxHeartrate(String.valueOf(maxHeart));
		}
		sqlService.editExerciseData(getUserId_2(), exerciseDataBean);
	}

	/**
	 * Registers the workout, pause, Bluetooth and bike actions that StartPedometerReceiver
	 * handles; onDestroy removes it through unRegisterBroadcastReceiver.
	 */
	private void registerBroadcastReceiver() {
		receiver = new StartPedometerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pelrora.cyclingclub.come.cycling");
		filter.addAction("com.pelrora.cyclingclub.out.cycling");
		filter.addAction("com.pelrora.cyclingclub.come.run");
		filter.addAction("com.pelrora.cyclingclub.out.run");
		filter.addAction("startSport");
		filter.addAction("startOrPause");
		filter.addAction("stop");
		filter.addAction("com.cyclingclub.bluetooth.DEVICE_CONNECTED");
		filter.addAction("com.cyclingclub.bluetooth.DEVICE_DISCONNECTED");
		filter.addAction("com.cyclingclub.bluetooth.READ_DATA");
		filter.addAction(Constants.CONNECTED_BIKE);
		filter.addAction(Constants.DISCONNECTED_BIKE);
		registerReceiver(receiver, filter);
	}

	private void unRegisterBroadcastReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

}
