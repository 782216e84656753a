/* Stand-in for the Hyphenate chat SDK (com.hyphenate): EMContactManager. addContact sends an
 * invitation through the in-memory chat service; with EMOptions.setAcceptInvitationAlways(false)
 * it waits until the invitee, signed in, calls acceptInvitation, otherwise the two become contacts
 * at once. The app only invites; acceptInvitation is the invitee's side. Written from the app's
 * calls; not the library's code. */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    private final EMClient client;

    EMContactManager(EMClient client) {
        this.client = client;
    }

    public List<String> getAllContactsFromServer() throws HyphenateException {
        return ChatServer.INSTANCE.contactsOf(signedIn());
    }

    /** Nobody can be put on the black list through this stand-in (the app never does), so it is empty. */
    public List<String> getBlackListUsernames() {
        return new ArrayList<String>();
    }

    public void addContact(String username, String reason) throws HyphenateException {
        String me = signedIn();
        if (username == null || username.length() == 0) {
            throw new HyphenateException("user name is empty");
        }
        if (username.equals(me)) {
            throw new HyphenateException("cannot add yourself as a contact");
        }
        ChatServer.INSTANCE.invite(me, username, reason, client.options().acceptInvitationAlways);
    }

    public void acceptInvitation(String username) throws HyphenateException {
        if (!ChatServer.INSTANCE.accept(signedIn(), username)) {
            throw new HyphenateException("no invitation from " + username);
        }
    }

    private String signedIn() throws HyphenateException {
        String me = client.getCurrentUser();
        if (me == null) {
            throw new HyphenateException("not logged in");
        }
        return me;
    }
}
