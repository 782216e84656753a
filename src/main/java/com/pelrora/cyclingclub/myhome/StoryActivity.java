/*
 * Shows a history screen with walk, run and ride toggle buttons, and holds initData, which builds
 * today's exercise records from stored trajectory points. onCreate sets the layout, takes the
 * SQLService singleton and wires one listener class to the three unselected buttons. Clicking one
 * of them swaps it for its selected twin and restores the other two. initData reads today's points
 * for the current user and cuts them into segments of one movement type. It then sorts and filters
 * those segments and fills allDatas plus per-type lists for walking, running and cycling.
 */
package com.pelrora.cyclingclub.myhome;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.amap.api.maps.model.LatLng;
import com.teltetra.common.utils.MathUtils;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.adapter.AddressAdapter;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cylingclub.model.ExerciseDataBean;
import com.elvomex.cylingclub.model.SportRecordData;
import com.elvomex.cylingclub.model.TrajectoryBean;
import com.elvomex.cylingclub.model.User;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class StoryActivity extends Activity{
	private AddressAdapter adapter;
	private ListView listView;
	private SQLService sqlService;
	/**
	 * Holds one entry per day with its segments; initData builds it and then drops days without
	 * segments.
	 */
	private ArrayList<SportRecordData> allDatas;
	/**
	 * Per-type copies of allDatas: each day entry is split by exercise type "1", "2" and "3" into
	 * walkDatas, runDatas and cycDatas.
	 */
	private ArrayList<SportRecordData> cycDatas,runDatas,walkDatas;
	private Button walk_check,walk_check1,run_check,run_check1,ride_check,ride_check1;
	private int type = 0; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_record_activity_layout1);
		sqlService = SQLService.getInstance();
		walk_check = (Button) findViewById(R.id.walk_check);
		walk_check1 = (Button) findViewById(R.id.walk_check1);
		run_check = (Button) findViewById(R.id.run_check);
		run_check1 = (Button) findViewById(R.id.run_check1);
		ride_check = (Button) findViewById(R.id.ride_check);
		ride_check1 = (Button) findViewById(R.id.ride_check1);
		// Only the three unselected buttons get listeners; the *1 buttons are the selected look
		// and take no clicks here.
		walk_check.setOnClickListener(new mOnClickListener());
		run_check.setOnClickListener(new mOnClickListener());
		ride_check.setOnClickListener(new mOnClickListener());
		
		
	}
	@SuppressWarnings("unused")
	private void initData(int datatype) {
		ArrayList<ExerciseDataBean> exlist;
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		String today = dateFormat.format(c.getTime());
		allDatas = new ArrayList<SportRecordData>();
		Log.e("TAG4", today+"");
		ArrayList<TrajectoryBean> list = sqlService.queryOneDateTrajectory(User.getUser().getMember_no(), today, 0);
		Log.e("TAG3", list+"");
		// With a null result allDatas stays empty, so the three per-type lists end up empty too.
		if(list != null){
			SportRecordData srd = new SportRecordData();
			exlist = new ArrayList<ExerciseDataBean>();
			ExerciseDataBean bean = null;
			// Holds the movement type of the previous point, so a change between consecutive
			// points marks a segment end; it shadows the field of the same name.
			int type = 0;
			int step = 0;
			double dis = 0;
			double cal = 0;
			double stamp=0;
			int stampNum = 0;
			double heart = 0;
			int heartNum = 0;
			double speed = 0;
			int speedNum = 0;
			double maxSpeed = 0;
			for (int l = 0; l < list.size(); l++) {
				LatLng latLng = new LatLng(list.get(l).getLatitude(), list.get(l).getLongitude());
				// Points with movement type 0 add nothing to the totals; the first nonzero point
				// opens a segment and fixes its type, start time, address and position.
				if (list.get(l).getMovementType() != 0 ) {
					if (bean == null) {
						bean = new ExerciseDataBean();
						bean.setExerciseType(list.get(l).getMovementType()+"");
						bean.setStartTime(list.get(l).getTime()+"");
						bean.setAddress(list.get(l).getAddress());
						bean.setLatLng(latLng.latitude,latLng.longitude);
						type = list.get(l).getMovementType();
					}
					step += list.get(l).getStep();
					dis += list.get(l).getDistance();
					cal += list.get(l).getCalories();
					stamp += list.get(l).getStamp();
					// Stamp, heart rate and speed are averaged only over points where they are
					// nonzero, so idle readings do not pull the mean down.
					if (list.get(l).getStamp() != 0) {
						stampNum++;
					}
					heart += list.get(l).getHeardRate();
					if (list.get(l).getHeardRate() != 0) {
						heartNum++;
					}
					if (list.get(l).getSpeed() != 0) {
						speed += list.get(l).getSpeed();
						speedNum++;
						if (maxSpeed < list.get(l).getSpeed()) {
							maxSpeed = list.get(l).getSpeed();
						}
						
					}
				}
				
				// Later points fill in an address that is still empty or the placeholder text, and
				// a position still at 0.0, 0.0.
				if (bean != null) {
					if (GeneralUtils.isNull(bean.getAddress()) || bean.getAddress().equals("未知地址")) {
						bean.setAddress(list.get(l).getAddress());
					}
					if (bean.getLatLng()[0] == 0.0 && bean.getLatLng()[1] == 0.0) {
						bean.setLatLng(latLng.latitude,latLng.longitude);
					}
					
				}
				
				// The first point whose type differs from the previous one closes the segment, and
				// its time becomes the end time; if that point's type is nonzero, its values were
				// already added above. Example: types 0,1,1,0 open a segment at index 1 and close
				// it at index 3. A segment still open after the last point is not added.
				if (type != list.get(l).getMovementType() && bean != null) {
					bean.setEndTime(list.get(l).getTime()+"");
					bean.setSteps(step+"");
					bean.setMileage(dis+"");
					bean.setCalorie(cal+"");
					// Example: speeds 4, 0 and 6 give speed 10 and speedNum 2, so the stored
					// average is 5.0.
					if (speed != 0 && speedNum != 0) {
						bean.setAvgSpeend((speed/speedNum)+"");
					}
					if (maxSpeed != 0) {
						bean.setMaxSpeed(maxSpeed+"");
					}
					if (stamp !=0 && stampNum !=0) {
						bean.setAvgStamp(MathUtils.reserved2Decimals1((stamp/stampNum))+"");
					}
					
					if (heart != 0 && heartNum != 0) {
						bean.setHeartRate(heart/heartNum);
					}
					exlist.add(bean);
					// Totals reset so the next segment starts from zero; setting bean to null lets
					// the next nonzero point open a new one.
					step = 0;
					dis = 0;
					cal = 0;
					stamp=0;
					stampNum=0;
					heart = 0;
					heartNum = 0;
					speed=0;
					speedNum = 0;
					maxSpeed = 0;
					bean = null;
				}
				type = list.get(l).getMovementType();
			}//排序
			// Exchange sort puts segments in ascending start time, parsing the start times back
			// from the strings stored above.
			for (int i = 0; i < exlist.size() - 1; i++) {

				for (int j = i + 1; j < exlist.size(); j++) {

					long sTime1 = Long.parseLong(exlist.get(i).getStartTime());
					long sTime2 = Long.parseLong(exlist.get(j).getStartTime());
					if (sTime1 > sTime2) {

						ExerciseDataBean temp = exlist.get(i);
						exlist.set(i, exlist.get(j));
						exlist.set(j, temp);
					}

				}

			}
			// Running and cycling segments with zero mileage are dropped; i-- rechecks the element
			// that shifted into slot i.
			for (int i = 0; i < exlist.size(); i++) {
				if ((exlist.get(i).getExerciseType().equals("2") 
						|| exlist.get(i).getExerciseType().equals("3"))
						&&  Double.parseDouble(exlist.get(i).getMileage()) == 0l) {
					exlist.remove(i);
					i--;
				}
			}
			srd.date = today;
			srd.sprotData = exlist;
			allDatas.add(srd);
		}
		// Removes day entries whose segment list is null or empty, again stepping back after each
		// removal.
		for (int i = 0; i < allDatas.size(); i++) {
			if (allDatas.get(i).sprotData == null || allDatas.get(i).sprotData.size() == 0) {
				allDatas.remove(i);
				i--;
			}
		}
		// Swaps entries so larger dates come first, comparing them as integers.
		for (int i = 0; i < allDatas.size(); i++) {
			for (int j = i+1; j < allDatas.size(); j++) {
				int sTime1 = Integer.parseInt(allDatas.get(i).date);
				int sTime2 = Integer.parseInt(allDatas.get(j).date);
				if (sTime1 < sTime2) {
					SportRecordData temp = allDatas.get(i);
					allDatas.set(i, allDatas.get(j));
					allDatas.set(j, temp);
				}
			}
		}
		cycDatas = new ArrayList<SportRecordData>();
		runDatas = new ArrayList<SportRecordData>();
		walkDatas = new ArrayList<SportRecordData>();
		// Each day gets three fresh entries with the same date; every segment is passed to the
		// entry matching its type, and types other than 1, 2 and 3 are ignored.
		for (int i = 0; i < allDatas.size(); i++) {
			SportRecordData walkbean = new SportRecordData();
			walkbean.date = allDatas.get(i).date;
			SportRecordData runbean = new SportRecordData();
			runbean.date = allDatas.get(i).date;
			SportRecordData cycbean = new SportRecordData();
			cycbean.date = allDatas.get(i).date;
			for (int j = 0; j < allDatas.get(i).sprotData.size(); j++) {
				if (allDatas.get(i).sprotData.get(j).getExerciseType().equals("1")) {
					walkbean.setData(allDatas.get(i).sprotData.get(j));
				}else if (allDatas.get(i).sprotData.get(j).getExerciseType().equals("2")) {
					runbean.setData(allDatas.get(i).sprotData.get(j));
				}else if (allDatas.get(i).sprotData.get(j).getExerciseType().equals("3")) {
					cycbean.setData(allDatas.get(i).sprotData.get(j));
				}
			}
			// A per-type list only receives a day whose entry got at least one segment.
			if (walkbean.sprotData != null && walkbean.sprotData.size() > 0) {
				walkDatas.add(walkbean);
			}
			if (runbean.sprotData != null && runbean.sprotData.size() > 0) {
				runDatas.add(runbean);
			}
			if (cycbean.sprotData != null && cycbean.sprotData.size() > 0) {
				cycDatas.add(cycbean);
			}
		}
	}
	private class mOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Acts as a three-way tab: the clicked button is hidden and its *1 twin shown, while
			// the other two pairs go back to their unselected buttons.
			switch (v.getId()) {
			case R.id.walk_check:
				Log.e("TAG", "hha");
				walk_check1.setVisibility(View.VISIBLE);
				walk_check.setVisibility(View.GONE);
				run_check.setVisibility(View.VISIBLE);
				run_check1.setVisibility(View.GONE);
				ride_check.setVisibility(View.VISIBLE);
				ride_check1.setVisibility(View.GONE);
				break;
			case R.id.run_check:
				Log.e("TAG", "hha1111111");
				walk_check1.setVisibility(View.GONE);
				walk_check.setVisibility(View.VISIBLE);
				run_check.setVisibility(View.GONE);
				run_check1.setVisibility(View.VISIBLE);
				ride_check.setVisibility(View.VISIBLE);
				ride_check1.setVisibility(View.GONE);
				break;
			case R.id.ride_check:
				Log.e("TAG", "hha2222222222");
				walk_check1.setVisibility(View.GONE);
				walk_check.setVisibility(View.VISIBLE);
				run_check.setVisibility(View.VISIBLE);
				run_check1.setVisibility(View.GONE);
				ride_check.setVisibility(View.GONE);
				ride_check1.setVisibility(View.VISIBLE);
				break;
			}
			
		}
		
	}
}
