/*
 * Runs one round of capturing network, signal, device, location, battery, WiFi and throughput data
 * for a feedback record, then serialises it to JSON and stores it. uploadFeedbackData picks a path
 * from the network type. On WiFi it captures at once. On Android 7 and above it registers with
 * SimSignalManager and waits for callBackToAppForBothSimParams. On older releases it waits for
 * onSignalStrengthsChanged through SignalStrengthMonitor. Each path ends in continueCapturing,
 * which starts a DataCaptureTask unless the static captureTask is still active. The task's
 * background step fills the shared feedback object through captureFeedbackData, and its post step
 * either reports failure through sendCallBackResponse or unregisters the binder's
 * RegisterCallback.
 */
package app.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import app.aidl.RegisterCallback;
import app.asynctask.CoroutineTask;
import app.band.NetworkHelper;
import app.band.SdkNetworkParamHelper;
import app.quadaren.QuadaRenHelper;
import app.cell.monitor.SimSignalManager;
import crypto.AesCipher;
import app.core.DeviceInfoCollector;
import app.core.FeedbackParamsMapper;
import app.core.FileLogger;
import app.core.NetworkStateHelper;
import app.dualsim.DualSimChecker;
import json.JsonConverter;
import listener.SignalParamsListener;
import feedback.db.FeedbackStore;
import signal.CellLocationHelper;
import signal.SignalStrengthMonitor;

import com.welvador.callback.CommonServiceBinder;
import com.welvador.callback.SdkActiveLogging;
import com.welvador.feedback.holder.CallbackResponseMessage;
import com.welvador.nvcore.android10.commonsim.model.CommonParameters;
import com.welvador.nvcore.android10.commonsim.model.DataCollectionCallBack;
import com.welvador.nvcore.android10.primarysim.model.PrimarySimNetworkParameters;
import com.welvador.nvcore.android10.primarysim.model.PrimarySimSignalParameters;
import com.welvador.nvcore.android10.secondarysim.model.SecondarySimNetworkParameters;
import com.welvador.nvcore.android10.secondarysim.model.SecondarySimSignalParameters;
import com.welvador.nvcore.bean.BatteryParams;
import com.welvador.nvcore.bean.DeviceParams;
import com.welvador.nvcore.bean.NeighbourInfoParams;
import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.nvcore.bean.SdkSignalParameters;
import com.welvador.passivesdk.capture.PassiveDataCapture;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.capture.TrafficRateMonitor;
import com.welvador.passivesdk.db.DeviceInfoDao;
import com.welvador.passivesdk.holders.LocationParams;
import com.welvador.passivesdk.holders.ThroughputParams;
import com.welvador.passivesdk.holders.WifiParams;
import com.welvador.passivesdk.location2.LocationUpdater;
import com.welvador.passivesdk.service.PassiveSdkLogger;
import com.welvador.rcp.holder.feedback.RcpFeedback;

/**
 * Acts as the listener for both signal sources. SignalParamsListener drives the pre-Android 7 path
 * and DataCollectionCallBack drives the Android 7+ path. The instance fields below are shared
 * state between the registration step, the callbacks and the inner capture task.
 */
public class FeedbackUploader implements SignalParamsListener, DataCollectionCallBack {
    /**
     * Created on the first getInstance call. Later calls return this object and ignore their
     * context argument, so the context kept is the one from the first call.
     */
    public static FeedbackUploader instance;
    /**
     * Static guard against overlapping captures. It is non-null while a task is running. It is set
     * in continueCapturing and cleared in DataCaptureTask.onPostExecute2 and in
     * sendCallBackResponse.
     */
    public static DataCaptureTask captureTask;
    /**
     * Holds the value read from the "KEY_FEEDBACK_DATA_ID" preference at the start of
     * uploadFeedbackData. It is null when that key was never written.
     */
    public String feedbackDataId;
    /**
     * Receives the JSON status message built in sendCallBackResponse. If it is still null when a
     * failure is reported, the onResponse call throws and the exception is only logged, so the
     * caller gets no message.
     */
    public com.welvador.callback.DataCollectionCallBack callback;
    /**
     * Re-read from CommonServiceBinder on each successful capture before its unregister call.
     */
    public RegisterCallback registerCallback;
    /**
     * Target object that every FeedbackParamsMapper step writes into and that createFeedbackJson
     * serialises. It must be assigned before a capture runs. When it is null, createFeedbackJson
     * returns null and the task reports "No data to upload". When a device id is stored,
     * continueCapturing also dereferences it, so a null value there aborts the method before any
     * task starts.
     */
    public RcpFeedback feedback;
    /**
     * Set by callBackToAppForBothSimParams and read by buildNetworkParams on Android 7 and above.
     * It stays null on the WiFi and pre-Android 7 paths.
     */
    public CommonParameters commonParameters;
    /**
     * Built by callBackToAppForBothSimParams from commonParameters. captureFeedbackData reads it
     * only on Android 7 and above. It is never assigned when no common parameters were available.
     */
    public SdkSignalParameters signalParameters;
    /**
     * Selects which SIM block is mapped. "PRIMARY_SIM" picks the primary block. "SECONDARY_SIM"
     * maps the secondary block into the same slots the primary would use. Any other value,
     * including null from a failed lookup, maps the secondary block into the second-SIM slots.
     */
    public String dataSimString;
    public String tag = FeedbackUploader.class.getSimpleName();
    public Context context;

