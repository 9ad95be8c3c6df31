/*
 * Background Android service that gathers location and radio data. onCreate wires up a fused
 * location client, a location request and a callback, reads the last known fix, and starts a
 * HandlerThread-backed handler. It also starts signal listeners through CaptureController, checks
 * dual-SIM state and triggers server configuration, and onStartCommand returns START_STICKY.
 * Periodic fixes begin only when startLocationUpdates is called; bound clients reach the instance
 * through LocalBinder. Each fix goes through onNewLocation into a CallDetailDBHelper row, the
 * static last location and an optional navigation listener, and onDestroy reverses the setup.
 * Static helpers turn a PassiveData record into one encoded CSV line and write it to the cache
 * directory.
 */
package com.welvador.link.quadaren.service;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import app.core.FileLogger;
import app.quadaren.QuadaRenHelper;
import app.dualsim.DualSimChecker;
import receiver.NetworkSwitcherReceiver;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welvador.passivesdk.db.CallDetailDBHelper;
import com.welvador.passivesdk.capture.CaptureController;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.capture.monitoring.PassiveData;
import com.welvador.passivesdk.location2.LocationStateManager;
import com.welvador.passivesdk.location2.NavigationLocationListener;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import java.io.File;

public class PassiveService extends Service {

    private static final String TAG = "PassiveService";
    /**
     * The fastest interval, 1000 ms, is half the 2000 ms requested interval, so fixes may arrive
     * up to twice as often as requested when other apps ask for location, but never more than once
     * per second.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 1000;
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 2000;


    /**
     * Static reference to the most recently created instance, written by setLocationUpdateService
     * during initializeLocationUpdater; nothing in this class clears it.
     */
    private static PassiveService locationUpdateService;
    /**
     * Last known location, shared by all instances because it is static; the getLastLocation task
     * seeds it, each non-null fix replaces it, and it is what the navigation listener receives.
     */
    private static Location mLocation;
    /**
     * Set on any configuration change and cleared on bind and rebind; onUnbind checks it to tell
     * an unbind caused by a configuration change from a real one.
     */
    private boolean mChangingConfiguration;

    private NavigationLocationListener navigationLocationCallback;
    private Context context;

    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    /**
     * Handler on the HandlerThread started in initializeLocationUpdater; stopAllListeners clears
     * its queue and quits its looper, which ends that thread.
     */
    private Handler mServiceHandler;


    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The context field is assigned before anything else because onNewLocation and
            // startLocationUpdates read it rather than this.
            context = this;
            PassiveSdkLogger.debug(TAG, "entry point for start service");
            // Runs first so the fused client, location request and handler exist; it logs its own
            // failures and does not stop the steps below.
            initializeLocationUpdater();
            // The dual-SIM check has its own try that also catches Error, so even an Error thrown
            // there is only logged, and signal listening and configuration still run.
            try {
                DualSimChecker.getInstance(this).isPhoneDualSim();
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: isPhoneDualSim() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: isPhoneDualSim() :" + e.getMessage());
            }
            listenSignalStrength();

