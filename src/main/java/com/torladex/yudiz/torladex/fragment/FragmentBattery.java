/*
 * Form for a fake battery alert: the user enters a title and message and picks either a spinner
 * delay or shake. Spinner and checkbox callbacks keep time and the schedule label in step. The Set
 * button checks both fields and stores a BatteryBean through DataBaseAdapter. It then either
 * starts Shake_detector or schedules a stored battery time through TorlaDex_Broadcast, and returns
 * to the home tab. Views are looked up in onActivityCreated from the view inflated in
 * onCreateView, so the callbacks depend on that order.
 */
package com.torladex.yudiz.torladex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torladex.R;
import com.torladex.yudiz.torladex.adapter.Adapter_TimeDurations;
import com.torladex.yudiz.torladex.adapter.DataBaseAdapter;
import com.torladex.yudiz.torladex.model.BatteryBean;
import com.torladex.yudiz.torladex.receiver.TorlaDex_Broadcast;
import com.torladex.yudiz.torladex.service.Shake_detector;
import com.torladex.yudiz.torladex.util.Utility;

import java.util.ArrayList;
import java.util.List;

/***
 * @Description Battery alert setting: title, message and a 5, 15 or 30 s delay or a shake.
 */
public class FragmentBattery extends Fragment implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * These are seconds for spinner positions 0, 1 and 2, and must stay parallel to the three
     * strings added in onActivityCreated.
     */
    private static final int[] DELAYS = {5, 15, 30};
    private static final long MILLIS_PER_SECOND = 1000;
    private View view;
    private EditText etTitle, etMessage;
    private Spinner spTimeDuration;
    private CheckBox cbShake;
    private TextView tvSchedule;
    private Animation shake;
    /**
     * A delay in seconds, or -1 for shake.
     */
    private long time = DELAYS[0];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_battery_setting, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        etTitle = (EditText) view.findViewById(R.id.etBattery_title);
        etMessage = (EditText) view.findViewById(R.id.etBattery_message);
        spTimeDuration = (Spinner) view.findViewById(R.id.spr_battery_time_duration);
        cbShake = (CheckBox) view.findViewById(R.id.cbBattery_shake);
        tvSchedule = (TextView) view.findViewById(R.id.tvBattery_schedule_time);
        shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        List<String> listTimeDuration = new ArrayList<>();
        listTimeDuration.add(getResources().getString(R.string.sec5));
        listTimeDuration.add(getResources().getString(R.string.sec15));
        listTimeDuration.add(getResources().getString(R.string.sec30));
        spTimeDuration.setAdapter(new Adapter_TimeDurations(getActivity(), listTimeDuration));
        spTimeDuration.setOnItemSelectedListener(this);
        cbShake.setOnCheckedChangeListener(this);
        view.findViewById(R.id.rbBattery_set).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // onClick stores this -1 as the bean's time instead of a timestamp.
            time = -1;
            tvSchedule.setText(R.string.battery_schedule_time_shake);
        } else
            onItemSelected(null, null, spTimeDuration.getSelectedItemPosition(), 0);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // While shake is checked, the spinner choice is ignored. Unchecking reapplies it through
        // the call in onCheckedChanged, which passes null for the parent and view, so this method
        // must not use them.
        if (!cbShake.isChecked()) {
            time = DELAYS[position];
            // For example, position 1 gives 15, which is formatted into the battery_schedule_time
            // string.
            tvSchedule.setText(getResources().getString(R.string.battery_schedule_time, DELAYS[position]));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        // Whitespace-only input counts as empty. The first empty field gets focus and shakes, and
        // nothing is saved.
        if (etTitle.getText().toString().trim().length() == 0) {
            etTitle.requestFocus();
            etTitle.startAnimation(shake);
        } else if (etMessage.getText().toString().trim().length() == 0) {
            etMessage.requestFocus();
            etMessage.startAnimation(shake);
        } else {
            BatteryBean bean = new BatteryBean();
            // The stored title and message are the untrimmed input.
            bean.setTitle(etTitle.getText().toString());
            bean.setMessage(etMessage.getText().toString());
            // Example: a 15 s delay at now = 1,000,000 ms stores 1,015,000. Shake stores -1.
            bean.setTime(time == -1 ? -1 : System.currentTimeMillis() + time * MILLIS_PER_SECOND);
            DataBaseAdapter myDB = new DataBaseAdapter(getActivity());
            myDB.open();
            myDB.insert(bean);
            if (time == -1) {
                // The static field is assigned before the service starts, since the Intent carries
                // no extras and this is the only value passed.
                Shake_detector.EVENT = Shake_detector.BATTERY;
                getActivity().startService(new Intent(getActivity(), Shake_detector.class));
            } else {
                // The alarm is set for the bean getNextBattery returns, which need not be the one
                // just inserted. When it returns null, no alarm is set.
                bean = myDB.getNextBattery();
                if (bean != null)
                    TorlaDex_Broadcast.setBattery(getActivity(), bean.getTime());
            }
            Utility.makeToast(getActivity(), "Fake Battery alert set successfully.");
            // This uses the static tab host that MainFragmentActivity's onCreate assigns.
            MainFragmentActivity.getCurrentTab().setCurrentTab(Fragments.HOME);
        }
    }
}
