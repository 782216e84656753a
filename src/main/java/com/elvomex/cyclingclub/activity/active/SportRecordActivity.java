package com.elvomex.cyclingclub.activity.active;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cylingclub.model.ExerciseDataBean;
import com.elvomex.cylingclub.model.SportRecordData;
import com.elvomex.cylingclub.model.TrajectoryBean;
import com.elvomex.cylingclub.model.User;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 运动记录: every walk, run and ride of the logged-in member, one block per day, newest day first.
 * The workouts are cut from the stored track points: a workout is a run of consecutive points of
 * the same movement type (1 walk, 2 run, 3 ride) on the same day, and sums their steps, metres
 * and calories. Runs and rides without distance are left out.
 */
public class SportRecordActivity extends Activity {
	private SportRecordAdapter adapter;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_record_layout);
		((TextView) findViewById(R.id.register_text)).setText("运动记录");
		findViewById(R.id.nav_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		emptyText = (TextView) findViewById(R.id.sport_record_empty);
		ListView listView = (ListView) findViewById(R.id.sport_record_list);
		adapter = new SportRecordAdapter(this);
		listView.setAdapter(adapter);
		final String memberNo = User.getUser().getMember_no();
		// The whole track history is read off the main thread.
		new Thread() {
			@Override
			public void run() {
				final ArrayList<SportRecordData> days = buildDays(
						SQLService.getInstance().queryTrajectory(memberNo, null));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isFinishing()) {
							return;
						}
						adapter.setmList(days);
						adapter.notifyDataSetChanged();
						emptyText.setVisibility(days.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}
		}.start();
	}

	/** points: oldest first, or null when there are none. */
	static ArrayList<SportRecordData> buildDays(ArrayList<TrajectoryBean> points) {
		ArrayList<SportRecordData> days = new ArrayList<SportRecordData>();
		if (points == null) {
			return days;
		}
		ExerciseDataBean bean = null;
		int steps = 0;
		double metres = 0, kcal = 0;
		long lastTime = 0;
		for (TrajectoryBean p : points) {
			int type = p.getMovementType();
			if (bean != null && (!bean.getExerciseType().equals(String.valueOf(type))
					|| !bean.getDate().equals(p.getDate()))) {
				// A change of type on the same day ends the workout at that point's time.
				long end = bean.getDate().equals(p.getDate()) ? p.getTime() : lastTime;
				close(days, bean, end, steps, metres, kcal);
				bean = null;
			}
			if (bean == null && type >= 1 && type <= 3 && p.getDate() != null) {
				bean = new ExerciseDataBean();
				bean.setDate(p.getDate());
				bean.setExerciseType(String.valueOf(type));
				bean.setStartTime(String.valueOf(p.getTime()));
				steps = 0;
				metres = 0;
				kcal = 0;
			}
			if (bean != null) {
				steps += p.getStep();
				metres += p.getDistance();
				kcal += p.getCalories();
				// the first known address of the workout (an unset one reads "未知地址")
				if (bean.getAddress().startsWith("未知") && !GeneralUtils.isNull(p.getAddress())) {
					bean.setAddress(p.getAddress());
				}
				lastTime = p.getTime();
			}
		}
		if (bean != null) {
			close(days, bean, lastTime, steps, metres, kcal);
		}
		Collections.reverse(days);
		return days;
	}

	private static void close(ArrayList<SportRecordData> days, ExerciseDataBean bean, long end,
			int steps, double metres, double kcal) {
		if (!bean.getExerciseType().equals("1") && metres == 0) {
			return;
		}
		bean.setEndTime(String.valueOf(end));
		bean.setSteps(String.valueOf(steps));
		bean.setMileage(String.valueOf(metres));
		bean.setCalorie(String.valueOf(kcal));
		SportRecordData day = days.isEmpty() ? null : days.get(days.size() - 1);
		if (day == null || !day.date.equals(bean.getDate())) {
			day = new SportRecordData();
			day.date = bean.getDate();
			days.add(day);
		}
		day.setData(bean);
	}
}
