/*
 * Serializable group with an id, name, picture path and description.
 */
package com.elvomex.imchat.model;

import java.io.Serializable;

/**
 * 群组（表 CYCLING_GROUP 的一行）
 */
public class Group implements Serializable {

	/**
	 * Key used by ChatActivity to look the group up with SQLService.queryGroup and as the
	 * recipient of its group messages.
	 */
	private String groupId;
	private String groupName;
	/**
	 * Passed to BitmapUtils.display by GroupAdapter to load the row picture.
	 */
	private String groupImgPath;
	private String groupDesc;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupImgPath() {
		return groupImgPath;
	}

	public void setGroupImgPath(String groupImgPath) {
		this.groupImgPath = groupImgPath;
	}

	public String getGroupDesc() {
		return groupDesc;
	}

	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}
}
