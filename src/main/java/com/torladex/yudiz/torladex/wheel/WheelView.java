/*
 * Custom vertical picker drawn directly on a Canvas from a WheelViewAdapter's item texts. Touch
 * moves accumulate in offset. scroll turns each item height of drag into a change of current,
 * wrapping by modulo on a cyclic wheel and clamping otherwise. onDraw paints the rows around
 * current, shifted by the leftover offset. Scroll listeners hear start on touch down and finish on
 * up or cancel. Setting an adapter resets the selection to the first item.
 */
package com.torladex.yudiz.torladex.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torladex.R;
import com.torladex.yudiz.torladex.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker showing the current item between two lines with its neighbours above and
 * below. Dragging moves one item per item height; a cyclic wheel wraps, others stop at the ends.
 */
public class WheelView extends View {

    /**
     * Rows visible at once, the current one in the middle.
     */
    private static final int VISIBLE_ITEMS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelScrollListener> listeners = new ArrayList<OnWheelScrollListener>();
    private WheelViewAdapter adapter;
    private boolean cyclic;
    private int current;
    /**
     * Drag distance in pixels not yet turned into whole items; positive moves towards earlier
     * items.
     */
    private float offset;
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // The size is 22 scaled pixels, so the item height, 1.8 times the text size, follows the
        // user's font scale.
        paint.setTextSize(22 * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        // The old index may not exist in the new adapter, so the selection restarts at 0.
        current = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        listeners.add(listener);
    }

    private float itemHeight() {
        return paint.getTextSize() * 1.8f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
            width = Math.max(width, paint.measureText(adapter.getItemText(i)));
        }
        // Width is the widest label plus one text size of margin on each side, and height fits
        // VISIBLE_ITEMS rows. Example: 22 px text gives 39.6 px rows and a height of 198.
        setMeasuredDimension(resolveSize((int) (width + paint.getTextSize() * 2), widthMeasureSpec),
                resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        float height = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // Negating half of ascent plus descent moves the baseline so each label is vertically
        // centred on its y.
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        paint.setAlpha(255);
        canvas.drawLine(0, centerY - height / 2, getWidth(), centerY - height / 2, paint);
        canvas.drawLine(0, centerY + height / 2, getWidth(), centerY + height / 2, paint);
        // With five visible rows, i runs from -3 to 3, one row past each edge, so a row sliding in
        // with the offset is already painted.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = current + i;
            if (cyclic) {
                // The double modulo keeps negatives in range: with 10 items, index -2 becomes 8.
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * height + offset;
            // Fades with distance from the centre, to a third at two rows away.
            paint.setAlpha((int) Math.max(40, 255 - Math.abs(y - centerY) / height * 85));
            canvas.drawText(adapter.getItemText(index), centerX, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps an enclosing scroll view from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                for (OnWheelScrollListener l : listeners) {
                    l.onScrollingStarted(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scroll(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The leftover is dropped without animation, so the wheel jumps to current, which
                // scroll has already settled.
                offset = 0;
                invalidate();
                for (OnWheelScrollListener l : listeners) {
                    l.onScrollingFinished(this);
                }
                break;
        }
        // Returning true keeps the MOVE and UP events of this gesture coming here.
        return true;
    }

    private void scroll(float dy) {
        int count = adapter.getItemsCount();
        float height = itemHeight();
        offset += dy;
        // Rounding means half an item height of drag already moves one step, leaving a remainder
        // within half a height either way. Example: height 40 and offset 25 give one step, current
        // one lower and offset -15.
        int steps = Math.round(offset / height);
        int next = current - steps;
        offset -= steps * height;
        if (cyclic) {
            next = (next % count + count) % count;
        } else if (next < 0 || next >= count) {
            // Clamping also drops the remainder, so the end item sits centred.
            next = Math.max(0, Math.min(count - 1, next));
            offset = 0;
        }
        current = next;
        // A plain wheel at either end does not move on past it.
        if (!cyclic && (current == 0 && offset > 0 || current == count - 1 && offset < 0)) {
            offset = 0;
        }
        invalidate();
    }
}
