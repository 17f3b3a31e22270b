/*
 * Supplies the rows of the "more" menu, pairing each string from more_list with the icon at the
 * same index. A finger lifted on a row's label is passed to the OnListClickListener. The Holder
 * stored in the row's tag caches view lookups so recycled rows skip findViewById.
 */
package com.torladex.yudiz.torladex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torladex.R;
import com.torladex.yudiz.torladex.interfaces.OnListClickListener;

public class MoreListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String mName[];
	/**
	 * Must list at least as many icons as more_list has strings, in the same order, because
	 * getView indexes icon[position] for every counted row.
	 */
	private int icon[] = {R.drawable.ic_more_share, R.drawable.ic_more_app, R.drawable.ic_more_rate, R.drawable.ic_more_video, R.drawable.ic_more_feedback, R.drawable.ic_more_config};
	private Holder holder;
	private OnListClickListener listener;

	class Holder {

		ImageView image;
		LinearLayout layout;
		TextView button, text;
	}

	public MoreListAdapter(Context c, OnListClickListener listener) {

		this.listener = listener;
		mName = c.getResources().getStringArray(R.array.more_list);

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

		// A recycled view replaces this fresh Holder with the one saved in its tag.
		holder = new Holder();

		if (view == null) {

			view = inflater.inflate(R.layout.inflater_more, parent, false);
			holder.image = (ImageView) view.findViewById(R.id.inflater_menu_icon);
			holder.button = (TextView) view.findViewById(R.id.inflater_menu_button);
			view.setTag(holder);

		} else {

			holder = (Holder) view.getTag();
		}

		holder.button.setText(mName[position]);
		holder.image.setImageResource(icon[position]);
	
		// The id carries the position and the tag carries the label, so the listener can tell rows
		// apart from the view alone.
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

				// The touch is not consumed, and the listener fires on any ACTION_UP, even after
				// the finger has slid across the row.
				return false;
			}
		});

		return view;
	}
}
