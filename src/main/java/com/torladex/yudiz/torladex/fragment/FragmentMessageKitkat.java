/*
 * Shows the message screen using the KitKat layout; it only inflates that layout and adds no
 * listeners or state of its own.
 */
package com.torladex.yudiz.torladex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torladex.R;

/***
 * @Description Message screen with the KitKat layout.
 */

public class FragmentMessageKitkat extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_message_kitkat, container, false);
    }
}
