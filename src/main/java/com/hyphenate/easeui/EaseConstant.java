package com.hyphenate.easeui;

/**
 * Base of com.elvomex.imchat.Constant, which adds the app's own constants. The app reads no
 * constant through this class itself (ChatActivity takes its extras "chatType" and "userId" by
 * name), so it declares none.
 */
public class EaseConstant {
}
