/*
 * Font asset file names that the custom views select by the integer index MyPrefs stores.
 */
package com.torladex.view;

public class FontFamily {
    public static final String[] font = {
        "Fordscript.ttf",
        "Lato-Bold.ttf",
        "Lato-Light.ttf",
        "Lato-Regular.ttf",
        "Roboto-Light.ttf",
        "Roboto-Regular.ttf"
    };
}
