/*
 * Base screen class that receives exchange results and shows toasts and one shared loading dialog.
 * Each Message sent to handler carries a Bundle with the request under "INPUT_DATA" and the reply
 * under "RETURN_DATA". The handler unpacks both and passes them to callbackByExchange, which
 * subclasses override. getResources forces a default configuration on every lookup.
 */
package com.elvomex.cyclingclub;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.exchange.android.engine.ExchangeProxy;
import com.exchange.android.engine.IExchangeCallBack;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.elvomex.cyclingclub.exchange.ExangeErrorHandler;
import com.elvomex.cyclingclub.exchange.SmartShoesDefaultProgressModel;

/**
 * 具体Activity必须继承自BaseActivity，用于规范Activity，并进行具体的封装
 *
 */
public class BaseActivity extends FragmentActivity implements IExchangeCallBack {


    /**
     * 用于创建用户等待进度条小model
     */
    public SmartShoesDefaultProgressModel loadDiagle;

    /**
     * Created along with the activity, so it runs callbackByExchange on the thread that built the
     * activity. A missing Bundle key arrives as a null argument.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            Uoi input = (Uoi) b.getSerializable("INPUT_DATA");
            Uoo output = (Uoo) b.getSerializable("RETURN_DATA");
            callbackByExchange(input, output);
        }
    };

    public void callbackByExchange(Uoi inputData, Uoo returnData) {

    }


    /**
     * Registers an ExangeErrorHandler that wraps mHandler as the application-wide default on
     * ExchangeProxy. Any exception is printed and not rethrown.
     */
    public void setErrorHandler(Handler mHandler) {
        try {
            ExangeErrorHandler h = new ExangeErrorHandler();
            h.setmHandler(mHandler);
            ExchangeProxy.setApplicationDefaultErrorHandle(h);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoadDiagle(String msg) {
        if (loadDiagle == null) {
            loadDiagle = new SmartShoesDefaultProgressModel();
        }

        // A new dialog is built and shown only when none is visible, so repeated calls while one
        // is up neither stack dialogs nor change its text. A null msg falls back to the default
        // loading text.
        if (!loadDiagle.isShow()) {
            loadDiagle = new SmartShoesDefaultProgressModel();
            if (msg != null) {
                loadDiagle.show(BaseActivity.this, msg);
            } else {
                loadDiagle.show(BaseActivity.this, "加载中,请稍后...");
            }
        }
    }


    public void showMsg(String msg) {
        Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    public void dismissLoadDiagle() {
        if (loadDiagle != null) {
            if (loadDiagle.isShow()) {
                loadDiagle.dismiss();
            }
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();

        // Each call resets the resources to a default Configuration, so lookups ignore device
        // settings such as font scale.
        Configuration config = new Configuration();
        config.setToDefaults();  //设置默认设置
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
