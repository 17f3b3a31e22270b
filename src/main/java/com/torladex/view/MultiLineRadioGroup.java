package com.torladex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Radio group whose buttons may sit in nested rows. Every RadioButton added, directly or inside a
 * row, joins the group; one checked in the layout starts as the checked one.
 */
public class MultiLineRadioGroup extends LinearLayout {

    private final List<RadioButton> buttons = new ArrayList<RadioButton>();
    private RadioButton checked;
    private OnMultiCheckedChangeListener listener;

    public interface OnMultiCheckedChangeListener {
        void onMultiCheckedChanged(MultiLineRadioGroup group, int checkedId, RadioButton selectedButton);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        collect(child);
    }

    private void collect(View view) {
        if (view instanceof RadioButton) {
            final RadioButton button = (RadioButton) view;
            buttons.add(button);
            if (button.isChecked()) {
                checked = button;
            }
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MultiLineRadioGroup.this.onClick(button);
                }
            });
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i));
            }
        }
    }

    /**
     * Id of the button last checked through onClick or in the layout, even if since unchecked by
     * hand; -1 when there is none.
     */
    public int getCheckedRadioButtonId() {
        return checked == null ? -1 : checked.getId();
    }

    /**
     * Checks button, unchecks the others and tells the listener.
     */
    public void onClick(RadioButton button) {
        for (RadioButton b : buttons) {
            b.setChecked(b == button);
        }
        checked = button;
        if (listener != null) {
            listener.onMultiCheckedChanged(this, button.getId(), button);
        }
    }

    public void setOnMultiCheckedChangeListener(OnMultiCheckedChangeListener listener) {
        this.listener = listener;
    }
}
