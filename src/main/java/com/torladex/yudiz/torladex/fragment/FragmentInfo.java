/*
 * Fills an about screen. A link text is rendered from an HTML string resource, and a version label
 * is built from the installed package's versionName. getPackageInfo supplies that info, or null if
 * the package lookup fails, and the label then shows an empty version.
 */
package com.torladex.yudiz.torladex.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torladex.R;

public class FragmentInfo extends Fragment

{
    TextView txt_credit, txt_name, txt_publish, txt_site;
    private TextView txt_app_version;
    private View view;

    /**
     * Looks up this app's own package. On NameNotFoundException it prints the stack trace and
     * returns null instead of throwing.
     */
    private  PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.more_about, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PackageInfo pInfo = getPackageInfo();
        txt_app_version = (TextView) view.findViewById(R.id.tv_app_version);
        txt_site = (TextView) view.findViewById(R.id.about_txt_link);
        // Html.fromHtml turns the markup in about_us into styled text for the TextView.
        txt_site.setText(Html.fromHtml(getResources().getString(R.string.about_us)));
        // The version suffix is the installed package's version name.
        txt_app_version.setText(getResources().getString(R.string.about_version)+" (v"+(pInfo == null ? "" : pInfo.versionName)+")");
    }
}
