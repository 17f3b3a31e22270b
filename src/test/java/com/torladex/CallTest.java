/*
 * Sets fake calls through the Call tab of a Robolectric-built main activity and follows each one
 * to its result. The results checked are rows in the "Call" table, alarms aimed at the call
 * screens or the receiver, call-log inserts, a missed-call notification and the shake service.
 * setUp clears static state and runs AsyncTask work on the calling thread. open() builds a fresh
 * activity each time, so views from an earlier open must not be reused. Each call screen is built
 * from the intent its alarm would deliver.
 */
package com.torladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.torladex.yudiz.torladex.activities.Screen_Battery;
import com.torladex.yudiz.torladex.activities.Screen_Call_Incoming;
import com.torladex.yudiz.torladex.activities.Screen_Call_Outgoing;
import com.torladex.yudiz.torladex.adapter.DataBaseAdapter;
import com.torladex.yudiz.torladex.fragment.MainFragmentActivity;
import com.torladex.yudiz.torladex.model.BatteryBean;
import com.torladex.yudiz.torladex.model.CallBean;
import com.torladex.yudiz.torladex.model.MessageBean;
import com.torladex.yudiz.torladex.receiver.TorlaDex_Broadcast;
import com.torladex.yudiz.torladex.service.Shake_detector;
import com.torladex.yudiz.torladex.service.Sms_Service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** Jobs 5-8 and 16: setting a fake call, the incoming and outgoing screens, call-log-only calls, re-arming. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private Application app;
    private AlarmManager alarms;
    private MainFragmentActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Static fields outlive each test's objects, so they are cleared before each test.
        MainFragmentActivity.data = null;
        Shake_detector.EVENT = null;
        // Runnable::run executes AsyncTask background work on the calling thread, so its result is
        // ready once the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Launches the main screen, taps HOME's Call button and returns the Call screen's views. */
    private View open() {
        // A new activity on every call; callers replace any view taken from an earlier open.
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        idle();
        main.getWindow().getDecorView().findViewWithTag("2").performClick();
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView();
    }

    /** Types name and number and taps Set. */
    private void set(View v, String name, String number) {
        ((EditText) v.findViewById(R.id.etCallName)).setText(name);
        ((EditText) v.findViewById(R.id.etCallNumber)).setText(number);
        v.findViewById(R.id.rbCall_set).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v) {
        // Sends only a down event at (1, 1). The assertions after each touch expect the screens to
        // react on touch-down.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private int rows() {
        // Counts rows in the "Call" table through the app's adapter, closing the cursor and the
        // database afterwards so repeated counts hold nothing open.
        DataBaseAdapter db = new DataBaseAdapter(app).open();
        android.database.Cursor c = db.fetchAllData("Call");
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    /** The next alarm's intent; the alarm is due delay ms after a time from since up to now (or at since). */
    private Intent nextAlarm(long since, long delay) {
        // getNextScheduledAlarm removes the alarm it returns, so successive calls step through the
        // alarms. With since at the test's start and delay 5000, the trigger is 5 s after some
        // moment up to now. With since a minute ahead, it must be exactly since + delay.
        ScheduledAlarm a = shadowOf(alarms).getNextScheduledAlarm();
        assertTrue(a.getTriggerAtMs() >= since + delay
                && a.getTriggerAtMs() <= Math.max(since, System.currentTimeMillis()) + delay);
        // The saved intent is what the alarm's PendingIntent would deliver, including the
        // component it targets.
        return shadowOf(a.operation).getSavedIntent();
    }

    private ContentValues lastCallLog() {
        List<InsertStatement> s = shadowOf(app.getContentResolver()).getInsertStatements();
        // Only the latest insert is checked, and it must be a call-log row.
        assertEquals(CallLog.Calls.CONTENT_URI, s.get(s.size() - 1).getUri());
        return s.get(s.size() - 1).getContentValues();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds a stored call with a fixed name, number and screen 6. Time and option vary per test,
     * and a time of -1 is what a shake call stores, as job 5 asserts.
     */
    private static CallBean call(String type, long time, String option) {
        CallBean c = new CallBean();
        c.setName("Bo");
        c.setNumber("777");
        c.setType(type);
        c.setTime(time);
        c.setOption(option);
        c.setScreen(6);
        return c;
    }

    @Test
    public void job5_setFakeCall() {
        long now = System.currentTimeMillis();
        View v = open();
        // Set with both fields empty must store nothing.
        v.findViewById(R.id.rbCall_set).performClick();
        set(v, "Ann", "");
        // A name without a number is rejected too.
        assertEquals(0, rows());
        set(v, "Ann", "555");
        assertEquals(1, rows());
        CallBean saved = new DataBaseAdapter(app).open().getNextCall();
        // These are the stored defaults of a plain Set: type Incoming, option "true", screen 6 and
        // duration 0.
        assertEquals("Ann 555 Incoming true 6 0", saved.getName() + " " + saved.getNumber() + " "
                + saved.getType() + " " + saved.getOption() + " " + saved.getScreen() + " " + saved.getDuration());
        // The alarm is due 5 s after Set and opens the incoming screen, and the main activity
        // finishes.
        assertEquals(Screen_Call_Incoming.class.getName(), nextAlarm(now, 5000).getComponent().getClassName());
        assertTrue(main.isFinishing());

        // Emptying the database means getNextCall returns only the call set next.
        app.deleteDatabase("TorlaDexPro.db");
        v = open();
        v.findViewById(R.id.rbCallOutgoing).performClick();
        set(v, "Ann", "555");
        assertEquals(Screen_Call_Outgoing.class.getName(), nextAlarm(now, 5000).getComponent().getClassName());

        app.deleteDatabase("TorlaDexPro.db");
        v = open();
        // With the toggle switched, the alarm targets the broadcast receiver with a putToCallLog
        // extra instead of a call screen.
        v.findViewById(R.id.tbCall_enable).performClick();
        set(v, "Ann", "555");
        Intent log = nextAlarm(now, 5000);
        assertEquals(TorlaDex_Broadcast.class.getName(), log.getComponent().getClassName());
        assertTrue(log.hasExtra("putToCallLog"));

        app.deleteDatabase("TorlaDexPro.db");
        v = open();
        // A shake call starts Shake_detector and records the incoming event. It stores time -1 and
        // arms no alarm.
        v.findViewById(R.id.cbCall_shake).performClick();
        set(v, "Ann", "555");
        assertEquals(Shake_detector.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Shake_detector.INCOMING, Shake_detector.EVENT);
        assertEquals(-1, new DataBaseAdapter(app).open().getNextCall().getTime());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void job6_fakeIncomingCall() throws Exception {
        View v = open();
        // Picks the gallery source from the photo dialog; the picked file is returned below as a
        // file URI.
        v.findViewById(R.id.ivCallPhoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPhotoFromGallery).performClick();
        // A real 40 x 30 JPEG is written so the screen decodes an actual image; its width of 40 is
        // checked later.
        File jpg = new File(app.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(jpg)));
        set(v, "Ann", "555");
        ActivityController<Screen_Call_Incoming> c =
                Robolectric.buildActivity(Screen_Call_Incoming.class, nextAlarm(0, 5000)).setup();
        Activity s = c.get();
        assertEquals("Ann", text(s, R.id.textCallerName));
        assertEquals("555", text(s, R.id.textCallerNumber));
        Bitmap face = ((BitmapDrawable) ((ImageView) s.findViewById(R.id.imageViewCallerPhoto)).getDrawable()).getBitmap();
        assertEquals(40, face.getWidth());
        // Touches the call button and then receive. The chronometer and the end button are then
        // expected to be visible.
        touch(s.findViewById(R.id.gif_iv_callbtn));
        touch(s.findViewById(R.id.btnReceiveCall));
        assertEquals(View.VISIBLE, s.findViewById(R.id.chronoCallTime).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.btnEndCall).getVisibility());
        // Three seconds of looper time become the call length that is logged below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        touch(s.findViewById(R.id.btnEndCall));
        assertTrue(s.isFinishing());
        // The expected row is number 555, type 1 (CallLog INCOMING_TYPE), duration 3 and name Ann.
        // The call's table row is gone afterwards.
        ContentValues log = lastCallLog();
        assertEquals("555 1 3 Ann", log.getAsString(CallLog.Calls.NUMBER) + " " + log.get(CallLog.Calls.TYPE) + " "
                + log.get(CallLog.Calls.DURATION) + " " + log.get(CallLog.Calls.CACHED_NAME));
        assertEquals(0, rows());

        v = open();
        v.findViewById(R.id.rbCallMissed).performClick();
        set(v, "Cy", "888");
        s = Robolectric.buildActivity(Screen_Call_Incoming.class, nextAlarm(0, 5000)).setup().get();
        // Unanswered, the screen is expected to finish within 21 s of looper time. It should also
        // log a missed call and post notification 0 with the caller's name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(s.isFinishing());
        assertEquals(CallLog.Calls.MISSED_TYPE, (int) lastCallLog().getAsInteger(CallLog.Calls.TYPE));
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        assertEquals("Cy", shadowOf(n).getContentText());

        // Screen 5, picked in the gallery, swaps its ringing panel for the received one on accept.
        v = open();
        // The gallery is reached as the sibling just after rgCallType, and selection index 4 is
        // zero-based.
        ViewGroup row = (ViewGroup) v.findViewById(R.id.rgCallType).getParent();
        ((Gallery) row.getChildAt(row.indexOfChild(v.findViewById(R.id.rgCallType)) + 1)).setSelection(4);
        idle();
        set(v, "Di", "999");
        s = Robolectric.buildActivity(Screen_Call_Incoming.class, nextAlarm(0, 5000)).setup().get();
        // The presence of callCircleAnim shows that the chosen screen's layout was inflated.
        assertNotNull(s.findViewById(R.id.callCircleAnim));
        touch(s.findViewById(R.id.btnReceiveCall));
        assertEquals(View.GONE, s.findViewById(R.id.ll_screen_call_android_7_ringing).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_screen_call_android_7_recieved).getVisibility());
    }

    @Test
    public void job7_fakeOutgoingCall() {
        View v = open();
        v.findViewById(R.id.rbCallOutgoing).performClick();
        View wheel = v.findViewById(R.id.wheelSecond);
        // One wheel row in pixels is 22 sp times 1.8. At scaledDensity 1 that is 39.6 px, so the
        // drag below moves 118.8 px, which is three rows. The log then shows a duration of 3.
        float row = 22 * app.getResources().getDisplayMetrics().scaledDensity * 1.8f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, 5, 300 - 3 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 5, 300 - 3 * row, 0));
        set(v, "Ann", "555");
        ActivityController<Screen_Call_Outgoing> c =
                Robolectric.buildActivity(Screen_Call_Outgoing.class, nextAlarm(0, 5000)).setup();
        assertEquals("Ann", text(c.get(), R.id.textCallerName));
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.chronoCallTime).getVisibility());
        // The outgoing call is expected to end itself after the chosen 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(c.get().isFinishing());
        // The call log is read only after the pause and stop that a finishing activity goes
        // through.
        c.pause().stop();
        // Type 2 is CallLog OUTGOING_TYPE, and duration 3 matches the wheel.
        ContentValues log = lastCallLog();
        assertEquals("555 2 3", log.getAsString(CallLog.Calls.NUMBER) + " " + log.get(CallLog.Calls.TYPE) + " "
                + log.get(CallLog.Calls.DURATION));
        assertEquals(0, rows());
    }

    /** Also the rules it rests on: the earliest call (not the first stored) is the next one and the one deleted. */
    @Test
    public void job8_callLogOnlyCall() throws Exception {
        // A stored outgoing call one minute ahead. It is inserted before the call set through the
        // UI but is due later.
        long later = System.currentTimeMillis() + 60000;
        new DataBaseAdapter(app).open().insert(call("Outgoing", later, "true"));
        View v = open();
        v.findViewById(R.id.tbCall_enable).performClick();
        set(v, "Ann", "555");
        ScheduledAlarm a = shadowOf(alarms).getNextScheduledAlarm();
        // Firing the PendingIntent directly runs the log-only path without waiting 5 s.
        a.operation.send();
        idle();
        // The fired call is logged as incoming with duration 0, and only that call is deleted. The
        // later call is then armed for exactly its own time.
        ContentValues log = lastCallLog();
        assertEquals("555 1 0", log.getAsString(CallLog.Calls.NUMBER) + " " + log.get(CallLog.Calls.TYPE) + " "
                + log.get(CallLog.Calls.DURATION));
        assertEquals(1, rows());
        assertEquals(Screen_Call_Outgoing.class.getName(), nextAlarm(later, 0).getComponent().getClassName());
    }

    @Test
    public void job16_rearmAfterRestart() {
        // One row per table, at t, t + 1 and t + 2, so each alarm can be matched by its exact
        // time.
        long t = System.currentTimeMillis() + 60000;
        DataBaseAdapter db = new DataBaseAdapter(app).open();
        MessageBean m = new MessageBean();
        m.setTime(t);
        db.insert(m);
        db.insert(call("Incoming", t + 1, "true"));
        BatteryBean b = new BatteryBean();
        b.setTime(t + 2);
        db.insert(b);
        // Setting the package limits the boot broadcast to this app's receivers. Each stored
        // future event is expected to be armed again.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        idle();
        assertEquals(Sms_Service.class.getName(), nextAlarm(t, 0).getComponent().getClassName());
        assertEquals(Screen_Call_Incoming.class.getName(), nextAlarm(t + 1, 0).getComponent().getClassName());
        assertEquals(Screen_Battery.class.getName(), nextAlarm(t + 2, 0).getComponent().getClassName());
    }

    /** A call whose time has passed arms nothing. */
    @Test
    public void pastCallArmsNoAlarm() {
        // One second in the past.
        new DataBaseAdapter(app).open().insert(call("Incoming", System.currentTimeMillis() - 1000, "true"));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        idle();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    /** A shake call queued behind another is armed again for the next shake. */
    @Test
    public void shakeCallsFireOneAfterAnother() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is registered so that Shake_detector has a sensor to receive events
        // from.
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(acc);
        // A queued shake call (time -1, option "false") is stored before the one set through the
        // UI.
        new DataBaseAdapter(app).open().insert(call("Incoming", -1, "false"));
        View v = open();
        v.findViewById(R.id.tbCall_enable).performClick();
        v.findViewById(R.id.cbCall_shake).performClick();
        set(v, "Ann", "555");
        for (int shake = 0; shake < 2; shake++) {
            // peek leaves the start recorded, so it is cleared explicitly. The next pass then sees
            // only a start made after this shake.
            assertEquals(Shake_detector.class.getName(),
                    shadowOf(app).peekNextStartedService().getComponent().getClassName());
            shadowOf(app).clearStartedServices();
            // Robolectric records started services without running them, so the service is created
            // by hand.
            ServiceController<Shake_detector> sc = Robolectric.buildService(Shake_detector.class).create();
            // Four readings alternate x as 0, 30, 0, 30 at timestamps 0 to 3. The test expects
            // these to count as one shake.
            for (int i = 0; i < 4; i++)
                shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{i % 2 * 30, 0, 0})
                        .setTimestamp(i).build());
            sc.destroy();
        }
        // Two shakes give two call-log rows and leave no calls in the table.
        assertEquals(2, shadowOf(app.getContentResolver()).getInsertStatements().size());
        assertEquals(0, rows());
    }
}
