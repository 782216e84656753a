/*
 * The workout figures live in static fields, so they outlast the fragment and reach
 * FestivalOfSportActivity through values. Each fragment instance owns only its receiver, its
 * one-second tick and the list it draws. Broadcasts change the state: a start resets it, a pause
 * or resume banks active time, and each fix adds distance and calories. After every broadcast and
 * tick, compute rewrites all fourteen strings and show copies them into the list. Duration counts
 * only unpaused time: activeMillis banks finished stretches and activeSince marks the start of the
 * current one.
 */
package com.elvomex.cyclingclub.sport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cylingclub.model.TrajectoryBean;
import com.elvomex.cylingclub.model.User;
import com.elvomex.smartdeviceble.ble.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 运动数据: second page of SportFragment. It follows the workout that FestivalOfSportActivity starts
 * ("startSport"), pauses ("startOrPause") and stops ("stop"), adds up every fix PedometerService
 * reports (Constants.GAME_DATA) while the workout runs, and keeps the figures in {@link #values},
 * which FestivalOfSportActivity shows in its slots. On stop the workout opens in
 * SportLineActivity with the summary PedometerService has saved for it.
 */
public class SummarizingActivity extends Fragment {
	/**
	 * Same order as FestivalOfSportActivity's names: 0 distance km, 1 duration, 2 speed km/h,
	 * 3 kcal, 4 pace per km, 5 average speed, 6 maximum speed, 7 altitude m, 8 climb m, 9 what is
	 * left of the goal (km or time), 10 heart rate, 11 slope %, 12 gear ratio, 13 cadence rpm.
	 */
	public static String[] values = new String[14];

	/**
	 * Label ids in values order. The 0 at slot 11 stands for the slope label, which show writes as
	 * a literal.
	 */
	private static final int[] LABELS = { R.string.distance1, R.string.whenLong,
			R.string.speed1, R.string.calorie1, R.string.peisu1, R.string.avgSpeed1,
			R.string.maxSpeed1, R.string.altitude11, R.string.elevation1, R.string.targetTime,
			R.string.heartRate1, 0, R.string.gearRatio, R.string.cadence1 };

	static {
		// Fills every slot of values with zero figures, so readers never see a null before the
		// first workout.
		reset();
	}

	private static boolean running, paused;
	private static long startTime, activeSince, activeMillis;
	private static int moveType;
	private static double metres, kcal, speed, maxSpeed, altitude, climb, slope, cadence;
	private static int heartRate;
	private static boolean hasAltitude;

	private final Handler handler = new Handler();
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	/**
	 * Redraws once a second so the duration and the figures derived from it advance between fixes.
	 * It reposts itself until onDestroy removes it.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			compute();
			show();
			handler.postDelayed(this, 1000);
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			long now = System.currentTimeMillis();
			if ("startSport".equals(action)) {
				reset();
				running = true;
				paused = false;
				// The start time later serves as the key for the saved summary, so the sender's
				// value is used when one is given.
				startTime = intent.getLongExtra("startTime2", now);
				moveType = intent.getIntExtra("moveType2", 3);
				activeSince = now;
			} else if ("startOrPause".equals(action) && running) {
				// The pause box is checked while the workout is paused.
				boolean pause = intent.getBooleanExtra("startOrPause", false);
				if (pause && !paused) {
					// Pausing banks the stretch since activeSince, so 600000 ms of riding adds 10
					// minutes. Resuming only moves activeSince, so the pause itself is never
					// counted.
					activeMillis += now - activeSince;
				} else if (!pause && paused) {
					activeSince = now;
				}
				paused = pause;
			} else if ("stop".equals(action) && running) {
				// compute runs while running is still true, so values holds the last live figures.
				// The time up to now is banked afterwards.
				compute();
				if (!paused) {
					activeMillis += now - activeSince;
				}
				running = false;
				if (getActivity() != null) {
					// The saved summary is looked up by the logged-in member's number and the
					// start time as a string.
					getActivity().startActivity(new Intent(getActivity(), SportLineActivity.class)
							.putExtra("stop", "stop")
							.putExtra("starttime", String.valueOf(startTime))
							.putExtra("endtime", String.valueOf(now))
							.putExtra("type", String.valueOf(moveType))
							.putExtra("move", SQLService.getInstance().queryOneExerciseData(
									User.getUser().getMember_no(), String.valueOf(startTime))));
				}
			} else if (Constants.GAME_DATA.equals(action) && running && !paused) {
				TrajectoryBean point = (TrajectoryBean) intent.getSerializableExtra("data");
				if (point != null) {
					add(point);
				}
			}
			// Runs after every broadcast, including ones ignored above, so the list stays current.
			compute();
			show();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("startSport");
		filter.addAction("startOrPause");
		filter.addAction("stop");
		filter.addAction(Constants.GAME_DATA);
		getActivity().registerReceiver(receiver, filter);
		handler.post(tick);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.summarizing_layout, container, false);
		// One empty map per slot. show fills name and value in place, so rows must stay the same
		// size as values.
		rows.clear();
		for (int i = 0; i < values.length; i++) {
			rows.add(new HashMap<String, String>());
		}
		adapter = new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "value" }, new int[] { android.R.id.text1,
						android.R.id.text2 });
		((ListView) v.findViewById(R.id.summarizing_list)).setAdapter(adapter);
		show();
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// show checks this field to skip drawing while there is no view.
		adapter = null;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(tick);
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void show() {
		if (adapter == null || getActivity() == null) {
			return;
		}
		int goalType = CyclingClubApplication.getInstance().sp.getInt("goalType", 0);
		for (int i = 0; i < values.length; i++) {
			String name;
			// Slot 9 gets the remaining-mileage label when the goal is a distance and the time
			// label otherwise.
			if (i == 9 && goalType == 1) {
				name = getString(R.string.targetMileage1);
			} else {
				name = LABELS[i] == 0 ? "坡度" : getString(LABELS[i]);
			}
			rows.get(i).put("name", name);
			rows.get(i).put("value", values[i]);
		}
		adapter.notifyDataSetChanged();
	}

	/** One fix: the metres, calories and steps it holds are those since the previous fix. */
	private static void add(TrajectoryBean p) {
		metres += p.getDistance();
		kcal += p.getCalories();
		// Speed is kept in km/h from the fix's m/s, so 5 m/s gives 18.0. compute converts it back
		// to m/s for the gear ratio.
		speed = p.getSpeed() * 3.6;
		maxSpeed = Math.max(maxSpeed, speed);
		heartRate = p.getHeardRate();
		cadence = p.getStamp();
		double alt = p.getAltitude();
		// The first fix only sets the altitude baseline. Later fixes add rises to climb, ignoring
		// falls, and set slope as rise over distance, so 2 m up over 50 m gives 4.0 %.
		if (hasAltitude) {
			double rise = alt - altitude;
			if (rise > 0) {
				climb += rise;
			}
			slope = p.getDistance() > 0 ? rise / p.getDistance() * 100 : 0;
		}
		altitude = alt;
		hasAltitude = true;
	}

	private static void reset() {
		running = false;
		paused = false;
		startTime = activeSince = activeMillis = 0;
		metres = kcal = speed = maxSpeed = altitude = climb = slope = cadence = 0;
		heartRate = 0;
		hasAltitude = false;
		compute();
	}

	private static void compute() {
		// Active seconds are the banked time plus the current stretch while running and not
		// paused.
		long secs = (activeMillis + (running && !paused
				? System.currentTimeMillis() - activeSince : 0)) / 1000;
		double km = metres / 1000;
		String[] v = values;
		v[0] = String.format(Locale.US, "%.2f", km);
		v[1] = hms(secs);
		v[2] = String.format(Locale.US, "%.1f", speed);
		v[3] = String.format(Locale.US, "%.1f", kcal);
		// Seconds per km, so 900 s over 2.5 km gives 360, shown as 6'00". With no distance yet it
		// shows 0'00".
		long pace = km > 0 ? Math.round(secs / km) : 0;
		v[4] = pace / 60 + "'" + String.format(Locale.US, "%02d", pace % 60) + "\"";
		// Average speed, so 2.5 km in 900 s gives 10.0 km/h.
		v[5] = String.format(Locale.US, "%.1f", secs > 0 ? km * 3600 / secs : 0);
		v[6] = String.format(Locale.US, "%.1f", maxSpeed);
		v[7] = String.format(Locale.US, "%.0f", altitude);
		v[8] = String.format(Locale.US, "%.0f", climb);
		v[9] = "--";
		SharedPreferences sp = CyclingClubApplication.getInstance().sp;
		int goalType = sp.getInt("goalType", 0);
		if (goalType == 1) {
			// The distance goal is read as a long in km and the time goal as an int in seconds.
			// Both count down and stop at 0.
			v[9] = String.format(Locale.US, "%.2f", Math.max(0, sp.getLong("liCheng", 0) - km));
		} else if (goalType == 2) {
			v[9] = hms(Math.max(0, sp.getInt("time", 0) - secs));
		}
		v[10] = String.valueOf(heartRate);
		v[11] = String.format(Locale.US, "%.1f", slope);
		double ratio = 0;
		if (cadence > 0 && speed > 0) {
			// wheel turns per minute over crank turns per minute
			double perimeter = Double.parseDouble(sp.getString("tire_perimeter", "2080")) / 1000;
			// For example, 18 km/h is 5 m/s, or 300 m a minute. Over a 2.08 m wheel that is 144.2
			// turns a minute, and at cadence 72 the ratio is 2.00.
			ratio = speed / 3.6 * 60 / perimeter / cadence;
		}
		v[12] = String.format(Locale.US, "%.2f", ratio);
		v[13] = String.format(Locale.US, "%.0f", cadence);
	}

	private static String hms(long secs) {
		// For example, 3725 s gives 01:02:05. Hours are not capped at 24.
		return String.format(Locale.US, "%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
	}
}
