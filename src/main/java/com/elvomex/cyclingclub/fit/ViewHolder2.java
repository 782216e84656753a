/*
 * Adds the single image of a one-image post row.
 */
package com.elvomex.cyclingclub.fit;

import android.widget.ImageView;

class ViewHolder2 extends ViewHolder1 {
    protected ImageView img1;
}
