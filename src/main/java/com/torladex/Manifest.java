/*
 * Holds the C2D_MESSAGE permission string as a nested class constant.
 */
package com.torladex;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.torladex.permission.C2D_MESSAGE";
    }
}
