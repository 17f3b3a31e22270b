/*
 * Text view with the platform black colour resource and a typeface from FontFamily.font chosen by
 * the MyPrefs index.
 */
package com.torladex.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.torladex.yudiz.torladex.util.MyPrefs;

public class TextviewSecondaryText extends AppCompatTextView {
    private MyPrefs prefs;

    public TextviewSecondaryText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, defStyle);
    }

    public TextviewSecondaryText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0);
    }

    public TextviewSecondaryText(Context context) {
        super(context);
        init(context, 0);
    }


    /**
     * The colour is set before the edit-mode check, so previews show black text in the default
     * typeface.
     */
    private void init(Context context, int defStyle) {
        super.setTextColor(getResources().getColor(android.R.color.black));
        if (!isInEditMode()) {
            prefs = new MyPrefs(context);
            // The named file must exist under assets, or createFromAsset throws.
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                    FontFamily.font[prefs.getFont()]));
        }
    }
}
