/* Stand-in for the Hyphenate chat SDK (com.hyphenate): EMChatManager. The app sends text messages
 * with sendMessage (ChatActivity) and listens for them. Messages sent to a user, or to a group the
 * user is in, wait in the in-memory chat service until that user is signed in on a client and a
 * listener is registered; they are then handed to every EMMessageListener of that client, command
 * messages through onCmdMessageReceived and the others through onMessageReceived, on the thread
 * that made the delivery possible (the sender's sendMessage, login or addMessageListener). Written
 * from the app's calls; not the library's code. */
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

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Conversations are kept in memory only, so there is nothing to load from storage. */
    public void loadAllConversations() {
    }

    /** Sends the message from this client's user. */
    public void sendMessage(EMMessage message) {
        message.setFrom(client.getCurrentUser());
        ChatServer.INSTANCE.post(message);
    }

    void deliverPending() {
        String user = client.getCurrentUser();
        if (user == null || listeners.isEmpty()) {
            return;
        }
        List<EMMessage> messages = new ArrayList<EMMessage>();
        List<EMMessage> commands = new ArrayList<EMMessage>();
        for (EMMessage message : ChatServer.INSTANCE.take(user)) {
            (message.getType() == EMMessage.Type.CMD ? commands : messages).add(message);
        }
        for (EMMessageListener listener : listeners) {
            if (!messages.isEmpty()) {
                listener.onMessageReceived(messages);
            }
            if (!commands.isEmpty()) {
                listener.onCmdMessageReceived(commands);
            }
        }
    }
}
