package com.torladex.yudiz.torladex.wheel.adapters;

/**
 * Items of a WheelView, shown as text.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    String getItemText(int index);
}
