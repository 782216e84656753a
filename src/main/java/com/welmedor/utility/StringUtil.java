package com.welmedor.utility;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Re-decodes text that went through the wrong one of ISO-8859-1 and GBK. With bEmptyForNull a
 * null input comes back as "" instead of null.
 */
public final class StringUtil {

	private static final Charset GBK = Charset.forName("GBK");

	private StringUtil() {
	}

	/** Text read as ISO-8859-1 from GBK bytes, decoded again as GBK. */
	public static String isoToGBK(String s, boolean bEmptyForNull) {
		if (s == null) {
			return bEmptyForNull ? "" : null;
		}
		return new String(s.getBytes(StandardCharsets.ISO_8859_1), GBK);
	}

	/** The reverse of isoToGBK: GBK bytes of the text, read as ISO-8859-1. */
	public static String gbkToISO(String s, boolean bEmptyForNull) {
		if (s == null) {
			return bEmptyForNull ? "" : null;
		}
		return new String(s.getBytes(GBK), StandardCharsets.ISO_8859_1);
	}
}
