package com.elvomex.imchat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMContactListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.imchat.db.InviteMessgeDao;
import com.elvomex.imchat.domain.InviteMessage;
import com.elvomex.imchat.utils.F;

import java.util.Hashtable;
import java.util.Map;

/**
 * 环信帮助类(单例): 初始化环信SDK, 记录好友申请, 提供好友列表, 当前用户资料和登出。
 */
public class DemoHelper {

	private static DemoHelper instance = null;

	private UserProfileManager userProManager;

	private DemoHelper() {
	}

	public synchronized static DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	/**
	 * 初始化环信SDK. Called from the Application's onCreate, while
	 * CyclingClubApplication.getInstance() is still null, so only the context passed in is used.
	 * 
	 * @param context
	 *            application context
	 */
	public void init(Context context) {
		EMClient.getInstance().init(context, ((CyclingClubApplication) context).initChatOptions());
		final InviteMessgeDao dao = new InviteMessgeDao(context);
		// 好友申请及对方的答复存入好友申请表, 新朋友页面列出
		EMClient.getInstance().contactManager().setContactListener(new EMContactListener() {
			@Override
			public void onContactInvited(String username, String reason) {
				saveInviteMessage(dao, username, reason, InviteMessage.InviteMesageStatus.BEINVITEED);
			}

			@Override
			public void onFriendRequestAccepted(String username) {
				saveInviteMessage(dao, username, null, InviteMessage.InviteMesageStatus.BEAGREED);
			}

			@Override
			public void onFriendRequestDeclined(String username) {
				saveInviteMessage(dao, username, null, InviteMessage.InviteMesageStatus.BEREFUSED);
			}
		});
		F.out("DemoHelper#init : 环信初始化完成");
	}

	/** Keeps the request or answer for the logged-in member and counts it as unread. */
	private void saveInviteMessage(InviteMessgeDao dao, String from, String reason,
			InviteMessage.InviteMesageStatus status) {
		InviteMessage msg = new InviteMessage();
		msg.setFrom(from);
		msg.setTime(System.currentTimeMillis());
		msg.setReason(reason);
		msg.setStatus(status);
		dao.saveMessage(msg);
		dao.saveUnreadMessageCount(dao.getUnreadMessagesCount() + 1);
	}

	/**
	 * 获取好友列表. Keys are the contacts' chat user names, which are member numbers. The map is a
	 * new Hashtable on every call, read from the chat service, and empty while nobody is logged
	 * in.
	 */
	public Map<String, EaseUser> getContactList() {
		Hashtable<String, EaseUser> contacts = new Hashtable<String, EaseUser>();
		if (EMClient.getInstance().getCurrentUser() == null) {
			return contacts;
		}
		try {
			for (String username : EMClient.getInstance().contactManager().getAllContactsFromServer()) {
				contacts.put(username, new EaseUser(username));
			}
		} catch (HyphenateException e) {
			e.printStackTrace();
		}
		return contacts;
	}

	public synchronized UserProfileManager getUserProfileManager() {
		if (userProManager == null) {
			userProManager = new UserProfileManager();
		}
		return userProManager;
	}

	/**
	 * 环信登出
	 * 
	 * @param unbindDeviceToken
	 *            whether to unbind the device from push notifications
	 * @param callback
	 *            may be null
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		if (callback == null) {
			EMClient.getInstance().logout(unbindDeviceToken);
		} else {
			EMClient.getInstance().logout(unbindDeviceToken, callback);
		}
	}
}
