/* Stand-in for the exchange engine (com.exchange.android.engine), which cannot be had: written from
 * the app's calls; not the library's code. See ExchangeProxy for the wire format. */
package com.exchange.android.engine;

import android.content.Context;

/** A waiting indicator shown while an exchange runs; the app implements it, and this stand-in
 * never shows it (see ExchangeProxy.setApplicationDefaultProgressModel). */
public interface IProgressModel {

	void show(Context context, String msg);

	void dismiss();

	void setProgress(int progress);
}
