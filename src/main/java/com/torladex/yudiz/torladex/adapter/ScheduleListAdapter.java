/*
 * Shows MainFragmentActivity's static data list of maps as schedule rows. Each map's "name" sets
 * the header and picks its icon, "message" fills the detail, and "rowId" becomes the row view's
 * id. The close icon gets the row position as its id and the FragmentSchedule listener as its
 * click handler, so the listener can find which entry to remove.
 */
package com.torladex.yudiz.torladex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torladex.R;
import com.torladex.yudiz.torladex.fragment.FragmentSchedule;
import com.torladex.yudiz.torladex.fragment.MainFragmentActivity;

public class ScheduleListAdapter extends BaseAdapter {


    private LayoutInflater inflater;
    private Holder holder;
    private FragmentSchedule.ScheduleListener listener;

    class Holder {
        ImageView headericon, close;
        LinearLayout layout;
        TextView desc, header;
    }

    public ScheduleListAdapter(Context c, FragmentSchedule.ScheduleListener listener) {
        this.listener = listener;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // Requires data to be non-null; Splash_Activity sets it to null, so it must be filled
        // before this list is shown.
        return MainFragmentActivity.data.size();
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
            view = inflater.inflate(R.layout.inflater_schedule, parent, false);
            holder.header = (TextView) view.findViewById(R.id.tvSchedule_header);
            holder.headericon = (ImageView) view.findViewById(R.id.ivSchedule_header);
            holder.desc = (TextView) view.findViewById(R.id.tvSchedule_detail);
            holder.close = (ImageView) view.findViewById(R.id.tvSchedule_close);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.header.setText(MainFragmentActivity.data.get(position).get("name"));
        // The icon checks are case-sensitive; a name matching none of the four keeps whatever icon
        // the recycled view last showed.
        if (holder.header.getText().equals("Call")) {
            holder.headericon.setImageResource(R.drawable.icon_call);
        }
        if (holder.header.getText().equals("Message")) {
            holder.headericon.setImageResource(R.drawable.icon_message);
        }
        if (holder.header.getText().equals("Battery")) {
            holder.headericon.setImageResource(R.drawable.icon_battery);
        }
        if (holder.header.getText().equals("Balance")) {
            holder.headericon.setImageResource(R.drawable.icon_balance);
        }
        holder.desc.setText(MainFragmentActivity.data.get(position).get("message"));
        // Balance entries have no database row
        if (!holder.header.getText().toString().equalsIgnoreCase("Balance"))
            view.setId(Integer.parseInt(MainFragmentActivity.data.get(
                    position).get("rowId")));
        // The close icon carries the list position, not the database rowId held on the row view.
        holder.close.setId(position);
        holder.close.setOnClickListener(listener);
        return view;
    }
}
