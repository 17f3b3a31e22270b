/**
 * Stand-in for the Facebook SDK's request callback: not the real service.
 */
package com.torladex.yudiz.facebook;

public abstract class BaseRequestListener {
    public abstract void onComplete(String response);
}
