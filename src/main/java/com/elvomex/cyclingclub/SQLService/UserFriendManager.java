/*
 * Keeps an in-memory cache of friend User records loaded from the database, and writes merged
 * changes back through SQLService. Every public static method first calls init, which creates the
 * single instance on first use from the application context. The constructor fills the cache with
 * queryUserAll. addUsers merges by member number: an incoming user replaces cached users with the
 * same number and is saved with editUser if such a user existed, otherwise with addUser. Nothing
 * here is synchronized.
 */
package com.elvomex.cyclingclub.SQLService;

import android.content.Context;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cylingclub.model.User;
import com.elvomex.imchat.utils.F;

import java.util.ArrayList;
import java.util.List;

public class UserFriendManager {


	private Context mContext;
	/**
	 * getRealUserInfos hands out this list itself, while getUserInfos hands out a new list holding
	 * the same User objects.
	 */
	private List<User> userInfos;
	public static UserFriendManager instance;

	private UserFriendManager(Context context) {
		mContext = context;
		userInfos = SQLService.getInstance().queryUserAll();
		for (User user:userInfos
			 ) {
			F.out("UserFriendManager#constructor : instance.userInfos.getMemberNo" + user.getMember_no());
		}
	}

	/**
	 * 从数据库重新加载好友列表
	 * 
	 */
	public static List<User> refresh() {
		init();
		// Replaces the whole cache, so entries merged by addUsers are kept only if the database
		// has them.
		instance.userInfos = SQLService.getInstance().queryUserAll();
		return getUserInfos();
	}

	/**
	 * 返回内部好友列表
	 * 
	 */
	public static List<User> getRealUserInfos() {
		init();
		return instance.userInfos;
	}

	/**
	 * 返回好友列表的副本
	 * 
	 */
	public static List<User> getUserInfos() {
		init();
		List<User> users = new ArrayList<User>();
		users.addAll(instance.userInfos);
		return users;
	}

	/**
	 * 按MEMBER_NO合并好友并写入数据库
	 * 
	 */
	public static void addUsers(List<User> users) {
		init();
		// Entries with a null user or a null member number are removed from the caller's own list,
		// and also from the cache below, before merging.
		List<User> removeUsers = new ArrayList<User>();
		ArrayList<Integer> removeIndex = new ArrayList<Integer>();
		// 索引按降序保存，删除时不会错位
		for (int i = 0; i < users.size() ; i++) {
			if(users.get(i) == null || users.get(i).getMember_no() == null){
				removeIndex.add(0, i);
			}
		}
		for (Integer i:removeIndex){
			// intValue selects remove(int), which removes by position. Passing the Integer itself
			// would call remove(Object) instead.
			users.remove(i.intValue());
		}
		removeIndex.clear();
		for (int i = 0; i < instance.userInfos.size() ; i++) {
			if(instance.userInfos.get(i) == null || instance.userInfos.get(i).getMember_no() == null){
				removeIndex.add(0, i);
			}
		}
		for (Integer i:removeIndex){
			instance.userInfos.remove(i.intValue());
		}
		for (User newUser:users){

			F.out("user.getMemberNo" + newUser.getMember_no());
		}
		for (User oldUser:instance.userInfos){

			F.out("instance.userInfos.getMemberNo" + oldUser.getMember_no());
		}
		// Each incoming user is appended right away, so a later incoming user with the same number
		// finds it. For incoming [A(5), B(5)] with no cached 5, A goes to addUser, then B marks A
		// for removal and goes to editUser, and only B stays.
		for (User newUser : users) {
			boolean isExist = false;
			for (User oldUser : instance.userInfos) {
				if(oldUser.getMember_no() != null && oldUser.getMember_no().equals(newUser.getMember_no())) {
					removeUsers.add(oldUser);
					isExist = true;
				}
			}
			instance.userInfos.add(newUser);
			if(isExist){
				SQLService.getInstance().editUser(newUser);

			}else {
				F.out("===================================>addUser:" + newUser.getMember_no());
				SQLService.getInstance().addUser(newUser);

			}
		}
		// Removal waits until here because changing userInfos during the loop over it above would
		// throw ConcurrentModificationException.
		for (User oldUser:removeUsers){
			instance.userInfos.remove(oldUser);
		}
		for (User user:instance.userInfos){
			F.out("after instance.userInfos.getMemberNo" + user.getMember_no());
		}
	}


	/**
	 * 添加单个好友
	 *
	 */
	public static void addUser(User user) {
		init();
		// The list is mutable, so the null filtering in addUsers can drop a null user instead of
		// failing.
		List<User> users = new ArrayList<User>();
		users.add(user);
		addUsers(users);
	}

	/**
	 * 初始化好友管理实例
	 */
	private static void init() {
		if (instance == null) {
			instance = new UserFriendManager(CyclingClubApplication
					.getInstance());
		}
	}

	/**
	 * 获取好友管理实例
	 */
	public static UserFriendManager getInstance() {
		if (instance == null) {
			instance = new UserFriendManager(CyclingClubApplication.getInstance());
		}

		return instance;
	}
}
