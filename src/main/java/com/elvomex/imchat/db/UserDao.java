package com.elvomex.imchat.db;

import android.content.Context;

import com.elvomex.cyclingclub.SQLService.SQLService;

/**
 * Chat contacts. They are kept in the app's database (CYCLING_MEMBER, read and written through
 * SQLService and UserFriendManager), so making a UserDao only makes sure that database is open.
 */
public class UserDao {

	public UserDao(Context context) {
		SQLService.getInstance();
	}
}
