/* Stand-in for the exchange engine (com.exchange.android.engine), which cannot be had: written from
 * the app's calls; not the library's code. See ExchangeProxy for the wire format. */
package com.exchange.android.engine;

/** Receives the reply of an exchange. */
public interface IExchangeCallBack {

	void callbackByExchange(Uoi input, Uoo output);
}
