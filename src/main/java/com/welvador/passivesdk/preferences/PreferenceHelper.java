/*
 * Keeps the passive SDK's settings and its last-seen device, network, call and scheduling state in
 * Android SharedPreferences, behind one instance shared by the whole process. Most getters and
 * setters use a cached handle to the "settings_passive_sdk" file. Others open a named file through
 * the stored or passed Context on every call: the profile, service-starter, roaming, URL-config,
 * operator-mapping and options files. Every file is opened with the mode PassiveSdkHelper reports,
 * and each setter writes with either apply() or commit(). Failures are mostly logged through
 * ViewStateHelper and answered with a default rather than thrown. The two base-URL resolvers
 * combine the stored country code, live network parameters and server or client configuration, and
 * as a side effect push matching flags into SdkServerConfigurationHelper.
 */
package com.welvador.passivesdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.core.SdkConstants;
import com.welvador.passivesdk.config.holder.ClientConfigHolder;
import com.welvador.passivesdk.config.constants.EncryptedConstants;
import com.welvador.passivesdk.db.DeviceInfoDao;
import com.welvador.passivesdk.holders.LatitudeLongitude;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import app.core.FileLogger;
import app.band.NetworkHelper;
import app.band.SdkNetworkParamHelper;
import app.quadaren.QuadaRenHelper;
import json.JsonConverter;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import app.dualsim.DualSimChecker;

import java.util.List;
import java.util.Objects;

/**
 * Call getInstance before any other member. The Context passed on that first call is the one every
 * method without a Context parameter uses from then on, including the URL resolvers and the
 * methods that open files other than the main one.
 */
public class PreferenceHelper {

    /**
     * Tag passed to every PassiveSdkLogger and ViewStateHelper call in this class, except
     * setQuadaRenId2. The URL resolvers log network-lookup failures under their own literal tag
     * through FileLogger instead.
     */
    private String logTag = "a";

    /**
     * Created lazily by getInstance and never replaced afterwards, so a later call with a
     * different Context still returns the object built with the first one.
     */
    private static PreferenceHelper instance;
    /**
     * Context from the first getInstance call. Methods that open the profile, roaming,
     * service-starter or other named files use it, and so does every helper lookup in the URL
     * resolvers. If it is null, those calls throw inside their try blocks and fall back to their
     * defaults.
     */
    private Context context;
    /**
     * Handle to the main "settings_passive_sdk" file. It stays null if the constructor got a null
     * Context or failed. In that case the null-guarded getters return their defaults and the
     * try-wrapped setters log the NullPointerException from edit() and drop the value.
     * getAppVersionCode2 and setAppVersionCode2 are the only methods that can assign it after
     * construction.
     */
    private SharedPreferences preferences;

    /**
     * Builds the instance only when none exists yet. After that the argument is ignored, even if
     * it is a different or null Context.
     */
    public static PreferenceHelper getInstance(Context context) {

        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    /**
     * Opens the main file with the mode from PassiveSdkHelper. A null Context skips the open and
     * leaves preferences null. An exception from PassiveSdkHelper or getSharedPreferences is
     * logged and also leaves preferences null, so construction itself does not fail.
     */
    private PreferenceHelper(Context context) {
        this.context = context;

        if (context != null) {
            try {
                preferences = context.getSharedPreferences(
                        "settings_passive_sdk",
                        PassiveSdkHelper.getInstance(context).getPreferenceMode()
                );
            } catch (Exception exception) {
                // The exception is logged and sent, not rethrown, so getInstance still returns an
                // instance whose main-file handle is null.
                ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in PreferenceHelper : "), logTag);
            }
        }
    }

    /**
     * Saves the token with apply(), which queues the disk write and returns at once. When the main
     * file is unavailable nothing is written and nothing is logged.
     */
    public void setToken(String token) {

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("Token", token);
            editor.apply();
        }
    }

    /**
     * Returns null both when no token was ever saved and when the main file is unavailable, so
     * callers cannot tell those cases apart.
     */
    public String getToken() {
        if (preferences != null) {
            return preferences.getString("Token", null);
        }
        return null;
    }