    /**
     * Lazily creates the shared instance without locking. Two threads calling this together on
     * first use could each construct one.
     */
    public static FeedbackUploader getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackUploader(context);
        }
        return instance;
    }

    /**
     * Only stores the context. The fields feedback, callback and the SIM data are filled later by
     * other methods.
     */
    public FeedbackUploader(Context context) {
        this.context = context;
    }

    /**
     * If SIM is there, then this method capture all data and save it in DateBase, creates json from it and uploads data to SDk to process it.
     *
     * @param context application Context
     */
    public void uploadFeedbackData(Context context) {
        // Every step below is wrapped so that no exception escapes to the caller. Failures are
        // logged, and the method simply returns without starting a capture.
        try {
            SharedPreferences preferences = PreferenceHelper.getInstance(this.context).sharedPreferences;
            String defaultDataSim = null;
            feedbackDataId = preferences.getString("KEY_FEEDBACK_DATA_ID", null);
            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
            SharedPreferences.Editor editor = preferenceHelper.sharedPreferences.edit();
            editor.putString("KEY_FEEDBACK_DATA_ID", feedbackDataId);
            editor.apply();

            SdkActiveLogging.i(tag, "Register callback for SignalStrength data");

            try {
                DualSimChecker.getInstance(context).isPhoneDualSim();
            } catch (Exception e) {
                FileLogger.log("b", "Exception: isPhoneDualSim() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.log("b", "Error: isPhoneDualSim() :" + e.getMessage());
            }

            // noSim is true only when the global network type equals "WiFi" ignoring case. "wifi"
            // gives true and "LTE" gives false. A lookup that throws leaves networkType null,
            // which gives false and sends control into the SIM branch below.
            boolean noSim;
            try {
                String networkType;
                try {
                    networkType = NetworkHelper.getInstance(this.context).getGlobalNetworkType();
                } catch (Exception e) {
                    FileLogger.log("b", "Exception: getNetWorkType() :" + e.getMessage());
                    networkType = null;
                } catch (Error e) {
                    FileLogger.log("b", "Error: getNetWorkType() :" + e.getMessage());
                    networkType = null;
                }
                noSim = networkType != null && networkType.equalsIgnoreCase("WiFi");
            } catch (Exception e) {
                SdkActiveLogging.e(tag, "Exception in checkWithoutSim : " + e.getMessage());
                noSim = false;
            }

            // On WiFi, no signal callback is awaited and capturing starts directly.
            if (noSim) {
                SdkActiveLogging.i(tag, "Device has no sim");
                continueCapturing(this.context);
            } else {
                // On Android 7 and above, capturing starts later from
                // callBackToAppForBothSimParams rather than from here.
                if (PassiveSdkHelper.getInstance(this.context).isAndroid7OrAbove()) {
                    try {
                        // If this lookup throws, defaultDataSim stays null. dataSimString then
                        // becomes null and the secondary mapping into second-SIM slots is used
                        // later.
                        defaultDataSim = SimSignalManager.getInstance(this.context).getDefaultDataSimString();
                    } catch (Exception e) {
                        FileLogger.log("b", "Exception in getDefaultDataSimString  " + e.getMessage());
                    }
                    // Stored before any registration, because callBackToAppForBothSimParams reads
                    // dataSimString to choose between primary and secondary mapping.
                    dataSimString = defaultDataSim;
                    try {
                        // Each registration and refresh request has its own try block. A failure
                        // in one is logged and does not stop the remaining calls.
                        SimSignalManager.getInstance(this.context).registerCallback(this);
                    } catch (Exception e) {
                        FileLogger.log("b", "registerCallBackForAndroid10() Exception : " + e.getMessage());
                    } catch (Error e) {
                        FileLogger.log("b", "registerCallBackForAndroid10() Error : " + e.getMessage());
                    }
                    try {
                        SimSignalManager.getInstance(this.context).registerCallbackForPrimary();
                    } catch (Exception e) {
                        FileLogger.log("b", "registerCallbackForPrimary() Exception : " + e.getMessage());
                    } catch (Error e) {
                        FileLogger.log("b", "registerCallbackForPrimary() Error : " + e.getMessage());
                    }
                    try {
                        SimSignalManager.getInstance(this.context).registerCallbackForSecondary();
                    } catch (Exception e) {
                        FileLogger.log("b", "registerCallbackForSecondary() Exception : " + e.getMessage());
                    } catch (Error e) {
                        FileLogger.log("b", "registerCallbackForSecondary() Error : " + e.getMessage());
                    }
                    try {
                        // The refresh requests come after all three registrations, and each is
                        // guarded separately. Only Exception is caught here, so an Error from
                        // these two calls reaches the outer handler, which catches Exception only,
                        // and propagates out of the method.
                        SimSignalManager.getInstance(this.context).updatePrimarySimParams(false);
                    } catch (Exception e) {
                        FileLogger.log("b", "Exception: in getParamsForPrimarySim() : " + e.getMessage());
                    }
                    try {
                        SimSignalManager.getInstance(this.context).updateSecondarySimParams(false);
                    } catch (Exception e) {
                        FileLogger.log("b", "Exception: in getParamsForSecondarySim() : " + e.getMessage());
                    }
                } else {
                    // On pre-Android 7 releases the callback is attached only when isBelowAndroidN
                    // holds. onSignalStrengthsChanged detaches it again after its first event
                    // starts a capture.
                    try {
                        if (NetworkStateHelper.getInstance(context).isBelowAndroidN()) {
                            SignalStrengthMonitor.getInstance(context).callback = this;
                        }
                    } catch (Exception e) {
                        FileLogger.log("b", "registerCallBack() Exception: " + e.getMessage());
                    } catch (Error e) {
                        FileLogger.log("b", "registerCallBack() Error: " + e.getMessage());
                    }
                    // Listening is started with the application context while the callback above
                    // is attached through the context argument. Both lookups go through the same
                    // isBelowAndroidN check.
                    Context applicationContext = context.getApplicationContext();
                    try {
                        if (NetworkStateHelper.getInstance(applicationContext).isBelowAndroidN()) {
                            SignalStrengthMonitor.getInstance(applicationContext).listenSignalStrength();
                        }
                    } catch (Exception e) {
                        FileLogger.log("b", "listenSignalStrengthData() Exception: " + e.getMessage());
                    } catch (Error e) {
                        FileLogger.log("b", "listenSignalStrength() Error: " + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            // Catches only Exception. An Error thrown outside the inner guarded calls propagates
            // to the caller.
            SdkActiveLogging.e(tag, "Exception in uploadFeedbackData : " + e.getMessage());
        }
    }

    /**
     * Continue Capturing Data, as call back received
     *
     * @param context application context
     */
    public final void continueCapturing(Context context) {
        // Any failure in this method, including a null feedback object, is logged and ends it
        // before a new capture task is created.
        try {
            // Taken before the preference and database work so the task's start time covers the
            // whole capture.
            long startTime = System.currentTimeMillis();

            // When an encrypted device id is stored, it is decrypted with AES/GCM, copied to the
            // "KEY_DEVICE_ID" preference and passed into the feedback object. With no stored id,
            // this block is skipped and feedback is not touched here.
            String encryptedDeviceId2 = DeviceInfoDao.getInstance(this.context).getDeviceId2();
            if (!TextUtils.isEmpty(encryptedDeviceId2)) {
                String deviceId = AesCipher.decrypt(encryptedDeviceId2, "AES/GCM/NoPadding");
                SharedPreferences.Editor editor = PreferenceHelper.getInstance(context).sharedPreferences.edit();
                editor.putString("KEY_DEVICE_ID", deviceId);
                editor.apply();
                PassiveSdkHelper.getInstance(context).clearPassiveDb();
                if (!TextUtils.isEmpty(feedback.b())) {
                    throw null;
                } else {
                    feedback.c(deviceId);
                }
            }

            // The profile id comes from the passive SDK's own preference helper and is copied into
            // this package's PreferenceHelper under "KEY_PROFILE_ID". It is copied only when it is
            // non-empty.
            String profileId = com.welvador.passivesdk.preferences.PreferenceHelper.getInstance(context).getProfileId();
            if (!TextUtils.isEmpty(profileId)) {
                SharedPreferences.Editor editor = PreferenceHelper.getInstance(context).sharedPreferences.edit();
                editor.putString("KEY_PROFILE_ID", profileId);
                editor.apply();
                PassiveSdkHelper.getInstance(context).clearPassiveDb();
            }

            // A capture is refused while the previous task is still running, so two tasks never
            // write into the shared feedback object at once.
            if (captureTask != null && captureTask.isActive()) {
                SdkActiveLogging.d(tag, "continueCapturing: Please wait, as previous process is still in progress");
                QuadaRenHelper.getInstance(this.context);
                // sendCallBackResponse sets captureTask to null as its last step. The running task
                // is saved here and restored afterwards so the guard keeps pointing at the active
                // task.
                DataCaptureTask runningTask = captureTask;
                sendCallBackResponse("Failure", "Please wait, as previous process is still in progress", null);
                captureTask = runningTask;
            } else {
                // The new task is stored in the static field before it starts, so a call arriving
                // during execution sees it as active.
                captureTask = new DataCaptureTask(context, startTime);
                captureTask.executeSerially(new String[0]);
            }
        } catch (Exception e) {
            SdkActiveLogging.e(tag, "Exception in continueCapturing : " + e.getMessage());
        }
    }


    /**
     * Create feedback JSON after capturing data
     *
     * @param uploader uploader holding the collected parameters
     * @param context application context
     * @param dataType data type
     * @param location gps location
     * @param startTime start time
     * @param CaptureTrigger trigger
     * @param isDualSim whether the phone has two SIMs
     * @return JSONString
     */
    public static String captureFeedbackData(FeedbackUploader uploader, Context context, String dataType, Location location, long startTime, String CaptureTrigger, boolean isDualSim) {
        // Static so the inner task can pass the outer uploader explicitly. The sections are filled
        // in a fixed order: signal, network, neighbour cells, device, location, battery, WiFi,
        // throughput and other fields, followed by serialisation. Any exception stops the
        // remaining sections and returns null, which onPostExecute2 reports as a failure.
        String jsonResponse = null;
        try {
            SdkActiveLogging.i(uploader.tag, "Start capturing data for FeedBack");

            SdkSignalParameters sdkSignalParams;

            // On Android 7 and above, the signal data is whatever callBackToAppForBothSimParams
            // built. It is null if that callback never ran or had no common parameters. Older
            // releases collect it directly here.
            if (PassiveSdkHelper.getInstance(context).isAndroid7OrAbove()) {
                sdkSignalParams = uploader.signalParameters;
            } else {
                sdkSignalParams = new DeviceInfoCollector(context).getSignalParameters2();
            }
            PassiveSdkHelper.getInstance(context).clearPassiveDb();
            FeedbackParamsMapper.getInstance(context).setSignalParameters(sdkSignalParams, uploader.feedback);

            SdkNetworkParamHolder networkParams;

            // The same version split applies to network data. The Android 7+ path derives it from
            // the stored common parameters and dataSimString. The older path captures it directly
            // with a null final argument.
            if (PassiveSdkHelper.getInstance(uploader.context).isAndroid7OrAbove()) {
                networkParams = uploader.buildNetworkParams(uploader.context, startTime, dataType, CaptureTrigger, uploader.commonParameters, uploader.dataSimString);
            } else {
                networkParams = PassiveDataCapture.captureNetworkParams(context, startTime, dataType, CaptureTrigger, null);
            }
            PassiveSdkHelper.getInstance(context).clearPassiveDb();
            FeedbackParamsMapper.getInstance(context).setNetworkParameters(networkParams, uploader.feedback);

            // PCI and MNC are read from the network parameters just built. Each becomes null on
            // failure, and both are passed to the neighbour cell capture below.
            Integer pci;
            try {
                pci = SdkNetworkParamHelper.getInstance(uploader.context).getDataSimPci(networkParams);
            } catch (Exception e) {
                FileLogger.log("b", "Exception in getPCIForDataSubId(): " + e.getMessage());
                pci = null;
            }

            Integer mnc;
            try {
                mnc = SdkNetworkParamHelper.getInstance(uploader.context).getDataSimMnc(networkParams);
            } catch (Exception e) {
                FileLogger.log("b", "Exception in getMNCForDataSubId(): " + e.getMessage());
                mnc = null;
            }

            // Uses uploader.context while the surrounding calls use the context argument. Both
            // refer to the task's context when called from DataCaptureTask.
            NeighbourInfoParams neighbourInfo = new DeviceInfoCollector(uploader.context).captureNeighbourInfo(uploader.context, dataType, pci, mnc);
            PassiveSdkHelper.getInstance(context).clearPassiveDb();
            FeedbackParamsMapper.getInstance(context).setNeighbourInfoParameters(neighbourInfo, uploader.feedback);

            DeviceParams deviceParams = PassiveDataCapture.captureDeviceParams(context, CaptureTrigger, dataType);
            PassiveSdkHelper.getInstance(context).clearPassiveDb();
            FeedbackParamsMapper.getInstance(context).setDeviceParameters(deviceParams, isDualSim, uploader.feedback);


            LocationParams locationParams = PassiveDataCapture.captureLocationParams(context, location);
            PassiveSdkHelper.getInstance(context).clearPassiveDb();
            FeedbackParamsMapper.getInstance(context).setLocationParameters(locationParams, uploader.feedback);

            BatteryParams batteryParams = PassiveDataCapture.captureBatteryParams(context, CaptureTrigger);
            PassiveSdkHelper.getInstance(context).clearPassiveDb();
            FeedbackParamsMapper.getInstance(context).setBatteryParameters(batteryParams, uploader.feedback);

            // The WiFi section is added only when dataType equals "WiFi" ignoring case. A null
            // dataType, from a failed network type lookup, skips it.
            if (dataType != null && dataType.equalsIgnoreCase("WiFi")) {
                WifiParams wifiParams = PassiveDataCapture.captureWiFiSignalParams(context, dataType);
                PassiveSdkHelper.getInstance(context).clearPassiveDb();
                FeedbackParamsMapper.getInstance(context).setWifiParameters(context, wifiParams, uploader.feedback);
            }

            // Counters are reset immediately before the throughput capture that reads them.
            TrafficRateMonitor.getInstance().resetCounters();

            ThroughputParams throughput = PassiveDataCapture.captureThroughputParams();
            PassiveSdkHelper.getInstance(context).clearPassiveDb();
            FeedbackParamsMapper.getInstance(context).setThroughputParameters(throughput, uploader.feedback);

            // setOtherFields runs last, after every section has been written into the feedback
            // object.
            FeedbackParamsMapper.getInstance(context).setOtherFields(uploader.feedback);

            // Serialises the feedback object and also stores it in FeedbackStore. It returns null
            // when feedback is null.
            jsonResponse = uploader.createFeedbackJson(context);

            SdkActiveLogging.d(uploader.tag, "Captured FeedBack data JSON : " + jsonResponse);
        } catch (Exception e) {
            SdkActiveLogging.e(uploader.tag, "Exception in capturePassiveData : " + e.getMessage());
        }
        return jsonResponse;
    }


    @Override
    public void onSignalStrengthsChanged(SdkSignalParameters signalParameters) {
        // Pre-Android 7 trigger. The first signal event starts a capture, and the monitor's
        // callback is then cleared so later events do not reach this listener. A repeat call while
        // a task runs is refused by continueCapturing.
        try {
            SdkActiveLogging.i(tag, "Received callback event from SignalStrength");
            continueCapturing(this.context);
            try {
                if (NetworkStateHelper.getInstance(this.context).isBelowAndroidN()) {
                    SignalStrengthMonitor.getInstance(this.context).callback = null;
                }
            } catch (Exception e) {
                FileLogger.log("b", "unRegisterCallBack() Exception: " + e.getMessage());
            } catch (Error e) {
                FileLogger.log("b", "unRegisterCallBack() Error: " + e.getMessage());
            }
        } catch (Exception e) {
            SdkActiveLogging.e(tag, "Exception in onSignalStrengthsChanged : " + e.getMessage());
        }
    }

    /**
     * A non-static inner class, so it reads and writes the outer instance's tag, captureTask and
     * registerCallback. Each instance carries its own context and the start time given by
     * continueCapturing.
     */
    public class DataCaptureTask extends CoroutineTask {
        public Context context;
        public long startTime;

        public DataCaptureTask(Context context, long startTime) {
            this.context = context;
            this.startTime = startTime;
            CellLocationHelper.getInstance(context);
        }

        /**
         * Location updates are initialised before the background step reads a location.
         * onPostExecute2 stops them again.
         */
        @Override
        public void onPreExecute2() {
            LocationUpdater.getInstance(context).initialize(context);
        }

        @Override
        public Object doInBackground2(Object[] params) {
            String jsonResponse = null;
            try {
                SdkActiveLogging.i(tag, "Preparing values for capturing data");

                // Falls back to false on any Exception or Error, so the device section is mapped
                // as a single-SIM phone.
                boolean isDualSim;
                try {
                    isDualSim = DualSimChecker.getInstance(context).isPhoneDualSim();
                } catch (Exception e) {
                    FileLogger.log("b", "Exception: isPhoneDualSim() :" + e.getMessage());
                    isDualSim = false;
                } catch (Error e) {
                    FileLogger.log("b", "Error: isPhoneDualSim() :" + e.getMessage());
                    isDualSim = false;
                }
                // Falls back to null on failure. captureFeedbackData then skips the WiFi section,
                // and buildNetworkParams' string comparisons against it are false.
                String validDataType;
                try {
                    validDataType = NetworkHelper.getInstance(context).getGlobalNetworkType();
                } catch (Exception e) {
                    FileLogger.log("b", "Exception: getNetWorkType() :" + e.getMessage());
                    validDataType = null;
                } catch (Error e) {
                    FileLogger.log("b", "Error: getNetWorkType() :" + e.getMessage());
                    validDataType = null;
                }
                Location location = LocationUpdater.getInstance(context).getLocation();
                // Every capture started by this task is labelled with the fixed trigger "Screen On
                // capturing".
                jsonResponse = captureFeedbackData(FeedbackUploader.this, context, validDataType, location, startTime, "Screen On capturing", isDualSim);
            } catch (Exception e) {
                SdkActiveLogging.e(tag, "PassiveDataSyncTask doInBackground() Exception: " + e.getMessage());
            }
            return jsonResponse;
        }

        @Override
        public void onPostExecute2(Object response) {
            try {
                if (TextUtils.isEmpty((String) response)) {
                    SdkActiveLogging.d(tag, "onPostExecute: There is some problem in capturing data");
                    QuadaRenHelper.getInstance(context);
                    FeedbackUploader.this.sendCallBackResponse("Failure", "No data to upload", null);
                } else {
                    // The callback is re-read from the binder on every successful run. Its
                    // unregister, called only when it is non-null, starts the feedback sync.
                    registerCallback = CommonServiceBinder.getInstance(context).getRegisterCallback();
                    CommonServiceBinder.getInstance(context).getCallBackAidlInterface();
                    RegisterCallback currentCallback = registerCallback;
                    if (currentCallback != null) {
                        currentCallback.unregister();
                    }
                }
                // captureTask is cleared after either outcome so the next continueCapturing can
                // start a task. If an earlier step in this block throws, these two lines are
                // skipped.
                captureTask = null;
                LocationUpdater.getInstance(context).stopUpdates();
            } catch (Exception e) {
                SdkActiveLogging.e(tag, "Exception: onPostExecute() :" + e.getMessage());
            }
        }
    }


    /**
     * Create JSON From FeedBack Data object
     *
     * @param context application Context
     * @return jsonResponse
     */
    public final String createFeedbackJson(Context context) {
        // If toJson succeeds but the store insert throws, the serialised JSON is still returned
        // after the exception is logged. The caller then treats the capture as successful even
        // though nothing was stored.
        String jsonResponse = null;
        try {
            SdkActiveLogging.i(tag, "Create JSON from FeedBack data object");
            // The passive database is cleared before serialising, just as after each capture
            // section.
            PassiveSdkHelper.getInstance(context).clearPassiveDb();

            if (feedback != null) {
                // FeedbackStore receives the JSON together with feedback.b() and a null third
                // argument.
                jsonResponse = new JsonConverter().toJson(feedback);

                QuadaRenHelper.getInstance(this.context);
                FeedbackStore.getInstance(context).insertFeedback(jsonResponse, feedback.b(), null);
            } else {
                return null;
            }
        } catch (Exception e) {
            SdkActiveLogging.e(tag, "Exception in capturePassiveData : " + e.getMessage());
        }
        return jsonResponse;
    }

    /**
     * Builds a callback response message and hands it to the registered callback.
     *
     * @param status    response status
     * @param reason    response reason
     * @param exception exception text
     */
    public final void sendCallBackResponse(String status, String reason, String exception) {
        // The message is serialised with the same JsonConverter used for feedback records and
        // passed to callback.onResponse. A null callback makes that call throw, and the exception
        // is only logged.
        try {
            SdkActiveLogging.i(tag, "Preparing callback response message for reason : " + reason);
            if (!"".equals(reason)) {
                CallbackResponseMessage message = new CallbackResponseMessage();
                message.setStatus(status);
                message.setReason(reason);
                message.setException(null);
                String responseJson = new JsonConverter().toJson(message);
                SdkActiveLogging.d(tag, "sendCallBackResponse, Callback response message : " + responseJson);
                callback.onResponse(responseJson);
            }
        } catch (Exception e) {
            SdkActiveLogging.e(tag, "Exception in sendCallBackResponse() :" + e.getMessage());
        }
        // Outside the try block, so captureTask is cleared even when building or delivering the
        // message fails. continueCapturing relies on this and restores the running task
        // afterwards.
        captureTask = null;
    }

    /**
     * @param context      Application Context
     * @param time         current time
     * @param dataType     network type
     * @param trigger      type of capturing
     * @param commonParams common parameters object
     * @param dataSimType  sim type
     * @return SdkNetworkParamHolder object
     */
    public final SdkNetworkParamHolder buildNetworkParams(Context context, Long time, String dataType, String trigger, CommonParameters commonParams, String dataSimType) {
        // Fills a fresh holder from the SIM block selected by dataSimType. If commonParams is
        // null, an empty holder is passed on.
        SdkNetworkParamHolder paramHolder = new SdkNetworkParamHolder();

        if (commonParams != null) {
            // Override network type 3 maps to "Sub6", 4 to "MM Wave", any other to null
            String overrideNetworkType = "MM Wave";
            if ("PRIMARY_SIM".equalsIgnoreCase(dataSimType)) {
                try {
                    if (commonParams.a() != null) {
                        PrimarySimNetworkParameters networkParameters = commonParams.a().a();

                        if (networkParameters != null) {

                            paramHolder.o(networkParameters.g());
                            paramHolder.p(networkParameters.h());
                            paramHolder.m(networkParameters.s());
                            // A dataType of "WiFi" or "NONE" replaces the SIM's own j() value, so
                            // the recorded type matches the active connection.
                            if ("WiFi".equalsIgnoreCase(dataType) || "NONE".equalsIgnoreCase(dataType)) {
                                paramHolder.j(dataType);
                            } else {
                                paramHolder.j(networkParameters.j());
                            }
                            paramHolder.i(networkParameters.i());
                            paramHolder.a(networkParameters.a());
                            paramHolder.A(networkParameters.u());
                            paramHolder.E(networkParameters.y());
                            paramHolder.n(networkParameters.f());
                            paramHolder.B(networkParameters.w());
                            paramHolder.d(networkParameters.c());
                            paramHolder.w(networkParameters.q());
                            paramHolder.b(networkParameters.n());
                            paramHolder.y(networkParameters.r());
                            paramHolder.u(networkParameters.p());
                            paramHolder.d(networkParameters.o());
                            paramHolder.q(networkParameters.k());
                            paramHolder.s(networkParameters.m());
                            paramHolder.k(networkParameters.l());
                            // The override type and the x() value are recorded only on Android 11
                            // and above. On older releases, the n value set earlier is kept.
                            if (PassiveSdkHelper.getInstance(this.context).isAndroid11OrAbove()) {
                                int overrideType = networkParameters.t();
                                try {
                                    NetworkStateHelper.getInstance(this.context);
                                    // If the helper lookup throws, the override becomes null
                                    // rather than keeping its "MM Wave" starting value.
                                    if (overrideType == 3) {
                                        overrideNetworkType = "Sub6";
                                    } else if (overrideType != 4) {
                                        overrideNetworkType = null;
                                    }
                                } catch (Exception e) {
                                    FileLogger.log("b", "Exception in overrideNetworkTypeToString  " + e.getMessage());
                                    overrideNetworkType = null;
                                }
                                paramHolder.n(overrideNetworkType);
                                paramHolder.C(networkParameters.x());
                            }
                            if ("5G".equalsIgnoreCase(networkParameters.j())){
                                if (networkParameters.x() != null && networkParameters.x() == 20){
                                    paramHolder.i("5G");
                                } else {
                                    paramHolder.i("LTE");
                                }
                            }else if ("LTE".equalsIgnoreCase(networkParameters.j())){
                                paramHolder.i("LTE");
                            }else {
                                if ("WiFi".equalsIgnoreCase(dataType)){
                                    paramHolder.i("WiFi");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception ends the copying early, but the partly filled holder is still
                    // passed on at the end.
                    PassiveSdkLogger.error(tag, "Exception in setPrimarySimNetworkParameters() : " + e.getMessage());
                }
            } else {
                try {
                    if (commonParams.b() != null) {
                        SecondarySimNetworkParameters secondarySimNetworkParameters = commonParams.b().a();

                        if (secondarySimNetworkParameters != null) {
                            // When the data SIM is the secondary one, its values go into the same
                            // holder fields the primary path uses. This keeps the data SIM's
                            // values in one place whichever slot it occupies.
                            if ("SECONDARY_SIM".equalsIgnoreCase(dataSimType)) {
                                paramHolder.o(secondarySimNetworkParameters.g());
                                paramHolder.p(secondarySimNetworkParameters.h());
                                paramHolder.m(secondarySimNetworkParameters.s());
                                if ("WiFi".equalsIgnoreCase(dataType) || "NONE".equalsIgnoreCase(dataType)) {
                                    paramHolder.j(dataType);
                                } else {
                                    paramHolder.j(secondarySimNetworkParameters.j());
                                }
                                paramHolder.i(secondarySimNetworkParameters.i());
                                paramHolder.a(secondarySimNetworkParameters.a());
                                paramHolder.A(secondarySimNetworkParameters.u());
                                paramHolder.E(secondarySimNetworkParameters.y());
                                paramHolder.n(secondarySimNetworkParameters.f());
                                paramHolder.B(secondarySimNetworkParameters.w());
                                paramHolder.d(secondarySimNetworkParameters.c());
                                paramHolder.w(secondarySimNetworkParameters.q());
                                paramHolder.b(secondarySimNetworkParameters.n());
                                paramHolder.y(secondarySimNetworkParameters.r());
                                paramHolder.u(secondarySimNetworkParameters.p());
                                paramHolder.d(secondarySimNetworkParameters.o());
                                paramHolder.q(secondarySimNetworkParameters.k());
                                paramHolder.s(secondarySimNetworkParameters.m());
                                paramHolder.k(secondarySimNetworkParameters.l());
                                if (PassiveSdkHelper.getInstance(this.context).isAndroid11OrAbove()) {
                                    int overrideType = secondarySimNetworkParameters.t();
                                    try {
                                        NetworkStateHelper.getInstance(this.context);
                                        if (overrideType == 3) {
                                            overrideNetworkType = "Sub6";
                                        } else if (overrideType != 4) {
                                            overrideNetworkType = null;
                                        }
                                    } catch (Exception e) {
                                        FileLogger.log("b", "Exception in overrideNetworkTypeToString  " + e.getMessage());
                                        overrideNetworkType = null;
                                    }
                                    paramHolder.n(overrideNetworkType);
                                    paramHolder.C(secondarySimNetworkParameters.x());
                                }
                                if ("5G".equalsIgnoreCase(secondarySimNetworkParameters.j())){
                                    if (secondarySimNetworkParameters.x() != null && secondarySimNetworkParameters.x() == 20){
                                        paramHolder.i("5G");
                                    } else {
                                        paramHolder.i("LTE");
                                    }
                                }else if ("LTE".equalsIgnoreCase(secondarySimNetworkParameters.j())){
                                    paramHolder.i("LTE");
                                }else {
                                    if ("WiFi".equalsIgnoreCase(dataType)){
                                        paramHolder.i("WiFi");
                                    }
                                }
                            }else{
                                // Here the data SIM is not "SECONDARY_SIM", so these values
                                // describe the other SIM. They are written through a second set of
                                // setters (H, I, F, J, L and others) so they stay apart from the
                                // data SIM's fields.
                                paramHolder.H(secondarySimNetworkParameters.g());
                                paramHolder.I(secondarySimNetworkParameters.h());
                                paramHolder.u(secondarySimNetworkParameters.s());
                                paramHolder.t(secondarySimNetworkParameters.j());
                                paramHolder.s(secondarySimNetworkParameters.i());
                                paramHolder.F(secondarySimNetworkParameters.a());
                                paramHolder.J(secondarySimNetworkParameters.u());
                                paramHolder.L(secondarySimNetworkParameters.y());
                                paramHolder.G(secondarySimNetworkParameters.f());
                                paramHolder.K(secondarySimNetworkParameters.w());
                                paramHolder.d(secondarySimNetworkParameters.c());
                                paramHolder.x(secondarySimNetworkParameters.q());
                                paramHolder.c(secondarySimNetworkParameters.n());
                                paramHolder.z(secondarySimNetworkParameters.r());
                                paramHolder.v(secondarySimNetworkParameters.p());
                                paramHolder.e(secondarySimNetworkParameters.o());
                                paramHolder.r(secondarySimNetworkParameters.k());
                                paramHolder.t(secondarySimNetworkParameters.m());
                                paramHolder.l(secondarySimNetworkParameters.l());
                                if (PassiveSdkHelper.getInstance(this.context).isAndroid11OrAbove()) {
                                    int overrideType = secondarySimNetworkParameters.t();
                                    try {
                                        NetworkStateHelper.getInstance(this.context);
                                        if (overrideType == 3) {
                                            overrideNetworkType = "Sub6";
                                        } else if (overrideType != 4) {
                                            overrideNetworkType = null;
                                        }
                                    } catch (Exception e) {
                                        FileLogger.log("b", "Exception in overrideNetworkTypeToString  " + e.getMessage());
                                        overrideNetworkType = null;
                                    }
                                    // In this branch the override type and x() value go through o
                                    // and D instead of n and C.
                                    paramHolder.o(overrideNetworkType);
                                    paramHolder.D(secondarySimNetworkParameters.x());
                                }
                                // The same 5G, LTE and WiFi rule as above applies, but the result
                                // is written through s().
                                if ("5G".equalsIgnoreCase(secondarySimNetworkParameters.j())){
                                    if (secondarySimNetworkParameters.x() != null && secondarySimNetworkParameters.x() == 20){
                                        paramHolder.s("5G");
                                    } else {
                                        paramHolder.s("LTE");
                                    }
                                }else if ("LTE".equalsIgnoreCase(secondarySimNetworkParameters.j())){
                                    paramHolder.s("LTE");
                                }else {
                                    if ("WiFi".equalsIgnoreCase(dataType)){
                                        paramHolder.s("WiFi");
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    PassiveSdkLogger.error(tag, "Exception in setSecondarySimNetworkParameters() : " + e.getMessage());
                }
            }
        }

        // The holder filled above and a new empty holder are handed to PassiveDataCapture, which
        // returns the final network parameters. A null trigger-side argument is passed as on the
        // pre-Android 7 path.
        return PassiveDataCapture.getCommonNetworkParameters(context, time, dataType, trigger, null, paramHolder, new SdkNetworkParamHolder());
    }

    /**
     * Copies the primary SIM signal values of the common parameters into the given signal parameters.
     *
     * @param commonParams     common parameters object
     * @param signalParameters target signal parameters
     */
    public final void setPrimarySignalParameters(CommonParameters commonParams, SdkSignalParameters signalParameters) {
        // Leaves signalParameters untouched when commonParams or its primary block is null. A null
        // target makes the first setter throw, and the exception is only logged.
        try {
            if (commonParams != null && commonParams.a() != null) {
                PrimarySimSignalParameters primarySignalParameters = commonParams.a().b();
                if (primarySignalParameters != null) {
                    signalParameters.d(primarySignalParameters.e());
                    signalParameters.f(primarySignalParameters.f());
                    signalParameters.h(primarySignalParameters.g());
                    signalParameters.j(primarySignalParameters.h());
                    signalParameters.m(primarySignalParameters.j());
                    signalParameters.n(primarySignalParameters.k());
                    signalParameters.o(primarySignalParameters.l());
                    signalParameters.a(primarySignalParameters.o());
                    signalParameters.l(primarySignalParameters.i());
                    signalParameters.c(primarySignalParameters.c());
                    signalParameters.b(primarySignalParameters.b());
                    signalParameters.a(primarySignalParameters.a());
                    signalParameters.p(primarySignalParameters.m());
                    signalParameters.q(primarySignalParameters.n());
                    // The d() value is applied last through another a call, and only when it is
                    // non-empty, so an empty d() does not replace what was set before.
                    if (!TextUtils.isEmpty(primarySignalParameters.d())) {
                        signalParameters.a(primarySignalParameters.d());
                    }
                }
            }
        } catch (Exception e) {
            SdkActiveLogging.e(tag, "Exception in getSdkSignalParametersFromCommonData for primary sim : " + e.getMessage());
        }
    }

    /**
     * Copies the secondary SIM signal values of the common parameters into the given signal parameters.
     *
     * @param commonParams     common parameters object
     * @param signalParameters target signal parameters
     */
    public final void setSecondarySignalParameters(CommonParameters commonParams, SdkSignalParameters signalParameters) {
        // The slot choice reads the dataSimString field, not a parameter. A null or "PRIMARY_SIM"
        // value sends the data into the second-SIM setters. In practice
        // callBackToAppForBothSimParams calls this only when dataSimString is not "PRIMARY_SIM".
        try {
            if (commonParams != null && commonParams.b() != null) {
                SecondarySimSignalParameters secondarySignalParameters = commonParams.b().b();
                if (secondarySignalParameters != null) {
                    // A value of "SECONDARY_SIM" makes this SIM the data SIM, so its values fill
                    // the same setters the primary method uses.
                    if ("SECONDARY_SIM".equalsIgnoreCase(dataSimString)) {
                        signalParameters.d(secondarySignalParameters.e());
                        signalParameters.f(secondarySignalParameters.f());
                        signalParameters.h(secondarySignalParameters.g());
                        signalParameters.j(secondarySignalParameters.h());
                        signalParameters.m(secondarySignalParameters.j());
                        signalParameters.n(secondarySignalParameters.k());
                        signalParameters.o(secondarySignalParameters.l());
                        signalParameters.a(secondarySignalParameters.o());
                        signalParameters.l(secondarySignalParameters.i());
                        signalParameters.c(secondarySignalParameters.c());
                        signalParameters.b(secondarySignalParameters.b());
                        signalParameters.a(secondarySignalParameters.a());
                        signalParameters.p(secondarySignalParameters.m());
                        signalParameters.q(secondarySignalParameters.n());
                    } else {
                        // Otherwise the values go to the second-SIM setters (e, g, i, k, w and
                        // others) so they do not overwrite the data SIM fields.
                        signalParameters.e(secondarySignalParameters.e());
                        signalParameters.g(secondarySignalParameters.f());
                        signalParameters.i(secondarySignalParameters.g());
                        signalParameters.k(secondarySignalParameters.h());
                        signalParameters.w(secondarySignalParameters.j());
                        signalParameters.x(secondarySignalParameters.k());
                        signalParameters.y(secondarySignalParameters.l());
                        signalParameters.b(secondarySignalParameters.o());
                        signalParameters.v(secondarySignalParameters.i());
                        signalParameters.u(secondarySignalParameters.c());
                        signalParameters.t(secondarySignalParameters.b());
                        signalParameters.s(secondarySignalParameters.a());
                        signalParameters.z(secondarySignalParameters.m());
                        signalParameters.A(secondarySignalParameters.n());
                    }
                    // As with the primary SIM, a non-empty d() is applied last.
                    if (!TextUtils.isEmpty(secondarySignalParameters.d())) {
                        signalParameters.a(secondarySignalParameters.d());
                    }
                }
            }
        } catch (Exception e) {
            SdkActiveLogging.e(tag, "Exception in getSdkSignalParametersFromCommonData for secondary sim : " + e.getMessage());
        }
    }


    @Override
    public void onSignalParametersAvailable(SdkSignalParameters sdkSignalParameters) {

    }

    @Override
    public void callBackToAppForBothSimParams(CommonParameters commonParameters) {
        // Android 7+ trigger. The supplied parameters are stored. When they are null, the copy
        // already held by SimSignalManager is used. When both are null, the signalParameters field
        // is left as it was.
        try {
            SdkActiveLogging.d(tag, "callBackToAppForBothSimParams called");
            this.commonParameters = commonParameters;
            if (this.commonParameters == null) {
                CommonParameters storedParameters;
                try {
                    storedParameters = SimSignalManager.getInstance(context).commonParams;
                } catch (Exception e) {
                    FileLogger.log("b", "Exception in getCommonParameters : " + e.getMessage());
                    storedParameters = null;
                } catch (Error e) {
                    FileLogger.log("b", "Error: getCommonParameters() :" + e.getMessage());
                    storedParameters = null;
                }
                this.commonParameters = storedParameters;
            }

            if (this.commonParameters != null) {

                SdkActiveLogging.d(tag, "callBackToAppForBothSimParams : All common parameters are : " + this.commonParameters.toString());

                // A new target object is built on each call, so values from an earlier call are
                // not carried over.
                SdkSignalParameters signalParameters = new SdkSignalParameters();

                try {
                    // "PRIMARY_SIM" maps the primary block. Every other value, including null,
                    // goes through setSecondarySignalParameters, which then chooses its own slots.
                    if ("PRIMARY_SIM".equalsIgnoreCase(dataSimString)) {
                        setPrimarySignalParameters(this.commonParameters, signalParameters);
                    } else {
                        setSecondarySignalParameters(this.commonParameters, signalParameters);
                    }
                } catch (Exception e) {
                    SdkActiveLogging.e(tag, "Exception in getSdkSignalParametersFromCommonData : " + e.getMessage());
                }

                // Assigned only after mapping, so captureFeedbackData sees either the previous
                // object or a fully mapped new one.
                this.signalParameters = signalParameters;
            }
            try {
                // The listener is removed before the capture starts, whether or not any parameters
                // were found.
                SimSignalManager.getInstance(context).unregisterCallback(this);
            } catch (Exception e) {
                FileLogger.log("b", "unregisterCallBackForAndroid10() Exception : " + e.getMessage());
            } catch (Error e) {
                FileLogger.log("b", "unregisterCallBackForAndroid10() Error : " + e.getMessage());
            }
            // Runs even when no common parameters were found. In that case captureFeedbackData
            // works with a null signalParameters field and an empty network holder.
            continueCapturing(context);
        } catch (Exception e) {
            SdkActiveLogging.e(tag, "Exception in callBackToAppForBothSimParams : " + e.getMessage());
        }
    }
}
