package com.elvomex.cylingclub.model;

/**
 * One month that has sport data on the server (download menu of MyHomeActivity). movementTime is
 * the month as the server sends it, e.g. "2016-05"; the other fields are one stored point of the
 * server's month summary.
 */
public class Month {
	private Integer id;
	private String movementTime;
	private String address;
	private String altitude;
	private String calories;
	private String diatance;
	private String heardRate;
	private String latitude;
	private String longitude;
	private String memberNo;
	private int movementType;
	private String speen;
	private int stamp;
	private String step;

	public String getMovementTime() {
		return movementTime;
	}

	public void setMovementTime(String movementTime) {
		this.movementTime = movementTime;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	public void setCalories(String calories) {
		this.calories = calories;
	}

	public void setDiatance(String diatance) {
		this.diatance = diatance;
	}

	public void setHeardRate(String heardRate) {
		this.heardRate = heardRate;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setMemberNo(String memberNo) {
		this.memberNo = memberNo;
	}

	public void setMovementType(int movementType) {
		this.movementType = movementType;
	}

	public void setSpeen(String speen) {
		this.speen = speen;
	}

	public void setStamp(int stamp) {
		this.stamp = stamp;
	}

	public void setStep(String step) {
		this.step = step;
	}
}
