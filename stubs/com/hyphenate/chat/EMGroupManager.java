/* Stand-in for the Hyphenate chat SDK (com.hyphenate): EMGroupManager, groups kept by the in-memory
 * chat service. Written from the app's calls; not the library's code. */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

    public enum EMGroupStyle {
        EMGroupStylePublicJoinNeedApproval
    }

    /** style says who may join later; this stand-in has no joining after creation. */
    public static class EMGroupOptions {
        public int maxUsers = 200;
        public EMGroupStyle style;
    }

    private final EMClient client;

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /**
     * Creates a group owned by the signed-in user. The given members (null entries are skipped)
     * are in it at once; reason, the note that would go to them, is not kept.
     */
    public EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason,
            EMGroupOptions option) throws HyphenateException {
        String me = client.signedIn();
        List<String> members = new ArrayList<String>();
        for (String member : allMembers) {
            if (member != null) {
                members.add(member);
            }
        }
        if (members.size() + 1 > option.maxUsers) {
            throw new HyphenateException("a group holds at most " + option.maxUsers + " members");
        }
        return ChatServer.INSTANCE.createGroup(me, groupName, members);
    }

    /** The groups the signed-in user belongs to; empty when nobody is signed in. */
    public List<EMGroup> getAllGroups() {
        String me = client.getCurrentUser();
        return me == null ? new ArrayList<EMGroup>() : ChatServer.INSTANCE.groupsOf(me);
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        return ChatServer.INSTANCE.groupsOf(client.signedIn());
    }

    /** Groups are kept in memory only, so there is nothing to load from storage. */
    public void loadAllGroups() {
    }
}
