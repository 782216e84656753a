package com.elvomex.cyclingclub.bean;

import com.elvomex.cylingclub.model.ExerciseDataBean;

import java.util.ArrayList;

/**
 * The records of one day for MoveRecordAdapter: date is yyyyMMdd, dataList that day's exercises.
 */
public class RecordData {
	private String date;
	private ArrayList<ExerciseDataBean> dataList;

	public String getDate() {
		return date;
	}

	public ArrayList<ExerciseDataBean> getDataList() {
		return dataList;
	}
}
