/*
 * Decides whether a passive capture request may run, and drives the capture when it may.
 * captureAndPersistData2 records screen and Wi-Fi state and then runs isEligibleToCapture2. That
 * method applies an ordered chain of gates: manual start, GPS, the 30-minute and 100 km checks,
 * the on/off switch, roaming, profile, battery and screen. If every gate passes,
 * captureAndPersistData2 stores bookkeeping preferences, starts sensors and runs
 * PassiveDataCapture2 serially. continueCapturingRsrpEvent is a separate path: it captures network
 * and passive data, checks the signal-threshold count, settles the device id and writes the row
 * through writeDataIntoFile2. All state lives in a lazily created singleton and in shared
 * preferences, and most failures are logged and swallowed rather than thrown.
 */
package com.welvador.passivesdk.capture;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.band.NetworkHelper;
import app.quadaren.QuadaRenHelper;
import app.core.DeviceInfoCollector;
import app.core.FeedbackParamsMapper;
import app.core.FileLogger;
import app.core.NetworkStateHelper;
import app.speedtest.StringHelper;
import com.welvador.nvcore.android10.commonsim.model.NetworkData;
import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.nvcore.bean.SdkSignalParameters;
import com.welvador.passivesdk.capture.monitoring.PassiveData;
import com.welvador.passivesdk.core.SdkConstants;
import com.welvador.passivesdk.db.CallDetailDBHelper;
import com.welvador.passivesdk.db.DeviceInfoDao;
import com.welvador.passivesdk.holders.LatitudeLongitude;
import com.welvador.passivesdk.location.IndoorOutdoorDetector;
import com.welvador.passivesdk.location2.LocationUpdater;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;
import signal.CellLocationHelper;
import signal.SignalStrengthMonitor;

import java.io.File;

/**
 * This class is used to capture passive data and store to shared preferences and text files
 */
public class CaptureController {

    /**
     * Log tag passed to every PassiveSdkLogger and StringHelper call in this class.
     */
    private String logTag = "n";
    /**
     * Lazily created by getInstance; the class holds no other per-instance state beyond the log
     * tag.
     */
    private static CaptureController sInstance;


