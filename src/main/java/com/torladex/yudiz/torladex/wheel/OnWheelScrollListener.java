package com.torladex.yudiz.torladex.wheel;

/**
 * Told when a finger starts and stops dragging a WheelView.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
