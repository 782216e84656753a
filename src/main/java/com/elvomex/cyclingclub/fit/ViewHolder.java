/*
 * Caches the badge image and title that every row layout has.
 */
package com.elvomex.cyclingclub.fit;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    protected ImageView set_main;
    protected TextView set_title;
}
