/*
 * Shows a badge with the number of scheduled entries, read from the static list
 * MainFragmentActivity.data. ScheduleCounter is started with this fragment as its OnDbListener,
 * and onDb stores the list it delivers and refreshes the badge. The first time the view is built,
 * a ShowcaseView highlights the help control. A flag in the "Showcase" preferences then stops it
 * from appearing again.
 */
package com.torladex.yudiz.torladex.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torladex.R;
import com.torladex.yudiz.torladex.interfaces.OnDbListener;
import com.torladex.yudiz.torladex.model.ScheduleCounter;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentHome extends Fragment implements OnDbListener {

    private TextView schedule;
    private View view;
    private LinearLayout llAd;
    private Target targetName;
    private int showcaseId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_home, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The badge view is found before the counter starts, so a later onDb call already has a
        // view to update.
        schedule = (TextView) view.findViewById(R.id.tvHome_schedule);
        // The badge below first shows whatever data already holds. onDb updates it once the
        // counter returns fresh data.
        new ScheduleCounter(getActivity(), FragmentHome.this).execute();
        // A count of zero hides the badge entirely instead of showing "0". For example, three
        // entries show "3".
        if (MainFragmentActivity.data.size() > 0) {
            schedule.setText(MainFragmentActivity.data.size() + "");
            schedule.setVisibility(View.VISIBLE);
        } else {
            schedule.setVisibility(View.GONE);
        }

        // This paint styles the showcase title: large, underlined and black.
        TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setTextSize(getResources().getDimension(R.dimen.abc_text_size_display_1_material));
        titlePaint.setUnderlineText(true);
        titlePaint.setColor(Color.BLACK);

        // This paint styles the showcase body text at a medium size, also black.
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(getResources().getDimension(R.dimen.abc_text_size_medium_material));
        textPaint.setColor(Color.BLACK);

        targetName = new ViewTarget(R.id.tvHomeHelp, getActivity());
        final SharedPreferences pref = getContext().getSharedPreferences("Showcase", Context.MODE_PRIVATE);
        // A missing key reads as 0, which means the showcase has not been shown yet.
        showcaseId = pref.getInt("showcase", 0);
        if (showcaseId == 0) {           
            new ShowcaseView.Builder(getActivity())
                    .setTarget(targetName).setContentTitle("Help")
                    .setContentText("Helping Videos for how to use Fake You.")
                    .hideOnTouchOutside().blockAllTouches()
                    .setContentTitlePaint(titlePaint).setContentTextPaint(textPaint).build();
            // The flag is set to 1 right after the showcase is built, so it appears only once.
            // commit() writes it synchronously.
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("showcase", 1);
            editor.commit();
        }
    }


    @Override
    public void onDb(ArrayList<HashMap<String, String>> data) {
        // The delivered list replaces the shared static list, so other readers of
        // MainFragmentActivity.data see the new entries. The badge then uses the same zero-hides
        // rule as onActivityCreated.
        MainFragmentActivity.data = data;
        if (MainFragmentActivity.data.size() > 0) {
            schedule.setText(MainFragmentActivity.data.size() + "");
            schedule.setVisibility(View.VISIBLE);
        } else {
            schedule.setVisibility(View.GONE);
        }
    }
}
