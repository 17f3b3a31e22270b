/*
 * Button with white text that turns black while pressed, using a typeface loaded from the font
 * asset at the index stored in MyPrefs.
 */
package com.torladex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.torladex.yudiz.torladex.util.MyPrefs;

public class Buttonview extends AppCompatButton {

    private MyPrefs prefs;

    public Buttonview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, defStyle);
    }

    public Buttonview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0);
    }

    public Buttonview(Context context) {
        super(context);
        init(context, 0);
    }


    /**
     * Runs after the superclass constructor has applied XML attributes, so this white replaces any
     * text colour given in the layout.
     */
    private void init(Context context, int defStyle) {
        super.setTextColor(Color.WHITE);

        // The layout editor preview skips MyPrefs and asset loading and shows the default
        // typeface.
        if (!isInEditMode()) {
            prefs = new MyPrefs(context);
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                    FontFamily.font[prefs.getFont()]));
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        // The framework calls this on each press and release, so a colour set elsewhere with
        // setTextColor lasts only until the next change.
        super.setPressed(pressed);
        super.setTextColor((pressed) ? Color.BLACK : Color.WHITE);
    }
}
