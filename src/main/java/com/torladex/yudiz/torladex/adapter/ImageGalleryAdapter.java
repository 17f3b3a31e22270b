/*
 * Feeds a Gallery seven text items labelled "Screen 1" to "Screen 7", reusing a recycled Textview
 * when one is passed in. Both the item and its id are the position itself.
 */
package com.torladex.yudiz.torladex.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.torladex.view.Textview;

/**
 * Gallery items for the seven call screens (screen_call_android1..7), each a labelled placeholder.
 */
public class ImageGalleryAdapter extends BaseAdapter {

    private static final int SCREENS = 7;
    private final Context context;

    public ImageGalleryAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return SCREENS;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        // The cast holds because getView only ever returns a Textview, so every recycled view came
        // from here.
        Textview text = view == null ? new Textview(context) : (Textview) view;
        // Positions are zero-based, so position 0 shows "Screen 1" and position 6 shows "Screen
        // 7".
        text.setText("Screen " + (position + 1));
        text.setGravity(Gravity.CENTER);
        text.setPadding(24, 24, 24, 24);
        // Params are set on every call, recycled or not, so each item fills the gallery's height
        // and is as wide as its label.
        text.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return text;
    }
}
