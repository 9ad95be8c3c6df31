/*
 * Captures one passive network-measurement record for a given event on a background task, waiting
 * until a few fresh signal readings have arrived. onPreExecute2 resets cell-location listening and
 * registers this object for signal callbacks: SimSignalManager on Android 10 and above,
 * SignalStrengthMonitor below. Each callback goes through handleSignalStrengthChanged, which keeps
 * the best network, neighbour and signal snapshot in fields shared across callbacks. After three
 * callbacks, or when the task ends, continueCapturing2 builds a PassiveData record and writes it
 * to file. The capturing flag ensures the record is normally written once, and lets
 * doInBackground2 stop waiting as soon as it is.
 */
package com.welvador.passivesdk.capture;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.asynctask.CoroutineTask;
import app.band.NetworkHelper;
import app.band.SdkNetworkParamHelper;
import app.cell.monitor.NetworkSwitchMonitor;
import app.cell.monitor.SimSignalManager;
import app.core.DeviceInfoCollector;
import app.core.FeedbackParamsMapper;
import app.core.FileLogger;
import app.core.NetworkStateHelper;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import listener.SignalParamsListener;
import com.welvador.nvcore.android10.commonsim.model.CommonParameters;
import com.welvador.nvcore.android10.commonsim.model.DataCollectionCallBack;
import com.welvador.nvcore.android10.commonsim.model.NetworkData;
import com.welvador.nvcore.bean.NeighbourInfoParams;
import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.nvcore.bean.SdkSignalParameters;
import com.welvador.passivesdk.capture.monitoring.PassiveData;
import com.welvador.passivesdk.core.SdkConstants;
import com.welvador.passivesdk.db.DeviceInfoDao;
import com.welvador.passivesdk.db.PassiveDbHelper;
import com.welvador.passivesdk.location.IndoorOutdoorDetector;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;
import signal.CellLocationHelper;
import signal.SignalStrengthMonitor;

import java.util.Objects;

/**
 * Runs as a CoroutineTask and also receives the signal callbacks it registers for, so the task
 * thread and the callback threads share the fields below.
 */
class PassiveDataCapture2 extends CoroutineTask implements SignalParamsListener, DataCollectionCallBack {

    /**
     * networkType starts as the constructor value, but callBackToAppForBothSimParams may replace
     * it with a fresh global type, which is then used for the stored record.
     */
    private String eventName, networkType, logTag = "e";
    private long timestamp;
    private Location location;
    private Context context;
    private NetworkData networkData;
    private CommonParameters commonParams;
    private SdkSignalParameters signalParams;
    /**
     * These three fields hold the snapshot chosen so far; handleSignalStrengthChanged replaces
     * them together, so network params, neighbours and signal always come from the same callback.
     */
    private SdkNetworkParamHolder networkParamHolder = null;
    private NeighbourInfoParams neighbourInfo = null;
    private SdkSignalParameters lastSignalParams = null;
    /**
     * Set to true at the start of continueCapturing2; doInBackground2,
     * callBackToAppForBothSimParams and onPostExecute2 read it to avoid waiting or capturing
     * again.
     */
    private boolean capturing = false;
    /**
     * Counts signal callbacks since registration; reaching 3 triggers the capture.
     */
    private int signalCallbackCounter = 0;

    /**
     * networkDataLoc may be null; doInBackground2 only logs that case, and the value is passed on
     * as is to the param builders and collectors.
     */
    public PassiveDataCapture2(Context context, long timestamp, String networkType, String eventName, Location location, NetworkData networkDataLoc) {
        this.context = context;
        this.timestamp = timestamp;
        this.networkType = networkType;
        this.eventName = eventName;
        this.location = location;
        this.networkData = networkDataLoc;
    }

