/*
 * Restarts passive monitoring after a boot or reboot broadcast. onReceive returns early unless
 * monitoring is on, the device is not roaming internationally and the service was started
 * manually, and it then also requires the needed permissions. For BOOT_COMPLETED or REBOOT it
 * marks the device as rebooted. On Android O and later it only schedules the alarm; on older
 * versions it also starts GlobalService directly through startService.
 */
package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.quadaren.QuadaRenHelper;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import com.welvador.passivesdk.capture.AppVersionReader;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.service.GlobalService;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import java.util.Objects;

public final class ServiceStarter extends BroadcastReceiver {

    private String TAG = ServiceStarter.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Throws when the helper instance is null; the outer catch logs it and the broadcast
            // is otherwise ignored.
            Objects.requireNonNull(QuadaRenHelper.getInstance(context));
            PassiveSdkLogger.info(TAG, "Scheduling Alarm when device BOOT_COMPLETED : " + intent.getAction());
            PassiveSdkLogger.info(TAG, "Device shutdown time : " + PreferenceHelper.getInstance(context).getDeviceShutdownTime2());
            PassiveSdkHelper.getInstance(context).setContextInLogging(context);

            if (!PassiveSdkHelper.getInstance(context).getPassiveMonitoringStatus()) {
                return;
            }
            if (PreferenceHelper.getInstance(context).isInternationalRoamingStatus()) {
                return;
            }
            if (!PreferenceHelper.getInstance(context).isServiceStartedManually2()) {
                return;
            }
            if (PassiveSdkHelper.getInstance(context).hasRequiredPermissions()) {
                // Waits until no other thread holds the reader's lock
                synchronized (AppVersionReader.getInstance(context)) {
                }
                PassiveSdkLogger.debug(TAG, "onReceive: service been started : true");
                // Any other action that reaches this point changes no state.
                if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || Intent.ACTION_REBOOT.equals(intent.getAction())) {
                    PreferenceHelper.getInstance(context).setDeviceReboot2(true);
                    PreferenceHelper.getInstance(context).isRapidPassiveEnable2();
                    // Android O limits starting background services, so on those versions the
                    // alarm is the only thing armed here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        PassiveSdkHelper.getInstance(context).scheduleAlarm2(context, 900000L, 78239492);
                    } else {
                        startService(context);
                    }
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logException(e, StringHelper.createBuilder("Exception: ServiceStarter() :"), TAG);
        }
    }

    /**
     * Schedules the same alarm with the same 900000L and 78239492 arguments as the O-and-later
     * path, clears the receiver-register flag, then starts GlobalService with the application
     * context. Any failure is logged and swallowed.
     */
    private void startService(Context context) {
        try {
            PassiveSdkHelper.getInstance(context).scheduleAlarm2(context, 900000L, 78239492);
            PreferenceHelper.getInstance(context).setReceiverRegister2(false);
            Intent ssintent = new Intent(context.getApplicationContext(),
                    GlobalService.class);
            PreferenceHelper.getInstance(context).isRapidPassiveEnable2();
            context.startService(ssintent);
        } catch (Exception ex) {
            ViewStateHelper.logException(ex, StringHelper.createBuilder("Exception in startServiceOnReboot : "), TAG);
        }
    }
}
