/*
 * A one-method wrapper that passes each message unchanged to F.out.
 */
package com.elvomex.imchat.utils;

public class DebugLog {

	public static void out(String msg) {
		F.out(msg);
	}
}