    /**
     * Captures passive data for the RSRP threshold event
     *
     * @param context
     * @param requester
     * @param timeStamp
     * @param networkType
     * @param latitudeLongitude
     * @param sdkSignalParameters
     */
    @SuppressWarnings("Convert2Lambda")
    public void continueCapturingRsrpEvent(Context context, String requester, Long timeStamp, String networkType, Location latitudeLongitude, SdkSignalParameters sdkSignalParameters) {
        // Starts as the caller's type and is replaced below when the type is WiFi, so later steps
        // may see a different value than networkType.
        String networkCategory = networkType;
        try {
            // Clears both the instance and the static cached cell location before capturing, then
            // unregisters the helper as a phone-state listener. Passing 0 as the event mask to
            // TelephonyManager.listen stops all callbacks for that listener.
            try {
                // reset the cell location and stop listening for phone state changes
                CellLocationHelper cellLocationHelper = CellLocationHelper.getInstance(context);
                cellLocationHelper.cellLocation = null;
                CellLocationHelper.lastCellLocation = null;
                TelephonyManager telephonyManager = cellLocationHelper.telephonyManager;
                if (telephonyManager != null) {
                    telephonyManager.listen(cellLocationHelper, 0);
                }
            } catch (Exception e) {
                // Exceptions and Errors are both caught here, so a failure in the reset only gets
                // logged and the capture below still runs.
                FileLogger.logError("b", "Exception: resetCellLocation() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: resetCellLocation() :" + e.getMessage());
            }


            // The barometer is started before network params are read, the same order
            // captureAndPersistData2 uses.
            PassiveSdkHelper.getInstance(context).startBarometerCapturing();
            // Network params are captured with the original networkType, not the resolved category
            // computed just below.
            SdkNetworkParamHolder sdkNetworkParamHolder = PassiveDataCapture.captureNetworkParams(context, timeStamp, networkType, requester, null);

            // When connected over Wi-Fi, the category is re-read as the cellular type seen while
            // on Wi-Fi. If that lookup throws, the category becomes null and null flows into the
            // holder and the passive data.
            if ("WiFi".equalsIgnoreCase(networkCategory)) {
                try {
                    networkCategory = NetworkHelper.getInstance(context).getNetworkTypeWhenConnectedToWifi2();
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: getNetworkTypeWhenConnectedToWifi() :" + e.getMessage());
                    networkCategory = null;
                } catch (Error e) {
                    FileLogger.logError("b", "Error: getNetworkTypeWhenConnectedToWifi() :" + e.getMessage());
                    networkCategory = null;
                }

            }

            // captureNetworkParams may return null, so the holder is only touched when present;
            // the null case also blocks the threshold branch below.
            if (sdkNetworkParamHolder != null) {
                sdkNetworkParamHolder.j(networkCategory);

            }
            // Passive data is always built and logged, even when the threshold branch below is
            // skipped and nothing is written.
            PassiveData passiveData = PassiveDataCapture.capturePassiveData(context, timeStamp, networkCategory, latitudeLongitude, requester, null);
            passiveData.setNetworkParams(sdkNetworkParamHolder);
            PassiveSdkLogger.debug(logTag, "continueCapturingRsrpEvent, Passive data is : " + passiveData.toString());
            // Three things must hold before anything is written: the SignalThreshold event is
            // enabled in the profile, a network holder exists, and the stored capture count is
            // still under the threshold.
            boolean isRSRPThresholdEventOn = PassiveSdkHelper.getInstance(context).checkEventsFromProfile2(context, "SignalThreshold");
            if (isRSRPThresholdEventOn && (sdkNetworkParamHolder != null) && isAbleToCapturingForRsrpThreshold(sdkNetworkParamHolder, context)) {
                passiveData.setNeighbourInfoParams(new DeviceInfoCollector(context).captureNeighbourInfo(context, networkCategory, sdkNetworkParamHolder.T(), sdkNetworkParamHolder.x()));
                passiveData.setSignalParameters(sdkSignalParameters);

                // Each combination is fetched in its own try block, so either one can stay null
                // without aborting the write. A null current combination forces the else branch
                // below.
                String currentCombination = null;
                try {
                    // Creates the shared mapper on first use so the combination can be read even
                    // if nothing else has built it yet.
                    if (FeedbackParamsMapper.instance == null) {
                        FeedbackParamsMapper.instance = new FeedbackParamsMapper(context, 0);
                    }
                    currentCombination = FeedbackParamsMapper.instance.getCurrentCombinationOfDeviceRegistration();
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: getCurrentCombinationForDeviceRegistration() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: getCurrentCombinationForDeviceRegistration() :" + e.getMessage());
                }
                String previousCombination = null;
                try {
                    previousCombination = DeviceInfoDao.getInstance(context).getPreviousCombination2();
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: getPreviousCombination() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: getPreviousCombination() :" + e.getMessage());
                }

                // The stored device id is reused only when the current and previous combinations
                // match, ignoring case, and the stored id passes isValidString. Example: current
                // "A1" with previous "a1" and a valid id means the id is set on the row.
                if (currentCombination != null && currentCombination.equalsIgnoreCase(previousCombination) && PassiveSdkHelper.getInstance(context).isValidString(PreferenceHelper.getInstance(context).getDeviceId(context))) {
                    passiveData.setDeviceId(PreferenceHelper.getInstance(context).getDeviceId(context));
                } else {
                    // When the combinations differ, the device id is cleared only if the server
                    // config value is literally "false" (any case). Any other value, or null,
                    // leaves the id as capturePassiveData produced it.
                    String deviceIdFromAndroidIdInConfig = SdkServerConfigurationHelper.getInstance(context).getDeviceIdFromAndroidID();
                    if (deviceIdFromAndroidIdInConfig != null && deviceIdFromAndroidIdInConfig.equalsIgnoreCase("false")) {
                        CharSequence csvPath = SdkConstants.storageFolderName;
                        passiveData.setDeviceId(null);
                    }
                }

                // Written with the application context and the resolved category;
                // writeDataIntoFile2 ignores a null row.
                CaptureController.getInstance().writeDataIntoFile2(context.getApplicationContext(), networkCategory, requester, passiveData);
            }
        } catch (Exception e) {
            // Any failure in the whole RSRP path ends up here and is only logged, so the caller
            // never sees it.
            StringHelper.logException(e, StringHelper.newBuilder("Exception in continueCapturingRsrpEvent : "), logTag);
        }
    }


