/*
 * Adds the second image of a two-image post row.
 */
package com.elvomex.cyclingclub.fit;

import android.widget.ImageView;

class ViewHolder3 extends ViewHolder2 {
    protected ImageView img2;
}
