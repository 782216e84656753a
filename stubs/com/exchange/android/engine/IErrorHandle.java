/* Stand-in for the exchange engine (com.exchange.android.engine), which cannot be had: written from
 * the app's calls; not the library's code. See ExchangeProxy for the wire format. */
package com.exchange.android.engine;

import android.content.Context;

import com.welmedor.framework.vo.OVO;

/** Told about every exchange that failed (iCode <= 0). */
public interface IErrorHandle {

	void handle(Context context, OVO ovo);
}
