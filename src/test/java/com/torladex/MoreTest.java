/*
 * Robolectric tests for the More, Help and Info tabs and for interstitial ads on several tabs,
 * each on a newly built main activity. open switches the tab and idles the looper so the new
 * fragment is in the container. click presses a view and returns the next started activity, or
 * null if it started none. Network state is set through the shadow ConnectivityManager's active
 * network. It decides whether a help row opens a video or shows an alert, and whether a tab
 * creates its ad.
 */
package com.torladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;
import android.widget.VideoView;

import com.torladex.yudiz.torladex.activities.HelpActivity;
import com.torladex.yudiz.torladex.activities.LanguageActivity;
import com.torladex.yudiz.torladex.fragment.Fragments;
import com.torladex.yudiz.torladex.fragment.MainFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 17 (More), 18 (Help videos), 19 (About) and 26 (interstitial ads). */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    private MainFragmentActivity main;
    /**
     * Its shadow switches the app between online and offline within a test.
     */
    private ConnectivityManager cm;

    @Before
    public void setUp() {
        MainFragmentActivity.data = null;
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private Fragment open(int tab) {
        MainFragmentActivity.getCurrentTab().setCurrentTab(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    private Intent click(int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void moreRowsSendTheirIntents() {
        open(Fragments.MORE);
        // Share wraps a text/plain ACTION_SEND intent in a chooser. The other rows start view
        // intents whose data strings are compared directly.
        Intent share = click(R.id.activity_more_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent inner = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, inner.getAction());
        assertEquals("text/plain", inner.getType());
        assertEquals("market://search?q=pub:Sample%20Apps%20Ltd&hl=en",
                click(R.id.activity_more_app).getDataString());
        assertEquals("market://details?id=com.example.torladex.pro",
                click(R.id.activity_remove_ads).getDataString());
        assertEquals(main.getString(R.string.youtube_link),
                click(R.id.activity_more_watch_video).getDataString());
        assertEquals("market://details?id=com.torladex", click(R.id.activity_more_rate).getDataString());
        // Same launch the language test follows: the language screen with "ChangeLanguage" set to
        // "1".
        Intent setting = click(R.id.activity_more_setting);
        assertEquals(LanguageActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals("1", setting.getStringExtra("ChangeLanguage"));
    }

    @Test
    public void helpOpensVideoOnlineAndAlertsOffline() {
        // The stored video language "ru" appears as a path segment in the video URL the Help row
        // builds, followed by that row's file name.
        main.getSharedPreferences("CommonVideo", Context.MODE_PRIVATE).edit().putString("Video", "ru").commit();
        open(Fragments.HELP);
        Intent in = click(R.id.ll_message_setting);
        assertEquals(HelpActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(main.getString(R.string.message), in.getStringExtra("Heading"));
        assertEquals("http://media.example/video/torladex/android/ru/message.mp4", in.getStringExtra("VideoURL"));
        // HelpActivity shows the heading from its extra and the matching description, and plays
        // the URL from "VideoURL".
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, in).setup().get();
        assertEquals(main.getString(R.string.message),
                ((TextView) help.findViewById(R.id.tvHelp_heading)).getText().toString());
        assertEquals(main.getString(R.string.help_message),
                ((TextView) help.findViewById(R.id.tvHelp_desc)).getText().toString());
        assertEquals("http://media.example/video/torladex/android/ru/message.mp4",
                shadowOf((VideoView) help.findViewById(R.id.vvHelp)).getVideoURIString());

        // With no active network the row starts nothing and shows a dialog with the connection
        // message instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(click(R.id.ll_call_setting));
        TextView msg = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Connection Problem Check Your Internet Connection", msg.getText().toString());
    }

    @Test
    public void aboutShowsVersionAndText() {
        open(Fragments.INFO);
        // The version label is expected to show the app's version in this format.
        assertEquals("Version (v1.6)", ((TextView) main.findViewById(R.id.tv_app_version)).getText().toString());
        assertEquals(main.getString(R.string.about_us),
                ((TextView) main.findViewById(R.id.about_txt_link)).getText().toString());
    }

    @Test
    public void interstitialRequestedOnlyOnline() throws Exception {
        // The default online network is kept so it can be restored after each offline check.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        assertNotNull(online);
        int[] tabs = {Fragments.CALL, Fragments.MESSAGE, Fragments.BALANCE, Fragments.SCHEDULE, Fragments.MORE};
        // For each tab: offline, the fragment's interstitial field stays null; online, it is set.
        // Each check opens the tab again from HOME.
        for (int tab : tabs) {
            shadowOf(cm).setActiveNetworkInfo(null);
            assertNull(ad(open(tab)));
            open(Fragments.HOME);
            shadowOf(cm).setActiveNetworkInfo(online);
            assertNotNull(ad(open(tab)));
            open(Fragments.HOME);
            // Leaving the tab when the ad was requested but never loaded starts no activity.
            assertNull("not loaded, so not shown", shadowOf(main).getNextStartedActivity());
        }
    }

    /**
     * Reads the private field "interstitial" by reflection. getDeclaredField searches only the
     * fragment's own class, so it throws if that class does not declare the field.
     */
    private static Object ad(Fragment f) throws Exception {
        java.lang.reflect.Field field = f.getClass().getDeclaredField("interstitial");
        field.setAccessible(true);
        return field.get(f);
    }
}
