/*
 * Broadcast receiver with an empty public constructor; its onReceive handles no intent and throws
 * UnsupportedOperationException on every delivery.
 */
package com.torladex.yudiz.torladex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * MMS receiver, not implemented
 */
public class MMSBroadcastReceiver extends BroadcastReceiver {

    public MMSBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
