/**
 * Stand-in for the Twitter sign-in and posting client: not the real service; completes locally.
 */
package com.torladex.yudiz.twitter;

import android.content.Context;
import android.content.SharedPreferences;

public class TwitterApp {
    private static final String TOKEN = "access_token";
    private final SharedPreferences prefs;
    private TwDialogListener listener;

    public TwitterApp(Context context, String consumerKey, String secretKey) {
        prefs = context.getSharedPreferences("twitter-session", Context.MODE_PRIVATE);
    }

    public void setListener(TwDialogListener listener) {
        this.listener = listener;
    }

    public boolean hasAccessToken() {
        return prefs.contains(TOKEN);
    }

    public void resetAccessToken() {
        prefs.edit().remove(TOKEN).commit();
    }

    /**
     * Stores a local token and reports completion at once.
     */
    public void authorize() {
        prefs.edit().putString(TOKEN, "local").commit();
        listener.onComplete("");
    }

    /**
     * Sends nothing; without a token it is refused, as the service refuses an unsigned post.
     */
    public void updateStatus(String status) {
        if (!hasAccessToken())
            throw new IllegalStateException("not authorized");
    }

    /**
     * Receives the outcome of authorize.
     */
    public interface TwDialogListener {
        void onComplete(String value);

        void onError(String value);
    }
}
