/*
 * Simulates an outgoing call for the next call row that DataBaseAdapter returns. The screen opens
 * directly in the answered state with the chronometer running. When the row has a positive
 * duration, a MyCounter finishes the activity after that many seconds; the End button finishes it
 * as well. onStop then sees isFinishing and logs the call through TorlaDex_Broadcast, using the
 * stored duration or the chronometer's measured seconds.
 */
package com.torladex.yudiz.torladex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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

public class Screen_Call_Outgoing extends Activity implements View.OnClickListener {

	private CallBean myCallData;
	private TextView tvName, tvNumber, textHeader;
	private ImageView callImage;
	private LinearLayout callLayout,ll_ringing,ll_recieved;
	private Chronometer chro;
	private MyCounter Timer;
	private Button btnEndCall;
	private DataBaseAdapter myDB;
	/**
	 * Same index-to-layout mapping as the incoming screen: getScreen() 0 to 6 picks
	 * screen_call_android1 to 7.
	 */
	private int[] screen = { R.layout.screen_call_android1, R.layout.screen_call_android2,
			R.layout.screen_call_android3, R.layout.screen_call_android4, R.layout.screen_call_android5,
			R.layout.screen_call_android6,R.layout.screen_call_android7 };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			myDB = new DataBaseAdapter(this);
			myDB.open();

			myCallData = myDB.getNextCall();
			try {
				setContentView(screen[myCallData.getScreen()]);
				// setFindViewById must run first, because it assigns callImage, tvName, tvNumber
				// and callLayout, which setContactImage uses. A bad layout index throws, and the
				// catch opens Splash_Activity.
				setFindViewById();
				setContactImage();

				Window wind = getWindow();
				wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
				wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
				wind.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

			} catch (Exception e) {
				e.printStackTrace();
				Utility.startAct(Screen_Call_Outgoing.this, Splash_Activity.class, Act.NONE);
			}

			// Sent even if the layout failed, since it sits outside the inner try.
			Intent pwdIntent = new Intent("torladex.pro.receiver");
			sendBroadcast(pwdIntent);

		} catch (Exception e) {
		}

	}

	private void setContactImage() {
		try {

			if (myCallData.getImage() != null) {
				System.gc();
				callImage.setImageBitmap(Utility.StringToBitMap(myCallData.getImage()));
				callImage.setAdjustViewBounds(true);
			} else
				callImage.setImageResource(R.drawable.callerimage3);
		} catch (Exception e) {
		}

		try {
			if (myCallData.getName().length() > 0) {
				tvName.setText(myCallData.getName());
				tvNumber.setText(myCallData.getNumber());
			} else {
				tvName.setText(myCallData.getNumber());
			}

			chro = (Chronometer) findViewById(R.id.chronoCallTime);
			chro.setVisibility(View.VISIBLE);
			// Timing starts as soon as the screen opens, so with no stored duration the logged
			// time counts from dialing.
			chro.setBase(SystemClock.elapsedRealtime());
			chro.start();

			callLayout.setBackgroundResource(R.drawable.call_gradient_green);
			// Clears the "Dialing" header that setFindViewById set moments earlier.
			textHeader.setText("");

		} catch (Exception e) {
		}
	}

	// Set image, Buttons Action on Screen
	private void setFindViewById() {
		textHeader = (TextView) findViewById(R.id.textCallHeader);
		textHeader.setText("Dialing");
		// Example: duration 30 gives a 30,000 ms countdown that finishes the screen after 30 s.
		// Zero or less creates no timer, and Timer stays null; the call then lasts until End is
		// pressed.
		if (myCallData.getDuration() > 0) {
			Timer = new MyCounter(myCallData.getDuration() * 1000, 1000);
			Timer.start();
		}
		callLayout = (LinearLayout) findViewById(R.id.callMainLayout);
		if(myCallData.getScreen()==6){
			ll_recieved = (LinearLayout) findViewById(R.id.ll_screen_call_android_7_recieved);
			ll_ringing = (LinearLayout) findViewById(R.id.ll_screen_call_android_7_ringing);
			ll_ringing.setVisibility(View.GONE);
			ll_recieved.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.layoutIncoming).setVisibility(View.GONE);
		findViewById(R.id.layoutOutgoing).setVisibility(View.VISIBLE);
		tvName = (TextView) findViewById(R.id.textCallerName);
		tvNumber = (TextView) findViewById(R.id.textCallerNumber);

		textHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hold, 0, R.drawable.hold_p, 0);
		btnEndCall = (Button) findViewById(R.id.btnEndCall);
		// Finishes on the first touch event; the click listener below covers the same button
		// through onClick.
		btnEndCall.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				textHeader.setText("Call Ended");
				callLayout.setBackgroundResource(R.drawable.call_gradient_red);
				finish();
				return false;
			}
		});
		btnEndCall.setOnClickListener(this);
		callImage = (ImageView) findViewById(R.id.imageViewCallerPhoto);
	}

	public void onClick(View v) {
		if (v == btnEndCall) {
			textHeader.setText("Call Ended");
			callLayout.setBackgroundResource(R.drawable.call_gradient_red);
			finish();
		}
	}

	/**
	 * The log is written in onStop once the screen is finishing, so ending by button or by the
	 * countdown's finish() both record the call, and leaving it open for a while does not.
	 */
	protected void onStop() {
		if (isFinishing())
			endCall();
		super.onStop();
	}

	private void endCall() {
		// A stored duration of at least 1 wins. Otherwise the chronometer's seconds are used: for
		// example, 42,900 ms elapsed logs 42. If chro was never found, the stored value is kept.
		long elapsed_time = myCallData.getDuration();
		if (myCallData.getDuration() < 1 && chro != null)
			elapsed_time = (SystemClock.elapsedRealtime() - chro.getBase()) / 1000;

		TorlaDex_Broadcast.putCallLog(this, elapsed_time);
	}

	/**
	 * Left empty so the back key cannot close the call screen.
	 */
	public void onBackPressed() {
	}

	private class MyCounter extends CountDownTimer {
		public MyCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			finish();
		}

		/**
		 * Nothing happens per tick; only onFinish matters.
		 */
		public void onTick(long millisUntilFinished) {
		}

	}
}
