/*
 * Serializable holder for one message entry: four String fields and an int status, each with a
 * plain getter and setter. Nothing parses the time string or checks the status.
 */
package com.elvomex.cylingclub.model;

import java.io.Serializable;

public class Mynew implements Serializable{
	/**
	 * REVIEW_TIME
	 * 时间	string	format:yyyy-MM-dd HH:mm:ss
		INFO_TEXT	详情	string
		INFO_TITLE	标题	string	有就有没有就为空
		INFO_ID
		status
	 */
private String REVIEW_TIME,INFO_TEXT,INFO_TITLE,INFO_ID;
/**
 * Defaults to 0 until setStatus is called; no other values are defined in this class.
 */
private int status;
public String getINFO_TEXT() {
	return INFO_TEXT;
}
public void setINFO_TEXT(String iNFO_TEXT) {
	INFO_TEXT = iNFO_TEXT;
}
public String getREVIEW_TIME() {
	return REVIEW_TIME;
}
public void setREVIEW_TIME(String rEVIEW_TIME) {
	REVIEW_TIME = rEVIEW_TIME;
}
public String getINFO_TITLE() {
	return INFO_TITLE;
}
public void setINFO_TITLE(String iNFO_TITLE) {
	INFO_TITLE = iNFO_TITLE;
}
public String getINFO_ID() {
	return INFO_ID;
}
public void setINFO_ID(String iNFO_ID) {
	INFO_ID = iNFO_ID;
}
public int getStatus() {
	return status;
}
public void setStatus(int status) {
	this.status = status;
}

}
