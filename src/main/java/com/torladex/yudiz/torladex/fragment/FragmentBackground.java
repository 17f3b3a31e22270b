/*
 * Lets the user choose a background by paging through BackgroundPagerAdapter's pages and confirm
 * it with a Set button. onCreateView inflates and keeps the root view, and onActivityCreated then
 * finds the pager, a radio-group indicator and a CirclePageIndicator inside it, so the two must
 * run in that order. The saved choice from MyPrefs.getBG() serves as both the starting page and
 * the radio child to check. onSet stores the current page index and switches the main tab to
 * SETTING.
 */
package com.torladex.yudiz.torladex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torladex.R;
import com.torladex.yudiz.torladex.adapter.BackgroundPagerAdapter;
import com.torladex.yudiz.torladex.util.MyPrefs;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class FragmentBackground extends Fragment {
    private MyPrefs prefs;
    private View view;
    /**
     * Its children are looked up by page position and cast to RadioButton, so it needs a
     * RadioButton child at every index that the pager and prefs.getBG() can produce.
     */
    private RadioGroup rgIndicator;
    private ViewPager pager;
    private RadioButton rbSet;
     PageIndicator mIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_background, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prefs = new MyPrefs(getActivity());
        rgIndicator = (RadioGroup) view.findViewById(R.id.rgBackgroup);
        rbSet = (RadioButton) view.findViewById(R.id.rbBg_set);
        rbSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSet(v);
            }
        });
        pager = (ViewPager) view.findViewById(R.id.view_pager);
        pager.setAdapter(new BackgroundPagerAdapter(getActivity()));
        // The page-change listener is added only after this jump, so restoring the page cannot
        // check a radio button here; the explicit check after setViewPager does that instead.
        pager.setCurrentItem(prefs.getBG());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) rgIndicator.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        mIndicator.setViewPager(pager);
        ((RadioButton) rgIndicator.getChildAt(prefs.getBG())).setChecked(true);
    }

    public void onSet(View v) {
        // The saved value is the page index, for example 2 for the third page, which the next
        // onActivityCreated passes back to setCurrentItem.
        prefs.setBG(pager.getCurrentItem());
        MainFragmentActivity.getCurrentTab().setCurrentTab(Fragments.SETTING);
    }


}
