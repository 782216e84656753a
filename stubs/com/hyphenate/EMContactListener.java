/* Stand-in for the Hyphenate chat SDK (com.hyphenate): EMContactListener, set with
 * EMContactManager.setContactListener; friend requests to the signed-in user and the answers to
 * theirs arrive here. Written from the app's calls; not the library's code. */
package com.hyphenate;

public interface EMContactListener {

    /** username asks to be friends, with reason. */
    void onContactInvited(String username, String reason);

    /** username accepted my request; we are contacts now. */
    void onFriendRequestAccepted(String username);

    /** username refused my request. */
    void onFriendRequestDeclined(String username);
}
