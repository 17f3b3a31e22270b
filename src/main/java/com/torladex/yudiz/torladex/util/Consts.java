package com.torladex.yudiz.torladex.util;

import android.content.Intent;
import android.media.RingtoneManager;

/**
 * Table columns read by DataBaseAdapter, in the order DataBaseHelper creates them, and the
 * ringtone picker intent.
 */
public class Consts {

    public static final String[] tableMessageColumns = {"_id", "time", "address", "body", "type", "tune"};

    public static final String[] tableCallColumns = {"_id", "time", "address", "display_name", "photo", "type",
            "duration", "option", "tune", "screen"};

    public static final String[] tableBatteryColumns = {"_id", "time", "title", "body"};

    /**
     * type is a RingtoneManager.TYPE_* value; the picked URI comes back in
     * RingtoneManager.EXTRA_RINGTONE_PICKED_URI.
     */
    public static Intent getRingtonePicker(int type) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, type);
        return intent;
    }
}
