/*
 * Supplies the rows of the share menu, pairing each share_list string with the icon at the same
 * index. It uses the same inflater_more layout as MoreListAdapter, but casts the row label to
 * Button where that adapter uses TextView. A finger lifted on a label goes to the
 * OnListClickListener.
 */
package com.torladex.yudiz.torladex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torladex.R;
import com.torladex.yudiz.torladex.interfaces.OnListClickListener;

public class ShareListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] mName;
	/**
	 * Seven icons, one per share target in share_list order; getView indexes this array by
	 * position, so it cannot be shorter than the string array.
	 */
	private int icon[] = {R.drawable.ic_fb, R.drawable.ic_twitter, R.drawable.ic_google, R.drawable.ic_sms, R.drawable.ic_mail, R.drawable.ic_qr, R.drawable.ic_more_share};
	private Holder holder;
	private OnListClickListener listener;

	class Holder {

		LinearLayout layout;
		TextView  text;
		ImageView image;
		Button button ;
	}

	public ShareListAdapter(Context c, OnListClickListener listener) {

		this.listener = listener;
		mName = c.getResources().getStringArray(R.array.share_list);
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

		// Replaced by the tag's Holder when a row view is recycled.
		holder = new Holder();

		if (view == null) {

			view = inflater.inflate(R.layout.inflater_more, parent, false);
			holder.image = (ImageView) view.findViewById(R.id.inflater_menu_icon);
			holder.button = (Button) view.findViewById(R.id.inflater_menu_button);
			view.setTag(holder);

		} else {

			holder = (Holder) view.getTag();
		}

		holder.button.setText(mName[position]);
		holder.image.setImageResource(icon[position]);
		// The position as id and the label as tag let the listener identify the chosen target.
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

				// The touch is not consumed, and the listener fires on any ACTION_UP over the
				// label.
				return false;
			}
		});

		return view;
	}
}
