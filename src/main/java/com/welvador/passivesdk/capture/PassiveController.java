/*
 * Gives the host application a single entry point for starting and stopping passive collection,
 * storing settings and identity sent in Intents, reading results, and sending feedback. Each
 * public method passes its work to other SDK singletons such as preferences, the device-info DAO,
 * network and signal helpers, the speed-test controller and the feedback uploader. Most steps sit
 * in their own try/catch blocks, so one failing step is logged and the rest still run. The static
 * instance and its stored context are shared by all callers; methods that take a ctx argument use
 * it for some calls and the stored context for others. Customer-care capture resets location
 * listening, re-registers signal listeners, and one second later builds a JSON payload and syncs
 * it when online; sendFeedback picks device registration, a direct upload or a configuration
 * fetch.
 */
package com.welvador.passivesdk.capture;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welvador.activetest.holder.SpeedTestData;
import com.welvador.callback.CommonServiceBinder;
import com.welvador.callback.DataCollectionCallBack;
import com.welvador.callback.NetworkSignalParamCallBack;
import com.welvador.callback.SdkActiveLogging;
import com.welvador.expose.Config;
import com.welvador.passivesdk.holders.CustomerCareParamHolder;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;
import com.welvador.passivesdk.service.GlobalService;
import com.welvador.passivesdk.service.PassiveSdkLogger;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.db.DeviceInfoDao;
import com.welvador.passivesdk.config.holder.ClientConfigHolder;
import com.welvador.passivesdk.registration.DeviceRegistrar;
import com.welvador.passivesdk.profile.ProfilePreferenceHelper;
import com.welvador.rcp.holder.feedback.RcpFeedback;

import crypto.AesCipher;
import customercare.CustomerCareManager;
import app.feedback.FeedbackUploader;
import app.core.FeedbackParamsMapper;
import history.HistoryDatabase;
import json.JsonConverter;
import com.google.gson.JsonParseException;
import app.cell.monitor.NetworkSwitchMonitor;
import app.cell.monitor.SimSignalManager;
import app.band.NetworkHelper;
import signal.CellLocationHelper;
import signal.SignalStrengthMonitor;
import app.speedtest.SpeedTestController;
import speedtest.SpeedTestState;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import app.core.FileLogger;

public class PassiveController {

    /**
     * Set by the first getInstance call and never cleared, so it keeps the context from that first
     * call for the life of the process.
     */
    private static PassiveController instance;
    /**
     * Used by methods that take no ctx argument, and by some steps inside methods that do take
     * one.
     */
    private Context context;
    private String logTag = "g";

    /**
     * The constructor is public, so an instance built here is separate from the shared one and
     * does not replace the static instance.
     */
    public PassiveController(Context ctx) {
        this.context = ctx;
    }

    /**
     * initialization of singleton PassiveController
     *
     * @return PassiveController
     */

    public static PassiveController getInstance(Context ctx) {
        // Later calls ignore their ctx argument and return the instance built with the first
        // context.
        if (instance == null) {
            instance = new PassiveController(ctx);
        }
        return instance;
    }

    /**
     * This method is used to capture Customer Care Hot-Line Number
     */
    public void captureCustomerCareHotLine() {
        try {

            // Stays null if the lookup fails; the capture below still runs and records a null
            // network type.
            String globalNetType = null;
            try {
                globalNetType = NetworkHelper.getInstance(context).getGlobalNetworkType();

            } catch (Exception ex) {
                FileLogger.logError("b", "Exception: getNetWorkType() :" + ex.getMessage());
            } catch (Error er) {
                FileLogger.logError("b", "Error: getNetWorkType() :" + er.getMessage());
            }


            // Records a row tagged "CCHotLine" with the current wall-clock time, using the stored
            // context rather than a caller-supplied one.
            CaptureController.getInstance().captureAndPersistData2(context, "CCHotLine", System.currentTimeMillis(), globalNetType, null);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception in captureRowForCustomerCareHotLine"), logTag);
        }
    }

