/*
 * Checks that opening a push notification through OneSignal while the splash screen is up ends
 * with the main screen started in a new task, found among all activities the splash started.
 */
package com.torladex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.onesignal.OneSignal;
import com.torladex.yudiz.torladex.activities.Splash_Activity;
import com.torladex.yudiz.torladex.fragment.MainFragmentActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 25: a notification opened through OneSignal starts the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void openedNotificationStartsMainScreen() throws Exception {
        // The splash is fully set up first so its context receives the notification open.
        ActivityController<Splash_Activity> c = Robolectric.buildActivity(Splash_Activity.class).setup();
        // OneSignal's own open path; the payload has no "custom" id, so the library sends no
        // opened-report over the network.
        OneSignal.handleNotificationOpen(c.get(), new JSONArray("[{\"alert\":\"Hi\",\"androidNotificationId\":1}]"), false, "n1");
        // Runs work the open handling posted before the back press and the intent scan.
        shadowOf(Looper.getMainLooper()).idle();
        c.get().onBackPressed();
        Intent started = null;
        // Drains every intent the splash started and keeps the last one aimed at the main screen,
        // since other starts may come before or after it.
        for (Intent i; (i = shadowOf(c.get()).getNextStartedActivity()) != null; )
            if (i.getComponent().getClassName().equals(MainFragmentActivity.class.getName())) started = i;
        assertNotNull(started);
        // The main screen must be started with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
