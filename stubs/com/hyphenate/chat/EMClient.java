/* Stand-in for the Hyphenate chat SDK (com.hyphenate): EMClient, a device's client of the
 * in-memory chat service (ChatServer). The app's client is getInstance(); another phone (a second
 * member in a test) is a client of its own made with new EMClient(). There is no network: login
 * succeeds for any user name and makes it the current user. Written from the app's calls; not the
 * library's code. */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private volatile String currentUser;

    /** Another device's client. */
    public EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** The service is in memory, so the client keeps nothing on the device; options only say
     * what the app wants and are followed as the stand-in's classes say. */
    public void init(Context context, EMOptions options) {
    }

    /** Signs in on a background thread and reports there, then hands over what waits for the
     * user; the password is not checked. */
    public void login(final String username, String password, final EMCallBack callback) {
        new Thread("EMClient-login") {
            @Override
            public void run() {
                currentUser = username;
                ChatServer.INSTANCE.signIn(username, EMClient.this);
                callback.onSuccess();
                deliverPending();
            }
        }.start();
    }

    /** Signs out at once; unbindToken concerns push notifications, which this stand-in has none of. */
    public void logout(boolean unbindToken) {
        ChatServer.INSTANCE.signOut(this);
        currentUser = null;
    }

    /** Signs out at once and reports success on the caller's thread. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        logout(unbindToken);
        callback.onSuccess();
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

    /** Hands the messages and contact events waiting for the current user to the listeners. */
    void deliverPending() {
        chatManager.deliverPending();
        contactManager.deliverPending();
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
}
