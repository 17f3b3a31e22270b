package com.torladex.yudiz.torladex.interfaces;

import android.view.View;

/**
 * Interface for list item clicks
 */
public interface OnListClickListener {

    /**
     * Click on a list item view
     */
    void onClick(View view);
}