    /**
     * This method is used to start the signal strength listener
     */
    public void startSignalListeners2(Context context) {
        // Listening is only started when both the helper's below-Android-7 check and the state
        // helper's below-N check pass. On newer platforms this method does nothing.
        try {
            Context applicationContext = context.getApplicationContext();

            // The application context is used for this check, while the inner calls use the
            // caller's context.
            if (PassiveSdkHelper.getInstance(applicationContext).isBelowAndroid7()) {

                try {
                    if (NetworkStateHelper.getInstance(context).isBelowAndroidN()) {
                        SignalStrengthMonitor.getInstance(context).listenSignalStrength();
                    }

                } catch (Exception e) {
                    FileLogger.logError("b", "listenSignalStrengthData() Exception: " + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "listenSignalStrength() Error: " + e.getMessage());
                }


            }

        } catch (Exception e1) {
            // Only exceptions that escape the inner try reach this debug log.
            PassiveSdkLogger.debug(logTag, StringHelper.newBuilder("startSignalListeners() Exception: ").append(e1.getMessage()).toString());
        }
    }

    /**
     * This method is used to stop the signal strength listener
     */
    @SuppressWarnings("deprecation")
    public void stopSignalListeners2(Context context) {
        // Mirrors startSignalListeners2 but checks only isBelowAndroidN before stopping the
        // monitor.
        try {
            Context applicationContext = context.getApplicationContext();

            try {
                // Uses the application context for both the version check and the monitor lookup.
                if (NetworkStateHelper.getInstance(applicationContext).isBelowAndroidN())
                    SignalStrengthMonitor.getInstance(applicationContext).stopListening();
            } catch (Exception e) {
                FileLogger.logError("b", "stopListener() Exception: " + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "stopListener() Error: " + e.getMessage());
            }
        } catch (Exception e) {
            PassiveSdkLogger.debug(logTag, StringHelper.newBuilder("stopSignalListeners() Exception: ").append(e.getMessage()).toString());
        }
    }

