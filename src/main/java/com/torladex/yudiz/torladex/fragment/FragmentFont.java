/*
 * Lists fonts through FontListAdapter, with this fragment as the click callback. A click saves the
 * clicked view's id as the font preference and then switches the host's tabs to the settings tab.
 * prefs is created in onActivityCreated before the adapter is attached, so it exists by the time a
 * click arrives.
 */
package com.torladex.yudiz.torladex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torladex.R;
import com.torladex.yudiz.torladex.adapter.FontListAdapter;
import com.torladex.yudiz.torladex.interfaces.OnListClickListener;
import com.torladex.yudiz.torladex.util.MyPrefs;

public class FragmentFont extends Fragment implements OnListClickListener {

    private View view;
    private ListView list;
    private FontListAdapter adapter;
    private MyPrefs prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_font, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prefs = new MyPrefs(getActivity());
        list = (ListView) view.findViewById(R.id.font_list);
        // The adapter receives this fragment as its OnListClickListener, so row clicks arrive at
        // onClick below.
        adapter = new FontListAdapter(getActivity(), this);
        list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The value saved is whatever id the clicked view carries, not a list position.
        prefs.setFont(v.getId());
        // Returns to the SETTING tab, which the host registers.
        MainFragmentActivity.getCurrentTab().setCurrentTab(Fragments.SETTING);
    }

}