    /**
     * Only waits when the retry mechanism applies to this event; otherwise it returns at once and
     * onPostExecute2 does the capture with whatever data is available.
     */
    @Override
    public Object doInBackground2(Object[] objArr) {
        try {
            if (CaptureController.getInstance().isRetryMechanismApplicable2(this.eventName)) {
                String tag;
                String message;
                if (networkData != null) {
                    tag = logTag;
                    message = "doInBackground, NetworkData is : " + networkData.toString();
                } else {
                    tag = logTag;
                    message = "doInBackground, NetworkData is not initialized";
                }
                PassiveSdkLogger.debug(tag, message);
                // Polls every 100 ms. For example, if the third callback arrives at about 2.3 s,
                // the next poll sees capturing set and returns, and onPostExecute2 then skips a
                // second capture.
                long startTime = System.currentTimeMillis();
                long now = startTime;
                // Wait up to 10 seconds for the signal callbacks to start capturing
                while (now - startTime <= 10 * 1000L) {
                    if (capturing) {
                        PassiveSdkLogger.debug(logTag, "doInBackground, Breaking while loop");
                        return null;
                    }
                    now = System.currentTimeMillis();
                    // An interrupt is logged and the interrupt flag restored rather than ending
                    // the method; the loop still stops at the time limit.
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        PassiveSdkLogger.error(logTag, "Exception: CapturePassiveData() :" + e.getMessage());
                    }
                }
                // Timeout reached without a capture; onPostExecute2 sees capturing still false and
                // captures from the snapshot gathered so far, or from fallback values.
                return null;
            }
        } catch (Exception exp) {
            ViewStateHelper.logExceptionAndSend(exp, StringHelper.newBuilder("Exception in doInBackground() : "), logTag);
        }
        return null;
    }

    /**
     * Runs before doInBackground2, so listeners are registered before the wait loop starts.
     */
    @Override
    public void onPreExecute2() {
        try {
            PassiveSdkLogger.info(logTag, "onPreExecute, Passive data capturing started for : " + eventName + " :: " + networkType);
            Context context = this.context;
            try {
                // Resets the last boot time on the shared NetworkSwitchMonitor to 0; a failure is
                // only logged so registration still goes ahead.
                NetworkSwitchMonitor.getInstance(context).setLastBootTime(0L);
            } catch (Exception e) {
                FileLogger.logError("b", "Exception in setLastBootTime  " + e.getMessage());
            }
            // Must run here so that counter and flag are reset before any callback can arrive.
            registerToListenData2();
            if (!"Passive Start Capturing".equalsIgnoreCase(eventName) && !"Passive End Capturing".equalsIgnoreCase(eventName)) {
                PreferenceHelper.getInstance(context).isRapidPassiveEnable2();
            }
        } catch (Exception e) {
            String tag = logTag;
            StringBuilder builder = StringHelper.newBuilder("Exception in onPreExecute() : ");
            ViewStateHelper.logExceptionAndSend(e, builder, tag);
        }
    }

    /**
     * Restarts cell-location listening from a clean state, then, when retry applies, registers for
     * signal data by API level. Each step has its own try so one failing registration does not
     * stop the rest.
     */
    private void registerToListenData2() {
        try {
            Context context = this.context;
            // Reset the cached cell location and stop listening
            try {
                // Clears both the instance and the static cached cell location, so a location from
                // an earlier capture is not reused.
                CellLocationHelper resetHelper = CellLocationHelper.getInstance(context);
                resetHelper.cellLocation = null;
                CellLocationHelper.lastCellLocation = null;
                TelephonyManager telephonyManager = resetHelper.telephonyManager;
                if (telephonyManager != null) {
                    // Listening with 0 removes the current registration before listening starts
                    // again below.
                    telephonyManager.listen(resetHelper, 0);
                }
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: resetCellLocation() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: resetCellLocation() :" + e.getMessage());
            }
            // The same singleton is fetched again and now registered for cell-location changes.
            CellLocationHelper listenHelper = CellLocationHelper.getInstance(this.context);
            Objects.requireNonNull(listenHelper);
            try {
                // The TelephonyManager is looked up lazily through the "phone" system service when
                // the reset step found none.
                if (listenHelper.telephonyManager == null) {
                    listenHelper.telephonyManager = (TelephonyManager) listenHelper.context.getSystemService("phone");
                }
                // 16 is PhoneStateListener.LISTEN_CELL_LOCATION
                listenHelper.telephonyManager.listen(listenHelper, 16);
            } catch (Exception e) {
                FileLogger.logDebug(listenHelper.tag, "listenTelephonyManagerDataSim() Exception caught, message: " + e.getMessage() + " cause: " + e.getCause());
            } catch (Error e) {
                FileLogger.logDebug(listenHelper.tag, "listenTelephonyManagerDataSim() Error caught, message: " + e.getMessage() + " cause: " + e.getCause());
            }
            // Uses the same check as doInBackground2, so callbacks are only registered when the
            // task will wait for them.
            if (CaptureController.getInstance().isRetryMechanismApplicable2(this.eventName)) {
                signalCallbackCounter = 0;
                capturing = false;
                // Android 10 and above: registers for combined SIM callbacks, then for primary and
                // secondary SIMs, then asks both SIMs to refresh their params so
                // callBackToAppForBothSimParams is fed soon.
                if (PassiveSdkHelper.getInstance(context).isAndroid10OrAbove()) {
                    try {
                        SimSignalManager.getInstance(context).registerCallback(this);
                    } catch (Exception e) {
                        FileLogger.logError("b", "registerCallBackForAndroid10() Exception : " + e.getMessage());
                    } catch (Error e) {
                        FileLogger.logError("b", "registerCallBackForAndroid10() Error : " + e.getMessage());
                    }
                    try {
                        SimSignalManager.getInstance(context).registerCallbackForPrimary();
                    } catch (Exception e) {
                        FileLogger.logError("b", "registerCallbackForPrimary() Exception : " + e.getMessage());
                    } catch (Error e) {
                        FileLogger.logError("b", "registerCallbackForPrimary() Error : " + e.getMessage());
                    }
                    try {
                        SimSignalManager.getInstance(context).registerCallbackForSecondary();
                    } catch (Exception e) {
                        FileLogger.logError("b", "registerCallbackForSecondary() Exception : " + e.getMessage());
                    } catch (Error e) {
                        FileLogger.logError("b", "registerCallbackForSecondary() Error : " + e.getMessage());
                    }
                    Objects.requireNonNull(PassiveSdkHelper.getInstance(context));
                    Objects.requireNonNull(PassiveSdkHelper.getInstance(context));
                    try {
                        SimSignalManager.getInstance(context).refreshPrimarySimParams();
                    } catch (Exception e) {
                        FileLogger.logError("b", "Exception: in getParamsForPrimarySim() : " + e.getMessage());
                    }
                    try {
                        SimSignalManager.getInstance(context).refreshSecondarySimParams();
                    } catch (Exception e) {
                        FileLogger.logError("b", "Exception: in getParamsForSecondarySim() : " + e.getMessage());
                    }
                } else {
                    try {
                        // The callback field is set only below Android N; listenSignalStrength is
                        // still started on every pre-Android-10 device.
                        if (NetworkStateHelper.getInstance(context).isBelowAndroidN()) {
                            SignalStrengthMonitor.getInstance(context).callback = this;
                        }
                    } catch (Exception e) {
                        FileLogger.logError("b", "registerCallBack() Exception: " + e.getMessage());
                    } catch (Error e) {
                        FileLogger.logError("b", "registerCallBack() Error: " + e.getMessage());
                    }
                    // The application context is passed here, while other calls use the stored
                    // context.
                    Context applicationContext = this.context.getApplicationContext();
                    try {
                        SignalStrengthMonitor.getInstance(applicationContext).listenSignalStrength();
                    } catch (Exception e) {
                        FileLogger.logError("b", "listenSignalStrength() Exception: " + e.getMessage());
                    } catch (Error e) {
                        FileLogger.logError("b", "listenSignalStrength() Error: " + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            String tag = logTag;
            StringBuilder builder = StringHelper.newBuilder("Exception in registerToListenData() : ");
            ViewStateHelper.logExceptionAndSend(e, builder, tag);
        }
    }

    /**
     * Pre-Android-10 path. Each reading updates the snapshot; from the third one on, the callback
     * is detached (below Android N) and the record is captured.
     */
    @Override
    public void onSignalStrengthsChanged(SdkSignalParameters param) {
        try {
            PassiveSdkLogger.debug(logTag, "onSignalStrengthsChanged() signalCallbackCounter: " + signalCallbackCounter);
            signalCallbackCounter++;
            handleSignalStrengthChanged(param);
            // This path does not check capturing, so each callback reaching this point with a
            // count of 3 or more runs continueCapturing2.
            if (signalCallbackCounter >= 3) {
                Context context = this.context;
                try {
                    if (NetworkStateHelper.getInstance(context).isBelowAndroidN()) {
                        SignalStrengthMonitor.getInstance(context).callback = null;
                    }
                } catch (Exception e) {
                    FileLogger.logError("b", "unRegisterCallBack() Exception: " + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "unRegisterCallBack() Error: " + e.getMessage());
                }
                continueCapturing2();
            }
        } catch (Exception e) {
            String tag = logTag;
            StringBuilder builder = StringHelper.newBuilder("Exception in onSignalStrengthsChanged() : ");
            ViewStateHelper.logExceptionAndSend(e, builder, tag);
        }
    }

    /**
     * Empty; signal data arrives through onSignalStrengthsChanged and
     * callBackToAppForBothSimParams instead.
     */
    @Override
    public void onSignalParametersAvailable(SdkSignalParameters signalParameters) {
    }

    /**
     * Synchronized on this object because both callback methods call it and write the shared
     * snapshot fields.
     */
    private synchronized void handleSignalStrengthChanged(SdkSignalParameters sdkSignalParameters) {
        try {
            SdkSignalParameters signalParams = sdkSignalParameters;
            Context context = this.context;
            SdkNetworkParamHolder params = null;
            // On Android 10 and above the params come from the latest commonParams set by
            // callBackToAppForBothSimParams; below, they are captured directly.
            if (PassiveSdkHelper.getInstance(context).isAndroid10OrAbove()) {
                Long time = timestamp;
                params = PassiveDataCapture.buildNetworkParams(context, time, networkType, eventName, commonParams, networkData, null);
            } else {
                Long time = timestamp;
                params = PassiveDataCapture.captureNetworkParams(context, time, networkType, eventName, networkData);
            }
            NeighbourInfoParams tempNieghbourInfo = null;
            // PCI and MNC of the data SIM are passed to the neighbour capture when params exist;
            // each lookup that fails leaves its value null and is logged.
            if (params != null) {
                Integer dataSimPci = null;
                try {
                    dataSimPci = SdkNetworkParamHelper.getInstance(context).getDataSimPci(params);
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception in getPCIForDataSubId(): " + e.getMessage());
                }
                Integer dataSimMnc = null;
                try {
                    dataSimMnc = SdkNetworkParamHelper.getInstance(context).getDataSimMnc(params);
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception in getMNCForDataSubId(): " + e.getMessage());
                }
                DeviceInfoCollector instance = new DeviceInfoCollector(context);
                tempNieghbourInfo = instance.captureNeighbourInfo(context, networkType, dataSimPci, dataSimMnc);
            } else {
                // With no network params, neighbours are captured without PCI or MNC.
                tempNieghbourInfo = new DeviceInfoCollector(context).captureNeighbourInfo(context, networkType, null, null);
            }
            // The first reading with non-null params is always adopted. Later readings replace it
            // only when both neighbour lists exist and isNeighbourUpdated2 returns true for the
            // old list, the new list and the new params; otherwise the earlier snapshot is kept.
            NeighbourInfoParams currentTempNeighbourInfo = neighbourInfo;
            if (currentTempNeighbourInfo == null && params != null) {
                neighbourInfo = tempNieghbourInfo;
                networkParamHolder = params;
                lastSignalParams = signalParams;
            } else if (currentTempNeighbourInfo != null && currentTempNeighbourInfo.getNeighbourInfoList() != null
                    && tempNieghbourInfo.getNeighbourInfoList() != null
                    && PassiveDataCollector.getInstance(context).isNeighbourUpdated2(neighbourInfo, tempNieghbourInfo, params)) {
                neighbourInfo = tempNieghbourInfo;
                networkParamHolder = params;
                lastSignalParams = signalParams;
                PassiveSdkLogger.debug(logTag, "update Counter" + signalCallbackCounter + " old " + currentTempNeighbourInfo.getNeighbourInfoList().size() + " New " + tempNieghbourInfo.getNeighbourInfoList().size());
            }
            // Below Android 7 signal listening is started again after each reading, and only when
            // the device is also below Android N.
            if (PassiveSdkHelper.getInstance(context).isBelowAndroid7()) {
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
        } catch (Exception e) {
            PassiveSdkLogger.error(logTag, "Exception in handleOnSignalStrengthChanged() : " + e.getMessage());
        }
    }

    /**
     * Android 10 and above callback with parameters for both SIMs. It stores them, updates
     * networkType for most events, turns the parameters into signal values and feeds
     * handleSignalStrengthChanged.
     */
    @Override
    public void callBackToAppForBothSimParams(CommonParameters commonParameters) {
        try {
            String tmpNetType = null;
            PassiveSdkLogger.debug(logTag, "callBackToAppForBothSimParams called");
            commonParams = commonParameters;
            // For Network Switch, No Coverage and Airplane Mode events the constructor's network
            // type is kept; for any other event it is replaced by the current global type.
            if (!"Network Switch".equalsIgnoreCase(eventName) && !"No Coverage".equalsIgnoreCase(eventName) && !"Airplane Mode".equalsIgnoreCase(eventName)) {
                Context context = this.context;
                try {
                    tmpNetType = NetworkHelper.getInstance(context).getGlobalNetworkType();
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: getNetWorkType() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: getNetWorkType() :" + e.getMessage());
                }
                // If the lookup throws, tmpNetType stays null and networkType becomes null.
                networkType = tmpNetType;
            }

            PassiveSdkLogger.debug(logTag, "callBackToAppForBothSimParams Network type is : " + networkType);
            if (commonParameters != null) {
                PassiveSdkLogger.info(logTag, "callBackToAppForBothSimParams : All common parameters are : " + commonParameters.toString());
                PassiveSdkLogger.debug(logTag, "callBackToAppForBothSimParams() signalCallbackCounter : " + signalCallbackCounter);
                // A null commonParameters neither counts towards the threshold nor changes the
                // snapshot, though it has already been stored in commonParams.
                signalCallbackCounter++;
                signalParams = PassiveDataCollector.getInstance(context).getSdkSignalParametersFromCommonData(commonParameters, null);
                handleSignalStrengthChanged(signalParams);
                // At the third non-null callback the combined SIM callback is unregistered and the
                // record captured, unless a capture has already started.
                if (signalCallbackCounter >= 3) {
                    Context context = this.context;
                    try {
                        SimSignalManager.getInstance(context).unregisterCallback(this);
                    } catch (Exception e) {
                        FileLogger.logError("b", "unregisterCallBackForAndroid10() Exception : " + e.getMessage());
                    } catch (Error e) {
                        FileLogger.logError("b", "unregisterCallBackForAndroid10() Error : " + e.getMessage());
                    }
                    if (!capturing) {
                        continueCapturing2();
                    } else {
                        PassiveSdkLogger.debug(logTag, "Passive data capturing is Continued 2");
                    }
                }
            }
        } catch (Exception e) {
            String tag = logTag;
            StringBuilder builder = StringHelper.newBuilder("Exception in callBackToAppForBothSimParams : ");
            ViewStateHelper.logExceptionAndSend(e, builder, tag);
        }
    }

    /**
     * Runs after doInBackground2 returns, either when the capture has already happened or when the
     * wait timed out or was skipped.
     */
    @Override
    public void onPostExecute2(Object pram) {
        Void param = (Void) pram;
        try {
            Context context = this.context;
            // Unregisters by the same API split as registerToListenData2, so callbacks arriving
            // after this point are not processed.
            if (PassiveSdkHelper.getInstance(context).isAndroid10OrAbove()) {
                try {
                    SimSignalManager.getInstance(context).unregisterCallback(this);
                } catch (Exception e) {
                    FileLogger.logError("b", "unregisterCallBackForAndroid10() Exception : " + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "unregisterCallBackForAndroid10() Error : " + e.getMessage());
                }
            } else {
                try {
                    if (NetworkStateHelper.getInstance(context).isBelowAndroidN()) {
                        SignalStrengthMonitor.getInstance(context).callback = null;
                    }
                } catch (Exception e) {
                    FileLogger.logError("b", "unRegisterCallBack() Exception: " + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "unRegisterCallBack() Error: " + e.getMessage());
                }
            }
            // Covers the timeout and the no-retry case: the record is built from whatever snapshot
            // and fallback values exist.
            if (!capturing) {
                PassiveSdkLogger.info(logTag, "Going to start capturing of Passive data : " + commonParams);
                continueCapturing2();
            } else {
                PassiveSdkLogger.debug(logTag, "Passive data capturing is Continued 3");
            }
            PreferenceHelper.getInstance(context).isRapidPassiveEnable2();
            // Screen on and off events are stored as the previous requester for screen capturing;
            // both airplane events are stored separately for airplane mode.
            if ("Screen Off capturing".equalsIgnoreCase(eventName) || "Screen On capturing".equalsIgnoreCase(eventName)) {
                PreferenceHelper.getInstance(context).setPreviousRequesterForScreenOffCapturing(eventName);
            }
            if ("Airplane Mode".equalsIgnoreCase(eventName) || "Aeroplane Mode OFF".equalsIgnoreCase(eventName)) {
                PreferenceHelper.getInstance(context).setPreviousRequesterForAirplaneMode2(eventName);
            }
            // Stops the indoor/outdoor services that continueCapturing2 may have fed for this
            // capture.
            if (PassiveSdkHelper.getInstance(context).isIndoorOutdoorEnabled()) {
                IndoorOutdoorDetector.getInstance(context).stopServices();
            }

        } catch (Exception e) {
            String tag = logTag;
            StringBuilder builder = StringHelper.newBuilder("Exception in onPostExecute() : ");
            ViewStateHelper.logExceptionAndSend(e, builder, tag);
        }
    }

    /**
     * Builds the record, resets cell-location listening, optionally adds indoor/outdoor data, and
     * writes the record to file for the current networkType and eventName.
     */
    public void continueCapturing2() {
        try {
            // Set before collecting so a concurrent poll in doInBackground2 or a later callback
            // sees the capture as started.
            capturing = true;
            PassiveData collectPassiveData = collectPassiveData2();
            Context context = this.context;
            // Reset the cached cell location and stop listening
            try {
                // The reset runs after collectPassiveData2, so the collected record still uses the
                // cached cell location.
                CellLocationHelper cellLocationHelper = CellLocationHelper.getInstance(context);
                cellLocationHelper.cellLocation = null;
                CellLocationHelper.lastCellLocation = null;
                TelephonyManager telephonyManager = cellLocationHelper.telephonyManager;
                if (telephonyManager != null) {
                    telephonyManager.listen(cellLocationHelper, 0);
                }
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: resetCellLocation() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: resetCellLocation() :" + e.getMessage());
            }
            // When indoor/outdoor detection is enabled, the record is passed to CaptureController
            // together with the context before it is written.
            if (PassiveSdkHelper.getInstance(context).isIndoorOutdoorEnabled()) {
                CaptureController.getInstance().captureIndoorOutdoorData2(collectPassiveData, context);
            }
            PassiveSdkLogger.debug(logTag, "continueCapturing, PassiveData data are : " + collectPassiveData);
            // Clears the stored data usage value before the record is written.
            PreferenceHelper.getInstance(context).setDataUsage((String) null);
            PassiveDataCollector.getInstance(context).isSignalValueChanging2(collectPassiveData, networkType);
            // The record may be null when collectPassiveData2 failed; it is still passed here as
            // is.
            CaptureController.getInstance().writeDataIntoFile2(context, networkType, eventName, collectPassiveData);
        } catch (Exception e) {
            String tag = logTag;
            StringBuilder builder = StringHelper.newBuilder("Exception in continueCapturing() : ");
            ViewStateHelper.logExceptionAndSend(e, builder, tag);
        }
    }

    /**
     * Fills any missing parts of the snapshot, runs the device-registration check, and builds the
     * PassiveData record. Returns null when any step throws.
     */
    private PassiveData collectPassiveData2() {
        try {
            PassiveSdkLogger.debug(logTag, "Collecting Passive Data : " + commonParams);
            Context context = this.context;
            // No Android 10 callback delivered parameters, for example on older devices or after a
            // timeout, so the cached commonParams from SimSignalManager are used and converted
            // into signal values.
            if (commonParams == null) {
                try {
                    commonParams = SimSignalManager.getInstance(context).commonParams;
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception in getCommonParameters : " + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: getCommonParameters() :" + e.getMessage());
                }
                signalParams = PassiveDataCollector.getInstance(context).getSdkSignalParametersFromCommonData(commonParams, null);
            }

            // Each of these calls receives the current field value and its result replaces it, so
            // a snapshot never chosen by handleSignalStrengthChanged is filled here.
            networkParamHolder = PassiveDataCollector.getInstance(context).initializePreviousNetworkParams2(networkParamHolder, timestamp, networkType, eventName, commonParams, networkData, null);
            lastSignalParams = PassiveDataCollector.getInstance(context).initializePreviousSignalParams2(lastSignalParams, signalParams);
            neighbourInfo = PassiveDataCollector.getInstance(context).captureNeighbourInfo3(neighbourInfo, networkParamHolder, networkType);
            // Runs before the record is built; it only touches stored device-registration data,
            // not the fields used below.
            startCapturingFromSignalState();
            return PassiveDataCollector.getInstance(context).collectPassiveData3(lastSignalParams, networkParamHolder, neighbourInfo, timestamp, networkType, eventName, location, networkData);
        } catch (Exception e) {
            String tag = logTag;
            StringBuilder builder = StringHelper.newBuilder("Exception in collectPassiveData() : ");
            ViewStateHelper.logExceptionAndSend(e, builder, tag);
            return null;
        }
    }

    /**
     * Keeps the stored device-registration combination in step with the current one. It does
     * nothing until the service has been started manually, or when registration is not managed by
     * this SDK.
     */
    private void startCapturingFromSignalState() {
        try {
            String tempDeviceId = null;
            if (!PreferenceHelper.getInstance(context).isServiceStartedManually2()) {
                PassiveSdkLogger.info(logTag, "Service starter event not received form parent application yet");
                return;
            }
            Context context = this.context;
            if (PassiveSdkHelper.getInstance(context).shouldManageDeviceRegistration(context)) {
                String combination = null;
                String previousCombination = null;
                try {
                    // The FeedbackParamsMapper singleton is created on first use with this context
                    // and 0.
                    if (FeedbackParamsMapper.instance == null) {
                        FeedbackParamsMapper.instance = new FeedbackParamsMapper(context, 0);
                    }

                    combination = FeedbackParamsMapper.instance.getCurrentCombinationOfDeviceRegistration();
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: getCurrentCombinationForDeviceRegistration() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: getCurrentCombinationForDeviceRegistration() :" + e.getMessage());
                }

                try {
                    previousCombination = DeviceInfoDao.getInstance(context).getPreviousCombination2();
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: getPreviousCombination() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: getPreviousCombination() :" + e.getMessage());
                }
                PassiveSdkLogger.debug(logTag, "manageCombinationOfDeviceRegistration, CurrentCombination : " + combination + ", PreviousCombination : " + previousCombination);
                // Both known and different, compared ignoring case: rows without a device are
                // deleted and the new combination is stored under the current device ID. Equal
                // values change nothing.
                if (combination != null && previousCombination != null) {
                    if (!combination.equalsIgnoreCase(previousCombination)) {
                        PassiveDbHelper.getInstance(context).deleteRowWhenDeviceNull();
                        try {
                            tempDeviceId = DeviceInfoDao.getInstance(context).getDeviceId2();
                            DeviceInfoDao.getInstance(context).insertCombination2(tempDeviceId, combination);
                        } catch (Exception e) {
                            FileLogger.logError("b", "Exception: setCombinationOfDeviceRegistation() :" + e.getMessage());
                        } catch (Error e) {
                            FileLogger.logError("b", "Error: setCombinationOfDeviceRegistation() :" + e.getMessage());
                        }
                        // The stored device ID is cleared only when this server setting is the
                        // string "false" and the device runs API 28 or lower.
                        String logStr = SdkServerConfigurationHelper.getInstance(context).getDeviceIdFromAndroidID();
                        if (logStr != null && logStr.equalsIgnoreCase("false")) {
                            PassiveSdkLogger.debug(logTag, "CapturePassiveData: Current combination changed, removing Device ID from Preference");
                            Objects.requireNonNull(PassiveSdkHelper.getInstance(context));
                            if (Build.VERSION.SDK_INT <= 28) {
                                PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
                                CharSequence charSequence = SdkConstants.storageFolderName;
                                preferenceHelper.setDeviceId2(context, (String) null);
                            }
                        }
                    }
                } else if (combination != null) {
                    try {
                        // No earlier combination was stored, so the current one is saved under the
                        // current device ID; a null current combination leaves everything as is.
                        String deviceId = DeviceInfoDao.getInstance(context).getDeviceId2();
                        DeviceInfoDao.getInstance(context).insertCombination2(deviceId, combination);
                    } catch (Exception e) {
                        FileLogger.logError("b", "Exception: setCombinationOfDeviceRegistation() :" + e.getMessage());
                    } catch (Error e) {
                        FileLogger.logError("b", "Error: setCombinationOfDeviceRegistation() :" + e.getMessage());
                    }
                }
            }

        } catch (Exception e) {
            String tag = logTag;
            StringBuilder builder = StringHelper.newBuilder("Exception in manageCombinationOfDeviceRegistration : ");
            ViewStateHelper.logExceptionAndSend(e, builder, tag);
        }

    }
}
