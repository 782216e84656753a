/* Stand-in for the Hyphenate chat SDK (com.hyphenate): EMOptions, the settings EMClient.init takes.
 * Written from the app's calls; not the library's code. */
package com.hyphenate.chat;

public class EMOptions {

    /** The app turns automatic acceptance off; this stand-in's invitations always wait for the
     * invitee's answer (EMContactManager), so the setting changes nothing. */
    public void setAcceptInvitationAlways(boolean value) {
    }

    /** Read receipts; this stand-in sends none, so the setting changes nothing. */
    public void setRequireAck(boolean value) {
    }

    /** Delivery receipts; this stand-in sends none, so the setting changes nothing. */
    public void setRequireDeliveryAck(boolean value) {
    }
}
