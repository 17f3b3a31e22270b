/*
 * Adapts a fixed array for a wheel: the item count is the array length and each item's text is
 * that element's toString().
 */
package com.torladex.yudiz.torladex.wheel.adapters;

import android.content.Context;

/**
 * The items of an array, shown by toString().
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public String getItemText(int index) {
        return items[index].toString();
    }
}
