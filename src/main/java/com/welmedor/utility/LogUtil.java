/*
 * Writes framework log messages to standard output, one message per line.
 */
package com.welmedor.utility;

/**
 * Framework log output.
 */
public final class LogUtil {

	private LogUtil() {
	}

	public static void println(String sMsg) {
		System.out.println(sMsg);
	}
}
