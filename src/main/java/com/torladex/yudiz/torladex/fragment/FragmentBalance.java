/*
 * Edits the balance-message settings: an on/off toggle, a dial number typed in or picked from
 * contacts, and either a default message built from a currency symbol and an amount or a custom
 * text. onActivityCreated looks up the views, attaches the listeners and only then loads the saved
 * values, so the toggle and radio listeners see those loads and set isEnable and the visible
 * panel. Watchers keep derived fields current: the number watcher builds final_dial_number and its
 * preview, and the amount watcher and the spinner rebuild the default message. onSet checks the
 * visible panel's fields and calls valid() to fill message, then writes the enable flag, message
 * and number to MyPrefs and switches to the HOME tab.
 */
package com.torladex.yudiz.torladex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torladex.R;
import com.torladex.yudiz.torladex.util.MyPrefs;
import com.torladex.yudiz.torladex.util.Utility;
import com.torladex.yudiz.torladex.wheel.OnWheelScrollListener;
import com.torladex.yudiz.torladex.wheel.WheelView;
import com.torladex.yudiz.torladex.wheel.adapters.ArrayWheelAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class FragmentBalance extends Fragment implements RadioGroup.OnCheckedChangeListener,
        OnWheelScrollListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher, View.OnTouchListener, AdapterView.OnItemSelectedListener {
    /**
     * The spinner position stored in currency indexes this array, and the wheel shows it too;
     * index 0 is the symbol used before any selection is made.
     */
    public static final String[] BALANCE_SYMBOL = {"Rs", "$", "£","€","₹","¥"};
    /**
     * Request code for the contact picker; onActivityResult handles only results that carry it.
     */
    private static final int PICK_CONTACT_REQ = 0;
    private View view;
    private WheelView wheelBalance;
    private ToggleButton tbBalance;
    private EditText etNumber, etBal, etMessage;
    private TextView tvMessage,tvDialNumber;
    private MyPrefs prefs;
    /**
     * Mirrors tbBalance through its change listener, and nothing else writes it.
     */
    private boolean isEnable;
    /**
     * Spinner position used as the BALANCE_SYMBOL index; it starts at 0.
     */
    private int currency;
    private Spinner spBalance;
    /**
     * Filled by valid() from the default preview or the custom text, and read by onSet only after
     * valid() returns.
     */
    private String message = "";
    /**
     * dial_numbers is the shown preview and is "123" while the field is empty; final_dial_number
     * is the stored form, so "121" gives "*121#", and it keeps its last value while the field is
     * empty.
     */
    private String dial_numbers,final_dial_number;
    private LinearLayout llContact, llScroll, llBalanceTypeDefault, llBalanceTypeCustom;
    private RadioGroup rgBalanceType;
    /**
     * Set only by the radio group listener; valid() uses it to choose the message source, while
     * onSet branches on panel visibility instead.
     */
    private boolean isDefault;
    private Animation shake;
    /**
     * Amount shown in the default message; it is "0.00" while the amount field is empty.
     */
    private CharSequence balance="0.00";
    private RadioButton rbSet;
    private InterstitialAd interstitial;
    /**
     * Set by a contact pick so the onResume that follows keeps the picked number.
     */
    private boolean isContactPicked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_balance_setting, container, false);
        // Ad loading starts while the view is created, and only when Utility.isOnline reports a
        // connection.
        getAds();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        setListener();
        // Must follow setListener, because the setChecked calls inside it fire the toggle and
        // radio listeners, and those listeners are what set isEnable and show the matching panel.
        setDefaultValues();
    }

    private void setDefaultValues() {

        ((RadioButton) rgBalanceType.getChildAt(1)).setChecked(true);
        Log.d("tag", "toggle " + prefs.isBalanceEnable());
        tbBalance.setChecked(prefs.isBalanceEnable());
        // Starts the preview with the first symbol and "0.00" before any amount or currency is
        // chosen.
        tvMessage.setText(getResources().getString(R.string.balance_message_desc, BALANCE_SYMBOL[0], balance));

        // An enabled setting restores the saved number and message and checks the first radio
        // child; otherwise the fields are cleared and the second child is checked.
        if (prefs.isBalanceEnable()) {
            tbBalance.setChecked(true);
            etNumber.setText(prefs.getBalanceNum());
            ((RadioButton) rgBalanceType.getChildAt(0)).setChecked(true);
            etMessage.setText(prefs.getBalanceMessage());
        } else {
            tbBalance.setChecked(false);
            etNumber.setText("");
            ((RadioButton) rgBalanceType.getChildAt(1)).setChecked(true);
            etMessage.setText("");
        }
    }

    private void setListener() {
        rgBalanceType.setOnCheckedChangeListener(this);
        tbBalance.setOnCheckedChangeListener(this);
        etBal.addTextChangedListener(this);
        llScroll.setOnTouchListener(this);
        llContact.setOnClickListener(this);
        rbSet.setOnClickListener(this);
        spBalance.setOnItemSelectedListener(this);
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field shows "123" in the preview but leaves final_dial_number
                // unchanged.
                if (etNumber.getText().toString().trim().length() == 0) {
                    dial_numbers = "123";
                } else {
                    dial_numbers = etNumber.getText().toString().trim();
                    // For example, typing 121 stores *121# here while the preview shows 121.
                    final_dial_number="*"+dial_numbers+"#";
                }
                tvDialNumber.setText(getResources().getString(R.string.dial_number_system, dial_numbers));
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void findViews() {

        spBalance = (Spinner) view.findViewById(R.id.spr_currency);

        tbBalance = (ToggleButton) view.findViewById(R.id.tbBalance_enable);

        rgBalanceType = (RadioGroup) view.findViewById(R.id.rgBalance_type);
        llBalanceTypeDefault = (LinearLayout) view.findViewById(R.id.llBalance_default);
        llBalanceTypeCustom = (LinearLayout) view.findViewById(R.id.llBalance_custom);

        etBal = (EditText) view.findViewById(R.id.etBalance_entered);
        etMessage = (EditText) view.findViewById(R.id.etBalance_message_custom);

        llScroll = (LinearLayout) view.findViewById(R.id.llBalance_scroll);

        etNumber = (EditText) view.findViewById(R.id.etBalance_number);
        tvMessage = (TextView) view.findViewById(R.id.tvBalance_message_default);

        tvDialNumber = (TextView) view.findViewById(R.id.tvDial_Number);
        shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        prefs = new MyPrefs(getActivity());
        llContact = (LinearLayout) view.findViewById(R.id.llBalanceContact);
        rbSet = (RadioButton) view.findViewById(R.id.rbBalance_set);
        wheelBalance = (WheelView) view.findViewById(R.id.wheelBalance);
        // The wheel offers the same symbols and loops around, but its scroll callbacks do nothing.
        wheelBalance.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), BALANCE_SYMBOL));
        wheelBalance.addScrollingListener(this);
        wheelBalance.setCyclic(true);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both panels are switched together so exactly one is visible, which onSet relies on to
        // choose its checks.
        if (group == rgBalanceType) {
            if (checkedId == R.id.rbBalance_default) {
                isDefault = true;
                llBalanceTypeDefault.setVisibility(View.VISIBLE);
                llBalanceTypeCustom.setVisibility(View.GONE);
            } else {
                isDefault = false;
                llBalanceTypeCustom.setVisibility(View.VISIBLE);
                llBalanceTypeDefault.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBalanceContact:
                onContact(v);
                break;
            case R.id.rbBalance_set:
                onSet(v);
                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When returning from the picker this runs before onResume, so isContactPicked is set in
        // time for onResume to keep the number.
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_CONTACT_REQ) {
            Uri contentUri = data.getData();
            // The last path segment of the picked phone Uri is used as the phone row _ID, and that
            // row's NUMBER is then queried.
            String contactId = contentUri.getLastPathSegment();
            Cursor c = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone._ID + "=?", new String[]{contactId}, null);
            if (c.moveToFirst()) {
                String phoneNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).trim();
                // Setting the text fires the number watcher, which rebuilds final_dial_number from
                // the picked number; an empty number leaves both the field and the flag unchanged.
                if (!phoneNumber.equals("")) {
                    etNumber.setText(phoneNumber);
                    isContactPicked = true;
                }
            }
            c.close();
        }
    }

    public void onContact(View v) {
        Intent intentContact = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        // The result comes back through onActivityResult with PICK_CONTACT_REQ.
        startActivityForResult(intentContact, PICK_CONTACT_REQ);
    }

    public void onSet(View v) {
        // Branches on which panel is visible; each branch first requires its own text (the amount
        // or the custom message) and then a number, shaking the first empty field and tinting its
        // hint.
        if (llBalanceTypeDefault.getVisibility() == View.VISIBLE) {

            if (etBal.getText().toString().trim().length() == 0) {
                etBal.requestFocus();
                etBal.startAnimation(shake);
                etBal.setHintTextColor(getResources().getColor(R.color.colorPrimary));
            }
            if (etBal.getText().toString().trim().length() != 0) {
                if (etNumber.getText().toString().trim().length() == 0) {
                    etNumber.requestFocus();
                    etNumber.startAnimation(shake);
                    etNumber.setHintTextColor(getResources().getColor(R.color.colorPrimary));
                } else if (valid()) {
                    prefs.setBalanceEnable(isEnable);
                    prefs.setBalanceMessage(message);
                    prefs.setBalanceNum(final_dial_number);
                    if (isEnable) {
                        Utility.makeToast(getActivity(), "" + getResources().getString(R.string.balance_sets));
                    }
                    // Switches to HOME after saving whether or not the feature is enabled; the
                    // toast appears only when it is enabled.
                    MainFragmentActivity.getCurrentTab().setCurrentTab(Fragments.HOME);
                }
            }
        } else if (llBalanceTypeCustom.getVisibility() == View.VISIBLE) {

            if (etMessage.getText().toString().trim().length() == 0) {
                etMessage.requestFocus();
                etMessage.startAnimation(shake);
                etMessage.setHintTextColor(getResources().getColor(R.color.colorPrimary));
            }
            if (etMessage.getText().toString().trim().length() != 0) {
                if (etNumber.getText().toString().trim().length() == 0) {
                    etNumber.requestFocus();
                    etNumber.startAnimation(shake);
                    etNumber.setHintTextColor(getResources().getColor(R.color.colorPrimary));
                } else if (valid()) {
                    prefs.setBalanceEnable(isEnable);
                    prefs.setBalanceMessage(message);
                    prefs.setBalanceNum(final_dial_number);
                    if (isEnable) {
                        Utility.makeToast(getActivity(), "" + getResources().getString(R.string.balance_sets));
                    }
                    MainFragmentActivity.getCurrentTab().setCurrentTab(Fragments.HOME);
                }
            }

        }
    }

    private boolean valid() {
        boolean valid;
        // Takes the default preview text or the custom text, trimmed, depending on isDefault.
        message = isDefault ? tvMessage.getText().toString().trim() : etMessage.getText().toString().trim();
        // With the toggle off every input passes, so onSet saves the disabled state together with
        // whatever message and number are present.
        if (!isEnable) {
            valid = true;
        } else {
            if (etNumber.getText().toString().trim().length() != 0) {
                if (message.length() != 0) {
                    valid = true;
                } else {
                    etMessage.requestFocus();
                    etMessage.startAnimation(shake);
                    valid = false;
                }
            } else {
                etNumber.requestFocus();
                etNumber.startAnimation(shake);
                valid = false;
            }
        }
        return valid;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == tbBalance) {
            isEnable = isChecked;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Rebuilds the default preview on each keystroke; for example, "50" with currency 1 fills
        // in "$" and "50", and an emptied field falls back to "0.00".
        balance = s.length() == 0 ? "0.00" : s ;
        tvMessage.setText(getResources().getString(R.string.balance_message_desc, BALANCE_SYMBOL[currency], balance));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the initial press of a touch on the scroll area hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Hide the soft keyboard if a view has focus
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ? null : getActivity().getCurrentFocus().getWindowToken(), 0);
            }

        }
        // Returning false leaves the touch unconsumed, so the scroll area and its children still
        // handle it.
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each listed case stores the selected position as the symbol index and rebuilds the
        // preview with the current amount; positions not listed leave both unchanged.
        switch (position) {
            case 0:
                currency = spBalance.getSelectedItemPosition();
                tvMessage.setText(getResources().getString(R.string.balance_message_desc, BALANCE_SYMBOL[currency], balance));
                break;
            case 1:
                currency = spBalance.getSelectedItemPosition();
                tvMessage.setText(getResources().getString(R.string.balance_message_desc, BALANCE_SYMBOL[currency], balance));
                break;
            case 2:
                currency = spBalance.getSelectedItemPosition();
                tvMessage.setText(getResources().getString(R.string.balance_message_desc, BALANCE_SYMBOL[currency], balance));
                break;
            case 3:
                currency = spBalance.getSelectedItemPosition();
                tvMessage.setText(getResources().getString(R.string.balance_message_desc, BALANCE_SYMBOL[currency], balance));
                break;
            case 4:
                currency = spBalance.getSelectedItemPosition();
                tvMessage.setText(getResources().getString(R.string.balance_message_desc, BALANCE_SYMBOL[currency], balance));
                break;
            case 5:
                currency = spBalance.getSelectedItemPosition();
                tvMessage.setText(getResources().getString(R.string.balance_message_desc, BALANCE_SYMBOL[currency], balance));
                break;
            case 6:
                currency = spBalance.getSelectedItemPosition();
                tvMessage.setText(getResources().getString(R.string.balance_message_desc, BALANCE_SYMBOL[currency], balance));
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public  void getAds(){
        if (Utility.isOnline(getContext())){
            interstitial = new InterstitialAd(getContext());
            // The ad unit id comes from a string resource, and the loading ad is kept in
            // interstitial.
            interstitial.setAdUnitId(getString(R.string.Ins));
            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder().build();
            // Begin loading the interstitial.
            interstitial.loadAd(adRequest);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume except the one right after a contact pick; setting null empties the
        // field and fires the number watcher, which resets the preview to "123".
        if (!isContactPicked)
            etNumber.setText(null);
        // Cleared after the check so that only the single resume following a pick is skipped.
        isContactPicked = false;
    }


}
