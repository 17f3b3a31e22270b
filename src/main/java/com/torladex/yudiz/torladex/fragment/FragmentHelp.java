/*
 * Builds a help menu with four rows: call, message, balance and battery. Each row checks for a
 * network connection through Utility.isOnline. When online, it opens HelpActivity with a heading,
 * a video URL and a description, all as Intent extras. The URL is chosen by a language code read
 * once from the "CommonVideo" preferences. When offline, the row shows an alert dialog instead.
 */
package com.torladex.yudiz.torladex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torladex.R;
import com.torladex.yudiz.torladex.activities.HelpActivity;
import com.torladex.yudiz.torladex.util.Utility;

public class FragmentHelp extends Fragment {
    private View view;
    private LinearLayout ll_call_setting, ll_message_setting, ll_balance_setting, ll_battery_setting, ll_schedule_setting;
    private String videolanguage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.more_instruction, container, false);
        ll_call_setting = (LinearLayout) view.findViewById(R.id.ll_call_setting);
        ll_message_setting = (LinearLayout) view.findViewById(R.id.ll_message_setting);
        ll_balance_setting = (LinearLayout) view.findViewById(R.id.ll_balance_setting);
        ll_battery_setting = (LinearLayout) view.findViewById(R.id.ll_battery_setting);
        // The code is read once, when the view is created, so a later change to the "Video"
        // preference has effect only after the view is rebuilt. If the key is missing, the code is
        // the empty string, which matches no branch and so selects English.
        videolanguage = getActivity().getSharedPreferences("CommonVideo", Context.MODE_PRIVATE).getString("Video", "");
        ll_call_setting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The connection check runs on every click, not when the view is built, so the
                // result reflects the network state at the moment of the tap.
                if (Utility.isOnline(getContext())) {
                    Intent in = new Intent(getContext(), HelpActivity.class);
                    // The heading comes from a string resource, so it follows the app's UI locale,
                    // which may differ from the language of the chosen video.
                    in.putExtra("Heading", getResources().getString(R.string.call));
                    // Only "hi", "ru", "tr" and "zh" have their own video. Any other code, such as
                    // "de" or "", gets the en path. For example, "tr" gives
                    // .../android/tr/call.mp4.
                    if (videolanguage.equals("hi")) {
                        in.putExtra("VideoURL", "http://media.example/video/torladex/android/hi/call.mp4");
                    } else if (videolanguage.equals("ru")) {
                        in.putExtra("VideoURL", "http://media.example/video/torladex/android/ru/call.mp4");
                    } else if (videolanguage.equals("tr")) {
                        in.putExtra("VideoURL", "http://media.example/video/torladex/android/tr/call.mp4");
                    } else if (videolanguage.equals("zh")) {
                        in.putExtra("VideoURL", "http://media.example/video/torladex/android/zh/call.mp4");
                    } else {
                        in.putExtra("VideoURL", "http://media.example/video/torladex/android/en/call.mp4");
                    }
                    in.putExtra("Desc", getResources().getString(R.string.help_Call));
                    startActivity(in);
                    // Returning here keeps the offline dialog from appearing after the activity
                    // has been launched.
                    return;
                }
                // This is reached only when isOnline returned false.
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getContext());
                dlgAlert.setMessage("Connection Problem Check Your Internet Connection");
                // A null listener means "OK" just dismisses the dialog and does nothing else.
                dlgAlert.setPositiveButton("OK",  null);
                // Because the dialog is cancelable, back or an outside tap also closes it.
                dlgAlert.setCancelable(true);
                dlgAlert.create().show();
            }
        });
        ll_message_setting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same online check and branch layout as the call row. Only the heading, the video
                // file name and the description differ.
                if (Utility.isOnline(getContext())) {
                    Intent in = new Intent(getContext(), HelpActivity.class);
                    in.putExtra("Heading", getResources().getString(R.string.message));
                    // For example, "zh" leads to .../android/zh/message.mp4. Unknown codes fall
                    // back to en.
                    if (videolanguage.equals("hi")) {
                        in.putExtra("VideoURL", "http://media.example/video/torladex/android/hi/message.mp4");
                    } else if (videolanguage.equals("ru")) {
                        in.putExtra("VideoURL", "http://media.example/video/torladex/android/ru/message.mp4");
                    } else if (videolanguage.equals("tr")) {
                        in.putExtra("VideoURL", "http://media.example/video/torladex/android/tr/message.mp4");
                    } else if (videolanguage.equals("zh")) {
                        in.putExtra("VideoURL", "http://media.example/video/torladex/android/zh/message.mp4");
                    } else {
                        in.putExtra("VideoURL", "http://media.example/video/torladex/android/en/message.mp4");
                    }
                    // The description comes from the help_message resource, which HelpActivity
                    // shows alongside the video.
                    in.putExtra("Desc", getResources().getString(R.string.help_message));
                    startActivity(in);
                    return;
                }
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getContext());
                dlgAlert.setMessage("Connection Problem Check Your Internet Connection");
                dlgAlert.setPositiveButton("OK", null);
                dlgAlert.setCancelable(true);
                dlgAlert.create().show();
            }
        });
        // The balance row follows the same pattern, with balance.mp4 as the video file.
        ll_balance_setting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Utility.isOnline(getContext())) {
                    Intent in = new Intent(getContext(), HelpActivity.class);
                    in.putExtra("Heading", getResources().getString(R.string.balance));
                    // For example, "ru" gives .../android/ru/balance.mp4, and an empty code gives
                    // .../en/balance.mp4.
                    if (videolanguage.equals("hi")) {
                        in.putExtra("VideoURL", "http://media.example/video/torladex/android/hi/balance.mp4");
                    } else if (videolanguage.equals("ru")) {
                        in.putExtra("VideoURL", "http://media.example/video/torladex/android/ru/balance.mp4");
                    } else if (videolanguage.equals("tr")) {
                        in.putExtra("VideoURL", "http://media.example/video/torladex/android/tr/balance.mp4");
                    } else if (videolanguage.equals("zh")) {
                        in.putExtra("VideoURL", "http://media.example/video/torladex/android/zh/balance.mp4");
                    } else {
                        in.putExtra("VideoURL", "http://media.example/video/torladex/android/en/balance.mp4");
                    }
                    in.putExtra("Desc", getResources().getString(R.string.help_balance));
                    startActivity(in);
                    return;
                }
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getContext());
                dlgAlert.setMessage("Connection Problem Check Your Internet Connection");
                dlgAlert.setPositiveButton("OK", null);
                dlgAlert.setCancelable(true);
                dlgAlert.create().show();
            }
        });
        // The battery row is the last of the four wired rows, again with the same check and
        // fallback.
        ll_battery_setting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Utility.isOnline(getContext())) {
                    Intent in = new Intent(getContext(), HelpActivity.class);
                    in.putExtra("Heading", getResources().getString(R.string.battery));
                    // For example, "hi" gives .../android/hi/battery.mp4.
                    if (videolanguage.equals("hi")) {
                        in.putExtra("VideoURL", "http://media.example/video/torladex/android/hi/battery.mp4");
                    } else if (videolanguage.equals("ru")) {
                        in.putExtra("VideoURL", "http://media.example/video/torladex/android/ru/battery.mp4");
                    } else if (videolanguage.equals("tr")) {
                        in.putExtra("VideoURL", "http://media.example/video/torladex/android/tr/battery.mp4");
                    } else if (videolanguage.equals("zh")) {
                        in.putExtra("VideoURL", "http://media.example/video/torladex/android/zh/battery.mp4");
                    } else {
                        in.putExtra("VideoURL", "http://media.example/video/torladex/android/en/battery.mp4");
                    }
                    in.putExtra("Desc", getResources().getString(R.string.help_battery));
                    startActivity(in);
                    return;
                }
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getContext());
                dlgAlert.setMessage("Connection Problem Check Your Internet Connection");
                dlgAlert.setPositiveButton("OK", null);
                dlgAlert.setCancelable(true);
                dlgAlert.create().show();
            }
        });
        // The listeners are attached before the view is returned, so the rows respond as soon as
        // they are shown.
        return view;
    }

}
