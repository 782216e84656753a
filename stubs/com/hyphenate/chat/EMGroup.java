/* Stand-in for the Hyphenate chat SDK (com.hyphenate): EMGroup, a chat group held by the in-memory
 * chat service. Written from the app's calls; not the library's code. */
package com.hyphenate.chat;

import java.util.LinkedHashSet;
import java.util.Set;

public class EMGroup {

    private final String groupId;
    private final String groupName;
    final Set<String> members = new LinkedHashSet<String>();

    EMGroup(String groupId, String groupName, String owner) {
        this.groupId = groupId;
        this.groupName = groupName;
        members.add(owner);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
