/*
 * Four edge-to-edge directions plus NONE; no behavior is attached here.
 */
package com.torladex.yudiz.torladex.util;

public enum Act {
    RIGHT_TO_LEFT, LEFT_TO_RIGHT, BOTTOM_TO_TOP, TOP_TO_BOTTOM, NONE
}
