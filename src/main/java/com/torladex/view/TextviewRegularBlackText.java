/*
 * Text view using the text_dark colour resource and the typeface at the MyPrefs font index; it is
 * set up like the other view classes apart from the colour.
 */
package com.torladex.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.torladex.R;
import com.torladex.yudiz.torladex.util.MyPrefs;

public class TextviewRegularBlackText extends AppCompatTextView {
    private MyPrefs prefs;

    public TextviewRegularBlackText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, defStyle);
    }

    public TextviewRegularBlackText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0);
    }

    public TextviewRegularBlackText(Context context) {
        super(context);
        init(context, 0);
    }


    /**
     * Runs after XML attributes are applied, so text_dark takes precedence over any textColor in
     * the layout.
     */
    private void init(Context context, int defStyle) {
        super.setTextColor(getResources().getColor(R.color.text_dark));
        if (!isInEditMode()) {
            prefs = new MyPrefs(context);
            // getFont must stay within 0 to 5 for the FontFamily.font lookup.
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                    FontFamily.font[prefs.getFont()]));
        }
    }
}
