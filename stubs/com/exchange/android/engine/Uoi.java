/* Stand-in for the exchange engine (com.exchange.android.engine), which cannot be had: written from
 * the app's calls; not the library's code. See ExchangeProxy for the wire format. */
package com.exchange.android.engine;

import com.exchange.android.engine.entity.ExchangeProxyEty;
import com.welmedor.framework.vo.BaseVO;

/** A request: the service name (sService) and its form, plus where to send it. */
public class Uoi extends BaseVO {

	private static final long serialVersionUID = 1L;

	public ExchangeProxyEty exchangeProxyEty;

	public Uoi(String sService) {
		super(sService);
	}
}
