/*
 * Collects string keys for account events, contact-list items, change actions and a message
 * attribute, plus server request endpoints, on top of the constants inherited from EaseConstant.
 * Each endpoint string is built once, when the class is first loaded, by passing a fixed address
 * through Common.url.
 */
package com.elvomex.imchat;

import com.hyphenate.easeui.EaseConstant;
import com.elvomex.cyclingclub.exchange.Common;

public class Constant extends EaseConstant{
	
	public static final String ACCOUNT_CONFLICT = "conflict";
	public static final String ACCOUNT_REMOVED = "account_removed";
	//新的朋友
	public static final String NEW_FRIENDS_USERNAME = "新朋友";
	//聊天室
	public static final String CHAT_ROOM = "item_chatroom";
	//机器人
	public static final String CHAT_ROBOT = "item_robots";
	//群组
	public static final String GROUP_USERNAME = "item_groups";
	
	/**
	 * Action strings compared by value, so any sender and receiver must use these exact strings,
	 * whatever the constant names spell.
	 */
	public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
	public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";

	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
	
	/**
	 * 附近的人接口请求地址
	 */
	public static final String getAroundMembers = Common.url("http://203.0.113.10:8888/bike/getAroundMembers.action") ;

	/**
	 * Endpoint for user search, built the same way as the other request addresses.
	 */
	public static final String seekUserUrl = Common.url("http://203.0.113.10:8888/bike/seekUser.action");
	
	/**
	 *添加群组
	 */
	public static final String addGroups = Common.url("http://203.0.113.10:8888/bike/addGroups.action");
	
	/**
	 * 获取所有的群
	 */
	public static final String getGroups = Common.url("http://203.0.113.10:8888/bike/getAllgroupsById.action");

	/**
	 * 根据memberNos 获取user
	 */
	public static final String getUserInfoByMembers = Common.url("http://203.0.113.10:8888/bike/getUserInfoByMemBerNos.action");	
}
