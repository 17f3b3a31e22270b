/*
 * Robolectric tests for setting a fake message, the SMS service delivering saved messages, battery
 * alerts, the shake detector, the schedule summary lines and the multi-line radio group. Screens
 * are opened through the HOME tab's buttons with open and filled in with type. Results are read
 * back through the same database the app writes and through the alarms the shadow AlarmManager
 * records, which alarm checks. setUp gives MainFragmentActivity.data an empty list, opens the
 * database and captures the alarm shadow before any test builds an activity or service. Tests idle
 * the main looper after each tab switch or spinner change so posted work runs before views are
 * read.
 */
package com.torladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.torladex.view.MultiLineRadioGroup;
import com.torladex.yudiz.torladex.activities.Screen_Battery;
import com.torladex.yudiz.torladex.adapter.DataBaseAdapter;
import com.torladex.yudiz.torladex.fragment.FragmentBattery;
import com.torladex.yudiz.torladex.fragment.FragmentMessage;
import com.torladex.yudiz.torladex.fragment.FragmentMessageKitkat;
import com.torladex.yudiz.torladex.fragment.Fragments;
import com.torladex.yudiz.torladex.fragment.MainFragmentActivity;
import com.torladex.yudiz.torladex.model.BatteryBean;
import com.torladex.yudiz.torladex.model.CallBean;
import com.torladex.yudiz.torladex.model.MessageBean;
import com.torladex.yudiz.torladex.model.ScheduleCounter;
import com.torladex.yudiz.torladex.service.Shake_detector;
import com.torladex.yudiz.torladex.service.Sms_Service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTelephony;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Jobs 9, 10, 13 and 15: fake message, fake SMS arriving, fake battery alert, shake trigger. */
@RunWith(RobolectricTestRunner.class)
public class MessageBatteryShakeTest {

    private Application app;
    /**
     * Opened in setUp. Used to seed rows and to read the next pending message or battery alert.
     */
    private DataBaseAdapter db;
    /**
     * Shadow of the system AlarmManager, so alarms the app schedules can be inspected.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MainFragmentActivity.data = new ArrayList<>();
        db = new DataBaseAdapter(app).open();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment tab(MainFragmentActivity main) {
        // The fragment now in the realtabcontent container, which is the screen of the open tab.
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    /** Clicks HOME's button for the tab and returns the screen it opens. */
    private static View open(MainFragmentActivity main, int tab) {
        MainFragmentActivity.getCurrentTab().setCurrentTab(Fragments.HOME);
        idle();
        // HOME's buttons carry their tab number as a string tag, so "" + tab finds the button for
        // that tab. The click replaces the container's fragment, which is why the looper is idled
        // again before its view is returned.
        tab(main).getView().findViewWithTag("" + tab).performClick();
        idle();
        return tab(main).getView();
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The alarm's target class, checked at the time it is set for. */
    private ShadowAlarmManager.ScheduledAlarm alarm(Class<?> target, long at) {
        // Only the earliest scheduled alarm is checked. Its PendingIntent's intent must target the
        // given class, and its trigger time must equal at exactly.
        ShadowAlarmManager.ScheduledAlarm a = alarms.peekNextScheduledAlarm();
        assertEquals(target.getName(), shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(at, a.triggerAtTime);
        return a;
    }

    @Test
    public void job9_setFakeMessage() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // While another package is the default SMS app, the Message button opens
        // FragmentMessageKitkat. FragmentMessage opens only once this app is the default.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("other.sms");
        open(main, Fragments.MESSAGE);
        assertEquals(FragmentMessageKitkat.class, tab(main).getClass());
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        View s = open(main, Fragments.MESSAGE);
        assertEquals(FragmentMessage.class, tab(main).getClass());

        // Set with an empty number animates the number field and saves no message.
        s.findViewById(R.id.rbMessage_set).performClick();
        assertNotNull(s.findViewById(R.id.etMessage_number).getAnimation());
        assertNull(db.getNextMessage());

        type(s, R.id.etMessage_number, "5551234");
        type(s, R.id.etMessage_body, "See you at noon");
        ((RadioGroup) s.findViewById(R.id.rgMessage_type)).getChildAt(1).performClick();
        ((RadioGroup) s.findViewById(R.id.rgMessage_tune)).getChildAt(1).performClick();
        // Choosing the second tune option starts a ringtone picker for a result. The picked URI
        // fed back here is what gets saved as the message's tune.
        ShadowActivity shadowMain = shadowOf(main);
        Intent picker = shadowMain.getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tune = Uri.parse("content://media/internal/audio/media/42");
        shadowMain.receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tune));
        // The label follows the shake box and the spinner. Checked, it reads "Message on shake".
        // Unchecked, it returns to the 5 second default, and spinner item 1 makes it 15 seconds.
        TextView schedule = (TextView) s.findViewById(R.id.tvMessage_schedule_time);
        ((CheckBox) s.findViewById(R.id.cbMessage_shake)).performClick();
        assertEquals("Message on shake", schedule.getText().toString());
        ((CheckBox) s.findViewById(R.id.cbMessage_shake)).performClick();
        assertEquals("Message in 5 seconds", schedule.getText().toString());
        ((Spinner) s.findViewById(R.id.spr_message_time_duration)).setSelection(1);
        idle();
        assertEquals("Message in 15 seconds", schedule.getText().toString());
        // Taken just before Set so the saved time can be compared with now + 15000 within 100 ms.
        // For example, now = 1000 expects 16000 ± 100.
        long now = System.currentTimeMillis();
        s.findViewById(R.id.rbMessage_set).performClick();

