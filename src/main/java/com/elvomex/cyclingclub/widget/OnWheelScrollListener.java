package com.elvomex.cyclingclub.widget;

/**
 * 滚轮滚动监听接口
 */
public interface OnWheelScrollListener {
    /**
     * 当开始滚动时回调函数被触发
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 当滚动结束时回调函数被触发
     */
    void onScrollingFinished(WheelView wheel);
}
