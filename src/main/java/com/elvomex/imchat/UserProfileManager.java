package com.elvomex.imchat;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvomex.cylingclub.model.User;

/**
 * 当前环信用户的资料(昵称, 头像), saved in the preferences file "im_current_user".
 */
public class UserProfileManager {

	private static final String KEY_USERNAME = "SHARED_KEY_CURRENTUSER_USERNAME";
	private static final String KEY_NICK = "SHARED_KEY_CURRENTUSER_NICK";
	private static final String KEY_AVATAR = "SHARED_KEY_CURRENTUSER_AVATAR";

	private SharedPreferences sp;

	UserProfileManager(Context context) {
		sp = context.getSharedPreferences("im_current_user", Context.MODE_PRIVATE);
	}

	/**
	 * 获取当前用户的昵称和头像. The chat user name is the member number, and the login reply has
	 * already filled User with that member's name and picture, so they are at hand and nothing has
	 * to wait.
	 */
	public void asyncGetCurrentUserInfo() {
		User user = User.getUser();
		sp.edit().putString(KEY_USERNAME, user.getMember_no())
				.putString(KEY_NICK, user.getMember_name())
				.putString(KEY_AVATAR, user.getHead_pic()).commit();
	}

	/**
	 * 登出时清除当前用户资料
	 */
	void reset() {
		sp.edit().clear().commit();
	}
}
