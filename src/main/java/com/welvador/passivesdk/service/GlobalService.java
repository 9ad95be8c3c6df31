package com.welvador.passivesdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;

import app.asynctask.CoroutineTask;
import app.band.NetworkHelper;
import app.band.SdkNetworkParamHelper;
import app.cell.monitor.NetworkSwitchMonitor;
import app.cell.monitor.SimSignalManager;
import app.core.FileLogger;
import app.core.NetworkStateHelper;
import app.speedtest.ViewStateHelper;
import com.welvador.nvcore.android10.commonsim.callback.CaptureEventCallback;
import com.welvador.nvcore.bean.SdkSignalParameters;
import com.welvador.passivesdk.core.SdkSession;
import com.welvador.passivesdk.capture.CaptureController;
import com.welvador.passivesdk.capture.GeofenceManager;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.capture.SdkHttpClient;
import com.welvador.passivesdk.capture.ZipArchiver;
import com.welvador.passivesdk.capture.monitoring.PassiveData;
import com.welvador.passivesdk.db.DeviceInfoDao;
import com.welvador.passivesdk.db.PassiveDbHelper;
import com.welvador.passivesdk.location2.LocationUpdater;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.receiver.BatteryReceiver;
import com.welvador.passivesdk.receiver.GpsLocationReceiver;
import com.welvador.passivesdk.receiver.NetworkSwitchReceiver;
import com.welvador.passivesdk.receiver.ScreenStateReceiver;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;
import signal.SignalStrengthMonitor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A started service that registers the SDK receivers and installs itself as the signal capture
 * callback. It also hosts the static passive-data sync path.
 */
public final class GlobalService extends Service implements CaptureEventCallback {
    private static final String logTag = "GlobalService";
    /**
     * Static, so the running sync is seen across calls and service instances. Only
     * goingToSyncFile2 replaces it.
     */
    private static PassiveDataSyncTask syncTask;
    private Context context;
    private ScreenStateReceiver screenStateReceiver;
    private BatteryReceiver batteryReceiver;
    private NetworkSwitchReceiver connectivityReceiver;
    private GpsLocationReceiver gpsReceiver;

