package com.elvomex.imchat;

/**
 * 当前环信用户的资料: the chat user name is the member number, and the login reply has already
 * filled User with that member's nickname and picture.
 */
public class UserProfileManager {

	/**
	 * 获取当前用户的昵称和头像: they came with the login reply, so there is nothing to fetch.
	 */
	public void asyncGetCurrentUserInfo() {
	}
}
