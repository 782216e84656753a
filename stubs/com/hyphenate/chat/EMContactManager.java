/* Stand-in for the Hyphenate chat SDK (com.hyphenate): EMContactManager. addContact sends a friend
 * request, which waits in the in-memory chat service until the invitee, signed in on a client with
 * a contact listener, gets it (onContactInvited); acceptInvitation makes the two contacts and
 * declineInvitation refuses, and the inviter's listener hears the answer. Invitations always wait
 * for an answer, as the app asks (EMOptions.setAcceptInvitationAlways(false)). Written from the
 * app's calls; not the library's code. */
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    private final EMClient client;
    private volatile EMContactListener listener;

    EMContactManager(EMClient client) {
        this.client = client;
    }

    /** Replaces the listener and hands it what already waits. */
    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
        deliverPending();
    }

    public List<String> getAllContactsFromServer() throws HyphenateException {
        return ChatServer.INSTANCE.contactsOf(client.signedIn());
    }

    /** Nobody can be put on the black list through this stand-in (the app never does), so it is empty. */
    public List<String> getBlackListUsernames() {
        return new ArrayList<String>();
    }

    public void addContact(String username, String reason) throws HyphenateException {
        String me = client.signedIn();
        if (username == null || username.length() == 0) {
            throw new HyphenateException("user name is empty");
        }
        if (username.equals(me)) {
            throw new HyphenateException("cannot add yourself as a contact");
        }
        ChatServer.INSTANCE.invite(me, username, reason);
    }

    public void acceptInvitation(String username) throws HyphenateException {
        ChatServer.INSTANCE.answer(client.signedIn(), username, true);
    }

    public void declineInvitation(String username) throws HyphenateException {
        ChatServer.INSTANCE.answer(client.signedIn(), username, false);
    }

    void deliverPending() {
        String user = client.getCurrentUser();
        EMContactListener l = listener;
        if (user == null || l == null) {
            return;
        }
        for (ChatServer.ContactEvent e : ChatServer.INSTANCE.takeEvents(user)) {
            if (e.kind == ChatServer.ContactEvent.Kind.INVITED) {
                l.onContactInvited(e.from, e.reason);
            } else if (e.kind == ChatServer.ContactEvent.Kind.ACCEPTED) {
                l.onFriendRequestAccepted(e.from);
            } else {
                l.onFriendRequestDeclined(e.from);
            }
        }
    }
}
