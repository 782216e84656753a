/* Stand-in for the Hyphenate chat SDK (com.hyphenate): EMOptions, the settings EMClient.init takes.
 * Written from the app's calls; not the library's code. */
package com.hyphenate.chat;

public class EMOptions {

    /** true: a contact invitation is accepted at once; false: it waits for the invitee. */
    boolean acceptInvitationAlways = true;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    /** Read receipts; this stand-in sends none, so the setting changes nothing. */
    public void setRequireAck(boolean value) {
    }

    /** Delivery receipts; this stand-in sends none, so the setting changes nothing. */
    public void setRequireDeliveryAck(boolean value) {
    }
}
