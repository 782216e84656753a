package com.elvomex.cyclingclub.widget;

/**
 * 一个接口 WheelView adapter 的标准.
 */
public interface WheelAdapter {
	
	/**
	 * 获得项目数. 
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Adapter 项目:  wheel items.
	 * 
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);

    /**
     * 获得项目的最大长度
     *
     * @return the maximum item length
     */
    int getMaximumLength();
}
