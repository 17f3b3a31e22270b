package com.torladex.yudiz.torladex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers: toasts, logging, dates, connectivity, activity switching and caller photos.
 */
public class Utility {

    /**
     * Longest side, in pixels, that decodeUri aims for; keeps the Base64 photo small enough for a
     * database row.
     */
    private static final int PHOTO_SIZE = 200;

    public static void makeToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, String message) {
        makeToast(context, message);
    }

    public static void d(String message) {
        Log.d("tag", message);
    }

    /**
     * Formats epoch milliseconds given as text in the device time zone, as "dd MMM yyyy hh:mm a".
     */
    public static String date(String millis) {
        return new SimpleDateFormat("dd MMM yyyy hh:mm a").format(new Date(Long.parseLong(millis)));
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasConnection(Context context) {
        return isOnline(context);
    }

    /**
     * Starts cls from act with the transition named by anim, then finishes act.
     */
    public static void startAct(Activity act, Class<?> cls, Act anim) {
        act.startActivity(new Intent(act, cls));
        if (anim == Act.NONE) {
            act.overridePendingTransition(0, 0);
        } else if (anim == Act.LEFT_TO_RIGHT) {
            act.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        act.finish();
    }

    /**
     * Decodes the image at uri, subsampled by a power of two until no side exceeds twice PHOTO_SIZE.
     */
    public static Bitmap decodeUri(Context context, Uri uri) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, options);
        int scale = 1;
        while (options.outWidth / scale > PHOTO_SIZE * 2 || options.outHeight / scale > PHOTO_SIZE * 2) {
            scale *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, options);
    }

    /**
     * JPEG bytes of bitmap as Base64 text, the form CallBean keeps and StringToBitMap reads.
     */
    public static String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Returns null when the decoded bytes are no image; throws IllegalArgumentException on text
     * that is not Base64.
     */
    public static Bitmap StringToBitMap(String text) {
        byte[] bytes = Base64.decode(text, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
