/*
 * Supplies the whole numbers from min to max as wheel items without storing them, and formats each
 * one only when it is asked for.
 */
package com.torladex.yudiz.torladex.wheel.adapters;

import android.content.Context;

/**
 * The numbers min..max, each formatted with format, for example "%02d".
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    private final int min, max;
    private final String format;

    public NumericWheelAdapter(Context context, int min, int max, String format) {
        this.min = min;
        this.max = max;
        this.format = format;
    }

    public int getItemsCount() {
        // Both ends are included, so min 0 and max 59 give 60 items.
        return max - min + 1;
    }

    public String getItemText(int index) {
        // Index 0 maps to min, so with min 0 and "%02d", index 5 reads "05".
        return String.format(format, min + index);
    }
}
