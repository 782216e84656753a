package com.elvomex.cylingclub.model;

/**
 * A post near me (reply of getAllSpitslot.action, read by Gson, so the field names are the JSON
 * keys). latitude and longitude are decimal strings that AroundActivity parses.
 */
public class AllTalking {
	private String memberNo;
	private String userName;
	private String level;
	private String u_image;
	private String content;
	private String address;
	public String latitude;
	public String longitude;

	public String getMemberNo() {
		return memberNo;
	}

	public String getUserName() {
		return userName;
	}

	public String getLevel() {
		return level;
	}

	public String getU_image() {
		return u_image;
	}

	public String getContent() {
		return content;
	}

	public String getAddress() {
		return address;
	}
}
