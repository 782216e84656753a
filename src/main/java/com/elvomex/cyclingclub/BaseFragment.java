/*
 * Fragment counterpart of the activity base. handler unpacks the "INPUT_DATA" and "RETURN_DATA"
 * entries of each Message's Bundle and passes them to callbackByExchange for subclasses to
 * override. showLoadDiagle and dismissLoadDiagle manage one loading dialog shown over the host
 * activity.
 */
package com.elvomex.cyclingclub;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.exchange.android.engine.IExchangeCallBack;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.teltetra.fg.FGBaseFragment;
import com.elvomex.cyclingclub.exchange.SmartShoesDefaultProgressModel;

public class BaseFragment extends FGBaseFragment implements IExchangeCallBack {

    /**
     * 用于创建用户等待进度条小model
     */
    public SmartShoesDefaultProgressModel loadDiagle;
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

    public void showLoadDiagle(String msg) {
        if (loadDiagle == null) {
            loadDiagle = new SmartShoesDefaultProgressModel();
        }

        // The dialog is replaced and shown only when nothing is visible. Its context comes from
        // getActivity(), so the fragment must be attached when this runs.
        if (!loadDiagle.isShow()) {
            loadDiagle = new SmartShoesDefaultProgressModel();
            if (msg != null) {
                loadDiagle.show(getActivity(), msg);
            } else {
                loadDiagle.show(getActivity(), "加载中,请稍后...");
            }
        }
    }

    public void dismissLoadDiagle() {
        // Does nothing when no dialog exists or when it is already hidden.
        if (loadDiagle != null) {
            if (loadDiagle.isShow()) {
                loadDiagle.dismiss();
            }
        }
    }
}
