/**
 * Stand-in for the Facebook SDK's service error: not the real service; never raised.
 */
package com.torladex.yudiz.facebook;

public class FacebookError extends Exception {
}
