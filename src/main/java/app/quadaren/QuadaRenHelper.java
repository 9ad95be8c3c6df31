/*
 * Runs one call's analytics session: startCaptureTimer first decides whether to refresh the server
 * configuration, re-register the device, fetch the profile, or start a 1-second CaptureTimerTask,
 * and it captures only when isCaptureAllowed and the profile switch permit. State events for the
 * call build up in eventList and are mirrored into preferences as JSON. At call end,
 * storeAndSyncWebRtcData, or uploadWebRtcFile when no capture file path is set, appends an End
 * event, zips the CSV data and registers the zip in NonSyncQuadaRenStore. It starts
 * WebRtcUploadTask when the network and Wi-Fi policy allow, and otherwise ends the session through
 * deleteDbAndStopService2. NonSyncUploadTask later sends stored zips that are still within their
 * expiry interval and deletes expired ones. The singleton fields timer, syncTask, filePath,
 * eventList and callTimeExceeded carry state between these calls.
 */
package app.quadaren;

import app.speedtest.ViewStateHelper;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.welvador.expose.Config;
import com.welvador.link.quadaren.service.PassiveService;
import com.welvador.link.holder.QuadaRenStateHolder;
import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.passivesdk.capture.CaptureController;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.capture.SdkHttpClient;
import com.welvador.passivesdk.capture.ZipArchiver;
import com.welvador.passivesdk.db.CallDetailDBHelper;
import com.welvador.passivesdk.location2.PassiveServiceConnector;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.registration.DeviceRegistrar;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;
import com.welvador.passivesdk.serverconfiguration.UrlConfig;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import app.asynctask.CoroutineTask;
import app.band.NetworkHelper;
import app.band.SdkNetworkParamHelper;
import app.cell.monitor.SimSignalManager;
import app.core.FeedbackParamsMapper;
import app.core.FileLogger;
import app.core.NetworkStateHelper;
import crypto.AesCipher;
import app.dualsim.DualSimChecker;
import json.JsonConverter;
import app.quadaren.nonsync.NonSyncQuadaRenStore;
import receiver.NetworkSwitcherReceiver;

import quadaren.ContactLoadController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Singleton that runs one call's analytics session: it starts a 1-second capture timer, keeps a
 * list of call state events, packs the captured data into a zip when the call ends and uploads it.
 * Each zip is first registered in NonSyncQuadaRenStore, so a failed or skipped upload can be
 * sent later.
 */
public class QuadaRenHelper implements QuadaRenConstants{

    /**
     * Created lazily by getInstance and never replaced, so the Context passed on the first call is
     * the one every later call uses.
     */
    public static QuadaRenHelper instance;
    public String tag = QuadaRenHelper.class.getSimpleName();
    public Context context;
    /**
     * Non-null while a capture is set up or running. startCaptureTimer returns early when it is
     * non-null, and stopCaptureTimer sets it back to null.
     */
    public Timer timer = null;
    /**
     * The current end-of-call upload. uploadZipData starts a new one only when this is null or
     * inactive, retries replace it, and deleteDbAndStopService2 cancels and clears it.
     */
    public WebRtcUploadTask syncTask;
    public NonSyncUploadTask nonSyncTask;
    /**
     * Counts finished attempts for the current zip across retry tasks. onPostExecute2 increments
     * it first; for example, failures leave it at 1, then 2 (each retried), then 3, which stops
     * retrying.
     */
    public int syncRetryCount = 0;
    /**
     * Events of the current call in order: Started, any inserted events, then End. Every change is
     * serialized and saved with setEvent, and resetCallState clears both the list and the saved
     * string.
     */
    public ArrayList<QuadaRenStateHolder> eventList = new ArrayList<>();
    /**
     * Read at call end: when true, no zip is built and the call's store rows are dropped.
     * startCaptureTimer resets it to false for each new capture.
     */
    public boolean callTimeExceeded = false;
    /**
     * Reset to 0 whenever the timer is started or stopped.
     */
    public int timerTicks = 0;
    public NetworkSwitcherReceiver networkReceiver;
    /**
     * Replaced by isPermissionsAllowed when it receives a non-null Config. isCaptureAllowed reads
     * the testing flag from this field, not from its parameter.
     */
    public Config config = new Config();
    /**
     * Path of the current call's capture file. When it is null at call end, uploadWebRtcFile runs
     * instead of the two-file zip; deleteDbAndStopService2 and a successful upload reset it to
     * null.
     */
    public String filePath;

