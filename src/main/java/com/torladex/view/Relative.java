/*
 * RelativeLayout subclass that creates a MyPrefs instance outside edit mode and otherwise lays out
 * children exactly as RelativeLayout does.
 */
package com.torladex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.torladex.yudiz.torladex.util.MyPrefs;

public class Relative extends RelativeLayout {

    private MyPrefs prefs;

    public Relative(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0);
    }

    public Relative(Context context) {
        super(context);
        init(context, 0);
    }


    private void init(Context context, int defStyle) {

        if (!isInEditMode()) {
            prefs = new MyPrefs(context);
        }
    }

}