    /**
     * This method is used to get Customer Care Data from Netvelocity Application
     */
    public void getDataForCustomerCare2(Intent intent, Context ctx) {
        try {
            // An Intent with no extras does nothing; the reset, re-registration and delayed sync
            // below are all skipped.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String notificationId = bundle.getString("notificationid");
                // Stored on the manager so the delayed task below can read it back through
                // getNotificationId; it is null when the extra is absent.
                CustomerCareManager.getInstance(ctx).setNotificationId2(notificationId);


                /*Reset cell location and stop listening*/
                try {
                    CellLocationHelper cellLocationHelper = CellLocationHelper.getInstance(ctx);
                    // Both the instance and static cached locations are cleared, so any location
                    // reported afterwards comes from the listener registered again further down.
                    cellLocationHelper.cellLocation = null;
                    CellLocationHelper.lastCellLocation = null;
                    TelephonyManager telephonyManager = cellLocationHelper.telephonyManager;
                    if (telephonyManager != null) {
                        // Unregisters this helper as a listener; when the helper has no
                        // TelephonyManager yet, there is nothing to stop.
                        telephonyManager.listen(cellLocationHelper, PhoneStateListener.LISTEN_NONE);
                    }

                } catch (Exception ex) {
                    FileLogger.logError("b", "Exception: resetCellLocation() :" + ex.getMessage());
                } catch (Error er) {
                    FileLogger.logError("b", "Error: resetCellLocation() :" + er.getMessage());
                }


                // Older Android versions use the single signal-strength listener; newer ones
                // register per-SIM callbacks and refresh each SIM's parameters.
                if (PassiveSdkHelper.getInstance(ctx).isBelowAndroid7()) {
                    try {
                        SignalStrengthMonitor.getInstance(ctx.getApplicationContext()).listenSignalStrength();
                    } catch (Exception ex) {
                        FileLogger.logError("b", "listenSignalStrength() Exception: " + ex.getMessage());
                    } catch (Error er) {
                        FileLogger.logError("b", "listenSignalStrength() Error: " + er.getMessage());
                    }
                } else {
                    /*Register for signal strength callbacks*/
                    try {
                        // This branch uses the stored context, not the ctx argument used by the
                        // rest of the method.
                        SimSignalManager.getInstance(context).registerCallbackForPrimary();
                    } catch (Exception e) {
                        FileLogger.logError("b", "registerCallbackForPrimary() Exception : " + e.getMessage());
                    } catch (Error er) {
                        FileLogger.logError("b", "registerCallbackForPrimary() Error : " + er.getMessage());
                    }
                    try {
                        SimSignalManager.getInstance(context).registerCallbackForSecondary();
                    } catch (Exception e) {
                        FileLogger.logError("b", "registerCallbackForSecondary() Exception : " + e.getMessage());
                    } catch (Error er) {
                        FileLogger.logError("b", "registerCallbackForSecondary() Error : " + er.getMessage());
                    }


                    /*Get Signal params for Primary SIM*/
                    try {
                        // Only Exception is caught around the two refresh calls, unlike the blocks
                        // above that also catch Error.
                        SimSignalManager.getInstance(context).refreshPrimarySimParams();
                    } catch (Exception ex) {
                        FileLogger.logError("b", "Exception: in getParamsForPrimarySim() : " + ex.getMessage());
                    }

                    /*Get Signal params for Secondary SIM*/
                    try {
                        SimSignalManager.getInstance(context).refreshSecondarySimParams();
                    } catch (Exception ex) {
                        FileLogger.logError("b", "Exception: in getParamsForSecondarySim() : " + ex.getMessage());
                    }

                }

                /*Listen for cell location changes of the data SIM*/
                CellLocationHelper locationHelper = CellLocationHelper.getInstance(ctx);
                try {
                    if (locationHelper.telephonyManager == null) {
                        // Fetches the TelephonyManager from the helper's own context when it was
                        // never set, so listen below has an object to call.
                        locationHelper.telephonyManager = (TelephonyManager) locationHelper.context.getSystemService(Context.TELEPHONY_SERVICE);
                    }
                    // Re-registers for cell location updates only, after the reset above stopped
                    // every listen event.
                    locationHelper.telephonyManager.listen(locationHelper, PhoneStateListener.LISTEN_CELL_LOCATION);
                } catch (Exception ex) {
                    FileLogger.log(locationHelper.tag, "listenTelephonyManagerDataSim() Exception caught, message: " + ex.getMessage() + " cause: " + ex.getCause());
                } catch (Error er) {
                    FileLogger.log(locationHelper.tag, "listenTelephonyManagerDataSim() Error caught, message: " + er.getMessage() + " cause: " + er.getCause());
                }

                // A Handler made with no arguments posts to the calling thread's Looper; on a
                // thread without one, the constructor throws and the outer catch logs it. The task
                // runs one second later, after the listeners registered above have had that long
                // to deliver updates.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CustomerCareManager careManager = CustomerCareManager.getInstance(ctx);
                        String customerCareJson = null;
                        try {
                            JsonConverter converter = new JsonConverter();
                            CustomerCareParamHolder paramHolder = new CustomerCareParamHolder();
                            String networkType = null;
                            try {
                                // If the lookup fails, networkType stays null and is still passed
                                // to captureNetworkParam.
                                networkType = NetworkHelper.getInstance(careManager.context).getGlobalNetworkType();
                            } catch (Exception ex) {
                                FileLogger.logError("b", "Exception: getNetWorkType() :" + ex.getMessage());
                            } catch (Error er) {
                                FileLogger.logError("b", "Error: getNetWorkType() :" + er.getMessage());
                            }
                            // The holder is filled in order with network, signal and location
                            // values, then with device id and notification id.
                            careManager.captureNetworkParam(paramHolder, networkType);
                            careManager.captureSignalParam(paramHolder);
                            careManager.captureLocationParam2(paramHolder);
                            paramHolder.setDeviceId(PreferenceHelper.getInstance(careManager.context).getDeviceId(careManager.context));
                            paramHolder.setPushNotificationId(careManager.getNotificationId());
                            // Any exception while building the holder leaves customerCareJson
                            // null, and the null check below then skips the sync.
                            customerCareJson = converter.toJson(paramHolder, CustomerCareParamHolder.class);
                        } catch (NullPointerException e) {
                            StringHelper.logMessage(new StringBuilder("getCustomerCareData() NullPointerException "), e.getMessage(), careManager.tag);
                        } catch (JsonParseException e) {
                            StringHelper.logMessage(new StringBuilder("getCustomerCareData() JsonParseException "), e.getMessage(), careManager.tag);
                        } catch (Exception e) {
                            StringHelper.logMessage(new StringBuilder("getCustomerCareData() exception "), e.getMessage(), careManager.tag);
                        }
                        PassiveSdkLogger.debug("passivenotification", "get event and sync CustomerCareData :" + customerCareJson);
                        if (customerCareJson != null) {
                            CustomerCareManager syncManager = CustomerCareManager.getInstance(ctx);
                            try {
                                boolean isConnected;
                                try {
                                    // A failed connectivity check is treated as offline.
                                    isConnected = NetworkHelper.getInstance(syncManager.context).isNetworkConnected();
                                } catch (Exception ex) {
                                    FileLogger.logError("b", "Exception: isNetworkConnected() :" + ex.getMessage());
                                    isConnected = false;
                                } catch (Error er) {
                                    FileLogger.logError("b", "Error: isNetworkConnected() :" + er.getMessage());
                                    isConnected = false;
                                }
                                // When offline, nothing is sent and this code keeps no copy of the
                                // JSON for a later retry.
                                if (isConnected) {
                                    PassiveSdkLogger.debug("passivenotification", "syncCustomerCareData customercareJson : " + customerCareJson);
                                    // Starts a task, built on the manager, with the JSON and an
                                    // empty argument array.
                                    syncManager.new KeyedLookupTask(customerCareJson).executeSerially(new String[0]);
                                }
                            } catch (Exception e) {
                                ViewStateHelper.logExceptionAndSend(e, new StringBuilder("syncCustomerCareData: "), syncManager.tag);
                            }
                        }
                    }
                }, 1000L);

            }

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception: getDataForCustomerCare() :"), logTag);
        }
    }

    /**
     * This method is used to start passive services
     */
    public void onStartPassive(Context ctx, boolean isRapidPassive) {
        try {

            // The rapid-passive flag is stored before the service starts, so the service can read
            // it from preferences.
            PreferenceHelper.getInstance(ctx).setRapidPassiveEnable2(isRapidPassive);

            /*Only acquires and releases the instance lock*/
            synchronized (AppVersionReader.getInstance(ctx)) {
            }

            // Marked true here and set back to false by onStopPassive.
            PreferenceHelper.getInstance(ctx).setServiceStartedManually2(true);
            try {
                // Resets the stored last boot time to zero; if this fails it is logged, and the
                // service still starts.
                NetworkSwitchMonitor.getInstance(ctx).setLastBootTime(0L);
            } catch (Exception e) {
                FileLogger.logError("b", "Exception in setLastBootTime  " + e.getMessage());
            }
            // Starts the service only after the preference writes above.
            PassiveSdkHelper.getInstance(ctx).startGlobalService2();
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception: onStartPassiveCalled() :"), logTag);
        }
    }


    /**
     * This method is used to save Option Changes in Preferences
     */
    public void actionChangeByNetvelocitySetting2(Intent intent, Context ctx) {
        try {
            // The three named keys must all be present; the rapid-passive key is not checked.
            if (intent.getExtras() != null && intent.hasExtra("dissable_passive_setting_battery_less") && intent.hasExtra("store_passive_setting_data_sync_on_wifi") && intent.hasExtra("disable_passive_setting_on_roaming")) {
                Bundle bundle = intent.getExtras();
                boolean isBatteryLess = bundle.getBoolean("dissable_passive_setting_battery_less");
                boolean isWifiChecked = bundle.getBoolean("store_passive_setting_data_sync_on_wifi");
                boolean isDataOnRoaming = bundle.getBoolean("disable_passive_setting_on_roaming");
                // Bundle.getBoolean returns false when the key is missing, so an absent
                // rapid-passive extra saves false.
                boolean isRapidPassiveEnable = bundle.getBoolean("store_rapid_passive_setting");
                // The arguments go in the order battery, roaming, wifi, rapid, which differs from
                // the order of the locals read above.
                PreferenceHelper.getInstance(ctx).savePassiveOptionsInPreference2(ctx, isBatteryLess, isDataOnRoaming, isWifiChecked, isRapidPassiveEnable);
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception: actionChangeByNetvelocitySetting() :"), logTag);
        }
    }

    /**
     * This method is used to get Device ID from Netvelocity Application
     */
    public void setDeviceIdFromNetvelocity(Intent intent, Context ctx) {
        try {
            if (intent.getExtras() != null && intent.hasExtra("deviceId")) {
                Bundle bundle = intent.getExtras();
                String deviceID = bundle.getString("deviceId");
                // Null when the Intent does not carry this extra, and passed on to
                // insertCombination2 as is.
                String currentCombinationValue = bundle.getString("CurrentRegisteredCombination");
                PassiveSdkLogger.debug(logTag, "getDeviceIdFromNetvelocity, Setting Device ID into preference from NV APP : " + deviceID);
                // The plain id from the Intent goes into preferences first, so the DAO read below
                // sees the value after this write.
                PreferenceHelper.getInstance(ctx).setDeviceId2(ctx, deviceID);
                // The client configuration's three settings are stored together with the new device
                // id.
                PreferenceHelper.getInstance(ctx).saveServerConfiguration(ClientConfigHolder.getClientConfiguration().getDUrl(), ClientConfigHolder.getClientConfiguration().getBypassVaultHealthCheck(), ClientConfigHolder.getClientConfiguration().getCertificateValidationConfig());
                try {
                    // The DAO value is read back and stored with the combination; a failure here
                    // is logged and the passive-data update below still runs.
                    String encDeviceID = DeviceInfoDao.getInstance(ctx).getDeviceId2();
                    DeviceInfoDao.getInstance(ctx).insertCombination2(encDeviceID, currentCombinationValue);
                } catch (Exception ex) {
                    FileLogger.logError("b", "Exception: setCombinationOfDeviceRegistation() :" + ex.getMessage());
                } catch (Error er) {
                    FileLogger.logError("b", "Error: setCombinationOfDeviceRegistation() :" + er.getMessage());
                }

                // Passes the plain id from the Intent on, not the value read from the DAO.
                PassiveSdkHelper.getInstance(ctx).updatePassiveData2(deviceID);
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception: getDeviceIdFromNetvelocity() :"), logTag);
        }
    }

    /**
     * This method is used to get Profile name to be applied from Netvelocity Application
     */
    public void applyProfileFromNetvelocity(Intent intent, Context ctx) {
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Null when the extra is missing; the null is then passed to both calls below.
                String json = bundle.getString("profileJson");
                bundle.getLong("profileLastCallTime");
                // The same JSON goes to the passive helper and to the profile preferences.
                PassiveSdkHelper.getInstance(ctx).setPassiveProfile2(json);
                ProfilePreferenceHelper.getInstance(ctx).saveConfig(json);
                PassiveSdkLogger.debug("GlobalReMot", "setPassiveProfile :" + json);
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception: getProfileResponseFromNetvelocity() :"), logTag);
        }
    }

    /**
     * This method is used to migrate deviceId,config,install on sdk upgrade
     */
    public void migrateDeviceIdOnUpgrade() {
        try {
            // Each updateDeviceInfo call passes one value and null for the other two; the id and
            // profile id calls are skipped when those values are empty.
            String deviceID = PreferenceHelper.getInstance(context).getDeviceId(context);
            SdkActiveLogging.d(logTag, "Device id on upgrading DB : " + deviceID);
            if (!TextUtils.isEmpty(deviceID)) {
                DeviceInfoDao.getInstance(context).updateDeviceInfo(deviceID, null, null);
            }
            String profileID = PreferenceHelper.getInstance(context).getProfileId();
            if (!TextUtils.isEmpty(profileID)) {
                DeviceInfoDao.getInstance(context).updateDeviceInfo(null, profileID, null);

            }

            // device config status
            Boolean isFirstTimeConfigDbTable = PreferenceHelper.getInstance(context).getFirstTimeConfigStatus();
            PassiveSdkLogger.debug(logTag, "setDeviceId, Is First Time Config Status : " + isFirstTimeConfigDbTable);
            DeviceInfoDao.getInstance(context).updateDeviceInfo(null, null, isFirstTimeConfigDbTable);

        } catch (Exception e) {
            ViewStateHelper.logExceptionTo(e, new StringBuilder("Exception in setDeviceId : "), logTag);
        }

    }

    /**
     * This method is used to setNetworkSignalCallback
     */
    public void setNetworkSignalCallback(Context ctx, NetworkSignalParamCallBack networkSignalCallBack) {
        try {
            // Registers the caller's callback with the signal-strength reporter; failures are
            // logged and sent, not thrown.
            SignalStrengthReporter.getInstance(ctx).registerCallBack2(networkSignalCallBack);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception in setDeviceId : "), logTag);
        }
    }

    /*
     * method to stop active test manually
     */
    public void stopTestManually() {
        // Obtained outside the try, so an exception from getInstance leaves this method.
        SpeedTestController speedTestController = SpeedTestController.getInstance(context);
        try {
            // Set before any stop step, so it is already true while the steps below run.
            speedTestController.isStoppedManually = true;
            SdkActiveLogging.i("SpeedTest", "isTest running : " + speedTestController.isTestRunning);
            // A failure status with the user-stop message is sent only when a test was running.
            if (speedTestController.isTestRunning) {
                speedTestController.notifyTestStatus("Failure", "Test is stopped by user", null);
            }
            SdkActiveLogging.i("SpeedTest", "stopTestManually : ");
            speedTestController.stopTest();
            // Both persisted flags are set to false and then saved, so the stopped state is stored
            // once.
            SpeedTestState.getInstance(speedTestController.context).isRunning = Boolean.FALSE;
            SpeedTestState.getInstance(speedTestController.context).isStarted = Boolean.FALSE;
            SpeedTestState.getInstance(speedTestController.context).save();
            speedTestController.releaseResources();
            try {
                SpeedTestController.WifiMonitorReceiver wifiMonitor = speedTestController.wifiMonitor;
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; the local catch logs it and the method ends normally.
                if (wifiMonitor != null) {
                    speedTestController.context.unregisterReceiver(wifiMonitor);
                }
            } catch (Exception e) {
                SdkActiveLogging.e("c", "Execption in wifiMonitor unregisterReceivers" + e.getMessage());
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionTo(e, new StringBuilder("Exception in stopTestManually : "), "c");
        }
    }


    /**
     * This method is used to send feedback
     *
     * @param feedback: feedback json
     */
    public void sendFeedback(String feedback, DataCollectionCallBack callBack, String feedbackId) {
        // A null id leaves any id stored earlier in place.
        if (feedbackId != null) {
            SharedPreferences.Editor editor = app.feedback.PreferenceHelper.getInstance(context).sharedPreferences.edit();
            editor.putString("KEY_FEEDBACK_DATA_ID", feedbackId);
            editor.apply();
        }

        // Binds the shared service with this callback before any upload path starts.
        CommonServiceBinder.getInstance(context).doBindService(context, callBack);
        FeedbackUploader uploader = FeedbackUploader.getInstance(context);
        // The uploader is a shared instance, so each call replaces the callback, context and
        // feedback of the previous one.
        uploader.callback = callBack;
        uploader.context = context;
        PassiveSdkHelper.getInstance(context).prepareForFeedback();
        (uploader.feedback = new RcpFeedback()).setData(feedback);
        Context uploaderContext = uploader.context;
        // Read before the registration decision, and used only when registration is not started.
        long lastConfigTime = SdkServerConfigurationHelper.getInstance(uploaderContext).getServerConfigTimeStamp();
        // Starts as true: registration is treated as needed unless every check in the block below
        // passes.
        boolean isAbleToCallForDeviceId = true;
        boolean isConnected = false;
        try {
            String encDeviceId = DeviceInfoDao.getInstance(uploader.context).getDeviceId2();
            String combination = SdkServerConfigurationHelper.getInstance(uploader.context).getDeviceIdFromAndroidID();
            Context checkerContext = uploader.context;
            boolean isCombinationChanged;
            try {
                if (FeedbackParamsMapper.instance == null) {
                    // Created lazily with 0 as its second argument when no shared mapper exists.
                    FeedbackParamsMapper.instance = new FeedbackParamsMapper(checkerContext, 0);
                }
                isCombinationChanged = FeedbackParamsMapper.instance.isCurrentDeviceCombinationChanged(combination, true);
            } catch (Exception ex) {
                FileLogger.logError("b", "Exception: isCurrentDeviceCombinationChanged() :" + ex.getMessage());
                // A failed check counts as no change in the combination.
                isCombinationChanged = false;
            } catch (Error er) {
                FileLogger.logError("b", "Error: isCurrentDeviceCombinationChanged() :" + er.getMessage());
                isCombinationChanged = false;
            }
            // Registration is skipped only when a stored id exists and decrypts to non-null, the
            // combination has not changed, and the helper reports that no registration is needed.
            if (encDeviceId != null && AesCipher.decrypt(encDeviceId, "AES/GCM/NoPadding") != null
                    && !isCombinationChanged
                    && !PassiveSdkHelper.getInstance(uploader.context).isDeviceRegistrationRequired(uploader.context)) {
                isAbleToCallForDeviceId = false;
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionTo(e, new StringBuilder("Exception in isAbleToCallForDeviceId : "), uploader.tag);
            // An exception here skips registration and goes on to the upload-or-fetch step.
            isAbleToCallForDeviceId = false;
        }
        if (isAbleToCallForDeviceId) {
            try {
                isConnected = NetworkHelper.getInstance(uploaderContext).isNetworkConnected();
            } catch (Exception ex) {
                ViewStateHelper.logMessage(new StringBuilder("Exception: isNetworkConnected() :"), ex.getMessage(), "b");
            } catch (Error er) {
                ViewStateHelper.logMessage(new StringBuilder("Error: isNetworkConnected() :"), er.getMessage(), "b");
            }
            if (isConnected) {
                // Starts registration tagged "FROM_FEEDBACK" and returns, so no upload or fetch
                // runs from this call.
                DeviceRegistrar.getInstance(uploaderContext).registerDevice("FROM_FEEDBACK");
                return;
            }
        }
        /*Upload directly when the server configuration is less than a day old*/
        if (lastConfigTime != 0L && System.currentTimeMillis() - lastConfigTime < 86400000L) {
            uploader.uploadFeedbackData(uploaderContext);
        } else {
            PassiveSdkHelper.getInstance(uploaderContext).fetchServerConfiguration("FROM_FEEDBACK");
        }
    }

    /**
     * This method is used to startDataCollection
     */
    public void startDataCollection(Config config, DataCollectionCallBack callback, Context parentContext) {
        // Binds the callback service before collection starts, and passes no notification id.
        CommonServiceBinder.getInstance(context).doBindService(context, callback);
        SpeedTestController.getInstance(context).startDataCollection(config, parentContext, null);
    }

    public void startDataCollectionWithTag(Config config, DataCollectionCallBack callback, Context parentContext, String notificationId) {
        CommonServiceBinder.getInstance(context).doBindService(context, callback);
        // Same as startDataCollection, but the notification id is passed through to the
        // controller.
        SpeedTestController.getInstance(context).startDataCollection(config, parentContext, notificationId);
    }

    public void unbindCallbackService() {
        CommonServiceBinder.getInstance(context).doUnbindService();
    }

    /**
     * This method is used get deviceID for the instance of User application
     */
    public String getDeviceID() {
        String deviceId;
        try {
            deviceId = DeviceInfoDao.getInstance(context).getDeviceId2();
        } catch (Exception e) {
            // A failed read is treated as an empty id.
            ViewStateHelper.logExceptionTo(e, new StringBuilder("Exception in getDeviceID : "), logTag);
            deviceId = "";
        }
        String decryptedDeviceId = null;
        try {
            // Decryption is skipped for an empty value, so decryptedDeviceId stays null and "" is
            // returned below.
            if (!TextUtils.isEmpty(deviceId)) {
                decryptedDeviceId = AesCipher.decrypt(deviceId, "AES/GCM/NoPadding");
                SdkActiveLogging.i(logTag, "Device Id is : " + decryptedDeviceId);
            }
            // Returns "" when the stored value is empty or decrypts to null or empty.
            if (TextUtils.isEmpty(decryptedDeviceId)) {
                return "";
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionTo(e, new StringBuilder("Exception : " + "getDeviceID : "), logTag);
        }
        // Returns the stored value, not the decrypted one; decryption only decides between it and
        // "". If decrypt throws, the catch above logs it and the stored value is still returned.
        return deviceId;
    }


    /**
     * This method is used to stop passive services
     */
    public void onStopPassive(Context ctx) {
        try {
            // Clears both flags set by onStartPassive before stopping the service.
            PreferenceHelper.getInstance(ctx).setRapidPassiveEnable2(false);
            PreferenceHelper.getInstance(ctx).setServiceStartedManually2(false);
            PassiveSdkHelper.getInstance(ctx).stopGlobalService();
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception in onStopPassiveCalled() : "), logTag);
        }
    }

    /*
     * method to get last avg. DL UL result
     */

    public SpeedTestData getLastSpeedTestResult() {
        SQLiteOpenHelper helper = HistoryDatabase.getInstance(context);
        SpeedTestData speedTestData = null;
        try {
            // Queries every row of the table; the loop below reads only one of them.
            Cursor cursor = helper.getReadableDatabase().query("table_last_avg_dl_ul", null, null, null, null,
                    null, null);
            // The first moveToNext succeeds when there is any row, and moveToLast then jumps to
            // the final row. With three rows, row 2 is read and the next moveToNext returns false,
            // so the body runs at most once.
            while (cursor.moveToNext()) {
                try {
                    cursor.moveToLast();
                    speedTestData = new SpeedTestData();
                    Double avgDl = cursor.getDouble(cursor
                            .getColumnIndex("avg_dl_rate"));
                    Double avgUl = cursor.getDouble(cursor
                            .getColumnIndex("avg_ul_rate"));
                    Long timestamp = cursor.getLong(cursor
                            .getColumnIndex("timestamp"));

                    speedTestData.setAvgDlRate(avgDl);
                    speedTestData.setAvgUlRate(avgUl);
                    speedTestData.setTimestamp(timestamp);
                } catch (Exception e) {
                    SdkActiveLogging.e("DBController", "Exception in getLastSpeedTestResult while getting data from DB : " + e.getMessage());
                }
            }
            cursor.close();
        } catch (Exception e) {
            ViewStateHelper.logExceptionTo(e, new StringBuilder("Exception in getLastSpeedTestResult : "), "DBController");
        }


        // Never returns null; an empty table or a failed query gives a SpeedTestData with no
        // values set.
        if (speedTestData == null)
            speedTestData = new SpeedTestData();
        return speedTestData;
    }

    public void uploadPassiveDataManually2(Context context) {
        try {
            // The connectivity check uses the stored context, while the sync uses the context
            // argument, which hides the field of the same name.
            if (NetworkHelper.getInstance(this.context).isNetworkConnected())
                GlobalService.syncPassiveData3(context);
            else
                PassiveSdkLogger.debug(logTag, "Internet Not Connected");
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception: uploadPassiveDataManually() :"), logTag);
        }
    }
}
