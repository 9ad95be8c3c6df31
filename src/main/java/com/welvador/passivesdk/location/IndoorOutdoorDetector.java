/*
 * Decides whether the device is indoors or outdoors by combining activity recognition, GPS
 * provider and accuracy, the ratio of satellites used, ambient light, charging state and a daytime
 * window. startServices must run before detectIndoorOutdoor, because it creates the location,
 * activity, light and charging helpers that the decision reads; stopServices unregisters them.
 * detectIndoorOutdoor checks activity first, then gathers GPS and light readings and hands them to
 * getResultFromPossibleCases. That method tries an ordered list of rules and sets the shared
 * reason and confidence fields. High and Medium results are saved through PreferenceHelper, and
 * several Low results defer to a saved opposite High result via getLastResult.
 * fetchSunriseAndSunset sets the hour window that isInDayTime2 checks.
 */
package com.welvador.passivesdk.location;

import app.speedtest.StringHelper;
import android.content.Context;

import com.welvador.passivesdk.location.sun.GeoPoint;
import com.welvador.passivesdk.location.sun.SunCalculator;
import com.welvador.passivesdk.location.sun.SunEventType;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;


import java.util.Calendar;
import java.util.TimeZone;

/**
 * Synchroniser class for indoor outdoor related stuff
 */
public class IndoorOutdoorDetector {

    private final static String TAG = "g";
    /**
     * Created by the first getInstance call using that call's context; later contexts are ignored.
     */
    private static IndoorOutdoorDetector mInstance = null;
    private LightSensorResult ambientSensorManager;
    private GpsLocationService locationService;
    private ActivityRecognitionLocator activityMonitor;
    private ChargingStateResult chargingMonitor;
    /**
     * Numeric strings from SunCalculator, shifted by adjustSunTime and parsed back into the hour
     * bounds below.
     */
    private String sunriseTime = null;
    private String sunsetTime = null;

    /**
     * Set by whichever decision branch returns and read through getReason and getConfidence after
     * detectIndoorOutdoor.
     */
    private String resultReason;
    private Context context;
    private String confidence;

    /**
     * Inclusive hour bounds used by isInDayTime2, replaced by fetchSunriseAndSunset.
     */
    public double dayStartHour = 8; //default 8
    public double dayEndHour = 17; //default 17

    public IndoorOutdoorDetector(Context context) {
        this.context = context;
    }

