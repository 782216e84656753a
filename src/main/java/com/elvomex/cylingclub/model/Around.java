/*
 * Serializable record for one nearby entry that carries either a member's details (name, sex,
 * point, photo, status, distance) or a shop's (id, name, score, opening time, address, distance),
 * all as strings. The type string tells readers which group applies; nothing in the class stops
 * both groups from being filled. Every accessor stores or returns its field unchanged, with no
 * null handling.
 */
package com.elvomex.cylingclub.model;

import java.io.Serializable;

public class Around implements Serializable {
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	private String TIME;	//时间
	private String DISTANCE_Friend;//两个点的距离
	private String MEMBER_NAME;//会员名称--MEMBER_NICKNAME
	private String SEX;//男  女
	private String Friend_POINT; //MEMBER_POINT 点对点
	private String PHOTO_PATH;
	private String PHOTO_NAME;
	private String ACTION; //状态（在线：骑行中

	/**
	 * Being public, type can be written directly as well as through setType; both reach the same
	 * field.
	 */
	public String type; //先查看附近的俱乐部，点击后 1：商店info-- 0: 好友

	public String getTIME() {
		return TIME;
	}

	public void setTIME(String tIME) {
		TIME = tIME;
	}

	public String getDISTANCE_Friend() {
		return DISTANCE_Friend;
	}

	public void setDISTANCE_Friend(String dISTANCE_Friend) {
		DISTANCE_Friend = dISTANCE_Friend;
	}

	public String getMEMBER_NAME() {
		return MEMBER_NAME;
	}

	public void setMEMBER_NAME(String mEMBER_NAME) {
		MEMBER_NAME = mEMBER_NAME;
	}

	public String getSEX() {
		return SEX;
	}

	public void setSEX(String sEX) {
		SEX = sEX;
	}

	public String getFriend_POINT() {
		return Friend_POINT;
	}

	public void setFriend_POINT(String friend_POINT) {
		this.Friend_POINT = friend_POINT;
	}

	public String getPHOTO_PATH() {
		return PHOTO_PATH;
	}

	public void setPHOTO_PATH(String pHOTO_PATH) {
		PHOTO_PATH = pHOTO_PATH;
	}

	public String getPHOTO_NAME() {
		return PHOTO_NAME;
	}

	public void setPHOTO_NAME(String pHOTO_NAME) {
		PHOTO_NAME = pHOTO_NAME;
	}

	public String getACTION() {
		return ACTION;
	}

	public void setACTION(String aCTION) {
		ACTION = aCTION;
	}


	private String SHOP_ID;	//店id
	private String SHOP_NAME;	//店名称

	private String SHOP_POINT;	//实际得分
	private String SHOP_CREATETIME;	//开店时间
	private String SHOP_LOCATION;	//详细地址

	/**
	 * Kept apart from DISTANCE_Friend, so a shop entry's distance must be read through
	 * getDistance_Shop, not getDISTANCE_Friend.
	 */
	private String Distance_Shop;	//两个点的距离

	public String getSHOP_ID() {
		return SHOP_ID;
	}

	public void setSHOP_ID(String sHOP_ID) {
		SHOP_ID = sHOP_ID;
	}

	public String getSHOP_NAME() {
		return SHOP_NAME;
	}

	public void setSHOP_NAME(String sHOP_NAME) {
		SHOP_NAME = sHOP_NAME;
	}

	public String getSHOP_POINT() {
		return SHOP_POINT;
	}

	public void setSHOP_POINT(String sHOP_POINT) {
		SHOP_POINT = sHOP_POINT;
	}

	public String getSHOP_CREATETIME() {
		return SHOP_CREATETIME;
	}

	public void setSHOP_CREATETIME(String sHOP_CREATETIME) {
		SHOP_CREATETIME = sHOP_CREATETIME;
	}

	public String getSHOP_LOCATION() {
		return SHOP_LOCATION;
	}

	public void setSHOP_LOCATION(String sHOP_LOCATION) {
		SHOP_LOCATION = sHOP_LOCATION;
	}

	public String getDistance_Shop() {
		return Distance_Shop;
	}

	public void setDistance_Shop(String Distance_Shop) {
		this.Distance_Shop = Distance_Shop;
	}


}
