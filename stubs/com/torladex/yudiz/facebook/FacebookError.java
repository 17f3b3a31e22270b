package com.torladex.yudiz.facebook;

/**
 * Stand-in for the Facebook SDK's service error: not the real service; never raised.
 */
public class FacebookError extends Exception {
}
