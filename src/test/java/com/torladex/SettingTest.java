/*
 * Robolectric tests for the Setting list, the background pager, the font list and the call type
 * screen, each on a newly built main activity. open switches the tab and current idles the looper
 * before reading the fragment in realtabcontent, so calling current after a click shows where that
 * click led. tap sends an ACTION_UP to one row of the font_list ListView, which is the event these
 * rows act on. The tests then check MyPrefs and the views the saved choice changes.
 */
package com.torladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torladex.view.FontFamily;
import com.torladex.yudiz.torladex.adapter.BackgroundPagerAdapter;
import com.torladex.yudiz.torladex.fragment.FragmentBackground;
import com.torladex.yudiz.torladex.fragment.FragmentCallType;
import com.torladex.yudiz.torladex.fragment.FragmentFont;
import com.torladex.yudiz.torladex.fragment.FragmentSetting;
import com.torladex.yudiz.torladex.fragment.Fragments;
import com.torladex.yudiz.torladex.fragment.MainFragmentActivity;
import com.torladex.yudiz.torladex.util.MyPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 21 (Settings), 22 (Background), 23 (Font) and 24 (call type screen). */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private MainFragmentActivity main;

    @Before
    public void setUp() {
        MainFragmentActivity.data = null;
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
    }

    private Fragment open(int tab) {
        MainFragmentActivity.getCurrentTab().setCurrentTab(tab);
        return current();
    }

    private Fragment current() {
        // Idling first commits any pending fragment change, such as one started by a tap or a Set
        // button.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    /** Lifts a finger off row i of the list (the rows react on release). */
    private void tap(int row) {
        ListView list = main.findViewById(R.id.font_list);
        // getChildAt counts only attached rows from the first visible one, so the index matches
        // the row position only while the list is unscrolled.
        list.getChildAt(row).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void settingRowsOpenBackgroundAndFont() {
        open(Fragments.SETTING);
        tap(0);
        assertEquals(FragmentBackground.class, current().getClass());
        open(Fragments.SETTING);
        tap(1);
        assertEquals(FragmentFont.class, current().getClass());
    }

    @Test
    public void backgroundSetShowsOnMainScreen() {
        View page = open(Fragments.BACKGOURND).getView();
        ViewPager pager = page.findViewById(R.id.view_pager);
        RadioGroup dots = page.findViewById(R.id.rgBackgroup);
        // There is one page per BACKGROUNDS entry and the fourth dot starts checked. Moving the
        // pager to page 1 moves the checked dot to index 1.
        assertEquals(BackgroundPagerAdapter.BACKGROUNDS.length, pager.getAdapter().getCount());
        assertTrue(page.findViewById(R.id.indicator).isShown());
        assertTrue(((RadioButton) dots.getChildAt(3)).isChecked());
        pager.setCurrentItem(1);
        assertTrue(((RadioButton) dots.getChildAt(1)).isChecked());
        // Set returns to Setting, stores index 1, and the main layout's background is then created
        // from BACKGROUNDS[1].
        page.findViewById(R.id.rbBg_set).performClick();
        assertEquals(FragmentSetting.class, current().getClass());
        assertEquals(1, new MyPrefs(main).getBG());
        assertEquals(BackgroundPagerAdapter.BACKGROUNDS[1],
                shadowOf(main.findViewById(R.id.llMain).getBackground()).getCreatedFromResId());
    }

    @Test
    public void fontPickIsSavedAndUsed() {
        open(Fragments.FONT);
        ListView list = main.findViewById(R.id.font_list);
        // There is one row per font name, and row 4 is Roboto-Light. Tapping it returns to
        // Setting, stores 4 and applies the typeface loaded from the asset Roboto-Light.ttf to the
        // header and to the list rows.
        assertEquals(FontFamily.font.length, list.getCount());
        assertEquals("Roboto-Light", ((TextView) list.getChildAt(4)).getText().toString());
        tap(4);
        assertEquals(FragmentSetting.class, current().getClass());
        assertEquals(4, new MyPrefs(main).getFont());
        Typeface roboto = Typeface.createFromAsset(main.getAssets(), "Roboto-Light.ttf");
        assertEquals(roboto, ((TextView) main.findViewById(R.id.tvMore_header)).getTypeface());
        assertEquals(roboto, ((TextView) ((ListView) main.findViewById(R.id.font_list)).getChildAt(0)).getTypeface());
    }

    @Test
    public void callTypeRadiosAndGallery() {
        ViewGroup root = (ViewGroup) open(Fragments.CALLTYPE).getView();
        // The static callType starts as "Incoming" and follows whichever call type button was
        // clicked last.
        assertEquals("Incoming", FragmentCallType.callType);
        root.findViewById(R.id.rbCallOutgoing).performClick();
        assertEquals("Outgoing", FragmentCallType.callType);
        root.findViewById(R.id.rbCallMissed).performClick();
        assertEquals("Missed", FragmentCallType.callType);
        // The gallery is the root's second child, with seven screens and "Screen 7" selected at
        // first. Selecting index 4 and idling stores 4 in the static callScreen.
        Gallery gallery = (Gallery) root.getChildAt(1);
        assertEquals(7, gallery.getCount());
        assertEquals("Screen 7", ((TextView) gallery.getSelectedView()).getText().toString());
        gallery.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, FragmentCallType.callScreen);
    }
}
