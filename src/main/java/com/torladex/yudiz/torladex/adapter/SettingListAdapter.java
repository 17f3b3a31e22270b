/*
 * Lists the left_list strings as buttons drawn in the font chosen in MyPrefs, and passes each
 * finger lift on a button to the OnListClickListener. The Holder saved in the row's tag caches the
 * button so recycled rows skip the lookup.
 */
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
import com.torladex.yudiz.torladex.util.MyPrefs;

public class SettingListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] mName;
	private Context c ;
	private MyPrefs prefs;
	private Holder holder;
	private OnListClickListener listener;

	class Holder {

		Button button;
	}

	public SettingListAdapter(Context c, OnListClickListener listener) {

		this.listener = listener;
		this.c = c;
		// Prefs are read inside getView, so a font change appears the next time rows are bound.
		prefs = new MyPrefs(c);
		mName = c.getResources().getStringArray(R.array.left_list);
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mName.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {

		holder = new Holder();

		if (view == null) {

			view = inflater.inflate(R.layout.inflater_font, parent, false);
			holder.button = (Button) view.findViewById(R.id.inflater_left_button);
			view.setTag(holder);

		} else {

			holder = (Holder) view.getTag();
		}

		holder.button.setText(mName[position]);
		// The saved font value indexes FontFamily.font and must lie within it. A new Typeface is
		// loaded from assets for every row each time it is bound.
		holder.button.setTypeface(Typeface.createFromAsset(c.getAssets(), FontFamily.font
				[prefs.getFont()]));	

		// The id carries the position and the tag carries the label for the listener.
		holder.button.setId(position);
		holder.button.setTag(mName[position]);
		holder.button.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

					case MotionEvent.ACTION_UP: {
						listener.onClick(v);
						break;
					}

				}

				// The touch is not consumed, so the button still gets its normal press handling
				// after the listener runs.
				return false;
			}
		});

		return view;
	}
}
