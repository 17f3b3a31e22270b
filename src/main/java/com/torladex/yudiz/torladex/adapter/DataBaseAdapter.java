/*
 * Stores scheduled events in three SQLite tables, Message, Call and Battery, and returns them in
 * time order. open() must run first, because it creates the helper that every other method uses.
 * The insert, getNext and delete methods take a database from the helper and close it before
 * returning, while fetchAllData leaves it open for the cursor it hands back. getNext reads the row
 * with the smallest time, and deleteLastEvent removes that same row, so a caller steps through
 * events by reading and then deleting.
 */
package com.torladex.yudiz.torladex.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.torladex.yudiz.torladex.model.BatteryBean;
import com.torladex.yudiz.torladex.model.CallBean;
import com.torladex.yudiz.torladex.model.MessageBean;
import com.torladex.yudiz.torladex.util.Consts;

public class DataBaseAdapter {
    private final Context myContext;
    private DataBaseHelper myDbHelper;
    /**
     * Reassigned by each call rather than kept open between calls.
     */
    private SQLiteDatabase myDb;

    public DataBaseAdapter(Context context) {
        myContext = context;
    }

    /**
     * Only builds the helper; the database file is opened on the first getWritableDatabase or
     * getReadableDatabase call. Returns this so the call can be chained after the constructor.
     */
    public DataBaseAdapter open() throws SQLException {
        myDbHelper = new DataBaseHelper(myContext);
        return this;
    }

    public void close() {
        // The check lets close() run safely before open().
        if (myDbHelper != null) {
            myDbHelper.close();
        }
    }

    public void insert(MessageBean mbean) {
        myDb = myDbHelper.getWritableDatabase();
        ContentValues cValues = new ContentValues();
        // Keys must match the columns created in DataBaseHelper; _id is filled by autoincrement.
        cValues.put("address", mbean.getNumber());
        cValues.put("body", mbean.getBody());
        cValues.put("time", mbean.getTime());
        cValues.put("type", mbean.getType());
        cValues.put("tune", mbean.getTune());
        myDb.insert("Message", null, cValues);
        myDb.close();
    }

    /**
     * Stores one call event with its number, name, photo, duration, option and screen.
     */
    public void insert(CallBean cbean) {
        myDb = myDbHelper.getWritableDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put("address", cbean.getNumber());
        cValues.put("time", cbean.getTime());
        cValues.put("type", cbean.getType());
        cValues.put("tune", cbean.getTune());
        cValues.put("duration", cbean.getDuration());
        cValues.put("photo", cbean.getImage());
        cValues.put("display_name", cbean.getName());
        cValues.put("option", cbean.getOption());
        cValues.put("screen", cbean.getScreen());
        myDb.insert("Call", null, cValues);
        myDb.close();
    }

    public void insert(BatteryBean batterybean) {
        myDb = myDbHelper.getWritableDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put("time", batterybean.getTime());
        cValues.put("title", batterybean.getTitle());
        cValues.put("body", batterybean.getMessage());
        myDb.insert("Battery", null, cValues);
        myDb.close();
    }

    /**
     * Sorted by time ascending, only the first row is read, so this is the earliest message;
     * returns null when the table is empty.
     */
    public MessageBean getNextMessage() {
        myDb = myDbHelper.getReadableDatabase();
        Cursor mCursor = myDb.query("Message", Consts.tableMessageColumns,
                null, null, null, null, "time ASC");
        MessageBean mbean = null;
        if (mCursor.moveToFirst()) {
            mbean = new MessageBean();
            mbean.set_id(Integer.parseInt(mCursor.getString(mCursor
                    .getColumnIndex("_id"))));
            mbean.setNumber(mCursor
                    .getString(mCursor.getColumnIndex("address")));
            mbean.setBody(mCursor
                    .getString(mCursor.getColumnIndex("body")));
            // Times are stored without a declared type and read back as text, so a stored 1500
            // comes back as "1500" and parses to 1500L.
            mbean.setTime(Long.parseLong(mCursor.getString(mCursor
                    .getColumnIndex("time"))));
            mbean.setType(mCursor
                    .getString(mCursor.getColumnIndex("type")));
            mbean.setTune(mCursor
                    .getString(mCursor.getColumnIndex("tune")));

        }
        mCursor.close();
        myDb.close();
        return mbean;

    }

