/*
 * A bare View subclass whose one constructor takes a Context and passes it straight to View.
 */
package com.elvomex.cyclingclub.widget;

import android.content.Context;
import android.view.View;

/**
 * 滚轮选择控件，监听接口见 OnWheelChangedListener、OnWheelClickedListener、OnWheelScrollListener
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }
}
