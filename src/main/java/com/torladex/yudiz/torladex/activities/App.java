/*
 * Application subclass whose onCreate only calls the framework implementation.
 */
package com.torladex.yudiz.torladex.activities;

import android.app.Application;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
