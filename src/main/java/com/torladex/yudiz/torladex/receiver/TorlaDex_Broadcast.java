/*
 * Arms AlarmManager for the next pending message, call and battery events stored in
 * DataBaseAdapter. onReceive either logs the current call, when the intent carries "putToCallLog",
 * or reads the next event of each kind and schedules those still in the future. A call with option
 * "true" opens the incoming or outgoing call screen. Any other call re-broadcasts to this receiver
 * with "putToCallLog", whose handler writes a CallLog entry, deletes the row and arms the
 * following call by alarm or shake. The static myDB and intent are shared across all these calls.
 */
package com.torladex.yudiz.torladex.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.util.Log;

import com.torladex.yudiz.torladex.activities.Screen_Battery;
import com.torladex.yudiz.torladex.activities.Screen_Call_Incoming;
import com.torladex.yudiz.torladex.activities.Screen_Call_Outgoing;
import com.torladex.yudiz.torladex.adapter.DataBaseAdapter;
import com.torladex.yudiz.torladex.model.BatteryBean;
import com.torladex.yudiz.torladex.model.CallBean;
import com.torladex.yudiz.torladex.model.MessageBean;
import com.torladex.yudiz.torladex.service.Shake_detector;
import com.torladex.yudiz.torladex.service.Sms_Service;

/**
 * Main Broadcast receiver scheduling message, call and battery events
 */
public class TorlaDex_Broadcast extends BroadcastReceiver {

    /**
     * These instance fields only hold the next beans during a single onReceive.
     */
    private MessageBean myMessageBean;
    private BatteryBean myBatteryBean;
    private CallBean myCallBean;

    /**
     * Replaced with a freshly opened adapter on each onReceive and putCallLog.
     */
    private static DataBaseAdapter myDB;
    /**
     * Holds the last intent built by a set method; onReceive's parameter of the same name shadows
     * it.
     */
    private static Intent intent;

    @Override
    public void onReceive(Context context, Intent intent) {

        myDB = new DataBaseAdapter(context);
        myDB.open();
        if (intent.hasExtra("putToCallLog")) {
            // Passing 0 means a call whose stored duration is below 1 is logged with duration 0.
            putCallLog(context, 0);
        } else {
            myMessageBean = myDB.getNextMessage();
            if (myMessageBean != null)
                setMessage(context, myMessageBean.getTime());

            myCallBean = myDB.getNextCall();
            if (myCallBean != null)
                setCall(context, myCallBean);

            myBatteryBean = myDB.getNextBattery();
            if (myBatteryBean != null)
                setBattery(context, myBatteryBean.getTime());
        }
    }

    /**
     * Get each event time for battery and assign alarm manager
     */
    public static void setBattery(Context ctx, long time) {
        // Times at or before now are ignored, so no alarm is set for a past battery event.
        if (System.currentTimeMillis() < time) {
            intent = new Intent(ctx, Screen_Battery.class);

            AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            // Request code 0 with flags 0 yields an equal PendingIntent each time, so a new set
            // replaces any earlier battery alarm.
            PendingIntent pi = PendingIntent.getActivity(ctx, 0, intent, 0);
            am.set(AlarmManager.RTC_WAKEUP, time, pi);
        }
    }

    /**
     * Get each event time for message and assign alarm manager
     */
    public static void setMessage(Context ctx, long time) {
        if (System.currentTimeMillis() < time) {
            // Stops any running Sms_Service first; the alarm below starts it again at the
            // scheduled time.
            ctx.stopService(new Intent(ctx, Sms_Service.class));
            intent = new Intent(ctx, Sms_Service.class);

            AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pi = PendingIntent.getService(ctx, 0, intent, 0);
            am.set(AlarmManager.RTC_WAKEUP, time, pi);
        }
    }

    /**
     * Get each event time for call and assign alarm manager
     */
    public static void setCall(Context ctx, CallBean myBean) {
        if (System.currentTimeMillis() < myBean.getTime()) {
            // Option "true" shows a call screen: "outgoing" selects the outgoing screen, and any
            // other type the incoming one.
            if (myBean.getOption().equalsIgnoreCase("true")) {
                if (myBean.getType().equalsIgnoreCase("outgoing"))
                    intent = new Intent(ctx, Screen_Call_Outgoing.class);
                else
                    intent = new Intent(ctx, Screen_Call_Incoming.class);

                AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
                PendingIntent pi = PendingIntent.getActivity(ctx, 0, intent, 0);
                am.set(AlarmManager.RTC_WAKEUP, myBean.getTime(), pi);
            } else {
                // Without the screen option, the alarm fires back into this receiver with the
                // "putToCallLog" extra, which onReceive routes to putCallLog.
                intent = new Intent(ctx, TorlaDex_Broadcast.class);
                intent.putExtra("putToCallLog", true);

                AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
                PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, intent, 0);
                am.set(AlarmManager.RTC_WAKEUP, myBean.getTime(), pi);
            }
        }
    }

    /**
     * Put event in call log
     */
    public static void putCallLog(Context ctx, long time) {
        myDB = new DataBaseAdapter(ctx);
        myDB.open();
        CallBean myCallData = myDB.getNextCall();
        if (myCallData != null) {
            long duration = myCallData.getDuration();
            // Durations below 1 fall back to the time argument, which is 0 when called from
            // onReceive.
            if (myCallData.getDuration() < 1)
                duration = time;
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, myCallData.getNumber());
            // The log entry is stamped with the current time, not the scheduled time.
            values.put(CallLog.Calls.DATE, System.currentTimeMillis());
            // Only "incoming", "outgoing" and "missed" set TYPE and DURATION; any other type
            // inserts the entry without them. Missed calls are always given duration 0.
            if (myCallData.getType().equalsIgnoreCase("incoming")) {
                values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
                values.put(CallLog.Calls.DURATION, duration);
            } else if (myCallData.getType().equalsIgnoreCase("outgoing")) {
                values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
                values.put(CallLog.Calls.DURATION, duration);
            } else if (myCallData.getType().equalsIgnoreCase("missed")) {
                values.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
                values.put(CallLog.Calls.DURATION, 0);
            }
            values.put(CallLog.Calls.CACHED_NAME, myCallData.getName());
            ctx.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
            // After the current call is logged and deleted, the next one is armed; a time of -1
            // means it waits for a shake.
            myDB.deleteLastEvent("Call");
            CallBean myCallNextData = myDB.getNextCall();
            if (myCallNextData != null) {
                Log.d("tag", "call time " + myCallNextData.getTime());
                if (myCallNextData.getTime() == -1)
                    setCallShake(ctx, myCallNextData);
                else
                    setCall(ctx, myCallNextData);
            }

        }
    }

    /**
     * Set the shake event type for the call and restart the shake detector
     */
    public static void setCallShake(Context ctx, CallBean myCallData) {
        // Uses the same mapping as the listing code: option "true" gives INCOMING or OUTGOING by
        // type, and any other option gives CALLLOG.
        if (myCallData.getOption().equalsIgnoreCase("true")) {
            if (myCallData.getType().equalsIgnoreCase("incoming"))
                Shake_detector.EVENT = Shake_detector.INCOMING;
            else
                Shake_detector.EVENT = Shake_detector.OUTGOING;
        } else {
            Shake_detector.EVENT = Shake_detector.CALLLOG;
        }

        // Stopping before starting restarts the service after EVENT has been set for this call.
        ctx.stopService(new Intent(ctx, Shake_detector.class));
        ctx.startService(new Intent(ctx, Shake_detector.class));
    }
}
