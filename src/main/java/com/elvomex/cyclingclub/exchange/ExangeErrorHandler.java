/*
 * Turns each reported request error into one Handler message whose obj is the code and the text
 * joined by a colon.
 */
package com.elvomex.cyclingclub.exchange;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.exchange.android.engine.IErrorHandle;
import com.welmedor.framework.vo.OVO;

/**   将请求错误以 "代码:信息" 的形式发送给 Handler
 */

public class ExangeErrorHandler implements IErrorHandle {
	 private Context context;
	 private Handler mHandler;
	 @Override
	 public void handle(Context context, OVO ovo) {
	
		  this.context = context;
		  // Errors that arrive before setmHandler is called, or while it is null, are dropped
		  // silently.
		  if(mHandler != null)
		  {
		   Message msg = new Message();
		   // Example: code 500 with message "fail" yields the string "500:fail".
		   msg.obj = ovo.iCode + ":" + ovo.sMsg;
		   mHandler.sendMessage(msg);
		  }
	 }
	
	 public void setmHandler(Handler mHandler) {
	  this.mHandler = mHandler;
	 }
	
}
