/* Stand-in for the Hyphenate chat SDK (com.hyphenate): EMContact, a chat user known by user name;
 * EaseUI's EaseUser extends it. Written from the app's calls; not the library's code. */
package com.hyphenate.chat;

public class EMContact {

    protected String username;

    public EMContact(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
