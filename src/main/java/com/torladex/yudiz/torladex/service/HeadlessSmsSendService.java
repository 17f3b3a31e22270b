/*
 * An Android service that does no work of its own; any attempt to bind to it throws
 * UnsupportedOperationException.
 */
package com.torladex.yudiz.torladex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HeadlessSmsSendService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

}
