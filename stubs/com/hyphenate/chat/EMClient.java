/* Stand-in for the Hyphenate chat SDK (com.hyphenate): EMClient, this device's client of the
 * in-memory chat service (ChatServer). There is no network: login succeeds for any user name and
 * makes it the current user. Written from the app's calls; not the library's code. */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private EMOptions options = new EMOptions();
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** The service is in memory, so the client keeps nothing on the device and context is not needed. */
    public void init(Context context, EMOptions options) {
        this.options = options;
    }

    /** Signs in on a background thread and reports there; the password is not checked. */
    public void login(final String username, String password, final EMCallBack callback) {
        new Thread("EMClient-login") {
            @Override
            public void run() {
                currentUser = username;
                callback.onSuccess();
                chatManager.deliverPending();
            }
        }.start();
    }

    /** Signs out at once; unbindToken concerns push notifications, which this stand-in has none of. */
    public void logout(boolean unbindToken) {
        currentUser = null;
    }

    /** The signed-in user's name, or null when nobody is signed in. */
    public String getCurrentUser() {
        return currentUser;
    }

    /** The signed-in user's name, for the calls that need one. */
    String signedIn() throws HyphenateException {
        String me = currentUser;
        if (me == null) {
            throw new HyphenateException("not logged in");
        }
        return me;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    EMOptions options() {
        return options;
    }
}
