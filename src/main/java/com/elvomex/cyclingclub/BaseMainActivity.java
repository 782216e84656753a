/*
 * Adds to an FGBaseFragmentActivity the same single-loading-dialog helpers as the other base
 * classes, without the exchange callback.
 */
package com.elvomex.cyclingclub;

import com.teltetra.fg.FGBaseFragmentActivity;
import com.elvomex.cyclingclub.exchange.SmartShoesDefaultProgressModel;

public class BaseMainActivity extends FGBaseFragmentActivity {
    public SmartShoesDefaultProgressModel loadDiagle;

    public void showLoadDiagle(String msg) {
        if (loadDiagle == null) {
            loadDiagle = new SmartShoesDefaultProgressModel();
        }

        // Skips when a dialog is already showing. Otherwise it builds a fresh one with msg or the
        // default loading text.
        if (!loadDiagle.isShow()) {
            loadDiagle = new SmartShoesDefaultProgressModel();
            if (msg != null) {
                loadDiagle.show(BaseMainActivity.this, msg);
            } else {
                loadDiagle.show(BaseMainActivity.this, "加载中,请稍后...");
            }
        }
    }



    public void dismissLoadDiagle() {
        if (loadDiagle != null) {
            if (loadDiagle.isShow()) {
                loadDiagle.dismiss();
            }
        }
    }


}
