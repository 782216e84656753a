/* Stand-in for the Hyphenate chat SDK (com.hyphenate): EMMessage, a chat message (TXT) or command
 * message (CMD) whose content is its string attributes. The app makes one with createSendMessage,
 * setTo (a user or, with setChatType(GroupChat), a group id) and setAttribute for EMChatManager.sendMessage, which sets the
 * sender, and reads the ones it receives. Written from the app's calls; not the library's code. */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

    public enum Type {
        TXT, CMD
    }

    /** A message to a group reaches its members only as a group chat. */
    public enum ChatType {
        Chat, GroupChat
    }

    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    private final Map<String, String> attributes = new HashMap<String, String>();

    private EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    public Type getType() {
        return type;
    }

    ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value != null ? value : defaultValue;
    }
}
