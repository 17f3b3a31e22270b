/**
 * Stand-in for the Facebook SDK's session store: keeps the local token in SharedPreferences.
 */
package com.torladex.yudiz.facebook;

import android.content.Context;

/**
 * Saves, restores and clears the session token in one private preferences file.
 */
public class SessionStore {
    private static final String PREFS = "facebook-session";
    private static final String TOKEN = "access_token";

    public static void save(Facebook session, Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(TOKEN, session.getAccessToken()).commit();
    }

    public static void restore(Facebook session, Context context) {
        session.setAccessToken(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(TOKEN, null));
    }

    public static void clear(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
