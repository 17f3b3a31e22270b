/*
 * Lets the user choose a call type from a radio group and a call screen from an image gallery, and
 * publishes both choices through static fields for other code to read. The view is inflated in
 * onCreateView and wired in onActivityCreated, which relies on that stored view. The radio
 * listener is attached before the first button is checked, so the default selection already sets
 * callType. The gallery starts at position 6, and later selections replace that value.
 */
package com.torladex.yudiz.torladex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torladex.R;
import com.torladex.yudiz.torladex.adapter.ImageGalleryAdapter;

/**
 * Lets the user pick the fake call type and call screen. The choice is kept in static fields
 * rather than returned; the screen follows the gallery's selection.
 */
public class FragmentCallType extends Fragment {
    private RadioGroup calltype;
    private ImageGalleryAdapter adapter;
    public static String callType;
    public static int callScreen;
    private View view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_calltype, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        calltype = (RadioGroup) view.findViewById(R.id.rgCallType);
        calltype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Only the three known button ids change callType. Any other id leaves the
                // previous value in place.
                switch (checkedId) {
                    case R.id.rbCallIncoming:
                        callType = "Incoming";
                        break;

                    case R.id.rbCallOutgoing:
                        callType = "Outgoing";
                        break;

                    case R.id.rbCallMissed:
                        callType = "Missed";
                        break;

                }
            }
        });
        // This runs after the listener is attached, so checking the first child fires
        // onCheckedChanged. If that child is the incoming button, callType becomes "Incoming"
        // before the user touches anything.
        RadioButton rb1 = (RadioButton) calltype.getChildAt(0);
        rb1.setChecked(true);
        final Gallery gallarys = (Gallery) view.findViewById(R.id.gallery_call);
        gallarys.setSpacing(2);
        gallarys.setId(0);
        adapter = new ImageGalleryAdapter(getActivity());
        gallarys.setAdapter(adapter);
        // The field and the gallery's starting position use the same index, so callScreen matches
        // the highlighted image even if no selection event arrives.
        callScreen = 6;
        gallarys.setSelection(callScreen);
        gallarys.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The adapter position is stored as the screen value. Scrolling to the third image
                // stores 2.
                callScreen = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
