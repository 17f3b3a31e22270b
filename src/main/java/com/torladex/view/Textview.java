/*
 * Text view coloured with the app's colorPrimary resource, with its typeface loaded from the font
 * asset at the MyPrefs index.
 */
package com.torladex.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.torladex.R;
import com.torladex.yudiz.torladex.util.MyPrefs;

public class Textview extends AppCompatTextView {

    private MyPrefs prefs;

    public Textview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, defStyle);
    }

    public Textview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0);
    }

    public Textview(Context context) {
        super(context);
        init(context, 0);
    }


    private void init(Context context, int defStyle) {
        // The colour is read in every mode, including the layout editor, while the font is loaded
        // only outside it.
        super.setTextColor(getResources().getColor(R.color.colorPrimary));

        if (!isInEditMode()) {
            prefs = new MyPrefs(context);

            // Each instance creates its own Typeface from the assets rather than sharing one.
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                    FontFamily.font[prefs.getFont()]));
        }
    }

}
