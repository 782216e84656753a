/* Part of the stand-in for the Hyphenate chat SDK (com.hyphenate): the chat service itself, kept in
 * memory for the life of the process. It holds every user's contacts, the groups and their
 * members, and the messages not yet handed to their recipient. EMClient and its managers are this
 * device's client of it. Not part of the library's API. */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChatServer {

    static final ChatServer INSTANCE = new ChatServer();

    private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private final Map<String, List<EMMessage>> inboxes = new HashMap<String, List<EMMessage>>();
    private long nextGroupId = 1;

    private ChatServer() {
    }

    synchronized List<String> contactsOf(String user) {
        Set<String> set = contacts.get(user);
        return set == null ? new ArrayList<String>() : new ArrayList<String>(set);
    }

    synchronized void makeContacts(String a, String b) {
        contactSet(a).add(b);
        contactSet(b).add(a);
    }

    private Set<String> contactSet(String user) {
        Set<String> set = contacts.get(user);
        if (set == null) {
            set = new LinkedHashSet<String>();
            contacts.put(user, set);
        }
        return set;
    }

    synchronized EMGroup createGroup(String owner, String name, List<String> members) {
        EMGroup group = new EMGroup(String.valueOf(nextGroupId++), name, owner);
        group.members.addAll(members);
        groups.put(group.getGroupId(), group);
        return group;
    }

    synchronized List<EMGroup> groupsOf(String user) {
        List<EMGroup> list = new ArrayList<EMGroup>();
        for (EMGroup group : groups.values()) {
            if (group.members.contains(user)) {
                list.add(group);
            }
        }
        return list;
    }

    /** Puts the message in its recipient's inbox; a message to a group goes into the inbox of
     * each member but the sender. */
    synchronized void post(EMMessage message) {
        EMGroup group = groups.get(message.getTo());
        if (group == null) {
            inbox(message.getTo()).add(message);
            return;
        }
        for (String member : group.members) {
            if (!member.equals(message.getFrom())) {
                inbox(member).add(message);
            }
        }
    }

    private List<EMMessage> inbox(String user) {
        List<EMMessage> inbox = inboxes.get(user);
        if (inbox == null) {
            inbox = new ArrayList<EMMessage>();
            inboxes.put(user, inbox);
        }
        return inbox;
    }

    /** Removes and returns the messages waiting for user. */
    synchronized List<EMMessage> take(String user) {
        List<EMMessage> inbox = inboxes.remove(user);
        return inbox == null ? new ArrayList<EMMessage>() : inbox;
    }
}
