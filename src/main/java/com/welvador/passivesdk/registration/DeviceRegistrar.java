/*
 * Decides whether this device must register with the server, and runs that registration off the
 * calling thread. registerDevice checks several conditions in a fixed order: whether the service
 * start event has arrived, whether a device id is stored, whether the device combination changed,
 * whether the stored mapping differs from the current base URL, and whether the parent app was
 * upgraded. When one of these calls for it and the network is up, it starts a
 * RegisterOnServerTask. The task posts the push token via callForDeviceId and stores the returned
 * ids in the background (handleDeviceIdResponse). It then runs the follow-up work in
 * handleRegisterResponse. getInstance must be called with a context first, because every method
 * reads the static appContext it sets.
 */
package com.welvador.passivesdk.registration;

import app.speedtest.ViewStateHelper;
import app.speedtest.SpeedTestController;
import app.speedtest.StringHelper;

import android.content.Context;

import com.welvador.passivesdk.core.SdkSession;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.capture.SdkHttpClient;
import com.welvador.passivesdk.db.DeviceInfoDao;
import com.welvador.passivesdk.db.PassiveDbHelper;
import com.welvador.passivesdk.holders.LicenceDetail;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import app.asynctask.CoroutineTask;
import app.band.NetworkHelper;
import app.quadaren.QuadaRenHelper;
import app.core.DeviceHelper;
import app.core.FeedbackParamsMapper;
import app.core.FileLogger;
import app.feedback.FeedbackUploader;
import feedback.db.FeedbackStore;

import json.JsonConverter;

public class DeviceRegistrar {

    /**
     * Created on the first getInstance call. appContext is assigned in the same step and is not
     * replaced by later calls.
     */
    private static DeviceRegistrar instance = null;
    private static Context appContext;
    private String tag = "a";
    /**
     * Last task started by registerDevice. The blank-id and combination-changed branches check
     * isActive on it so that a second registration does not start while one is still running.
     */
    private CoroutineTask<String, String, String> pendingTask;

