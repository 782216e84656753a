package com.elvomex.cyclingclub;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.exchange.android.engine.IExchangeCallBack;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;

/**
 * A Service that returns null from onBind and handles exchange results. Its Handler, tied to the
 * thread that creates the service, takes the Uoi and Uoo stored under INPUT_DATA and RETURN_DATA
 * in each message's data and passes them to callbackByExchange. That method does nothing here and
 * subclasses can override it.
 */
public class ServiceBase extends Service  
	implements IExchangeCallBack
{
	public Handler handler = new Handler() {  
        @Override
        public void handleMessage(Message msg) {   
        	Bundle b = msg.getData();
            Uoi input = (Uoi) b.getSerializable("INPUT_DATA");
            Uoo output = (Uoo)b.getSerializable("RETURN_DATA");
            callbackByExchange(input,output);
        }  
    };  
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void callbackByExchange(Uoi input, Uoo output) {

	}

}
