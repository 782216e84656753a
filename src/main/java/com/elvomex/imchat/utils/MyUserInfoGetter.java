/*
 * Supplies user avatars, nicknames and index letters to EaseUI through `UserInfoGetter`. `init`
 * copies the user list, keeps one static getter and registers it with `EaseImageUtils`, and a
 * later call replaces it. Each lookup takes the first user whose `member_no` ends with the
 * argument. Because matching is by suffix, `"u123"` also matches `"23"`.
 */
package com.elvomex.imchat.utils;

import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.easeui.utils.UserInfoGetter;
import com.elvomex.cylingclub.model.User;

import java.util.ArrayList;
import java.util.List;

public class MyUserInfoGetter implements UserInfoGetter {
	List<User> users;
	private static UserInfoGetter getter;
	@Override
	public String getInitialerLetter(String userName) {
		// Falls back to `"#"` both when no user matches and when the matched user has no initial
		// letter.
		for (User user : users) {
			if (user.getMember_no().endsWith(userName)) {

				return user.getInitialLetter()==null?"#":user.getInitialLetter();
			}
		}
		return "#";
	}


	private MyUserInfoGetter(List<User> data2) {
		users = new ArrayList<User>(data2);
	}

	@Override
	public String getUserImg(String huanxinId) {
		for (User user : users) {
			if (user.getMember_no().endsWith(huanxinId)) {
				return user.getHead_pic();
			}
		}
		return null;
	}

	@Override
	public String getUserNickName(String userName) {
		for (User user : users) {
			if (user.getMember_no().endsWith(userName)) {
				return user.getMember_name();
			}
		}
		return null;
	}

	public static UserInfoGetter init(List<User> data2) {
		getter = new MyUserInfoGetter(data2);
		EaseImageUtils.initGetter(getter);
		return getter;
	}

	public static UserInfoGetter getUserInfoGetter() {
		return getter;
	}
}