    /**
     * Register all receiver which is required
     */
    private void registerReceivers() {
        try {
            PassiveSdkLogger.info(logTag, "Registering receivers");
            LocationUpdater.getInstance(context).initialize(this.context);
            registerScreenStateReceiver();
            registerSdkNetworkSwitcher();
            registerBatteryReceiver();
            registerGpsLocationReceiver();
            // Stays null if the lookup throws, and null is then stored as the last network type.
            // Errors are caught as well as exceptions, so registration continues.
            String lastNetworkType = null;
            try {
                lastNetworkType = NetworkHelper.getInstance(GlobalService.this).getGlobalNetworkType();
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: getNetWorkType() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: getNetWorkType() :" + e.getMessage());
            }
            PreferenceHelper.getInstance(GlobalService.this).setLastNetworkType2(lastNetworkType);

            try {
                // Only one signal source gets this service as its callback: SimSignalManager on N
                // or later, SignalStrengthMonitor before that.
                if (NetworkStateHelper.getInstance(GlobalService.this).isAndroidNOrLater()) {
                    SimSignalManager.getInstance(GlobalService.this).captureCallback = this;
                } else {
                    SignalStrengthMonitor.getInstance(this).captureEventCallback = this;
                }
            } catch (Exception e) {
                FileLogger.logError("b", "Exception in registerEventCallback(): " + e.getMessage());
            }

            // Handler() binds to the calling thread's looper, which is the main thread when called
            // from onCreate. The first PRIMARY_APP capture runs 5 s (1000 * 5 ms) later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PassiveSdkHelper.getInstance(GlobalService.this).captureData("PRIMARY_APP");
                }
            }, 1000 * 5);

            // Shadows the field and passes the application context rather than the service itself.
            Context context = GlobalService.this.context.getApplicationContext();

            try {
                NetworkSwitchMonitor.getInstance(context).registerNetworkCallback(true);
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: in registerNetworkCallback() : " + e.getMessage());
            }
        } catch (Exception ex) {
            String tag = logTag;
            ViewStateHelper.logExceptionAndSend(ex, new StringBuilder("Exception: sendMessageString() : "), tag);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PassiveSdkLogger.info(logTag, "GlobalService is started");
        try {
            // Must be set before anything below, since all of it reads the context field.
            // onStartCommand sets it again.
            context = this;
            PassiveSdkHelper.getInstance(GlobalService.this).reSetBaseUrlsInPreference(this.context);
            try {
                SimSignalManager.getInstance(context).registerActiveDataSubscription();
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: registerActiveDataSubscription() : " + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: registerActiveDataSubscription() :" + e.getMessage());
            }
            try {
                SdkNetworkParamHelper.getInstance(context).isPhoneDualSim2();
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: isPhoneDualSim() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: isPhoneDualSim() :" + e.getMessage());
            }
            if (PreferenceHelper.getInstance(GlobalService.this).isReceiverRegister()) {
                PreferenceHelper.getInstance(GlobalService.this).setReceiverRegister2(true);
            }

            // Syncs at start only when monitoring is on and a last sync time has been stored
            // (non-zero).
            if (PassiveSdkHelper.getInstance(GlobalService.this).getPassiveMonitoringStatus()
                    && PreferenceHelper.getInstance(GlobalService.this).getPassiveLastSyncTime() != 0) {
                PassiveSdkHelper.getInstance(GlobalService.this).syncPassiveData(System.currentTimeMillis());
            }
            PreferenceHelper.getInstance(GlobalService.this).getMacAddressPref(context);

            //Start custom monitoring services
            CaptureController.getInstance().startSignalListeners2(GlobalService.this);

            // Fetches the server config when the config status is set and isPackageNameNotNv
            // holds. Otherwise the base URLs come from constants.
            if (DeviceInfoDao.getInstance(context).getConfigStatus2() && PassiveSdkHelper.getInstance(context).isPackageNameNotNv(context)) {
                SdkServerConfigurationHelper.getInstance(context).callServerConfigApi(true, "OnCreate");
            } else {
                SdkServerConfigurationHelper.getInstance(context).setBaseUrlInConstants(context, true);
            }

            // Receivers are registered only after the base URLs and signal listeners are in place.
            registerReceivers();
            PassiveSdkLogger.debug(logTag, "onCreate: Packagename :" + getApplicationContext().getPackageName());
        } catch (Exception e) {
            String tag = logTag;
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception: onCreate() :"), tag);
        }
    }


    /**
     * Writes each row, encoded by encodeData2, into a CSV in the cache directory and returns that
     * file. The directory is emptied first, so rows never append to a file from an earlier run.
     * The name comes from preferences, or defaults to PASSIVE_DATA.csv, which is then stored. With
     * an empty list, the returned file is not written here.
     */
    public static File getPassiveCsvFile3(Context context, List<PassiveData> passiveDataList) {
        deleteFiles(context);
        File finalFile;
        File file = CaptureController.getInstance().getCacheDirectoryPath(context);

        if (!file.exists()) {
            file.mkdirs();
        }

        if (PreferenceHelper.getInstance(context).getPassiveDataFile() == null) {
            finalFile = new File(file, "PASSIVE_DATA.csv");
            PreferenceHelper.getInstance(context).setPassiveDataFileName2(finalFile.getName());
        } else {
            finalFile = new File(file, PreferenceHelper.getInstance(context).getPassiveDataFile());
        }
        try {
            if (!passiveDataList.isEmpty()) {
                for (PassiveData passiveData : passiveDataList) {
                    String requester = passiveData.getRequester();
                    String networkType = passiveData.getNetworkType();

                    String finalData = passiveData.toCsv2(context, requester, networkType);
                    String encryptData;
                    if (finalData.contains("\n")) {
                        // Two rows: the data row and the fixed CSV numbers row
                        String[] lines = finalData.split("\\r?\\n");
                        // Any lines after the second are ignored.
                        finalData = lines[0];
                        String fixedCSVNumbers = lines[1];
                        String firstEncryptData = passiveData.encodeData2(context, finalData);
                        String lastCIDLacKey = passiveData.encodeData2(context, fixedCSVNumbers);
                        // The writer may return a different file, and later rows go to whichever
                        // file it returned.
                        finalFile = createCsvFile2(firstEncryptData, context, finalFile);
                        encryptData = lastCIDLacKey;
                    } else {
                        encryptData = passiveData.encodeData2(context, finalData);
                    }
                    finalFile = createCsvFile2(encryptData, context, finalFile);
                }
            }
        } catch (Exception e) {
            // A failure stops the loop. Rows already written stay, and the file is still returned.
            String tag = logTag;
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception: getPassiveCsvFile()"), tag);
        }
        return finalFile;
    }

    /**
     * Passes the limits 10240 and 10 to the writer. It returns the file the writer reports, or the
     * given file if writing throws. The finally block resets the passive preferences on every
     * call, failed or not, so they reset once per written row.
     */
    public static File createCsvFile2(String data, Context context, File outputFile) {
        try {
            long maxFileSize = 10240L;
            int maxLineLen = 10;
            PassiveSdkLogger.info(logTag, "Creating CSV file from data");
            outputFile = PassiveSdkHelper.writePassiveDataToFileWithLimit(data, maxFileSize, maxLineLen, outputFile);
        } catch (Exception e) {
            PassiveSdkLogger.error(logTag, "Exception: createCsvFile() :" + e.getMessage());
        } finally {
            PassiveSdkHelper.getInstance(context).setDefaultPassivePreferences();
        }
        return outputFile;
    }

    public static String getTag() {
        return logTag;
    }

    /**
     * Deletes each entry directly inside the cache directory. File.delete does not remove
     * non-empty subfolders. The logged flag reflects only the last entry. A null context does
     * nothing.
     */
    public static void deleteFiles(Context context) {
        if (context != null) {
            try {
                File file = CaptureController.getInstance().getCacheDirectoryPath(context);
                boolean isDeleteFile = false;
                if (file != null && file.exists()) {
                    for (File file1 : file.listFiles()) {
                        isDeleteFile = file1.delete();
                    }
                    PassiveSdkLogger.info(logTag, "File deleted : " + isDeleteFile);
                }
            } catch (Exception ex) {
                String tag = logTag;
                ViewStateHelper.logExceptionAndSend(ex, new StringBuilder("Exception: deleteFile() :"), tag);
            }
        }
    }

    private void registerBatteryReceiver() {
        try {
            batteryReceiver = new BatteryReceiver();
            IntentFilter batteryFilter = new IntentFilter();
            batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            batteryFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            registerReceiver(batteryReceiver, batteryFilter);
        } catch (Exception ex) {
            String tag = logTag;
            ViewStateHelper.logExceptionAndSend(ex, new StringBuilder("Exception in registerBatteryReceiver() : "), tag);
        }
    }

    /**
     * Starts syncing the passive data stored in the DB.
     */
    private static void fetchDataFromDbAndCreateFile2(Context context) {
        try {
            PassiveSdkLogger.info(logTag, "Fetching data from DB to sync on server");
            goingToSyncFile2(context);
        } catch (Exception e) {
            String tag = logTag;
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception in fetchDataFromDbAndCreateFile() :"), tag);
        }
    }

    /**
     * Starts the sync task unless one is already active, together with a task that cancels it after a minute.
     */
    private static void goingToSyncFile2(Context context) {
        try {
            // Reads the shared static once. A new sync starts only when there is none or the
            // previous one is no longer active. This path is reached only through the synchronized
            // syncPassiveData3.
            CoroutineTask currentTask = syncTask;
            if (currentTask == null || !currentTask.isActive()) {
                syncTask = new PassiveDataSyncTask(context);
                syncTask.executeSerially(new Object[0]);
                // Each new sync gets its own watchdog, which cancels it after a minute.
                new CheckPassiveUploadTask(syncTask, context).executeSerially(new Object[0]);
            }
        } catch (Exception e) {
            String tag = logTag;
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception: goingToSyncFile() :"), tag);
        }
    }

    private void registerGpsLocationReceiver() {
        try {
            gpsReceiver = new GpsLocationReceiver();
            IntentFilter gpsEnableIntent = new IntentFilter();
            gpsEnableIntent.addAction("android.location.PROVIDERS_CHANGED");
            registerReceiver(gpsReceiver, gpsEnableIntent);
        } catch (Exception ex) {
            String tag = logTag;
            ViewStateHelper.logExceptionAndSend(ex, new StringBuilder("Exception in registerGpsLocationReceiver() : "), tag);
        }
    }

    /**
     * Watchdog for one sync. It waits 60 s (1000 * 60 ms), then cancels the sync if it is still
     * active and clears the cache directory.
     */
    public static class CheckPassiveUploadTask extends CoroutineTask {
        private PassiveDataSyncTask syncTask;
        private Context context;

        public CheckPassiveUploadTask(PassiveDataSyncTask syncTask, Context context) {
            this.syncTask = syncTask;
            this.context = context;
        }

        @Override
        public Object doInBackground2(Object... objects) {
            try {
                PassiveSdkLogger.debug(logTag, "CheckPassiveUpload doInBackground() " + isActive());
                Thread.sleep(1000 * 60);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the caught exception cleared.
                Thread.currentThread().interrupt();
                PassiveSdkLogger.error(logTag, "CheckPassiveUpload doInBackground() Exception: " + e.getMessage());
            }
            return null;
        }

        @Override
        public void onPostExecute2(Object result) {
            if (syncTask != null && syncTask.isActive()) {
                try {
                    syncTask.cancel();
                } catch (Exception ex) {
                    String tag = logTag;
                    ViewStateHelper.logExceptionAndSend(ex, new StringBuilder("Exception in CheckPassiveUpload onPostExecute() :"), tag);
                }
                // Cleanup here happens only for a sync that was cut off. A finished sync clears
                // the files in its own onPostExecute2.
                deleteFiles(context);
            }
        }
    }

    /**
     * Uploads all rows from getPassiveDataListForSync2 as one zipped CSV to the secondary base URL
     * plus "/rest/sync/passive". It returns the client's response, or null when there are no rows,
     * compression gives null, or anything throws.
     */
    public static class PassiveDataSyncTask extends CoroutineTask {

        private Context context;

        public PassiveDataSyncTask(Context context) {
            this.context = context;
        }

        @Override
        public Object doInBackground2(Object... objects) {
            try {
                List<PassiveData> passiveDataList = PassiveDbHelper.getInstance(context).getPassiveDataListForSync2();

                if (!passiveDataList.isEmpty()) {
                    File[] dataFiles = new File[1];
                    // Empties the cache directory first, then writes the CSV there. The zip is
                    // created in the same directory.
                    File passiveCsv = getPassiveCsvFile3(context, passiveDataList);
                    dataFiles[0] = passiveCsv;
                    File outputDir = CaptureController.getInstance().getCacheDirectoryPath(context);
                    File outputFile = new File(outputDir, "PassiveDataZip.zip");

                    PassiveSdkLogger.info(logTag, "Passive zip file of captured data : " + outputFile);
                    if (outputFile.exists()) {
                        boolean isDeleted = outputFile.delete();
                        PassiveSdkLogger.info(logTag,
                                "Zip file already exits, going to delete file : " + isDeleted);
                    }
                    ZipArchiver archiver = new ZipArchiver(dataFiles, outputFile.getAbsolutePath());
                    outputFile = archiver.zip();

                    PassiveSdkLogger.info(logTag, "Compressed Passive zip file : " + outputFile);
                    if (outputFile != null) {
                        SdkSession.getInstance(context);
                        return SdkHttpClient.getInstance(context)
                                .uploadFile(PassiveSdkHelper.getInstance(context).getSecondaryBaseUrl() + "/rest/sync/passive",
                                        outputFile, outputFile.getName());
                    }
                }
            } catch (Exception e) {
                String tag = logTag;
                ViewStateHelper.logExceptionAndSend(e, new StringBuilder("PassiveDataSyncTask doInBackground() Exception: "), tag);
            }
            return null;
        }

        @Override
        public void onPostExecute2(Object result) {
            try {
                // The attempt counter rises on every completion, successful or not. When the
                // stored value reaches 5, the sync time is recorded and the counter goes back to
                // 0. For example, four failed runs leave 4, and the fifth run records the time and
                // resets.
                int tryCaptureCount = PreferenceHelper.getInstance(context).getLastSynTimeTryCaptureCount2(context) + 1;
                PassiveSdkLogger.debug(logTag, "Last Syn Time Try Capture Count : " + tryCaptureCount);
                PreferenceHelper.getInstance(context).setLastSynTimeTryCapturedCount2(context, tryCaptureCount);

                int finalValue = 5;
                if (PreferenceHelper.getInstance(context).getLastSynTimeTryCaptureCount2(context) == finalValue) {
                    PassiveSdkHelper.getInstance(context).setSyncTimeInPreferences();
                    PreferenceHelper.getInstance(context).setLastSynTimeTryCapturedCount2(context, 0);
                }
                // A reply counts as success only when it is a StringBuilder. Its text, ignoring
                // case, must either appear inside {"result":"success"} or equal "Success", so both
                // the full JSON and plain "success" pass. Any other reply leaves the rows in the
                // DB for the next sync.
                if (result instanceof StringBuilder) {
                    String responseResult = result.toString();
                    String syncResponse = "{\"result\":\"success\"}";
                    if (syncResponse.toLowerCase().contains(responseResult.toLowerCase()) ||
                            "Success".equalsIgnoreCase(responseResult)) {
                        PreferenceHelper.getInstance(context).setLastSynTimeTryCapturedCount2(context, 0);
                        // Deletes every passive_data row, since the where clause is null. Only a
                        // reply accepted above clears the DB.
                        PassiveDbHelper.getInstance(context).deleteRows("passive_data", null, null);
                        PassiveSdkHelper.getInstance(context).setSyncTimeInPreferences();
                        PreferenceHelper.getInstance(context).setIsPassiveOffRowCaptured2(false);
                        SdkServerConfigurationHelper.getInstance(context).callServerConfigApi(false, "SyncPassiveData");
                    } else {
                        PassiveSdkLogger.info(logTag, "PassiveDataSyncTask, File not synced Deleting zip file");
                    }
                }
            } catch (Exception e) {
                String tag = logTag;
                ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception: onPostExecute() :"), tag);
            }
            // Runs after every completion, so the CSV and zip are removed whether or not the
            // upload worked.
            deleteFiles(context);
        }
    }

    /**
     * The class-level lock serializes callers, including the sync-task check reached from here.
     */
    public static synchronized void syncPassiveData3(Context context) {
        try {
            boolean isSyncOnWifi = PreferenceHelper.getInstance(context).isSyncOnWifiStatusWhenInternationalRoaming();
            PassiveSdkLogger.debug(logTag, "syncPassiveData: Is able to sync only on wifi : " + isSyncOnWifi);
            // When sync is limited to Wi-Fi during international roaming and Wi-Fi is not
            // connected, nothing happens at all.
            if (isSyncOnWifi && !PassiveSdkHelper.getInstance(context).isWifiConnected2()) {
                PassiveSdkLogger.info(logTag, "Unable to sync data because of International Roaming and network is not WiFi");
                return;
            }

            SdkServerConfigurationHelper helper;
            String deviceId = PreferenceHelper.getInstance(context).getDeviceId(context);

            // Uploads only with a valid device id and either isPackageNameNv or canSyncOnWifiOnly.
            // Otherwise it records the sync time and calls the server config API instead of
            // uploading.
            if (PassiveSdkHelper.getInstance(context).isValidString(deviceId)) {
                if (PassiveSdkHelper.getInstance(context).isPackageNameNv(context) || PassiveSdkHelper.getInstance(context).canSyncOnWifiOnly()) {
                    fetchDataFromDbAndCreateFile2(context);
                } else {
                    PassiveSdkHelper.getInstance(context).setSyncTimeInPreferences();
                    helper = SdkServerConfigurationHelper.getInstance(context);
                    helper.callServerConfigApi(false, "SyncPassiveData");
                }
            } else {
                PassiveSdkHelper.getInstance(context).setSyncTimeInPreferences();
                helper = SdkServerConfigurationHelper.getInstance(context);
                helper.callServerConfigApi(false, "SyncPassiveData");
            }
        } catch (Exception e) {
            PassiveSdkLogger.error(logTag, "syncPassiveData() Exception: " + e.getMessage());
        }
    }


    /**
     * Registers the receiver for screen-on events.
     */
    private void registerScreenStateReceiver() {
        try {
            screenStateReceiver = new ScreenStateReceiver();
            IntentFilter screenState = new IntentFilter();
            screenState.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(screenStateReceiver, screenState);
        } catch (Exception ex) {
            String tag = logTag;
            ViewStateHelper.logExceptionAndSend(ex, new StringBuilder("Exception in registerScreenStateReceiver() : "), tag);
        }
    }

    private void registerSdkNetworkSwitcher() {
        try {
            connectivityReceiver = new NetworkSwitchReceiver();
            IntentFilter airplaneIntent = new IntentFilter();
            airplaneIntent.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            airplaneIntent.addAction("android.intent.action.AIRPLANE_MODE");
            registerReceiver(connectivityReceiver, airplaneIntent);
        } catch (Exception ex) {
            String tag = logTag;
            ViewStateHelper.logExceptionAndSend(ex, new StringBuilder("Exception in registerSdkNetworkSwitcher() : "), tag);
        }
    }

    /**
     * To unregister all registered receivers.
     */
    private void unregisterReceivers2() {
        try {
            PassiveSdkLogger.info(logTag, "Unregistering receivers");
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
            if (batteryReceiver != null) {
                unregisterReceiver(batteryReceiver);
            }
            if (screenStateReceiver != null) {
                unregisterReceiver(screenStateReceiver);
            }
            if (gpsReceiver != null) {
                unregisterReceiver(gpsReceiver);
            }
            GeofenceManager.getInstance(context).removeGeofence2();
        } catch (Exception ex) {
            String tag = logTag;
            ViewStateHelper.logExceptionAndSend(ex, new StringBuilder("exeception: unregisterReceivers() :"), tag);
        }
    }

    /**
     * Uses the cached location or, if there is none, the one returned by initialize. The capture
     * happens only when isEligibleToCapture2 accepts the event, and it receives the clone, not the
     * original. Failures are logged at debug level only.
     */
    public void captureRsrpThreshold2(SdkSignalParameters signalParameters, String rsrpReason) {
        try {
            SdkSignalParameters cloneParameters = signalParameters.getClone(signalParameters);
            PassiveSdkLogger.debug(logTag, "captureRsrpThreshold(), Signal parameters are (Clone) : " + cloneParameters.toString());
            PassiveSdkLogger.debug(logTag, "captureRsrpThreshold(), Signal parameters are (Original) : " + signalParameters.toString());
            Location location = null;
            if (LocationUpdater.getInstance(context).getLocation() != null) {
                location = LocationUpdater.getInstance(context).getLocation();
            } else {
                location = LocationUpdater.getInstance(context).initialize(context);
            }
            boolean isEligible = CaptureController.getInstance().isEligibleToCapture2(context
                    , "RSRP Threshold", rsrpReason, System.currentTimeMillis(), location);
            if (isEligible) {
                CaptureController.getInstance().continueCapturingRsrpEvent(context, "RSRP Threshold",
                        System.currentTimeMillis(), rsrpReason, location, cloneParameters);
            }
        } catch (Exception ex) {
            PassiveSdkLogger.debug(logTag, "captureRsrpThreshold() Exeception:" + ex.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            context = this;
            PassiveSdkLogger.debug(logTag, "onStartCommand called : " +
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            PreferenceHelper.getInstance(context).isRapidPassiveEnable2();
        } catch(Exception ex) {
            String tag = logTag;
            ViewStateHelper.logExceptionAndSend(ex, new StringBuilder("Exception in onStartCommand : "), tag);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            PassiveSdkLogger.info(logTag, "onDestroy: Service destroying...");
            unregisterReceivers2();
            try {
                LocationUpdater.getInstance(context).stopUpdates();
                CaptureController.getInstance().stopSignalListeners2(GlobalService.this);
            } catch (Exception e) {
                PassiveSdkLogger.error(logTag, "stopAllListeners() Exception: " + e.getMessage());
            }
            PreferenceHelper.getInstance(context).isRapidPassiveEnable2();
        } catch (Exception ex) {
            String tag = logTag;
            ViewStateHelper.logExceptionAndSend(ex, new StringBuilder("Exception: onDestroy() : "), tag);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        PassiveSdkLogger.info(logTag, "onTaskRemoved: ON TASK REMOVED");
    }


    @Override
    public void onSignalRsrpThresholdChanged(String rsrpReason, SdkSignalParameters sdkSignalParameters) {
        try {
            // Initializes location updates before every RSRP capture.
            LocationUpdater.getInstance(context).initialize(GlobalService.this.context);
            captureRsrpThreshold2(sdkSignalParameters, rsrpReason);
        } catch (Exception e) {
            String tag = logTag;
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception in onSignalRsrpThresholdChanged : "), tag);
        }
    }

    @Override
    public void onScreenOnCapturedEventReceived() {
        PassiveSdkLogger.debug(logTag, "onScreenOnCapturedEventReceived called");
    }
}
