/*
 * Serializable track point with plain getters and setters for every field: time as a long, the
 * date as text, coordinates, altitude, distance, speed and calories as doubles, steps and heart
 * rate as ints, plus the two int flags isSyn and isUp. isNullData is the one method with logic. It
 * tells whether the point carries a position at all, which decides whether the point is kept.
 */
package com.elvomex.cylingclub.model;

import java.io.Serializable;

/**
 * 轨迹点（表 CYCLING_MEMBER_TRAJECTORY 的一行）
 */
public class TrajectoryBean implements Serializable {

	private long time;
	private String date;
	private int movementType;
	private double latitude;
	private double longitude;
	private double altitude;
	private int step;
	private double calories;
	private double distance;
	private double speed;
	private int heardRate;
	private double stamp;
	private String address;
	private int isSyn;
	private int isUp;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getMovementType() {
		return movementType;
	}

	public void setMovementType(int movementType) {
		this.movementType = movementType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public double getCalories() {
		return calories;
	}

	public void setCalories(double calories) {
		this.calories = calories;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public int getHeardRate() {
		return heardRate;
	}

	public void setHeardRate(int heardRate) {
		this.heardRate = heardRate;
	}

	public double getStamp() {
		return stamp;
	}

	public void setStamp(double stamp) {
		this.stamp = stamp;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getIsSyn() {
		return isSyn;
	}

	public void setIsSyn(int isSyn) {
		this.isSyn = isSyn;
	}

	public int getIsUp() {
		return isUp;
	}

	public void setIsUp(int isUp) {
		this.isUp = isUp;
	}

	/**
	 * 没有定位到坐标的点不保存也不上传
	 */
	public boolean isNullData() {
		// Only the exact pair (0, 0), which is also what both fields hold when never set, counts
		// as empty; a point with one zero coordinate, such as latitude 0 and longitude 116.4, is
		// still treated as data.
		return latitude == 0 && longitude == 0;
	}
}
