/*
 * Pairs a date string with a TotalDataBean through plain accessors. The setter stores the bean by
 * reference and does not copy it.
 */
package com.elvomex.cyclingclub.bean;

public class OneDayData {
	private String date;
	private TotalDataBean tatalData;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public TotalDataBean getTatalData() {
		return tatalData;
	}
	public void setTatalData(TotalDataBean tatalData) {
		this.tatalData = tatalData;
	}
	
}
