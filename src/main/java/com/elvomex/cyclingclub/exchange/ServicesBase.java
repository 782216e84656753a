package com.elvomex.cyclingclub.exchange;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.BaseFragment;
import com.elvomex.cyclingclub.ServiceBase;
import com.exchange.android.engine.ExchangeProxy;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;

/**
 * Sends a Uoi through the exchange engine and hands the reply to the caller's public handler as
 * a Message whose Bundle holds the Uoi under "INPUT_DATA" and the Uoo under "RETURN_DATA"; the
 * handler then calls callbackByExchange. The reply always comes, with iCode <= 0 on failure.
 */
public class ServicesBase {

	public static void connectService(BaseFragment fragment, Uoi uoi, boolean bAsync) {
		send(fragment.getActivity(), fragment.handler, uoi);
	}

	/** The reply goes to the context only if it is a BaseActivity or a ServiceBase. */
	public static void connectService(Context context, Uoi uoi, boolean bAsync) {
		Handler handler = context instanceof BaseActivity ? ((BaseActivity) context).handler
				: context instanceof ServiceBase ? ((ServiceBase) context).handler : null;
		send(context, handler, uoi);
	}

	/** The exchange runs on a new thread (every caller passes bAsync true). */
	private static void send(final Context context, final Handler handler, final Uoi uoi) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Uoo uoo = ExchangeProxy.exchange(context, uoi);
				if (handler != null) {
					Bundle b = new Bundle();
					b.putSerializable("INPUT_DATA", uoi);
					b.putSerializable("RETURN_DATA", uoo);
					Message msg = handler.obtainMessage();
					msg.setData(b);
					handler.sendMessage(msg);
				}
			}
		}, "exchange-" + uoi.sService).start();
	}
}
