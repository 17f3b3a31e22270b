/*
 * Follows the app's launch path under Robolectric. The package's launcher intent starts the splash
 * activity, which must hand over to LanguageActivity with ChangeLanguage set to "0". Submitting
 * the language must then start MainFragmentActivity, whose tab content must be FragmentHome. Each
 * activity is built by hand from the intent the previous one started, and the final screen's
 * visible text is printed to standard output.
 */
package com.torladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torladex.yudiz.torladex.activities.LanguageActivity;
import com.torladex.yudiz.torladex.activities.Splash_Activity;
import com.torladex.yudiz.torladex.fragment.FragmentHome;
import com.torladex.yudiz.torladex.fragment.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1, and the README's start command: launcher → LanguageActivity → main screen, printed. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesHome() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torladex");
        Activity splash = Robolectric.buildActivity(Splash_Activity.class, launch).setup().get();
        Intent next = null;
        // The splash hands over only after real time passes, so the loop sleeps 30 ms and idles up
        // to 200 times, about 6 seconds, before the assert gives up.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("splash hands over", next);
        assertEquals(LanguageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("ChangeLanguage"));
        // Sleeping, idling, then sleeping again and checking isIdle shows that nothing new was
        // posted to the main looper after the handover.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertTrue("the ticker has stopped", shadowOf(Looper.getMainLooper()).isIdle());
        Activity language = Robolectric.buildActivity(LanguageActivity.class, next).setup().get();
        language.findViewById(R.id.btn_submit_language).performClick();
        next = shadowOf(language).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, next).setup().get();
        // Idling lets pending fragment transactions finish before the tab content is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FragmentHome.class, main.getSupportFragmentManager()
                .findFragmentById(R.id.realtabcontent).getClass());
        print(main.getWindow().getDecorView(), "");
    }

    /**
     * Walks the view tree depth first and prints each nonempty TextView text. A view that is not
     * VISIBLE is skipped together with its whole subtree. The indent is passed down unchanged, so
     * every printed line shares it.
     */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Buttons extend TextView, so their labels are printed too.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println(indent + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i), indent);
    }
}
