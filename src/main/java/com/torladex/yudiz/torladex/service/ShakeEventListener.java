/*
 * Turns accelerometer readings into onShake calls. Each reading is compared with the one before
 * and sharp changes are counted. The count restarts whenever a sharp change comes more than
 * WINDOW_MS after the first one of the current run.
 */
package com.torladex.yudiz.torladex.service;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Accelerometer listener that reports a shake: MIN_MOVES readings within WINDOW_MS whose
 * acceleration changed by more than THRESHOLD from the reading before.
 */
public class ShakeEventListener implements SensorEventListener {

    /**
     * Summed change over the three axes, in m/s^2.
     */
    private static final float THRESHOLD = 15;
    private static final int MIN_MOVES = 3;
    private static final long WINDOW_MS = 1000;
    private float lastX, lastY, lastZ;
    private long firstMoveTime;
    private int moves;
    private OnShakeListener listener;

    public interface OnShakeListener {
        void onShake();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Example: going from (0, 9.8, 0) to (8, 2, 6) gives 8 + 7.8 + 6 = 21.8, which is over 15.
        float change = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
        lastX = x;
        lastY = y;
        lastZ = z;
        if (change > THRESHOLD) {
            long now = System.currentTimeMillis();
            // After a reset, firstMoveTime is 0, so the next sharp change always opens a new
            // window.
            if (now - firstMoveTime > WINDOW_MS) {
                firstMoveTime = now;
                moves = 0;
            }
            if (++moves >= MIN_MOVES) {
                // Clearing both means the next shake needs three fresh moves.
                moves = 0;
                firstMoveTime = 0;
                // setOnShakeListener must be called before readings arrive.
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
