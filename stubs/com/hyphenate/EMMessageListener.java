/* Stand-in for the Hyphenate chat SDK (com.hyphenate): EMMessageListener, registered with
 * EMChatManager.addMessageListener; messages for the signed-in user arrive in onMessageReceived.
 * Nothing makes command messages in this stand-in, so onCmdMessageReceived is never called; the
 * other methods report receipts, which it does not send either. Written from the app's calls; not
 * the library's code. */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
