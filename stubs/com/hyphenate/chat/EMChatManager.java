/* Stand-in for the Hyphenate chat SDK (com.hyphenate): EMChatManager. Messages sent to a user wait
 * in the in-memory chat service until that user is signed in on this client and a listener is
 * registered; they are then handed to every EMMessageListener, chat messages through
 * onMessageReceived and command messages through onCmdMessageReceived, on the thread that made
 * the delivery possible (sendMessage, login or addMessageListener). The app only listens;
 * sendMessage is how a message enters the service. Written from the app's calls; not the
 * library's code. */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
        deliverPending();
    }

    /** Conversations are kept in memory only, so there is nothing to load from storage. */
    public void loadAllConversations() {
    }

    public void sendMessage(EMMessage message) {
        ChatServer.INSTANCE.post(message);
        deliverPending();
    }

    void deliverPending() {
        String user = client.getCurrentUser();
        if (user == null || listeners.isEmpty()) {
            return;
        }
        List<EMMessage> messages = ChatServer.INSTANCE.take(user);
        List<EMMessage> chat = new ArrayList<EMMessage>();
        List<EMMessage> cmd = new ArrayList<EMMessage>();
        for (EMMessage message : messages) {
            (message.getType() == EMMessage.Type.CMD ? cmd : chat).add(message);
        }
        for (EMMessageListener listener : listeners) {
            if (!chat.isEmpty()) {
                listener.onMessageReceived(chat);
            }
            if (!cmd.isEmpty()) {
                listener.onCmdMessageReceived(cmd);
            }
        }
    }
}
