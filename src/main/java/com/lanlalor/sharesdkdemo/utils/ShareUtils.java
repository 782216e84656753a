/*
 * Wraps ShareSDK's OnekeyShare sharing and platform authorization behind two share overloads and
 * thirdLogin, then reports the outcomes through two listener interfaces. Each SDK listener
 * callback wraps the platform name, plus user details after a login, in a SharePlatform and posts
 * it to mHandler with an integer code. handleMessage then turns that code back into a call on the
 * share callback or the login callback registered through the setters. The Handler is created in
 * the constructor, so results are delivered on the thread that built this object, and that thread
 * must have a Looper.
 */
package com.lanlalor.sharesdkdemo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class ShareUtils implements Handler.Callback {
	private Context mContext;
	private Handler mHandler;
	public onShareSDKCallBack mOnShareSDKCallBack;
	public onThridLoginCallBack mOnThridLoginCallBack;
	/**
	 * These strings are compared with Platform.getName() in ShareContentCustomizeDemo, and they
	 * can be passed to share as the target platform.
	 */
	public static final String QZone = "QZone";
	public static final String QQ = "QQ";
	public static final String SinaWeibo = "SinaWeibo";
	public static final String Douban = "Douban";
	public static final String TencentWeibo = "TencentWeibo";
	public static final String Renren = "Renren";
	public static final String WechatMoments = "WechatMoments";
	public static final String Wechat = "Wechat";

	/**
	 * Share outcomes are reported through this interface; handleMessage calls it for codes 1, -1
	 * and -2.
	 */
	public interface onShareSDKCallBack {
		void onShareCancel(SharePlatform platform);

		void onShareOK(SharePlatform platform);

		void onShareError(SharePlatform platform);
	}

	/**
	 * Login outcomes are reported through this interface; handleMessage calls it for codes 2, -3
	 * and -4.
	 */
	public interface onThridLoginCallBack {
		void onLoginOk(SharePlatform platform);

		void onLoginCancel(SharePlatform platform);

		void onLoginError(SharePlatform platform);
	}

	public ShareUtils(Context mContext) {
		super();
		this.mContext = mContext;
		// Handler(Callback) binds to the current thread's Looper, so the SDK's listener calls
		// reach the registered callbacks on that thread, whichever thread the SDK calls them on.
		mHandler = new Handler(this);
	}

	/**
	 * 分享功能，总是静默分享
	 *
	 * @param isEdit
	 *            未使用
	 * @param oneKeyShara
	 *            分享到的平台
	 * @param mView
	 *            不为null时分享imagePath指向的图片
	 * @param title
	 *            未使用
	 * @param text
	 *            未使用
	 * @param titleURL
	 *            未使用
	 * @param imagePath
	 *            图片路径
	 */
	public void share(boolean isEdit, String oneKeyShara, View mView,
			String title, String text, String titleURL, String imagePath) {
		final OnekeyShare oks = new OnekeyShare();
		// The view's contents are not read here; a non-null mView only decides whether imagePath
		// is attached.
		if (mView != null) {
			oks.setImagePath(imagePath);
		}
		// Sharing is always silent here, so the isEdit argument has no effect in this overload.
		oks.setSilent(true);
		oks.setShareFromQQAuthSupport(false);
		// If the platform is null, none is set, and OnekeyShare is left to choose the target.
		if (oneKeyShara != null) {
			oks.setPlatform(oneKeyShara);
		}
		oks.disableSSOWhenAuthorize();

		oks.setCallback(new OneKeyShareCallback());

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

		oks.show(mContext);
	}

	/**
	 * Both share overloads use this listener, and it maps SDK results to handler codes: complete
	 * to 1, error to -1, cancel to -2.
	 */
	private class OneKeyShareCallback implements PlatformActionListener {
		@Override
		public void onCancel(Platform plat, int action) {
			Log.e("", "-----------取消分享--------------" + plat.getName());
			SharePlatform platform = new SharePlatform();
			platform.setPlatform(plat.getName());
			Message msg = new Message();
			// -2 is the share-cancel code that handleMessage routes to onShareCancel.
			msg.what = -2;
			msg.obj = platform;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onComplete(Platform plat, int action,
				HashMap<String, Object> res) {
			Log.d(this.getClass().getSimpleName(), res.toString());
			Log.e("", "--------------------分享成功---------------"
					+ plat.getName());
			SharePlatform platform = new SharePlatform();
			platform.setPlatform(plat.getName());
			Message msg = new Message();
			msg.what = 1;
			msg.obj = platform;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(Platform plat, int action, Throwable t) {
			t.printStackTrace();
			Log.e("", "--------------分享失败--------------" + plat.getName());
			SharePlatform platform = new SharePlatform();
			platform.setPlatform(plat.getName());
			Message msg = new Message();
			msg.what = -1;
			msg.obj = platform;
			mHandler.sendMessage(msg);
		}
	}

	private class ShareContentCustomizeDemo implements
			ShareContentCustomizeCallback {
		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			// Here QQ and SinaWeibo resolve to the String constants, because a field name hides a
			// same-named type when it is used as an expression. Both branches leave paramsToShare
			// unchanged, so every platform shares what was set on oks.
			if (QQ.equals(platform.getName())) {
				// QQ 暂不定制分享内容
			} else if (SinaWeibo.equals(platform.getName())) {
				// 新浪微博暂不定制分享内容
			}
		}
	}

	/**
	 * 分享功能,可从网络加载图片
	 *
	 * @param isEdit
	 *            是否静默分享(不显示编辑界面)
	 * @param oneKeyShara
	 *            分享到的平台
	 * @param imagePath
	 *            图片路径或图片网址
	 * @param isNetWork
	 *            imagePath是否为网络地址
	 * @param title
	 *            标题
	 * @param text
	 *            分享信息
	 * @param titleURL
	 *            标题链接
	 * @param url
	 *            分享链接
	 */
	public void share(boolean isEdit, String oneKeyShara, String imagePath,
			boolean isNetWork, String title, String text, String titleURL,
			String url) {
		final OnekeyShare oks = new OnekeyShare();
		if (title != null) {
			oks.setTitle(title);
		}
		if (titleURL != null) {
			oks.setTitleUrl(titleURL);
		}
		if (text != null) {
			oks.setText(text);
		}
		// isNetWork decides how imagePath is read: false sets it as a local file path, true sets
		// it as an image URL.
		if (imagePath != null) {
			if (!isNetWork) {
				oks.setImagePath(imagePath);
			} else {
				oks.setImageUrl(imagePath);
			}
		}
		if (url != null) {
			oks.setUrl(url);
		}

		// isEdit is passed straight to setSilent. Per the javadoc, true shares without showing the
		// edit screen.
		oks.setSilent(isEdit);
		oks.setShareFromQQAuthSupport(false);
		if (oneKeyShara != null) {
			oks.setPlatform(oneKeyShara);
		}
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();

		oks.setCallback(new OneKeyShareCallback());

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		oks.show(mContext);
	}

	/**
	 * 1 selects QQ, 2 SinaWeibo and 3 Wechat. Any other value does nothing, and no login callback
	 * fires.
	 */
	public void thirdLogin(int loginPlatform) {
		Platform platform;
		switch (loginPlatform) {
			case 1:// QQ
				platform = new QQ(mContext);
				platform.setPlatformActionListener(new mPlatformActionListener());
				platform.authorize();
				break;
			case 2:// SinaWeibo
				platform = new SinaWeibo(mContext);
				platform.setPlatformActionListener(new mPlatformActionListener());
				platform.authorize();
				break;
			case 3:// Wechat
				platform = new Wechat(mContext);
				platform.setPlatformActionListener(new mPlatformActionListener());
				platform.authorize();
				break;
			default:
				break;
		}
	};

	/**
	 * Login results map to handler codes: complete to 2, cancel to -3, error to -4.
	 */
	private class mPlatformActionListener implements PlatformActionListener {
		@Override
		public void onCancel(Platform plat, int action) {
			Message msg = new Message();
			SharePlatform platform = new SharePlatform();
			platform.setPlatform(plat.getName());
			msg.obj = platform;
			msg.what = -3;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onComplete(Platform plat, int action,
				HashMap<String, Object> res) {
			Message msg = new Message();
			SharePlatform platform = new SharePlatform();
			platform.setPlatform(plat.getName());
			// After a successful authorization, the user's name, id, icon and gender are read from
			// the platform's local data and copied into the result.
			platform.setNickName(plat.getDb().getUserName());
			platform.setUserID(plat.getDb().getUserId());
			platform.setHeadPic(plat.getDb().getUserIcon());
			platform.setSex(plat.getDb().getUserGender());
			msg.obj = platform;
			msg.what = 2;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(Platform plat, int action, Throwable t) {

			Message msg = new Message();
			SharePlatform platform = new SharePlatform();
			platform.setPlatform(plat.getName());
			msg.obj = platform;
			msg.what = -4;
			mHandler.sendMessage(msg);
		}
	}

	public onShareSDKCallBack getmOnShareSDKCallBack() {
		return mOnShareSDKCallBack;
	}

	/**
	 * The callback is checked when the message is handled, not when share is called, so a callback
	 * set before the result arrives still receives it.
	 */
	public void setOnShareSDKCallBack(onShareSDKCallBack mOnShareSDKCallBack) {
		this.mOnShareSDKCallBack = mOnShareSDKCallBack;
	}

	public onThridLoginCallBack getmOnThridLoginCallBack() {
		return mOnThridLoginCallBack;
	}

	public void setOnThridLoginCallBack(
			onThridLoginCallBack mOnThridLoginCallBack) {
		this.mOnThridLoginCallBack = mOnThridLoginCallBack;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 分享成功
		case 1:
			// If no share callback is registered, the result is dropped; the same holds for the
			// other codes.
			if (mOnShareSDKCallBack != null) {
				SharePlatform sp = (SharePlatform) msg.obj;
				mOnShareSDKCallBack.onShareOK(sp);
			}
			break;
		// 分享失败
		case -1:
			if (mOnShareSDKCallBack != null) {
				SharePlatform sp = (SharePlatform) msg.obj;
				mOnShareSDKCallBack.onShareError(sp);
			}
			break;
		// 分享取消
		case -2:
			if (mOnShareSDKCallBack != null) {
				SharePlatform sp = (SharePlatform) msg.obj;
				mOnShareSDKCallBack.onShareCancel(sp);
			}
			break;
		// 登陆成功
		case 2:
			if (mOnThridLoginCallBack != null) {
				SharePlatform sp = (SharePlatform) msg.obj;
				mOnThridLoginCallBack.onLoginOk(sp);
			}
			break;
		// 登陆取消
		case -3:
			if (mOnThridLoginCallBack != null) {
				SharePlatform sp = (SharePlatform) msg.obj;
				mOnThridLoginCallBack.onLoginCancel(sp);
			}
			break;
		// 登陆失败
		case -4:
			if (mOnThridLoginCallBack != null) {
				SharePlatform sp = (SharePlatform) msg.obj;
				mOnThridLoginCallBack.onLoginError(sp);
			}
			break;
		}
		// Returning false lets Handler go on to its own handleMessage, which does nothing in a
		// plain Handler. Codes other than the six above are ignored.
		return false;
	}

}
