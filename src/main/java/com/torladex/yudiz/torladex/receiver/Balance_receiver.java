package com.torladex.yudiz.torladex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torladex.yudiz.torladex.activities.Screen_Balance;
import com.torladex.yudiz.torladex.util.MyPrefs;

/**
 * Shows the balance screen when the configured balance number is dialed
 */
public class Balance_receiver extends BroadcastReceiver {

    private MyPrefs prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = new MyPrefs(context);
        if (prefs != null && prefs.isBalanceEnable()) {
            // Matches the broadcast's result data against the stored number, ignoring case.
            if (prefs.getBalanceNum().equalsIgnoreCase(getResultData())) {

                // Sent before the balance screen is started.
                Intent pwdIntent = new Intent("torladex.pro.receiver");
                context.sendBroadcast(pwdIntent);

                Intent balIntent = new Intent(context, Screen_Balance.class);
                balIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//Do not remove this line.. it is required to call activity from class
                context.startActivity(balIntent);
                // Later receivers of this ordered broadcast see null instead of the number.
                setResultData(null);

            }
        }
    }
}
