package com.teltetra.view.base;

/**
 * 图片浏览用的点击事件，用户自己传入的事件
 * 
 */
public interface ImageBrowseView_OnPageClickListener {
	/**
	 * 点击事件
	 * 
	 * @param position
	 *            返回点击的当前图片的索引号
	 */
	void onClick(int position);
}
