/*
 * Shows a menu of six rows, and each click handler passes a fixed index from 0 to 5 to
 * openActivity. openActivity turns the index into an intent: a share chooser with fixed text,
 * app-store search and details pages, a video link from resources, or the language settings
 * screen. An interstitial ad is loaded when the view is created and shown when the view is
 * destroyed, but only if the device is online and the ad has finished loading. onCreateView must
 * run before onActivityCreated, because the row lookups use the view it saves.
 */
package com.torladex.yudiz.torladex.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torladex.R;
import com.torladex.yudiz.torladex.activities.LanguageActivity;
import com.torladex.yudiz.torladex.adapter.MoreListAdapter;
import com.torladex.yudiz.torladex.util.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/***
 * @Description More options like setting, share, more apps, rate us etc
 */
public class FragmentMore extends Fragment {
    /**
     * ll_rate and list are declared but never assigned; the rating row is looked up into
     * ll_feedback.
     */
    private LinearLayout ll_setting, ll_share, ll_watch_video, ll_rate, ll_more_apps, ll_feedback, ll_remove_ad;
    private ListView list;
    private MoreListAdapter adapter;
    private InterstitialAd interstitial;
    private View view;

    public FragmentMore() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_more, container, false);
        getAds();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ll_share = (LinearLayout) view.findViewById(R.id.activity_more_share);
        ll_more_apps = (LinearLayout) view.findViewById(R.id.activity_more_app);
        ll_remove_ad = (LinearLayout) view.findViewById(R.id.activity_remove_ads);
        ll_watch_video = (LinearLayout) view.findViewById(R.id.activity_more_watch_video);
        // The feedback listener is bound to the rate row, so clicking it opens index 4, the app's
        // own store page.
        ll_feedback = (LinearLayout) view.findViewById(R.id.activity_more_rate);
        ll_setting = (LinearLayout) view.findViewById(R.id.activity_more_setting);

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(0);
            }
        });
        ll_more_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(1);
            }
        });
        ll_remove_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(2);
            }
        });
        ll_watch_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(3);
            }
        });
        ll_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(4);
            }
        });
        ll_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(5);
            }
        });
    }

    /**
     * Maps each menu index to one intent. An index outside 0 to 5 matches no case and does
     * nothing.
     */
    protected void openActivity(int position) {

        switch (position) {
            case 0: {
                // Sends fixed plain text through a chooser, so the user picks the app that shares
                // it.
                String text = "I downloaded the wonderfull APP named Fake You for Fake Call, Fake Message, Fake Balance, Fake Battery and Schedule from Play Store: http://share.example/torladex . You can also download it from the play store.";
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(i, "Suggest to Friends"));
                break;
            }
            case 1: {

                // The market scheme opens the store app with a search for one publisher.
                Intent moreappsintent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample%20Apps%20Ltd&hl=en"));
                startActivity(moreappsintent);
                break;

            }
            case 2: {
                // Opens the store page of a separate package name rather than this app's own.
                Intent prolinkintent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.torladex.pro"));
                startActivity(prolinkintent);
                break;
            }
            case 3: {
                // The video link comes from a string resource, so it can be changed without code
                // changes.
                Intent youtubelinkintent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.youtube_link)));
                startActivity(youtubelinkintent);
                break;
            }
            case 4: {

                Intent applinkintent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.torladex"));
                startActivity(applinkintent);
                break;
            }
            case 5: {
                // Opens LanguageActivity with a ChangeLanguage extra set to "1".
                Intent in = new Intent(getContext(), LanguageActivity.class);
                in.putExtra("ChangeLanguage", "1");
                startActivity(in);
                break;
            }
        }
    }

    public void getAds() {
        // When the device is offline, the interstitial stays null, and onDestroyView checks for
        // that before showing it.
        if (Utility.isOnline(getContext())) {
            interstitial = new InterstitialAd(getContext());
            interstitial.setAdUnitId(getString(R.string.Ins));
            AdRequest adRequest = new AdRequest.Builder().build();

            interstitial.loadAd(adRequest);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ad is shown only if it was created and has finished loading, and only while the
        // device is online, so leaving the screen before loading completes shows nothing.
        if (Utility.isOnline(getContext()) && interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
