/*
 * Waits for a shake from the accelerometer and then acts on the static EVENT field, which other
 * code sets before starting this service. onCreate registers a ShakeEventListener on the default
 * accelerometer. After a shake, the service opens the incoming-call, outgoing-call or battery
 * screen, has TorlaDex_Broadcast put a call log entry, or starts Sms_Service, and then stops
 * itself. onDestroy unregisters the listener so no callbacks arrive after the stop.
 */
package com.torladex.yudiz.torladex.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.util.Log;

import com.torladex.yudiz.torladex.activities.Screen_Battery;
import com.torladex.yudiz.torladex.activities.Screen_Call_Incoming;
import com.torladex.yudiz.torladex.activities.Screen_Call_Outgoing;
import com.torladex.yudiz.torladex.receiver.TorlaDex_Broadcast;

public class Shake_detector extends Service {

    private SensorManager mSensorManager;
    private ShakeEventListener mSensorListener;
    private Intent intent;
    public static String INCOMING = "call_incoming";
    public static String OUTGOING = "call_outgoing";
    public static String CALLLOG = "call_log";
    public static String BATTERY = "battery";
    /**
     * Shared across the app and read only when a shake arrives, not when the service starts. It is
     * compared case-insensitively with the constants above, so "Battery" also matches BATTERY.
     * Sms_Service sets it to MESSAGE.
     */
    public static String EVENT;
    public static String MESSAGE = "message";
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only used through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorListener = new ShakeEventListener();
        mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {

            @Override
            public void onShake()
            {
                Log.d("tag","shake event for "+EVENT);
                // With EVENT null, or set to a value matching none of the constants, no action
                // runs and the shake only stops the service.
                if(EVENT!=null) {
                    if (EVENT.equalsIgnoreCase(INCOMING)) {
                        intent = new Intent(Shake_detector.this, Screen_Call_Incoming.class);
                        // FLAG_ACTIVITY_NEW_TASK is required because a service has no task of its
                        // own to launch an activity into.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (EVENT.equalsIgnoreCase(OUTGOING)) {
                        intent = new Intent(Shake_detector.this, Screen_Call_Outgoing.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (EVENT.equalsIgnoreCase(CALLLOG)) {
                        TorlaDex_Broadcast.putCallLog(Shake_detector.this, 0);
                    } else if (EVENT.equalsIgnoreCase(BATTERY)){
                        intent = new Intent(Shake_detector.this, Screen_Battery.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }else if(EVENT.equalsIgnoreCase(MESSAGE)){
                        Intent i = new Intent(Shake_detector.this,Sms_Service.class);
                        startService(i);
                    }

                }
                // This runs after every shake, whichever branch ran, so one start of the service
                // produces at most one action.
                stopSelf();
            }
        });
        // SENSOR_DELAY_UI picks a moderate sampling rate; ShakeEventListener decides from those
        // samples what counts as a shake.
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSensorManager.unregisterListener(mSensorListener);
    }
}
