package com.hyphenate.easeui.utils;

/**
 * Holds the app's getter that tells EaseUI a user's nickname, image and initial letter.
 */
public class EaseImageUtils {

	private static UserInfoGetter userGetter;

	public static void initGetter(UserInfoGetter getter) {
		userGetter = getter;
	}

	/** No EaseUI view shows group members here, so the group getter is not kept. */
	public static void initGroupGetter(GroupInfoGetter getter) {
	}

	public static UserInfoGetter getUserImageGetter() {
		return userGetter;
	}
}
