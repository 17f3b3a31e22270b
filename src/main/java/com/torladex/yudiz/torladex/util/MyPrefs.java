/*
 * Wraps SharedPreferences for the font, background, password and balance-check settings. The
 * constructor picks the preference file, and every setter commits its change synchronously.
 * Getters fall back to defaults when a key is absent: font 1, background 3, empty strings, balance
 * disabled.
 */
package com.torladex.yudiz.torladex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class MyPrefs {

    Context context;
    SharedPreferences myPrefs;
    SharedPreferences.Editor prefEditor;

    public MyPrefs(Context context) {

        this.context = context;
        // The unversioned file is opened first so that myPrefs already holds a usable file before
        // the version lookup runs.
        myPrefs = context.getSharedPreferences("TorlaDexPro", Context.MODE_PRIVATE);

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The file name carries the versionCode, so version 7 uses "TorlaDexPro7". Each new
            // version starts with empty settings. If the lookup fails, plain "TorlaDexPro" stays in
            // use.
            myPrefs = context.getSharedPreferences("TorlaDexPro" + pInfo.versionCode, Context.MODE_PRIVATE);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setFont(int font) {
        // Each setter takes a fresh editor into the shared field; commit() writes to disk before
        // returning.
        prefEditor = myPrefs.edit();
        prefEditor.putInt("font", font);
        prefEditor.commit();
    }

    public int getFont() {
        // Defaults to 1 when no font has been stored in this version's file.
        return myPrefs.getInt("font", 1);
    }

    public void setPassword(String password) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("psw", password);
        prefEditor.commit();
    }

    public String getPassword() {
        // Returns an empty string until a password is set.
        return myPrefs.getString("psw", "");
    }

    public void setBG(int bg) {
        prefEditor = myPrefs.edit();
        prefEditor.putInt("bg", bg);
        prefEditor.commit();
    }

    public int getBG() {
        // Defaults to 3 when no background has been stored.
        return myPrefs.getInt("bg", 3);
    }

    public void setBalanceNum(String number) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("balanceNum", number);
        prefEditor.commit();
    }

    public String getBalanceNum() {
        // An empty string means no balance number has been saved.
        return myPrefs.getString("balanceNum", "");
    }

    public void setBalanceMessage(String message) {
        prefEditor = myPrefs.edit();
        prefEditor.putString("balanceMsg", message);
        prefEditor.commit();
    }

    public String getBalanceMessage() {
        return myPrefs.getString("balanceMsg", "");
    }

    public void setBalanceEnable(boolean enable) {
        prefEditor = myPrefs.edit();
        prefEditor.putBoolean("balanceEnable", enable);
        prefEditor.commit();
    }

    public boolean isBalanceEnable() {
        // Balance checking stays off until it is explicitly enabled.
        return myPrefs.getBoolean("balanceEnable", false);
    }
}
