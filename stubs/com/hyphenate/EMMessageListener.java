/* Stand-in for the Hyphenate chat SDK (com.hyphenate): EMMessageListener, registered with
 * EMChatManager.addMessageListener; messages for the signed-in user arrive in onMessageReceived,
 * command messages in onCmdMessageReceived. The other methods report receipts, which this
 * stand-in does not send. Written from the app's calls; not the library's code. */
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
