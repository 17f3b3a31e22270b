/*
 * Drives the balance tab of a Robolectric-built main activity. It checks what Set writes to
 * MyPrefs and which fields it shakes, and how an intercepted outgoing-call broadcast leads to the
 * balance dialog. setUp resets the activity's static data, builds the activity and opens the
 * balance tab. The view field holds that tab's fragment view, so openBalance must run again after
 * anything that switches tabs. Posted work runs only when idle() is called, so assertions on
 * posted effects come after it.
 */
package com.torladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.torladex.yudiz.torladex.activities.Screen_Balance;
import com.torladex.yudiz.torladex.fragment.FragmentBalance;
import com.torladex.yudiz.torladex.fragment.FragmentHome;
import com.torladex.yudiz.torladex.fragment.Fragments;
import com.torladex.yudiz.torladex.fragment.MainFragmentActivity;
import com.torladex.yudiz.torladex.util.MyPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 11 (set fake balance) and 12 (fake balance screen), and the order of the Set checks. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {
    /**
     * Kept so the test can pause and resume the activity around the contact-pick result.
     */
    private ActivityController<MainFragmentActivity> controller;
    private MainFragmentActivity main;
    private MyPrefs prefs;
    private View view;

    @Before
    public void setUp() {
        // A static field outlives each activity, so it is cleared to keep an earlier test's data
        // out of this one.
        MainFragmentActivity.data = null;
        // setup() takes the activity through create, start and resume, so the tab host exists
        // before openBalance uses it.
        controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        main = controller.get();
        prefs = new MyPrefs(main);
        openBalance();
    }

    @Test
    public void setFakeBalance() {
        view.findViewById(R.id.tbBalance_enable).performClick();
        // Only the digits are typed. The assertions expect "45" to become "*45#" in both the
        // preview and the saved number.
        type(R.id.etBalance_number, "45");
        type(R.id.etBalance_entered, "100");
        ((Spinner) view.findViewById(R.id.spr_currency)).setSelection(1);
        // Spinner selection reaches its listener through the looper, so previews are read after
        // idling. Currency index 1 is expected to show as "$".
        idle();
        assertEquals("Dial *45#", text(R.id.tvDial_Number));
        assertEquals("Your balance is $ 100", text(R.id.tvBalance_message_default));
        // Set is expected to save the flag, the framed number and the composed message, show a
        // toast, and switch to the home tab.
        view.findViewById(R.id.rbBalance_set).performClick();
        idle();
        assertTrue(prefs.isBalanceEnable());
        assertEquals("*45#", prefs.getBalanceNum());
        assertEquals("Your balance is $ 100", prefs.getBalanceMessage());
        assertEquals("Balance message is set.", ShadowToast.getTextOfLatestToast());
        assertEquals(FragmentHome.class, current().getClass());

        // Set left the home tab showing, so the balance tab is reopened and view is re-read from
        // the new fragment.
        openBalance();
        ((RadioGroup) view.findViewById(R.id.rgBalance_type)).getChildAt(0).performClick();
        type(R.id.etBalance_message_custom, "Left: 5 units");
        // The number is picked from the contacts and outlasts the resume that follows the pick.
        view.findViewById(R.id.llBalanceContact).performClick();
        // This one-row cursor answers the contact query. Its padded " 121 " is expected to be
        // trimmed and framed as "*121#".
        RoboCursor phone = new RoboCursor();
        phone.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.NUMBER));
        phone.setResults(new Object[][]{{" 121 "}});
        // setCursor gives the shadow resolver a default cursor for any query, so the data URI
        // below only has to name a contacts row.
        shadowOf(main.getContentResolver()).setCursor(phone);
        // Pausing first matches leaving for the picker, so the result arrives before onResume
        // runs, as it would on a device.
        controller.pause();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/3")));
        controller.resume();
        view.findViewById(R.id.rbBalance_set).performClick();
        idle();
        assertEquals("*121#", prefs.getBalanceNum());
        assertEquals("Left: 5 units", prefs.getBalanceMessage());
    }

    /** Set shakes the first empty field: balance (or custom message) before number; nothing is saved. */
    @Test
    public void setChecksFieldsInOrder() {
        // The same Set button is clicked each time. shaken() clears animations, so each list holds
        // only that click's shakes.
        View set = view.findViewById(R.id.rbBalance_set);
        view.findViewById(R.id.tbBalance_enable).performClick();
        // With both fields empty, only the balance field is shaken. The number is checked only
        // once the balance check passes.
        set.performClick();
        assertEquals(Arrays.asList(R.id.etBalance_entered), shaken());
        type(R.id.etBalance_entered, "100");
        set.performClick();
        assertEquals(Arrays.asList(R.id.etBalance_number), shaken());

        ((RadioGroup) view.findViewById(R.id.rgBalance_type)).getChildAt(0).performClick();
        // In custom mode the custom message field is checked first, even though the balance field
        // already holds 100.
        set.performClick();
        assertEquals(Arrays.asList(R.id.etBalance_message_custom), shaken());
        type(R.id.etBalance_message_custom, "Left: 5");
        set.performClick();
        assertEquals(Arrays.asList(R.id.etBalance_number), shaken());

        // No failed Set may store the flag or the number, or leave the balance tab. An unset
        // number reads as "".
        idle();
        assertFalse(prefs.isBalanceEnable());
        assertEquals("", prefs.getBalanceNum());
        assertEquals(FragmentBalance.class, current().getClass());
    }

    @Test
    public void fakeBalanceScreen() {
        // Preferences are written directly, as Set would store them, so this test covers only the
        // broadcast path.
        prefs.setBalanceEnable(true);
        prefs.setBalanceNum("*45#");
        prefs.setBalanceMessage("Your balance is $ 100");
        // The sentinel is not null, so the null assertion passes only if the final receiver ran
        // and saw cleared result data.
        final String[] dialled = {"unset"};
        // An ordered broadcast whose initial data is "*45#" lets the app's receiver change the
        // result data before this final receiver reads it.
        main.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dialled[0] = getResultData();
            }
        }, null, Activity.RESULT_OK, "*45#", null);
        idle();
        assertNull("the real call is dropped", dialled[0]);
        assertTrue("the main screen closes", main.isFinishing());
        Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Screen_Balance.class.getName(), next.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(Screen_Balance.class, next).setup().get();
        // Advances the looper clock 800 ms, so posts delayed up to that long run before the latest
        // dialog is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Your balance is $ 100", ((TextView) dialog.findViewById(R.id.textViewBalanceMessage)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    /**
     * Switches the shared tab host to the balance tab and, once the transaction has run, points
     * view at the new fragment's view.
     */
    private void openBalance() {
        MainFragmentActivity.getCurrentTab().setCurrentTab(Fragments.BALANCE);
        idle();
        view = current().getView();
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    private void type(int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * A field counts as shaken while an animation is set on it. Clearing it afterwards means the
     * next call sees only new shakes. The list follows this fixed id order, not the order of
     * shaking.
     */
    private List<Integer> shaken() {
        List<Integer> ids = new ArrayList<>();
        for (int id : new int[]{R.id.etBalance_entered, R.id.etBalance_number, R.id.etBalance_message_custom}) {
            View field = view.findViewById(id);
            if (field.getAnimation() != null) ids.add(id);
            field.clearAnimation();
        }
        return ids;
    }

    private static void idle() {
        // Runs every task due now on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