    private DeviceRegistrar() {
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Only the context passed on the very first call is kept; contexts passed later are ignored.
     */
    public static DeviceRegistrar getInstance(Context context) {
        if (instance == null) {
            appContext = context;
            instance = new DeviceRegistrar();
        }
        return instance;
    }

    /**
     * Synchronized so that the branch checks and the assignment of pendingTask run for one caller
     * at a time. Every branch that starts a task returns right after. If no branch matches, the
     * call does nothing, and a later call re-evaluates everything from the start.
     */
    public synchronized void registerDevice(String operation) {
        try {
            // Base URLs are refreshed in preferences first, so the getBaseUrl comparison further
            // down sees current values.
            PassiveSdkHelper.getInstance(appContext).reSetBaseUrlsInPreference(appContext);
            // a null operation or one containing E_CARE registers even before the service starter event
            if (operation != null && !operation.contains("E_CARE") && (!PreferenceHelper.getInstance(appContext).isServiceStartedManually2())) {
                PassiveSdkLogger.info(tag, "Service starter event not received form parent application yet");
                return;
            }
            // Stays null if the mapper throws. Whatever value it ends up with is handed to the
            // task and later stored by insertCombination2.
            String currentCombinationForDeviceRegistation = null;
            try {
                // The mapper is created with 0 when absent. The second block repeats this check
                // because the first one may have thrown before the assignment.
                if (FeedbackParamsMapper.instance == null) {
                    FeedbackParamsMapper.instance = new FeedbackParamsMapper(appContext, 0);
                }
                currentCombinationForDeviceRegistation = FeedbackParamsMapper.instance.getCurrentCombinationOfDeviceRegistration();
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: getCurrentCombinationForDeviceRegistration() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: getCurrentCombinationForDeviceRegistration() :" + e.getMessage());
            }
            String configMccMnc = PreferenceHelper.getInstance(appContext).getMccMncOperatorMappingFromConfig(appContext);
            String deviceId = SdkServerConfigurationHelper.getInstance(appContext).getDeviceIdFromAndroidID();
            boolean isCurrentDeviceCombinationChanged = false;
            try {
                if (FeedbackParamsMapper.instance == null) {
                    FeedbackParamsMapper.instance = new FeedbackParamsMapper(appContext, 0);
                }
                // If this throws, the flag stays false, so a mapper failure never forces a
                // re-registration on its own.
                isCurrentDeviceCombinationChanged = FeedbackParamsMapper.instance.isCurrentDeviceCombinationChanged(deviceId, true);
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: isCurrentDeviceCombinationChanged() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: isCurrentDeviceCombinationChanged() :" + e.getMessage());
            }
            // device id is blank the first time, so registration is needed
            if (!isValidString(PreferenceHelper.getInstance(appContext).getDeviceId(appContext))) {
                if (pendingTask == null || !pendingTask.isActive()) {
                    // With no stored id and a changed combination, rows tied to a null device are
                    // deleted. The exception is the first registration, whose flag is cleared here
                    // so that only the very first run skips the deletion.
                    if (isCurrentDeviceCombinationChanged) {
                        PassiveSdkLogger.debug(tag, "deleteRowWhenDeviceNull");
                        if (PreferenceHelper.getInstance(appContext).isFirstTimeRegistration2()){
                            PassiveSdkLogger.info(tag, "Data will not be deleted as this is first time registration");
                            PreferenceHelper.getInstance(appContext).setFirstTimeRegistration2(false);
                        }else {
                            PassiveDbHelper.getInstance(appContext).deleteRowWhenDeviceNull();
                        }
                        // When offline, the method returns without registering. A later
                        // registerDevice call retries, because the device id is still blank.
                        if (isNetworkConnected()) {
                            pendingTask = new RegisterOnServerTask(appContext, currentCombinationForDeviceRegistation, operation);
                            pendingTask.executeSerially(new String[0]);
                        }
                        return;
                    } else if ("E_CARE".equalsIgnoreCase(operation)||"FROM_ECARE_FOR_REGISTRATION".equalsIgnoreCase(operation) || isDeviceIdCallIntervalCompleted()) {
                        if (isNetworkConnected()) {
                            pendingTask = new RegisterOnServerTask(appContext, currentCombinationForDeviceRegistation, operation);
                            pendingTask.executeSerially(new String[0]);
                        }
                        return;
                    }
                } else {
                    PassiveSdkLogger.info(tag, "registerDevice() Device id registration on server is pending!");
                }
            } else if (isCurrentDeviceCombinationChanged) {
                if (pendingTask == null || !pendingTask.isActive()) {
                    clearPreferencesDeviceId();
                    if (isNetworkConnected()) {
                        pendingTask = new RegisterOnServerTask(appContext, currentCombinationForDeviceRegistation, operation);
                        pendingTask.executeSerially(new String[0]);
                    }
                    return;
                } else {
                    PassiveSdkLogger.info(tag, "registerDevice() RegisterOnServer already running or pending!");
                }
            } else if ((!configMccMnc.equalsIgnoreCase(PassiveSdkHelper.getInstance(appContext).getBaseUrl()))) {
                SdkSession.getInstance(appContext);
                clearPreferencesDeviceId();
                if (isNetworkConnected()) {
                    pendingTask = new RegisterOnServerTask(appContext, currentCombinationForDeviceRegistation, operation);
                    pendingTask.executeSerially(new String[0]);
                }
                return;
            } else if ((PassiveSdkHelper.getInstance(appContext).isParentAppUpgraded(appContext))) {
                if (isNetworkConnected()) {
                    pendingTask = new RegisterOnServerTask(appContext, currentCombinationForDeviceRegistation, operation);
                    pendingTask.executeSerially(new String[0]);
                }
                return;
            }
        } catch (Exception e) {
            PassiveSdkLogger.error(tag, "registerDevice() Exception: " + e.getMessage());
        }
    }

    /**
     * Any Exception or Error is logged and reported as disconnected, so registration is skipped
     * rather than failing.
     */
    private boolean isNetworkConnected() {
        try {
            return NetworkHelper.getInstance(appContext).isNetworkConnected();
        } catch (Exception e) {
            FileLogger.logError("b", "Exception: isNetworkConnected() :" + e.getMessage());
        } catch (Error e) {
            FileLogger.logError("b", "Error: isNetworkConnected() :" + e.getMessage());
        }
        return false;
    }

    /**
     * Passing null for both values clears the stored device id and licence id together.
     */
    private void clearPreferencesDeviceId() {
        try {
            PreferenceHelper.getInstance(appContext).setDeviceLicenceId2(appContext, null, null);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: clearPreferencesDeviceId() : "), tag);
        }

    }

    /**
     * Appends the registration path to the current base URL and returns the raw server response.
     * It returns null if the request throws.
     */
    public String callForDeviceId(String gcmToken) {
        String result = null;
        try {
            PassiveSdkLogger.info(tag, "Call for device id");
            SdkSession.getInstance(appContext);
            SdkHttpClient sdkHttpClient = SdkHttpClient.getInstance(appContext);
            String deviceRegisterUrl = PassiveSdkHelper.getInstance(appContext).getBaseUrl() + "/consumer/rest/NVConsumer/deviceRegistration";

            result = sdkHttpClient.registerDevice(deviceRegisterUrl, gcmToken);

            return result;
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("callForDeviceId Exception : "), tag);
        }
        return result;
    }

