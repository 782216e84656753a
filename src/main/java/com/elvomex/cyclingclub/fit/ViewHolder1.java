/*
 * Adds the time, nickname, body text and two counter views that all post rows use.
 */
package com.elvomex.cyclingclub.fit;

import android.widget.TextView;

class ViewHolder1 extends ViewHolder {
    protected TextView set_time;
    protected TextView set_nick;
    protected TextView content;
    protected TextView c_num;
    protected TextView l_num;
}
