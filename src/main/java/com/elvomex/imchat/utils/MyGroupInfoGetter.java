/*
 * Supplies group picture paths and names to EaseUI through `GroupInfoGetter`. `init` copies the
 * list, keeps one static getter, registers it with `EaseImageUtils`, and a later call replaces it.
 * Lookups scan the list in order and take the first group whose id ends with the argument,
 * returning null when none matches.
 */
package com.elvomex.imchat.utils;

import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.easeui.utils.GroupInfoGetter;
import com.elvomex.imchat.model.Group;

import java.util.ArrayList;
import java.util.List;

public class MyGroupInfoGetter implements GroupInfoGetter {
	List<Group> listGroup;
	String imagePath;
	private static GroupInfoGetter getter;
	@Override
	public String getInitialerLetter(String userName) {
		// Every group gets the same index letter.
		return "#";
	}


	private MyGroupInfoGetter(List<Group> list) {
		// A copy, so later changes to the caller's list don't change lookups.
		listGroup = new ArrayList<Group>(list);
	}

	@Override
	public String getUserImg(String groupid) {
		for (Group group : listGroup) {
			if (group.getGroupId().endsWith(groupid)) {
				imagePath = group.getGroupImgPath();
				return group.getGroupImgPath();
			}
		}
		return null;
	}

	@Override
	public String getUserNickName(String groupName) {
		for (Group group : listGroup) {
			if (group.getGroupId().endsWith(groupName)) {
				return group.getGroupName();
			}
		}
		return null;
	}

	public static GroupInfoGetter init(List<Group> list) {
		getter = new MyGroupInfoGetter(list);
		EaseImageUtils.initGroupGetter(getter);
		return getter;
	}

	public static GroupInfoGetter getUserInfoGetter() {
		return getter;
	}
}
