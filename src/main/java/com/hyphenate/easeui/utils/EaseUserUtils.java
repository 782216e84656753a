package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.elvomex.cyclingclub.R;

public class EaseUserUtils {

	/** Shows the user's avatar from avatarUrl (through the avatar cache), or the default avatar when there is none. */
	public static void setUserAvatar(Context context, String username, String avatarUrl, ImageView imageView) {
		if (TextUtils.isEmpty(avatarUrl)) {
			imageView.setImageResource(R.drawable.mine_avata);
		} else {
			MySimpleGlide.loadUserAvatar(context, username, avatarUrl, imageView);
		}
	}
}
