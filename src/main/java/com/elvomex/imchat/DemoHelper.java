package com.elvomex.imchat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;
import com.elvomex.imchat.utils.F;

import java.util.Hashtable;
import java.util.Map;

/**
 * 环信帮助类(单例): 初始化环信SDK, 提供好友列表, 当前用户资料和登出。
 */
public class DemoHelper {

	private static DemoHelper instance = null;

	private Context appContext;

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
		appContext = context;
		EMClient.getInstance().init(context, initChatOptions());
		F.out("DemoHelper#init : 环信初始化完成");
	}

	private EMOptions initChatOptions() {
		// 获取到EMChatOptions对象
		EMOptions options = new EMOptions();
		// 添加好友时需要验证
		options.setAcceptInvitationAlways(false);
		// 需要已读回执
		options.setRequireAck(true);
		// 不需要已送达回执
		options.setRequireDeliveryAck(false);
		return options;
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
			userProManager = new UserProfileManager(appContext);
		}
		return userProManager;
	}

	/**
	 * 环信登出. The current user's stored profile is dropped as well; callback, when not null,
	 * hears onSuccess afterwards.
	 * 
	 * @param unbindDeviceToken
	 *            whether to unbind the device from push notifications
	 * @param callback
	 *            may be null
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMClient.getInstance().logout(unbindDeviceToken);
		getUserProfileManager().reset();
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
