/*
 * Holds heart-rate and cadence readings as int values per instance, plus two String values that
 * are static. Because the static fields are shared, setDevice_heartrate or setDevice_ride called
 * on any instance changes what the static getters return for every caller.
 */
package com.elvomex.cylingclub.model;

import java.io.Serializable;

public class DeviceBLE implements Serializable {

	/**
	 * Static and defaulting to "0"; the instance setters below overwrite this one shared value,
	 * not a per-object copy.
	 */
	private static String Device_heartrate ="0";
	private static String Device_ride ="0";

	/**
	 * Per-instance readings start at 0 and are plain get/set pairs with no averaging done here.
	 */
	private int heartrate_data =0; //心率数据
	private int heartrate_tmp =0; //心率临时
	private int heartrate_avg =0; //心率平均

	private int ride_data =0; //踏频数据
	private int ride_tmp =0; //踏频临时
	private int ride_avg =0; //踏频 平均

	private int ride_circle =0; //踏频

	public static String getDevice_heartrate() {
		return Device_heartrate;
	}

	public void setDevice_heartrate(String device_heartrate) {
		Device_heartrate = device_heartrate;
	}

	public static String getDevice_ride() {
		return Device_ride;
	}

	public void setDevice_ride(String device_ride) {
		Device_ride = device_ride;
	}

	public int getHeartrate_data() {
		return heartrate_data;
	}

	public void setHeartrate_data(int heartrate_data) {
		this.heartrate_data = heartrate_data;
	}

	public int getHeartrate_tmp() {
		return heartrate_tmp;
	}

	public void setHeartrate_tmp(int heartrate_tmp) {
		this.heartrate_tmp = heartrate_tmp;
	}

	public int getHeartrate_avg() {
		return heartrate_avg;
	}

	public void setHeartrate_avg(int heartrate_avg) {
		this.heartrate_avg = heartrate_avg;
	}

	public int getRide_data() {
		return ride_data;
	}

	public void setRide_data(int ride_data) {
		this.ride_data = ride_data;
	}

	public int getRide_tmp() {
		return ride_tmp;
	}

	public void setRide_tmp(int ride_tmp) {
		this.ride_tmp = ride_tmp;
	}

	public int getRide_avg() {
		return ride_avg;
	}

	public void setRide_avg(int ride_avg) {
		this.ride_avg = ride_avg;
	}

	public int getRide_circle() {
		return ride_circle;
	}

	public void setRide_circle(int ride_circle) {
		this.ride_circle = ride_circle;
	}

}
