/*
 * Serializable holder for one third-party login's profile; the setters fill it, and only the
 * platform has a getter.
 */
package com.lanlalor.sharesdkdemo.utils;

import java.io.Serializable;

/**
 * 第三方登录得到的用户资料
 */
public class SharePlatform implements Serializable {

	private String platform;
	private String nickName;
	private String userID;
	private String headPic;
	private String sex;

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
