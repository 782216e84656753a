/*
 * Picks the contact-list group letter for a User from its nickname, or from its member number when
 * the nickname is empty.
 */
package com.elvomex.imchat.utils;

import com.elvomex.cylingclub.model.User;
import com.teltetra.common.utils.StringUtil;

public class CommonUtils {

	/**
	 * 按昵称（没有时用会员号）的首字母给联系人分组，不是字母的归到 "#"
	 */
	public static void setUserInitialLetter(User user) {
		String name = user.getMember_name();
		if (StringUtil.isNull(name)) {
			name = user.getMember_no();
		}
		String letter = "#";
		if (!StringUtil.isNull(name)) {
			// Only the first character is spelled out, and the result counts only if its first
			// character is an ASCII letter, kept in its own case; anything else, or no name and no
			// number, leaves "#".
			String first = StringUtil.getSpells(name.trim().substring(0, 1));
			if (first.length() > 0 && Character.isLetter(first.charAt(0)) && first.charAt(0) < 128) {
				letter = first.substring(0, 1);
			}
		}
		user.setInitialLetter(letter);
	}
}
