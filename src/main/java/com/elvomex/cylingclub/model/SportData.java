/*
 * Serializable holder for a sport session's summary figures, mood entry and trajectory ids, all
 * kept as Strings. A static method hands out one lazily created shared instance, so values written
 * through its setters are seen by every later caller of that method until overwritten. Objects
 * made with new are separate from it. No setter converts, checks or derives anything, and no field
 * depends on another, so totals, averages and calories must each be set on their own.
 */
package com.elvomex.cylingclub.model;

import java.io.Serializable;

public class SportData implements Serializable {
	/**
	 
		CREATE_TIME	创建时间	string	format:yyyy-MM-dd HH-mm-ss
		MOOD_TEXT	文字内容	string
		MOOD_PHOTO	照片集合
		MOOD_PHOTO_NAME	照片名字	string
		MOOD_ID	运动心情id	string
		total_ride	总里程：骑行
		total_run	总里程：跑步
		total_walk	总里程：步行
		MOVEMENT_TYPE	运动类型
		MILEAGE	公里数	string
		AVG_SPEED	平均速度	string
		AVG_STAMP	平均配速	string
		ASL_UP	爬坡	string
		ASL_DOWN	下坡	string
		AVG_HEARTRATE	平均心率	string
		MAX_HEARTRATE	最大心率	string
		UP_CUMULATIVE	累计爬升	string
		 */
	private static SportData sportData;
	/**
	 * The first call creates the instance and stores it in the static field, and every later call
	 * returns that same object, so its state lasts as long as the class is loaded. Static fields
	 * are not serialized, so a deserialized copy is a distinct object, not the shared one.
	 */
	public static SportData getSportData() {
		if (sportData == null) {
			sportData = new SportData();
		}
		return sportData;
	}
	
	/**
	 * Every figure is a String, including mileage, speeds, heart rates, calories and movement
	 * time. Arithmetic or comparison therefore needs a parse first, and an unset field is null
	 * rather than 0.
	 */
	private String total_walk, total_run, total_ride, MOVEMENT_TYPE, MILEAGE,
			AVG_SPEED, AVG_STAMP, ASL_UP, ASL_DOWN, AVG_HEARTRATE,
			MAX_HEARTRATE, UP_CUMULATIVE, SUM_CALORIES, MOVEMENT_TIME, POINT_0,
			extendsmood, MOOD_PHOTO, MOOD_PHOTO_NAME, MOOD_TEXT, CREATE_TIME;
	/**
	 * A second group of ids, points and counts that is not linked to the first group; for example,
	 * setting SUM_CALORIES does not change CALORIES.
	 */
	private String BEGIN_POINT,CALORIES, SUM_ID, STEPS,END_POINT,LAST_UPDATE_TIME,
			MOOD_ID, TAGET_ID,PREVIOUS_ONE_ID,TRAJECTORY_POINT_ID;

	public String getSTEPS() {
		return STEPS;
	}

	public void setSTEPS(String sTEPS) {
		STEPS = sTEPS;
	}

	public String getSUM_ID() {
		return SUM_ID;
	}

	public void setSUM_ID(String sUM_ID) {
		SUM_ID = sUM_ID;
	}

	public String getTAGET_ID() {
		return TAGET_ID;
	}

	public void setTAGET_ID(String tAGET_ID) {
		TAGET_ID = tAGET_ID;
	}


	public String getBEGIN_POINT() {
		return BEGIN_POINT;
	}

	public void setBEGIN_POINT(String bEGIN_POINT) {
		BEGIN_POINT = bEGIN_POINT;
	}

	public String getEND_POINT() {
		return END_POINT;
	}

	public void setEND_POINT(String eND_POINT) {
		END_POINT = eND_POINT;
	}

	public String getCALORIES() {
		return CALORIES;
	}

	public void setCALORIES(String cALORIES) {
		CALORIES = cALORIES;
	}

	public String getPREVIOUS_ONE_ID() {
		return PREVIOUS_ONE_ID;
	}

	public void setPREVIOUS_ONE_ID(String pREVIOUS_ONE_ID) {
		PREVIOUS_ONE_ID = pREVIOUS_ONE_ID;
	}

	public String getMOOD_ID() {
		return MOOD_ID;
	}

	public void setMOOD_ID(String mOOD_ID) {
		MOOD_ID = mOOD_ID;
	}

	public String getTRAJECTORY_POINT_ID() {
		return TRAJECTORY_POINT_ID;
	}

	public void setTRAJECTORY_POINT_ID(String tRAJECTORY_POINT_ID) {
		TRAJECTORY_POINT_ID = tRAJECTORY_POINT_ID;
	}

