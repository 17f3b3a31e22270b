/*
 * Collects the details of one scheduled call entry (name, number, type, ringtone, photo, screen
 * style, duration and a trigger) and stores it as a CallBean. The widget listeners fill myCallBean
 * as the user edits, and isValid copies in the name, number and time. onSet then inserts the bean
 * through DataBaseAdapter. The trigger is either a 5, 15 or 30 second delay, a custom date and
 * time from a dialog, or shake mode, which starts the Shake_detector service. For timed entries,
 * onSet asks the database for the next call and hands it to TorlaDex_Broadcast. The time field
 * carries the chosen trigger between the spinner, the dialog, the shake checkbox and onSet.
 */
package com.torladex.yudiz.torladex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.torladex.R;
import com.torladex.view.MultiLineRadioGroup;
import com.torladex.yudiz.torladex.adapter.Adapter_TimeDurations;
import com.torladex.yudiz.torladex.adapter.DataBaseAdapter;
import com.torladex.yudiz.torladex.adapter.ImageGalleryAdapter;
import com.torladex.yudiz.torladex.interfaces.OnListClickListener;
import com.torladex.yudiz.torladex.model.CallBean;
import com.torladex.yudiz.torladex.receiver.TorlaDex_Broadcast;
import com.torladex.yudiz.torladex.service.Shake_detector;
import com.torladex.yudiz.torladex.util.Consts;
import com.torladex.yudiz.torladex.util.Utility;
import com.torladex.yudiz.torladex.wheel.WheelView;
import com.torladex.yudiz.torladex.wheel.adapters.NumericWheelAdapter;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The fragment is itself the listener for the tune group, the shake checkbox, the screen toggle,
 * the contact, photo and set clicks, touches on the scroll area and the duration spinner. Each
 * shared callback tells its sources apart by comparing the view or its id.
 */
