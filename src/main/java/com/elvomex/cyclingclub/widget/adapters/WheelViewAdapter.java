package com.elvomex.cyclingclub.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item views to a wheel. getItem may reuse cachedView when it is not null. Registered
 * observers are to be told when the data behind getItemsCount changes.
 */
public interface WheelViewAdapter {
    /**
     * 返回项目的个数后，将来会被调用getItem(int, View, ViewGroup)
     *
     * @return the count of item列表项个数
     */
    int getItemsCount();

    /**
     * 创建列表项视图
     * @param index 视图索引
     * @param cachedView 上次创造的视图或者 {@code null}
     * @param parent the parent ViewGroup.视图组
     * @return the wheel item View视图item
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 创建一个空的列表项视图
     * @param cachedView the old view or null
     * @param parent the parent ViewGroup(视图组)
     * @return the empty item view视图item
     */
    View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the observer object
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销一个观察者，在适配器数据更改时调用
     *
     * @param observer the observer object
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