    /**
     * Same earliest-row read as getNextMessage. A parsing exception inside the try ends the fill
     * early, and the bean built up to that point is still returned.
     */
    public CallBean getNextCall() {
        myDb = myDbHelper.getReadableDatabase();
        Cursor mCursor = myDb.query("Call", Consts.tableCallColumns, null,
                null, null, null, "time ASC");
        CallBean cbean = null;
        try {
            if (mCursor.moveToFirst()) {
                cbean = new CallBean();
                cbean.set_id(Integer.parseInt(mCursor.getString(mCursor
                        .getColumnIndex("_id"))));
                cbean.setNumber(mCursor
                        .getString(mCursor.getColumnIndex("address")));
                cbean.setName(mCursor.getString(mCursor
                        .getColumnIndex("display_name")));
                cbean.setTime(Long.parseLong(mCursor.getString(mCursor
                        .getColumnIndex("time"))));
                cbean.setType(mCursor
                        .getString(mCursor.getColumnIndex("type")));
                cbean.setTune(mCursor
                        .getString(mCursor.getColumnIndex("tune")));
                cbean.setOption(mCursor
                        .getString(mCursor.getColumnIndex("option")));
                // Duration and screen are parsed from text as well, so a missing value there
                // throws and lands in the catch.
                cbean.setDuration(Long.parseLong(mCursor.getString(mCursor
                        .getColumnIndex("duration"))));
                cbean.setImage(mCursor
                        .getString(mCursor.getColumnIndex("photo")));
                cbean.setScreen(Integer.parseInt(mCursor.getString(mCursor
                        .getColumnIndex("screen"))));

            }

        } catch (Exception e) {
        }
        mCursor.close();
        myDb.close();
        return cbean;

    }

    /**
     * Returns the earliest battery event, or null when the table is empty.
     */
    public BatteryBean getNextBattery() {
        myDb = myDbHelper.getReadableDatabase();
        Cursor mCursor = myDb.query("Battery", Consts.tableBatteryColumns,
                null, null, null, null, "time ASC");
        BatteryBean bbean = null;
        if (mCursor.moveToFirst()) {
            bbean = new BatteryBean();
            bbean.set_id(Integer.parseInt(mCursor.getString(mCursor
                    .getColumnIndex("_id"))));
            bbean.setTime(Long.parseLong(mCursor.getString(mCursor
                    .getColumnIndex("time"))));
            bbean.setTitle(mCursor.getString(mCursor
                    .getColumnIndex("title")));
            bbean.setMessage(mCursor.getString(mCursor
                    .getColumnIndex("body")));

        }
        mCursor.close();
        myDb.close();
        return bbean;

    }

    // Deletes the earliest scheduled row of the table
    public void deleteLastEvent(String table) {
        myDb = myDbHelper.getWritableDatabase();
        // Fetches all rows sorted by time only to learn the first row's _id. When two rows share a
        // time, whichever SQLite lists first is deleted, and an empty table deletes nothing.
        Cursor mCursor = myDb.query(table, null, null, null, null, null, "time ASC");
        if (mCursor.moveToFirst())
            myDb.delete(table, "_id = ?",
                    new String[]{mCursor.getString(mCursor
                            .getColumnIndex("_id"))});
        mCursor.close();
        myDb.close();

    }

    /**
     * Returns how many rows were deleted: 0 when no row has that _id, otherwise 1, since _id is
     * the primary key.
     */
    public int deleteRowById(String table, String colId) {
        myDb = myDbHelper.getWritableDatabase();
        final int numDelete = myDb.delete(table,
                "_id = ?", new String[]{colId});
        myDb.close();
        return numDelete;

    }

    /**
     * The caller owns the returned cursor and must close it; the database is left open because
     * closing it would invalidate the cursor.
     */
    public Cursor fetchAllData(String table) {
        myDb = myDbHelper.getWritableDatabase();
        return myDb.query(table, null, null, null, null, null, "time ASC");
    }
}
