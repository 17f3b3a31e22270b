/*
 * Radio button drawn without its check circle, with centred text in a typeface chosen from
 * FontFamily.font by the MyPrefs index.
 */
package com.torladex.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.Gravity;

import com.torladex.yudiz.torladex.util.MyPrefs;

public class Radiobutton extends AppCompatRadioButton {

    private MyPrefs prefs;

    public Radiobutton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, defStyle);
    }

    public Radiobutton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0);
    }

    public Radiobutton(Context context) {
        super(context);
        init(context, 0);
    }


    private void init(Context context, int defStyle) {

        super.setGravity(Gravity.CENTER);
        // A transparent colour resource as the button drawable hides the circle, leaving only the
        // text and background visible.
        super.setButtonDrawable(android.R.color.transparent);

        // Edit-mode previews keep the default typeface.
        if (!isInEditMode()) {
            prefs = new MyPrefs(context);
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                    FontFamily.font[prefs.getFont()]));
        }
    }

}