    /**
     * Like the other try-wrapped setters, if preferences is null then edit() throws a
     * NullPointerException. The catch logs it and the flag is not saved.
     */
    public void setUserLoginStatus2(boolean loginStatus) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("login_status_url", loginStatus);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setUserLoginStatus() : "), logTag);
        }
    }

    /**
     * Defaults to true, so a device with no stored flag, or whose main file cannot be read, is
     * treated as registering for the first time.
     */
    public boolean isFirstTimeRegistration2() {

        try {
            return preferences.getBoolean("firstTimeRegistration", true);
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in isFirstTimeRegistration() : "), logTag);
        }
        return true;
    }

    /**
     * Uses commit(), so the flag is written to disk before this returns. commit()'s boolean result
     * is not checked, so a failed write is not reported to the caller.
     */
    public void setFirstTimeRegistration2(boolean status) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("firstTimeRegistration", status);
            editor.commit();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setFirstTimeRegistration() : "), logTag);
        }
    }


    /**
     * Puts both strings into one editor and commits them together, so the result and its accuracy
     * are saved as a pair. They are read back separately by the two getters below.
     */
    public void putIndoorOutdoorPreviousResult2(String result, String accuracy) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("indoorOutdoorResult", result);
            editor.putString("indoorOutdoorAccuracy", accuracy);
            editor.commit();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in putIndoorOutdoorPreviousResult() : "), logTag);
        }
    }

    /**
     * Returns null when no result was saved or when reading throws, such as on a null main-file
     * handle.
     */
    public String getIndoorOutdoorResult() {

        try {
            return preferences.getString("indoorOutdoorResult", null);
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in getIndoorOutdoorPreviousResult() : "), logTag);
        }
        return null;
    }

    /**
     * Shares the null-on-failure rule of getIndoorOutdoorResult and reads the accuracy stored in
     * the same commit.
     */
    public String getIndoorOutdoorAccuracy() {

        try {
            return preferences.getString("indoorOutdoorAccuracy", null);
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in getIndoorOutdoorPreviousResult() : "), logTag);
        }
        return null;
    }

    /**
     * Updates DeviceInfoDao first and writes the preference only after that call returns. If the
     * DAO throws, the catch also skips the preference write.
     */
    public void setDeviceId2(Context context, String deviceId) {

        try {
            PassiveSdkLogger.debug(logTag, "setDeviceId, Setting Device ID into preference : " + deviceId);

            DeviceInfoDao.getInstance(context).updateDeviceId2(deviceId);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("KEY_DEVICE_ID", deviceId);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setDeviceId() : "), logTag);
        }
    }

    /**
     * Prefers the preference copy. It falls back to DeviceInfoDao, opened with the passed context
     * rather than the stored one, when the key is missing or the main file is unavailable.
     */
    public String getDeviceId(Context context) {

        String deviceId = null;

        if (preferences != null) {
            deviceId = preferences.getString("KEY_DEVICE_ID", null);
        }

        // A null from the preference, for example on first use before setDeviceId2, sends the
        // lookup to the database copy.
        return deviceId == null ? DeviceInfoDao.getInstance(context).getDeviceId2() : deviceId;
    }

    /**
     * Uses the same DAO-then-preference order as setDeviceId2. It then writes the device id and
     * licence id in one apply(), so both keys change together.
     */
    public void setDeviceLicenceId2(Context context, String deviceId, String licenceId) {

        try {
            DeviceInfoDao.getInstance(context).updateDeviceId2(deviceId);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("KEY_DEVICE_ID", deviceId);
            editor.putString("KEY_LICENCE_ID", licenceId);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setDeviceLicenceId() : "), logTag);
        }
    }

    /**
     * Stores the next alarm time as a long with apply(). getNextAlarmTriggerTime2 reads it back.
     */
    public void setNextAlarmTriggerTime2(long nextAlarmTriggerTime) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("next_alarm_trigger_time", nextAlarmTriggerTime);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setNextAlarmTriggerTime() : "), logTag);
        }
    }

    /**
     * Returns SdkConstants.defaultTime both when nothing is stored and when the read throws, so
     * callers can test for that single value.
     */
    public long getNextAlarmTriggerTime2() {

        try {
            return preferences.getLong("next_alarm_trigger_time", SdkConstants.defaultTime);
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in getNextAlarmTriggerTime() : "), logTag);
        }
        return SdkConstants.defaultTime;
    }

    /**
     * previousTac is unboxed for putInt, so a null argument throws inside the try. It is only
     * logged, and the old value stays.
     */
    public void setPreviousTac2(Integer previousTac) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("previous_tac", previousTac);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setPreviousTac() : "), logTag);
        }
    }

    /**
     * Returns -9999 when the key is missing or the main file is unavailable. The cell id, MCC, MNC
     * and home-network getters below use the same sentinel.
     */
    public Integer getPreviousTac() {

        if (preferences != null) {
            return preferences.getInt("previous_tac", -9999);
        }

        return -9999;
    }

    /**
     * Follows the same unboxing rule as setPreviousTac2. A null cell id is logged and not stored.
     */
    public void setPreviousCellId2(Integer previousCellId) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("previous_cell_id", previousCellId);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setPreviousCellId() : "), logTag);
        }
    }

    public Integer getPreviousCellId() {

        if (preferences != null) {
            return preferences.getInt("previous_cell_id", -9999);
        }

        return -9999;
    }

    /**
     * There is no try block here. A null previousMcc fails while being unboxed for putInt, and
     * that exception reaches the caller. With no main file the value is dropped silently.
     */
    public void setPreviousMcc(Integer previousMcc) {

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("previous_mcc", previousMcc);
            editor.apply();
        }
    }

    public Integer getPreviousMcc() {

        if (preferences != null) {
            return preferences.getInt("previous_mcc", -9999);
        }

        return -9999;
    }

    /**
     * Follows the same precondition as setPreviousMcc: the argument must not be null, because its
     * unboxing is not caught here.
     */
    public void setPreviousMnc(Integer previousMnc) {

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("previous_mnc", previousMnc);
            editor.apply();
        }
    }

    public Integer getPreviousMnc() {

        if (preferences != null) {
            return preferences.getInt("previous_mnc", -9999);
        }

        return -9999;
    }

    /**
     * Follows the same non-null precondition as setPreviousMcc, and is stored under its own
     * home-network key.
     */
    public void setPreviousHomeNetworkMcc(Integer previousHomeNetworkMcc) {

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("previous_home_network_mcc", previousHomeNetworkMcc);
            editor.apply();
        }
    }

    public Integer getPreviousHomeNetworkMcc() {

        if (preferences != null) {
            return preferences.getInt("previous_home_network_mcc", -9999);
        }

        return -9999;
    }

    /**
     * Follows the same non-null precondition as setPreviousMcc, and is read back by
     * getPreviousHomeNetworkMnc with the -9999 default.
     */
    public void setPreviousHomeNetworkMnc(Integer previousHomeNetworkMnc) {

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("previous_home_network_mnc", previousHomeNetworkMnc);
            editor.apply();
        }
    }

    public Integer getPreviousHomeNetworkMnc() {

        if (preferences != null) {
            return preferences.getInt("previous_home_network_mnc", -9999);
        }

        return -9999;
    }

    /**
     * Stores the operator name with apply(). getPreviousOperatorName returns null until this has
     * run.
     */
    public void setPreviousOperatorName2(String previousOperatorName) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("previous_operator_name", previousOperatorName);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setPreviousOperatorName() : "), logTag);
        }
    }

    public String getPreviousOperatorName() {

        if (preferences != null) {
            return preferences.getString("previous_operator_name", null);
        }

        return null;
    }

    public void setPreviousCallState2(String previousCallState) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("previous_call_state", previousCallState);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setPreviousCallState() : "), logTag);
        }
    }

    /**
     * Stores the time as decimal text rather than as a long, so the getter must parse it. For
     * example, 12345L is saved as "12345".
     */
    public void setPreviousCapturingTime2(long currentTime) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("previous_capturing_time", String.valueOf(currentTime));
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setPreviousCapturingTime() : "), logTag);
        }
    }

    /**
     * Parses the stored text, defaulting to "0" when the key is missing. An unavailable main file
     * and unparsable text both end in the catch and return 0.
     */
    public long getPreviousCapturingTime2() {

        try {
            return Long.parseLong(preferences.getString("previous_capturing_time", "0"));
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in getPreviousCapturingTime() : "), logTag);
        }
        return 0;
    }

    /**
     * Takes a boxed Long. A null argument throws while being unboxed for putLong and is only
     * logged.
     */
    public void setPreviousRsrpResetTime2(Long currentTime) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("previous_reset_time_rsrp", currentTime);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setPreviousRsrpResetTime() : "), logTag);
        }
    }

    /**
     * A missing key returns 0. An unavailable main file returns SdkConstants.defaultTime instead,
     * so the two cases differ unless that constant is 0.
     */
    public Long getPreviousResetTimeRsrp() {

        if (preferences != null) {
            return preferences.getLong("previous_reset_time_rsrp", 0L);
        }

        return SdkConstants.defaultTime;
    }

    /**
     * Uses the passed context to open the main file if the handle is still null, and keeps that
     * handle for the whole instance. Returns 0 when no code is stored or the open fails.
     */
    public int getAppVersionCode2(Context context) {

        int appVersionCode = 0;

        try {

            // Assigns the shared handle lazily. Once this succeeds, every other getter and setter
            // also starts using the main file.
            if (preferences == null) {
                preferences = context.getSharedPreferences("settings_passive_sdk", PassiveSdkHelper.getInstance(context).getPreferenceMode());
            }

            appVersionCode = preferences.getInt("APP_VERSION_CODE", 0);
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in getAppVersionCode() : "), logTag);
        }

        return appVersionCode;
    }

    /**
     * Opens the main file lazily, as getAppVersionCode2 does, then commits so the stored version
     * code is on disk before this returns.
     */
    public void setAppVersionCode2(Context context, int code) {

        try {

            if (preferences == null) {
                preferences = context.getSharedPreferences("settings_passive_sdk", PassiveSdkHelper.getInstance(context).getPreferenceMode());
            }

            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("APP_VERSION_CODE", code);
            editor.commit();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setAppVersionCode() : "), logTag);
        }
    }

    /**
     * The key contains a space. getPreviousRequester reads the same literal, so the two must
     * change together.
     */
    public void setPreviousRequester2(String currentRequesterName) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("PREVIOUS REQUESTER", currentRequesterName);
            editor.commit();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setPreviousRequester() : "), logTag);
        }
    }

    /**
     * Returns null when no requester was saved or the main file is unavailable.
     */
    public String getPreviousRequester() {

        if (preferences != null) {
            return preferences.getString("PREVIOUS REQUESTER", null);
        }

        return null;
    }

    /**
     * Committed under its own key, separate from the general previous requester written by
     * setPreviousRequester2.
     */
    public void setPreviousRequesterForScreenOffCapturing(String requester) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("previousRequesterForScreenOffCapturing", requester);
            editor.commit();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setPreviousRequesterForScreenOffCapturing() : "), logTag);
        }
    }

    /**
     * Returns the capture interval in milliseconds, falling back to the fifteen-minute default
     * when none is stored.
     */
    public long getPassiveCapturingInterval2() {

        try {
            // A stored 0, or a missing key, counts as unset and is replaced by 900000. The catch
            // returns 0, so a result of 0 can only mean the main file could not be read.
            long passiveRequestInterval = preferences.getLong("passiveFrequency", 0);

            if (passiveRequestInterval == 0) {
                // 15 minutes in both modes
                if (PreferenceHelper.getInstance(context).isRapidPassiveEnable2()) {
                    return 900000L;
                } else {
                    return 900000L;
                }
            }

            return passiveRequestInterval;
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in getPassiveCapturingInterval() : "), logTag);
        }
        return 0;
    }

    /**
     * Stores the interval that getPassiveCapturingInterval2 reads. Storing 0 makes that getter
     * report 900000 instead.
     */
    public void setPassiveCapturingInterval2(long updateInterval) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("passiveFrequency", updateInterval);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setPassiveCapturingInterval() : "), logTag);
        }
    }

    /**
     * Writes the rapid flag first, then calls setPassiveCapturingInterval2, which does a second,
     * separate apply(). Both branches store 900000, so any change to this flag overwrites an
     * interval set earlier.
     */
    public void setRapidPassiveEnable2(boolean passiveStatus) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("rapid_passive_status", passiveStatus);
            editor.apply();

            if (passiveStatus) {
                setPassiveCapturingInterval2(900000L);
            } else {
                setPassiveCapturingInterval2(900000L);
                // The requireNonNull throws if PassiveSdkHelper returns null. The catch then logs
                // it, but the flag and interval writes above have already been queued.
                Objects.requireNonNull(PassiveSdkHelper.getInstance(context));
            }

        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setRapidPassiveEnable() : "), logTag);
        }
    }

    /**
     * Defaults to false when the key is unset or the main file cannot be read.
     * getPassiveCapturingInterval2 and resetProfile2 both consult it.
     */
    public boolean isRapidPassiveEnable2() {
        try {
            return preferences.getBoolean("rapid_passive_status", false);
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in isRapidPassiveEnable() : "), logTag);
        }
        return false;
    }

    /**
     * Committed synchronously under passive_enabled in the main file.
     */
    public void setPassiveEnable2(boolean isPassiveEnable) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("passive_enabled", isPassiveEnable);
            editor.commit();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setPassiveEnable() : "), logTag);
        }
    }

    /**
     * This is the user-level Wi-Fi-only sync flag. It uses a different key from the configuration
     * flag written by setIsSyncOnlyWifiByConfig2, and isSyncOnWiFi reads it back.
     */
    public void setIsSyncOnlyWifi2(boolean isSyncOnlyWifi) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isSyncOnWiFi", isSyncOnlyWifi);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setIsSyncOnlyWifi() : "), logTag);
        }
    }

    public boolean isSyncOnWiFi() {

        if (preferences != null) {
            return preferences.getBoolean("isSyncOnWiFi", false);
        }

        return false;
    }

    /**
     * Opens the main file through the passed context on each call instead of using the cached
     * handle, so it still works when preferences is null.
     */
    public void setLastSynTimeTryCapturedCount2(Context context, int tryCount) {

        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("settings_passive_sdk", PassiveSdkHelper.getInstance(context).getPreferenceMode()).edit();
            editor.putInt("last_time_syn_try_count", tryCount);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setLastSynTimeTryCapturedCount() : "), logTag);
        }
    }

    /**
     * Reads through a freshly opened handle, as the setter writes. Returns 0 when the count was
     * never set or the file cannot be opened.
     */
    public int getLastSynTimeTryCaptureCount2(Context context) {

        try {
            return context.getSharedPreferences("settings_passive_sdk",
                    PassiveSdkHelper.getInstance(context).getPreferenceMode()).getInt("last_time_syn_try_count", 0);
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in getLastSynTimeTryCaptureCount() : "), logTag);
        }
        return 0;
    }

    /**
     * Lives in the profile file, not the main one. It takes a Long, so a null argument throws
     * while being unboxed and is only logged.
     */
    public void setLastDeviceIdCallTime2(Context context, Long lastDeviceIdCallTime) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("settings_passive_sdk_profile", PassiveSdkHelper.getInstance(context).getPreferenceMode()).edit();
            editor.putLong("last_device_id_call_time", lastDeviceIdCallTime);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception: setLastDeviceIdCallTime() :"), logTag);
        }
    }

    /**
     * Returns 0 when no call time was stored in the profile file or the file cannot be opened.
     */
    public long getLastDeviceIdCallTime2(Context context) {
        try {
            return context.getSharedPreferences("settings_passive_sdk_profile", PassiveSdkHelper.getInstance(context).getPreferenceMode()).getLong("last_device_id_call_time", 0L);
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception: getLastDeviceIdCallTime() :"), logTag);
        }

        return 0L;
    }

    /**
     * Reads from the separate Service_Starter_Event file through the stored context. Each
     * requireNonNull throws if its helper instance is null, and the catch turns that into false.
     */
    public boolean isServiceStartedManually2() {

        try {
            Objects.requireNonNull(PassiveSdkHelper.getInstance(context.getApplicationContext()));
            Objects.requireNonNull(QuadaRenHelper.getInstance(context));
            Objects.requireNonNull(PassiveSdkHelper.getInstance(context));

            return context.getSharedPreferences("Service_Starter_Event", PassiveSdkHelper.getInstance(context).getPreferenceMode()).getBoolean("service_started_manually", false);
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in isServiceStartedManually() : "), logTag);
        }

        return false;
    }

    /**
     * Commits to the Service_Starter_Event file through the stored context, so the flag is on disk
     * before this returns. With a null context the write is logged and dropped.
     */
    public void setServiceStartedManually2(boolean isServiceStarted) {

        try {
            PassiveSdkLogger.debug(logTag, "setServiceStartedManually, Change service starter status : " + isServiceStarted);

            SharedPreferences.Editor editor = context.getSharedPreferences("Service_Starter_Event", PassiveSdkHelper.getInstance(context).getPreferenceMode()).edit();
            editor.putBoolean("service_started_manually", isServiceStarted);
            editor.commit();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setServiceStartedManually() : "), logTag);
        }
    }

    /**
     * The profile switch defaults to true, so a device that never stored a profile response treats
     * the profile as on.
     */
    public boolean getProfileOnOff2() {

        try {
            return context.getSharedPreferences("settings_passive_sdk_profile", PassiveSdkHelper.getInstance(context).getPreferenceMode()).getBoolean("passive_profile", true);
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in getProfileOnOff() : "), logTag);
        }
        return true;
    }

    public void setProfileOnOff(boolean isProfileOn) {

        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("settings_passive_sdk_profile", PassiveSdkHelper.getInstance(context).getPreferenceMode()).edit();
            editor.putBoolean("passive_profile", isProfileOn);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in isProfileOnOff() : "), logTag);
        }
    }

    /**
     * Writes true explicitly, which matches the getter's default. After this call getProfileOnOff2
     * returns true, just as it would on a fresh install.
     */
    public void clearProfileSetResponse() {

        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("settings_passive_sdk_profile", PassiveSdkHelper.getInstance(context).getPreferenceMode()).edit();
            editor.putBoolean("passive_profile", true);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in clearProfileSetResponse() : "), logTag);
        }
    }

    /**
     * The profile id goes into the main file, not the profile file that holds the on/off switch.
     * getProfileId reads it back with a null default.
     */
    public void setProfileId2(String profileId) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("profileId", profileId);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setProfileId() : "), logTag);
        }
    }

    public String getProfileId() {

        if (preferences != null) {
            return preferences.getString("profileId", null);
        }
        return null;
    }

    /**
     * Writes the flag to the profile file through the stored context.
     */
    public void setIsPassiveOffRowCaptured2(boolean isPassiveOff) {

        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("settings_passive_sdk_profile", PassiveSdkHelper.getInstance(context).getPreferenceMode()).edit();
            editor.putBoolean("passive_off_row_captured", isPassiveOff);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setIsPassiveOffRowCaptured() : "), logTag);
        }
    }

    /**
     * Reads from the "international roaming" file, whose name contains a space. Returns false when
     * the key is unset or the file cannot be opened.
     */
    public boolean isInternationalRoamingStatus() {

        boolean isInternationalRoaming = false;

        try {
            isInternationalRoaming = context.getSharedPreferences("international roaming", PassiveSdkHelper.getInstance(context).getPreferenceMode()).getBoolean("international_roaming_status", false);
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception: isInternationalRoamingStatus() :"), logTag);
        }

        return isInternationalRoaming;
    }

    /**
     * Uses the same file and the same false-on-failure rule as isInternationalRoamingStatus.
     */
    public boolean isSyncOnWifiStatusWhenInternationalRoaming() {

        boolean isSyncOnWifi = false;

        try {
            isSyncOnWifi = context.getSharedPreferences("international roaming", PassiveSdkHelper.getInstance(context).getPreferenceMode()).getBoolean("sync_on_wifi_when_international_roaming", false);
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception: isSyncOnWifiStatusWhenInternationalRoaming() :"), logTag);
        }

        return isSyncOnWifi;
    }

    /**
     * Skips the write entirely when the stored context is null, so nothing is logged in that case.
     */
    public void setSyncOnWifiStatusWhenInternationalRoaming(boolean isSyncOnWifi) {

        try {
            if (context != null) {
                SharedPreferences.Editor editor = context.getSharedPreferences("international roaming", PassiveSdkHelper.getInstance(context).getPreferenceMode()).edit();
                editor.putBoolean("sync_on_wifi_when_international_roaming", isSyncOnWifi);
                editor.apply();
            }
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception: setSyncOnWifiStatusWhenInternationalRoaming() :"), logTag);
        }
    }

    /**
     * Returns the JSON text produced by setCallReleaseType2, not a parsed list, so callers must
     * decode it themselves.
     */
    public String getCallReleaseType() {

        if (preferences != null) {
            return preferences.getString("callReleaseType", null);
        }
        return null;
    }

    /**
     * Serialises the list to a JSON string with JsonConverter and commits the text under
     * callReleaseType.
     */
    public void setCallReleaseType2(List<String> ids) {

        try {
            JsonConverter converter = new JsonConverter();
            String releaseTypes = converter.toJson(ids);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("callReleaseType", releaseTypes);
            editor.commit();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setCallReleaseType() : "), logTag);
        }
    }

    public void clearCallReleaseType(String releaseTypes) {

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            // Writing null through putString removes the key, so getCallReleaseType returns null
            // afterwards.
            editor.putString("callReleaseType", null);
            editor.apply();
        }
    }

    public void clearSimType(String simType) {

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            // Removes SIM_TYPE the same way, by writing null through putString.
            editor.putString("SIM_TYPE", null);
            editor.apply();
        }
    }

    /**
     * Stores the response in configURLPreferences under key_mccMncOperatorPreferences.
     * getMccMncOperatorMappingFromConfig reads the same file and key.
     */
    public void storeDeviceRegistrationUrlConfig(Context context, String deviceRegistrationURLResponse) {
        try {

            SharedPreferences.Editor editor = context.getSharedPreferences("configURLPreferences", PassiveSdkHelper.getInstance(context).getPreferenceMode()).edit();
            editor.putString("key_mccMncOperatorPreferences", deviceRegistrationURLResponse);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("storeDeviceRegistrationURLConfig() :"), logTag);
        }
    }

    /**
     * Uses the same key name as the config store but a separate file, mccMncOperatorPreferences,
     * so the two responses do not overwrite each other. getMccMncOperatorMappingFromPreferences2
     * reads it back.
     */
    public void storeMccMncMappingInPreferences2(Context context, String mccMncMappingResponse) {
        try {

            SharedPreferences.Editor editor = context.getSharedPreferences("mccMncOperatorPreferences", PassiveSdkHelper.getInstance(context).getPreferenceMode()).edit();
            editor.putString("key_mccMncOperatorPreferences", mccMncMappingResponse);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("storeMccMncMappingInPreferences() :"), logTag);
        }
    }

    /**
     * Returns null when no mapping was stored or the file cannot be opened through the passed
     * context.
     */
    public String getMccMncOperatorMappingFromPreferences2(Context context) {
        try {
            return context.getSharedPreferences("mccMncOperatorPreferences", PassiveSdkHelper.getInstance(context).getPreferenceMode()).getString("key_mccMncOperatorPreferences", null);
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("getMccMncOperatorMappingFromPreferences() :"), logTag);
        }
        return null;
    }

    /**
     * Reads the value saved by storeDeviceRegistrationUrlConfig, not the operator-mapping file.
     * Returns null on absence or failure.
     */
    public String getMccMncOperatorMappingFromConfig(Context context) {
        try {
            return context.getSharedPreferences("configURLPreferences", PassiveSdkHelper.getInstance(context).getPreferenceMode()).getString("key_mccMncOperatorPreferences", null);
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("getMccMncOperatorMappingFromPreferences() :"), logTag);
        }
        return null;
    }

    /**
     * Reads mac_address from the main file by opening it through the passed context instead of the
     * cached handle.
     */
    public String getMacAddressPref(Context context) {
        try {
            return context.getSharedPreferences("settings_passive_sdk", PassiveSdkHelper.getInstance(context).getPreferenceMode()).getString("mac_address", null);
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in getMacAdderssPref() : "), logTag);
        }
        return null;
    }

    /**
     * Writes all four option flags to the PassiveSdk_Settings file in one apply(), so they are
     * saved together. The file is opened through the application context of the argument. Any
     * reader must match these key strings exactly, including their spelling.
     */
    public void savePassiveOptionsInPreference2(Context context, boolean isDisablePassiveSettingOnBatteryLess, boolean isDisablePassiveSettingOnRoaming, boolean isStoreDataSyncOnWifi, boolean isStoreRapidPassiveSetting) {

        try {
            SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("PassiveSdk_Settings", PassiveSdkHelper.getInstance(context).getPreferenceMode()).edit();
            editor.putBoolean("dissable_passive_setting_battery_less", isDisablePassiveSettingOnBatteryLess);
            editor.putBoolean("disable_passive_setting_on_roaming", isDisablePassiveSettingOnRoaming);
            editor.putBoolean("store_passive_setting_data_sync_on_wifi", isStoreDataSyncOnWifi);
            editor.putBoolean("store_rapid_passive_setting", isStoreRapidPassiveSetting);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in savePassiveOptionsInPreference() : "), logTag);
        }
    }

    /**
     * Logs the count before the null check, so it is logged even when the main file is unavailable
     * and the count is not saved.
     */
    public void setRetryUploadCount(int retryUploadCount) {
        PassiveSdkLogger.debug(logTag, "setRetryUploadCountByConfig(): " + retryUploadCount);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("retryUploadCount", retryUploadCount);
            editor.apply();
        }
    }

    /**
     * This is the configuration-driven Wi-Fi-only flag, kept apart from the user's isSyncOnWiFi
     * key so that each can be set on its own.
     */
    public void setIsSyncOnlyWifiByConfig2(boolean isSyncOnlyWifiByConfig) {
        PassiveSdkLogger.debug(logTag, "setIsSyncOnlyWifiByConfig(): " + isSyncOnlyWifiByConfig);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isSyncOnlyWifiConfig", isSyncOnlyWifiByConfig);
            editor.apply();
        }
    }

    /**
     * Logs the value it read. Returns false without logging when the main file is unavailable.
     */
    public boolean getIsSyncOnlyWifiByConfig2() {
        if (preferences != null) {
            boolean isSyncOnlyWifi = preferences.getBoolean("isSyncOnlyWifiConfig", false);
            PassiveSdkLogger.debug(logTag, "getIsSyncOnlyWifiByConfig(): " + isSyncOnlyWifi);
            return isSyncOnlyWifi;
        }
        return false;
    }

    /**
     * Stores the interval in the main file with apply(). getExpiredInterval2 returns 0 until it is
     * set.
     */
    public void setExpiredInterval2(long expiredInterval) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("expiredInterval", expiredInterval);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setExpiredInterval() : "), logTag);
        }
    }

    /**
     * Returns 0 both when the interval was never stored and when the read throws.
     */
    public long getExpiredInterval2() {

        try {
            return preferences.getLong("expiredInterval", 0);
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in getExpiredInterval() : "), logTag);
        }
        return 0;
    }

    /**
     * Committed synchronously. The synchronise file name below is a separate key saved with
     * apply().
     */
    public void setPassiveDataFileName2(String fileName) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("passive_data_file", fileName);
            editor.commit();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setPassiveDataFileName() : "), logTag);
        }
    }

    public String getPassiveDataFile() {

        if (preferences != null) {
            return preferences.getString("passive_data_file", null);
        }
        return null;
    }

    public void setPassiveDataFileSynchronise(String fileName) {

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("passive_data_file_synchronise", fileName);
            editor.apply();
        }
    }

    public String getPassiveDataFileSynchronise() {

        if (preferences != null) {
            return preferences.getString("passive_data_file_synchronise", null);
        }
        return null;
    }

    /**
     * There is no try block. A null sycTime throws while being unboxed for putLong and reaches the
     * caller.
     */
    public void setPassiveRandomSynTime(Long sycTime) {

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("passive_random_syn_time", sycTime);
            editor.apply();
        }
    }

    /**
     * Returns 0 when no random sync time was stored or the main file is unavailable.
     */
    public long getPassiveRandomSynTime() {

        if (preferences != null) {
            return preferences.getLong("passive_random_syn_time", 0);
        }
        return 0;
    }

    /**
     * Committed synchronously. A null argument fails while unboxing and is only logged.
     * getPassiveLastSyncTime returns 0 until this has run.
     */
    public void setPassiveLastSyncTime2(Long sycTime) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("passive_last_sync_time", sycTime);
            editor.commit();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setPassiveLastSyncTime() : "), logTag);
        }
    }

    public long getPassiveLastSyncTime() {

        if (preferences != null) {
            return preferences.getLong("passive_last_sync_time", 0);
        }
        return 0;
    }

    /**
     * Takes an Integer. A null argument fails while being unboxed for putInt, and the catch logs
     * it.
     */
    public void setNumberOfDaysForSync2(Integer numberOfDays) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("number_of_days_for_sync", numberOfDays);
            editor.commit();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setNumberOfDaysForSync() : "), logTag);
        }
    }

    public int getNumberOfDaysForSync() {

        if (preferences != null) {
            return preferences.getInt("number_of_days_for_sync", 0);
        }
        return 0;
    }

    /**
     * The key is spelled with "Requestor", and getPassiveGpsOnAndOffRequestor uses the same
     * literal.
     */
    public void setGpsOnAndOffRequester(String gpsOnAndOffRequester) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("Passive_Gps_On_And_Off_Requestor", gpsOnAndOffRequester);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setGPSONOffRequester() : "), logTag);
        }
    }

    public String getPassiveGpsOnAndOffRequestor() {

        if (preferences != null) {
            return preferences.getString("Passive_Gps_On_And_Off_Requestor", null);
        }
        return null;
    }

    /**
     * Stores the reboot flag with apply(). A missing main file is logged and the flag is dropped.
     */
    public void setDeviceReboot2(boolean status) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("is_device_reboot", status);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setDeviceReboot() : "), logTag);
        }
    }

    /**
     * Resolves the API base URL. For the Nv package it gathers network parameters and lets
     * getBaseUrlWhenPackageIsNv pick a regional URL. Otherwise it takes the URL and three flags
     * from SdkServerConfigurationHelper or ClientConfigHolder, then passes the flags to
     * saveServerConfiguration. If the outer try throws, it returns whatever baseURL held at that
     * moment, which may be null.
     */
    public String getBaseUrlDefault() {

        String baseURL = null;

        try {
            if (PassiveSdkHelper.getInstance(context).isPackageNameNv(context)) {
                // Stays null if the network-type lookup fails. In that case neither the NONE check
                // nor the WiFi check matches, and getNetworkParamUsingHiddenApi2 is called with a
                // null type.
                String globalNetWorkType = null;
                SdkNetworkParamHolder sdkNetworkParamHolder;

                try {
                    globalNetWorkType = NetworkHelper.getInstance(context).getGlobalNetworkType();
                } catch (Exception exception) {
                    FileLogger.logError("b", "Exception: getNetWorkType() :" + exception.getMessage());
                } catch (Error error) {
                    FileLogger.logError("b", "Error: getNetWorkType() :" + error.getMessage());
                }

                try {
                    boolean isDualSim = DualSimChecker.getInstance(context).isDualSim();

                    // without a network there are no parameters to read
                    if ("NONE".equalsIgnoreCase(globalNetWorkType)) {
                        // With no network there are no parameters, so the URL choice rests on the
                        // stored country code alone.
                        sdkNetworkParamHolder = null;
                    } else {
                        if ("WiFi".equalsIgnoreCase(globalNetWorkType)) {
                            // On Wi-Fi, the global type is replaced by the type NetworkHelper
                            // reports while connected to Wi-Fi. The parameter lookup then receives
                            // that type instead of the WiFi value.
                            globalNetWorkType = NetworkHelper.getInstance(context).getNetworkTypeWhenConnectedToWifi2();
                        }

                        // The dual-SIM flag read above is passed along with the type. If the
                        // checker throws, the catch below also leaves the parameters null.
                        sdkNetworkParamHolder = SdkNetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi2(globalNetWorkType, isDualSim);
                    }
                } catch (Exception exception) {
                    FileLogger.logError("b", "Exception: getNetworkParams() :" + exception.getMessage());
                    // Any failure here leaves the parameter holder null, so only the stored
                    // country code can select a regional URL.
                    sdkNetworkParamHolder = null;
                } catch (Error error) {
                    FileLogger.logError("b", "Error: getNetworkParams() :" + error.getMessage());
                    sdkNetworkParamHolder = null;
                }

                // Passes null as the starting URL. The helper overwrites it in every branch unless
                // it throws before assigning.
                baseURL = getBaseUrlWhenPackageIsNv(null, sdkNetworkParamHolder);
            } else {
                String daUrl = null;
                String tfaValue = null;
                String certificateValidationValue = null;

                // With no server configuration, the client configuration supplies the URL and the
                // three values later passed to saveServerConfiguration.
                if (!SdkServerConfigurationHelper.getInstance(context).isServerConfiguration(context)) {
                    Objects.requireNonNull(QuadaRenHelper.getInstance(context));
                    baseURL = ClientConfigHolder.getClientConfiguration().getBaseUrl();
                    daUrl = ClientConfigHolder.getClientConfiguration().getDUrl();
                    tfaValue = ClientConfigHolder.getClientConfiguration().getBypassVaultHealthCheck();
                    certificateValidationValue = ClientConfigHolder.getClientConfiguration().getCertificateValidationConfig();
                } else {
                    // With a server configuration but no primary base URL, all four values come
                    // from the client configuration. So on this path the URL and its flags always
                    // come from the same source.
                    if (SdkServerConfigurationHelper.getInstance(context).getServerPrimaryBaseUrl() != null) {
                        baseURL = SdkServerConfigurationHelper.getInstance(context).getServerPrimaryBaseUrl();
                        // On this path the first flag passed on is the value of
                        // getDeviceIdFromAndroidID, read from the server configuration helper.
                        daUrl = SdkServerConfigurationHelper.getInstance(context).getDeviceIdFromAndroidID();
                        tfaValue = SdkServerConfigurationHelper.getInstance(context).getTFAValue();
                        certificateValidationValue = SdkServerConfigurationHelper.getInstance(context).getCertificateValidationByConfig();
                    } else {
                        baseURL = ClientConfigHolder.getClientConfiguration().getBaseUrl();
                        daUrl = ClientConfigHolder.getClientConfiguration().getDUrl();
                        tfaValue = ClientConfigHolder.getClientConfiguration().getBypassVaultHealthCheck();
                        certificateValidationValue = ClientConfigHolder.getClientConfiguration().getCertificateValidationConfig();
                    }
                }

                // Runs only on the non-Nv path. The Nv path sets the client flags inside
                // getBaseUrlWhenPackageIsNv instead.
                saveServerConfiguration(daUrl, tfaValue, certificateValidationValue);
            }
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception: getBaseURLDefault() :"), logTag);
        }

        return baseURL;
    }

    /**
     * Picks the regional URL in a fixed order. An Indonesia network category or stored code ID is
     * checked first, then a Japan or Japan-alternate category or code JP, and otherwise the client
     * configuration's base URL is used. For example, with null parameters and a stored code of
     * "jp", the first test fails, the second matches through equalsIgnoreCase, and baseUrlJapan is
     * returned.
     */
    private String getBaseUrlWhenPackageIsNv(String baseURL, SdkNetworkParamHolder sdkNetworkParamHolder) {

        try {
            String countryCodeByNv = PreferenceHelper.getInstance(context).getCountryCodeByNv();

            // Categories are compared through intValue, so boxed Integers with equal values match.
            // Because this test runs first, an Indonesia category wins even over a stored JP code.
            if ((sdkNetworkParamHolder != null && sdkNetworkParamHolder.getNetworkCategory() != null && sdkNetworkParamHolder.getNetworkCategory().intValue() == SdkConstants.networkCategoryIndonesia.intValue())
                    || (countryCodeByNv != null && countryCodeByNv.equalsIgnoreCase("ID"))) {

                baseURL = EncryptedConstants.baseUrlIndonesia;
                // Every branch also writes the three client flags to SdkServerConfigurationHelper.
                // Here they are all "false", and this branch alone reaches the helper through the
                // application context.
                SdkServerConfigurationHelper.getInstance(context.getApplicationContext()).setConfigForClient("false", "false", "false");
            } else if ((sdkNetworkParamHolder != null && sdkNetworkParamHolder.getNetworkCategory() != null && (sdkNetworkParamHolder.getNetworkCategory().intValue() == SdkConstants.networkCategoryJapan.intValue() || sdkNetworkParamHolder.getNetworkCategory().intValue() == SdkConstants.networkCategoryJapanAlternate.intValue()))
                    || (countryCodeByNv != null && countryCodeByNv.equalsIgnoreCase("JP"))) {

                baseURL = EncryptedConstants.baseUrlJapan;
                Objects.requireNonNull(PassiveSdkHelper.getInstance(context));

                // In the Japan branch all three flags are set to "true", unlike the other two
                // branches.
                SdkServerConfigurationHelper.getInstance(context).setConfigForClient("true", "true", "true");
            } else {
                // The fallback uses the client configuration's URL and resets all three flags to
                // "false".
                baseURL = ClientConfigHolder.getClientConfiguration().getBaseUrl();
                SdkServerConfigurationHelper.getInstance(context).setConfigForClient("false", "false", "false");
            }
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in getBaseUrlWhenPackageIsNV() : "), logTag);
        }
        return baseURL;
    }

    /**
     * Upload counterpart of getBaseUrlDefault. It runs the same network-parameter steps and source
     * checks, but uses the upload URL getters and the server's secondary base URL.
     */
    public String getBaseUrlUploadDefault() {

        String baseUrlUpload = null;
        SdkNetworkParamHolder sdkNetworkParamHolder;

        try {
            if (PassiveSdkHelper.getInstance(context).isPackageNameNv(context)) {
                // Reads the stored country code before the network lookup and passes it to the
                // helper. The base-URL helper instead reads it itself.
                String countryCodeByNv = PreferenceHelper.getInstance(context).getCountryCodeByNv();
                String globalNetWorkType = null;

                try {
                    globalNetWorkType = NetworkHelper.getInstance(context).getGlobalNetworkType();
                } catch (Exception exception) {
                    FileLogger.logError("b", "Exception: getNetWorkType() :" + exception.getMessage());
                } catch (Error error) {
                    FileLogger.logError("b", "Error: getNetWorkType() :" + error.getMessage());
                }

                try {
                    boolean isDualSim = DualSimChecker.getInstance(context).isDualSim();

                    // without a network there are no parameters to read
                    if ("NONE".equalsIgnoreCase(globalNetWorkType)) {
                        sdkNetworkParamHolder = null;
                    } else {
                        if ("WiFi".equalsIgnoreCase(globalNetWorkType)) {
                            globalNetWorkType = NetworkHelper.getInstance(context).getNetworkTypeWhenConnectedToWifi2();
                        }

                        // The Wi-Fi substitution and the null-on-failure rules are the same as in
                        // getBaseUrlDefault.
                        sdkNetworkParamHolder = SdkNetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi2(globalNetWorkType, isDualSim);
                    }
                } catch (Exception exception) {
                    FileLogger.logError("b", "Exception: getNetworkParams() :" + exception.getMessage());
                    sdkNetworkParamHolder = null;
                } catch (Error error) {
                    FileLogger.logError("b", "Error: getNetworkParams() :" + error.getMessage());
                    sdkNetworkParamHolder = null;
                }

                // The parameter holder may be null here, in which case only the country code
                // passed in can pick a regional upload URL.
                baseUrlUpload = getBaseUrlUploadWhenPackageIsNv(null, countryCodeByNv, sdkNetworkParamHolder);
            } else {
                String daUrl = null;
                String tfaValue = null;
                String certificateValidationValue = null;

                // With no server configuration, the client configuration provides the upload URL
                // and the flags that are saved afterwards.
                if (!SdkServerConfigurationHelper.getInstance(context).isServerConfiguration(context)) {
                    Objects.requireNonNull(QuadaRenHelper.getInstance(context));
                    baseUrlUpload = ClientConfigHolder.getClientConfiguration().getBaseUploadUrl();
                    daUrl = ClientConfigHolder.getClientConfiguration().getDUrl();
                    tfaValue = ClientConfigHolder.getClientConfiguration().getBypassVaultHealthCheck();
                    certificateValidationValue = ClientConfigHolder.getClientConfiguration().getCertificateValidationConfig();
                } else {
                    // Falls back to the client configuration when no secondary base URL is stored,
                    // so the upload URL and its flags come from one source.
                    if (SdkServerConfigurationHelper.getInstance(context).getServerSecondaryBaseUrl() != null) {
                        baseUrlUpload = SdkServerConfigurationHelper.getInstance(context).getServerSecondaryBaseUrl();
                        daUrl = SdkServerConfigurationHelper.getInstance(context).getDeviceIdFromAndroidID();
                        tfaValue = SdkServerConfigurationHelper.getInstance(context).getTFAValue();
                        certificateValidationValue = SdkServerConfigurationHelper.getInstance(context).getCertificateValidationByConfig();
                    } else {
                        baseUrlUpload = ClientConfigHolder.getClientConfiguration().getBaseUploadUrl();
                        daUrl = ClientConfigHolder.getClientConfiguration().getDUrl();
                        tfaValue = ClientConfigHolder.getClientConfiguration().getBypassVaultHealthCheck();
                        certificateValidationValue = ClientConfigHolder.getClientConfiguration().getCertificateValidationConfig();
                    }
                }

                // Saves the three flags only on the non-Nv path, as getBaseUrlDefault does.
                saveServerConfiguration(daUrl, tfaValue, certificateValidationValue);
            }
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("getBaseURLUploadDefault() :"), logTag);
        }

        return baseUrlUpload;
    }

    /**
     * Uses the same priority order as getBaseUrlWhenPackageIsNv but returns the upload URLs. In
     * the Japan branch it sets the first two flags to "true" and the third to "false", while the
     * base-URL helper sets all three to "true". Whichever resolver runs last therefore decides the
     * stored third flag.
     */
    private String getBaseUrlUploadWhenPackageIsNv(String baseUrlUploadURL, String countryCodeByNv, SdkNetworkParamHolder sdkNetworkParamHolder) {

        try {

            if ((sdkNetworkParamHolder != null && sdkNetworkParamHolder.getNetworkCategory() != null && sdkNetworkParamHolder.getNetworkCategory().intValue() == SdkConstants.networkCategoryIndonesia.intValue())
                    || (countryCodeByNv != null && countryCodeByNv.equalsIgnoreCase("ID"))) {

                // An Indonesia category or code ID selects the Indonesian upload URL and clears
                // all three flags.
                baseUrlUploadURL = EncryptedConstants.baseUploadUrlIndonesia;
                SdkServerConfigurationHelper.getInstance(context.getApplicationContext()).setConfigForClient("false", "false", "false");
            } else if ((sdkNetworkParamHolder != null && sdkNetworkParamHolder.getNetworkCategory() != null && (sdkNetworkParamHolder.getNetworkCategory().intValue() == SdkConstants.networkCategoryJapan.intValue() || sdkNetworkParamHolder.getNetworkCategory().intValue() == SdkConstants.networkCategoryJapanAlternate.intValue()))
                    || (countryCodeByNv != null && countryCodeByNv.equalsIgnoreCase("JP"))) {

                baseUrlUploadURL = EncryptedConstants.baseUploadUrlJapan;
                Objects.requireNonNull(PassiveSdkHelper.getInstance(context));

                SdkServerConfigurationHelper.getInstance(context).setConfigForClient("true", "true", "false");
            } else {
                // With no regional match, the client configuration's upload URL is returned and
                // the flags are reset to "false".
                baseUrlUploadURL = ClientConfigHolder.getClientConfiguration().getBaseUploadUrl();
                SdkServerConfigurationHelper.getInstance(context).setConfigForClient("false", "false", "false");
            }
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in getBaseUrlUploadWhenPackageIsNV() : "), logTag);
        }
        return baseUrlUploadURL;
    }

    /**
     * The inner try lets a DualSimChecker failure be logged without stopping the preference write.
     * A null argument still fails later, while being unboxed for putInt, and the outer catch
     * handles it.
     */
    public void setSignalThresholdValue(Integer signalThresholdValue) {

        try {
            try {
                DualSimChecker.getInstance(context).setSignalThresholdValue(signalThresholdValue);
            } catch (Exception exception) {
                FileLogger.logError("b", "Exception in setSignalThresholdValue(): " + exception.getMessage());
            }

            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("RsrpValue", signalThresholdValue);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setSignalThresholdValue() : "), logTag);
        }
    }

    /**
     * Stores the count that getSignalThresholdCount reads. resetProfile2 sets it back to 50.
     */
    public void setSignalThresholdCount(Integer signalThresholdCount) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("RsrpCount", signalThresholdCount);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setSignalThresholdCount() : "), logTag);
        }
    }

    /**
     * The count is stored as an int and widened to long. 50 is returned when the key is missing or
     * the main file is unavailable.
     */
    public long getSignalThresholdCount() {

        if (preferences != null) {
            return preferences.getInt("RsrpCount", 50);
        }
        return 50L;
    }

    /**
     * Stores the call duration as text with apply(). getPassiveCallDuration returns null until it
     * is set.
     */
    public void setCallDuration2(String callDuration) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("Passive_Call_Duration", callDuration);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setCallDuration() : "), logTag);
        }
    }

    public String getPassiveCallDuration() {

        if (preferences != null) {
            return preferences.getString("Passive_Call_Duration", null);
        }
        return null;
    }

    public void setDataUsage(String dataUsage) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("KEY_DATA_USAGE", dataUsage);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setDataUsage() : "), logTag);
        }
    }

    /**
     * There is no try block, only a null guard. The value is dropped silently when the main file
     * is unavailable.
     */
    public void setCallType(String callStatus) {

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("callType", callStatus);
            editor.apply();
        }
    }

    public String getCallType() {

        if (preferences != null) {
            return preferences.getString("callType", null);
        }
        return null;
    }

    /**
     * Follows the same guard as setCallType. getCallDirection returns null when unset.
     */
    public void setCallDirection(String direction) {

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("callDirection", direction);
            editor.apply();
        }
    }

    public String getCallDirection() {

        if (preferences != null) {
            return preferences.getString("callDirection", null);
        }
        return null;
    }

    /**
     * Returns false when the flag is unset or unreadable. Its setter commits synchronously, so a
     * value set just before is visible here.
     */
    public boolean isProfileCallExecutedSuccessfully() {

        try {
            return preferences.getBoolean("IS_PROFILE_CALL_EXECUTED_SUCCESSFULLY", false);
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in isProfileCallExecutedSuccessfully : "), logTag);
        }

        return false;
    }

    public void setProfileCallExecutedSuccessfully(boolean status) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("IS_PROFILE_CALL_EXECUTED_SUCCESSFULLY", status);
            editor.commit();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setProfileCallExecutedSuccessfully : "), logTag);
        }
    }

    /**
     * Committed under KEY_NETWORK_TYPE, which getNetworkType reads back.
     */
    public void setLastNetworkType2(String networkType) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("KEY_NETWORK_TYPE", networkType);
            editor.commit();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setLastNetworkType() : "), logTag);
        }
    }

    public String getNetworkType() {

        if (preferences != null) {
            return preferences.getString("KEY_NETWORK_TYPE", null);
        }
        return null;
    }

    /**
     * Commits the previous airplane-mode status as a string under its own key.
     */
    public void setPreviousAirplaneModeStatus2(String previousAirplaneMode) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("previousAirplaneModeStatus", previousAirplaneMode);
            editor.commit();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setPreviousAirplaneModeStatus() : "), logTag);
        }
    }


    /**
     * One of the three profile strings that resetProfile2 clears.
     */
    public void setProfileNetworkType2(String networkType) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("passive_network", networkType);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setProfileNetworkType() : "), logTag);
        }
    }


    /**
     * Stored with apply() and also cleared by resetProfile2.
     */
    public void setProfileOperator2(String operator) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("passive_operator", operator);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setProfileOperator() : "), logTag);
        }
    }


    /**
     * Stored with apply(). getProfileEvents returns it, or null after resetProfile2.
     */
    public void setProfileEvents2(String events) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("profileEvents", events);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setProfileEvents() : "), logTag);
        }
    }


    public String getProfileEvents() {

        if (preferences != null) {
            return preferences.getString("profileEvents", null);
        }
        return null;
    }

    /**
     * Resets profile state in one apply(). It removes operator, network and events by writing
     * null, sets the interval to 900000 in both modes, and restores the threshold count to 50 and
     * the threshold value to -110.
     */
    public void resetProfile2() {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("passive_operator", null);
            editor.putString("passive_network", null);
            editor.putString("profileEvents", null);

            // 15 minutes in both modes
            if (PreferenceHelper.getInstance(context).isRapidPassiveEnable2()) {
                editor.putLong("passiveFrequency", 900000L);
            } else {
                editor.putLong("passiveFrequency", 900000L);
            }

            // The threshold value is written directly, so DualSimChecker does not receive it,
            // unlike with setSignalThresholdValue.
            editor.putInt("RsrpCount", 50);
            editor.putInt("RsrpValue", -110);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in resetProfile() : "), logTag);
        }
    }

    /**
     * Stores the event string with apply(). getEvent reads it with a null default.
     */
    public void setEvent(String event) {

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("Event", event);
            editor.apply();
        }
    }

    public String getEvent() {

        if (preferences != null) {
            return preferences.getString("Event", null);
        }
        return null;
    }

    /**
     * Stores the capture time as a long with apply(), only when the main file is available.
     */
    public void setNotificationListenerCaptureTime(long captureTime) {

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("notification_listener_capture_time", captureTime);
            editor.apply();
        }
    }

    /**
     * Takes a boxed Long. A null argument fails while unboxing and is logged.
     */
    public void setLastConnectDisconnectCapturedTime2(Long currentTime) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("last_connect_disconnect_captured_time", currentTime);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setLastConnectDisconnectCapturedTime() : "), logTag);
        }
    }

    /**
     * A missing key returns 0. An unavailable main file returns SdkConstants.defaultTime.
     */
    public long getLastConnectDisconnectCapturedTime() {

        if (preferences != null) {
            return preferences.getLong("last_connect_disconnect_captured_time", 0L);
        }
        return SdkConstants.defaultTime;
    }

    /**
     * Stores the requester that goes with the connect/disconnect capture time.
     */
    public void setLastConnectDisconnectCapturedRequest2(String requester) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("last_connect_disconnect_captured_requester", requester);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setLastConnectDisconnectCapturedRequest() : "), logTag);
        }
    }

    public String getLastConnectDisconnectCapturedRequester() {

        if (preferences != null) {
            return preferences.getString("last_connect_disconnect_captured_requester", null);
        }
        return null;
    }

    /**
     * Stores the code that getCountryCodeByNv returns, which both URL helpers compare
     * case-insensitively with ID and JP.
     */
    public void setCountryIsoCodeByNv2(String countryCode) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("COUNTRY_ISO_CODE", countryCode);
            PassiveSdkLogger.debug(logTag, "setCountryIsoCodeByNv :" + countryCode);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setCountryIsoCodeByNv() : "), logTag);
        }
    }

    /**
     * Reads the key twice, once for the debug log and once for the returned value.
     */
    public String getCountryCodeByNv() {

        if (preferences != null) {
            PassiveSdkLogger.debug(logTag, StringHelper.newBuilder("getCountryCodeByNv : ").append(preferences.getString("COUNTRY_ISO_CODE", null)).toString());
            return preferences.getString("COUNTRY_ISO_CODE", null);
        }
        return null;
    }

    public void setFirstTimeConfig(boolean value) {

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("FIRST_TIME_CONFIG", value);
            editor.apply();
        }
    }

    /**
     * Returns a boxed Boolean: true when the key is unset, and null rather than false when the
     * main file is unavailable. Callers that unbox it must handle null.
     */
    public Boolean getFirstTimeConfigStatus() {

        if (preferences != null) {
            PassiveSdkLogger.debug(logTag, StringHelper.newBuilder("getFirstTimeConfigStatus : ").append(preferences.getBoolean("FIRST_TIME_CONFIG", true)).toString());
            return preferences.getBoolean("FIRST_TIME_CONFIG", true);
        }
        return null;
    }

    /**
     * Read-increment-write. For example, a stored 3 becomes 4, and a missing key reads as 0 and
     * becomes 1.
     */
    public void setRsrpCapturingCount() {

        try {
            // With no main file the getter returns 0, and the edit() that follows then throws
            // inside the try and is logged.
            int count = getRsrpCapturingCount() + 1;

            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("rsrp_capturing_count", count);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setRsrpCapturingCount() : "), logTag);
        }
    }

    public int getRsrpCapturingCount() {

        if (preferences != null) {
            return preferences.getInt("rsrp_capturing_count", 0);
        }
        return 0;
    }

    /**
     * Resets the counter that setRsrpCapturingCount increments, so the next increment stores 1.
     */
    public void setRsrpCountZero2() {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("rsrp_capturing_count", 0);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setRsrpCountZero() : "), logTag);
        }
    }

    /**
     * Returns the partner-operator flag from the profile. It is false when unset or unreadable.
     */
    public boolean isPartnerOperatorOnlyFromProfile() {
        try {
            return preferences.getBoolean("IS_RAKUTEN_OPERATOR_ONLY", false);
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in isPartnerOperatorOnlyFromProfile : "), logTag);
        }
        return false;
    }

    /**
     * Stores the partner-operator flag with apply(), under the same key the getter reads.
     */
    public void setPartnerOperatorOnlyFromProfile(boolean status) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("IS_RAKUTEN_OPERATOR_ONLY", status);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setPartnerOperatorOnlyFromProfile : "), logTag);
        }
    }

    /**
     * Maps true to "ON" and false to "OFF" before committing, so the stored value is a string, not
     * a boolean.
     */
    public void setScreenState2(boolean screenState) {

        String currentScreenState = "OFF";

        if (screenState) {
            currentScreenState = "ON";
        }

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("screen_state", currentScreenState);
            editor.commit();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setScreenState() : "), logTag);
        }
    }

    /**
     * Uses the same ON/OFF mapping as setScreenState2, under the wifi_state key.
     */
    public void setWifiState2(boolean wifiState) {

        String currentWifiState = "OFF";

        if (wifiState) {
            currentWifiState = "ON";
        }

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("wifi_state", currentWifiState);
            editor.commit();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setWifiState() : "), logTag);
        }
    }

    public String getMifi() {
        if (preferences != null) {
            return preferences.getString("mifi", null);
        }
        return null;
    }

    /**
     * The P-suffixed getters read what setLastParameter2 writes. Each returns 0 when its key is
     * unset or the main file is unavailable.
     */
    public int getCountSameParameterP() {
        if (preferences != null) {
            return preferences.getInt("countSameParameterP", 0);
        }
        return 0;
    }

    public int getPreviousPciP() {
        if (preferences != null) {
            return preferences.getInt("previousPciP", 0);
        }
        return 0;
    }

    public int getPreviousCellIdP() {
        if (preferences != null) {
            return preferences.getInt("previousCellIDP", 0);
        }
        return 0;
    }

    public int getPreviousRsrpP() {
        if (preferences != null) {
            return preferences.getInt("previousRsrpP", 0);
        }
        return 0;
    }

    public int getPreviousRsrqP() {
        if (preferences != null) {
            return preferences.getInt("previousRsrqP", 0);
        }
        return 0;
    }

    public int getPreviousRssiP() {
        if (preferences != null) {
            return preferences.getInt("previousRssiP", 0);
        }
        return 0;
    }

    /**
     * SINR is stored as text. The null check skips parsing when it was never set, and unparsable
     * text is logged and reported as 0.0. For example, a stored "12.5" returns 12.5.
     */
    public double getPreviousSinrP() {

        if (preferences != null && preferences.getString("previousSinrP", null) != null) {
            try {
                return Double.parseDouble(preferences.getString("previousSinrP", "0.0"));
            } catch (Exception exception) {
                ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception: getPreviousSINR() :"), logTag);
            }
        }
        return 0.0;
    }

    /**
     * Commits all seven last-parameter values in one editor, so they are written together.
     * lastSinrP is kept as the caller's own string.
     */
    public void setLastParameter2(int lastPci, int lastCellIdP, int lastRsrpP, int lastRsrqP, int lastRssiP, String lastSinrP, int countSameParameterP) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("previousPciP", lastPci);
            editor.putInt("previousCellIDP", lastCellIdP);
            editor.putInt("previousRsrpP", lastRsrpP);
            editor.putInt("previousRsrqP", lastRsrqP);
            editor.putInt("previousRssiP", lastRssiP);
            editor.putString("previousSinrP", lastSinrP);
            editor.putInt("countSameParameterP", countSameParameterP);
            editor.commit();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setLastParameter() : "), logTag);
        }
    }

    /**
     * Saves latitude and longitude as decimal strings in one commit. A null argument throws on
     * getLatitude and is only logged.
     */
    public void setPreviousLocation100Km(LatitudeLongitude latitudeLongitude) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("passive_pref_latitude_km", String.valueOf(latitudeLongitude.getLatitude()));
            editor.putString("passive_pref_longitude_km", String.valueOf(latitudeLongitude.getLongitude()));
            editor.commit();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setPreviousLocation100KM() : "), logTag);
        }
    }

    /**
     * Returns null unless both coordinates are stored. Text that Double.parseDouble rejects is
     * logged and also gives null.
     */
    public LatitudeLongitude getPreviousLocation100Km() {

        try {
            String latitude = preferences.getString("passive_pref_latitude_km", null);
            String longitude = preferences.getString("passive_pref_longitude_km", null);

            if (latitude != null && longitude != null) {
                return new LatitudeLongitude(Double.parseDouble(latitude), Double.parseDouble(longitude));
            }
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in getPreviousLocation100KM() : "), logTag);
        }
        return null;
    }

    /**
     * The key literal rsrp_captring_cell_id is shared with getRsrpCapturingCellId, so both must
     * keep the same spelling.
     */
    public void setRsrpCapturingCellId(String cellIds) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("rsrp_captring_cell_id", cellIds);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setRSRPPrevoiusCellid() : "), logTag);
        }
    }

    public String getRsrpCapturingCellId() {

        if (preferences != null) {
            return preferences.getString("rsrp_captring_cell_id", null);
        }
        return null;
    }

    /**
     * Returns 0 when no id is stored or the main file is unavailable.
     */
    public int getQuadaRenCallId() {
        if (preferences != null) {
            return preferences.getInt("call_analytics_call_id", 0);
        }
        return 0;
    }

    /**
     * Logs under the literal tag ProfileDetail rather than logTag. The value is dropped silently
     * when the main file is unavailable.
     */
    public void setQuadaRenId2(int newCallId) {
        PassiveSdkLogger.debug("ProfileDetail", "setQuadaRenId(): " + newCallId);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("call_analytics_call_id", newCallId);
            editor.apply();
        }
    }

    /**
     * A missing key returns 0L. An unavailable main file returns SdkConstants.defaultTime.
     */
    public Long getLastPassiveCaptureTime() {

        if (preferences != null) {
            return preferences.getLong("LAST_PASSIVE_CAPTURE_TIME", 0L);
        }
        return SdkConstants.defaultTime;
    }

    /**
     * Committed synchronously. getLastPassiveCaptureTime reads it back.
     */
    public void setLastCapturedTime(Long currentTime) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("LAST_PASSIVE_CAPTURE_TIME", currentTime);
            editor.commit();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setlastCapturedTime() : "), logTag);
        }
    }

    /**
     * Defaults to true, so a missing flag or an unavailable main file reads as registered.
     */
    public boolean isReceiverRegister() {

        if (preferences != null) {
            return preferences.getBoolean("is_receiver_register", true);
        }

        return true;
    }

    public void setReceiverRegister2(boolean isReceiverRegister) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("is_receiver_register", isReceiverRegister);
            editor.commit();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setReceiverRegister() : "), logTag);
        }
    }

    /**
     * Reads gcm_id from the profile file through the passed context. Returns null when unset or on
     * failure.
     */
    public String getGcmRegistrationId(Context context) {

        try {
            return context.getSharedPreferences("settings_passive_sdk_profile", PassiveSdkHelper.getInstance(context).getPreferenceMode()).getString("gcm_id", null);
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in getGCMRegistrationId() : "), logTag);
        }
        return null;
    }

    /**
     * Passes the three values, in order, to setConfigForClient. Both resolvers call it with daUrl,
     * tfaValue and certificateValidationValue. There is no try block here, so a failure propagates
     * to the caller, and each resolver calls it inside its own outer try.
     */
    public void saveServerConfiguration(String d_Url, String v_Url, String certificateValidationValue) {
        SdkServerConfigurationHelper.getInstance(context).setConfigForClient(d_Url, v_Url, certificateValidationValue);
    }

    /**
     * Commits the forced-screen-on flag synchronously under isForcefullyScreenOn.
     */
    public void setIsForcefullyScreenOn2(boolean status) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isForcefullyScreenOn", status);
            editor.commit();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setIsForcefullyScreenOn() : "), logTag);
        }
    }

    public void setPreviousRequesterForAirplaneMode2(String requester) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("previousRequesterForAirplaneMode", requester);
            editor.commit();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setPreviousRequesterForAirplaneMode() : "), logTag);
        }
    }

    /**
     * Returns null when no requester is stored or the read throws.
     */
    public String getPreviousRequesterForAirplaneMode2() {

        try {
            return preferences.getString("previousRequesterForAirplaneMode", null);
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in getPreviousRequesterForAirplaneMode() : "), logTag);
        }
        return null;
    }

    /**
     * Returns 0 when the time is unset or unreadable, and logs the value at info level in either
     * case.
     */
    public long getDeviceShutdownTime2() {

        long deviceShutDownTime = 0;

        try {
            deviceShutDownTime = preferences.getLong("deviceShutdownTime", 0);
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in getDeviceShutdownTime() : "), logTag);
        }

        PassiveSdkLogger.info(logTag, "Device shutdown time : " + deviceShutDownTime);
        return deviceShutDownTime;
    }

    /**
     * Takes a boxed Long. A null argument fails while unboxing and is logged, and the value is not
     * stored.
     */
    public void setPassiveStartTime2(Long currentTime) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("passive_start_time", currentTime);
            editor.commit();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setPassiveStartTime() : "), logTag);
        }
    }

    /**
     * Stores the reset data string with apply() under the key resetdata.
     */
    public void setDashboardResetData2(String rsrpResetData) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("resetdata", rsrpResetData);
            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setDashboardResetData() : "), logTag);
        }
    }

    /**
     * A null or zero value stores 5 instead. The null test runs first, so the comparison with 0
     * never unboxes null.
     */
    public void setQuadaRenTimeFromProfile(Integer serverQuadaRenTime) {
        try {
            SharedPreferences.Editor editor = preferences.edit();

            if (serverQuadaRenTime == null || serverQuadaRenTime == 0) {
                editor.putInt("CALL_ANALYTICS_TIME_FROM_CONFIG", 5);
            } else {
                editor.putInt("CALL_ANALYTICS_TIME_FROM_CONFIG", serverQuadaRenTime);
            }

            editor.apply();
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in setQuadaRenTimeFromProfile : "), logTag);
        }
    }

    // stored in minutes, returned in milliseconds
    public long getQuadaRenTimeFromProfile() {
        // Starts at 5 so that a read failure still yields the default. 5 becomes 300000, and a
        // stored 10 becomes 600000.
        long profileQuadaRenTime = 5L;

        try {
            profileQuadaRenTime = preferences.getInt("CALL_ANALYTICS_TIME_FROM_CONFIG", 5);
        } catch (Exception exception) {
            ViewStateHelper.logExceptionAndSend(exception, StringHelper.newBuilder("Exception in getQuadaRenTimeFromProfile : "), logTag);
        }

        return profileQuadaRenTime * 60000L;
    }
}
