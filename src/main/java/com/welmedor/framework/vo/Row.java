package com.welmedor.framework.vo;

import java.util.HashMap;

/**
 * One record: named values. Keys are Objects because BaseVO copies keys it reads back from
 * keySet(). getString never returns null, so callers can compare the result directly.
 */
public class Row extends HashMap<Object, Object> {

	private static final long serialVersionUID = 1L;

	/** The value as text; "" when the key is missing or holds null. */
	public String getString(String sKey) {
		return getString(sKey, "");
	}

	/** The value as text; sDefault when the key is missing or holds null. */
	public String getString(String sKey, String sDefault) {
		Object value = get(sKey);
		return value == null ? sDefault : value.toString();
	}
}
