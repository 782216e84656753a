/*
 * Callback receiving the WheelView and the index of the item clicked in it.
 */
package com.elvomex.cyclingclub.widget;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
