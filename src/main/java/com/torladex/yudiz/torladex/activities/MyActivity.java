/*
 * Activity subclass with an empty constructor and an empty finds method.
 */
package com.torladex.yudiz.torladex.activities;

import android.app.Activity;

public class MyActivity extends Activity{

    public MyActivity() {
    }

    public void finds() {

    }
}
