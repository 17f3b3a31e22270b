/*
 * Builds the screen for scheduling a message: the user enters a number and body, picks send or
 * receive type, a tune, and a trigger (5, 15 or 30 seconds, a custom date and time from a dialog,
 * or a shake). Each trigger choice ends in one of the setTime overloads, which store it in the
 * time field. onSet passes the form through isValid into the MessageBean, turns short delays into
 * an absolute time, saves the bean in the database, and then either starts the shake service or
 * schedules a broadcast. onActivityCreated must call findViews before setListener and
 * setDefaultValues, because both use the views it looks up. Results from the contact and ringtone
 * pickers come back through onActivityResult.
 */
package com.torladex.yudiz.torladex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.torladex.R;
import com.torladex.view.MultiLineRadioGroup;
import com.torladex.yudiz.torladex.adapter.Adapter_TimeDurations;
import com.torladex.yudiz.torladex.adapter.DataBaseAdapter;
import com.torladex.yudiz.torladex.model.MessageBean;
import com.torladex.yudiz.torladex.receiver.TorlaDex_Broadcast;
import com.torladex.yudiz.torladex.service.Shake_detector;
import com.torladex.yudiz.torladex.util.Consts;
import com.torladex.yudiz.torladex.util.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/***
 * @Description Message setting and set click message.
 */

