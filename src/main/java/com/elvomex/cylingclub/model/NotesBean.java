/*
 * Serializable note with an id, a date kept in data, the text kept in mood, a point and an
 * address, plus a list of photo paths; point has a setter but no getter.
 */
package com.elvomex.cylingclub.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 心情记事：编号、日期、内容、位置、地址和照片路径
 */
public class NotesBean implements Serializable {

	private String moodId;
	private String data;
	private String mood;
	private String point;
	private String address;
	/**
	 * Starts as an empty list and getUriList returns this same list, so callers add or remove
	 * photo paths on it directly instead of through a setter.
	 */
	private ArrayList<String> uriList = new ArrayList<String>();

	public String getMoodId() {
		return moodId;
	}

	public void setMoodId(String moodId) {
		this.moodId = moodId;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public ArrayList<String> getUriList() {
		return uriList;
	}
}
