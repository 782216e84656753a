package com.elvomex.cyclingclub.widget;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positioned is changed
 * Wheel changed 接口.
 * <p>当滚轮位置发生改变时 onChanged() 方法被调用
 */
public interface OnWheelChangedListener {
	
	/**
	 * Callback method to be invoked when current item changed
	 * 当现在的项目被改变之后，回调函数被执行
	 * @param wheel the wheel view whose state has changed
	 * 滚动视图的状态发生了改变
	 * @param oldValue the old value of current item
	 *  现在项目的旧值
	 * @param newValue the new value of current item
	 * 现在项目的新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
