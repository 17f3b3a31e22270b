/*
 * Framework TextView, not the AppCompat variant, with white text and a typeface loaded from the
 * font asset at the MyPrefs index.
 */
package com.torladex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torladex.yudiz.torladex.util.MyPrefs;

public class LightText extends TextView {
    private MyPrefs prefs;

    public LightText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, defStyle);
    }

    public LightText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0);
    }

    public LightText(Context context) {
        super(context);
        init(context, 0);
    }


    /**
     * Runs after the superclass has read XML attributes, so white replaces any layout text colour.
     */
    private void init(Context context, int defStyle) {
        super.setTextColor(Color.WHITE);
        // Skipped in the layout editor preview, which then shows the default typeface.
        if (!isInEditMode()) {
            prefs = new MyPrefs(context);
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                    FontFamily.font[prefs.getFont()]));
        }
    }
}
