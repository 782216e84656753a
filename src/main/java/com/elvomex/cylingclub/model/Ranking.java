/*
 * Serializable holder for a mileage ranking row. It keeps an entry's rank, mileage, name and photo
 * fields, plus a parallel set ending in _me that gives the same five values a second slot on the
 * same object. Accessors store and return values unchanged.
 */
package com.elvomex.cylingclub.model;

import java.io.Serializable;

public class Ranking implements Serializable {
	/**
	 * MILEAGE 公里值
	MEMBER_NAME	昵称	string
	PHOTO_NAME	头像名字	string
	PHOTO_PATH	头像文件路径	string
	 */
	private String MILEAGE, MEMBER_NAME, PHOTO_NAME, PHOTO_PATH,top;
	private String top_me, MILEAGE_me, MEMBER_NAME_me, PHOTO_NAME_me,PHOTO_PATH_me;

	/**
	 * Rank is a String, as is MILEAGE. Compared as text, "9" sorts after "10", so ordering needs a
	 * numeric parse first.
	 */
	public String getTop() {
		return top;
	}
	public void setTop(String top) {
		this.top = top;
	}
	public String getMILEAGE() {
		return MILEAGE;
	}
	public void setMILEAGE(String mILEAGE) {
		MILEAGE = mILEAGE;
	}
	public String getMEMBER_NAME() {
		return MEMBER_NAME;
	}
	public void setMEMBER_NAME(String mEMBER_NAME) {
		MEMBER_NAME = mEMBER_NAME;
	}
	public String getPHOTO_NAME() {
		return PHOTO_NAME;
	}
	public void setPHOTO_NAME(String pHOTO_NAME) {
		PHOTO_NAME = pHOTO_NAME;
	}
	public String getPHOTO_PATH() {
		return PHOTO_PATH;
	}
	public void setPHOTO_PATH(String pHOTO_PATH) {
		PHOTO_PATH = pHOTO_PATH;
	}
	/**
	 * The _me fields are independent of the ones above; setting one group never updates the other.
	 */
	public String getTop_me() {
		return top_me;
	}
	public void setTop_me(String top_me) {
		this.top_me = top_me;
	}
	public String getMILEAGE_me() {
		return MILEAGE_me;
	}
	public void setMILEAGE_me(String mILEAGE_me) {
		MILEAGE_me = mILEAGE_me;
	}
	public String getMEMBER_NAME_me() {
		return MEMBER_NAME_me;
	}
	public void setMEMBER_NAME_me(String mEMBER_NAME_me) {
		MEMBER_NAME_me = mEMBER_NAME_me;
	}
	public String getPHOTO_NAME_me() {
		return PHOTO_NAME_me;
	}
	public void setPHOTO_NAME_me(String pHOTO_NAME_me) {
		PHOTO_NAME_me = pHOTO_NAME_me;
	}
	public String getPHOTO_PATH_me() {
		return PHOTO_PATH_me;
	}
	public void setPHOTO_PATH_me(String pHOTO_PATH_me) {
		PHOTO_PATH_me = pHOTO_PATH_me;
	}

}
