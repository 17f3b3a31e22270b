/*
 * Simulates an incoming phone call for the next call row that DataBaseAdapter returns. The row's
 * screen index picks one of seven layouts, and playRingtone starts its tone. A 20-second MyCounter
 * vibrates and keeps the tone going on each tick, and ends the call when it finishes. Accepting (a
 * touch, or a right swipe on style 6) runs startCall, which stops ringing, cancels the countdown
 * and starts the chronometer. Rejecting, the End button or the countdown's finish run endCall.
 * endCall logs the duration through TorlaDex_Broadcast, posts a notification for "missed" calls
 * and finishes the screen. All handlers share myCallData, ringtonePlay, chro and Timer.
 */
package com.torladex.yudiz.torladex.activities;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torladex.R;
import com.torladex.yudiz.torladex.adapter.DataBaseAdapter;
import com.torladex.yudiz.torladex.model.CallBean;
import com.torladex.yudiz.torladex.receiver.TorlaDex_Broadcast;
import com.torladex.yudiz.torladex.util.Act;
import com.torladex.yudiz.torladex.util.Utility;

import pl.droidsonroids.gif.GifImageView;

public class Screen_Call_Incoming extends Activity {
    private LinearLayout ll_ringing, ll_recieved, ll_incoming_screen;
    private ImageView iv_reject, iv_recieve, imgCallCircleAnim;
    private Button btnEndCall, btnEndCall7;
    Notification notification;
    private CallBean myCallData;
    private TextView tvName, tvNumber, tvIncoming;
    private ImageView imgAccept, imgReject, callImage;
    private LinearLayout callLayout;
    private Chronometer chro;
    private Anims anims;
    private MyCounter Timer;
    private Vibrator phoneVibrate;
    private Uri ringToneURI;
    private MediaPlayer ringtonePlay;
    private DataBaseAdapter myDB;
    private GifImageView gif_iv_anim;
    /**
     * Indexed directly by the call's screen value (0 to 6): for example, getScreen() == 6 loads
     * screen_call_android7. An index outside this range throws inside the inner try, and that
     * catch sends the user to Splash_Activity.
     */
    private int[] screen = {R.layout.screen_call_android1, R.layout.screen_call_android2, R.layout.screen_call_android3,
            R.layout.screen_call_android4, R.layout.screen_call_android5, R.layout.screen_call_android6,
            R.layout.screen_call_android7};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which runs further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            Utility.d("incoming call start.");
            myDB = new DataBaseAdapter(this);
            myDB.open();

            // If anything in the next lines throws outside the inner try, the outer catch swallows
            // it, and the activity stays without a layout.
            myCallData = myDB.getNextCall();

            Log.i("TAG1",myCallData.getScreen()+"");
            try {
                setContentView(screen[myCallData.getScreen()]);

                callLayout = (LinearLayout) findViewById(R.id.callMainLayout);

                // The player must exist before the countdown's first tick, which restarts it when
                // it is not playing.
                playRingtone();
                setFindViewById();

                // ring for 20 seconds before the call ends on its own
                Timer = new MyCounter(20 * 1000, 1000);
                // CountDownTimer delivers onTick through a handler message, so the first tick runs
                // after onCreate returns; by then phoneVibrate, assigned on the next line, is set.
                Timer.start();
                phoneVibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                Window wind = getWindow();
                // These flags let the call screen appear over the lock screen and wake and keep
                // the display on.
                wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                wind.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            } catch (Exception e) {
                e.printStackTrace();
                Utility.startAct(Screen_Call_Incoming.this, Splash_Activity.class, Act.NONE);
            }

            // Sent outside the inner try, so it goes out even when the layout failed to load.
            Intent pwdIntent = new Intent("torladex.pro.receiver");
            sendBroadcast(pwdIntent);

        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when the call has no tune, which leaves ringtonePlay null; every later use
     * checks for null. MediaPlayer.create returns null when it cannot open the URI, so start()
     * then throws and the code retries with the system default ringtone. If that also fails, the
     * call rings silently.
     */
    private void playRingtone() {
        if (myCallData.getTune() != null) {
            try {
                ringToneURI = Uri.parse(myCallData.getTune());
                ringtonePlay = MediaPlayer.create(Screen_Call_Incoming.this, ringToneURI);
                ringtonePlay.start();
            } catch (Exception e) {
                try {
                    ringtonePlay = MediaPlayer.create(Screen_Call_Incoming.this
                            , Settings.System.DEFAULT_RINGTONE_URI);
                    ringtonePlay.start();
                } catch (Exception ignored) {
                }
            }
        }
    }

