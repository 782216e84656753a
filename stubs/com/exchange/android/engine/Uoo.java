/* Stand-in for the exchange engine (com.exchange.android.engine), which cannot be had: written from
 * the app's calls; not the library's code. See ExchangeProxy for the wire format. */
package com.exchange.android.engine;

import com.welmedor.framework.vo.OVO;

/** A reply: iCode (> 0 when the server answered), sMsg, and the reply form. */
public class Uoo extends OVO {

	private static final long serialVersionUID = 1L;
}
