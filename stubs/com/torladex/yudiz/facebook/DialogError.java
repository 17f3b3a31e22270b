package com.torladex.yudiz.facebook;

/**
 * Stand-in for the Facebook SDK's dialog error: not the real service; never raised.
 */
public class DialogError extends Exception {
}
