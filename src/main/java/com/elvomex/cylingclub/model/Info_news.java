/*
 * Serializable record of one information item. Every field is a String, and every accessor is a
 * plain get or set with no conversion, defaulting or validation, so any field never set reads as
 * null. The fields are independent: an id, title, text, logo text and URL, status, creation and
 * release times, and the releaser's id and name.
 */
package com.elvomex.cylingclub.model;

import java.io.Serializable;

public class Info_news implements Serializable {
	private String LOGO_TEXT; //说明
	private String INFO_TEXT; //主要内容
	private String REL_TIME; //时间
	/**
	 * RELER and RELER_NAME are stored separately; setting one does not fill in the other.
	 */
	private String RELER;
	private String RELER_NAME;
	private String CRE_TIME;
	private String INFORMATION_ID; //条目id
	private String LOGO_URL; //缩略图（新的图片）
	private String STATUS;
	private String  TITLE;

	public String getLOGO_TEXT() {
		return LOGO_TEXT;
	}

	public void setLOGO_TEXT(String lOGO_TEXT) {
		LOGO_TEXT = lOGO_TEXT;
	}

	public String getINFO_TEXT() {
		return INFO_TEXT;
	}

	public void setINFO_TEXT(String iNFO_TEXT) {
		INFO_TEXT = iNFO_TEXT;
	}

	public String getREL_TIME() {
		return REL_TIME;
	}

	public void setREL_TIME(String rEL_TIME) {
		REL_TIME = rEL_TIME;
	}

	public String getRELER() {
		return RELER;
	}

	public void setRELER(String rELER) {
		RELER = rELER;
	}

	public String getRELER_NAME() {
		return RELER_NAME;
	}

	public void setRELER_NAME(String rELER_NAME) {
		RELER_NAME = rELER_NAME;
	}

	public String getCRE_TIME() {
		return CRE_TIME;
	}

	public void setCRE_TIME(String cRE_TIME) {
		CRE_TIME = cRE_TIME;
	}

	public String getINFORMATION_ID() {
		return INFORMATION_ID;
	}

	public void setINFORMATION_ID(String iNFORMATION_ID) {
		INFORMATION_ID = iNFORMATION_ID;
	}

	public String getLOGO_URL() {
		return LOGO_URL;
	}

	public void setLOGO_URL(String lOGO_URL) {
		LOGO_URL = lOGO_URL;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

}
