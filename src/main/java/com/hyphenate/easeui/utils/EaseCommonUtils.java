package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseCommonUtils {

	/**
	 * Gives the contact the letter its list section sorts under, as the app's registered user
	 * getter tells it (from the nickname); "#" while no getter is registered.
	 */
	public static void setUserInitialLetter(EaseUser user) {
		UserInfoGetter getter = EaseImageUtils.getUserImageGetter();
		user.setInitialLetter(getter != null ? getter.getInitialerLetter(user.getUsername()) : "#");
	}
}
