/* Stand-in for the exchange engine (com.exchange.android.engine), which cannot be had: written from
 * the app's calls; not the library's code. See ExchangeProxy for the wire format. */
package com.exchange.android.engine.entity;

import java.io.Serializable;

/** Where and how a Uoi is sent. */
public class ExchangeProxyEty implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The app always sets 1 (HTTP). */
	public int iExchangeMode;
	/** Full URL the request is posted to. */
	public String sExchangeUrl;
	/** Charset of request and reply bodies; the app always sets "UTF-8". */
	public String sExchangeEncoding;
}
