/*
 * Reads one air-pressure sample from the device barometer and keeps it as an altitude string. A
 * caller first calls isBarometerAvailable, which registers the shared instance as a sensor
 * listener. The first sensor event converts the pressure to an altitude against the standard
 * atmosphere, stores it and unregisters the listener. After that, getBarometerValue returns that
 * one cached value.
 */
package com.welvador.passivesdk.capture;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.welvador.passivesdk.service.PassiveSdkLogger;


import java.text.DecimalFormat;

public class BarometerHelper implements SensorEventListener {
    /**
     * Null until a pressure event arrives after a successful registration.
     */
    private String barometerValue;
    private String logTag = "m";
    /**
     * Set by isBarometerAvailable; it stays null if that method was never called, and then
     * onSensorChanged cannot unregister.
     */
    private SensorManager sensorManager;
    private boolean available = false;

    private static BarometerHelper instance;

    public static BarometerHelper getInstance() {
        if (instance == null) {
            instance = new BarometerHelper();
        }
        return instance;
    }

    public String getBarometerValue() {
        return barometerValue;
    }

    public boolean isBarometerAvailable(Context context) {
        try {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor barometer = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            // The result is whether registration succeeded; if an exception is thrown, the
            // previous value of available is returned unchanged.
            available = sensorManager.registerListener(this, barometer, SensorManager.SENSOR_DELAY_NORMAL);

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in isBaroMeterSensorAvailable() : "), logTag);
        }
        return available;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        PassiveSdkLogger.debug(logTag, "onAccuracyChanged() Sensor : " + sensor);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            if (Sensor.TYPE_PRESSURE == event.sensor.getType()) {
                float pressure = event.values[0];
                // For example, a reading equal to PRESSURE_STANDARD_ATMOSPHERE gives 0, and lower
                // pressure gives a positive altitude.
                float altitude = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, pressure);
                DecimalFormat df = new DecimalFormat();
                df.setMaximumFractionDigits(2);
                df.format(altitude);
                // String.format uses the default locale, so the separator can be a comma: 0
                // becomes "0.00" or "0,00".
                barometerValue = String.format("%.02f", altitude);
            }
            // A single reading is enough
            if (sensorManager != null) {
                // This runs after any event, pressure or not, so the listener is removed after its
                // first callback.
                sensorManager.unregisterListener(this);
            }

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in onSensorChanged() : "), logTag);
        }
    }
}
