/*
 * Robolectric tests that drive the password lock from the Setting tab and the language picker from
 * the More tab. They check saved preferences, the default locale, shown dialogs and started
 * activities. Each test starts from a newly built main activity after the static
 * MainFragmentActivity.data is cleared. The default Locale is saved before each test and restored
 * after it, because choosing a language changes it for the whole process. The helpers share the
 * main looper, which must be idled after each tab switch so the new fragment's views exist before
 * they are looked up.
 */
package com.torladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.torladex.yudiz.torladex.activities.LanguageActivity;
import com.torladex.yudiz.torladex.activities.Splash_Activity;
import com.torladex.yudiz.torladex.fragment.Fragments;
import com.torladex.yudiz.torladex.fragment.MainFragmentActivity;
import com.torladex.yudiz.torladex.util.MyPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

/** Jobs 2 (password lock) and 3 (choose language). */
@RunWith(RobolectricTestRunner.class)
public class LockLanguageTest {
    /**
     * Built in setUp and used by openPasswordDialog to switch tabs and find the settings list.
     */
    private MainFragmentActivity main;
    /**
     * Restored in tearDown so the Russian locale set by chooseLanguage does not carry into later
     * tests.
     */
    private Locale locale;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        // Cleared before the activity is built so a value left by an earlier test in the same
        // process has no effect.
        MainFragmentActivity.data = null;
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // Runs work that setup posted to the main thread, such as committing the first tab's
        // fragment.
        idle();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void passwordLock() throws Exception {
        // Reads the same preferences the dialog writes, so the stored password can be checked
        // after each button press.
        MyPrefs prefs = new MyPrefs(main);
        EditText field = openPasswordDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing OK with an empty field is rejected: the dialog stays open and the field is
        // given an animation.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertNotNull(field.getAnimation());
        field.setText("Secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Secret", prefs.getPassword());

        // Reopening the dialog shows the stored password already filled in, and the neutral button
        // clears it to "". The password is then set again so the splash checks below have one to
        // match.
        assertEquals("Secret", openPasswordDialog().getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Lets any work posted by the neutral button run before the preference is read.
        idle();
        assertEquals("", prefs.getPassword());
        openPasswordDialog().setText("Secret");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // There are two splash instances, one to enter the password and one to cancel, and each
        // shows its own password dialog.
        Activity ok = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        Activity cancel = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        Dialog okDialog = null, cancelDialog = null;
        // Polls for both dialogs in up to 600 rounds of a real 30 ms sleep plus a looper idle, at
        // most about 18 s, and stops as soon as both are showing. If either never appears, the
        // lookup on the next line fails.
        for (int i = 0; i < 600 && (okDialog == null || cancelDialog == null); i++) {
            Thread.sleep(30);
            idle();
            okDialog = shownDialogOf(ok);
            cancelDialog = shownDialogOf(cancel);
        }
        EditText psw = okDialog.findViewById(R.id.password_text);
        psw.setText("wrong");
        okDialog.findViewById(R.id.btnok).performClick();
        // A wrong entry empties the field, animates it and keeps the dialog open.
        assertEquals("", psw.getText().toString());
        assertNotNull(psw.getAnimation());
        assertTrue(okDialog.isShowing());
        // "sECRET" differs from the stored "Secret" only in letter case and is accepted, so the
        // comparison ignores case.
        psw.setText("sECRET");
        okDialog.findViewById(R.id.btnok).performClick();
        assertEquals("Welcome back", ShadowToast.getTextOfLatestToast());
        // The main screen is started only after the toast, so the looper clock is advanced 500 ms
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MainFragmentActivity.class.getName(),
                shadowOf(ok).getNextStartedActivity().getComponent().getClassName());

        // Cancel closes the dialog and finishes its splash activity instead of going on.
        cancelDialog.findViewById(R.id.btnCancle).performClick();
        assertFalse(cancelDialog.isShowing());
        assertTrue(cancel.isFinishing());
    }

    @Test
    public void chooseLanguage() {
        // The setting row on the More tab opens LanguageActivity with "ChangeLanguage" set to "1".
        MainFragmentActivity.getCurrentTab().setCurrentTab(Fragments.MORE);
        idle();
        main.findViewById(R.id.activity_more_setting).performClick();
        Intent in = shadowOf(main).getNextStartedActivity();
        assertEquals("1", in.getStringExtra("ChangeLanguage"));
        // Started with that intent, choosing Russian and submitting writes "ru" to both
        // CommonPrefs/Language and CommonVideo/Video, switches the default locale and starts the
        // main screen.
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, in).setup().get();
        language.findViewById(R.id.rbtn_russian).performClick();
        language.findViewById(R.id.btn_submit_language).performClick();
        assertEquals("ru", main.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getString("Language", null));
        assertEquals("ru", main.getSharedPreferences("CommonVideo", Context.MODE_PRIVATE).getString("Video", null));
        assertEquals("ru", Locale.getDefault().getLanguage());
        assertEquals(MainFragmentActivity.class.getName(),
                shadowOf(language).getNextStartedActivity().getComponent().getClassName());

        // With "ChangeLanguage" set to "0", the activity finishes during setup and starts the main
        // screen.
        LanguageActivity start = Robolectric.buildActivity(LanguageActivity.class,
                new Intent(main, LanguageActivity.class).putExtra("ChangeLanguage", "0")).setup().get();
        assertTrue(start.isFinishing());
        assertEquals(MainFragmentActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /** Setting tab, "Password" row (the rows react on finger release). */
    private EditText openPasswordDialog() {
        // Idling after the switch commits the Setting fragment so its list rows exist.
        MainFragmentActivity.getCurrentTab().setCurrentTab(Fragments.SETTING);
        idle();
        // findViewById(2) finds the row whose view id is 2. An ACTION_UP at (1, 1), with down time
        // and event time both t, triggers the row's release handling.
        long t = SystemClock.uptimeMillis();
        main.findViewById(R.id.font_list).findViewById(2)
                .dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        // The latest alert dialog's custom view is the password EditText itself, so it is cast
        // directly.
        return (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    private static Dialog shownDialogOf(Activity activity) {
        // A dialog's context wraps its activity, so the base context is compared with the activity
        // to tell the two splash dialogs apart. Returns null while neither is showing.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == activity) return d;
        return null;
    }

    /**
     * Runs every task already due on the main looper without advancing its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
