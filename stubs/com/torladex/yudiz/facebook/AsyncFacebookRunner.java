/**
 * Stand-in for the Facebook SDK's request runner: not the real service; completes locally.
 */
package com.torladex.yudiz.facebook;

import android.os.Bundle;

public class AsyncFacebookRunner {
    public AsyncFacebookRunner(Facebook facebook) {}

    /**
     * Sends nothing; the listener completes with an empty response.
     */
    public void request(String graphPath, Bundle params, String httpMethod,
            BaseRequestListener listener) {
        listener.onComplete("");
    }
}
