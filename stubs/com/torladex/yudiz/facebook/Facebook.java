/**
 * Stand-in for the Facebook sign-in SDK's session: not the real service; completes locally.
 */
package com.torladex.yudiz.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Facebook {
    private String accessToken;

    public Facebook(String appId) {}

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public boolean isSessionValid() {
        return accessToken != null;
    }

    /**
     * Sets a local token and reports it to the listener at once.
     */
    public void authorize(Activity activity, String[] permissions, int activityCode,
            DialogListener listener) {
        accessToken = "local";
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        listener.onComplete(values);
    }

    public void logout(Context context) {
        accessToken = null;
    }

    /**
     * Receives the outcome of authorize.
     */
    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }
}
