/* Stand-in for the Hyphenate chat SDK (com.hyphenate): EMContactManager. addContact invites a
 * user; with EMOptions.setAcceptInvitationAlways(true) the two become contacts at once in the
 * in-memory chat service. With false, as the app sets, the invitation waits for the invitee's
 * answer, which nobody gives in this stand-in, so the contacts stay as they are. Written from the
 * app's calls; not the library's code. */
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
        if (client.options().acceptInvitationAlways) {
            ChatServer.INSTANCE.makeContacts(me, username);
        }
    }
}
