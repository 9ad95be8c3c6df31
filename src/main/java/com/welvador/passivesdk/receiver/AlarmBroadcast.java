/*
 * Handles the periodic alarm. When permissions are granted, it refreshes roaming state and
 * reschedules the next alarm. If GlobalService is not running, it then posts a delayed
 * AlarmCheckTask. onReceive runs the checks and startServiceIfNeeded does the work. The scheduled
 * flag keeps one receiver instance from posting a second pending check until setScheduled clears
 * it.
 */
package com.welvador.passivesdk.receiver;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.quadaren.QuadaRenHelper;

import com.welvador.passivesdk.capture.AppVersionReader;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.service.GlobalService;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class AlarmBroadcast extends BroadcastReceiver {

    private String tag = AlarmBroadcast.class.getSimpleName();
    /**
     * Set when an AlarmCheckTask is posted; setScheduled lets other code reset it.
     */
    private boolean scheduled = false;


    /**
     * Rescheduling comes first, so the next alarm is set even when the service check below does
     * nothing.
     */
    private void startServiceIfNeeded(Context context) {

        try {
            PreferenceHelper.getInstance(context).setIsForcefullyScreenOn2(false);
            PassiveSdkHelper.getInstance(context).setInternationalRoamingStatus2();
            PassiveSdkHelper.getInstance(context).reScheduleAlarm2(context);
        } catch (Exception e) {
            // Schedule the Alarm again after 15 minutes in case of any exception
            PassiveSdkHelper.getInstance(context).scheduleAlarm2(context, 900000L, 78239492);
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: onReceive() while scheduling Alarm :"), tag);
        }

        // Takes and releases the AppVersionReader instance's monitor, so this thread waits until
        // no other thread holds that lock.
        synchronized (AppVersionReader.getInstance(context)) {
        }
        PreferenceHelper.getInstance(context).isRapidPassiveEnable2();
        if (PassiveSdkHelper.getRunningService(context.getApplicationContext(), GlobalService.class.getName()) == null) {

            Context finalContext = context.getApplicationContext();
            PassiveSdkLogger.info(tag, "Alarm Broadcast receiver is running");
            PassiveSdkLogger.debug(tag, "Alarm Broadcast receiver is running");
            // When the preference reports the receiver as registered, nothing is posted and only a
            // log line is written.
            if (!PreferenceHelper.getInstance(finalContext.getApplicationContext()).isReceiverRegister()) {
                if (!scheduled) {
                    scheduled = true;
                    // The Handler is bound to the looper of the thread running onReceive. The task
                    // runs 6000 ms (6 s) later with this receiver and the application context.
                    new Handler().postDelayed(new AlarmCheckTask(this, finalContext), 6000);
                }
            } else {
                PassiveSdkLogger.info(tag, "Receiver not registered in preference, returning");
                PassiveSdkLogger.debug(tag, "Receiver not registered in preference, returning");
            }
        } else {
            PassiveSdkLogger.info(tag, "Global Service is already running ");
            PassiveSdkLogger.debug(tag, "Global Service is already running ");
        }
    }

    /**
     * Sets the scheduling flag of the given receiver and returns the value set
     */
    public static boolean setScheduled(AlarmBroadcast broadcast, boolean scheduled) {
        broadcast.scheduled = scheduled;
        return scheduled;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // Throws if the QuadaRenHelper instance is null; the catch below logs it and the alarm
            // is not handled.
            Objects.requireNonNull(QuadaRenHelper.getInstance((context.getApplicationContext())));
            PassiveSdkLogger.info(tag, "Alarm has been triggered");
            PassiveSdkLogger.debug(tag, "Alarm has been triggered : "+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            PassiveSdkHelper.getInstance(context).setContextInLogging(context);

            // Without the required permissions, nothing is rescheduled or started.
            if (PassiveSdkHelper.getInstance(context).hasRequiredPermissions()) {
                startServiceIfNeeded(context);
            } else {
                PassiveSdkLogger.info(tag, "Permissions are not granted");
                PassiveSdkLogger.debug(tag, "Permissions are not granted");
            }

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: onReceive() :"), tag);
        }
    }

}
