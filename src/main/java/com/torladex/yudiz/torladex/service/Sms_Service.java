/*
 * Takes the next queued message from DataBaseAdapter and writes it into the system SMS store, as
 * received or as sent. For a received message it also vibrates, plays a tune and posts a
 * notification. It then calls deleteLastEvent for "Message" and schedules the following message:
 * on the next shake through Shake_detector when its time is -1, otherwise through
 * TorlaDex_Broadcast.setMessage. All of this work happens in onCreate, and a 5-second
 * CountDownTimer stops the tune and the service.
 */
package com.torladex.yudiz.torladex.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.Telephony;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.torladex.R;
import com.torladex.yudiz.torladex.adapter.DataBaseAdapter;
import com.torladex.yudiz.torladex.model.MessageBean;
import com.torladex.yudiz.torladex.receiver.TorlaDex_Broadcast;

@SuppressWarnings("unused")
public class Sms_Service extends Service {

	private DataBaseAdapter myDB;
	private MessageBean mySmsData;
	private String uri;
	Notification notification;
	private Vibrator phoneVibrate;
	private MediaPlayer ringtonePlay;
	private MyCounter Timer;

	@SuppressLint("NewApi")
    @Override
	public void onCreate() {
		super.onCreate();
		myDB = new DataBaseAdapter(Sms_Service.this);
		myDB.open();
		mySmsData = myDB.getNextMessage();
		// MyCounter(5000, 1000) finishes after 5 s and ignores its ticks. It is started before the
		// null check, so it also runs when there is no message to handle.
		Timer = new MyCounter(5000, 1000);
		Timer.start();





		// An empty queue stops the service at once without touching the SMS store.
		if (mySmsData == null) {
			stopSelf();
		}
		else {

			// These values are inserted only on the API-below-19 paths; saveSms builds its own
			// copy.
			ContentValues values = new ContentValues();
			values.put("address", mySmsData.getNumber());
			values.put("body", mySmsData.getBody());
			values.put("read", 1);
			values.put("date", System.currentTimeMillis());
			Log.i("TAG1", mySmsData.getNumber());
			Log.i("TAG1", mySmsData.getBody());
			Log.i("TAG1", System.currentTimeMillis() + "");
			// Only the type "receive", in any letter case, counts as incoming; any other type is
			// stored as sent.
			if (mySmsData.getType().equalsIgnoreCase("receive")) {
				phoneVibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				phoneVibrate.vibrate(500);
				if (Build.VERSION.SDK_INT >= 19) {
					// Passing "inbox" makes saveSms pick the Inbox URI. The empty readState and
					// time arguments do not affect the row.
					saveSms(mySmsData.getNumber(), mySmsData.getBody(), "", "", "inbox");
				} else {
					uri = "content://sms/inbox";
					getContentResolver().insert(Uri.parse(uri), values);
				}

				if (mySmsData.getTune() != null) {
					try {
						String ringTune = mySmsData.getTune();
						// The parsed number is discarded. The call only checks that the tune URI
						// ends in a numeric id. For ".../media/42" it parses 42 and the tune
						// plays; a tail like "abc" throws and sends control to the default sound.
						Integer.parseInt(ringTune.substring(ringTune.lastIndexOf("/") + 1));
						Uri ringToneURI = Uri.parse(mySmsData.getTune());
						// MediaPlayer.create returns null when the URI cannot be played, so
						// setLooping then throws and control goes to the fallback.
						ringtonePlay = MediaPlayer.create(Sms_Service.this, ringToneURI);
						ringtonePlay.setLooping(false);
						ringtonePlay.start();
					} catch (Exception e) {
						// Fall back to the default notification sound
						ringtonePlay = MediaPlayer.create(Sms_Service.this, Settings.System.DEFAULT_NOTIFICATION_URI);
						// The default sound may also fail to load, so the player is started only
						// when create returned one.
						if (ringtonePlay != null) {
							ringtonePlay.start();
						}
					}
				}
				try {
					// Any failure while building or posting the notification is swallowed, so the
					// message still gets stored and the next one still gets scheduled.
					createNotification();
				} catch (Exception e) {
				}
			} else {
				if (Build.VERSION.SDK_INT >= 19) {
					// An empty folder name makes saveSms use the Sent URI on API 19 and above.
					saveSms(mySmsData.getNumber(), mySmsData.getBody(), "", "", "");
				} else {
					uri = "content://sms/sent";
					getContentResolver().insert(Uri.parse(uri), values);
				}
			}
			myDB.deleteLastEvent("Message");
			if (myDB.getNextMessage() != null) {

				// A time of -1 means the next message waits for a shake rather than a scheduled
				// time.
				if (myDB.getNextMessage().getTime() == -1) {
					// EVENT must be set before Shake_detector starts, because it reads the field
					// when the shake arrives.
					Shake_detector.EVENT = Shake_detector.MESSAGE;
					startService(new Intent(Sms_Service.this, Shake_detector.class));
				} else {
					TorlaDex_Broadcast.setMessage(Sms_Service.this, myDB.getNextMessage().getTime());
				}
			}
			myDB.close();
			stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	public boolean saveSms(final String phoneNumber, final String message, final String readState, final String time,String folderName) {
		boolean ret = false;
		try {
			ContentValues values = new ContentValues();
			values.put("address", phoneNumber);
			values.put("body", message);
			values.put("read", "1");
			values.put("date", System.currentTimeMillis());
			if (Build.VERSION.SDK_INT >= 19) {
				Uri uri = Telephony.Sms.Sent.CONTENT_URI;
				if(folderName.equals("inbox")){
					uri = Telephony.Sms.Inbox.CONTENT_URI;
				}
				getContentResolver().insert(uri, values);
			} else {
				getContentResolver().insert(
						Uri.parse("content://sms/" + folderName), values);
			}
			ret = true;
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * Titles the notification with the contact name, or the raw number when there is no match. It
	 * opens the conversation of the newest inbox row, sorted by _id DESC, which is normally the
	 * one just inserted. The notification id is fixed at 0, so each new notification replaces the
	 * previous one.
	 */
	public void createNotification() {


		String number = getContactName(Sms_Service.this, mySmsData.getNumber());

		final NotificationManager notifier = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		ContentResolver contentResolver = getContentResolver();
		Cursor cursor = contentResolver.query(Uri.parse("content://sms/inbox"), null, null, null,
				"_id DESC");
		Uri uri = null;
		// If the inbox is empty, uri stays null and the intent has no conversation to open.
		if (cursor.moveToFirst()) {
			String threadId = cursor.getString(cursor.getColumnIndex("thread_id"));
			uri = Uri.parse("content://mms-sms/conversations/" + threadId);
		}
		cursor.close();
		Intent threadIntent = new Intent(Intent.ACTION_VIEW,
				uri);
		threadIntent.addCategory(Intent.CATEGORY_DEFAULT);
		threadIntent.setDataAndType(uri, "vnd.android-dir/mms-sms");
		PendingIntent pendIntent = PendingIntent.getActivity(Sms_Service.this, 0, threadIntent, 0);
		notification = new NotificationCompat.Builder(Sms_Service.this)
				.setContentTitle(number)
				.setContentText(mySmsData.getBody())
				.setSmallIcon(R.drawable.sym_action_chat)
				.setContentIntent(pendIntent).setAutoCancel(true).build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notifier.notify(0, notification);
	}

	/**
	 * Returns the contact's DISPLAY_NAME when PhoneLookup matches the number; otherwise it returns
	 * the number passed in, unchanged.
	 */
	private String getContactName(Context context, String phoneNumber) {


		String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,
				ContactsContract.PhoneLookup._ID};
		// Uri.encode keeps characters such as '+' or '#' from breaking the lookup path.
		Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		Cursor cursor = context.getContentResolver().query(contactUri, projection, null, null, null);
		if (cursor.moveToFirst()) {
			phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
		}
		cursor.close();
		return phoneNumber;
	}

	/**
	 * onTick is left empty; only onFinish acts, by stopping any playing tune and then the service.
	 */
	private class MyCounter extends CountDownTimer {
		public MyCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			if (ringtonePlay != null) {
				ringtonePlay.stop();
			}
			stopSelf();
		}

	}

}