        MessageBean saved = db.getNextMessage();
        // The second type button is saved as "send", with the picked URI as the tune.
        assertEquals(Arrays.asList("5551234", "See you at noon", "send", tune.toString()),
                Arrays.asList(saved.getNumber(), saved.getBody(), saved.getType(), saved.getTune()));
        assertEquals(now + 15000, saved.getTime(), 100);
        // Saving schedules Sms_Service at exactly the saved time and finishes the main activity.
        alarm(Sms_Service.class, saved.getTime());
        assertTrue(main.isFinishing());
    }

    /**
     * Builds an unsaved message row. scheduleLines passes time -1, which its summary shows as "on
     * phone shake".
     */
    private static MessageBean message(String number, String body, String type, long time) {
        MessageBean m = new MessageBean();
        m.setNumber(number);
        m.setBody(body);
        m.setType(type);
        m.setTime(time);
        return m;
    }

    @Test
    public void job10_fakeSmsArrives() {
        // Seeds a "receive" row due now and a "send" row due a minute later, so the first service
        // run handles only the first one.
        long now = System.currentTimeMillis();
        db.insert(message("5551234", "Running late", "receive", now));
        db.insert(message("5559876", "On my way", "send", now + 60000));
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // The phone's contacts and SMS providers answer each query with this row.
        RoboCursor row = new RoboCursor();
        // One row serves every query, so it carries every column read from it: the display name
        // plus _id and thread_id.
        row.setColumnNames(Arrays.asList(ContactsContract.PhoneLookup.DISPLAY_NAME, "_id", "thread_id"));
        row.setResults(new Object[][]{{"Alice", "1", "7"}});
        resolver.setCursor(row);

        // The first run writes the due "receive" row into the SMS inbox and posts notification 0.
        // That notification is titled with the looked-up name and opens conversation thread 7. The
        // "send" row is left pending, with an alarm at its time.
        Robolectric.buildService(Sms_Service.class).create();
        ShadowContentResolver.InsertStatement in = resolver.getInsertStatements().get(0);
        assertEquals(Telephony.Sms.Inbox.CONTENT_URI, in.getUri());
        assertEquals("5551234 Running late", in.getContentValues().getAsString("address") + " "
                + in.getContentValues().getAsString("body"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(0);
        assertEquals("Alice", shadowOf(shown).getContentTitle().toString());
        assertEquals(Uri.parse("content://mms-sms/conversations/7"),
                shadowOf(shown.contentIntent).getSavedIntent().getData());
        assertEquals("5559876", db.getNextMessage().getNumber());
        alarm(Sms_Service.class, now + 60000);

        // A second run handles the "send" row by writing it to the Sent box, after which no
        // message is pending.
        Robolectric.buildService(Sms_Service.class).create();
        in = resolver.getInsertStatements().get(1);
        assertEquals(Telephony.Sms.Sent.CONTENT_URI, in.getUri());
        assertEquals("On my way", in.getContentValues().getAsString("body"));
        assertNull(db.getNextMessage());
    }

    @Test
    public void job13_setAndShowBatteryAlert() {
        // Set checks the title and then the message: each empty field is animated and nothing is
        // saved until both are filled.
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        View s = open(main, Fragments.BATTERY);
        assertEquals(FragmentBattery.class, tab(main).getClass());
        s.findViewById(R.id.rbBattery_set).performClick();
        assertNotNull(s.findViewById(R.id.etBattery_title).getAnimation());
        type(s, R.id.etBattery_title, "Battery low");
        s.findViewById(R.id.rbBattery_set).performClick();
        assertNotNull(s.findViewById(R.id.etBattery_message).getAnimation());
        assertNull(db.getNextBattery());
        type(s, R.id.etBattery_message, "Connect the charger");
        // Taken just before the first save. The first alert uses the 5 second default, and the
        // second, with spinner item 1, uses 15 seconds.
        long now = System.currentTimeMillis();
        s.findViewById(R.id.rbBattery_set).performClick();
        // Saving leaves the battery screen, so it is reopened from HOME for the second alert.
        s = open(main, Fragments.BATTERY);
        type(s, R.id.etBattery_title, "Battery 2%");
        type(s, R.id.etBattery_message, "Shutting down");
        ((Spinner) s.findViewById(R.id.spr_battery_time_duration)).setSelection(1);
        idle();
        s.findViewById(R.id.rbBattery_set).performClick();

        BatteryBean first = db.getNextBattery();
        assertEquals(now + 5000, first.getTime(), 100);
        // Starting Screen_Battery with the first alarm's intent shows a dialog with that alert's
        // title and message. Afterwards the next pending battery row is the second alert.
        Intent due = shadowOf(alarm(Screen_Battery.class, first.getTime()).operation).getSavedIntent();
        Robolectric.buildActivity(Screen_Battery.class, due).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Battery low", shadowOf(dialog).getTitle().toString());
        assertEquals("Connect the charger",
                ((TextView) dialog.findViewById(R.id.textViewBatteryMessage)).getText().toString());
        BatteryBean second = db.getNextBattery();
        assertEquals("Battery 2%", second.getTitle());
        assertEquals(now + 15000, second.getTime(), 100);
        alarm(Screen_Battery.class, second.getTime());
    }

    private static void feed(SensorManager sm, float[]... readings) {
        // Each reading becomes a SensorEvent from the default accelerometer, sent to every
        // registered listener in the given order.
        for (float[] r : readings)
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(r).build());
    }

    @Test
    public void job15_shakeRunsPendingEventAndStops() {
        // Two battery rows with time -1 are seeded as shake-triggered alerts before the detector
        // starts.
        for (String title : new String[]{"Battery low", "Battery 2%"}) {
            BatteryBean b = new BatteryBean();
            b.setTitle(title);
            b.setMessage("Connect the charger");
            b.setTime(-1);
            db.insert(b);
        }
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Adds an accelerometer so getDefaultSensor finds one for both the detector and feed.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The static EVENT selects which kind of pending event a shake starts, so it is set before
        // the service is created.
        Shake_detector.EVENT = Shake_detector.BATTERY;
        Shake_detector detector = Robolectric.buildService(Shake_detector.class).create().get();

        // A phone lifted and tilted gently is not a shake.
        feed(sm, new float[]{0, 0, 9.8f}, new float[]{2, 1, 9.8f}, new float[]{0, 4, 8},
                new float[]{4, 0, 9.8f}, new float[]{0, 0, 9.8f});
        // Readings with x and y no larger than 4 and z near 9.8 start nothing and leave the
        // detector running.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(shadowOf(detector).isStoppedBySelf());

        // Three readings swinging x between +20 and -20 count as a shake. Screen_Battery is
        // started and the detector stops itself.
        feed(sm, new float[]{20, 0, 9.8f}, new float[]{-20, 0, 9.8f}, new float[]{20, 0, 9.8f});
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Screen_Battery.class.getName(), next.getComponent().getClassName());
        assertTrue(shadowOf(detector).isStoppedBySelf());

        Robolectric.buildActivity(Screen_Battery.class, next).setup();
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
        // The shown title differs from the next pending row's, so showing one alert consumed it
        // and left the other pending.
        assertFalse(shown.equals(db.getNextBattery().getTitle()));
        // The other shake alert waits for the next shake.
        assertEquals(Shake_detector.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // EVENT keeps its value, so the restarted detector again triggers a battery alert.
        assertEquals(Shake_detector.BATTERY, Shake_detector.EVENT);
    }

    /** Schedule lines: shake rows, call duration in minutes, message body cut to 20 characters. */
    @Test
    public void scheduleLines() throws Exception {
        // A shake-triggered incoming call with duration 150. The summary shows "2 Minutes", so the
        // value is read as seconds with the fraction dropped (150 / 60 = 2.5, shown as 2).
        CallBean call = new CallBean();
        call.setNumber("5551234");
        call.setName("Bob");
        call.setTime(-1);
        call.setType("incoming");
        call.setOption("true");
        call.setDuration(150);
        db.insert(call);
        // The body's first 20 characters, "Twenty-one character", are followed by "...", so the
        // text after the newline never appears.
        db.insert(message("5551234", "Twenty-one characters long\nsecond line", "receive", -1));
        final List<HashMap<String, String>> lines = new ArrayList<>();
        // get() waits for the background work to finish, and idle then runs the main-thread
        // callback that fills lines. Call lines come first, then message lines.
        new ScheduleCounter(app, list -> lines.addAll(list)).execute().get();
        idle();
        String callLines = lines.get(0).get("message"), messageLines = lines.get(1).get("message");
        assertTrue(callLines, callLines.startsWith("Time : on phone shake\nName : Bob"));
        assertTrue(callLines, callLines.endsWith("\nCall Duration : 2 Minutes."));
        assertTrue(messageLines, messageLines.startsWith("Time : on phone shake\nType : receive"));
        assertTrue(messageLines, messageLines.endsWith("\nMessage : Twenty-one character..."));
    }

    /** The message screen's time group keeps one button checked. */
    @Test
    public void multiLineRadioGroupChecksOne() {
        // The layout is inflated without a parent or activity, so only the view's own behaviour is
        // exercised.
        View s = LayoutInflater.from(app).inflate(R.layout.activity_message_setting, null);
        MultiLineRadioGroup group = (MultiLineRadioGroup) s.findViewById(R.id.rgtMessageTime);
        RadioButton first = (RadioButton) s.findViewById(R.id.rbMessageTime1);
        RadioButton third = (RadioButton) s.findViewById(R.id.rbMessageTime3);
        // The first button starts out checked. Clicking the third unchecks the first and makes the
        // third the group's checked id.
        assertEquals(R.id.rbMessageTime1, group.getCheckedRadioButtonId());
        third.performClick();
        assertEquals(Arrays.asList(false, true, R.id.rbMessageTime3),
                Arrays.asList(first.isChecked(), third.isChecked(), group.getCheckedRadioButtonId()));
    }
}
