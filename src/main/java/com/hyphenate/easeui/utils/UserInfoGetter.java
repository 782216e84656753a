/*
 * Contract for looking up a user's initial letter, nickname and image.
 */
package com.hyphenate.easeui.utils;

public interface UserInfoGetter {

	public String getInitialerLetter(String username);
	
	public String getUserNickName(String username);
	
	public String getUserImg(String username);
}