            // The returned helper is not kept here.
            QuadaRenHelper.getInstance(this);
            String packageName = this.getApplicationContext().getPackageName();
            PassiveSdkLogger.debug(TAG, "Packagename :" + packageName);
            // For the com.welvador.nvengineer_dci package the server configuration API is not called.
            // Only the base URL is set.
            if (!packageName.equalsIgnoreCase("com.welvador.nvengineer_dci")) {
                SdkServerConfigurationHelper.getInstance(this).callServerConfigApi(true, "OnCreate");
            } else
                SdkServerConfigurationHelper.getInstance(this).setBaseUrlInConstants(context, true);

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: onCreate() :"), TAG);
        }
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        PassiveSdkLogger.debug(TAG, "ON TASK REMOVED");
        try {
            // The receiver is unregistered in a nested try, so a failure there is logged under the
            // helper's tag rather than reported through ViewStateHelper.
            QuadaRenHelper quadaRenHelper = QuadaRenHelper.getInstance(this);
            // Unregister the network switcher receiver of the helper, if one is registered
            try {
                Context helperContext = quadaRenHelper.context;
                if (helperContext != null) {
                    NetworkSwitcherReceiver networkSwitcherReceiver = quadaRenHelper.networkReceiver;
                    if (networkSwitcherReceiver != null) {
                        helperContext.unregisterReceiver(networkSwitcherReceiver);
                        // Clearing the field after unregistering keeps a later removal from
                        // unregistering the same receiver twice, which Android rejects with
                        // IllegalArgumentException.
                        quadaRenHelper.networkReceiver = null;
                    }
                }
            } catch (Exception e) {
                PassiveSdkLogger.error(quadaRenHelper.tag, "Exception in unRegisterNetworkSwitcher() : " + e.getMessage());
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("onTaskRemoved() Exception: "), TAG);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        PassiveSdkLogger.debug(TAG, "Service Started : ");
        QuadaRenHelper.getInstance(this);
        // START_STICKY asks the system to recreate the service after it is killed. On such a
        // restart the intent can be null, which is harmless here because the intent is never read.
        return START_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mChangingConfiguration = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            PassiveSdkLogger.debug(TAG, "Service Going to sleep...");
            stopAllListeners(this);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: onDestroy() :"), TAG);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        PassiveSdkLogger.debug(TAG, "in onRebind()");
        // Binding clears the configuration flag, so the next onUnbind treats the unbind as a
        // client leaving.
        mChangingConfiguration = false;
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        PassiveSdkLogger.debug(TAG, "in onRebind()");
        mChangingConfiguration = false;
        super.onRebind(intent);
    }


    @Override
    public boolean onUnbind(Intent intent) {
        PassiveSdkLogger.debug(TAG, "onUnbind() Last client unbound from service");

        // The check reads the default SharedPreferences key requesting_locaction_updates with a
        // false default; when it passes, only a debug line is written.
        if (!mChangingConfiguration && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("requesting_locaction_updates", false)) {
            PassiveSdkLogger.debug(TAG, "onUnbind() Starting foreground service");
        }
        return true; // Ensures onRebind() is called when a client re-binds.
    }

    // The local binder
    private final IBinder mBinder = new LocalBinder();

    /**
     * getService hands in-process clients the service object itself, so they call
     * startLocationUpdates and similar methods directly instead of through IPC.
     */
    public class LocalBinder extends Binder {
        public PassiveService getService() {
            return PassiveService.this;
        }
    }

    private void initializeLocationUpdater() {
        try {
            setLocationUpdateService(this);
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

            // Only the last location of each LocationResult is forwarded; earlier fixes in a
            // batched result are dropped.
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    onNewLocation(locationResult.getLastLocation());
                }
            };
            // The request is built here so startLocationUpdates can use it later. getLastLocation
            // is asynchronous, so mLocation may still be unset when onCreate returns.
            createLocationRequest();
            getLastLocation();

            // The thread must be started before getLooper, which waits until the thread's looper
            // is ready.
            HandlerThread handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            // Now get the Looper from the HandlerThread
            mServiceHandler = new Handler(handlerThread.getLooper());


        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: initializeLocationUpdater() :"), TAG);
        }
    }

    private void setLocationUpdateService(PassiveService locationUpdateService) {
        // Assigning through this writes the static field, and each new instance replaces the
        // previous reference.
        this.locationUpdateService = locationUpdateService;
    }

    private void stopAllListeners(Context context) {
        try {
            // Passing null removes every pending callback and message. All steps share one try, so
            // an exception here also skips the location and signal teardown.
            mServiceHandler.removeCallbacksAndMessages(null);
            mServiceHandler.getLooper().quit();

            stopLocationUpdates();
            navigationLocationCallback = null;
            CaptureController.getInstance().stopSignalListeners2(PassiveService.this);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("stopAllListeners() Exception: "), TAG);
        }

    }

    private void listenSignalStrength() {
        try {
            CaptureController.getInstance().startSignalListeners2(PassiveService.this);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: listenSignalStrength() :"), TAG);
        }
    }

    public void clearNavigationCallback() {
        navigationLocationCallback = null;
    }

    /**
     * A null location throws at getLatitude, which is caught and logged, so neither the database
     * row nor mLocation is written.
     */
    private void onNewLocation(Location location) {
        PassiveSdkLogger.info(TAG, "NewLocation: Location is : " + location);
        try {
            PassiveSdkLogger.debug("LocationUpdateCheckWithService", "Location is : " + location.getLatitude() + "," + location.getLongitude());
            // Each fix is stored as a row holding the current wall-clock time in milliseconds, the
            // label Location, the latitude and the longitude.
            CallDetailDBHelper.getInstance(context).insert(System.currentTimeMillis(), "Location", location.getLatitude(), location.getLongitude());

            // mLocation is updated before the listener is notified, so the listener receives this
            // fix rather than the previous one.
            onFilterLocationChanged(location);

            if (navigationLocationCallback != null) {
                Location lastLocation = mLocation;
                if (lastLocation != null) {
                    navigationLocationCallback.onLocationChanged(lastLocation);
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in onNewLocation() : "), TAG);
        }
    }


    /**
     * Sets the requesting flag before making the request and resets it to false only on
     * SecurityException. startService keeps the service started independently of bindings, and
     * Looper.myLooper() delivers callbacks on the calling thread's looper, not on mServiceHandler.
     * The method reads the context field, so onCreate or onStartCommand must have run first.
     */
    public void startLocationUpdates() {
        PassiveSdkLogger.info(TAG, "Requesting for location updates");
        LocationStateManager.setRequestingLocationUpdates(this, true);
        startService(new Intent(context, PassiveService.class));
        try {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                    mLocationCallback, Looper.myLooper());

        } catch (SecurityException unlikely) {
            LocationStateManager.setRequestingLocationUpdates(this, false);
            PassiveSdkLogger.error(TAG, "requestLocationUpdates() Lost location permission. Could not request updates :" + unlikely.getMessage());
        }
    }

    /**
     * Removes the callback, clears the flag and calls stopSelf, then nulls the client and
     * callback, so this instance cannot resume updates afterwards. If removal throws, the flag is
     * set back to true, so it still reports that updates are requested.
     */
    public void stopLocationUpdates() {
        PassiveSdkLogger.info(TAG, "Removing location updates");
        try {
            if (mLocationCallback != null)
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            LocationStateManager.setRequestingLocationUpdates(this, false);
            stopSelf();
            mFusedLocationClient = null;
            mLocationCallback = null;
        } catch (Exception unlikely) {
            LocationStateManager.setRequestingLocationUpdates(this, true);
            ViewStateHelper.logExceptionAndSend(unlikely, new StringBuilder().append("removeLocationUpdates() Lost location permission. Could not remove updates : "), TAG);
        }
    }

    @SuppressLint("MissingPermission")
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        // Balanced power accuracy trades location precision for lower battery use.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        try {
            mFusedLocationClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(@NonNull Task<Location> task) {
                            if (task.isSuccessful() && task.getResult() != null) {
                                setLastLocationFromTask(task);
                            } else {
                                PassiveSdkLogger.warn(TAG, "getLastLocation() Failed to get location.");
                            }
                        }
                    });
        } catch (SecurityException unlikely) {
            PassiveSdkLogger.error(TAG, StringHelper.newBuilder("getLastLocation() Lost location permission : ").append(unlikely.getMessage()).toString());
        }
    }

    private static void setLastLocationFromTask(@NonNull Task<Location> task) {
        mLocation = task.getResult();
    }


    /**
     * Null fixes are ignored, so mLocation keeps the previous fix.
     */
    private static void onFilterLocationChanged(Location locationChanged) {
        if (locationChanged != null) {
            mLocation = locationChanged;
        }
    }

    /**
     * Converts the record with toCsv2, keeps only its first line, encodes that line with
     * encodeData2 and writes it out. Splitting on an optional carriage return plus newline also
     * drops the carriage return, so a,b followed by CRLF and c,d becomes a,b. Any failure returns
     * previousPassiveCsv unchanged.
     */
    public static File getPassiveCsvFile2(Context context, PassiveData passiveData, File previousPassiveCsv) {
        File passiveCsvFile = previousPassiveCsv;
        try {
            String passiveDataInCsv = passiveData.toCsv2(context, passiveData.getRequester(), passiveData.getNetworkType());
            String passiveDataInCsv2;

            if (passiveDataInCsv.contains("\n")) {
                String[] passiveDataArray = passiveDataInCsv.split("\\r?\\n");
                passiveDataInCsv2 = passiveDataArray[0];
            } else {
                passiveDataInCsv2 = passiveDataInCsv;
            }

            String passiveEncodedString = passiveData.encodeData2(context, passiveDataInCsv2);
            passiveCsvFile = createPassiveCsvFile(passiveEncodedString, context, previousPassiveCsv);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: getPassiveCsvFile()"), TAG);
        }
        return passiveCsvFile;
    }

    /**
     * Writes the encoded string under the name PASSIVE_DATA in the CaptureController cache
     * directory and returns the written file, or previousCsvFile if writing throws. The directory
     * lookup sits outside the try, so its failure reaches the caller. The finally block resets the
     * passive preferences whether or not the write succeeded.
     */
    public static File createPassiveCsvFile(String passiveEncodedString, Context context, File previousCsvFile) {
        File fileWritePassiveData = previousCsvFile;
        File dir = CaptureController.getInstance().getCacheDirectoryPath(context);
        try {
            fileWritePassiveData = PassiveSdkHelper.writePassiveDataToFile2(context, "PASSIVE_DATA", passiveEncodedString, dir);
        } catch (Exception e) {
            PassiveSdkLogger.error(TAG, "Exception: createCsvFile() :" + e.getMessage());
        } finally {
            PassiveSdkHelper.getInstance(context).setDefaultPassivePreferences();
        }
        return fileWritePassiveData;
    }

    /**
     * Same pipeline as getPassiveCsvFile2 except that it writes through
     * createPassiveCsvFileVariant; the empty initial value is overwritten on both branches.
     */
    public static File getPassiveCsvFileVariant(Context context, PassiveData passiveData, File previousPassiveCsv) {
        File passiveCsvFile = previousPassiveCsv;
        try {
            String passiveDataInCsv = passiveData.toCsv2(context, passiveData.getRequester(), passiveData.getNetworkType());
            String passiveDataInCsv2 = "";

            if (passiveDataInCsv.contains("\n")) {
                String[] passiveDataArray = passiveDataInCsv.split("\\r?\\n");
                passiveDataInCsv2 = passiveDataArray[0];
            } else {
                passiveDataInCsv2 = passiveDataInCsv;
            }

            String passiveEncodedString = passiveData.encodeData2(context, passiveDataInCsv2);
            passiveCsvFile = createPassiveCsvFileVariant(passiveEncodedString, context, previousPassiveCsv);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: getPassiveCsvFile()"), TAG);
        }
        return passiveCsvFile;
    }

    /**
     * Same as createPassiveCsvFile except that the write goes through
     * writePassiveDataToFileForSynchronise; the fallback to previousCsvFile and the preference
     * reset in finally behave the same.
     */
    public static File createPassiveCsvFileVariant(String passiveEncodedString, Context context, File previousCsvFile) {
        File fileWritePassiveData = previousCsvFile;
        File dir = CaptureController.getInstance().getCacheDirectoryPath(context);
        try {
            fileWritePassiveData = PassiveSdkHelper.writePassiveDataToFileForSynchronise(context, "PASSIVE_DATA", passiveEncodedString, dir);
        } catch (Exception e) {
            PassiveSdkLogger.error(TAG, "Exception: createCsvFile() :" + e.getMessage());
        } finally {
            PassiveSdkHelper.getInstance(context).setDefaultPassivePreferences();
        }
        return fileWritePassiveData;
    }
}
