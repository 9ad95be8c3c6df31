package app.dualsim;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.welvador.nvcore.android10.commonsim.model.NetworkData;

import app.core.FileLogger;

/**
 * Dual-SIM state of the phone, and the SDK's per-SIM values kept in preferences: active and
 * previous data subscription, previous data APN, boot and update times, the RSRP threshold of the
 * profile, the operator MCC / MNC mapping JSON and the last data connection state.
 */
public class DualSimChecker {

    public String tag = "DualSimChecker";
    public SharedPreferences preferences;
    private final Context context;
    @SuppressLint("StaticFieldLeak")
    private static DualSimChecker instance;

    private DualSimChecker(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("passive_dual_sim", Context.MODE_PRIVATE);
    }

    public static synchronized DualSimChecker getInstance(Context context) {
        if (instance == null) {
            instance = new DualSimChecker(context);
        }
        return instance;
    }

    /** True when the phone has two SIM slots. */
    public boolean isPhoneDualSim() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && telephonyManager.getPhoneCount() > 1;
    }

    /** True when two subscriptions are active. */
    @SuppressLint("MissingPermission")
    public boolean isDualSimEnabled() {
        try {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            return subscriptionManager != null && subscriptionManager.getActiveSubscriptionInfoCount() > 1;
        } catch (Exception e) {
            FileLogger.log(tag, "Exception: isDualSimEnabled() :" + e.getMessage());
            return false;
        }
    }

    public boolean isDualSim() {
        return isPhoneDualSim() && isDualSimEnabled();
    }

    /** A cell is matched to its SIM's operator only while two SIMs are active. */
    public boolean isOperatorMatchEnabled() {
        return isDualSimEnabled();
    }

    /** True while the second slot's SIM state is not yet known. */
    public boolean isSimDetectionPending() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !isPhoneDualSim()) {
            return false;
        }
        int state = telephonyManager.getSimState(1);
        return state == TelephonyManager.SIM_STATE_UNKNOWN || state == TelephonyManager.SIM_STATE_NOT_READY;
    }

    public Integer getActiveDataSubscriptionId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return SubscriptionManager.getActiveDataSubscriptionId();
        }
        return SubscriptionManager.getDefaultDataSubscriptionId();
    }

    public void setActiveDataSubId(int subId) {
        preferences.edit().putInt("active_data_sub_id", subId).apply();
    }

    public int getActiveDataSubId() {
        return preferences.getInt("active_data_sub_id", -1);
    }

    public void setFallbackSubId(int subId) {
        preferences.edit().putInt("fallback_sub_id", subId).apply();
    }

    public void setLastUpdateTime(long time) {
        preferences.edit().putLong("last_update_time", time).apply();
    }

    public void setPreviousDataSubscriptionId(Integer subId) {
        preferences.edit().putInt("previous_data_sub_id", subId == null ? -1 : subId).apply();
    }

    public Integer getPreviousDataSubscriptionId() {
        return preferences.getInt("previous_data_sub_id", -1);
    }

    public void setPreviousDataMnc(Integer mnc) {
        preferences.edit().putInt("previousDataMNC", mnc == null ? -1 : mnc).apply();
    }

    public void setPreviousApnForCapturing(String apn) {
        preferences.edit().putString("previous_apn", apn).apply();
    }

    public long getLastBootTime() {
        return preferences.getLong("last_boot_time", 0);
    }

    public void setLastBootTime(long time) {
        preferences.edit().putLong("last_boot_time", time).apply();
    }

    public void setSignalThresholdValue(Integer value) {
        if (value != null) {
            preferences.edit().putInt("signal_threshold_value", value).apply();
        }
    }

    /** The profile's RSRP threshold (dBm). */
    public int getRsrpThreshold() {
        return preferences.getInt("signal_threshold_value", -110);
    }

    public int getBadRsrpValue() {
        return getRsrpThreshold();
    }

    public int getBadRsrpThreshold() {
        return getRsrpThreshold();
    }

    public void storeMccMncMapping(String json) {
        preferences.edit().putString("mcc_mnc_operator_mapping", json).apply();
    }

    public String getOperatorMccMncJson() {
        return preferences.getString("mcc_mnc_operator_mapping", null);
    }

    public void saveNetworkData(NetworkData networkData) {
        preferences.edit().putString("network_data", new Gson().toJson(networkData)).apply();
    }

    public NetworkData getNetworkDataInfoForSimSlot() {
        String json = preferences.getString("network_data", null);
        return json == null ? null : new Gson().fromJson(json, NetworkData.class);
    }
}