	/**
	 * Stored as given; no time format is enforced here.
	 */
	public String getLAST_UPDATE_TIME() {
		return LAST_UPDATE_TIME;
	}

	public void setLAST_UPDATE_TIME(String lAST_UPDATE_TIME) {
		LAST_UPDATE_TIME = lAST_UPDATE_TIME;
	}

	public String getTotal_walk() {
		return total_walk;
	}

	public void setTotal_walk(String total_walk) {
		this.total_walk = total_walk;
	}

	public String getTotal_run() {
		return total_run;
	}

	public void setTotal_run(String total_run) {
		this.total_run = total_run;
	}

	public String getTotal_ride() {
		return total_ride;
	}

	public void setTotal_ride(String total_ride) {
		this.total_ride = total_ride;
	}

	public String getMOVEMENT_TYPE() {
		return MOVEMENT_TYPE;
	}

	/**
	 * The type is a String here, as in MoodDateBean, so any code that branches on it numerically
	 * needs a parse.
	 */
	public void setMOVEMENT_TYPE(String mOVEMENT_TYPE) {
		MOVEMENT_TYPE = mOVEMENT_TYPE;
	}

	/**
	 * MILEAGE and the three totals are separate fields, so setting one total changes neither
	 * MILEAGE nor the other totals.
	 */
	public String getMILEAGE() {
		return MILEAGE;
	}

	public void setMILEAGE(String mILEAGE) {
		MILEAGE = mILEAGE;
	}

	public String getAVG_SPEED() {
		return AVG_SPEED;
	}

	public void setAVG_SPEED(String aVG_SPEED) {
		AVG_SPEED = aVG_SPEED;
	}

	public String getAVG_STAMP() {
		return AVG_STAMP;
	}

	public void setAVG_STAMP(String aVG_STAMP) {
		AVG_STAMP = aVG_STAMP;
	}

	public String getASL_UP() {
		return ASL_UP;
	}

	public void setASL_UP(String aSL_UP) {
		ASL_UP = aSL_UP;
	}

	public String getASL_DOWN() {
		return ASL_DOWN;
	}

	public void setASL_DOWN(String aSL_DOWN) {
		ASL_DOWN = aSL_DOWN;
	}

	public String getAVG_HEARTRATE() {
		return AVG_HEARTRATE;
	}

	public void setAVG_HEARTRATE(String aVG_HEARTRATE) {
		AVG_HEARTRATE = aVG_HEARTRATE;
	}

	public String getMAX_HEARTRATE() {
		return MAX_HEARTRATE;
	}

	public void setMAX_HEARTRATE(String mAX_HEARTRATE) {
		MAX_HEARTRATE = mAX_HEARTRATE;
	}

	public String getUP_CUMULATIVE() {
		return UP_CUMULATIVE;
	}

	public void setUP_CUMULATIVE(String uP_CUMULATIVE) {
		UP_CUMULATIVE = uP_CUMULATIVE;
	}

	public String getSUM_CALORIES() {
		return SUM_CALORIES;
	}

	public void setSUM_CALORIES(String sUM_CALORIES) {
		SUM_CALORIES = sUM_CALORIES;
	}

	public String getMOVEMENT_TIME() {
		return MOVEMENT_TIME;
	}

	public void setMOVEMENT_TIME(String mOVEMENT_TIME) {
		MOVEMENT_TIME = mOVEMENT_TIME;
	}

	public String getPOINT_0() {
		return POINT_0;
	}

	public void setPOINT_0(String pOINT_0) {
		POINT_0 = pOINT_0;
	}

	public String getExtendsmood() {
		return extendsmood;
	}

	public void setExtendsmood(String extendsmood) {
		this.extendsmood = extendsmood;
	}

	public String getMOOD_PHOTO() {
		return MOOD_PHOTO;
	}

	public void setMOOD_PHOTO(String mOOD_PHOTO) {
		MOOD_PHOTO = mOOD_PHOTO;
	}

	public String getMOOD_PHOTO_NAME() {
		return MOOD_PHOTO_NAME;
	}

	public void setMOOD_PHOTO_NAME(String mOOD_PHOTO_NAME) {
		MOOD_PHOTO_NAME = mOOD_PHOTO_NAME;
	}

	public String getMOOD_TEXT() {
		return MOOD_TEXT;
	}

	public void setMOOD_TEXT(String mOOD_TEXT) {
		MOOD_TEXT = mOOD_TEXT;
	}

	public String getCREATE_TIME() {
		return CREATE_TIME;
	}

	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}

	

}
