/*
 * Edit field with black text, a grey hint colour parsed from hex, and a typeface picked from
 * FontFamily.font by the MyPrefs index.
 */
package com.torladex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.torladex.yudiz.torladex.util.MyPrefs;

public class Editview extends AppCompatEditText {
    private MyPrefs prefs;

    public Editview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, defStyle);
    }

    public Editview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0);
    }

    public Editview(Context context) {
        super(context);
        init(context, 0);
    }


    /**
     * Both colours overwrite any given in XML, because the superclass constructor has already run.
     */
    private void init(Context context, int defStyle) {
        super.setTextColor(Color.BLACK);
        super.setHintTextColor(Color.parseColor("#a6a6a6"));

        if (!isInEditMode()) {

            prefs = new MyPrefs(context);
            // getFont must return 0 to 5, the array's bounds, or the lookup throws
            // ArrayIndexOutOfBoundsException.
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                    FontFamily.font[prefs.getFont()]));
        }
    }

}
