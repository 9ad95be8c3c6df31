package com.welvador.passivesdk.capture;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;

import android.telephony.TelephonyManager;
import com.welvador.passivesdk.holders.profile.NvProfile;
import com.welvador.passivesdk.holders.profile.ProfileHolder;
import com.welvador.passivesdk.location2.LocationUpdater;
import com.welvador.passivesdk.profile.ProfileJsonHelper;
import app.asynctask.CoroutineTask;
import crypto.AesCipher;
import json.JsonConverter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.welvador.callback.SdkActiveLogging;
import com.welvador.expose.Config;
import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.passivesdk.capture.monitoring.MonitoringStarter;
import com.welvador.passivesdk.core.SdkSession;
import com.welvador.passivesdk.db.PassiveDbHelper;
import com.welvador.passivesdk.holders.LatitudeLongitude;
import com.welvador.passivesdk.holders.profile.Passive;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.profile.ProfilePreferenceHelper;
import com.welvador.passivesdk.receiver.AlarmBroadcast;
import com.welvador.passivesdk.registration.DeviceRegistrar;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;
import com.welvador.passivesdk.service.GlobalService;
import com.welvador.passivesdk.service.PassiveSdkLogger;


import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang.math.NumberUtils;

import app.band.NetworkHelper;
import app.dualsim.DualSimChecker;
import app.core.FileLogger;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

/**
 * The SDK's shared helper: preference mode, permission and device-state checks, the start and stop
 * of GlobalService, the 15-minute alarm, one-off captures, the CSV file writers, the profile's
 * event switches and the base URLs (the session values that server configuration sets).
 */
public class PassiveSdkHelper {

    private static final String logTag = "PassiveSdkHelper";
    private static final long ONE_HOUR = 60 * 60 * 1000L;
    @SuppressLint("StaticFieldLeak")
    private static PassiveSdkHelper instance;
    private final Context context;
    private boolean fromFeedbackSync;

