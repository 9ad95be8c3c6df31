/*
 * Handles its broadcast by refreshing the international roaming status, then acting on it. If not
 * roaming, it arms the alarm and checks GlobalService; if roaming, it cancels that alarm and stops
 * GlobalService. Nothing happens without the required permissions.
 */
package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.quadaren.QuadaRenHelper;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.service.GlobalService;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import java.util.Objects;

/**
 * when intent will received then global service will be started
 */

public class ServiceStarterReceiver extends BroadcastReceiver {

    private final String TAG = ServiceStarterReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Objects.requireNonNull(QuadaRenHelper.getInstance(context));
            PassiveSdkLogger.info(TAG, "Starting GlobalService for action : " + intent.getAction());
            PassiveSdkHelper.getInstance(context).setContextInLogging(context);

            if (PassiveSdkHelper.getInstance(context).hasRequiredPermissions()) {

                handleAlarmReschedule(context);
            }
        } catch (Exception e) {
            ViewStateHelper.logException(e, StringHelper.createBuilder("Exception: ServiceStarterReceiver() :"), TAG);
        }
    }

    /**
     * setInternationalRoamingStatus2 runs before the check, so the branch below is chosen from the
     * refreshed value.
     */
    private void handleAlarmReschedule(Context context) {
        PassiveSdkHelper.getInstance(context).setInternationalRoamingStatus2();
        if (!PreferenceHelper.getInstance(context).isInternationalRoamingStatus()) {
            PassiveSdkHelper.getInstance(context.getApplicationContext()).scheduleAlarm2(context.getApplicationContext(), 900000L, 78239492);
            PassiveSdkHelper.getInstance(context).checkGlobalServiceStatus2();
        } else {
            PassiveSdkLogger.info(TAG, "ServiceStarterReceiver : Canceling Alarm Broadcast due to user is in International Roaming");
            // Cancels with AlarmBroadcast.class and 78239492, the same value that this receiver
            // and the other starters pass to scheduleAlarm2.
            PassiveSdkHelper.getInstance(context.getApplicationContext()).cancelBroadcastAlarm2(context.getApplicationContext(), 78239492, AlarmBroadcast.class);
            // stopService has no effect if GlobalService is not running, so this branch can run
            // whether or not the service was started.
            context.stopService(new Intent(context, GlobalService.class));
        }
    }
}
