/*
 * Drives the main screen's SHARE tab under Robolectric, tapping list rows and checking what each
 * one does: the intent it starts, the dialog it opens, or the toast and stored session it leaves.
 * tap switches the tab, runs pending main-looper work, releases a finger on the row's view and
 * returns the next started activity. The single test depends on its order: the Twitter taps run
 * before the Facebook ones, and the Facebook logout runs on a second activity built from the
 * intent that the first login started.
 */
package com.torladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;

import com.torladex.yudiz.torladex.fragment.FragmentHome;
import com.torladex.yudiz.torladex.fragment.Fragments;
import com.torladex.yudiz.torladex.fragment.MainFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 20: the SHARE tab's rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class ShareTest {

    private MainFragmentActivity main;
    private String text;

    @Before
    public void setUp() {
        // Resets the static MainFragmentActivity.data so that each test's activity starts without
        // state left by an earlier one.
        MainFragmentActivity.data = null;
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // The expected share message is the two strings joined by a single space.
        text = main.getString(R.string.awesome) + " " + main.getString(R.string.app_link);
    }

    /** Opens SHARE and lifts a finger off row i, as the rows react on release. */
    private Intent tap(int row) {
        MainFragmentActivity.getCurrentTab().setCurrentTab(Fragments.SHARE);
        // Idling runs the queued tab switch so the list is laid out before its children are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.more_list);
        // findViewById(row) looks up the view inside the row whose id equals the row index; the
        // event is an ACTION_UP at point (1,1) at time 0.
        list.getChildAt(row).findViewById(row).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the tap started no activity, which the check on row 5 relies on.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The posts run on a thread of their own and report back to the main looper. */
    private void awaitToast(String toast) throws InterruptedException {
        // Polls up to 200 times with a 10 ms sleep each, about 2 seconds in all, idling the looper
        // on each pass so that queued toasts get shown; the final assert uses the toast text as
        // its failure message.
        for (int i = 0; i < 200 && !ShadowToast.showedToast(toast); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(toast, ShadowToast.showedToast(toast));
    }

    @Test
    public void shareRowsSendIntentsAndPost() throws Exception {
        Intent sms = tap(3);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals(text, sms.getStringExtra("sms_body"));
        Intent mail = tap(4);
        assertEquals("message/rfc822", mail.getType());
        assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(main.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Row 5 starts no activity; instead it opens an alert titled with the app name.
        assertEquals(null, tap(5));
        assertEquals(main.getString(R.string.app_name),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Intent other = tap(6);
        assertEquals(Intent.ACTION_CHOOSER, other.getAction());
        // Row 6 wraps the send intent in a chooser, so the text is read from the inner
        // EXTRA_INTENT.
        assertEquals(text, ((Intent) other.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Twitter: asks for login, logs in, posts, drops the token and returns HOME.
        tap(1);
        // The login prompt is checked at once, while the post toast may arrive later and is polled
        // for.
        assertTrue(ShadowToast.showedToast(main.getString(R.string.plzlogin)));
        awaitToast("Posted to Twitter");
        // After the post the token key is gone from twitter-session, which is why the next tap
        // must prompt again.
        assertFalse(main.getSharedPreferences("twitter-session", Context.MODE_PRIVATE).contains("access_token"));
        assertEquals(FragmentHome.class,
                main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass());
        // The next tap asks for login again rather than posting without a token.
        ShadowToast.reset();
        tap(1);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.plzlogin)));
        awaitToast("Posted to Twitter");

        // Facebook: logs in, keeps the session, posts and reopens the main screen.
        Intent reopened = tap(0);
        SharedPreferences fb = main.getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
        // "local" is the token that the Facebook stub's authorize sets, so this shows it was saved
        // into facebook-session.
        assertEquals("local", fb.getString("access_token", null));
        assertTrue(ShadowToast.showedToast("Posted to Facebook"));
        assertEquals(MainFragmentActivity.class.getName(), reopened.getComponent().getClassName());
        // Next tap in the new main screen finds the session and offers logout.
        main = Robolectric.buildActivity(MainFragmentActivity.class, reopened).setup().get();
        tap(0);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Logout from your Facebook Account?", shadowOf(alert).getMessage().toString());
        // Confirming with the positive button triggers the logout, and the test then waits for its
        // toast.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("Logout from Facebook");
    }
}
