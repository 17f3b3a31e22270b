package com.torladex.yudiz.facebook;

/**
 * Stand-in for the Facebook SDK's request callback: not the real service.
 */
public abstract class BaseRequestListener {
    public abstract void onComplete(String response);
}
