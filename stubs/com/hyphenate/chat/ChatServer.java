/* Part of the stand-in for the Hyphenate chat SDK (com.hyphenate): the chat service itself, kept in
 * memory for the life of the process. It holds every user's contacts, the friend requests not yet
 * answered, the groups and their members, and the messages and contact events not yet handed to
 * their recipient. EMClient and its managers are a device's client of it; each signed-in client
 * is told at once when something arrives for its user. sendCommand is the service's side door
 * for a backend in the same process (the stand-in server), as a real backend posts through the
 * service's REST API. Not part of the library's API. */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatServer {

    static final ChatServer INSTANCE = new ChatServer();

    /** A contact event for a user: who it is from, what happened, and the invitation's reason. */
    static final class ContactEvent {
        enum Kind { INVITED, ACCEPTED, DECLINED }

        final Kind kind;
        final String from;
        final String reason;

        ContactEvent(Kind kind, String from, String reason) {
            this.kind = kind;
            this.from = from;
            this.reason = reason;
        }
    }

    private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
    /** Open friend requests: invitee -> inviters. */
    private final Map<String, Set<String>> invitations = new HashMap<String, Set<String>>();
    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private final Map<String, List<EMMessage>> inboxes = new HashMap<String, List<EMMessage>>();
    private final Map<String, List<ContactEvent>> events = new HashMap<String, List<ContactEvent>>();
    /** The client each user is signed in on. */
    private final Map<String, EMClient> online = new HashMap<String, EMClient>();
    private long nextGroupId = 1;

    private ChatServer() {
    }

    /** Sends a command message with these attributes (name, value, ...) from one user to another. */
    public static void sendCommand(String from, String to, String... attributes) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.setFrom(from);
        message.setTo(to);
        for (int i = 0; i < attributes.length; i += 2) {
            message.setAttribute(attributes[i], attributes[i + 1]);
        }
        INSTANCE.post(message);
    }

    synchronized void signIn(String user, EMClient client) {
        online.values().remove(client);
        online.put(user, client);
    }

    synchronized void signOut(EMClient client) {
        online.values().remove(client);
    }

    synchronized List<String> contactsOf(String user) {
        return new ArrayList<String>(set(contacts, user));
    }

    /** Records a friend request and tells the invitee. */
    void invite(String from, String to, String reason) {
        synchronized (this) {
            set(invitations, to).add(from);
            list(events, to).add(new ContactEvent(ContactEvent.Kind.INVITED, from, reason));
        }
        wake(to);
    }

    /** Answers the request from inviter to invitee; accepting makes the two contacts. */
    void answer(String invitee, String inviter, boolean accept) throws HyphenateException {
        synchronized (this) {
            if (!set(invitations, invitee).remove(inviter)) {
                throw new HyphenateException("no friend request from " + inviter);
            }
            if (accept) {
                set(contacts, invitee).add(inviter);
                set(contacts, inviter).add(invitee);
            }
            list(events, inviter).add(new ContactEvent(
                    accept ? ContactEvent.Kind.ACCEPTED : ContactEvent.Kind.DECLINED, invitee, null));
        }
        wake(inviter);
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
     * each member but the sender. Each recipient's client is then told. */
    void post(EMMessage message) {
        List<String> to = new ArrayList<String>();
        synchronized (this) {
            EMGroup group = message.getChatType() == EMMessage.ChatType.GroupChat
                    ? groups.get(message.getTo()) : null;
            if (group == null) {
                to.add(message.getTo());
            } else {
                to.addAll(group.members);
                to.remove(message.getFrom());
            }
            for (String user : to) {
                list(inboxes, user).add(message);
            }
        }
        for (String user : to) {
            wake(user);
        }
    }

    /** Has the client the user is signed in on, if any, hand over what waits for them. */
    private void wake(String user) {
        EMClient client;
        synchronized (this) {
            client = online.get(user);
        }
        if (client != null) {
            client.deliverPending();
        }
    }

    /** Removes and returns the messages waiting for user. */
    synchronized List<EMMessage> take(String user) {
        List<EMMessage> inbox = inboxes.remove(user);
        return inbox == null ? new ArrayList<EMMessage>() : inbox;
    }

    /** Removes and returns the contact events waiting for user. */
    synchronized List<ContactEvent> takeEvents(String user) {
        List<ContactEvent> list = events.remove(user);
        return list == null ? new ArrayList<ContactEvent>() : list;
    }

    private static <T> List<T> list(Map<String, List<T>> map, String user) {
        List<T> list = map.get(user);
        if (list == null) {
            list = new ArrayList<T>();
            map.put(user, list);
        }
        return list;
    }

    private static Set<String> set(Map<String, Set<String>> map, String user) {
        Set<String> set = map.get(user);
        if (set == null) {
            set = new LinkedHashSet<String>();
            map.put(user, set);
        }
        return set;
    }
}