    // Set image, Buttons Action on Screen
    private void setFindViewById() {
        // These ids are looked up in every layout, so each of the seven layouts must define them.
        tvName = (TextView) findViewById(R.id.textCallerName);
        tvNumber = (TextView) findViewById(R.id.textCallerNumber);
        tvIncoming = (TextView) findViewById(R.id.textCallHeader);
        imgAccept = (ImageView) findViewById(R.id.btnReceiveCall);
        imgReject = (ImageView) findViewById(R.id.btnRejectCall);

        // Style 4 uses separate ringing and answered panels plus a frame animation: 45 s at 200 ms
        // ticks, so about 225 frame changes cycling through the 15 images in rounds.
        if (myCallData.getScreen() == 4) {
            imgCallCircleAnim = (ImageView) findViewById(R.id.callCircleAnim);
            ll_recieved = (LinearLayout) findViewById(R.id.ll_screen_call_android_7_recieved);
            ll_ringing = (LinearLayout) findViewById(R.id.ll_screen_call_android_7_ringing);
            ll_incoming_screen = (LinearLayout) findViewById(R.id.ll_incoming_screen);
            anims = new Anims(45 * 1000, 200);
            anims.start();
        }
        // Style 6 is answered by swiping: touching the animated gif swaps it for the accept and
        // reject buttons.
        if (myCallData.getScreen() == 6) {
            gif_iv_anim = (GifImageView) findViewById(R.id.gif_iv_callbtn);
            iv_reject = (ImageView) findViewById(R.id.btnRejectCall);
            iv_recieve = (ImageView) findViewById(R.id.btnReceiveCall);
            btnEndCall7 = (Button) findViewById(R.id.btnEndCall);
            ll_recieved = (LinearLayout) findViewById(R.id.ll_screen_call_android_7_recieved);
            ll_ringing = (LinearLayout) findViewById(R.id.ll_screen_call_android_7_ringing);
            ll_incoming_screen = (LinearLayout) findViewById(R.id.ll_incoming_screen);

            gif_iv_anim.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gif_iv_anim.setVisibility(View.INVISIBLE);
                    iv_recieve.setVisibility(View.VISIBLE);
                    iv_reject.setVisibility(View.VISIBLE);
                    return false;
                }
            });
            // Calling super.onTouch passes the event on to the swipe detector, which then calls
            // onSwipeRight (accept) or onSwipeLeft (reject).
            gif_iv_anim.setOnTouchListener(new OnSwipeTouchListener(Screen_Call_Incoming.this) {
                public boolean onTouch(View v, MotionEvent event) {
                    gif_iv_anim.setVisibility(View.INVISIBLE);
                    iv_recieve.setVisibility(View.VISIBLE);
                    iv_reject.setVisibility(View.VISIBLE);
                    return super.onTouch(v, event);
                }

                public void onSwipeRight() {
                    super.onSwipeRight();
                    ll_ringing.setVisibility(View.GONE);
                    ll_recieved.setVisibility(View.VISIBLE);
                    ll_incoming_screen.setVisibility(View.GONE);
                    // startCall must run before the end button is shown, because the End handler
                    // ignores touches while chro is still null.
                    startCall();
                    btnEndCall7.setVisibility(View.VISIBLE);
                }

                public void onSwipeLeft() {
                    super.onSwipeLeft();
                    endCall();
                }

            });
        }

        btnEndCall = (Button) findViewById(R.id.btnEndCall);
        callImage = (ImageView) findViewById(R.id.imageViewCallerPhoto);

        try {
            if (myCallData.getImage() != null) {
                System.gc();
                // The photo is stored as a string and decoded by Utility.StringToBitMap. A failed
                // decode is swallowed, and the layout's own image stays.
                callImage.setImageBitmap(Utility.StringToBitMap(myCallData.getImage()));
                callImage.setAdjustViewBounds(true);
            } else
                callImage.setImageResource(R.drawable.callerimage3);
        } catch (Exception e) {
        }

        // With an empty name the number goes into the name field, and tvNumber keeps whatever text
        // the layout gives it.
        if (myCallData.getName().length() > 0) {
            tvName.setText(myCallData.getName());
            tvNumber.setText(myCallData.getNumber());
        } else {
            tvName.setText(myCallData.getNumber());
        }
        // Picks the accept behaviour by style. Most styles switch the header icons; style 6 swaps
        // panels and shows its end button; style 4 swaps panels only. Each listener runs for every
        // touch event of a gesture, not just the release.
        if (myCallData.getScreen() != 4) {
            if (myCallData.getScreen() != 6) {
                imgAccept.setOnTouchListener(new OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        tvIncoming.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hold, 0, R.drawable.hold_p, 0);
                        startCall();
                        return false;
                    }
                });
            } else {
                imgAccept.setOnTouchListener(new OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        ll_ringing.setVisibility(View.GONE);
                        ll_recieved.setVisibility(View.VISIBLE);
                        ll_incoming_screen.setVisibility(View.GONE);
                        btnEndCall7.setVisibility(View.VISIBLE);
                        startCall();
                        return false;
                    }
                });
            }
        } else {
            imgAccept.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ll_ringing.setVisibility(View.GONE);
                    ll_recieved.setVisibility(View.VISIBLE);
                    ll_incoming_screen.setVisibility(View.GONE);
                    startCall();
                    return false;
                }
            });
        }
        imgReject.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // If rejected before accepting, chro is still null, so endCall logs the stored
                // duration.
                callLayout.setBackgroundResource(R.drawable.call_gradient_red);
                endCall();
                return false;
            }
        });

        btnEndCall.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // End works only after the call was accepted, which is when startCall sets chro.
                // Touches in the first 1000 ms after accepting are ignored.
                if (chro != null) {
                    if (myCallData.getScreen() != 6) {
                        if (SystemClock.elapsedRealtime() - chro.getBase() > 1000) {
                            callLayout.setBackgroundResource(R.drawable.call_gradient_red);
                            endCall();
                        }
                    } else {
                        if (SystemClock.elapsedRealtime() - chro.getBase() > 1000) {
                            endCall();
                        }
                    }
                }
                return false;
            }
        });

    }

    /**
     * Cancelling Timer stops the vibration and keeps the countdown's onFinish from ending an
     * answered call. Only style 0 gets the green background.
     */
    public void startCall() {
        if (ringtonePlay != null)
            ringtonePlay.stop();
        if (myCallData.getScreen() == 0)
            callLayout.setBackgroundResource(R.drawable.call_gradient_green);
        chro = (Chronometer) findViewById(R.id.chronoCallTime);
        chro.setVisibility(View.VISIBLE);
        // The base is the moment of answering, so endCall can measure talk time from it.
        chro.setBase(SystemClock.elapsedRealtime());
        chro.start();
        imgAccept.setVisibility(-1);
        Timer.cancel();

        // Every layout must contain both layoutIncoming and layoutOutgoing, since they are looked
        // up without null checks.
        findViewById(R.id.layoutIncoming).setVisibility(View.GONE);
        findViewById(R.id.layoutOutgoing).setVisibility(View.VISIBLE);
    }

    private void endCall() {
        if (myCallData.getScreen() == 4) {
            btnEndCall.setBackgroundResource(R.drawable.endcall5_p);
        }
        // Uses the stored duration when it is at least 1. Otherwise it uses the measured seconds.
        // Example: stored 0 and the base 75,400 ms ago gives 75,400 / 1000 = 75 seconds. A call
        // never answered with stored 0 logs 0.
        long elapsed_time = myCallData.getDuration();
        if (ringtonePlay != null) {
            ringtonePlay.stop();
        }
        if (chro != null) {
            chro.setVisibility(-1);
            chro.stop();
            if (myCallData.getDuration() < 1)
                elapsed_time = (SystemClock.elapsedRealtime() - chro.getBase()) / 1000;
            // With chro cleared, the End button handler stops reacting while the screen closes.
            chro = null;
        }
        Timer.cancel();
        TorlaDex_Broadcast.putCallLog(this, elapsed_time);
        // Only calls of type "missed" (any letter case) produce the notification.
        if (myCallData.getType().equalsIgnoreCase("missed"))
            missedCallNotification();
        finish();
    }

    protected void onDestroy() {
        super.onDestroy();

        // Stops the circle animation so its ticks do not keep updating this activity's views after
        // it is destroyed, and frees the ringtone player.
        if (anims != null)
            anims.cancel();
        if (ringtonePlay != null)
            ringtonePlay.release();
    }

    /**
     * Notification id 0 is fixed, so a new missed-call notice replaces the previous one rather
     * than stacking. Tapping it opens the system call log through ACTION_VIEW with the calls
     * directory type.
     */
    private void missedCallNotification() {
        NotificationManager notifier = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String missedCallName;
        if (myCallData.getName().length() > 0) {
            missedCallName = myCallData.getName();
        } else {
            missedCallName = myCallData.getNumber();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("vnd.android.cursor.dir/calls");
        PendingIntent pending = PendingIntent.getActivity(this, 0, intent, 0);
        notification = new NotificationCompat.Builder(this).setContentTitle("Missed Call")
                .setContentText(missedCallName).setSmallIcon(R.drawable.stat_notify_missed_call).setContentIntent(pending)
                .setAutoCancel(true).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notifier.notify(0, notification);
    }

    /**
     * Once paused, the countdown is cancelled, so its onFinish will no longer call endCall for
     * this screen.
     */
    protected void onPause() {
        super.onPause();
        if (Timer != null)
            Timer.cancel();
        if (ringtonePlay != null)
            ringtonePlay.stop();
    }

    /**
     * Left empty so the back key cannot dismiss the call screen.
     */
    public void onBackPressed() {
    }

    /*
     * MyThread at Incoming Screen.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    class MyThread extends Thread {
        final static long DELAY = 500;

        /**
         * Sleeps DELAY ms per pass while isRunning is true. Its only effect is raising firsttime
         * from 0 to 1 on the first pass.
         */
        public void run() {
            while (isRunning) {
                try {

                    Thread.sleep(DELAY);
                    if (firsttime == 0) {
                        firsttime++;
                    }
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            } // end of while
        }
    }

    public class MyCounter extends CountDownTimer {
        public MyCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            endCall();
        }

        /**
         * Runs about once a second: a 400 ms vibration, and a restart of the tone when a short
         * tone has already played out.
         */
        public void onTick(long millisUntilFinished) {
            phoneVibrate.vibrate(400);
            if (ringtonePlay != null && !ringtonePlay.isPlaying()) ringtonePlay.start();
        }

    }

    private int firsttime;

    public boolean isRunning = false;

    private MyThread mythread;

    /**
     * Only ever increases. The modulo keeps the index in range: for example, pos 17 gives 17 % 15
     * = 2, which is callcircle3.
     */
    private int pos = 0;

    private int[] rounds = {R.drawable.callcircle1, R.drawable.callcircle2, R.drawable.callcircle3,
            R.drawable.callcircle4, R.drawable.callcircle5, R.drawable.callcircle6, R.drawable.callcircle7,
            R.drawable.callcircle8, R.drawable.callcircle9, R.drawable.callcircle10, R.drawable.callcircle11,
            R.drawable.callcircle12, R.drawable.callcircle13, R.drawable.callcircle14, R.drawable.callcircle15};

    private class Anims extends CountDownTimer {

        public Anims(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.d("tag", "ontick " + pos % rounds.length);
            // Uses imgCallCircleAnim, which is looked up only for style 4, the only style that
            // starts Anims.
            imgCallCircleAnim.setImageResource(rounds[pos++ % rounds.length]);
            findViewById(R.id.layoutIncoming).invalidate();
        }

        @Override
        public void onFinish() {

        }

    }

}