    public QuadaRenHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared helper; the context argument is ignored once the instance exists.
     */
    public static QuadaRenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new QuadaRenHelper(context);
        }
        return instance;
    }

    /**
     * At most one of four actions runs per call: a server config refresh, device registration, a
     * profile fetch, or a capture start. Each of the first three replaces the capture for this
     * call, so capture begins only on a later call once config, registration and profile are in
     * place.
     */
    public void startCaptureTimer() {
        long timeStamp = SdkServerConfigurationHelper.getInstance(context).getServerConfigTimeStamp();
        // The refresh runs when server configuration is enabled and the config was never fetched
        // (timeStamp 0) or is at least 86,400,000 ms (24 hours) old. For example, a fetch 25 hours
        // ago gives 90,000,000 ≥ 86,400,000, so the API is called and nothing else happens here.
        if (SdkServerConfigurationHelper.getInstance(context).isServerConfiguration(context) && (timeStamp == 0 || (System.currentTimeMillis() - timeStamp >= 86400000L))) {
            SdkServerConfigurationHelper.getInstance(context).callServerConfigApi(true, "NOT_FROM_SPEEDTEST");
        } else {
            /*
             * Server config needed after every 24 hours time interval..
             */
            boolean callDeviceUpdate = false;
            // A failure in these checks is logged and leaves callDeviceUpdate false, so the flow
            // continues toward capture rather than registration.
            try {
                String deviceId = PreferenceHelper.getInstance(context).getDeviceId(context);
                String androidDeviceId = SdkServerConfigurationHelper.getInstance(context).getDeviceIdFromAndroidID();
                boolean isCurrentDeviceCombinationChanged;
                try {
                    // The mapper is created with argument 0 when no instance exists, so the
                    // comparison below always has an object to run on.
                    if (FeedbackParamsMapper.instance == null) {
                        FeedbackParamsMapper.instance = new FeedbackParamsMapper(context, 0);
                    }
                    // Both Exception and Error are caught, and either one makes the combination
                    // count as unchanged.
                    isCurrentDeviceCombinationChanged = FeedbackParamsMapper.instance.isCurrentDeviceCombinationChanged(androidDeviceId, true);
                } catch (Exception e) {
                    FileLogger.log("b", "Exception: isCurrentDeviceCombinationChanged() :" + e.getMessage());
                    isCurrentDeviceCombinationChanged = false;
                } catch (Error e) {
                    FileLogger.log("b", "Error: isCurrentDeviceCombinationChanged() :" + e.getMessage());
                    isCurrentDeviceCombinationChanged = false;
                }
                // Registration is redone when no device id is stored, the device combination has
                // changed, or the parent app has been upgraded; any one of the three is enough.
                if (deviceId == null || isCurrentDeviceCombinationChanged || PassiveSdkHelper.getInstance(context).isParentAppUpgraded(context)) {
                    /*
                     * If Android Id is Changed then switch to register again..
                     */
                    callDeviceUpdate = true;
                }
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception in isAbleTocallForDeviceId"), tag);
            }
            if (callDeviceUpdate) {
                DeviceRegistrar.getInstance(context).registerDevice("NOT_FROM_SPEEDTEST");
            } else {

                // Repeats the 24-hour test. Reaching the else branch means server configuration is
                // disabled and the config is zero or stale, so the profile is fetched instead of
                // capturing.
                if (timeStamp != 0 && (System.currentTimeMillis() - timeStamp < 86400000L)) {
                    try {
                        // isCaptureAllowed runs twice, once for this log and once for the
                        // decision, and each run queries SIM and network state again.
                        PassiveSdkLogger.info("QuadaRen", "startTimerToCaptureParameters, allowedCapturingForContosoOnly: " + isCaptureAllowed(config));
                        // Capture needs both the operator and network rule and the profile switch
                        // stored in preferences.
                        if (isCaptureAllowed(config) && PreferenceHelper.getInstance(context).getProfileOnOff2()) {
                            // Stops a second call from creating another Timer and adding a second
                            // Started event while one capture is active.
                            if (timer != null) {
                                PassiveSdkLogger.debug(tag, "startTimerToCaptureParameters(): Timer is already initialized");
                                return;
                            }
                            timerTicks = 0;
                            timer = new Timer();
                            callTimeExceeded = false;
                            // Runs before the call id is advanced and the Started event is added,
                            // so the store holds nothing from earlier calls when this capture
                            // begins.
                            NonSyncQuadaRenStore.getInstance(context).deleteAllEntries();
                            // Stores the previous id plus one; for example, 41 is written back as
                            // 42.
                            int callId = PreferenceHelper.getInstance(context).getQuadaRenCallId();
                            PreferenceHelper.getInstance(context).setQuadaRenId2(++callId);
                            QuadaRenStateHolder quadaRenStateHolder = new QuadaRenStateHolder();
                            quadaRenStateHolder.setState("Started");
                            quadaRenStateHolder.setTimeStamp(System.currentTimeMillis());
                            // The Started event begins the list that insertCallEvent and
                            // buildEndEventJson later extend.
                            eventList.add(quadaRenStateHolder);
                            JsonConverter converter = new JsonConverter();
                            String event = converter.toJson(eventList);
                            if (event != null) {
                                // Every comma in the JSON becomes an underscore, so "a,b" is saved
                                // as "a_b" and the stored string contains no commas.
                                event = event.replace(",", "_");
                                PreferenceHelper.getInstance(context).setEvent(event);
                            }
                            // The capture task is scheduled only when a device id is stored;
                            // otherwise the Started event and new call id stay written but nothing
                            // is captured.
                            if (PreferenceHelper.getInstance(context).getDeviceId(context) != null) {
                                long callStartTime = System.currentTimeMillis();
                                try {
                                    // The default data SIM is read once before the callback is
                                    // registered and again after it, and only the second result is
                                    // used. Each step has its own catch, so one failure does not
                                    // skip the others.
                                    SimSignalManager.getInstance(context).getDefaultDataSimString();
                                } catch (Exception e) {
                                    FileLogger.log("b", "Exception in getDefaultDataSimString  " + e.getMessage());
                                }
                                try {
                                    SimSignalManager.getInstance(context).registerDefaultDataSimCallback();
                                } catch (Exception e) {
                                    FileLogger.log("b", "Exception in registerDefaultDataSimCallback  " + e.getMessage());
                                }
                                String dataSim;
                                try {
                                    dataSim = SimSignalManager.getInstance(context).getDefaultDataSimString();
                                } catch (Exception e) {
                                    FileLogger.log("b", "Exception in getDefaultDataSimString  " + e.getMessage());
                                    dataSim = null;
                                }
                                try {
                                    SimSignalManager simSignalManager = SimSignalManager.getInstance(context);
                                    // sendSignalParams is cleared before the data SIM's parameters
                                    // are updated. An empty value, or a name other than the two
                                    // checked, updates neither SIM.
                                    simSignalManager.sendSignalParams = false;
                                    if (!TextUtils.isEmpty(dataSim)) {
                                        if (dataSim.equalsIgnoreCase("Primary_Sim")) {
                                            simSignalManager.updatePrimarySimParams(false);
                                        } else if (dataSim.equalsIgnoreCase("Secondary_Sim")) {
                                            simSignalManager.updateSecondarySimParams(false);
                                        }
                                    }
                                } catch (Exception e) {
                                    FileLogger.log("b", "Exception in listenForDataSim  " + e.getMessage());
                                }
                                // Logs the call start with the same timestamp that the capture
                                // task receives, so both share one start time.
                                CallDetailDBHelper.getInstance(context).insert(callStartTime, "QuadaRen", "Call Start");
                                CaptureTimerTask captureData = new CaptureTimerTask(this, callStartTime);
                                // The first run happens immediately, then every 1000 ms at a fixed
                                // rate; with java.util.Timer, runs that fall behind are executed
                                // in quick succession to catch up.
                                timer.scheduleAtFixedRate(captureData, 0L, 1000L);
                            } else {
                                PassiveSdkLogger.info(tag, "capturing not start because deviceId is not initialized");
                            }
                        } else {
                            PassiveSdkLogger.info(tag, "capturing is stop due to profile is off");
                        }
                    } catch (Exception e) {
                        // Any failure while starting the capture is only logged.
                        PassiveSdkLogger.error(tag, "Exception in startTimerToCaptureParameters() ");
                    }
                } else {
                    // Runs when server configuration is disabled and the config is stale or was
                    // never fetched.
                    PassiveSdkHelper.getInstance(context).getProfileFromServer2("NOT_FROM_SPEEDTEST");
                }
            }
        }
    }

    /** The table of call zips kept for a later upload (NonSyncQuadaRenStore). */
    public String createTable() {
        // Each row ties a call id to one zip path, with its store time and expiry interval kept as
        // text. The auto-increment id means repeated call ids produce separate rows.
        return "CREATE TABLE IF NOT EXISTS call_analytics_non_sync_data_table ( id INTEGER PRIMARY KEY AUTOINCREMENT, quadaRenCallId INTEGER,expiredInterval TEXT,timestamp TEXT,call_analytics_zip_path TEXT)";
    }

    /**
     * Copies an existing file into the cache directory under a new timestamped name and returns
     * the copy. It returns null for a null path, a missing source, or any exception; for example,
     * fileName "CALL_ANALYTICS_DATA" at time t ms gives CALL_ANALYTICS_DATA<t>.csv.
     */
    public File createFileFromPath(String filePath, String fileName) {
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists())
            return null;
        File storageFile = CaptureController.getInstance().getCacheDirectoryPath(context);
        // The mkdirs result is not checked; if the directory still does not exist, createNewFile
        // throws and the catch returns null.
        if (!storageFile.exists()) {
            storageFile.mkdirs();
        }
        try {

            File targetLocation = new File(storageFile + "/" + fileName + System.currentTimeMillis() + ".csv");
            // The millisecond suffix makes a clash unlikely. A file that already has the name is
            // deleted, then recreated empty before the copy.
            if (targetLocation.exists()) {
                if (targetLocation.delete()) {
                    PassiveSdkLogger.info(tag, "webRtc file deleted!");
                }
            } else {
                PassiveSdkLogger.info(tag, "targetLocation of file is null");
            }
            if (targetLocation.createNewFile()) {
                PassiveSdkLogger.info(tag, "webRtc file deleted !");
            }

            // copyFile2 logs its own failures and never throws, so targetLocation is returned even
            // if the copy stopped early.
            copyFile2(file, targetLocation);
            return targetLocation;
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("exception in createFileFromFilePath"), tag);
        }
        return null;
    }

    /**
     * Synchronized so that two call-end triggers cannot interleave changes to eventList, filePath
     * and the store. With a capture path, it zips the store's CSV together with a copy of the
     * capture file; without one, it delegates to uploadWebRtcFile with the same duration.
     */
    public synchronized void storeAndSyncWebRtcData(String callDuration) {

        try {
            if (filePath != null) {
                String deviceId = PreferenceHelper.getInstance(context).getDeviceId(context);
                boolean isNetworkConnected = false;
                if (deviceId != null) {
                    int callId = PreferenceHelper.getInstance(context).getQuadaRenCallId();
                    long endTimeStamp = System.currentTimeMillis();
                    // Builds the End event JSON before resetCallState empties eventList; reversing
                    // the order would save a list without its events.
                    String event = buildEndEventJson(endTimeStamp);
                    NonSyncQuadaRenStore quadaRenStore = NonSyncQuadaRenStore.getInstance(context);
                    new JsonConverter();
                    // The path, duration and event JSON are written against the call id before any
                    // file work, so they are stored even if zipping fails.
                    quadaRenStore.updateCallDetails(callId, filePath, callDuration, event);
                    // Clears the call-level preferences and the event list; the event string above
                    // is already captured.
                    resetCallState();
                    if (!callTimeExceeded) {
                        PassiveSdkLogger.info("QuadaRenCapturing", " CALL Time Not exceeded going to upload");
                        // The capture file is copied rather than zipped in place; the original at
                        // filePath is deleted after a successful zip.
                        File eventFile = createFileFromPath(filePath, "CALL_ANALYTICS_DATA");
                        File analyticsFile = NonSyncQuadaRenStore.getInstance(context).buildCsvFileForCallId(callId);
                        // Both files are needed for the zip. If either is null, whichever exists
                        // is deleted along with the original capture, and the session ends.
                        if (eventFile != null && analyticsFile != null) {
                            File parentDirectory = CaptureController.getInstance().getCacheDirectoryPath(context);
                            // Named RCS_DATA_<current ms>.zip in the cache directory; any file
                            // already at that name is removed first.
                            File zipFile = new File(parentDirectory, "RCS_DATA_" + System.currentTimeMillis() + ".zip");
                            if (zipFile.exists()) {
                                PassiveSdkLogger.info("UploadFile", "Zip file already exits, going to delete file!");
                                if (zipFile.delete()) {
                                    PassiveSdkLogger.info(tag, "Zip file deleted!");
                                }
                            }
                            // The archive holds the analytics CSV first and the event copy second.
                            ZipArchiver zipArchiver = new ZipArchiver(new File[]{analyticsFile, eventFile}, zipFile.getAbsolutePath());
                            File rscZipFile = zipArchiver.zip();
                            long callEndTime = System.currentTimeMillis();
                            if (rscZipFile != null) {
                                // The zip is registered before any upload attempt, so a skipped or
                                // failed upload leaves it for NonSyncUploadTask. For example, with
                                // an interval of 3,600,000 ms stored at time T, it stays eligible
                                // until T + 3,600,000.
                                saveNonSyncData(callId, rscZipFile, callEndTime, PreferenceHelper.getInstance(context).getExpiredInterval2());
                                // The source files are removed once they are inside the zip; the
                                // zip itself stays until an upload succeeds or it expires.
                                deleteFiles(analyticsFile, eventFile, fileFromPath(filePath));
                                NonSyncQuadaRenStore.getInstance(context).deleteEntryForCallId(callId);
                                try {
                                    // Connectivity is checked here and again inside
                                    // isSyncAllowedOnWifi. A thrown Exception or Error counts as
                                    // not connected.
                                    isNetworkConnected = NetworkHelper.getInstance(context).isNetworkConnected();
                                } catch (Exception e) {
                                    FileLogger.log("b", "Exception: isNetworkConnected() :" + e.getMessage());
                                } catch (Error e) {
                                    FileLogger.log("b", "Error: isNetworkConnected() :" + e.getMessage());
                                }
                                // Uploads only when connected and the Wi-Fi-only rule is met.
                                // Otherwise the zip stays on disk and in the store, and the method
                                // falls through to end the session.
                                if (isNetworkConnected && isSyncAllowedOnWifi()) {
                                    PassiveSdkLogger.debug("Upload Zip File", "Going to upload zip file from end call : " + rscZipFile.getName());
                                    uploadZipData(rscZipFile, callEndTime);
                                    // Returning skips deleteDbAndStopService2. The upload task's
                                    // onPostExecute stops the service.
                                    return;
                                }
                            } else {
                                // When zipping returns null, both source files and the original
                                // capture are deleted. The second call finds the original already
                                // gone, and deleteFiles skips it.
                                deleteFiles(eventFile, fileFromPath(filePath));
                                deleteFiles(analyticsFile, fileFromPath(filePath));
                            }
                        } else {
                            if (eventFile != null) {
                                deleteFiles(eventFile, fileFromPath(filePath));
                            }
                            if (analyticsFile != null) {
                                deleteFiles(analyticsFile, fileFromPath(filePath));
                            }
                        }
                    } else {
                        // For an over-long call, no zip is built: the current call's rows are
                        // removed and a Time Exceeded row is logged in the call-detail table.
                        PassiveSdkLogger.info("QuadaRenCapturing", " CALL Time exceeded going to delte zip files");
                        NonSyncQuadaRenStore.getInstance(context).deleteEntryForCallId(PreferenceHelper.getInstance(context).getQuadaRenCallId());
                        CallDetailDBHelper.getInstance(context).insert(System.currentTimeMillis(), "QuadaRen", "Time Exceeded");
                    }
                    // Reached on every path except a started upload. It releases the service,
                    // cancels any upload and clears filePath.
                    deleteDbAndStopService2();
                } else {
                    // Without a device id, only the capture file is deleted and nothing is stored.
                    deleteFiles(fileFromPath(filePath));
                    PassiveSdkLogger.debug(tag, "data not insert into Db because device id is null");
                }
            } else {
                uploadWebRtcFile(callDuration);
            }
        } catch (Exception e) {
            // Any exception ends the session through the same cleanup as the normal paths.
            PassiveSdkLogger.error(tag, "exception in storeAndSyncWebRtcData : " + e.getMessage());
            deleteDbAndStopService2();
        }
    }

    /**
     * Follows the same steps as storeAndSyncWebRtcData but with no capture file: updateCallStatus
     * records the duration and events without a path, and the zip holds only the store's CSV for
     * the call.
     */
    public void uploadWebRtcFile(String callDuration) {
        try {
            String deviceId = PreferenceHelper.getInstance(context).getDeviceId(context);
            if (deviceId != null) {
                int callId = PreferenceHelper.getInstance(context).getQuadaRenCallId();
                long endTimeStamp = System.currentTimeMillis();
                String event = buildEndEventJson(endTimeStamp);
                NonSyncQuadaRenStore quadaRenStore = NonSyncQuadaRenStore.getInstance(context);
                new JsonConverter();
                quadaRenStore.updateCallStatus(callId, callDuration, event);
                resetCallState();
                if (!callTimeExceeded) {
                    File csvFile = NonSyncQuadaRenStore.getInstance(context).buildCsvFileForCallId(callId);
                    // A null CSV skips zipping and goes straight to the session cleanup.
                    if (csvFile != null) {
                        File parentDirectory = CaptureController.getInstance().getCacheDirectoryPath(context);
                        File zipFile = new File(parentDirectory, "RCS_DATA_" + System.currentTimeMillis() + ".zip");
                        if (zipFile.exists()) {
                            PassiveSdkLogger.info("UploadFile", "Zip file already exits, going to delete file!");
                            if (zipFile.delete()) {
                                PassiveSdkLogger.info(tag, "Zip file deleted!");
                            }
                        }
                        ZipArchiver zipArchiver = new ZipArchiver(new File[]{csvFile}, zipFile.getAbsolutePath());

                        File rscZipFile = zipArchiver.zip();

                        long callEndTime = System.currentTimeMillis();

                        if (rscZipFile != null) {
                            // Registered for later upload before the connectivity check, so a
                            // skipped upload leaves the zip for uploadNonSyncData2.
                            saveNonSyncData(callId, rscZipFile, callEndTime, PreferenceHelper.getInstance(context).getExpiredInterval2());
                            deleteFiles(csvFile);
                            boolean isNetworkConnected = false;
                            try {
                                isNetworkConnected = NetworkHelper.getInstance(context).isNetworkConnected();
                            } catch (Exception e) {
                                FileLogger.log("b", "Exception: isNetworkConnected() :" + e.getMessage());
                            } catch (Error e) {
                                FileLogger.log("b", "Error: isNetworkConnected() :" + e.getMessage());
                            }
                            if (isNetworkConnected && isSyncAllowedOnWifi()) {
                                PassiveSdkLogger.info(tag, " CALL Time Not exceeded going to upload");
                                uploadZipData(rscZipFile, callEndTime);
                                // Returning here skips deleteDbAndStopService2; WebRtcUploadTask
                                // ends the session in onPostExecute2.
                                return;
                            }
                        }
                    }
                } else {
                    PassiveSdkLogger.info(tag, " CALL Time exceeded going to delete zip files");
                    NonSyncQuadaRenStore.getInstance(context).deleteEntryForCallId(PreferenceHelper.getInstance(context).getQuadaRenCallId());
                    CallDetailDBHelper.getInstance(context).insert(System.currentTimeMillis(), "QuadaRen", "Time Exceeded");
                }
                deleteDbAndStopService2();
            } else {
                // Without a device id, nothing is stored and the session is not ended here.
                PassiveSdkLogger.info(tag, "handleWebRtcFilePathNotExist(): Device id is not available");
            }
        } catch (Exception e) {
            PassiveSdkLogger.error(tag, "exception in handleWebRtcFileIfPathNotExist : " + e.getMessage());
            deleteDbAndStopService2();
        }
    }

    /**
     * Checks the network policy again and allows at most one end-of-call upload at a time. A call
     * made while an upload is active is only logged, and its zip stays registered in the store.
     */
    public final void uploadZipData(File rscFile, long callEndTime) {
        try {
            if (isSyncAllowedOnWifi()) {
                if (syncTask == null || !syncTask.isActive()) {
                    syncTask = new WebRtcUploadTask(rscFile, callEndTime);
                    syncTask.executeThreadPool();
                } else {
                    PassiveSdkLogger.info(tag, "uploadData(): Sync Task Already in Use");
                }
            } else {
                PassiveSdkLogger.info(tag, "uploadData(): Not Able to sync ");
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception in uploadData : "), tag);
        }


    }

    /**
     * Ends the session: resets the retry count, releases the location service connection, stops
     * the global service, cancels any upload task and clears filePath. Called on every call-end
     * path that does not start an upload, and after retries run out.
     */
    public void deleteDbAndStopService2() {
        try {
            syncRetryCount = 0;
            // Location updates are stopped and the service is unbound before the global service is
            // stopped.
            releaseServiceHolder();
            PassiveSdkHelper.getInstance(context).stopGlobalService();
            if (syncTask != null) {
                syncTask.cancel();
                syncTask = null;
            }
            filePath = null;
        } catch (Exception e) {
            PassiveSdkLogger.error(tag, "Exception deleteDbAndStopService() :");
        }
    }

    /**
     * Clears call type, token, direction and release type in preferences, then the event list and
     * its saved string; the timer and filePath are left untouched.
     */
    public void resetCallState() {
        PreferenceHelper.getInstance(context).setCallType(null);
        PreferenceHelper.getInstance(context).setToken(null);
        PreferenceHelper.getInstance(context).setCallDirection(null);
        PreferenceHelper.getInstance(context).clearCallReleaseType(null);
        clearEventList();
    }

    /**
     * Deletes the file at filePath but leaves the field set. Does nothing when context or filePath
     * is null.
     */
    public void deleteStoredFile() {
        try {
            if (context != null) {
                if (filePath != null) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        if (file.delete()) {
                            PassiveSdkLogger.info(tag, "file deleted!");
                        }
                    }
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception: deleteFile() :"), tag);
        }
    }

    /**
     * Returns true when connected and neither Wi-Fi-only setting is on, or when connected with
     * Wi-Fi as the active network. Returns false otherwise, including after an exception; for
     * example, Wi-Fi-only on a cellular network gives false.
     */
    public final boolean isSyncAllowedOnWifi() {
        boolean isSync = false;
        try {
            boolean internetConnected;
            try {
                internetConnected = NetworkHelper.getInstance(context).isNetworkConnected();
            } catch (Exception e) {
                FileLogger.log("b", "Exception: isNetworkConnected() :" + e.getMessage());
                internetConnected = false;
            } catch (Error e) {
                FileLogger.log("b", "Error: isNetworkConnected() :" + e.getMessage());
                internetConnected = false;
            }
            if (internetConnected) {
                // Either the server config flag or the stored user setting is enough to turn on
                // Wi-Fi-only syncing.
                if (!(PreferenceHelper.getInstance(context).getIsSyncOnlyWifiByConfig2() || PreferenceHelper.getInstance(context).isSyncOnWiFi())) {
                    PassiveSdkLogger.info(tag, "SyncOnWifi is False");
                    return true;
                }
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when there is no default network, which counts
                // here as not Wi-Fi.
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                } else
                    PassiveSdkLogger.info(tag, "ActiveNetwork is not found or Not connected with Wifi");
            } else {
                PassiveSdkLogger.info(tag, "Network Not Available");
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception in isSyncOnWifiCase : "), tag);
        }
        return isSync;
    }

    /**
     * Sends the backlog: when connected, it reads every stored zip row and passes the whole list
     * to one NonSyncUploadTask. An empty or null list, or no connection, does nothing.
     */
    public void uploadNonSyncData2() {
        try {

            boolean internetConnected;
            try {
                internetConnected = NetworkHelper.getInstance(context).isNetworkConnected();
            } catch (Exception e) {
                FileLogger.log("b", "Exception: isNetworkConnected() :" + e.getMessage());
                internetConnected = false;
            } catch (Error e) {
                FileLogger.log("b", "Error: isNetworkConnected() :" + e.getMessage());
                internetConnected = false;
            }
            if (internetConnected) {
                List<ContactLoadController> nonSyncData = NonSyncQuadaRenStore.getInstance(context).getAllNonSyncData();
                if (nonSyncData != null && nonSyncData.size() > 0) {
                    uploadNonSyncDataList(nonSyncData);
                }
            } else {
                PassiveSdkLogger.debug(tag, "network is not connected");
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception in uploadNonSyncData() : "), tag);
        }
    }

    /**
     * Same single-task guard as uploadZipData but with its own field, so a backlog upload and an
     * end-of-call upload can run at the same time.
     */
    public final void uploadNonSyncDataList(List<ContactLoadController> nonSyncDataList) {
        try {
            if (isSyncAllowedOnWifi()) {
                if (nonSyncTask == null || !nonSyncTask.isActive()) {
                    nonSyncTask = new NonSyncUploadTask(nonSyncDataList);
                    nonSyncTask.executeThreadPool();
                } else {
                    PassiveSdkLogger.info(tag, "uploadDataForNonSync Sync Task Already in Use");
                }
            } else {
                PassiveSdkLogger.info(tag, "uploadDataForNonSync(): Not Able to sync ");
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception in uploadDataForNonSync : "), tag);

        }
    }

    /**
     * Stores the zip's absolute path, which is the value later given to deleteZipEntry on success
     * or expiry, along with the call id, store time and expiry interval. Failures are only logged,
     * which leaves the zip with no row.
     */
    public void saveNonSyncData(int callId, File zipFile, long timeStamp, long expiredInterval) {
        try {
            ContactLoadController contactLoadController = new ContactLoadController();
            contactLoadController.quadaRenCallId = callId;
            contactLoadController.quadaRenZipPath = zipFile.getAbsolutePath();
            contactLoadController.timestamp = timeStamp;
            contactLoadController.expiredInterval = expiredInterval;
            PassiveSdkLogger.debug(tag, contactLoadController.toString());
            NonSyncQuadaRenStore contactLoadStore = NonSyncQuadaRenStore.getInstance(context);
            contactLoadStore.insertNonSyncData(contactLoadController);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception in uploadNonSyncData() : "), tag);
        }
    }


    /**
     * Removes the stored row for the given zip path; errors are logged and not rethrown.
     */
    public void deleteZipEntryFromDb(String filePath) {
        try {
            NonSyncQuadaRenStore.getInstance(context).deleteZipEntry(filePath);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception in deleteZipEntryFromDataBase() : "), tag);
        }
    }

    /**
     * Returns null for a null path, which deleteFiles then skips.
     */
    public final File fileFromPath(String filePath) {
        if (filePath != null)
            return new File(filePath);
        return null;
    }

    /**
     * Decides whether this call may be captured from the data SIM's network type and its country
     * and network codes. Only "LTE", "5G" and "WiFi" can give true; a null or any other type gives
     * false.
     */
    public boolean isCaptureAllowed(Config config) {
        boolean isDualSim;
        try {
            // A failed dual-SIM check counts as a single-SIM phone.
            isDualSim = DualSimChecker.getInstance(context).isPhoneDualSim();
        } catch (Exception e) {
            ViewStateHelper.logWithMessage(new StringBuilder().append("Exception: isPhoneDualSim() :"), e.getMessage(), "b");
            isDualSim = false;
        } catch (Error e) {
            ViewStateHelper.logWithMessage(new StringBuilder().append("Error: isPhoneDualSim() :"), e.getMessage(), "b");
            isDualSim = false;
        }
        boolean isDataSetOnSim1;
        try {
            isDataSetOnSim1 = SdkNetworkParamHelper.getInstance(context).isDataSetOnSim1();
        } catch (Exception e) {
            ViewStateHelper.logWithMessage(new StringBuilder().append("Exception in isDataSetOnSim1 : "), e.getMessage(), "b");
            // A failed check counts as data on SIM 1, which selects the global network type below.
            isDataSetOnSim1 = true;
        } catch (Error e) {
            ViewStateHelper.logWithMessage(new StringBuilder().append("Error in isDataSetOnSim1 : "), e.getMessage(), "b");
            isDataSetOnSim1 = true;
        }
        boolean isAllowed = false;
        String networkType = null;
        // With data on SIM 1, the global network type is used; otherwise the stored voice network
        // type for SIM 2 is used.
        if (isDataSetOnSim1) {
            try {
                networkType = NetworkHelper.getInstance(context).getGlobalNetworkType();
            } catch (Exception e) {
                ViewStateHelper.logWithMessage(new StringBuilder().append("Exception: getNetWorkType() :"), e.getMessage(), "b");
            } catch (Error e) {
                ViewStateHelper.logWithMessage(new StringBuilder().append("Error: getNetWorkType() :"), e.getMessage(), "b");
            }
        } else {
            try {
                networkType = NetworkStateHelper.getInstance(context).getVoiceNetworkTypePreferences2();
            } catch (Exception e) {
                ViewStateHelper.logWithMessage(new StringBuilder().append("Exception in getNetworkTypeSim2 : "), e.getMessage(), "b");
            } catch (Error e) {
                ViewStateHelper.logWithMessage(new StringBuilder().append("Error in getNetworkTypeSim2 : "), e.getMessage(), "b");
            }
        }
        if (networkType != null) {
            if ("LTE".equals(networkType) || "5G".equals(networkType)) {
                // The codes are read for the chosen network type and dual-SIM state; if either
                // code is missing, or the config parameter is null, the result stays false.
                SdkNetworkParamHolder networkHolder = SdkNetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi2(networkType, isDualSim);
                Integer mcc = networkHolder.getMcc();
                Integer mnc = networkHolder.getMnc();
                if (mcc != null && mnc != null && config != null) {
                    boolean isProfileExecuted = PreferenceHelper.getInstance(context).isProfileCallExecutedSuccessfully();
                    // After a successful profile call, an operator-only profile limits capture to
                    // the PRIMARY code pair; otherwise any operator is allowed.
                    if (isProfileExecuted) {
                        boolean isOperatorOnlyProfile = PreferenceHelper.getInstance(context).isPartnerOperatorOnlyFromProfile();
                        if (isOperatorOnlyProfile) {
                            if ((mcc.intValue() == PRIMARY_CODE.intValue()) && (mnc.intValue() == PRIMARY_SUB_CODE.intValue())) {
                                isAllowed = true;
                            }
                        } else {
                            isAllowed = true;
                        }
                    } else if ((mcc.intValue() == PRIMARY_CODE.intValue()) && (mnc.intValue() == PRIMARY_SUB_CODE.intValue())) {
                        isAllowed = true;
                    } else if (this.config.isTesting()) {
                        // In testing mode, either of two country codes combined with any of three
                        // sub codes is allowed, which gives 2 × 3 = 6 extra pairs.
                        if (((mcc.intValue() == SECONDARY_CODE.intValue()) || (mcc.intValue() == TERTIARY_CODE.intValue())) && ((mnc.intValue() == SECONDARY_SUB_CODE.intValue()) || (mnc.intValue() == TERTIARY_SUB_CODE.intValue()) || (mnc.intValue() == QUATERNARY_SUB_CODE.intValue()))) {
                            isAllowed = true;
                        }
                    }
                }
            } else if ("WiFi".equals(networkType)) {
                // On Wi-Fi no operator codes are checked; capture needs a successful profile call
                // whose profile is not operator-only.
                if (PreferenceHelper.getInstance(context).isProfileCallExecutedSuccessfully() && !PreferenceHelper.getInstance(context).isPartnerOperatorOnlyFromProfile()) {
                    isAllowed = true;
                }
            }
        }
        return isAllowed;
    }

    /**
     * Registers one connectivity-change receiver on the application context; a non-null field
     * means it is already registered, so a second registration is skipped.
     */
    public void registerNetworkReceiver() {
        try {
            if (networkReceiver == null) {
                networkReceiver = new NetworkSwitcherReceiver();
                if (context != null) {
                    context.getApplicationContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                }
            } else {
                PassiveSdkLogger.info(tag, "registerNetworkSwitcher(): NetworkSwitcher is already registered");
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception in registerNetworkSwitcher() : "), tag);
        }
    }

    /**
     * Appends the event with the current time, then rewrites the saved JSON for the whole list, so
     * the stored value always holds every event of the call so far. A null JSON result is saved as
     * null.
     */
    public void insertCallEvent(String eventType) {
        try {

            PassiveSdkLogger.debug("QuadaRenHelper insert eventList :", "" + eventList.size());

            QuadaRenStateHolder stateHolder = new QuadaRenStateHolder();
            stateHolder.setState(eventType);
            stateHolder.setTimeStamp(System.currentTimeMillis());
            eventList.add(stateHolder);

            PassiveSdkLogger.debug("QuadaRenHelper insert eventList size :", "" + eventList.size());

            JsonConverter converter = new JsonConverter();
            String event = converter.toJson(eventList);

            if (event != null)
                event = event.replace(",", "_");

            PassiveSdkLogger.debug("QuadaRenHelper insert eventJson :", "" + event);
            PreferenceHelper.getInstance(context).setEvent(event);

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception in insertQuadaRenEvent : "), "QuadaRenHelper");
        }
    }

    /**
     * The saved string is cleared before the list, so a failure after the first step leaves no
     * stale events in preferences.
     */
    public void clearEventList() {
        PreferenceHelper.getInstance(context).setEvent(null);
        if (eventList != null) {
            eventList.clear();
        }
    }

    /**
     * Uploads the stored backlog one row at a time on a background thread. onPostExecute2 does
     * nothing, so each row's result is handled inside the loop.
     */
    public class NonSyncUploadTask extends CoroutineTask<String, Void, String> {

        public List<ContactLoadController> nonSyncDataList;

        public NonSyncUploadTask(List<ContactLoadController> nonSyncData) {
            nonSyncDataList = nonSyncData;
        }

        @Override
        public void onPostExecute2(String result) {
        }

        @Override
        public String doInBackground2(String... params) {
            try {
                // Rows are processed one after another; an exception ends the pass, because the
                // catch sits outside the loop.
                for (ContactLoadController data : nonSyncDataList) {
                    if (data != null) {
                        // A row is sent when its time, interval and path are all present and its
                        // age does not exceed the interval. For example, a row stored at T with an
                        // interval of 3,600,000 is sent at T + 3,600,000 and dropped at T +
                        // 3,600,001.
                        if (data.expiredInterval != null && data.timestamp != null && data.quadaRenZipPath != null
                                && System.currentTimeMillis() - data.timestamp <= data.expiredInterval) {
                            File fileToSync = new File(data.quadaRenZipPath);
                            // If the zip file is missing, the row is kept.
                            if (fileToSync.exists()) {
                                PassiveSdkLogger.info(tag, "going to sync non sync data");
                                // Uses the same endpoint as WebRtcUploadTask.
                                String url = PassiveSdkHelper.getInstance(context).getSecondaryBaseUrl() + "/rest/sync/webRTC";
                                PassiveSdkLogger.info("QuadaRenCapturing", "sync quadaRen url : " + url);
                                StringBuilder response = SdkHttpClient.getInstance(context).uploadFile(url, fileToSync, fileToSync.getName());
                                handleSyncResponse(fileToSync, response);
                            } else {
                                PassiveSdkLogger.info(tag, "No data to Sync");
                            }
                        } else if (data.quadaRenZipPath != null) {
                            // Expired or incomplete entries are dropped together with their zip file
                            File zipFile = new File(data.quadaRenZipPath);
                            deleteZipFile(QuadaRenHelper.this, zipFile);
                            deleteZipEntryFromDb(data.quadaRenZipPath);
                        }
                    }
                }

            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception: SyncWebRtcData() :"), tag);
            }
            return null;
        }

        /**
         * Counts as success only when the body equals {"result":"success"} or "Success", ignoring
         * case; the row and then the zip are deleted. Any other body, or null, keeps both for a
         * later pass.
         */
        public final void handleSyncResponse(File fileToSync, StringBuilder response) {
            if (response != null) {
                String resultStr = response.toString();
                PassiveSdkLogger.info("QuadaRenCapturing", "upload result= " + resultStr);
                if ("{\"result\":\"success\"}".equalsIgnoreCase(resultStr) || "Success".equalsIgnoreCase(resultStr)) {
                    deleteZipEntryFromDb(fileToSync.getAbsolutePath());
                    deleteZipFile(QuadaRenHelper.this, fileToSync);
                } else {
                    PassiveSdkLogger.debug(tag, "Sync Response is failure : : ");
                }
            } else {
                PassiveSdkLogger.debug(tag, "Sync Response is null : ");
            }
        }
    }

    /**
     * Uploads one end-of-call zip in the background; onPostExecute2 handles the result, retries
     * and session cleanup.
     */
    public class WebRtcUploadTask extends CoroutineTask<String, Void, String> {

        public File zipFile;
        public long callEndTime;
        /**
         * Set to an empty builder so that a thrown upload leaves an empty response, which counts
         * as a failure and is retried.
         */
        public StringBuilder syncRespone = null;

        public WebRtcUploadTask(File rscFile, Long endTime) {
            zipFile = rscFile;
            callEndTime = endTime;
            syncRespone = new StringBuilder();
        }

        @Override
        public void onPostExecute2(String result) {
            // Incremented before the result is checked. The counter lives on the helper, so it
            // keeps counting across retry task objects.
            syncRetryCount++;
            // A null response, returned by uploadFile, ends the session without a retry, unlike a
            // failed or empty body.
            if (syncRespone != null && zipFile != null) {
                String resultStr = syncRespone.toString();
                PassiveSdkLogger.info("QuadaRenCapturing", "upload result= " + resultStr);
                if ("{\"result\":\"success\"}".equalsIgnoreCase(resultStr) || "Success".equalsIgnoreCase(resultStr)) {
                    deleteZipFile(QuadaRenHelper.this, zipFile);
                    deleteZipEntryFromDb(zipFile.getAbsolutePath());
                    try {
                        // Repeats the steps of deleteDbAndStopService2 except
                        // releaseServiceHolder, and also removes the current call's rows from the
                        // store.
                        syncRetryCount = 0;
                        NonSyncQuadaRenStore.getInstance(context).deleteEntryForCallId(PreferenceHelper.getInstance(context).getQuadaRenCallId());
                        PassiveSdkHelper.getInstance(context).stopGlobalService();
                        if (syncTask != null) {
                            syncTask.cancel();
                            syncTask = null;
                        }
                        filePath = null;
                    } catch (Exception e) {
                        PassiveSdkLogger.error(tag, "Exception deleteDbAndStopService() :");
                    }
                } else {
                    PassiveSdkLogger.debug(tag, "fileSyncCounter : " + syncRetryCount);
                    // At most three attempts in total: counts 1 and 2 start a new task that
                    // becomes syncTask, and count 3 stops.
                    if (syncRetryCount < 3) {
                        PassiveSdkLogger.debug(tag, "retry for sync : ");
                        syncTask = new WebRtcUploadTask(zipFile, callEndTime);
                        syncTask.executeThreadPool();
                    } else {
                        // After the third failure, the zip and its stored row remain for
                        // uploadNonSyncData2.
                        deleteDbAndStopService2();
                    }

                }
            } else {
                deleteDbAndStopService2();
            }
        }

        @Override
        public String doInBackground2(String... params) {
            try {
                String baseUrl = PassiveSdkHelper.getInstance(context).getSecondaryBaseUrl();
                String url = baseUrl + "/rest/sync/webRTC";
                PassiveSdkLogger.info("QuadaRenCapturing", "sync quadaRen url : " + url);
                SdkHttpClient httpsPost = SdkHttpClient.getInstance(context);
                // Replaces the preset builder with the server's response, which may be null.
                syncRespone = httpsPost.uploadFile(url, zipFile, zipFile.getName());
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception: SyncWebRtcData() :"), tag);
            }
            return null;
        }
    }

    /**
     * Copies the file through a 1 KB buffer; try-with-resources closes both streams, and the
     * target is created or truncated by FileOutputStream.
     */
    @SuppressLint("NewApi")
    public void copyFile2(File sourceFile, File targetLocation) {

        try {
            if (sourceFile.exists() == false) {
                PassiveSdkLogger.info(tag, "Copy file failed. Source file missing.");
                return;
            }
            try (InputStream is = new FileInputStream(sourceFile);
                 OutputStream os = new FileOutputStream(targetLocation)) {
                byte[] buf = new byte[1024];
                int length;
                // FileInputStream.read returns -1 at end of file, which ends the loop.
                while ((length = is.read(buf)) > 0) {
                    os.write(buf, 0, length);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                PassiveSdkLogger.info(tag, "copyFile() : " + e.getMessage());
            } catch (Exception e) {
                PassiveSdkLogger.debug(tag, "Exception in CopyFile() Stream : " + e.getMessage());
            }

            // Logged whenever the source exists, even when the inner catch has handled a failure.
            PassiveSdkLogger.info(tag, "Copy file successful.");
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("copyFile() : "), tag);
        }
    }

    /**
     * Appends an End event to eventList each time it is called, so calling it twice records two
     * End events; it returns the JSON with commas replaced by underscores.
     */
    public String buildEndEventJson(long endTimeStamp) {
        QuadaRenStateHolder quadaRenStateHolder = new QuadaRenStateHolder();
        quadaRenStateHolder.setState("End");
        quadaRenStateHolder.setTimeStamp(endTimeStamp);
        eventList.add(quadaRenStateHolder);
        JsonConverter converter = new JsonConverter();
        String event = converter.toJson(eventList);
        if (event != null) {
            event = event.replace(",", "_");

        }
        return event;
    }

    public boolean isTimerStopped() {
        boolean isTimerStopped = false;
        if (timer == null) {
            isTimerStopped = true;
        }
        return isTimerStopped;
    }

    /**
     * Cancels and purges the timer, then nulls it so the next startCaptureTimer can create a new
     * one; a task already running finishes its current run.
     */
    public void stopCaptureTimer() {
        if (timer != null) {
            timerTicks = 0;
            timer.cancel();
            timer.purge();
            timer = null;
        } else {
            PassiveSdkLogger.debug(tag, "stopTimerForWebRtcCollection(): Unable to stop timer");
        }
    }

    /**
     * Deletes each given file that exists; null entries and missing files are skipped, and nothing
     * is deleted when context is null.
     */
    public void deleteFiles(File... files) {
        try {
            if (context != null) {
                for (File file : files) {
                    if (file != null && file.exists()) {
                        if (file.delete()) {
                            PassiveSdkLogger.debug(tag, "file deleted!");
                        }
                    }
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception: deleteFile() :"), tag);
        }
    }

    /**
     * Static and takes the helper explicitly; the inner upload tasks pass
     * QuadaRenHelper.this.
     */
    public static void deleteZipFile(QuadaRenHelper helper, File zipFile) {
        // A null helper context skips deletion; exceptions are logged at debug level only.
        try {
            if (helper.context != null) {
                if (zipFile != null && zipFile.exists()) {
                    if (zipFile.delete()) {
                        PassiveSdkLogger.info(helper.tag, "zip file deleted !");
                    }
                }
                PassiveSdkLogger.debug("UploadFile", "deleteFile() :");
            }
        } catch (Exception e) {
            PassiveSdkLogger.debug(helper.tag, "Exception: deleteFile() :" + e.getMessage());
        }
    }

    /**
     * Stops location updates and clears the navigation callback only when a service is bound;
     * unbind is called in every case.
     */
    public void releaseServiceHolder() {
        if (PassiveServiceConnector.getInstance().getService() != null) {
            PassiveServiceConnector.getInstance().getService().stopLocationUpdates();
            PassiveServiceConnector.getInstance().getService().clearNavigationCallback();
        }
        PassiveServiceConnector.getInstance().unbind(context);
    }

    /**
     * Also stores a non-null config in the field for later isCaptureAllowed calls. Returns true
     * only when fine location is granted (or the feedback-sync flag is set), READ_PHONE_STATE is
     * granted, and Google Play services are available.
     */
    public boolean isPermissionsAllowed(Config config) {
        boolean isAllowed = false;
        try {
            if (config != null) {
                this.config = config;
            }
            if (context != null) {
                PackageManager packageManager = context.getPackageManager();
                int fineLocationPermission = packageManager.checkPermission("android.permission.ACCESS_FINE_LOCATION", context.getPackageName());
                packageManager.checkPermission("android.permission.ACCESS_COARSE_LOCATION", context.getPackageName());
                int readPhoneStatePermission = packageManager.checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName());
                boolean isGooglePlayServiceAvailable = PassiveSdkHelper.getInstance(context).checkGooglePlayServices();
                if (fineLocationPermission == PackageManager.PERMISSION_GRANTED || PassiveSdkHelper.getInstance(context).getFromFeedbackSync()) {
                    if (readPhoneStatePermission == PackageManager.PERMISSION_GRANTED && isGooglePlayServiceAvailable) {
                        isAllowed = true;
                    }
                }
            }
        } catch (Exception e) {
            if (config.isDebug()) {
                PassiveSdkLogger.debug(tag, new StringBuilder().append("isPermissionsAllowedForSDK : ").append(e.getMessage()).toString());
            }
        }
        return isAllowed;
    }

    /**
     * Binds the service only when the SDK has its permissions and PassiveService is not already
     * running; otherwise it only logs.
     */
    public void startQuadaRenService() {
        try {
            if (PassiveSdkHelper.getInstance(context).hasRequiredPermissions()) {
                if (PassiveSdkHelper.getRunningService(context, PassiveService.class.getName()) == null) {
                    PassiveServiceConnector.getInstance().bind(context);
                } else {
                    PassiveSdkLogger.info(tag, "startServiceForcallAnalytics() Service is already running");
                }
            } else {
                PassiveSdkLogger.info(tag, "startServiceForcallAnalytics() passive need all permission to start service");
            }
        } catch (Exception e) {
            PassiveSdkLogger.debug(tag, "Exception: startServiceForcallAnalytics() :" + e.getMessage());
        }
    }

    /**
     * Returns true exactly when deviceId is non-null; config has no effect on the result.
     */
    public boolean shouldCapture(String deviceId, Config config) {
        if (deviceId != null) {
            return true;
        }
        config.isDebug();
        return false;
    }

    /**
     * Deletes PASSIVE_DATA.csv from the cache directory when both the directory and the file
     * exist.
     */
    public void deletePassiveDataFile(){
        try{
            File passiveDataFile = CaptureController.getInstance().getCacheDirectoryPath(context);
            if(passiveDataFile.exists()){
                passiveDataFile = new File(passiveDataFile,"PASSIVE_DATA.csv");
                if(passiveDataFile.exists()){
                    boolean isDeleted = passiveDataFile.delete();
                    PassiveSdkLogger.debug(tag,"Is passive data file deleted : "+isDeleted);
                }
            }
        }catch(Exception e){
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception in deletePassiveFileIfExsist : "), "QuadaRenHelper");
        }

    }

    /**
     * Returns false only for a null or empty primary URL; an exception during the check still
     * returns true.
     */
    public boolean isValidServerUrl() {
        try {
            String primaryBaseUrl = SdkServerConfigurationHelper.getInstance(context).getServerPrimaryBaseUrl();
            if (TextUtils.isEmpty(primaryBaseUrl)) {
                PassiveSdkLogger.info("QuadaRen", "Server url can not be null or empty");
                return false;
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception in isValidServerUrl : "), "QuadaRen");
        }
        return true;
    }

    /** A hidden part that gives no value (not decoded here) matches no URL. */
    private static boolean containsHidden(String url, String hiddenPart) {
        // url must be non-null; updateServerUrl calls this only after a non-empty check on the
        // base URL.
        return hiddenPart != null && url.contains(hiddenPart);
    }

    /**
     * Does nothing when the config base URL is empty. Otherwise it sets the base URL and chooses
     * the upload URL from the first matching hidden fragment; with no match, base URL B gives B +
     * "/nvelocity".
     */
    public void updateServerUrl(Config config){
        UrlConfig urlConfig = new UrlConfig();
        if (!TextUtils.isEmpty(config.getBaseUrl())) {
            urlConfig.setBaseUrl(config.getBaseUrl());
            String urlPrimaryUrl = "";

            // The fragments are checked in order and the first match wins, so a URL containing two
            // of them takes the earlier mapping.
            if (containsHidden(config.getBaseUrl(), AesCipher.decrypt("oi8/9BpttWfjIM3TpE8V2SiQ0dqfOrVG7q8u8FxovrTJc1HmIylCbzyWu8tgqcwi/bqo+DiFfHg=", "AES/GCM/NoPadding"))) {
                urlPrimaryUrl = AesCipher.decrypt("CgZZjVSrsYvxcZYBT0tzPB3q3HFzjhzzA+LNqM2zut9VJF75dfPYgoxqa1QV3NzbCXl2r4O7x2ni0T8zfCaI6ikg", "AES/GCM/NoPadding");
            } else if (containsHidden(config.getBaseUrl(), AesCipher.decrypt("dZnuuV/nJDO4Y86jSbeZlZlK6P9X5G1+7CYaFQvsiffnfxwUT2FcmnB5ZEm089kNnx3KkV7+C+X7Qi0BIg==", "AES/GCM/NoPadding"))) {
                urlPrimaryUrl = AesCipher.decrypt("Tbc7gy6aOAfhUE7OkX/Kw08XUMxGwQa4W1DZt2fOcukYryH6EK6qnW19OOL1exkwbgRgWSy+azDkcbVGYvYg8IO/R/364Go=", "AES/GCM/NoPadding");
            } else if (containsHidden(config.getBaseUrl(), AesCipher.decrypt("PcQQ5mLpjktm9TdOjXO+zzGI0LJUI+HJJ5ySKyWK6od5D0FA9YYUUW8UUE9R13NYyD4X4sl71DAR", "AES/GCM/NoPadding"))) {
                urlPrimaryUrl = AesCipher.decrypt("Ts1B4CWwg1XyKD4Xgo4/+GLnFtgMbSOI8phlPjAuNtaHotifhfrovIGrYJTuG0iX4xVDrb4JtBwKJrohic14s+k7lg==", "AES/GCM/NoPadding");
            } else {
                urlPrimaryUrl = config.getBaseUrl() + "/nvelocity";
            }
            urlConfig.setBaseUrlUpload(urlPrimaryUrl);
            SdkServerConfigurationHelper.getInstance(context).setConfigForBaseUrls(urlConfig, false, false);
        }
    }
}
