/*
 * Checkbox whose text takes a fixed hex colour and whose typeface is the FontFamily.font entry at
 * the index MyPrefs returns.
 */
package com.torladex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.torladex.yudiz.torladex.util.MyPrefs;

public class Checkbox extends AppCompatCheckBox {

    private MyPrefs prefs;

    public Checkbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, defStyle);
    }

    public Checkbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0);
    }

    public Checkbox(Context context) {
        super(context);
        init(context, 0);
    }


    /**
     * Runs after the superclass constructor, so the colour set here overrides a textColor
     * attribute from the layout.
     */
    private void init(Context context, int defStyle) {
        super.setTextColor(Color.parseColor("#e84a5f"));
        // The layout editor preview skips MyPrefs and asset loading, leaving the default typeface.
        if (!isInEditMode()) {
            prefs = new MyPrefs(context);
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                    FontFamily.font[prefs.getFont()]));
        }
    }
}
