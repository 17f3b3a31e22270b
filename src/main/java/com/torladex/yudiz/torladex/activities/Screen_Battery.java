/*
 * Displays the next stored battery alert as a dialog over the lock screen and schedules the one
 * after it. onCreate opens DataBaseAdapter and calls setBatteryDetail. That method reads an entry
 * with getNextBattery, shows it, calls deleteLastEvent with "Battery", then calls getNextBattery
 * again to decide the follow-up. Each dialog action finishes the activity; the Battery button
 * first opens the system power usage screen when one exists.
 */
package com.torladex.yudiz.torladex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torladex.R;
import com.torladex.yudiz.torladex.adapter.DataBaseAdapter;
import com.torladex.yudiz.torladex.model.BatteryBean;
import com.torladex.yudiz.torladex.receiver.TorlaDex_Broadcast;
import com.torladex.yudiz.torladex.service.Shake_detector;
import com.torladex.yudiz.torladex.util.Act;
import com.torladex.yudiz.torladex.util.Utility;

public class Screen_Battery extends Activity {
    private BatteryBean myBatteryData;
    private DataBaseAdapter myDB;
    private AlertDialog.Builder alart;
    private TextView tvMsg;
    private View view;

    /**
     * No content view is set; the activity only hosts the dialog.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            myDB = new DataBaseAdapter(this);
            // open is called before setBatteryDetail queries the adapter.
            myDB.open();
            // If no entry is stored, getNextBattery gives null, setBatteryDetail throws, and the
            // user is sent to Splash_Activity instead.
            try {
                setBatteryDetail();
            } catch (Exception e) {
                e.printStackTrace();
                Utility.startAct(Screen_Battery.this, Splash_Activity.class,
                        Act.LEFT_TO_RIGHT);
            }

            // Sent after the inner try, so this broadcast goes out even when setBatteryDetail
            // failed and Splash_Activity was started.
            Intent pwdIntent = new Intent("torladex.pro.receiver");
            sendBroadcast(pwdIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setBatteryDetail() {

        myBatteryData = myDB.getNextBattery();
        alart = new AlertDialog.Builder(Screen_Battery.this);
        alart.setIcon(android.R.drawable.ic_dialog_alert);
        alart.setTitle(myBatteryData.getTitle());

        view = LayoutInflater.from(Screen_Battery.this).inflate(
                R.layout.screen_battery, null);

        tvMsg = (TextView) view.findViewById(R.id.textViewBatteryMessage);
        tvMsg.setText(myBatteryData.getMessage());
        alart.setView(view);

        // Builder dialogs are cancelable by default, so the back key cancels the dialog and lands
        // here.
        alart.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                Screen_Battery.this.finish();
            }
        });

        alart.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                Screen_Battery.this.finish();

            }
        });

        alart.setNegativeButton("Battery", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                Intent powerUsageIntent = new Intent(
                        Intent.ACTION_POWER_USAGE_SUMMARY);
                // resolveActivity returns null when no app handles the action, which avoids
                // ActivityNotFoundException; the activity finishes either way.
                ResolveInfo resolveInfo = Screen_Battery.this
                        .getPackageManager().resolveActivity(
                                powerUsageIntent, 0);
                if (resolveInfo != null)
                    startActivity(powerUsageIntent);
                Screen_Battery.this.finish();
            }
        });

        alart.show();

        // These flags let the window appear over the keyguard, wake the screen and keep it on
        // while the dialog is shown.
        Window wind = getWindow();
        wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        wind.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Runs after show, so the dialog already holds the first entry's title and message.
        myDB.deleteLastEvent("Battery");

        myBatteryData = myDB.getNextBattery();

        // Null here means no further entry, and nothing is scheduled.
        if (myBatteryData != null) {
            if (myBatteryData.getTime() == -1) {
                // The static EVENT is set before the service starts, so the service reads
                // "battery". A time of -1 waits for a shake, and any other time sets an alarm.
                Shake_detector.EVENT = Shake_detector.BATTERY;
                startService(new Intent(Screen_Battery.this,
                        Shake_detector.class));
            } else {
                TorlaDex_Broadcast.setBattery(this, myBatteryData.getTime());
            }

        }

    }
}