    public static IndoorOutdoorDetector getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new IndoorOutdoorDetector(context);
        }

        return mInstance;
    }


    /**
     * Shifts sunrise (addSunrise true) or sunset by diff, adding when addDiff is true and
     * subtracting otherwise. Example: sunrise "6.5" with add 2 becomes "8.5". If the stored string
     * is null or not numeric, the parse throws, the error is logged and the field is unchanged.
     */
    private void adjustSunTime(boolean addSunrise, boolean addDiff, double diff) {

        try {

            if (addSunrise) {

                double sunriseTime = Double.parseDouble(this.sunriseTime);

                if (addDiff) {

                    sunriseTime = sunriseTime + diff;

                } else {

                    sunriseTime = sunriseTime - diff;

                }

                this.sunriseTime = String.valueOf(sunriseTime);

                PassiveSdkLogger.debug(TAG, "modifySunValues: Sunrise Modified :" + this.sunriseTime);

            } else {

                double sunsetTime = Double.parseDouble(this.sunsetTime);

                if (addDiff) {

                    sunsetTime = sunsetTime + diff;

                } else {

                    sunsetTime = sunsetTime - diff;

                }

                this.sunsetTime = String.valueOf(sunsetTime);

                PassiveSdkLogger.debug(TAG, "modifySunValues: Sunset Modified :" + this.sunsetTime);

            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception in modifySunValues() : "), TAG);
        }

    }

    /**
     * Returns the saved result only when it is the opposite of the new verdict, was saved with
     * High confidence, and the new verdict is Low. Otherwise both slots are null. Example: saved
     * OUTDOOR/High with new INDOOR/Low returns OUTDOOR/High, so one weak reading cannot flip a
     * strong earlier one. Only High and Medium verdicts are ever saved.
     */
    private String[] getLastResult(String indoorOrOutdoor, String confidence) {

        PassiveSdkLogger.debug(TAG, "getLastIndoorOutdoorResult()");

        String[] result = new String[2];

        try {
            String previousIndoorOutdoorResult = PreferenceHelper.getInstance(context).getIndoorOutdoorResult();

            String previousIndoorOutdoorAccuracy = PreferenceHelper.getInstance(context).getIndoorOutdoorAccuracy();

            if (previousIndoorOutdoorResult != null && previousIndoorOutdoorResult.equalsIgnoreCase("OUTDOOR") && indoorOrOutdoor.equalsIgnoreCase("INDOOR")) {
                if (previousIndoorOutdoorAccuracy != null && previousIndoorOutdoorAccuracy.equalsIgnoreCase("High") && confidence.equalsIgnoreCase("Low")) {

                    result[0] = previousIndoorOutdoorResult;
                    result[1] = previousIndoorOutdoorAccuracy;

                    PassiveSdkLogger.debug(TAG, "getLastIndoorOutdoorResult(): result 1");

                    return result;
                }
            } else if (previousIndoorOutdoorResult != null && previousIndoorOutdoorResult.equalsIgnoreCase("INDOOR") && indoorOrOutdoor.equalsIgnoreCase("OUTDOOR")) {
                if (previousIndoorOutdoorAccuracy != null && previousIndoorOutdoorAccuracy.equalsIgnoreCase("High") && confidence.equalsIgnoreCase("Low")) {

                    result[0] = previousIndoorOutdoorResult;
                    result[1] = previousIndoorOutdoorAccuracy;

                    PassiveSdkLogger.debug(TAG, "getLastIndoorOutdoorResult(): result 2");
                    return result;
                }
            }


        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception in getLastIndoorOutdoorresult() : "), TAG);
        }
        // The unmatched path and the exception path both end here; callers use the saved result
        // only when both slots are non-null.
        result[0] = null;
        result[1] = null;

        return result;
    }


    /**
     * Detect indoor outdoor.
     *
     * @return the string
     */
    public String detectIndoorOutdoor() {

        // If startServices has not run, the helper fields are null; the resulting exception is
        // caught and the method reports INDOOR with reason Default and Low confidence.
        try {

            PassiveSdkLogger.debug(TAG, "getResultByAlgorithm5()");

            String mResultOnLocation = null;
            int activity = activityMonitor.getActivityType();
            // activity types 0 and 1 are taken as outdoor
            if (activity == 0 || activity == 1) {
                resultReason = "Activity_Recognition";
                confidence = "High";
                PassiveSdkLogger.debug(TAG, "Result:1");
                return "OUTDOOR";
            }

            // getLocationInfo also refreshes the satellite counts, so it must come before the two
            // getters below.
            String[] mGpsAndLocationResult = locationService.getLocationInfo();
            String mLocationProvider = mGpsAndLocationResult[0];
            String locationAccuracy = mGpsAndLocationResult[1];
            int satelliteUsed = locationService.getSatellitesInUse();
            int satelliteView = locationService.getSatellitesInView();
            String resultBySatellite = null;

            // An unknown (-1) or zero in-use count leaves the satellite verdict null, so rules
            // that need it are skipped.
            if (satelliteUsed != -1 && satelliteUsed != 0) {
                resultBySatellite = getResultBySatellite(satelliteUsed, satelliteView);
            }

            float mLocationAccuracy;
            if (locationAccuracy != null) {
                mLocationAccuracy = Float.parseFloat(mGpsAndLocationResult[1]);

            } else {
                // -1 marks missing accuracy; every GPS rule requires accuracy greater than -1, so
                // those rules skip it.
                mLocationAccuracy = -1;
            }


            String[] mAmbientLightLevel = ambientSensorManager.getLocationByLight();
            // Slot 1 of the light result must parse as a float; if it does not, the exception
            // leads to the INDOOR default.
            float mCurrentValueOfLightLevel = Float.parseFloat(mAmbientLightLevel[1]);

            mResultOnLocation = getResultFromPossibleCases(mCurrentValueOfLightLevel, mLocationProvider, resultBySatellite, mLocationAccuracy);

            // A null comes back when the rules hit an exception or the activity fallback yields
            // null; both lead to the default below.
            if (mResultOnLocation != null) {
                return mResultOnLocation;
            }


        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder(" getResultByAlgorithm5() Exception: "), TAG);
        }

        resultReason = "Default";
        confidence = "Low";

        PassiveSdkLogger.debug(TAG, "Result:2");
        return "INDOOR";
    }


    /**
     * Rules are checked in order and the first match wins: daytime light above 2000, GPS accuracy
     * under 7, charging, satellites OUTDOOR, GPS over 30 with satellites INDOOR, the 7 to 16 band,
     * satellites INDOOR, GPS 30 or more, GPS over 16, network provider, and finally activity.
     */
    public String getResultFromPossibleCases(float mCurrentValueOfLightLevel, String mLocationProvider,
                                             String resultOnSatellite, float mLocationAccuracy) {

        PassiveSdkLogger.debug(TAG, "getResultFromPossibleCases()");
        boolean mResultByCharging = false;
        try {
            String strResultByCharging = null;
            // A charging failure is logged on its own, and mResultByCharging stays false, so the
            // remaining rules still run.
            try {

                strResultByCharging = chargingMonitor.getLocationByCharging();
                mResultByCharging = strResultByCharging.equalsIgnoreCase("INDOOR");
            } catch (Exception e) {
                PassiveSdkLogger.error(TAG, "Exception in getChargingCase() : " + e.getMessage());
            }
            if (mResultByCharging)
                strResultByCharging = "INDOOR";
            else strResultByCharging = null;
            PassiveSdkLogger.debug(TAG, "isCharging:" + strResultByCharging);

            PassiveSdkLogger.debug(TAG, "isInDayTime():" + isInDayTime2());

            // Strong light in daytime wins before any GPS or charging evidence.
            if (isInDayTime2() && mCurrentValueOfLightLevel > 2000) { // going outdoor

                resultReason = "Light";
                confidence = "High";

                PreferenceHelper.getInstance(context).putIndoorOutdoorPreviousResult2("OUTDOOR", "High");
                PassiveSdkLogger.debug(TAG, "Result:1");

                return "OUTDOOR";
            } else if (mLocationProvider != null && mLocationProvider.trim().equalsIgnoreCase("gps") && mLocationAccuracy > -1
                    && mLocationAccuracy < 7) { // going outdoor

                resultReason = "Gps";
                confidence = "High";

                PreferenceHelper.getInstance(context).putIndoorOutdoorPreviousResult2("OUTDOOR", "High");
                PassiveSdkLogger.debug(TAG, "Result:2");

                return "OUTDOOR";
            } else if (strResultByCharging != null && strResultByCharging.equalsIgnoreCase("INDOOR")) {

                resultReason = "Charging";
                confidence = "High";

                PassiveSdkLogger.debug(TAG, "Result:3");
                PreferenceHelper.getInstance(context).putIndoorOutdoorPreviousResult2("INDOOR", "High");
                return "INDOOR";
            } else if (resultOnSatellite != null && resultOnSatellite.equalsIgnoreCase("OUTDOOR")) {

                resultReason = "Satellite";
                confidence = "High";

                PreferenceHelper.getInstance(context).putIndoorOutdoorPreviousResult2("OUTDOOR", "High");
                PassiveSdkLogger.debug(TAG, "Result:4");

                return "OUTDOOR";
            } else if (mLocationProvider != null && mLocationProvider.trim().equalsIgnoreCase("gps") &&
                    mLocationAccuracy > -1 && mLocationAccuracy > 30 && (resultOnSatellite != null && resultOnSatellite.equalsIgnoreCase("INDOOR"))) { //should be INDOOR

                resultReason = "Gps";
                confidence = "High";

                PreferenceHelper.getInstance(context).putIndoorOutdoorPreviousResult2("INDOOR", "High");
                PassiveSdkLogger.debug(TAG, "Result:5");

                return "INDOOR";
            } else if (mLocationProvider != null && mLocationProvider.trim().equalsIgnoreCase("gps") &&
                    mLocationAccuracy > -1 && mLocationAccuracy < 16 && mLocationAccuracy >= 7) { //not sure about the result

                // Consulted only in the last sub-case.
                String resultOnActivity = activityMonitor.getLocationByActivity();

                PassiveSdkLogger.debug(TAG, "locationAccuracy=" + mLocationAccuracy + "and satelliteResult=" + resultOnSatellite);

                if (mLocationAccuracy <= 13 && resultOnSatellite != null && resultOnSatellite.equalsIgnoreCase("SEMI_OUTDOOR")) {

                    // Example: accuracy 10, satellites SEMI_OUTDOOR and a saved INDOOR/High
                    // returns INDOOR with High confidence and reason Mixed.
                    String[] lastResult = getLastResult("OUTDOOR", "Low");

                    String strResult = lastResult[0];
                    String strConfidence = lastResult[1];

                    if (strConfidence != null && strResult != null) {

                        resultReason = "Mixed";
                        confidence = strConfidence;
                        PassiveSdkLogger.debug(TAG, "Result:6.1");

                        return strResult;
                    }

                    resultReason = "Mixed";
                    confidence = "Low";

                    PassiveSdkLogger.debug(TAG, "Result:6.11 testing case");

                    return "OUTDOOR"; //testing purpose: assume outdoor


                } else if (isInDayTime2() && mCurrentValueOfLightLevel > 200) {

                    String[] lastResult = getLastResult("OUTDOOR", "Low");
                    String strResult = lastResult[0];
                    String strConfidence = lastResult[1];

                    if (strConfidence != null && strResult != null) {
                        resultReason = "Mixed";
                        confidence = strConfidence;
                        PassiveSdkLogger.debug(TAG, "Result:6.2");

                        return strResult;
                    }

                    resultReason = "Mixed";
                    confidence = "Low";

                    PassiveSdkLogger.debug(TAG, "Result:6.22 testing case");

                    return "OUTDOOR"; //testing purpose: assume outdoor

                } else {

                    if (resultOnActivity != null && resultOnActivity.equalsIgnoreCase("OUTDOOR"))
                    //indoor to outdoor

                    {
                        String[] lastResult = getLastResult("OUTDOOR", "Low");
                        String strResult = lastResult[0];
                        String strConfidence = lastResult[1];

                        if (strConfidence != null && strResult != null) {
                            resultReason = "Mixed";
                            confidence = strConfidence;
                            PassiveSdkLogger.debug(TAG, "Result:6.3 testing case");

                            return strResult;
                        }

                        resultReason = "Mixed";
                        confidence = "Low";

                        PassiveSdkLogger.debug(TAG, "Result:6.33 testing case");

                        return "OUTDOOR"; //testing purpose: assume outdoor

                    }
                    //concluded as indoor

                    String[] lastResult = getLastResult("INDOOR", "Low");
                    String strResult = lastResult[0];
                    String strConfidence = lastResult[1];

                    if (strConfidence != null && strResult != null) {
                        resultReason = "Mixed";
                        confidence = strConfidence;
                        PassiveSdkLogger.debug(TAG, "Result:6.4 testing case");

                        return strResult;
                    }

                    resultReason = "Mixed";
                    confidence = "Low";

                    PassiveSdkLogger.debug(TAG, "Result:6.44 testing case");

                    return "INDOOR"; //testing purpose: assume indoor

                }


            } else if (resultOnSatellite != null && resultOnSatellite.equalsIgnoreCase("INDOOR")) {

                resultReason = "Satellite";
                confidence = "Medium";

                PreferenceHelper.getInstance(context).putIndoorOutdoorPreviousResult2("INDOOR", "Medium");

                PassiveSdkLogger.debug(TAG, "Result:7");

                return "INDOOR";
            } else if (mLocationProvider != null && mLocationProvider.trim().equalsIgnoreCase("gps") &&
                    mLocationAccuracy > -1 && mLocationAccuracy >= 30) {

                resultReason = "Gps";
                confidence = "Medium";

                PreferenceHelper.getInstance(context).putIndoorOutdoorPreviousResult2("INDOOR", "Medium");
                PassiveSdkLogger.debug(TAG, "Result:8");

                return "INDOOR";
            } else if (mLocationProvider != null && mLocationProvider.trim().equalsIgnoreCase("gps") &&
                    mLocationAccuracy > -1 && mLocationAccuracy > 16) {

                String[] lastResult = getLastResult("INDOOR", "Low");
                String strResult = lastResult[0];
                String strConfidence = lastResult[1];

                if (strConfidence != null && strResult != null) {
                    resultReason = "Gps";
                    confidence = strConfidence;
                    PassiveSdkLogger.debug(TAG, "Result:9.1 testing case");

                    return strResult;
                }

                resultReason = "Gps";
                confidence = "Low";

                PassiveSdkLogger.debug(TAG, "Result:9.11");

                return "INDOOR";
            } else if (mLocationProvider != null && mLocationProvider.trim().equalsIgnoreCase("network")) {

                resultReason = "Network";
                confidence = "High";

                PreferenceHelper.getInstance(context).putIndoorOutdoorPreviousResult2("INDOOR", "High");
                PassiveSdkLogger.debug(TAG, "Result:10");

                return "INDOOR";
            }
            //Location is not available so match with activity
            else {
                // Used when no provider rule matched. If the last branch returns, the result is
                // reported as activity based with Low confidence.
                String resultOnActivity = activityMonitor.getLocationByActivity();
                String[] lastResult = getLastResult("INDOOR", "Low");
                String strResult = lastResult[0];
                String strConfidence = lastResult[1];

                if (strConfidence != null && strResult != null) {
                    resultReason = "Activity_Recognition";
                    confidence = strConfidence;
                    PassiveSdkLogger.debug(TAG, "Result:11 testing case");
                    return strResult;
                }
                resultReason = "Activity_Recognition";
                confidence = "Low";
                PassiveSdkLogger.debug(TAG, "Result:11.1");
                // If the activity helper returns null, it passes up to detectIndoorOutdoor, which
                // then reports INDOOR with reason Default.
                return resultOnActivity;

            }
        } catch (Exception e) {
            // On an exception this returns null, and detectIndoorOutdoor overwrites reason and
            // confidence with Default/Low.
            StringHelper.logError(e, StringHelper.newBuilder(" getResultFromPossibleCases() Exception: "), "ResultHelper");
        }
        return null;
    }


    /**
     * Computes today's sunrise and sunset for the coordinates in the device's default time zone,
     * moves sunrise 2 later and sunset 1 earlier, passes both to the light helper, and sets the
     * daytime window. Example: 6.0 and 19.5 become a window from 8.0 to 18.5.
     */
    public void fetchSunriseAndSunset(double latitude, double longitude) {

        try {
            Calendar calendar = Calendar.getInstance();
            SunCalculator sunCalculator = new SunCalculator(new GeoPoint(latitude, longitude),
                    TimeZone.getDefault().getID());

            sunriseTime = sunCalculator.getSunrise(SunEventType.STANDARD, calendar).trim();
            sunsetTime = sunCalculator.getSunset(SunEventType.STANDARD, calendar).trim();

            adjustSunTime(true, true, 2);
            adjustSunTime(false, false, 1);

            PassiveSdkLogger.debug(TAG, "sunrise : " + sunriseTime + "\t\t sunset : " + sunsetTime);


            if (sunriseTime != null && sunsetTime != null) {

                // The light helper is read from the shared instance, which is this object only
                // when it was obtained through getInstance.
                IndoorOutdoorDetector syncher = IndoorOutdoorDetector.getInstance(context);

                double sunrise = Double.parseDouble(sunriseTime);
                double sunset = Double.parseDouble(sunsetTime);

                LightSensorResult temp = syncher.ambientSensorManager;

                if (temp != null) {

                    temp.setSunTimes(sunrise, sunset);
                }

                // Reached only if both strings parsed above; any exception earlier leaves the
                // previous window bounds in place.
                dayStartHour = Double.parseDouble(sunriseTime.trim());
                dayEndHour = Double.parseDouble(sunsetTime.trim());


            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception in fetchSunriseAndSunsetDataFromApi() :"), TAG);
        }
    }

    /**
     * Thresholds are integer percentages of the in-view count, with the fraction dropped. Example
     * with 10 in view: high 6, low 3, mid 4. Then 7 used is OUTDOOR, 2 is INDOOR, 4 or 5 is
     * SEMI_OUTDOOR, and 3 matches none and returns null.
     */
    private String getResultBySatellite(int satelliteUsed, int satelliteView) {

        PassiveSdkLogger.debug(TAG, "getResultBySatellite()");


        String mLocationOnSatellite = null;

        int highConfidence = (satelliteView * 60) / 100;
        int lowConfidence = (satelliteView * 35) / 100;
        int midConfidence = (satelliteView * 40) / 100;

        if (satelliteUsed > highConfidence) {

            PassiveSdkLogger.debug(TAG, "high");
            mLocationOnSatellite = "OUTDOOR";
        } else {
            if (satelliteUsed < lowConfidence) {

                PassiveSdkLogger.debug(TAG, "low");
                mLocationOnSatellite = "INDOOR";
            } else if (satelliteUsed >= midConfidence) {

                PassiveSdkLogger.debug(TAG, "mid");
                mLocationOnSatellite = "SEMI_OUTDOOR";
            }

        }
        return mLocationOnSatellite;
    }

    /**
     * Creates new location, light and charging helpers on every call, but creates the activity
     * monitor only if none exists yet.
     */
    public void startServices(String caller) {

        PassiveSdkLogger.debug(TAG, "registerAllSensorAndServices: requester : " + caller);

        PassiveSdkLogger.info(TAG, "initLocationService()");
        locationService = new GpsLocationService(context);

        initActivityMonitor();

        ambientSensorManager = new LightSensorResult(context);
        chargingMonitor = new ChargingStateResult(context);

    }

    public String getConfidence() {
        return confidence;
    }

    public String getReason() {
        return resultReason;
    }

    public void initActivityMonitor() {
        if (activityMonitor == null)
            activityMonitor = new ActivityRecognitionLocator(context);
    }

    /**
     * Compares the whole current hour with bounds that may be fractional, inclusive at both ends.
     * Example with a window of 8.5 to 18.5: 8:45 has hour 8 and is outside, while 18:59 has hour
     * 18 and is inside.
     */
    public boolean isInDayTime2() {
        try {
            Calendar cal = Calendar.getInstance();
            double currentTime = cal.get(Calendar.HOUR_OF_DAY);
            if (currentTime >= dayStartHour && currentTime <= dayEndHour) {
                return true;
            }
            return false;
        } catch (Exception e) {
            PassiveSdkLogger.error(TAG, e.getMessage());
        }

        return false;
    }

    /**
     * Null checks let this run before startServices; the fields themselves are not cleared.
     */
    public void stopServices() {

        if (ambientSensorManager != null)
            ambientSensorManager.unregisterSensors();
        if (locationService != null)
            locationService.unregisterLocationUpdates();
        if (chargingMonitor != null)
            chargingMonitor.unregisterChargingReceiver();
        if (activityMonitor != null) {
            activityMonitor.unregisterActivityRecognition2();
        }

    }
}