    /**
     * we need to check nv setting to decide whether passive data can be captured if device battery is less than 20 percent
     * or user is in roaming
     *
     * @param context Application Context
     * @return true if capturing has to be skipped
     */
    private boolean checkNvSettingForBatteryRoaming(Context context) {
        // Returns true only to block capture, and resets the passive preferences first whenever it
        // does. Both flags default to false, so with nothing stored the method returns false.
        try {
            SharedPreferences mPreferences = context.getApplicationContext().getSharedPreferences("PassiveSdk_Settings", PassiveSdkHelper.getInstance(context).getPreferenceMode());
            boolean isBatteryLess = mPreferences.getBoolean("dissable_passive_setting_battery_less", false);
            boolean isInRoaming = mPreferences.getBoolean("disable_passive_setting_on_roaming", false);
            if (isBatteryLess || isInRoaming) {
                // Trace: battery flag set and getBatteryParams2().a() is 15 skips the roaming
                // block and returns true. Battery flag set, value 45 and roaming flag off returns
                // false. Roaming flag set returns true only if the roaming queries report roaming.
                if (!isBatteryLess || new DeviceInfoCollector(context).getBatteryParams2().a().intValue() >= 20) {
                    //for roaming
                    if (!isInRoaming)
                        return false;
                    // A lookup failure is treated as not roaming (FALSE), while a null result ends
                    // the check with false.
                    Boolean isNetworkRoaming;
                    try {
                        isNetworkRoaming = NetworkHelper.getInstance(context).getNetworkRoaming2();
                    } catch (Exception e) {
                        FileLogger.logError("b", "Exception: isNetworkRoaming() :" + e.getMessage());
                        isNetworkRoaming = Boolean.FALSE;
                    } catch (Error e) {
                        FileLogger.logError("b", "Error: isNetworkRoaming() :" + e.getMessage());
                        isNetworkRoaming = Boolean.FALSE;
                    }
                    if (isNetworkRoaming == null)
                        return false;
                    // Roaming is queried a second time, and both answers must allow it before
                    // capture is blocked.
                    Boolean isNetworkRoamingNow;
                    try {
                        isNetworkRoamingNow = NetworkHelper.getInstance(context).getNetworkRoaming2();
                    } catch (Exception e) {
                        FileLogger.logError("b", "Exception: isNetworkRoaming() :" + e.getMessage());
                        isNetworkRoamingNow = Boolean.FALSE;
                    } catch (Error e) {
                        FileLogger.logError("b", "Error: isNetworkRoaming() :" + e.getMessage());
                        isNetworkRoamingNow = Boolean.FALSE;
                    }
                    if (!isNetworkRoamingNow)
                        return false;
                }
                // Reached on low battery, or on roaming with the roaming setting on.
                PassiveSdkHelper.getInstance(context).setDefaultPassivePreferences();
                return true;
            }
        } catch (Exception e) {
            // An exception anywhere in the check lets capture proceed, because control falls
            // through to return false.
            StringHelper.logException(e, StringHelper.newBuilder("exception: CheckNvSettingForBatteryRoaming()"), logTag);
        }
        return false;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private CaptureController() {
    }

    /**
     * This method is used to get instance of CaptureController
     *
     * @return instance of CaptureController
     */
    public static CaptureController getInstance() {
        // Creates the instance on the first call and returns that same instance on every later
        // call.
        if (sInstance == null) {
            sInstance = new CaptureController();
        }
        return sInstance;
    }


    /**
     * This event defines that Passive Data will not be captured if user is having location 100 KM far from previous captured location
     *
     * @return
     */
    private boolean isLocationMoreThan100KmAway(Context context, long currentTime, Location latitudeLongitude) {
        // Returns true to block capture, resetting passive preferences first, when the helper
        // reports the location more than 100 km from the previous one.
        try {
            boolean isLocationMoreThan100KM = PassiveSdkHelper.getInstance(context).isLocationMoreThan100Km(context, latitudeLongitude, currentTime);
            // The current time is stored as the previous capturing time before the result is
            // checked, so it is saved even when capture is then blocked. The next call's 30-minute
            // window in isEligibleToCapture2 is measured from this time. If the distance check
            // throws, the time is not stored.
            PreferenceHelper.getInstance(context.getApplicationContext()).setPreviousCapturingTime2(currentTime);
            if (isLocationMoreThan100KM) {
                PassiveSdkHelper.getInstance(context).setDefaultPassivePreferences();
                return true;
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in isLocationCheckMoreThan100KM() : "), logTag);
        }
        return false;
    }

    /**
     * This method checks whether the RSRP capturing count is still below the signal threshold count
     *
     * @param mSdkNetworkParamHolder
     * @param context
     * @return
     */
    private synchronized boolean isAbleToCapturingForRsrpThreshold(SdkNetworkParamHolder mSdkNetworkParamHolder, Context context) {
        // Both branches of the cell-id comparison return true, so the result depends only on
        // whether the stored count is below the threshold. The cell comparison affects only which
        // debug line is logged.
        try {
            int rsrpCount = PreferenceHelper.getInstance(context).getRsrpCapturingCount();
            long signalThreshold = PreferenceHelper.getInstance(context).getSignalThresholdCount();
            PassiveSdkLogger.debug(logTag, "isAbleToCapturingForRSRPThresholdEvent, RSRP Capturing Count : " + rsrpCount + ", Signal Threshold Count : " + signalThreshold);

            // Example: a count of 3 against a threshold of 5 returns true, while 5 against 5
            // returns false. The int count is widened to long for the comparison.
            if (rsrpCount < signalThreshold) {
                // Converts the holder's d() value with String.valueOf, so a null becomes the text
                // "null" rather than throwing.
                String cellId = String.valueOf(mSdkNetworkParamHolder.d());
                String cellIdPrevious = PreferenceHelper.getInstance(context).getRsrpCapturingCellId();
                if (cellIdPrevious != null && !cellId.equals(cellIdPrevious)) {
                    PassiveSdkLogger.debug(logTag, "RSRP: !cellId.equals(cellIdPrevious) " + PreferenceHelper.getInstance(context).getRsrpCapturingCount());
                    return true;
                }
                PassiveSdkLogger.debug(logTag, "RSRP: cellId != null " + PreferenceHelper.getInstance(context.getApplicationContext()).getRsrpCapturingCount());
                return true;
            } else {
                PassiveSdkLogger.debug(logTag, "Not apble to capture data for RSRP event");
            }
        } catch (Exception e) {
            // On an exception the method returns false, so no threshold row is written.
            PassiveSdkLogger.error(logTag, "Exception in isAbleToCapturingForRSRPThresholdEvent() : " + e.getMessage());
        }
        return false;
    }

    /**
     * Checks the passive on/off setting; when passive is off the passive preferences are reset
     *
     * @param context
     */
    private boolean checkPassiveOnAndOff2(Context context) {
        // Returns true when capture may proceed; this is the opposite sense from the other private
        // checks, which return true to block.
        try {
            /*value for passive on off setting*/
            SharedPreferences mSharedPreferencesService = context.getApplicationContext().getSharedPreferences("PassiveSdk_Settings", PassiveSdkHelper.getInstance(context).getPreferenceMode());
            // The switch defaults to on when the key has never been written.
            boolean passiveOnOff = mSharedPreferencesService.getBoolean("passive_on_off", true);
            if (!passiveOnOff) {
                // Turning passive off also resets the passive preferences each time this check
                // runs.
                PassiveSdkHelper.getInstance(context).setDefaultPassivePreferences();
                return false;
            }
        } catch (Exception e) {
            // A failure reading the setting leaves capture enabled.
            StringHelper.logException(e, StringHelper.newBuilder("exeception: checkPassiveOnAndOff()"), logTag);
        }
        return true;
    }

    /**
     * Once user is in international roaming the SDK will stop capturing of data
     *
     * @param context
     */
    private boolean isUserInInternationalRoaming2(Context context) {
        // Reads the stored roaming status from preferences rather than querying the network.
        try {
            boolean isInternationalRoaming = PreferenceHelper.getInstance(context).isInternationalRoamingStatus();
            PassiveSdkLogger.debug(logTag, "captureAndPersistData  isInternationalRoaming: " + isInternationalRoaming);
            if (isInternationalRoaming) {
                PassiveSdkHelper.getInstance(context).setDefaultPassivePreferences();
                return true;
            }

        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("exeception: isUserInInternationalRoaming()"), logTag);
        }
        return false;
    }


    /**
     * This method is used to capture and Passive Data
     *
     * @param context
     * @param requesterFrom
     * @param timeStamp
     * @param cellularDataType
     */
    public synchronized void captureAndPersistData2(Context context, String requesterFrom, Long timeStamp, String cellularDataType, NetworkData networkData) {
        // Synchronized on the singleton, so concurrent capture requests run one at a time.
        String requester;
        Location latitudeLongitude;

        try {
            // The requester actually used is derived from the caller's requester and the cellular
            // type, and it can differ from requesterFrom.
            requester = PassiveSdkHelper.getInstance(context).setCaptureCauseInNone(requesterFrom, cellularDataType);
            PassiveSdkLogger.info(logTag, "Requester for capturing : " + requester);
            PassiveSdkLogger.debug(logTag, "Requester for capturing : " + requester);
            QuadaRenHelper.getInstance(context);
            // May return null. Every later use of the location is guarded, and the eligibility
            // check receives it as-is.
            latitudeLongitude = LocationUpdater.getInstance(context).initialize(context);
            // keep the screen on/off state in preferences for screen based events
            PreferenceHelper.getInstance(context).setScreenState2(PassiveSdkHelper.getInstance(context).isScreenOn2());
            QuadaRenHelper.getInstance(context);
            PreferenceHelper.getInstance(context).setWifiState2(PassiveSdkHelper.getInstance(context).isWifiConnected2());
            // Eligibility is checked on the shared instance, which is this same object.
            if (getInstance().isEligibleToCapture2(context, requester, cellularDataType, timeStamp, latitudeLongitude)) {
                //Insertion of data in Passive call details
                CallDetailDBHelper.getInstance(context).insert(System.currentTimeMillis(), requester, "Event Call");
                PassiveSdkLogger.info(logTag, "Service is eligible to capture Passive data");
                // Each requester has its own timestamp preference: "Screen On capturing" updates
                // the last captured time and "Notification Event" updates the notification capture
                // time.
                if (requester.equalsIgnoreCase("Screen On capturing")) {
                    PreferenceHelper.getInstance(context).setLastCapturedTime(timeStamp);
                }
                if (requester.equalsIgnoreCase("Notification Event")) {
                    PreferenceHelper.getInstance(context).setNotificationListenerCaptureTime(timeStamp);
                }
                PreferenceHelper.getInstance(context).setPreviousRequester2(requester);
                // Only the two airplane requesters update the stored airplane status, matched
                // ignoring case.
                if ("Airplane Mode".equalsIgnoreCase(requester) || "Aeroplane Mode OFF".equalsIgnoreCase(requester))
                    PreferenceHelper.getInstance(context).setPreviousAirplaneModeStatus2(requester);
                // Saves this fix as the reference point for the next 100 km check; a null location
                // leaves the previous one in place.
                if (latitudeLongitude != null)
                    PreferenceHelper.getInstance(context).setPreviousLocation100Km(new LatitudeLongitude(latitudeLongitude.getLatitude(), latitudeLongitude.getLongitude()));
                PassiveSdkHelper.getInstance(context).startBarometerCapturing();
                // Indoor/outdoor detection runs only when Play Services is available and the
                // requester is "Screen On capturing". The sunrise/sunset lookup also needs a
                // location.
                if (PassiveSdkHelper.getInstance(context).isGooglePlayServicesAvailable2()) {
                    //for indoor outdoor
                    if (requester.equalsIgnoreCase("Screen On capturing")) {
                        IndoorOutdoorDetector.getInstance(context).startServices(requester);
                        if (latitudeLongitude != null) {
                            IndoorOutdoorDetector.getInstance(context).fetchSunriseAndSunset(latitudeLongitude.getLatitude(), latitudeLongitude.getLongitude());
                        }
                    }
                }
                /*ReSchedule Alarm*/
                PassiveSdkHelper.getInstance(context).reScheduleAlarm2(context);
                // Capture failures are logged here, so they do not reach the outer catch, which
                // would stop the indoor/outdoor services.
                try {
                    new PassiveDataCapture2(context, timeStamp, cellularDataType, requester, latitudeLongitude, null).executeSerially();
                } catch (Exception e) {
                    PassiveSdkLogger.error(logTag, "Exception in executeDataCapturing() : " + e.getMessage());
                }
            }

        } catch (Exception e) {
            // Any failure before the capture step stops the indoor/outdoor detector, including one
            // raised after it was started above.
            PassiveSdkLogger.error(logTag, "captureAndPersistData() Exception: " + e.getMessage());
            IndoorOutdoorDetector.getInstance(context).stopServices();
        }
    }


    /**
     * This Method is used to set captured PassiveData into a text file
     *
     * @param context
     * @param networkType
     * @param requester
     * @param passiveData
     */
    public void writeDataIntoFile2(Context context, String networkType, String requester, PassiveData passiveData) {
        // A null row is skipped silently; write failures are logged and not rethrown.
        try {
            if (passiveData != null) {
                QuadaRenHelper.getInstance(context);
                passiveData.writeCsvOnFile2(context, requester, networkType);

            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("writeDataIntoFile() Exception: "), logTag);
        }
    }

    /**
     * This Method is used to capture Indoor Outdoor Parameters
     *
     * @param passiveData
     * @param context
     */
    public void captureIndoorOutdoorData2(PassiveData passiveData, Context context) {
        // All three results are read from the same detector singleton. On failure the detector
        // services are stopped and the row keeps whatever fields were already set.
        try {
            if (passiveData != null) {
                passiveData.setIndoorOutdoorResult(IndoorOutdoorDetector.getInstance(context).detectIndoorOutdoor());
                passiveData.setIndoorOutdoorSource(IndoorOutdoorDetector.getInstance(context).getReason());
                passiveData.setIndoorOutdoorAccuracy(IndoorOutdoorDetector.getInstance(context).getConfidence());
            }
        } catch (Exception e) {
            PassiveSdkLogger.error(logTag, StringHelper.newBuilder("captureIndoorOutdoorData() Exception : ").append(e.getLocalizedMessage()).toString());
            IndoorOutdoorDetector.getInstance(context).stopServices();
        }
    }

    /**
     * This method tells about the status of screen, capturing will not performed if screen is off
     *
     * @param context
     * @return
     */
    public boolean isScreenOff2(Context context, String requesterFrom) {
        // Returns true whenever the screen is off, whatever the requester. Only requesters outside
        // the four listed also reset the passive preferences.
        try {
            if (!PassiveSdkHelper.getInstance(context).isScreenOn2()) {
                // "Network Switch" is matched ignoring case, while the other three must match
                // exactly.
                if (requesterFrom.equalsIgnoreCase("Network Switch") ||
                        requesterFrom.equals("Network Switch Last Parameter") ||
                        requesterFrom.equals("Airplane Mode") ||
                        requesterFrom.equals("No Coverage")) {
                    return true;
                } else {
                    PassiveSdkHelper.getInstance(context).setDefaultPassivePreferences();
                    return true;
                }
            }
        } catch (Exception e) {
            // If the screen check throws, the screen is treated as on and false is returned.
            StringHelper.logException(e, StringHelper.newBuilder("Exception: isScreenOff()"), logTag);
        }
        return false;
    }


    /**
     * Runs the gates in a fixed order and returns false at the first one that fails. Some gates
     * reset the passive preferences or save the capture time as a side effect, so the order
     * matters. Any exception falls through to true, which allows capture.
     */
    public boolean isEligibleToCapture2(Context context, String requesterFrom, String cellularType, long currentTime, Location latitude100KM) {
        try {
            // Nothing is captured until the host app has started the service manually.
            if (!PreferenceHelper.getInstance(context).isServiceStartedManually2()) {
                PassiveSdkLogger.info(logTag, "Unable to capture due to Service starter event not received form parent application yet");
                PassiveSdkLogger.debug(logTag, "Unable to capture due to Service starter event not received form parent application yet");
                return false;
            }

            // On API 26 (Android 8.0) and above, capture also requires GPS to be enabled.
            if (Build.VERSION.SDK_INT >= 26) {
                if (!PassiveSdkHelper.getInstance(context).isGpsEnabled(context)) {
                    PassiveSdkLogger.info(logTag, "Unable to capture due to GPS is disable");
                    PassiveSdkLogger.debug(logTag, "Unable to capture due to GPS is disable");
                    return false;
                }
            }

            long previousLocationCapturingTime;
            previousLocationCapturingTime = PreferenceHelper.getInstance(context).getPreviousCapturingTime2();
            // time since the previous capturing, 0 when it cannot be computed
            long diffrenceTimeInterval = (currentTime != 0 && currentTime > previousLocationCapturingTime) ? currentTime - previousLocationCapturingTime : 0;
            if (diffrenceTimeInterval < 1800000L) {
                // This check does not save the capture time; the later isLocationMoreThan100KmAway
                // call does.
                if (PassiveSdkHelper.getInstance(context).isLocationMoreThan100Km(context, latitude100KM, currentTime)) {
                    PassiveSdkLogger.info(logTag, "Unable to captured due to time interval is less than 30 minutes and Location is 100KM far");
                    PassiveSdkLogger.debug(logTag, "Unable to captured due to time interval is less than 30 minutes and Location is 100KM far");
                    return false;
                }
            }

            if (!checkPassiveOnAndOff2(context)) {
                PassiveSdkLogger.info(logTag, "Unable to capture due to Passive capturing is off");
                PassiveSdkLogger.debug(logTag, "Unable to capture due to Passive capturing is off");
                return false;
            }


            synchronized (AppVersionReader.getInstance(context)) {
            }
            // Blocks on the stored international-roaming status and resets the passive
            // preferences.
            if (isUserInInternationalRoaming2(context)) {
                PassiveSdkLogger.info(logTag, "Unable to capture because user is in International Roaming");
                PassiveSdkLogger.debug(logTag, "Unable to capture because user is in International Roaming");
                return false;
            }


            // With profiling off, a flag records that a passive-off row is due before capture is
            // refused; the passive preferences are not reset.
            if (!PreferenceHelper.getInstance(context).getProfileOnOff2()) {
                PreferenceHelper.getInstance(context).setIsPassiveOffRowCaptured2(true);
                PassiveSdkLogger.info(logTag, "Unable to capture because Profiling is off");
                PassiveSdkLogger.debug(logTag, "Unable to capture because Profiling is off");
                return false;
            }


            // Blocks on low battery or roaming only when the matching settings are enabled, as
            // traced in checkNvSettingForBatteryRoaming.
            if (checkNvSettingForBatteryRoaming(context)) {
                PassiveSdkLogger.info(logTag, "Unable to capture because either battery is less than 20 percent or user is in roaming");
                PassiveSdkLogger.debug(logTag, "Unable to capture because either battery is less than 20 percent or user is in roaming");
                return false;
            }
            //if location is 100 km away
            if (isLocationMoreThan100KmAway(context, currentTime, latitude100KM)) {
                PassiveSdkLogger.info(logTag, "Unable to capture because location is 100 KM far from previous captured location");
                PassiveSdkLogger.debug(logTag, "Unable to capture because location is 100 KM far from previous captured location");
                return false;
            }

            // A last-parameter request with the exact category "NONE" is refused and resets the
            // passive preferences. Both comparisons are case-sensitive.
            if (requesterFrom.equals("Network Switch Last Parameter") && cellularType.equals("NONE")) {
                PassiveSdkLogger.info(logTag, "Unable to capture due to requester is NETWORK SWITCH LAST PARAMETER and network category is NONE");
                PassiveSdkLogger.debug(logTag, "Unable to capture due to requester is NETWORK SWITCH LAST PARAMETER and network category is NONE");
                PassiveSdkHelper.getInstance(context).setDefaultPassivePreferences();
                return false;
            }

            if (PreferenceHelper.getInstance(context).isInternationalRoamingStatus()) {
                PassiveSdkLogger.info(logTag, "Unable to capture due to International Roaming network");
                PassiveSdkLogger.debug(logTag, "Unable to capture due to International Roaming network");
                return false;
            }
            // Start and end capturing requesters skip the screen check entirely, and "Screen Off
            // capturing" passes even when the screen is off.
            if (!"Passive Start Capturing".equalsIgnoreCase(requesterFrom) && !"Passive End Capturing".equalsIgnoreCase(requesterFrom)) {

                //if device is in sleep/screen off
                if (isScreenOff2(context, requesterFrom)) {
                    PreferenceHelper.getInstance(context).isRapidPassiveEnable2();
                    if (!"Screen Off capturing".equalsIgnoreCase(requesterFrom)) {
                        PassiveSdkLogger.info(logTag, "Unable to capture because screen is off");
                        PassiveSdkLogger.debug(logTag, "Unable to capture because screen is off");
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception: isEligibleToCapture() : "), logTag);
        }

        return true;
    }



    /**
     * Retry mechanism is not applicable for the network switch last parameter and RSRP threshold requesters.
     *
     * @param requesterFrom
     */
    public boolean isRetryMechanismApplicable2(String requesterFrom) {
        // A null requester throws on equals, and the catch then returns false.
        boolean applicable = true;
        try {
            // Example: "RSRP Threshold" gives false, "Screen On capturing" gives true. Both
            // matches are exact and case-sensitive.
            if (requesterFrom.equals("Network Switch Last Parameter"))
                applicable = false;

            if (requesterFrom.equals("RSRP Threshold"))
                applicable = false;


        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in isRetryMechanismApplicable() : "), logTag);
            return false;
        }
        return applicable;
    }

    /**
     * This method is used to get cache directory
     *
     * @param context
     * @return
     */
    public File getCacheDirectoryPath(Context context) {
        // Returns null for a null context. Otherwise it returns a File for ".PASSIVE_SDK" under
        // the app cache directory; constructing a File does not create that directory on disk.
        File cacheDirectory = null;
        try {
            if (context != null) {
                cacheDirectory = new File(context.getCacheDir(), ".PASSIVE_SDK");
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in getCacheDirectoryPath : "), logTag);
        }
        return cacheDirectory;
    }
}
