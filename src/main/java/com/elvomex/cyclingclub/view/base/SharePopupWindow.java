/*
 * A share sheet that fills the screen over a dimmed background and sends the image at imagePath to
 * whichever service the user taps. QQ and the two WeChat targets go through ShareUtils, whose
 * error callback shows a toast, while the Sina Weibo target builds its own ShareSDK parameters and
 * shares directly. Every built-in close path dismisses the window and then calls
 * SportLineActivity.setshareButtonEnable() so the activity's share button works again. The
 * lechun_share entry has no handler of its own; the caller provides it through setOnClickListener.
 */
package com.elvomex.cyclingclub.view.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.lanlalor.sharesdkdemo.utils.SharePlatform;
import com.lanlalor.sharesdkdemo.utils.ShareUtils;
import com.lanlalor.sharesdkdemo.utils.ShareUtils.onShareSDKCallBack;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.sport.SportLineActivity;
import com.elvomex.cyclingclub.utils.LanguageSet;

public class SharePopupWindow extends PopupWindow {

	private View mMenuView;
	private View.OnClickListener mOnClickListener;
	private TextView qq_share, wechat_text, wechat_friend_text, sina_text,
	lechun_share;
	private ShareUtils shareUtils;
	private String path;
	private String title;

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	public SharePopupWindow(final Activity context, final View view,
			final String imagePath) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// The layout follows the device language: Chinese gets share_popwindow and everything else
		// gets share_popwindow1. Both layouts must define the same five ids, or findViewById
		// returns null and the listener setup below throws.
		if (LanguageSet.isZh(context)) {
			mMenuView = inflater.inflate(R.layout.share_popwindow, null);
		} else {
			mMenuView = inflater.inflate(R.layout.share_popwindow1, null);
		}
		qq_share = (TextView) mMenuView.findViewById(R.id.qq_share);
		wechat_text = (TextView) mMenuView.findViewById(R.id.wechat_text);
		wechat_friend_text = (TextView) mMenuView
				.findViewById(R.id.wechat_friend_text);
		sina_text = (TextView) mMenuView.findViewById(R.id.sina_text);
		lechun_share = (TextView) mMenuView.findViewById(R.id.lechun_share);
		lechun_share.setPivotX(3);
		shareUtils = new ShareUtils(context);

		qq_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v1) {
				dismiss();
				 // This runs after dismiss() on every exit path built here, so the activity's
				 // share button is enabled again whichever target was chosen.
				 SportLineActivity.setshareButtonEnable();
				// The constructor's imagePath is forwarded unchanged. QQ is called with false and
				// a link, and the WeChat calls pass true and a null link.
				shareUtils.share(false,
						"QQ",
						view, "分享", "分享", "baidu.com",imagePath);
			}
		});
		wechat_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				title = "分享";
				dismiss();
				 SportLineActivity.setshareButtonEnable();
				shareUtils.share(true,
						"Wechat",
						view, "分享", "", null,imagePath);
			}
		});
		wechat_friend_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				 SportLineActivity.setshareButtonEnable();
				shareUtils.share(true,
						"WechatMoments", view, "分享", "", null ,imagePath);
			}
		});

		sina_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				 SportLineActivity.setshareButtonEnable();

				// Only the image path is set. Because this path bypasses ShareUtils, a Weibo
				// failure never reaches the toast in onShareSDKCallBack.
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setImagePath(imagePath);

				Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				// Any stored Weibo account is removed before each share, so the user authorizes
				// again every time.
				sinaWeibo.removeAccount(true);
				sinaWeibo.SSOSetting(false);
				sinaWeibo.share(sp);

			}
		});

		// Of the three callbacks, only onShareError does anything: it shows the failing platform's
		// name.
		shareUtils.setOnShareSDKCallBack(new onShareSDKCallBack() {

			@Override
			public void onShareOK(SharePlatform sp) {

			}

			@Override
			public void onShareError(SharePlatform sp) {

				Toast.makeText(context, "分享失败:" + sp.getPlatform(), 0).show();
			}

			@Override
			public void onShareCancel(SharePlatform sp) {

			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x99000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 触摸任意位置都销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {
			// Returning true consumes the event, and dismissal happens on the first event that
			// reaches the background, usually ACTION_DOWN, without waiting for release. Taps on
			// the target TextViews are handled by their own click listeners first.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				SportLineActivity.setshareButtonEnable();
				return true;
			}
		});
	}

	public void setViewGone(int count) {
		switch (count) {
		default:
			break;
		}

	}

	/**
	 * The share handlers read the constructor's imagePath, not this field.
	 */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * The listener is attached to lechun_share immediately, so this can be called any time after
	 * construction.
	 */
	public void setOnClickListener(OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
		lechun_share.setOnClickListener(mOnClickListener);
	}
}
