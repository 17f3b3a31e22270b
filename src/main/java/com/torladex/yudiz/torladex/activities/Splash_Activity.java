/*
 * Shows a splash screen whose progress image cycles through eight frames, driven by a background
 * thread that posts a tick to a main-thread Handler every 50 ms. At tick 50 (about 2.5 s) the
 * Handler either asks for the saved password in a dialog or opens LanguageActivity. The isRun flag
 * is shared by the thread and the UI code, and setting it false stops the ticking. onCreate also
 * sets up OneSignal push, and opening a notification starts MainFragmentActivity.
 */
package com.torladex.yudiz.torladex.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torladex.R;
import com.torladex.yudiz.torladex.fragment.MainFragmentActivity;
import com.torladex.yudiz.torladex.util.Act;
import com.torladex.yudiz.torladex.util.MyPrefs;
import com.torladex.yudiz.torladex.util.Utility;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

public class Splash_Activity extends Activity {
    /**
     * Tick counter, sent as the message's what value; only the worker thread increments it.
     */
    private int progress = 0;
    private boolean isRun = true;
    /**
     * Eight animation frames; the Handler's modulo 8 must match this length.
     */
    private int[] images = {R.drawable.prg_1, R.drawable.prg_2, R.drawable.prg_3,
            R.drawable.prg_4, R.drawable.prg_5, R.drawable.prg_6,
            R.drawable.prg_7, R.drawable.prg_8};
    Context mContext;
    private Animation shake;
    private ImageView imgCallCircleAnim;
    private MyPrefs prefs;
    private EditText psw;
    private Dialog myDialog;

    @SuppressLint("HandlerLeak")
    Handler splaseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            imgCallCircleAnim.setImageResource(0);
            // Frame index is the tick modulo 8, e.g. tick 13 shows images[5], prg_6.
            imgCallCircleAnim.setImageResource(images[msg.what % 8]);
            // Only the exact value 50 acts, so ticks the thread sends before it sees isRun go
            // false just change the frame and cannot start the next screen twice.
            if (msg.what == 50) {
                // A non-empty saved password routes through the dialog; otherwise the language
                // screen opens directly.
                if (prefs.getPassword().length() > 0) {
                    askPassword();
                } else {
                    Intent in = new Intent(Splash_Activity.this, LanguageActivity.class);
                    in.putExtra("ChangeLanguage", "0");
                    startActivity(in);
                    isRun = false;
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler(this))
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        OneSignal.getPermissionSubscriptionState();
        prefs = new MyPrefs(this);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        try {
            setContentView(R.layout.splash_activity);
            imgCallCircleAnim = (ImageView) findViewById(R.id.splash_process);
            // Resets the static list that ScheduleListAdapter reads; it must be filled again
            // before that adapter counts it, since getCount calls size() on it.
            MainFragmentActivity.data = null;
            Thread mThread = new Thread(new SplaseRunnable());
            mThread.start();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops the worker loop so no more ticks are posted after the activity closes.
        isRun = false;
    }

    // Ticks the splash progress animation every 50 ms until stopped
    class SplaseRunnable implements Runnable {
        @Override
        public void run() {
            // The loop ends only when isRun turns false: from back, the password dialog or the move
            // to language selection.
            while (isRun) {
                try {
                    Thread.sleep(50);
                    // The counter advances only after a full sleep; if the sleep is interrupted,
                    // the same value is posted again.
                    progress = progress + 1;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                splaseHandler.sendEmptyMessage(progress);
            }

        }
    }

    // Asks for the stored password before opening the app
    private void askPassword() {
        // Halts the animation first so no further ticks arrive while the dialog is up.
        isRun = false;
        myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setTitle(getResources().getString(R.string.app_name));
        myDialog.setContentView(R.layout.pass_dialog);
        psw = (EditText) myDialog.findViewById(R.id.password_text);
        // Only the back key or the Cancel button can dismiss the dialog without a match, and both
        // end the activity.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        myDialog.show();

        Button btnok = (Button) myDialog.findViewById(R.id.btnok);
        btnok.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {


                // The match is case-insensitive, so "Secret" is accepted for a saved "secret".
                if (psw.getText().toString().equalsIgnoreCase(prefs.getPassword())) {
                    Utility.makeToast(Splash_Activity.this, "Welcome back");
                    myDialog.dismiss();

                    // Starts MainFragmentActivity 500 ms after the dialog closes, with a
                    // left-to-right transition; this activity is not finished here.
                    new Handler().postDelayed(new Runnable() {

                        public void run() {

                            Utility.startAct(Splash_Activity.this, MainFragmentActivity.class, Act.LEFT_TO_RIGHT);

                        }

                    }, 500);
                } else {
                    // A wrong entry clears the field and shakes it, leaving the dialog open for
                    // another try.
                    psw.setText("");
                    psw.startAnimation(shake);
                    return;
                }
            }
        });
        Button btncancle = (Button) myDialog.findViewById(R.id.btnCancle);
        btncancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                myDialog.dismiss();
                finish();
            }
        });

    }

    /**
     * Saves the given context into the activity's mContext field, which notificationOpened uses to
     * start the next screen.
     */
    private class ExampleNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        public ExampleNotificationOpenedHandler(Context context) {
            mContext = context;
        }

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {

            final Intent intent = new Intent(mContext,
                    MainFragmentActivity.class);
            // REORDER_TO_FRONT brings an existing MainFragmentActivity in the task forward instead
            // of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            mContext.startActivity(intent);

        }
    }
}
