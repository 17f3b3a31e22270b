/*
 * LinearLayout subclass that creates a MyPrefs instance outside edit mode and otherwise lays out
 * children exactly as LinearLayout does.
 */
package com.torladex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torladex.yudiz.torladex.util.MyPrefs;

public class Linear extends LinearLayout {

    private MyPrefs prefs;

    public Linear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0);
    }

    public Linear(Context context) {
        super(context);
        init(context, 0);
    }


    private void init(Context context, int defStyle) {

        if (!isInEditMode()) {
            prefs = new MyPrefs(context);
        }
    }

}
