package com.welmedor.framework.exp;

/**
 * Framework exception carrying a numeric code (negative for errors) and a message.
 */
public class JException extends Exception {

	private static final long serialVersionUID = 1L;

	public final int iCode;

	public JException(int iCode, String sMsg) {
		super(sMsg);
		this.iCode = iCode;
	}

	public JException(int iCode, String sMsg, Throwable cause) {
		super(sMsg, cause);
		this.iCode = iCode;
	}
}
