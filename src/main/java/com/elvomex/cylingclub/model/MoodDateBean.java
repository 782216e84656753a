/*
 * Serializable holder for one mood record, with seven String fields. Each has a plain getter and
 * setter that stores and returns the value unchanged, with no parsing, checks or defaults, so
 * every field is null until set.
 */
package com.elvomex.cylingclub.model;

import java.io.Serializable;

public class MoodDateBean implements Serializable {
	/**MOVEMENT_TYPE	运动类型	Number
	CREATE_TIME	创建时间	string	format:yyyy-MM-dd HH-mm-ss
	MOOD_TEXT	文字内容	string
	TRAJECTORY_POINT_ID	点id	string
	POINT	运动地点	string	format:longitude,latitude
	 * 
	 */
	private String MOVEMENT_TYPE,CREATE_TIME,MOOD_TEXT,TRAJECTORY_POINT_ID,POINT,MOOD_ID,TUPIANJI;

	public String getMOVEMENT_TYPE() {
		return MOVEMENT_TYPE;
	}

	/**
	 * The movement type is kept as a String, though the field list calls it a number, so any
	 * numeric use needs a parse first.
	 */
	public void setMOVEMENT_TYPE(String mOVEMENT_TYPE) {
		MOVEMENT_TYPE = mOVEMENT_TYPE;
	}

	public String getCREATE_TIME() {
		return CREATE_TIME;
	}

	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}

	public String getMOOD_TEXT() {
		return MOOD_TEXT;
	}

	public void setMOOD_TEXT(String mOOD_TEXT) {
		MOOD_TEXT = mOOD_TEXT;
	}

	public String getTRAJECTORY_POINT_ID() {
		return TRAJECTORY_POINT_ID;
	}

	public void setTRAJECTORY_POINT_ID(String tRAJECTORY_POINT_ID) {
		TRAJECTORY_POINT_ID = tRAJECTORY_POINT_ID;
	}

	public String getPOINT() {
		return POINT;
	}

	/**
	 * Nothing checks that the value has the longitude,latitude form, so any string, null included,
	 * is stored as passed.
	 */
	public void setPOINT(String pOINT) {
		POINT = pOINT;
	}

	public String getMOOD_ID() {
		return MOOD_ID;
	}

	public void setMOOD_ID(String mOOD_ID) {
		MOOD_ID = mOOD_ID;
	}

	public String getTUPIANJI() {
		return TUPIANJI;
	}

	public void setTUPIANJI(String tUPIANJI) {
		TUPIANJI = tUPIANJI;
	}

	

}
