/*
 * Re-arms passive monitoring after an update broadcast. It needs the required permissions,
 * monitoring switched on and no international roaming. It then waits for the version reader's
 * lock, and 5 seconds later schedules the alarm and starts monitoring through MonitoringStarter.
 * Without the permissions it returns after the first log line.
 */
package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.quadaren.QuadaRenHelper;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import com.welvador.passivesdk.capture.AppVersionReader;
import com.welvador.passivesdk.capture.DeviceContextHolder;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.capture.monitoring.MonitoringStarter;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import java.util.Objects;

/**
 * To start the Alarm Manager when Device is upgraded
 */
public final class ServiceStarterOnUpgradedVersion extends BroadcastReceiver {

    private String TAG = ServiceStarterOnUpgradedVersion.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            // A null helper throws here, and the outer catch logs it and ends the handling.
            Objects.requireNonNull(QuadaRenHelper.getInstance(context));
            PassiveSdkLogger.info(TAG, "Scheduling Alarm for action : " + intent.getAction());
            PassiveSdkHelper.getInstance(context).setContextInLogging(context);

            if (context == null)
                return;

            if (PassiveSdkHelper.getInstance(context).hasRequiredPermissions()) {
                if (PassiveSdkHelper.getInstance(context).getPassiveMonitoringStatus()
                        && !PreferenceHelper.getInstance(context).isInternationalRoamingStatus()) {
                    // Waits until no other thread holds the reader's lock
                    synchronized (AppVersionReader.getInstance(context)) {
                    }
                    // The delayed work runs on the looper of the thread calling onReceive, after
                    // onReceive has returned. Its own try block keeps a failure from escaping into
                    // that looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                            // Alarm scheduling comes first, so the alarm is armed even if the
                            // monitoring start below fails.
                            PassiveSdkHelper.getInstance(context).scheduleAlarm2(context, 900000L, 78239492);
                            // A null holder throws here, which skips startMonitoring2 and is
                            // logged by the inner catch.
                            Objects.requireNonNull(DeviceContextHolder.getInstance(context));
                            MonitoringStarter.getInstance(context.getApplicationContext()).startMonitoring2();
                            } catch (Exception e) {
                                ViewStateHelper.logException(e, StringHelper.createBuilder("Exception: ServiceStarterOnUpgradedVersion run() :"), TAG);
                            }
                        }
                    }, 5000L);
                } else {
                    PassiveSdkLogger.info(TAG, "onReceive: Passive monitoring is off");
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logException(e, StringHelper.createBuilder("Exception: ServiceStarterOnUpgradedVersion() :"), TAG);
        }
    }
}
