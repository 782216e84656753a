/*
 * Screen that lists the logged-in member's stored exercises grouped by day. It reads every record
 * of the member from the local database and folds records with the same date into one
 * SportRecordData each. It then hands those groups to SportRecordAdapter. Tapping a workout in a
 * day's inner list opens SportLineActivity with the workout, its type and its start and end time.
 * An empty view shows when no group was built.
 */
package com.elvomex.cyclingclub.activity.active;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.sport.SportLineActivity;
import com.elvomex.cylingclub.model.ExerciseDataBean;
import com.elvomex.cylingclub.model.SportRecordData;
import com.elvomex.cylingclub.model.User;

import java.util.ArrayList;

/**
 * 运动记录: every stored walk, run and ride of the logged-in member, one block per day, newest
 * day first; a row opens that workout (SportLineActivity).
 */
public class SportRecordActivity extends Activity {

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
		final ArrayList<SportRecordData> days = new ArrayList<SportRecordData>();
		ArrayList<ExerciseDataBean> list = SQLService.getInstance().queryAllExerciseData(
				User.getUser().getMember_no());
		if (list != null) {
			for (ExerciseDataBean bean : list) {
				// Only neighbouring records are merged, because a new group starts whenever the
				// date differs from the last group's date. The query's order therefore decides the
				// grouping: the dates A, A, B, A give three groups A, B, A.
				if (days.isEmpty() || !days.get(days.size() - 1).date.equals(bean.getDate())) {
					SportRecordData day = new SportRecordData();
					day.date = bean.getDate();
					days.add(day);
				}
				// Each record goes into the last group, which is either the one just created or
				// the one already holding its date.
				days.get(days.size() - 1).setData(bean);
			}
		}
		SportRecordAdapter adapter = new SportRecordAdapter(this);
		adapter.setmList(days);
		// Each day's inner list carries the day's position as its tag.
		adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag picks the day and the row position picks the workout inside that day's
				// sprotData; for example, tag 2 and position 0 open the first workout of the third
				// day.
				ExerciseDataBean bean = days.get((Integer) parent.getTag()).sprotData.get(position);
				startActivity(new Intent(SportRecordActivity.this, SportLineActivity.class)
						.putExtra("type", bean.getExerciseType()).putExtra("move", bean)
						.putExtra("starttime", bean.getStartTime()).putExtra("endtime", bean.getEndTime()));
			}
		});
		((ListView) findViewById(R.id.sport_record_list)).setAdapter(adapter);
		// The empty view is shown when no record came back, and also when the query returned null.
		findViewById(R.id.sport_record_empty).setVisibility(days.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