    /**
     * Returns false for null and for any of the four fixed error texts, compared
     * case-insensitively; for example "license is expired" gives false. Any other text returns
     * true, even if it is not JSON.
     */
    public boolean isValidDeviceIdResponse(String response) {
        String[] validationStrings = new String[]{"License Is Expired", "Max User Limit Reached", "Invalid App Details", "Invalid Device Detail"};
        boolean validStatus = false;
        try {
            if (response != null) {
                if (!response.equalsIgnoreCase(validationStrings[0]) && !response.equalsIgnoreCase(validationStrings[1])
                        && !response.equalsIgnoreCase(validationStrings[2]) && !response.equalsIgnoreCase(validationStrings[3])) {
                    validStatus = true;
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in isValidDeviceIdResponseFromServer() : "), tag);
        }
        return validStatus;
    }

    /**
     * An inner, non-static class, so it uses the outer tag, callForDeviceId and the two handlers.
     * Stored ids are written in doInBackground2, and follow-up actions happen in onPostExecute2.
     */
    public class RegisterOnServerTask extends CoroutineTask<String, String, String> {
        private String result = null;
        private Context context;
        private String combination;
        private String operation;

        public RegisterOnServerTask(Context context, String combination, String operation) {
            this.context = context;
            this.combination = combination;
            this.operation = operation;
        }

        @Override
        public void onPreExecute2() {
            PassiveSdkLogger.info(tag, "Going to register device");
        }

        @Override
        public String doInBackground2(String... strings) {
            try {
                // The token is read using the static getAppContext value, while the
                // PreferenceHelper instance is obtained from the task's own context.
                String gcmRegId = PreferenceHelper.getInstance(context).getGcmRegistrationId(DeviceRegistrar.getAppContext());
                PassiveSdkLogger.info(tag, "gcmRegId " + gcmRegId);
                result = callForDeviceId(gcmRegId);
                // The ids are stored here in the background, before onPostExecute2 runs, so
                // handleRegisterResponse can already rely on them.
                handleDeviceIdResponse(context, result, combination);
            } catch (Exception ex) {
                ViewStateHelper.logExceptionAndSend(ex, StringHelper.newBuilder("Exception in doInBackground: RegisterOnServer : "), tag);
            }
            return result;
        }

        @Override
        public void onPostExecute2(String response) {
            handleRegisterResponse(response, context, operation);
        }
    }
    /**
     * Ids are written only when the status is SUCCESS and both ids are valid. The combination
     * insert runs on any SUCCESS response, using the id read back from DeviceInfoDao rather than
     * the one in the response.
     */
    private void handleDeviceIdResponse(Context context, String response, String combination){
        try {
            if (response != null && isValidDeviceIdResponse(response)) {
                LicenceDetail licenceDetail = new JsonConverter().fromJson(response, LicenceDetail.class);
                if (licenceDetail != null && licenceDetail.getStatus() != null && licenceDetail.getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (isValidString(licenceDetail.getDeviceId()) && isValidString(licenceDetail.getLicenseId())) {
                        SdkSession.getInstance(context);
                        PreferenceHelper.getInstance(context).storeDeviceRegistrationUrlConfig(appContext, PassiveSdkHelper.getInstance(appContext).getBaseUrl());
                        DeviceInfoDao.getInstance(context).updateDeviceInfo(licenceDetail.getDeviceId(), null, null);
                        FeedbackStore.getInstance(appContext).updateDeviceIdIfNull(licenceDetail.getDeviceId(), null);
                        // Once these ids are set, later registerDevice calls pass the stored-id
                        // check and no longer take the blank-id branch.
                        PreferenceHelper.getInstance(appContext).setDeviceLicenceId2(appContext, licenceDetail.getDeviceId(), licenceDetail.getLicenseId());
                        QuadaRenHelper.getInstance(appContext);
                        // The device id passed on is re-read from preferences, i.e. the value just
                        // saved one line earlier.
                        PassiveSdkHelper.getInstance(context).updatePassiveData(PreferenceHelper.getInstance(appContext).getDeviceId(appContext));
                        PassiveSdkHelper.getInstance(appContext);
                    }
                    try {
                        String deviceId = DeviceInfoDao.getInstance(appContext).getDeviceId2();
                        DeviceInfoDao.getInstance(appContext).insertCombination2(deviceId, combination);
                    } catch (Exception e) {
                        FileLogger.logError("b", "Exception: setCombinationOfDeviceRegistation() :" + e.getMessage());
                    } catch (Error e) {
                        FileLogger.logError("b", "Error: setCombinationOfDeviceRegistation() :" + e.getMessage());
                    }
                }
            }
        } catch (Exception ex) {
            ViewStateHelper.logExceptionAndSend(ex, StringHelper.newBuilder("Exception in handleDeviceIdCallResponse() : "), tag);
        }
    }

    /**
     * Runs with the task result. The success path fetches the profile and saves the app version
     * code. Every other path, including a null response, triggers the feedback upload for
     * FROM_FEEDBACK. The last call time is stamped at the end in every case.
     */
    private void handleRegisterResponse(String response, Context context, String operation){
        if (response != null) {
            try {
                if (isValidDeviceIdResponse(response)) {
                    LicenceDetail licenceDetail = new JsonConverter().fromJson(response, LicenceDetail.class);
                    if (licenceDetail != null && licenceDetail.getStatus() != null) {
                        if (licenceDetail.getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (isValidString(licenceDetail.getDeviceId()) && isValidString(licenceDetail.getLicenseId())) {
                                SdkSession.getInstance(context);

                                // Registration requested from ECARE does not fetch the profile;
                                // all other operations do.
                                if (!"FROM_ECARE_FOR_REGISTRATION".equalsIgnoreCase(operation)) {
                                    PassiveSdkHelper.getInstance(context).getProfileFromServer(operation);
                                }
                                PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(appContext);
                                int versionCode;
                                try {
                                    versionCode = DeviceHelper.getInstance(context).getVersionCode2(context);
                                } catch (Exception e) {
                                    FileLogger.logError("b", "Exception in overrideNetworkTypeToString  " + e.getMessage());
                                    // If the version code cannot be read, 0 is stored instead.
                                    versionCode = 0;
                                }
                                preferenceHelper.setAppVersionCode2(context, versionCode);
                            }
                        } else if (licenceDetail.getStatus().equalsIgnoreCase("FAILURE")) {
                            QuadaRenHelper.getInstance(context);
                            PreferenceHelper.getInstance(appContext).setLastDeviceIdCallTime2(appContext, System.currentTimeMillis());
                            // FROM_FEEDBACK callers get their upload resumed even though
                            // registration failed. Each non-success path below does the same, so
                            // feedback is not held back by a failed registration.
                            if ("FROM_FEEDBACK".equals(operation) && FeedbackUploader.getInstance(appContext) != null) {
                                FeedbackUploader.getInstance(appContext).uploadFeedbackData(appContext);
                            }
                        } else {
                            QuadaRenHelper.getInstance(context);
                            PassiveSdkLogger.debug("RegisterOnServer",
                                    "onPostExecute() License detail status : " + licenceDetail.getStatus());
                            if ("FROM_FEEDBACK".equals(operation) && FeedbackUploader.getInstance(appContext) != null) {
                                FeedbackUploader.getInstance(appContext).uploadFeedbackData(appContext);
                            }
                        }
                    } else {
                        if ("FROM_FEEDBACK".equals(operation) && FeedbackUploader.getInstance(appContext) != null) {
                            FeedbackUploader.getInstance(appContext).uploadFeedbackData(appContext);
                        }
                    }
                } else {
                    QuadaRenHelper.getInstance(context);
                    PassiveSdkLogger.debug("RegisterOnServer",
                            "onPostExecute() Invalid device id response from server");
                    if ("FROM_FEEDBACK".equals(operation) && FeedbackUploader.getInstance(appContext) != null) {
                        FeedbackUploader.getInstance(appContext).uploadFeedbackData(appContext);
                    }
                }
            } catch (Exception ex) {
                ViewStateHelper.logExceptionAndSend(ex, StringHelper.newBuilder("RegisterOnServer onPostExecute() Exception: "), tag);
            }
        } else {
            QuadaRenHelper.getInstance(context);
            if ("FROM_FEEDBACK".equals(operation) && FeedbackUploader.getInstance(appContext) != null) {
                FeedbackUploader.getInstance(appContext).uploadFeedbackData(appContext);
            }
        }
        // This timestamp drives isDeviceIdCallIntervalCompleted, so every attempt, successful or
        // not, starts a new six-hour window.
        PreferenceHelper.getInstance(appContext).setLastDeviceIdCallTime2(appContext, System.currentTimeMillis());
        // For E_CARE, the passive speed test starts after the registration attempt, whatever its
        // outcome.
        if ("E_CARE".equalsIgnoreCase(operation)) {
            SpeedTestController.getInstance(context).startPassiveSpeedTest();
        }
    }

    /**
     * Returns true when no call has been recorded yet (stored time 0) or when six hours have
     * passed. Example: last call at 1,000,000 ms puts the window end at 22,600,000. At 20,000,000
     * the result is false; at 22,600,000 it is true, because the test is strictly greater-than.
     * Exceptions return false. intervalCompleted is only logged; the returned value comes from
     * status.
     */
    public boolean isDeviceIdCallIntervalCompleted() {
        boolean status = false;
        try {
            Long lastDeviceIdCallTime = PreferenceHelper.getInstance(appContext).getLastDeviceIdCallTime2(appContext);
            Long currentTime = System.currentTimeMillis();
            // 21,600,000 ms is 6 × 60 × 60 × 1000, i.e. a six-hour window.
            Long lastDeviceIdCallTimeWithEightHr = lastDeviceIdCallTime + 21600000L; // 6 hours
            PassiveSdkLogger.debug(tag, "isDeviceIdCallIntervalCompleted() lastCallTime: " + lastDeviceIdCallTime);
            PassiveSdkLogger.debug(tag, "isDeviceIdCallIntervalCompleted() currentTime: " + currentTime);
            PassiveSdkLogger.debug(tag, "isDeviceIdCallIntervalCompleted() lastCallTimeWithEightHour: " + lastDeviceIdCallTimeWithEightHr);

            boolean intervalCompleted;
            if (lastDeviceIdCallTime != 0 && lastDeviceIdCallTimeWithEightHr > currentTime) {
                QuadaRenHelper.getInstance(appContext);
                intervalCompleted = false;
            } else {
                intervalCompleted = true;
            }
            PassiveSdkLogger.debug(tag, "isDeviceIdCallIntervalCompleted() isDeviceIdCallIntervalCompleted: " + intervalCompleted);
            if (lastDeviceIdCallTime != 0 && lastDeviceIdCallTimeWithEightHr > currentTime) {
                QuadaRenHelper.getInstance(appContext);
            } else {
                status = true;
            }
            return status;
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("isDeviceIdCallIntervalCompleted() Exception : "), tag);
            return false;
        }
    }

    /**
     * Rejects null, empty or whitespace-only strings, and the literal "null" in any case after
     * trimming; for example " NULL " returns false.
     */
    public boolean isValidString(String string) {
        boolean valid = false;
        if (string != null && !"null".equalsIgnoreCase(string.trim()) && !string.trim().isEmpty()) {
            valid = true;
        }
        return valid;
    }
}
