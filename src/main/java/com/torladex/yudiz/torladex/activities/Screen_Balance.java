/*
 * Shows a non-cancelable dialog with the balance message from MyPrefs over the process layout, and
 * finishes when OK is tapped. The dialog appears 800 ms after onCreate. Back presses are ignored,
 * so OK is the only way to close the screen.
 */
package com.torladex.yudiz.torladex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torladex.R;
import com.torladex.yudiz.torladex.util.MyPrefs;

public class Screen_Balance extends Activity {
    private MyPrefs myBalanceData;
    private AlertDialog.Builder alart;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.process);
        try {
            myBalanceData = new MyPrefs(Screen_Balance.this);
            alart = new AlertDialog.Builder(Screen_Balance.this);

            // Inflated with a null parent because the dialog, not the activity layout, hosts this
            // view.
            View view = LayoutInflater.from(Screen_Balance.this).inflate(R.layout.screen_balance, null);

            TextView txt_Bal = (TextView) view.findViewById(R.id.textViewBalanceMessage);
            txt_Bal.setText(myBalanceData.getBalanceMessage());

            alart.setView(view);

            alart.setCancelable(false);

            alart.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Screen_Balance.this.finish();
                }
            });

            // A Handler created in onCreate posts to the main thread, so show runs on the UI
            // thread 800 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    alart.show();
                }
            }, 800);
        } catch (Exception e) {
        }
    }

    // Back is ignored; the screen closes only through the dialog
    @Override
    public void onBackPressed() {
    }
}
