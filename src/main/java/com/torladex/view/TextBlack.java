/*
 * Text view with black text and a typeface taken from FontFamily.font at the index stored in
 * MyPrefs.
 */
package com.torladex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.torladex.yudiz.torladex.util.MyPrefs;

public class TextBlack extends AppCompatTextView {

    private MyPrefs prefs;

    public TextBlack(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, defStyle);
    }

    public TextBlack(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0);
    }

    public TextBlack(Context context) {
        super(context);
        init(context, 0);
    }


    /**
     * Called after the superclass constructor, so this black overrides a textColor given in XML.
     */
    private void init(Context context, int defStyle) {
        super.setTextColor(Color.BLACK);

        if (!isInEditMode()) {
            prefs = new MyPrefs(context);

            // An index outside 0 to 5 makes the array access throw.
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                    FontFamily.font[prefs.getFont()]));
        }
    }

}
