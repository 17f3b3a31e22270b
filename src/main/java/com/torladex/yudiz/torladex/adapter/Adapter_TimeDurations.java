package com.torladex.yudiz.torladex.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of the delay spinner, one per string, in list order.
 */
public class Adapter_TimeDurations extends ArrayAdapter<String> {

    public Adapter_TimeDurations(Context context, List<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
