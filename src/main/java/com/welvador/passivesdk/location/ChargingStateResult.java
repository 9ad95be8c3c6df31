/*
 * Tracks whether the device is charging from battery broadcasts and turns that into an indoor or
 * outdoor label. The constructor registers an inner receiver for ACTION_BATTERY_CHANGED on the
 * application context. Each broadcast updates the charging flag through setCharging, and
 * getLocationByCharging reads that flag. unregisterChargingReceiver removes the receiver from the
 * same application context.
 */
package com.welvador.passivesdk.location;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

import com.welvador.passivesdk.service.PassiveSdkLogger;

public class ChargingStateResult {
    private static final String tag = "c";
    public ChargingReceiver receiver;
    /**
     * False until onReceive first runs, so an earlier call to getLocationByCharging answers
     * "OUTDOOR".
     */
    private boolean charging;
    private Context context;

    public ChargingStateResult(Context context) {
        try {
            this.context = context;

            // filter on ACTION_BATTERY_CHANGED is through the broadcast receiver
            receiver = new ChargingReceiver();
            IntentFilter ifil = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            this.context.getApplicationContext().registerReceiver(receiver, ifil);

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in ChargingStateResult : "), tag);
        }
    }

    public static String getTag() {
        return tag;
    }

    /**
     * Static so the inner receiver can set the flag on its outer instance; returns the value it
     * stores.
     */
    public static boolean setCharging(ChargingStateResult chargingStateResult, boolean charging) {
        chargingStateResult.charging = charging;
        return charging;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public String getLocationByCharging() {
        PassiveSdkLogger.info(tag, StringHelper.newBuilder("getLocationByChargingState: charging : ").append(charging).toString());

        if (charging) {
            PassiveSdkLogger.debug(tag, "Result:1");
            return "INDOOR";
        } else {
            PassiveSdkLogger.debug(tag, "Result:2");
            return "OUTDOOR";
        }
    }

    /**
     * Unregistering a receiver that was never registered throws; that exception is caught and only
     * logged at debug level.
     */
    public void unregisterChargingReceiver() {
        try {
            if (context != null && receiver != null) {
                context.getApplicationContext().unregisterReceiver(receiver);
            }

        } catch (Exception e) {
            PassiveSdkLogger.debug(tag, StringHelper.newBuilder("Exception in unRegisterReceiver() :").append(e.getMessage()).toString());
        }
    }

    public class ChargingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing status extra gives -1, which counts as not charging. Both CHARGING and
                // FULL count as charging, so a FULL status also leads to "INDOOR".
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                setCharging(ChargingStateResult.this, status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);

            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in onReceive() : "), ChargingStateResult.getTag());
            }
        }
    }
}
