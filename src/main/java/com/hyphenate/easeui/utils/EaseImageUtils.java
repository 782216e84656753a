package com.hyphenate.easeui.utils;

/**
 * Holds the app's getters that tell EaseUI a user's or a group member's nickname, image and
 * initial letter.
 */
public class EaseImageUtils {

	private static UserInfoGetter userGetter;
	private static GroupInfoGetter groupGetter;

	public static void initGetter(UserInfoGetter getter) {
		userGetter = getter;
	}

	public static void initGroupGetter(GroupInfoGetter getter) {
		groupGetter = getter;
	}

	public static UserInfoGetter getUserImageGetter() {
		return userGetter;
	}
}