    private PassiveSdkHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PassiveSdkHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PassiveSdkHelper(context);
        }
        return instance;
    }

    /** Mode of every SDK preference file. */
    public static int getPreferenceMode() {
        return Context.MODE_PRIVATE;
    }

    private SharedPreferences settings() {
        return context.getSharedPreferences("PassiveSdk_Settings", getPreferenceMode());
    }

    /** Marks a call of the public API; keeps the logger's context. */
    public void updateState(boolean state) {
        setContextInLogging(context);
        settings().edit().putBoolean("sdk_state", state).apply();
    }

    public void setContextInLogging(Context ctx) {
        if (ctx != null) {
            PassiveSdkLogger.setContext(ctx);
            FileLogger.context = ctx.getApplicationContext();
        }
    }

    /** Applies the logging Config sent with ACTION_SET_CONFIG ("initConfig" / "configuration"). */
    public void setConfiguration(Intent intent) {
        Bundle bundle = intent == null ? null : intent.getBundleExtra("initConfig");
        Config config = bundle == null ? null : (Config) bundle.getParcelable("configuration");
        PassiveSdkLogger.init(config, context);
        if (config != null) {
            FileLogger.config = config;
        }
        SdkActiveLogging.setConfig(config, context);
    }

    // --- permissions and device state ---

    public boolean isLocationOptional() {
        return false;
    }

    public boolean isReadPhoneStatePermissionGranted() {
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Fine location (unless optional) and READ_PHONE_STATE, as the public API checks them. */
    public boolean hasRequiredPermissions() {
        boolean location = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        return (location || isLocationOptional()) && isReadPhoneStatePermissionGranted();
    }

    public boolean isBelowAndroid7() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    public boolean isAndroid7OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public boolean isAndroid10OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public boolean isAndroid11OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public boolean isAirplaneModeOn() {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public boolean isAirplaneModeOn2() {
        return isAirplaneModeOn();
    }

    public boolean isScreenOn2() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isInteractive();
    }

    public boolean isGpsEnabled(Context ctx) {
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isWifiConnected2() {
        return isWifiConnected();
    }

    public boolean checkAutomaticDateTimeEnable(Context ctx) {
        return Settings.Global.getInt(ctx.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }

    public boolean getBarometerAvailable() {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null;
    }

    public void startBarometerCapturing() {
        if (getBarometerAvailable()) {
            BarometerHelper.getInstance().isBarometerAvailable(context);
        }
    }

    public boolean checkGooglePlayServices() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public boolean isGooglePlayServicesAvailable2() {
        return checkGooglePlayServices();
    }

    /** The Wi-Fi SSID, read from WifiManager when location is off. */
    @SuppressLint("MissingPermission")
    public String getSsidWhenGpsDisabled(WifiManager wifiManager) {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info == null ? null : info.getSSID().replace("\"", "");
    }

    /** The APN (extra info) of the active mobile connection. */
    public String getApnFromExtraInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return info == null ? null : info.getExtraInfo();
    }

    public boolean isValidString(String value) {
        return value != null && !value.trim().isEmpty() && !"null".equalsIgnoreCase(value.trim());
    }

    // --- package and app ---

    public boolean isPackageNameNv(Context ctx) {
        return ctx.getPackageName().toLowerCase().contains("netvelocity");
    }

    public boolean isPackageNameNotNv(Context ctx) {
        return !isPackageNameNv(ctx);
    }

    public boolean isNvPlayStoreBuild(Context ctx) {
        return isPackageNameNv(ctx) && !isStagingEnvironment();
    }

    public boolean isStagingEnvironment() {
        return settings().getBoolean("staging_environment", false);
    }

    /** True when the host app's version code differs from the one last stored. */
    public boolean isParentAppUpgraded(Context ctx) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return PreferenceHelper.getInstance(ctx).getAppVersionCode2(ctx) != info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // --- service and alarm ---

    /** The component of a running service of this app with the given class name, or null. */
    @SuppressWarnings("deprecation")
    public static ComponentName getRunningService(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (info.service.getClassName().equals(className)) {
                    return info.service;
                }
            }
        }
        return null;
    }

    public boolean getPassiveMonitoringStatus() {
        return context.getSharedPreferences("settings_passive_sdk", getPreferenceMode()).getBoolean("passive_enabled", false);
    }

    /** Through MonitoringStarter: starts GlobalService if it is not running and marks monitoring on. */
    public void startGlobalService2() {
        try {
            MonitoringStarter.getInstance(context).startMonitoring2();
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in startGlobalService : "), logTag);
        }
    }

    public void stopGlobalService() {
        context.stopService(new Intent(context, GlobalService.class));
    }

    /** Starts GlobalService again when monitoring is on and it is not running. */
    public void checkGlobalServiceStatus2() {
        if (getPassiveMonitoringStatus() && getRunningService(context, GlobalService.class.getName()) == null) {
            startGlobalService2();
        }
    }

    private PendingIntent alarmIntent(Context ctx, int requestCode, Class<?> receiver, int flags) {
        Intent intent = new Intent(ctx, receiver);
        return PendingIntent.getBroadcast(ctx, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Repeating alarm to AlarmBroadcast every interval ms. */
    public void scheduleAlarm2(Context ctx, long interval, int requestCode) {
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        long triggerAt = System.currentTimeMillis() + interval;
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, interval,
                alarmIntent(ctx, requestCode, AlarmBroadcast.class, PendingIntent.FLAG_UPDATE_CURRENT));
        PreferenceHelper.getInstance(ctx).setNextAlarmTriggerTime2(triggerAt);
    }

    public void cancelBroadcastAlarm2(Context ctx, int requestCode, Class<?> receiver) {
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = alarmIntent(ctx, requestCode, receiver, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    public void reScheduleAlarm2(Context ctx) {
        cancelBroadcastAlarm2(ctx, 78239492, AlarmBroadcast.class);
        scheduleAlarm2(ctx, 900000L, 78239492);
    }

    /** Captures and stores one row now for the given requester. */
    public void captureData(String requester) {
        CaptureController.getInstance().captureAndPersistData2(context, requester, System.currentTimeMillis(),
                NetworkHelper.getInstance(context).getGlobalNetworkType(), null);
    }

    // --- sync times ---

    /** A random time of day (ms since midnight) for the daily upload. */
    public static long getRandomSyncTime(Context context) {
        return (long) (new Random().nextDouble() * 24 * ONE_HOUR);
    }

    /** True when the random time does not fall within the next hour. */
    public boolean checkTimeIn60Min2(long randomTime) {
        Calendar now = Calendar.getInstance();
        long sinceMidnight = ((now.get(Calendar.HOUR_OF_DAY) * 60L + now.get(Calendar.MINUTE)) * 60L) * 1000L;
        long diff = (randomTime - sinceMidnight + 24 * ONE_HOUR) % (24 * ONE_HOUR);
        return diff > ONE_HOUR;
    }

    /** The next epoch time at the given time of day. */
    public long getSyncTime2(long randomTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long time = calendar.getTimeInMillis() + randomTime;
        return time <= System.currentTimeMillis() ? time + 24 * ONE_HOUR : time;
    }

    /** Moves the next sync time on by the profile's days for sync (at least one). */
    public void setSyncTimeInPreferences() {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        int days = Math.max(1, preferenceHelper.getNumberOfDaysForSync());
        long next = getSyncTime2(preferenceHelper.getPassiveRandomSynTime()) + (days - 1) * 24 * ONE_HOUR;
        preferenceHelper.setPassiveLastSyncTime2(next);
    }

    public boolean canSyncOnWifiOnly() {
        return PreferenceHelper.getInstance(context).isSyncOnWiFi();
    }

    public void syncPassiveData(long currentTime) {
        if (currentTime >= PreferenceHelper.getInstance(context).getPassiveLastSyncTime()) {
            GlobalService.syncPassiveData3(context);
        }
    }

    // --- profile ---

    /** True when the stored profile has the event on; with no profile every event is on. */
    public boolean checkEventsFromProfile(Context ctx, String event) {
        Passive passive = ProfilePreferenceHelper.getInstance(ctx).getPassiveProfile2();
        if (passive == null || passive.getEvent() == null) {
            return true;
        }
        for (String item : passive.getEvent()) {
            if (event.equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }

    public boolean checkEventsFromProfile2(Context ctx, String event) {
        return checkEventsFromProfile(ctx, event);
    }

    public boolean isIndoorOutdoorEnabled() {
        return checkEventsFromProfile(context, "IndoorOutdoor");
    }

    public void setPassiveProfile2(String json) {
        ProfilePreferenceHelper.getInstance(context).saveConfig(json);
    }

    /** Resets the transient capture flags after a row is written. */
    public void setDefaultPassivePreferences() {
        PreferenceHelper.getInstance(context).setIsForcefullyScreenOn2(false);
    }

    public void clearCallingSimPreference() {
        context.getSharedPreferences("settings_passive_sdk", getPreferenceMode()).edit().remove("calling_sim").apply();
    }

    public String getPrimarySimType() {
        return "PRIMARY_SIM";
    }

    public String getSecondarySimType() {
        return "SECONDARY_SIM";
    }

    // --- charger and roaming ---

    public boolean isConnectDisconnectIntervalCompleted2() {
        return System.currentTimeMillis() - PreferenceHelper.getInstance(context).getLastConnectDisconnectCapturedTime() > 60000L;
    }

    public boolean getKeyForChargerStatus2() {
        return settings().getBoolean("charger_status_key", true);
    }

    public void setChargerConnectedStatus2(String status, boolean fromBoot) {
        settings().edit().putString("charger_status", status).putBoolean("charger_status_from_boot", fromBoot).apply();
    }

    public String getChargerConnectedStatus() {
        return settings().getString("charger_status", null);
    }

    /** Stores whether the data network is roaming outside its home country. */
    public void setInternationalRoamingStatus2() {
        boolean roaming = Boolean.TRUE.equals(NetworkHelper.getInstance(context).getNetworkRoaming2());
        context.getSharedPreferences("international roaming", getPreferenceMode()).edit().putBoolean("international_roaming", roaming).apply();
    }

    /** True when the distance from the last stored 100 km point is over 100 km. */
    public boolean isLocationMoreThan100Km(Context ctx, Location location, long currentTime) {
        LatitudeLongitude previous = PreferenceHelper.getInstance(ctx).getPreviousLocation100Km();
        if (location == null || previous == null || previous.getLatitude() == null || previous.getLongitude() == null) {
            return false;
        }
        float[] distance = new float[1];
        Location.distanceBetween(previous.getLatitude(), previous.getLongitude(), location.getLatitude(), location.getLongitude(), distance);
        return distance[0] > 100000f;
    }

    // --- capture helpers ---

    /** The requester stored with a row; the data type does not change it. */
    public static String setCaptureCauseInNone(String requester, String cellularDataType) {
        return requester;
    }

    /** Splits an LTE CGI: "EnodeB" gives cgi / 256, "CGI" the cell part cgi % 256. */
    public static String setCaptureCauseInNone(Integer cgi, String part) {
        if (cgi == null) {
            return null;
        }
        return "EnodeB".equalsIgnoreCase(part) ? String.valueOf(cgi / 256) : String.valueOf(cgi % 256);
    }

    /**
     * getBand3 reads the band from the cell id (the sector part) or from the cell's band number,
     * the first or the second SIM's as the cell id tells.
     */
    public String getBand(SdkNetworkParamHolder holder, Integer cellId, String operatorName) {
        String band = cellId != null && cellId.equals(holder.getCellIdSim2()) ? holder.getBandSim2() : holder.getBand();
        return NetworkHelper.getInstance(context).getBand3(cellId, operatorName, NumberUtils.isDigits(band) ? Integer.valueOf(band) : null);
    }

    public void setFromFeedbackSync(boolean fromFeedbackSync) {
        this.fromFeedbackSync = fromFeedbackSync;
    }

    public boolean getFromFeedbackSync() {
        return fromFeedbackSync;
    }

    public void prepareForFeedback() {
        setFromFeedbackSync(true);
    }

    /** Closes the passive database around a server call. */
    public void clearPassiveDb() {
        PassiveDbHelper.getInstance(context).close();
    }

    /** Gives rows captured before registration the device id. */
    public void updatePassiveData(String deviceId) {
        if (deviceId == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("device_id", deviceId);
        PassiveDbHelper.getInstance(context).updateRows("passive_data", values, "device_id IS NULL", null);
    }

    public void updatePassiveData2(String deviceId) {
        updatePassiveData(deviceId);
    }

    /** True when encoded text is plain Base64, so that it can be decoded again. */
    public boolean isDecodable2(String encoded) {
        try {
            android.util.Base64.decode(encoded, android.util.Base64.NO_WRAP);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** True while two SIMs are active (the CSV then writes a row per SIM). */
    public boolean isDualSimEnabled() {
        return DualSimChecker.getInstance(context).isDualSim();
    }

    /** True when the id is not yet ciphertext of crypto.AesCipher, so the CSV encrypts it. */
    public boolean isEncryptionRequired(String id) {
        return isValidString(id) && AesCipher.decrypt(id, "AES/GCM/NoPadding") == null;
    }


    // --- server side: base URLs, configuration, registration ---

    public String getBaseUrl() {
        return SdkSession.getSessionKey();
    }

    public String getSecondaryBaseUrl() {
        return SdkSession.getSessionToken();
    }

    public String getServerUrl() {
        return getBaseUrl();
    }

    /** Sets the session base URLs again from the preferences. */
    public void reSetBaseUrlsInPreference(Context ctx) {
        SdkSession.setSessionKey(PreferenceHelper.getInstance(ctx).getBaseUrlDefault());
        SdkSession.setSessionToken(PreferenceHelper.getInstance(ctx).getBaseUrlUploadDefault());
    }

    public void fetchServerConfiguration(String from) {
        SdkServerConfigurationHelper.getInstance(context).callServerConfigApi(true, from);
    }

    public boolean isConfigurationAllowed() {
        return isPackageNameNv(context);
    }

    public boolean isDeviceRegistrationRequired(Context ctx) {
        return !isValidString(PreferenceHelper.getInstance(ctx).getDeviceId(ctx));
    }

    public boolean shouldManageDeviceRegistration(Context ctx) {
        return isDeviceRegistrationRequired(ctx);
    }

    public void checkDeviceRegistration(Context ctx) {
        if (isDeviceRegistrationRequired(ctx)) {
            DeviceRegistrar.getInstance(ctx).registerDevice("ALARM");
        }
    }

    /** AES/GCM of data, tried up to five times; null for null data or when every try fails. */
    public String encryptWithRetry(Context ctx, String data) {
        String encrypted = null;
        for (int attempt = 0; data != null && encrypted == null && attempt < 5; attempt++) {
            encrypted = AesCipher.encrypt(data, "AES/GCM/NoPadding");
        }
        return encrypted;
    }

    /**
     * Asks the server for the passive profile of this device and network, off the caller's
     * thread, and applies an accepted answer: its modules become the stored profile JSON and its
     * id the profile id.
     */
    public void getProfileFromServer(final String from) {
        new CoroutineTask<String, Void, String>() {
            @Override
            public String doInBackground2(String... params) {
                return SdkHttpClient.getInstance(context).getProfile(getBaseUrl() + "/consumer/rest/NVConsumer/getProfile",
                        new JsonConverter().toJson(buildProfileRequest()));
            }

            @Override
            public void onPostExecute2(String response) {
                applyProfile(response, from);
            }
        }.executeSerially();
    }

    public void getProfileFromServer2(String from) {
        getProfileFromServer(from);
    }

    private ProfileHolder buildProfileRequest() {
        ProfileHolder holder = new ProfileHolder();
        String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        if (operator != null && operator.length() > 3) {
            holder.setMcc(Integer.valueOf(operator.substring(0, 3)));
            holder.setMnc(Integer.valueOf(operator.substring(3)));
        }
        Location location = LocationUpdater.getInstance(context).getLocation();
        if (location != null) {
            holder.setLatitude(location.getLatitude());
            holder.setLongitude(location.getLongitude());
        }
        holder.setMake(Build.MANUFACTURER);
        holder.setModel(Build.MODEL);
        holder.setOs("Android " + Build.VERSION.RELEASE);
        holder.setModule("Passive");
        holder.setDeviceId(PreferenceHelper.getInstance(context).getDeviceId(context));
        holder.setAppVersion(SdkServerConfigurationHelper.getInstance(context).getSdkVersion(context));
        return holder;
    }

    private void applyProfile(String response, String from) {
        try {
            NvProfile profile = response == null ? null : new JsonConverter().fromJson(response, NvProfile.class);
            if (profile == null || profile.getProfile() == null) {
                PassiveSdkLogger.info(logTag, "getProfileFromServer(" + from + "): no profile in the answer");
                return;
            }
            setPassiveProfile2(ProfileJsonHelper.getInstance(context).convertListToJson(profile.getProfile(), profile.getId()));
            PreferenceHelper preferences = PreferenceHelper.getInstance(context);
            preferences.setProfileId2(profile.getId());
            // The settings that the capture, sync and call-analytics parts read from preferences
            Passive passive = ProfilePreferenceHelper.getInstance(context).getPassiveProfile2();
            if (passive != null) {
                preferences.setProfileOnOff(passive.getPassiveEnabled());
                preferences.setIsSyncOnlyWifi2(passive.getSyncOnWiFi());
                preferences.setNumberOfDaysForSync2(passive.getNumberOfDaysForSync());
                preferences.setSignalThresholdCount(passive.getSignalThresholdCount());
                preferences.setQuadaRenTimeFromProfile(passive.getQuadaRenCallTime());
                preferences.setPartnerOperatorOnlyFromProfile(passive.getIsRakutenOperatorOnly());
            }
            preferences.setProfileCallExecutedSuccessfully(true);
        } catch (Exception e) {
            PassiveSdkLogger.error(logTag, "getProfileFromServer(" + from + "): " + e.getMessage());
        }
    }

    // --- file writers ---

    private static File writeLines(File file, String data, boolean append) throws IOException {
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, append))) {
            writer.write(data);
            writer.newLine();
        }
        return file;
    }

    /** Appends data as a line to dir/name.csv. */
    public static File writePassiveDataToFile2(Context context, String name, String data, File dir) throws IOException {
        dir.mkdirs();
        return writeLines(new File(dir, name + ".csv"), data, true);
    }

    /** Writes data as the only content of dir/name.csv. */
    public static File writePassiveDataToFileForSynchronise(Context context, String name, String data, File dir) throws IOException {
        dir.mkdirs();
        return writeLines(new File(dir, name + ".csv"), data, false);
    }

    /**
     * Appends data to the file while it is under maxFileSize bytes and holds fewer than maxLines
     * lines; otherwise a new numbered file beside it is begun.
     */
    public static File writePassiveDataToFileWithLimit(String data, long maxFileSize, int maxLines, File file) throws IOException {
        if (file.exists() && (file.length() >= maxFileSize || countLines(file) >= maxLines)) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String base = dot < 0 ? name : name.substring(0, dot);
            String ext = dot < 0 ? "" : name.substring(dot);
            int index = 1;
            File next;
            do {
                next = new File(file.getParentFile(), base + "_" + index++ + ext);
            } while (next.exists() && next.length() >= maxFileSize);
            file = next;
        }
        return writeLines(file, data, true);
    }

    private static int countLines(File file) throws IOException {
        List<String> lines = java.nio.file.Files.readAllLines(file.toPath());
        return lines.size();
    }
}
