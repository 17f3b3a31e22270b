/*
 * Loads every scheduled call, message and battery row from DataBaseAdapter, plus the balance
 * settings from MyPrefs, into one list of display maps on a background thread. The list is then
 * handed to the OnDbListener on the UI thread. Each map holds "name" (the event kind), "rowId" and
 * a multi-line "message" text, in the order calls, messages, battery, balance. Each table is read
 * only when its matching getNext... lookup returns a row. Rows whose time is "-1" also set the
 * static Shake_detector.EVENT and start that service.
 */
package com.torladex.yudiz.torladex.model;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import com.torladex.yudiz.torladex.adapter.DataBaseAdapter;
import com.torladex.yudiz.torladex.interfaces.OnDbListener;
import com.torladex.yudiz.torladex.service.Shake_detector;
import com.torladex.yudiz.torladex.util.MyPrefs;
import com.torladex.yudiz.torladex.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads all scheduled events (call/message/battery/balance) as display entries
 */
public class ScheduleCounter extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

    /**
     * Filled by addMapToList while doInBackground runs and returned as the task result; it is
     * recreated on each run.
     */
    private ArrayList<HashMap<String, String>> myData;
    /**
     * Receives the finished list in onPostExecute.
     */
    private OnDbListener listener;
    private Context context;
    private DataBaseAdapter myDB;
    private MyPrefs prefs;

    /**
     * Constructor for initialization
     */
    public ScheduleCounter(Context context, OnDbListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * If any read throws, the catch stops all remaining sections, but the list built so far is
     * still returned and delivered.
     */
    @Override
    protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
        try {
            myData = new ArrayList<>();
            prefs = new MyPrefs(context);
            myDB = new DataBaseAdapter(context);
            myDB.open();
            if (myDB.getNextCall() != null) {
                Cursor cursor = myDB.fetchAllData("Call");
                if (cursor.moveToFirst()) {
                    do {
                        String message = "Time : ";
                        // A time of "-1" marks a shake-triggered entry; any other value is
                        // formatted through Utility.date.
                        if (!"-1".equals(cursor.getString(cursor.getColumnIndex("time"))))
                            message += Utility.date(cursor.getString(cursor.getColumnIndex("time")));
                        else {
                            message += "on phone shake";
                            // Every branch below overwrites this value. Option "true" with type
                            // "incoming" gives INCOMING, option "true" with any other type gives
                            // OUTGOING, and any other option gives CALLLOG.
                            Shake_detector.EVENT = "call";
                            if (cursor.getString(cursor.getColumnIndex("option")).equalsIgnoreCase("true")) {
                                if (cursor.getString(cursor.getColumnIndex("type")).equalsIgnoreCase("incoming"))
                                    Shake_detector.EVENT = Shake_detector.INCOMING;
                                else
                                    Shake_detector.EVENT = Shake_detector.OUTGOING;
                            } else {
                                Shake_detector.EVENT = Shake_detector.CALLLOG;
                            }
                            // One start request is made per shake row, and later rows overwrite
                            // the static EVENT, including rows in the message and battery sections
                            // below.
                            context.startService(new Intent(context, Shake_detector.class));
                        }
                        // An empty display_name leaves the Name line out.
                        if (cursor.getString(cursor.getColumnIndex("display_name")).length() > 0)
                            message += "\nName : " + cursor.getString(cursor.getColumnIndex("display_name"));

                        message += "\nNumber : " + cursor.getString(cursor.getColumnIndex("address"));
                        message += "\nType : " + cursor.getString(cursor.getColumnIndex("type"));
                        message += "\nScreen Option : " + cursor.getString(cursor.getColumnIndex("option"));
                        // Integer division truncates. A stored "150" gives 2 minutes, while "45"
                        // gives 0 and the line is skipped. A non-numeric value throws, ending the
                        // whole load in the catch.
                        int duration = Integer.parseInt(cursor.getString(cursor.getColumnIndex("duration"))) / 60;
                        if (duration > 0)
                            message += "\nCall Duration : " + duration + " Minutes.";
                        // The row's _id becomes rowId, so each entry can be tied back to its
                        // database row.
                        addMapToList("Call", message, cursor.getString(cursor.getColumnIndex("_id")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            if (myDB.getNextMessage() != null) {
                Cursor cursor = myDB.fetchAllData("Message");
                if (cursor.moveToFirst()) {
                    do {
                        String message = "Time : ";
                        if (!"-1".equals(cursor.getString(cursor.getColumnIndex("time"))))
                            message += Utility.date(cursor.getString(cursor.getColumnIndex("time")));
                        else {
                            message += "on phone shake";
                            Shake_detector.EVENT = Shake_detector.MESSAGE;
                            context.startService(new Intent(context, Shake_detector.class));
                        }
                        message += "\nType : " + cursor.getString(cursor.getColumnIndex("type"));
                        message += "\nRecipient : " + cursor.getString(cursor.getColumnIndex("address"));
                        // Only a shortened preview of the body is shown; see getBody.
                        message += "\nMessage : " + getBody(cursor.getString(cursor.getColumnIndex("body")));
                        addMapToList("Message", message, cursor.getString(cursor.getColumnIndex("_id")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            if (myDB.getNextBattery() != null) {
                Cursor cursor = myDB.fetchAllData("Battery");
                if (cursor.moveToFirst()) {
                    do {
                        String message = "Time : ";
                        if (!"-1".equals(cursor.getString(cursor.getColumnIndex("time"))))
                            message += Utility.date(cursor.getString(cursor.getColumnIndex("time")));
                        else {
                            message += "on phone shake";
                            Shake_detector.EVENT = Shake_detector.BATTERY;
                            context.startService(new Intent(context, Shake_detector.class));
                        }
                        message += "\nTitle : " + cursor.getString(cursor.getColumnIndex("title"));
                        message += "\nMessage : " + cursor.getString(cursor.getColumnIndex("body"));
                        addMapToList("Battery", message, cursor.getString(cursor.getColumnIndex("_id")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // The balance entry comes from preferences rather than the database and has an empty
            // rowId. Inside this branch the status text always reads Enable.
            if (prefs.isBalanceEnable()) {
                String message = "Status : " + (prefs.isBalanceEnable() ? "Enable" : "Disable");
                message += "\nNumber : " + prefs.getBalanceNum();
                message += "\nMessage : " + prefs.getBalanceMessage();
                addMapToList("Balance", message, "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed after the catch so it runs whether or not the reads threw.
        myDB.close();
        return this.myData;
    }

    /**
     * First line of the body, cut to 20 characters, followed by "..."
     */
    private String getBody(String messageBar) {
        int index = messageBar.indexOf("\n");
        if (index != -1)
            messageBar = messageBar.substring(0, index);
        int len = messageBar.length();
        if (len > 20)
            len = 20;
        return messageBar.substring(0, len) + "...";
    }

    /**
     * Runs on the UI thread after doInBackground and passes on the list, which may be only partly
     * filled.
     */
    @Override
    protected void onPostExecute(ArrayList<HashMap<String, String>> s) {
        listener.onDb(s);
    }

    /**
     * Concatenating with "" turns a null name or message into the text "null"; id is stored
     * unchanged.
     */
    private void addMapToList(String name, String message, String id) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("name", "" + name);
        hashMap.put("rowId", id);
        hashMap.put("message", "" + message);
        myData.add(hashMap);
    }
}
