package com.torladex.yudiz.torladex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.torladex.R;
import com.torladex.view.FontFamily;
import com.torladex.yudiz.torladex.interfaces.OnListClickListener;

/**
 * One button per FontFamily.font entry, drawn in that font. The button id is its position, which
 * the listener saves as the font index.
 */
public class FontListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context c;
    private OnListClickListener listener;

    class Holder {

        Button button;
    }

    public FontListAdapter(Context c, OnListClickListener listener) {

        this.listener = listener;
        this.c = c;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return FontFamily.font.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {

        Holder holder = new Holder();

        if (view == null) {

            view = inflater.inflate(R.layout.inflater_font, parent, false);
            holder.button = (Button) view.findViewById(R.id.inflater_left_button);
            view.setTag(holder);

        } else {

            holder = (Holder) view.getTag();
        }

        // The label is the asset name without its extension, for example "Lato-Bold".
        holder.button.setText(FontFamily.font[position].replace(".ttf", ""));
        holder.button.setTypeface(Typeface.createFromAsset(c.getAssets(), FontFamily.font[position]));
        holder.button.setId(position);
        holder.button.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The click fires only on release, as in SettingListAdapter.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    listener.onClick(v);
                }
                return false;
            }
        });

        return view;
    }
}
