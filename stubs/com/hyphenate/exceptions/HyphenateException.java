/* Stand-in for the Hyphenate chat SDK (com.hyphenate): HyphenateException, thrown by the chat
 * service's blocking calls. Written from the app's calls; not the library's code. */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String message) {
        super(message);
    }
}
