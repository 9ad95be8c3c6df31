/*
 * Classifies indoor or outdoor from ambient light, proximity and time of day. The constructor
 * registers this listener for the default light and proximity sensors, and onSensorChanged keeps
 * the latest lux reading and a near flag. updateProfileScores turns those into a one-hot
 * indoor/unknown/outdoor triple plus a cached label, using day hours held by the
 * IndoorOutdoorDetector singleton that setSunTimes writes. getLocationByLight picks the winning
 * label and pairs it with the lux value, and unregisterSensors removes the listener from both
 * sensors.
 */
package com.welvador.passivesdk.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

import com.welvador.passivesdk.service.PassiveSdkLogger;

import java.util.Calendar;

public class LightSensorResult implements SensorEventListener {

    private final String tag = "e";
    private Context context;
    private Sensor lightSensor;
    private SensorManager sensorManager;
    /**
     * -1 until the first light event arrives; at night, -1 falls below 6 and classifies as
     * "OUTDOOR".
     */
    private float lightLevel = -1;
    /**
     * True only after a classification based on bright light or daytime hours; getLocationByLight
     * uses it together with isNear to return the cached label.
     */
    private boolean daylightProfile = false;
    private LocationScore[] scores;
    private Sensor proximitySensor;
    /**
     * Set by proximity events; while true, updateProfileScores changes nothing, so scores, label
     * and daylightProfile keep their last values.
     */
    private boolean isNear;
    private LocationScore indoorScore;
    private LocationScore unknownScore;
    private LocationScore outdoorScore;
    /**
     * Label from the latest classification made while not near; null before the first one.
     */
    private String location;

    public LightSensorResult(Context context) {
        try {
            this.context = context;
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            isNear = false;
            scores = new LocationScore[3];
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            indoorScore = new LocationScore();
            unknownScore = new LocationScore();
            outdoorScore = new LocationScore();
            scores[0] = indoorScore;
            scores[1] = unknownScore;
            scores[2] = outdoorScore;

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in LightSensorResult() : "), tag);
        }
    }

    /**
     * The hours are stored in the detector singleton, not in this object, and updateProfileScores
     * reads them back from there.
     */
    public void setSunTimes(double startHour, double endHour) {
        try {
            IndoorOutdoorDetector.getInstance(context).dayStartHour = startHour;
            IndoorOutdoorDetector.getInstance(context).dayEndHour = endHour;

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setSunriseAndSunsetTime() : "), tag);
        }
    }

    /**
     * Returns an empty array when the device lacks the light sensor feature, and otherwise a
     * two-element array of label and lux text. If the phone is near and the last non-near
     * classification was daylight-based, the cached label is returned. All-zero scores, for
     * example when the phone has been near since start, or a caught exception, give null and "-1".
     */
    public String[] getLocationByLight() {
        String[] lightInfo = new String[2];
        try {
            PackageManager pm = context.getPackageManager();
            if (!pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_LIGHT)) {
                return new String[0];
            }

            double unknownSc = 0, outdoorSc = 0, indoorSc = 0;
            scores = updateProfileScores();

            PassiveSdkLogger.debug(tag, "light intensity : " + lightLevel);

            if (isNear && daylightProfile) {
                lightInfo[0] = location;
                lightInfo[1] = String.valueOf(lightLevel);
                return lightInfo;
            }

            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (sensor != null) {
                indoorSc = indoorSc + scores[0].getScore();
                unknownSc = unknownSc + scores[1].getScore();
                outdoorSc = outdoorSc + scores[2].getScore();
            }

            // Scores are one-hot, so one branch normally wins; an unknown win is reported as
            // "OUTDOOR".
            if (indoorSc > outdoorSc && indoorSc > unknownSc) {
                lightInfo[0] = "INDOOR";
                lightInfo[1] = String.valueOf(lightLevel);
                return lightInfo;

            } else if (unknownSc > indoorSc && unknownSc >= outdoorSc) {
                lightInfo[0] = "OUTDOOR";
                lightInfo[1] = String.valueOf(lightLevel);
                return lightInfo;

            } else if (outdoorSc > indoorSc && outdoorSc >= unknownSc) {
                lightInfo[0] = "OUTDOOR";
                lightInfo[1] = String.valueOf(lightLevel);
                return lightInfo;
            }

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in getLocationByLightSensor() : "), tag);
        }
        lightInfo[0] = null;
        lightInfo[1] = String.valueOf(-1);
        return lightInfo;
    }

    /**
     * Decision order: lux above 2000 gives "OUTDOOR" at any hour; otherwise an hour within
     * dayStartHour to dayEndHour, both inclusive, gives "INDOOR"; otherwise night rules use lux.
     * Worked case with hours 6 to 18 at 22:00: 3 lux is below 6 and gives "OUTDOOR", while 10 lux
     * and 40 lux give "INDOOR". The shared scores array is returned even when an exception is
     * caught.
     */
    public LocationScore[] updateProfileScores() {

        try {
            if (!isNear) {
                if (lightLevel > 2000) {

                    unknownScore.setScore(0.0);
                    outdoorScore.setScore(1.0);
                    indoorScore.setScore(0.0);
                    daylightProfile = true;
                    location = "OUTDOOR";

                } else {
                    // HOUR_OF_DAY runs 0 to 23 in the default time zone and is compared as a
                    // double against the detector's hour fields.
                    double time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    if (time >= IndoorOutdoorDetector.getInstance(context).dayStartHour && time <= IndoorOutdoorDetector.getInstance(context).dayEndHour) {
                        indoorScore.setScore(1.0);
                        outdoorScore.setScore(0.0);
                        unknownScore.setScore(0.0);
                        daylightProfile = true;
                        location = "INDOOR";
                    } else {
                        float v = lightLevel;
                        // In the night branch, 6 to 15 lux and above 15 lux both score indoor.
                        // daylightProfile goes false, so getLocationByLight recomputes from scores
                        // instead of taking the cached label.
                        if (v <= 15 && v >= 6) {
                            indoorScore.setScore(1.0);
                            unknownScore.setScore(0.0);
                            outdoorScore.setScore(0.0);
                            daylightProfile = false;
                            location = "INDOOR";

                        } else if (v < 6) {
                            unknownScore.setScore(0.0);
                            outdoorScore.setScore(1.0);
                            indoorScore.setScore(0.0);
                            daylightProfile = false;
                            location = "OUTDOOR";

                        } else {
                            indoorScore.setScore(1.0);
                            outdoorScore.setScore(0.0);
                            unknownScore.setScore(0.0);
                            daylightProfile = false;
                            location = "INDOOR";
                        }
                    }
                }
            }

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in getProfile() : "), tag);
        }
        return scores;
    }

    public void unregisterSensors() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        PassiveSdkLogger.debug(tag, "onAccuracyChanged() : " + sensor + " , Accuracy : " + accuracy);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            // Only light and proximity are registered, so the default branch receives light
            // events.
            int sensorType = event.sensor.getType();

            switch (sensorType) {
                case Sensor.TYPE_PROXIMITY:
                    // Only a reading exactly equal to the maximum range means far; any other value
                    // counts as near.
                    isNear = event.values[0] != event.sensor.getMaximumRange();
                    break;

                default:
                    lightLevel = event.values[0];
                    break;
            }

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in onSensorChanged() : "), tag);
        }
    }
}