@SuppressLint("NewApi")
public class FragmentCall extends Fragment implements OnListClickListener, RadioGroup.OnCheckedChangeListener,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult matches them to tell the
     * contact, ringtone, camera and gallery results apart.
     */
    protected static final int PICK_CONTACT_REQ = 0;
    protected static final int PICK_RINGTONE_REQ = 1;
    protected static final int PICK_CAMERA_REQ = 2;
    protected static final int PICK_IMAGE_REQ = 3;
    /**
     * 2 * 60 * MILLIS_PER_SECOND is 120000 ms, which is two minutes.
     */
    protected static final long MILLIS_PER_SECOND = 1000;
    /**
     * Static, so the chosen call type and gallery screen index are shared by every instance;
     * setListener copies them into myCallBean.
     */
    public static String callType;
    public static int callScreen;
    /**
     * Last spinner position handed to openActivity, held statically.
     */
    protected static int position;
    /**
     * Compared with the incoming position in openActivity; every case there resets it to -1.
     */
    int lastPosition = -1;
    /**
     * Spinner labels, whose order fixes the index openActivity receives: 0, 1 and 2 are the 5, 15
     * and 30 second delays, and 3 opens the custom date and time dialog.
     */
    List<String> listTimeDuration = new ArrayList<String>();
    private WheelView wheelhours, wheelminute, wheelsecond;
    private LinearLayout llContact, llScroll, llDuration;
    private RadioGroup calltype, rgCallTune;
    private MultiLineRadioGroup rgtTime;
    /**
     * tvTimeDisplay is not in the fragment layout; setCustomTime points it at the dialog's label,
     * so setDate works only after that dialog has been built.
     */
    private TextView tvTimeDisplay, tvSchedule;
    private Button btnSelectContact;
    private EditText etName, etNumber;
    private CheckBox cbShake;
    /**
     * rbTime remembers which time radio was checked when shake mode was switched on, so that radio
     * can be re-checked when shake is switched off.
     */
    private RadioButton rb, rbTime, rbSet;
    private ImageView ivPhoto;
    private ToggleButton tbScreen;
    /**
     * The entry being edited; created in findViews, filled by the listeners and isValid, then
     * inserted by onSet.
     */
    private CallBean myCallBean;
    /**
     * Only the hour and minute come from the picker; the date parts come from the fields that the
     * date listener keeps current, so changing the time keeps the chosen day. Seconds stay as
     * Calendar.getInstance gave them.
     */
    private TimePicker.OnTimeChangedListener timeSetListener = new TimePicker.OnTimeChangedListener() {

        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            timeCalendar.set(year, monthOfYear, dayOfMonth, hourOfDay, minute);
            setDate();
        }
    };
    private DatePicker.OnDateChangedListener dateSetListener = new DatePicker.OnDateChangedListener() {

        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The fields are updated as well as the calendar because the time listener rebuilds
            // the full date from them.
            FragmentCall.this.year = year;
            FragmentCall.this.monthOfYear = monthOfYear;
            FragmentCall.this.dayOfMonth = dayOfMonth;
            // This three-argument set leaves the hour and minute already in the calendar
            // unchanged.
            timeCalendar.set(year, monthOfYear, dayOfMonth);
            setDate();
        }
    };
    private Dialog myDialog;
    private View view;
    private Animation shake;
    private String type;
    /**
     * Holds one of three kinds of value: a delay in seconds (5, 15 or 30) from the presets, an
     * absolute epoch-millisecond time from the custom dialog, or -1 for shake mode. onSet tells
     * them apart by these values.
     */
    private long time;
    private DataBaseAdapter myDB;
    private ImageGalleryAdapter adapter;
    private InterstitialAd interstitial;
    /**
     * Day chosen in the custom dialog, seeded from its calendar and updated by the date listener.
     */
    private int year, monthOfYear, dayOfMonth;
    private Spinner spTimeDuration;
    private Calendar timeCalendar;
    /**
     * True while the custom dialog is open; openActivity skips building another dialog while it is
     * set, and OK or Cancel clears it.
     */
    private boolean isDate;
    // Showcase
    private ShowcaseView showcaseView, showcaseView1;
    private Target targetName;
    private ListView lvTimeDuration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_call_setting, container, false);

        getAds();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findViews must run first: it looks up every widget and creates myCallBean, which the
        // listeners registered below write into.
        findViews();

        listTimeDuration.add(getResources().getString(R.string.sec5));
        listTimeDuration.add(getResources().getString(R.string.sec15));
        listTimeDuration.add(getResources().getString(R.string.sec30));
        listTimeDuration.add(getResources().getString(R.string.customize));

        spTimeDuration.setAdapter(new Adapter_TimeDurations(getActivity(), listTimeDuration));

        // Each change of call type re-runs setListener, so the bean's type and the visible
        // sections follow the selection.
        calltype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbCallIncoming:
                        callType = "Incoming";
                        setListener();
                        break;

                    case R.id.rbCallOutgoing:
                        callType = "Outgoing";
                        setListener();
                        break;

                    case R.id.rbCallMissed:
                        callType = "Missed";
                        setListener();
                        break;
                }
            }

        });
        ((RadioButton) calltype.getChildAt(0)).setChecked(true);
        // Starts on screen index 6; the selection listener keeps callScreen and the bean in step
        // as the user scrolls.
        Gallery gallarys = (Gallery) view.findViewById(R.id.gallery_call);
        gallarys.setSpacing(2);
        gallarys.setId(0);
        adapter = new ImageGalleryAdapter(getActivity());
        gallarys.setAdapter(adapter);
        callScreen = 6;
        gallarys.setSelection(callScreen);
        gallarys.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                callScreen = position;
                myCallBean.setScreen(callScreen);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Copies the now-current callScreen into the bean and registers the widget listeners
        // before the defaults are applied.
        setListener();
        setDefaultValues();
    }

    /**
     * Runs after setListener, so these check changes reach the fragment's listeners whenever the
     * state actually changes; for example, the toggle going on stores option "true".
     */
    private void setDefaultValues() {
        ((RadioButton) rgCallTune.getChildAt(0)).setChecked(true);
        cbShake.setChecked(false);
        tbScreen.setChecked(true);

    }

    /**
     * Syncs the bean with the static type and screen, shows only the sections that fit the type,
     * and (re)registers the fragment as listener on every interactive widget.
     */
    private void setListener() {
        myCallBean.setScreen(callScreen);
        myCallBean.setType(callType);
        // A null type, as when callType was never set, falls back to "Incoming".
        if (myCallBean.getType() == null) {
            myCallBean.setType("Incoming");
        }
        // Both sections are reset to visible first so that switching from Outgoing or Missed back
        // to Incoming restores them. Outgoing then hides the tune choice and Missed hides the
        // duration.
        rgCallTune.setVisibility(View.VISIBLE);
        llDuration.setVisibility(View.VISIBLE);

        if (myCallBean.getType().equalsIgnoreCase("Outgoing")) {
            rgCallTune.setVisibility(View.GONE);
        } else if (myCallBean.getType().equalsIgnoreCase("Missed")) {
            rgCallTune.setVisibility(View.VISIBLE);
            llDuration.setVisibility(View.GONE);
        }

        rgCallTune.setOnCheckedChangeListener(this);
        cbShake.setOnCheckedChangeListener(this);
        tbScreen.setOnCheckedChangeListener(this);
        llContact.setOnClickListener(this);
        rbSet.setOnClickListener(this);
        llScroll.setOnTouchListener(this);
        spTimeDuration.setOnItemSelectedListener(this);
        btnSelectContact.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
    }

    /**
     * Binds every widget from the inflated layout, creates the empty bean, loads the shake
     * animation and configures the duration wheels.
     */
    private void findViews() {
        calltype = (RadioGroup) view.findViewById(R.id.rgCallType);
        spTimeDuration = (Spinner) view.findViewById(R.id.spr_time_duration);
        rb = (RadioButton) view.findViewById(R.id.rbCallTime1);
        etName = (EditText) view.findViewById(R.id.etCallName);
        etNumber = (EditText) view.findViewById(R.id.etCallNumber);
        rgCallTune = (RadioGroup) view.findViewById(R.id.rgCall_tune);
        llScroll = (LinearLayout) view.findViewById(R.id.llCall_scroll);
        cbShake = (CheckBox) view.findViewById(R.id.cbCall_shake);
        ivPhoto = (ImageView) view.findViewById(R.id.ivCallPhoto);
        llDuration = (LinearLayout) view.findViewById(R.id.llCallDuration);
        tbScreen = (ToggleButton) view.findViewById(R.id.tbCall_enable);
        // Starts as the first time radio, so there is something to restore if shake is toggled
        // before any other choice.
        rbTime = rb;
        rgtTime = (MultiLineRadioGroup) view.findViewById(R.id.rgtCallTime);
        tvSchedule = (TextView) view.findViewById(R.id.tvCall_schedule_time);
        myCallBean = new CallBean();
        llContact = (LinearLayout) view.findViewById(R.id.llCall_contact);
        btnSelectContact = (Button) view.findViewById(R.id.btn_select_contact);
        rbSet = (RadioButton) view.findViewById(R.id.rbCall_set);
        shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);

        wheelhours = (WheelView) view.findViewById(R.id.wheelHour);
        wheelminute = (WheelView) view.findViewById(R.id.wheelMinute);
        wheelsecond = (WheelView) view.findViewById(R.id.wheelSecond);

        // The hour wheel runs 0 to 12; the minute and second wheels run 0 to 59. All show two
        // digits, so 7 appears as "07".
        wheelhours.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 12, "%02d"));

        wheelminute.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 59, "%02d"));
        wheelsecond.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 59, "%02d"));

        // Only minutes and seconds wrap from 59 back to 00; the hour wheel stops at its ends.
        wheelminute.setCyclic(true);
        wheelsecond.setCyclic(true);

    }

    /**
     * Checks the name first and then the number. The first field that is empty after trimming gets
     * focus, a highlighted hint and the shake animation, and false is returned without checking
     * further. On success the untrimmed text and the current time value are copied into the bean.
     */
    private boolean isValid() {
        if (etName.getText().toString().trim().length() == 0) {
            etName.requestFocus();
            etName.setHintTextColor(getResources().getColor(R.color.colorPrimary));
            etName.startAnimation(shake);
            return false;
        } else {
            myCallBean.setName(etName.getText().toString());
            if (etNumber.getText().toString().trim().length() == 0) {
                etNumber.requestFocus();
                etNumber.setHintTextColor(getResources().getColor(R.color.colorPrimary));
                etNumber.startAnimation(shake);
                return false;
            } else {
                myCallBean.setNumber(etNumber.getText().toString());
                myCallBean.setTime(time);
                return true;
            }
        }

    }

    /**
     * A preset delay stores seconds (5, 15 or 30), not a timestamp. The bean is left alone here
     * because onSet converts the delay to an absolute time.
     */
    private void setTime(int i) {
        time = i;
        tvSchedule.setText(getResources().getString(R.string.call_schedule_time, i));
    }

    /**
     * A custom time is an absolute epoch-millisecond value; it is stored in the bean at once and
     * shown formatted.
     */
    private void setTime(long i) {
        time = i;
        myCallBean.setTime(time);
        tvSchedule.setText(getResources().getString(R.string.call_schedule_time_at, Utility.date("" + i)));
    }

    /**
     * -1 marks shake mode, which onSet treats as having no clock time.
     */
    private void setTime() {
        time = -1;
        myCallBean.setTime(-1);
        tvSchedule.setText(getResources().getString(R.string.call_schedule_time_shake));
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {// hide keyboard on outside touch
            if (getActivity().getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        }
        // Returning false leaves the event unconsumed, so the scroll area still handles it.
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Silent clears the tune. Any other choice opens the system ringtone picker, whose answer
        // arrives in onActivityResult under PICK_RINGTONE_REQ.
        if (group == rgCallTune) {
            if (checkedId == R.id.rbCall_tune_silent) {
                myCallBean.setTune(null);
            } else {
                startActivityForResult(Consts.getRingtonePicker(RingtoneManager.TYPE_RINGTONE), PICK_RINGTONE_REQ);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == cbShake) {
            if (isChecked) {
                // Turning shake on saves the checked time radio into rbTime, unchecks it, and
                // switches time to -1.
                int id = rgtTime.getCheckedRadioButtonId();
                rbTime = (RadioButton) view.findViewById(id);
                ((RadioButton) view.findViewById(id)).setChecked(false);
                setTime();
            } else {
                // Turning shake off restores the 5 second default: the spinner goes to 0, the
                // saved radio is re-checked, and openActivity(0) sets time to 5.
                spTimeDuration.setSelection(0);
                rgtTime.onClick(rbTime);
                rbTime.setChecked(true);
                openActivity(0);
            }
        } else if (buttonView == tbScreen) {
            // The toggle state is stored as the string "true" or "false".
            myCallBean.setOption(isChecked + "");
            Utility.d("screen is " + isChecked);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_select_contact:
                onContact(v);
                break;

            case R.id.ivCallPhoto:
                onImage(v);
                break;

            case R.id.rbCall_set:
                onSet(v);
                break;
        }
    }

    /**
     * Offers camera or gallery in a title-less dialog; both buttons dismiss it before launching
     * the picker.
     */
    public void onImage(View v) {
        myDialog = new Dialog(getActivity());
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.call_choose_photo);

        final Button btnPickPhotoCamera = (Button) myDialog.findViewById(R.id.btnPhotoFromCamera);
        final Button btnPickPhotoGallery = (Button) myDialog.findViewById(R.id.btnPhotoFromGallery);

        btnPickPhotoCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photo = null;
                // The camera is told to write contact.jpg to external storage when it is mounted,
                // otherwise to the app cache. onActivityResult rebuilds the path the same way to
                // read the picture, so both places must choose alike.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    photo = new File(Environment.getExternalStorageDirectory(), "contact.jpg");
                } else {
                    photo = new File(getActivity().getCacheDir(), "contact.jpg");
                }
                if (photo != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                    startActivityForResult(intent, PICK_CAMERA_REQ);
                }
            }
        });
        btnPickPhotoGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                // Accepts any image type; the chosen URI comes back under PICK_IMAGE_REQ.
                Intent intentGallery = new Intent(Intent.ACTION_GET_CONTENT);
                intentGallery.setType("image/*");
                startActivityForResult(intentGallery, PICK_IMAGE_REQ);
            }
        });
        myDialog.show();
    }

    public void onContact(View v) {
        // Picks from phone entries rather than contacts, so the returned URI names one phone row
        // whose _ID onActivityResult queries.
        Intent intentContact = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intentContact, PICK_CONTACT_REQ);
    }

    /**
     * Shows the calendar's time in the dialog label through Utility.date, which takes the
     * milliseconds as a string.
     */
    private void setDate() {
        tvTimeDisplay.setText("" + Utility.date("" + timeCalendar.getTimeInMillis()));
    }

    private void setCustomTime() {
        // isDate is set first so that spinner events arriving while the dialog is open do not
        // build a second one.
        isDate = true;
        myDialog = new Dialog(getActivity());
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_customtime);
        // Not cancelable, so only OK or Cancel closes it, and both reset isDate.
        myDialog.setCancelable(false);

        final TimePicker timePicker = (TimePicker) myDialog.findViewById(R.id.tpDialog);
        final DatePicker datePicker = (DatePicker) myDialog.findViewById(R.id.dpDialog);
        tvTimeDisplay = (TextView) myDialog.findViewById(R.id.tvDialog_time);
        final Button ok = (Button) myDialog.findViewById(R.id.btnDialog_ok);
        final Button cancle = (Button) myDialog.findViewById(R.id.btnDialog_cancle);
        // The default is four minutes ahead, which clears the two-minute minimum checked on OK;
        // opened at 10:00:20, it shows 10:04:20.
        timeCalendar = Calendar.getInstance();
        timeCalendar.add(Calendar.MINUTE, 4);
        year = timeCalendar.get(Calendar.YEAR);
        monthOfYear = timeCalendar.get(Calendar.MONTH);
        dayOfMonth = timeCalendar.get(Calendar.DAY_OF_MONTH);
        timePicker.setCurrentHour(timeCalendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(timeCalendar.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener(timeSetListener);
        datePicker.init(year, monthOfYear, dayOfMonth, dateSetListener);
        // setCalendarViewShown exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT > 10) {
            datePicker.setCalendarViewShown(false);
        }
        setDate();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long millis = timeCalendar.getTimeInMillis();
                // the chosen time must be more than two minutes ahead
                if (millis > System.currentTimeMillis() + 2 * 60 * MILLIS_PER_SECOND) {
                    // On success the dialog closes and the absolute time is stored. Otherwise it
                    // stays open with an error toast; at 10:00, for example, 10:02:30 passes and
                    // 10:01 fails.
                    myDialog.cancel();
                    isDate = false;
                    setTime(timeCalendar.getTimeInMillis());
                } else {
                    Utility.toast(getActivity(), "" + getResources().getString(R.string.time_error));
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel falls back to the 5 second preset: openActivity(0) sets time to 5, the
                // spinner returns to its first item and the first time radio is clicked.
                openActivity(0);
                spTimeDuration.setSelection(0);
                myDialog.cancel();
                isDate = false;
                rgtTime.onClick(rb);
            }
        });
        if (!myDialog.isShowing()) {
            myDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utility.d(requestCode + " " + resultCode);
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_CONTACT_REQ) {
            Cursor cursor = null;
            String number = "";
            String name = "";

            Uri contentUri = data.getData();
            // The last path segment of the picked phone URI is the row id used in the _ID
            // selection.
            String id = contentUri.getLastPathSegment();
            cursor = this.getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, ContactsContract.CommonDataKinds.Phone._ID + "=?", new String[]{id}, null);
            // With no matching row the cursor is closed and the fields keep their text.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }

            name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            etName.setText(name);

            int phoneNumberColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            // An IOException while opening or closing the contact photo stream is only logged, so
            // the name and number are still filled in.
            try {
                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(getActivity()
                                .getContentResolver(),
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(cursor
                                .getString(cursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)))));
                if (input != null) {
                    BitmapFactory.decodeStream(input);
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The number is trimmed and written to the field only when it is not empty.
            number = cursor.getString(phoneNumberColumnIndex).trim();
            cursor.close();

            if (!number.equals("")) {
                etNumber.setText(number);
            }

        }

        // The gallery image is decoded with Utility.decodeUri, shown, and stored in the bean as
        // the string Utility.BitMapToString makes; a missing file gives a toast instead.
        if (requestCode == PICK_IMAGE_REQ && resultCode == Activity.RESULT_OK) {
            try {
                Bitmap photo = Utility.decodeUri(getActivity(), data.getData());
                ivPhoto.setImageBitmap(photo);
                myCallBean.setImage(Utility.BitMapToString(photo));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Utility.makeToast(getActivity(), "Failed to load " + e.getMessage());
            }
            ivPhoto.setAdjustViewBounds(true);
        }
        // Reads back the same contact.jpg path that onImage chose; any failure shows a toast with
        // the exception message.
        if (requestCode == PICK_CAMERA_REQ && resultCode == Activity.RESULT_OK) {
            try {
                File photo = null;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    photo = new File(Environment.getExternalStorageDirectory(), "contact.jpg");
                } else {
                    photo = new File(getActivity().getCacheDir(), "contact.jpg");
                }
                if (photo != null) {
                    Bitmap bitmap = Utility.decodeUri(getActivity(), Uri.fromFile(photo));
                    ivPhoto.setImageBitmap(bitmap);
                    myCallBean.setImage(Utility.BitMapToString(bitmap));
                    ivPhoto.setAdjustViewBounds(true);
                }

            } catch (Exception e1) {
                Utility.makeToast(getActivity(), "Failed to load " + e1.getMessage());
            }
        }

        // Handled for every result code. The tune is cleared first, so a cancelled pick or a
        // failed URI read, whose exception is swallowed, leaves no tune.
        if (requestCode == PICK_RINGTONE_REQ) {

            myCallBean.setTune(null);
            if (resultCode == Activity.RESULT_OK) {
                try {

                    Uri ringToneURI = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    myCallBean.setTune(ringToneURI.toString());
                } catch (Exception e) {

                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                ((RadioButton) rgCallTune.getChildAt(0)).setChecked(true);
            }
        }

    }

    /**
     * Validates, turns the time choice into an absolute trigger, rejects times too close to now,
     * computes the duration, stores the bean and then either starts shake detection or schedules
     * the next call.
     */
    public void onSet(View v) {
        boolean finishAfterSet = false;
        if (isValid()) {
            Utility.d("call detail " + myCallBean.getInfo());
            // A preset becomes absolute: time 15 at now T gives T + 15000 ms. These presets also
            // close the activity at the end.
            if (time == 5 || time == 15 || time == 30) {
                finishAfterSet = true;
                myCallBean.setTime(System.currentTimeMillis() + time * MILLIS_PER_SECOND);
            }
            // Any clock time not at least one second ahead is rejected, while -1 shake mode is
            // exempt. A custom time picked three minutes ahead but submitted four minutes later
            // fails here.
            if (myCallBean.getTime() <= System.currentTimeMillis() + MILLIS_PER_SECOND
                    && myCallBean.getTime() != -1) {
                Utility.makeToast(getActivity(), "set Time error");
            } else {
                // The wheels give a total in seconds: 1 h 2 min 3 s is 3600 + 120 + 3 = 3723.
                long duration = wheelhours.getCurrentItem() * 60 * 60 + wheelminute.getCurrentItem() * 60
                        + wheelsecond.getCurrentItem();

                myCallBean.setDuration(duration);

                Log.i("TAG1", myCallBean.getType());
                String calltype = myCallBean.getType();
                // Maps the stored type to a localized label for the toast; for any other string,
                // type keeps its previous value.
                if (calltype.equals("Incoming")) {
                    type = getResources().getString(R.string.call_incoming);
                } else if (calltype.equals("Outgoing")) {
                    type = getResources().getString(R.string.call_outgoing);
                } else if (calltype.equals("Missed")) {
                    type = getResources().getString(R.string.call_missed);
                }

                String message = getResources().getString(R.string.call_sets, type);

                // The insert happens before branching, so shake and timed entries are both stored.
                myDB = new DataBaseAdapter(getActivity());
                myDB.open();
                myDB.insert(myCallBean);

                // In shake mode, EVENT is chosen from the screen toggle and the type (an unchecked
                // toggle means CALLLOG), then the detector service is started.
                if (myCallBean.getTime() == -1) {
                    finishAfterSet = true;
                    message = getResources().getString(R.string.call_set_shake);
                    if (tbScreen.isChecked()) {
                        if (myCallBean.getType().equalsIgnoreCase("incoming")) {
                            Shake_detector.EVENT = Shake_detector.INCOMING;
                        } else {
                            Shake_detector.EVENT = Shake_detector.OUTGOING;
                        }
                    } else {
                        Shake_detector.EVENT = Shake_detector.CALLLOG;
                    }
                    getActivity().startService(new Intent(getActivity(), Shake_detector.class));
                } else {
                    // Timed entries schedule whatever getNextCall returns from the database, which
                    // need not be the row just inserted. myCallBean is replaced by that result.
                    myCallBean = myDB.getNextCall();
                    if (myCallBean != null)
                        TorlaDex_Broadcast.setCall(getActivity(), myCallBean);
                }

                Utility.makeToast(getActivity(), message);

                // Preset-delay and shake entries unregister and finish the host activity;
                // custom-time entries switch to the home tab instead.
                if (finishAfterSet) {
                    ((MainFragmentActivity) getActivity()).unregister();
                    getActivity().finish();
                } else {
                    MainFragmentActivity.getCurrentTab().setCurrentTab(Fragments.HOME);
                }
            }
        }
    }

    /**
     * While shake is checked, a spinner change only shows a toast; otherwise the position selects
     * a preset or the custom dialog.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!cbShake.isChecked()) {
            openActivity(position);
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.uncheck_message), Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Positions 0 to 2 store the 5, 15 and 30 second delays; position 3 builds the custom dialog.
     * Other positions change nothing except the static position.
     */
    protected void openActivity(int position) {
        FragmentCall.position = position;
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
                    // The dialog opens only when one is not already showing.
                    if (!isDate) {
                        setCustomTime();
                    }
                    break;
            }
        }
    }

    /**
     * Nothing is reset when the spinner selection clears.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Loads an interstitial ad only when Utility.isOnline reports a connection; otherwise
     * interstitial stays null.
     */
    public void getAds() {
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
