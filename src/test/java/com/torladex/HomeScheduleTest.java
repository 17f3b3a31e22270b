/*
 * Launches the main activity against a real database and real preferences. It checks the home
 * screen's showcase, schedule badge and buttons, and how the schedule list removes each kind of
 * event. Rows are inserted through DataBaseAdapter and counted directly through DataBaseHelper, so
 * list changes can be compared with the stored tables. launch() builds a new activity each time,
 * and current() reads whichever fragment is in the tab container now.
 */
package com.torladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.torladex.yudiz.torladex.adapter.DataBaseAdapter;
import com.torladex.yudiz.torladex.adapter.DataBaseHelper;
import com.torladex.yudiz.torladex.fragment.FragmentBalance;
import com.torladex.yudiz.torladex.fragment.FragmentBattery;
import com.torladex.yudiz.torladex.fragment.FragmentCall;
import com.torladex.yudiz.torladex.fragment.FragmentHelp;
import com.torladex.yudiz.torladex.fragment.FragmentHome;
import com.torladex.yudiz.torladex.fragment.FragmentMessageKitkat;
import com.torladex.yudiz.torladex.fragment.FragmentSchedule;
import com.torladex.yudiz.torladex.fragment.Fragments;
import com.torladex.yudiz.torladex.fragment.MainFragmentActivity;
import com.torladex.yudiz.torladex.model.BatteryBean;
import com.torladex.yudiz.torladex.model.CallBean;
import com.torladex.yudiz.torladex.model.MessageBean;
import com.torladex.yudiz.torladex.util.MyPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 4 (home screen) and 14 (schedule list). */
@RunWith(RobolectricTestRunner.class)
public class HomeScheduleTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Opened per test instance, and JUnit makes a new instance for each test.
     */
    private final DataBaseAdapter db = new DataBaseAdapter(context).open();
    /**
     * One hour ahead, so every inserted event is still pending when the activity loads it.
     */
    private final long later = System.currentTimeMillis() + 3600_000;
    private MainFragmentActivity main;

    @Before
    public void setUp() {
        // ScheduleCounter's background work runs inline; its result still goes through the looper.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // The static field outlives each activity, so it is cleared before each test.
        MainFragmentActivity.data = null;
    }

    @Test
    public void homeScreen() {
        launch();
        // The first launch with no events hides the badge and shows one showcase.
        assertEquals(View.GONE, current().getView().findViewById(R.id.tvHome_schedule).getVisibility());
        assertEquals(1, showcases(main.getWindow().getDecorView()));
        db.insert(battery());
        db.insert(battery());

        // The second launch is expected to show no showcase and to count the two battery rows on
        // the badge.
        launch();
        assertEquals(0, showcases(main.getWindow().getDecorView()));
        TextView badge = current().getView().findViewById(R.id.tvHome_schedule);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        // Each pair is a home button's tag and the fragment that button must show.
        Object[][] buttons = {{"2", FragmentCall.class}, {"3", FragmentMessageKitkat.class},
                {"4", FragmentBalance.class}, {"5", FragmentBattery.class}, {"6", FragmentSchedule.class},
                {"8", FragmentHelp.class}};
        for (Object[] b : buttons) {
            // Each click leaves the home tab, so the test returns there before the next button.
            MainFragmentActivity.getCurrentTab().setCurrentTab(Fragments.HOME);
            idle();
            current().getView().findViewWithTag(b[0]).performClick();
            idle();
            assertEquals(b[1], current().getClass());
        }
    }

    /**
     * The 1600 dp tall screen lets the ListView lay out all four rows as children, which
     * getChildAt and headers() rely on.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void scheduleList() {
        CallBean call = new CallBean();
        call.setNumber("555");
        call.setName("Ann");
        call.setTime(later);
        db.insert(call);
        MessageBean message = new MessageBean();
        message.setNumber("777");
        message.setBody("Hello");
        message.setTime(later);
        db.insert(message);
        db.insert(battery());
        // Enabling balance in preferences adds a Balance row without any table row.
        MyPrefs prefs = new MyPrefs(context);
        prefs.setBalanceEnable(true);
        prefs.setBalanceNum("*45#");
        prefs.setBalanceMessage("Your balance is $ 100");

        launch();
        current().getView().findViewWithTag("6").performClick();
        idle();
        ListView list = main.findViewById(R.id.schedule_list);
        // Rows are expected in this order: call, message, battery, balance.
        assertEquals(Arrays.asList("Call", "Message", "Battery", "Balance"), headers(list));

        // Child 2 of a row is its close control, and closing the battery row deletes its table
        // row.
        close(list, 2);
        assertEquals(0, rows("Battery"));
        assertEquals(Arrays.asList("Call", "Message", "Balance"), headers(list));

        // A long click opens a dialog whose first item deletes the call.
        list.getChildAt(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals(0, rows("Call"));
        assertEquals(Arrays.asList("Message", "Balance"), headers(list));

        // Closing the balance row clears the enable flag rather than any table row.
        close(list, 1);
        assertFalse(prefs.isBalanceEnable());
        assertEquals(Arrays.asList("Message"), headers(list));
        // Removing the last event returns to the home tab.
        close(list, 0);
        assertEquals(0, rows("Message"));
        assertEquals(FragmentHome.class, current().getClass());
        db.deleteLastEvent("Message"); // an empty table: nothing to delete, nothing thrown
    }

    private BatteryBean battery() {
        BatteryBean b = new BatteryBean();
        b.setTime(later);
        b.setTitle("Battery low");
        b.setMessage("5% left");
        return b;
    }

    private void launch() {
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        idle();
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    private long rows(String table) {
        // try-with-resources closes the helper, and with it the database, after counting.
        try (DataBaseHelper helper = new DataBaseHelper(context)) {
            return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), table);
        }
    }

    /**
     * Clicks child 2 of the laid-out row at position, then runs the posted update.
     */
    private static void close(ListView list, int position) {
        ((ViewGroup) list.getChildAt(position)).getChildAt(2).performClick();
        idle();
    }

    /**
     * Reads the headers of laid-out rows only, in screen order.
     */
    private static List<String> headers(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvSchedule_header)).getText().toString());
        return names;
    }

    /**
     * Counts visible ShowcaseViews anywhere in the tree by recursing into every ViewGroup.
     */
    private static int showcases(View v) {
        int n = v instanceof ShowcaseView && v.getVisibility() == View.VISIBLE ? 1 : 0;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += showcases(((ViewGroup) v).getChildAt(i));
        return n;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
