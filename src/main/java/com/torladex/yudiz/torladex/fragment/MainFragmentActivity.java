package com.torladex.yudiz.torladex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TabHost;

import com.torladex.R;
import com.torladex.yudiz.torladex.adapter.BackgroundPagerAdapter;
import com.torladex.yudiz.torladex.util.MyPrefs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Main screen: one tab per Fragments index, reached through the bar and HOME's buttons (their
 * tags hold the index). Closes itself when a fake screen broadcasts "torladex.pro.receiver".
 */
public class MainFragmentActivity extends FragmentActivity {

    /**
     * Classes in Fragments index order; LANGUAGE (14) is an activity, so its tab is empty.
     */
    private static final Class<?>[] TABS = {FragmentHome.class, FragmentCallType.class,
            FragmentCall.class, FragmentMessage.class, FragmentBalance.class, FragmentBattery.class,
            FragmentSchedule.class, FragmentMore.class, FragmentHelp.class, FragmentInfo.class,
            FragmentShare.class, FragmentSetting.class, FragmentBackground.class, FragmentFont.class,
            Fragment.class, FragmentMessageKitkat.class};

    private static FragmentTabHost mTabHost;
    public static ArrayList<HashMap<String, String>> data;
    private BroadcastReceiver receiver;

    public static FragmentTabHost getCurrentTab() {
        return mTabHost;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (data == null)
            data = new ArrayList<>();
        setContentView(R.layout.activity_main);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        for (int i = 0; i < TABS.length; i++)
            mTabHost.addTab(mTabHost.newTabSpec("" + i).setIndicator("" + i), TABS[i], null);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                setBackground();
            }
        });
        setBackground();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        registerReceiver(receiver, new IntentFilter("torladex.pro.receiver"));
    }

    private void setBackground() {
        findViewById(R.id.llMain).setBackgroundResource(
                BackgroundPagerAdapter.BACKGROUNDS[new MyPrefs(this).getBG()]);
    }

    /**
     * Click of the bar and HOME buttons: opens the tab in the view's tag. Message opens the KitKat
     * screen while this app is not the default SMS app.
     */
    public void onTab(View v) {
        int tab = Integer.parseInt((String) v.getTag());
        if (tab == Fragments.MESSAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && !getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(this)))
            tab = Fragments.MESSAGEKITKAT;
        mTabHost.setCurrentTab(tab);
    }

    public void unregister() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        unregister();
        super.onDestroy();
    }
}