public class FragmentMessage extends Fragment implements RadioGroup.OnCheckedChangeListener,
        CompoundButton.OnCheckedChangeListener, MultiLineRadioGroup.OnMultiCheckedChangeListener,
        View.OnTouchListener, View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a contact
     * pick from a ringtone pick.
     */
    private static final int PICK_CONTACT_REQ = 0, PICK_RINGTONE_REQ = 1;
    private static final long MILLIS_PER_SECOND = 1000;
    private MessageBean myMessageBean;
    private RadioGroup rgMessageType, rgMessageTune;
    private CheckBox cbShake;
    private RadioButton rbTime, rbSet;
    /**
     * First time button from the layout, kept so that cancelling the custom-time dialog can select
     * it again.
     */
    private RadioButton rb;
    private LinearLayout scroll, llContact;
    private MultiLineRadioGroup rgtTime;
    private TextView tvSchedule, tvTimeDisplay;
    /**
     * Holds 5, 15 or 30 for a delay in seconds, -1 for the shake trigger, or else an absolute time
     * in epoch milliseconds from the custom dialog.
     */
    private long time;
    private DataBaseAdapter myDB;
    private Button btnSelectContact;
    private EditText etNumber, etMessage;
    private Animation shake;
    private Dialog myDialog;
    /**
     * True while the custom-time dialog is open; both the radio group and the spinner check it so
     * they don't open a second dialog.
     */
    private boolean isDate;
    /**
     * Calendar edited by the dialog's pickers; the date fields below keep the chosen date, because
     * the time listener rebuilds the calendar from them.
     */
    private Calendar timeCalendar;
    private int year, monthOfYear, dayOfMonth;

    private View view;
    private Spinner spTimeDuration;
    private ListView lvTimeDuration;
    /**
     * Spinner entries, in the order that openActivity expects: positions 0, 1 and 2 are the preset
     * delays, and 3 is the custom option.
     */
    List<String> listTimeDuration = new ArrayList<>();
    private InterstitialAd interstitial;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_message_setting, container, false);
        getAds();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        // These four entries must be added before the adapter is built, because openActivity maps
        // spinner positions to the same order.
        listTimeDuration.add(getResources().getString(R.string.sec5));
        listTimeDuration.add(getResources().getString(R.string.sec15));
        listTimeDuration.add(getResources().getString(R.string.sec30));
        listTimeDuration.add(getResources().getString(R.string.customize));
        spTimeDuration.setAdapter(new Adapter_TimeDurations(getActivity(), listTimeDuration));
        setListener();
        setDefaultValues();
    }


    /**
     * Checking the first child of each group fires onCheckedChanged, so the bean's type and tune
     * are set through the listeners and not here.
     */
    private void setDefaultValues() {
        ((RadioButton) rgMessageType.getChildAt(0)).setChecked(true);
        ((RadioButton) rgMessageTune.getChildAt(0)).setChecked(true);
        cbShake.setChecked(false);
    }

    private void setListener() {
        rgMessageType.setOnCheckedChangeListener(this);
        rgMessageTune.setOnCheckedChangeListener(this);
        cbShake.setOnCheckedChangeListener(this);
        rgtTime.setOnMultiCheckedChangeListener(this);
        scroll.setOnTouchListener(this);
        llContact.setOnClickListener(this);
        rbSet.setOnClickListener(this);
        spTimeDuration.setOnItemSelectedListener(this);
        btnSelectContact.setOnClickListener(this);
    }

    private void findViews() {
        spTimeDuration = (Spinner) view.findViewById(R.id.spr_message_time_duration);
        rgMessageType = (RadioGroup) view.findViewById(R.id.rgMessage_type);
        rgMessageTune = (RadioGroup) view.findViewById(R.id.rgMessage_tune);
        cbShake = (CheckBox) view.findViewById(R.id.cbMessage_shake);
        // rb and rbTime both start on the first time button; rbTime later follows the user's
        // selection.
        rb = rbTime = (RadioButton) view.findViewById(R.id.rbMessageTime1);
        scroll = (LinearLayout) view.findViewById(R.id.llMessage_scroll);
        rgtTime = (MultiLineRadioGroup) view.findViewById(R.id.rgtMessageTime);
        tvSchedule = (TextView) view.findViewById(R.id.tvMessage_schedule_time);
        btnSelectContact = (Button) view.findViewById(R.id.btn_select_contact);
        etMessage = (EditText) view.findViewById(R.id.etMessage_body);
        etNumber = (EditText) view.findViewById(R.id.etMessage_number);
        myMessageBean = new MessageBean();
        shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake); // load shake effect
        llContact = (LinearLayout) view.findViewById(R.id.llMessage_contact);
        rbSet = (RadioButton) view.findViewById(R.id.rbMessage_set);
    }

    public FragmentMessage() {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The type group writes only one of two strings into the bean; any button other than
        // receive counts as send.
        if (group == rgMessageType) {
            if (checkedId == R.id.rbMessage_type_receive)
                myMessageBean.setType("receive");
            else
                myMessageBean.setType("send");
        } else if (group == rgMessageTune) {
            // Choosing silent clears the tune. Any other tune button opens the ringtone picker,
            // and the chosen tune is stored later in onActivityResult.
            if (checkedId == R.id.rbMessage_tune_silent) {
                myMessageBean.setTune(null);
            } else {
                startActivityForResult(Consts.getRingtonePicker(RingtoneManager.TYPE_RINGTONE), PICK_RINGTONE_REQ);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking shake remembers the selected time button in rbTime, unchecks it and sets time
        // to -1. Unchecking resets the spinner to its first entry and selects the remembered
        // button again.
        if (buttonView == cbShake) {
            if (isChecked) {
                int id = rgtTime.getCheckedRadioButtonId();
                rbTime = (RadioButton) view.findViewById(id);
                ((RadioButton) view.findViewById(id)).setChecked(false);
                setTime();
            } else {
                spTimeDuration.setSelection(0);
                cbShake.setChecked(false);
                rgtTime.onClick(rbTime);
                rbTime.setChecked(true);
            }
        }
    }

    @Override
    public void onMultiCheckedChanged(MultiLineRadioGroup group, int checkedId, RadioButton selectedButton) {
        if (group == rgtTime) {
            // The clicked button is recorded so the shake checkbox can restore it later.
            rbTime = selectedButton;
            switch (checkedId) {
                case R.id.rbMessageTime1:
                    setTime(5);
                    break;
                case R.id.rbMessageTime2:
                    setTime(15);
                    break;
                case R.id.rbMessageTime3:
                    setTime(30);
                    break;
                case R.id.rbMessageTime4:
                    if (!isDate)
                        setCustomTime();
                    break;
                default:
                    break;
            }
        }
    }

    @SuppressLint("NewApi")
    private void setCustomTime() {
        isDate = true;
        myDialog = new Dialog(getActivity());
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_customtime);
        myDialog.setCancelable(false);
        TimePicker timePicker = (TimePicker) myDialog.findViewById(R.id.tpDialog);
        DatePicker datePicker = (DatePicker) myDialog.findViewById(R.id.dpDialog);
        tvTimeDisplay = (TextView) myDialog.findViewById(R.id.tvDialog_time);
        Button ok = (Button) myDialog.findViewById(R.id.btnDialog_ok);
        Button cancle = (Button) myDialog.findViewById(R.id.btnDialog_cancle);

        timeCalendar = Calendar.getInstance();
        // The dialog starts 4 minutes ahead, so its default value already passes the OK button's
        // check for a time more than 2 minutes away.
        timeCalendar.add(Calendar.MINUTE, 4);
        year = timeCalendar.get(Calendar.YEAR);
        monthOfYear = timeCalendar.get(Calendar.MONTH);
        dayOfMonth = timeCalendar.get(Calendar.DAY_OF_MONTH);
        timePicker.setCurrentHour(timeCalendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(timeCalendar.get(Calendar.MINUTE));

        timePicker.setOnTimeChangedListener(timeSetListener);
        datePicker.init(year, monthOfYear, dayOfMonth, dateSetListener);
        // setCalendarViewShown does not exist before API 11, which is why the method suppresses
        // the NewApi lint check.
        if (Build.VERSION.SDK_INT > 10)
            datePicker.setCalendarViewShown(false);
        setDate();

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chosen time must be more than 120000 ms ahead. For example, with the current
                // time at 10:00:00, a choice of 10:02:00 is refused and 10:02:01 is accepted.
                if (timeCalendar.getTimeInMillis() > System.currentTimeMillis() + 2 * 60 * MILLIS_PER_SECOND) {
                    myDialog.cancel();
                    isDate = false;
                    // Stores the absolute time in milliseconds, so onSet treats it as a custom
                    // time and not as a short delay.
                    setTime(timeCalendar.getTimeInMillis());
                } else
                    Utility.toast(getActivity(), "" + getResources().getString(R.string.time_error));
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling falls back to the 5-second preset through spinner position 0, then
                // selects the first time button again.
                openActivity(0);
                spTimeDuration.setSelection(0);
                myDialog.cancel();
                isDate = false;
                rgtTime.onClick(rb);
            }
        });

        if (!myDialog.isShowing())
            myDialog.show();
    }

    private TimePicker.OnTimeChangedListener timeSetListener = new TimePicker.OnTimeChangedListener() {

        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            // Rebuilds the calendar from the stored date fields, so that changing the time keeps
            // the date already picked.
            timeCalendar.set(year, monthOfYear, dayOfMonth, hourOfDay, minute);
            setDate();
        }
    };

    private DatePicker.OnDateChangedListener dateSetListener = new DatePicker.OnDateChangedListener() {

        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            FragmentMessage.this.year = year;
            FragmentMessage.this.monthOfYear = monthOfYear;
            FragmentMessage.this.dayOfMonth = dayOfMonth;
            // This set overload changes only the date fields, so the hour and minute chosen
            // earlier stay the same.
            timeCalendar.set(year, monthOfYear, dayOfMonth);
            setDate();
        }
    };

    private void setDate() {
        // Refreshes the dialog's preview text after every change; setCustomTime calls it once at
        // the start so the preview is filled in before the user touches anything.
        tvTimeDisplay.setText("" + Utility.date("" + timeCalendar.getTimeInMillis()));
    }

    public void onContact(View v) {
        // It will open Contact List
        Intent intentContact = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        // The picked row comes back in onActivityResult under PICK_CONTACT_REQ.
        startActivityForResult(intentContact, PICK_CONTACT_REQ);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utility.d(requestCode + " " + resultCode);
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_CONTACT_REQ) {
            Uri contentUri = data.getData();
            // The last segment of the returned phone URI is the row id, and it is used as the _ID
            // filter in the query below.
            String contactId = contentUri.getLastPathSegment();

            Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, ContactsContract.CommonDataKinds.Phone._ID + "=?", new String[]{contactId}, null);

            // If no row matches, the cursor is closed and the number field is left as it was.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }

            // The DATA column of a phone row holds the number, which is trimmed. An empty result
            // leaves the number field unchanged.
            int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);
            String phoneNumber = cursor.getString(phoneIdx).trim();
            cursor.close();

            if (!phoneNumber.equals(""))
                etNumber.setText(phoneNumber);
        }

        if (requestCode == PICK_RINGTONE_REQ) {
            // The tune is cleared first, so a failed or cancelled pick leaves the message silent.
            myMessageBean.setTune(null);
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri ringToneURI = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    myMessageBean.setTune(ringToneURI.toString());
                } catch (Exception e) {
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                ((RadioButton) rgMessageTune.getChildAt(0)).setChecked(true);
            }
        }
    }

    /**
     * Runs when the set button is clicked. It validates the form, saves the bean and then leaves
     * the screen in one of two ways, depending on the trigger.
     */
    public void onSet(View v) {
        if (isValid()) {
            Utility.d("message detail " + myMessageBean.getInfo());
            boolean finishAfterSet = false;
            // A preset delay becomes an absolute time; for example, time 15 gives the current time
            // plus 15 × 1000 = 15000 ms. These presets also close the activity after saving.
            if (time == 5 || time == 15 || time == 30) {
                finishAfterSet = true;
                myMessageBean.setTime(System.currentTimeMillis() + time * MILLIS_PER_SECOND);
            }

            // Only a shake trigger (-1) or a time more than one second ahead is saved; any other
            // value shows an error toast and saves nothing.
            if (myMessageBean.getTime() > System.currentTimeMillis() + MILLIS_PER_SECOND
                    || myMessageBean.getTime() == -1) {
                myDB = new DataBaseAdapter(getActivity());
                myDB.open();
                myDB.insert(myMessageBean);
                if (myMessageBean.getTime() == -1) {
                    finishAfterSet = true;
                    Shake_detector.EVENT = Shake_detector.MESSAGE;
                    getActivity().startService(new Intent(getActivity(), Shake_detector.class));
                } else {
                    // After the insert, the bean is replaced by the message that getNextMessage
                    // returns, and the broadcast is scheduled at that message's time.
                    myMessageBean = myDB.getNextMessage();
                    if (myMessageBean != null)
                        TorlaDex_Broadcast.setMessage(getActivity(), myMessageBean.getTime());
                }
                Utility.makeToast(getActivity(), "Fake Message set successfully.");
                // Shake and preset triggers close the activity; a custom time goes back to the
                // home tab.
                if (finishAfterSet) {
                    ((MainFragmentActivity) getActivity()).unregister();
                    getActivity().finish();
                } else
                    MainFragmentActivity.getCurrentTab().setCurrentTab(Fragments.HOME);
            } else
                Utility.makeToast(getActivity(), "set Time error");
        }
    }

    /**
     * Checks the number first and then the body, and marks only the first empty field. It copies
     * the fields and the time into the bean only when both are filled in.
     */
    private boolean isValid() {
        // check validation of editText field
        boolean valid = false;
        if (etNumber.getText().toString().trim().length() == 0) {
            etNumber.requestFocus();
            etNumber.startAnimation(shake);
            etNumber.setHintTextColor(getResources().getColor(R.color.colorPrimary));
        } else if (etMessage.getText().toString().trim().length() == 0) {
            etMessage.requestFocus();
            etMessage.startAnimation(shake);
            etMessage.setHintTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            myMessageBean.setBody(etMessage.getText().toString());
            myMessageBean.setNumber(etNumber.getText().toString());
            // Copies time as it is, so for presets the bean briefly holds 5, 15 or 30 until onSet
            // replaces it with an absolute time.
            myMessageBean.setTime(time);
            valid = true;
        }
        return valid;
    }

    /**
     * Sets a preset delay in seconds and shows it in the schedule text.
     */
    private void setTime(int i) {
        time = i;
        rbTime.setChecked(false);
        // set Schedule time of message
        tvSchedule.setText(getResources().getString(R.string.message_schedule_time, i));
    }

    /**
     * Sets an absolute epoch-millisecond time in both the field and the bean, and shows it as a
     * formatted date.
     */
    private void setTime(long i) {
        time = i;
        myMessageBean.setTime(time);
        tvSchedule.setText(getResources().getString(R.string.message_schedule_time_at, Utility.date("" + i)));
    }

    /**
     * -1 marks the shake trigger, which onSet checks for both when saving and when starting the
     * shake service.
     */
    private void setTime() {
        time = -1;
        tvSchedule.setText(getResources().getString(R.string.message_schedule_time_shake));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hide Soft Keyboard,onTouch anywhere in Layout.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // There is nothing to hide when no view has focus; the check also avoids asking for a
            // window token from a null view.
            if (getActivity().getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        }
        // Returning false lets the touch go on to the child views.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_contact:
                onContact(v);
                break;
            case R.id.rbMessage_set:
                onSet(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner is ignored while shake is checked, and a toast tells the user why.
        if (!cbShake.isChecked()) {
            openActivity(position);
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.uncheck_message), Toast.LENGTH_SHORT).show();
        }

    }

    private int lastPosition = -1;

    protected void openActivity(int position) {
        // Writes the position into a static field on FragmentCall, where it is shared outside this
        // fragment.
        FragmentCall.position = position;
        // Each handled case resets lastPosition to -1, so a position chosen again is applied
        // again.
        if (lastPosition != position) {
            switch (position) {
                case 0:
                    lastPosition = -1;
                    setTime(5);
                    break;
                case 1:
                    lastPosition = -1;
                    setTime(15);
                    break;
                case 2:
                    lastPosition = -1;
                    setTime(30);
                    break;
                case 3:
                    lastPosition = -1;
                    // Position 3 opens the custom dialog unless one is already showing.
                    if (!isDate)
                        setCustomTime();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void getAds() {
        // The interstitial is created and loaded only when the device is online; otherwise the
        // field stays null.
        if (Utility.isOnline(getContext())) {
            interstitial = new InterstitialAd(getContext());
            interstitial.setAdUnitId(getString(R.string.Ins));
            AdRequest adRequest = new AdRequest.Builder().build();

            interstitial.loadAd(adRequest);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
