/**
 * Stand-in for the Facebook SDK's dialog error: not the real service; never raised.
 */
package com.torladex.yudiz.facebook;

public class DialogError extends Exception {
}
