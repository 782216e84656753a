/*
 * Adds the third image, its FrameLayout and the image count label for rows with three or more
 * images.
 */
package com.elvomex.cyclingclub.fit;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder4 extends ViewHolder3 {
    protected ImageView img3;
    protected TextView img_num;
    protected FrameLayout fimg;
}
