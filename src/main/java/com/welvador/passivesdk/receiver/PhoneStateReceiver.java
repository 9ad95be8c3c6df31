/*
 * Responds to phone state broadcasts by refreshing roaming status and re-arming the 15-minute
 * alarm, once permissions are confirmed. The work is posted to a Handler, so it runs after
 * onReceive returns, on the same thread's looper. On API 26 and later it registers call-state
 * listeners and schedules the alarm directly. On older versions scheduleCapture schedules the
 * alarm when not roaming, and stops GlobalService and cancels the alarm when roaming.
 */
package com.welvador.passivesdk.receiver;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import app.quadaren.QuadaRenHelper;

import com.welvador.passivesdk.capture.AppVersionReader;
import com.welvador.passivesdk.capture.CallStateTracker;
import com.welvador.passivesdk.capture.DeviceContextHolder;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.service.GlobalService;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import java.util.Objects;

public class PhoneStateReceiver extends BroadcastReceiver {
    /**
     * Read by scheduleCapture through the receiver instance passed to it.
     */
    private final String tag = PhoneStateReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {

        try {      //Call analytics

            // A null QuadaRenHelper instance throws; the catch logs it and nothing is posted.
            Objects.requireNonNull(QuadaRenHelper.getInstance(context));
            PassiveSdkLogger.info(tag, "Scheduling Alarm for action : " + intent.getAction());
            PassiveSdkHelper.getInstance(context).setContextInLogging(context);

            if (PassiveSdkHelper.getInstance(context).hasRequiredPermissions()) {

                // A delay of 0 still defers the Runnable to a later turn of the calling thread's
                // message queue rather than running it inline.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                        PassiveSdkLogger.debug(tag, "onReceive: called");

                        // Roaming status is refreshed before either branch, so scheduleCapture
                        // reads the updated value on older versions.
                        PassiveSdkHelper.getInstance(context).setInternationalRoamingStatus2();
                        // Build.VERSION_CODES.O is API 26.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Listener registration and scheduling use the application context
                            // rather than the broadcast's context.
                            CallStateTracker.getInstance(context.getApplicationContext()).registerListeners();
                            synchronized (AppVersionReader.getInstance(context.getApplicationContext())) {
                            }
                            // 900000 ms is 15 minutes, with the same request code used to cancel
                            // the AlarmBroadcast alarm.
                            PassiveSdkHelper.getInstance(context.getApplicationContext()).scheduleAlarm2(context.getApplicationContext(), 900000L, 78239492);  // Schedule Alarm Manager
                            Objects.requireNonNull(DeviceContextHolder.getInstance(context.getApplicationContext()));
                            //checking rapid data on/off
                            PreferenceHelper.getInstance(context).isRapidPassiveEnable2();
                        } else {
                            scheduleCapture(PhoneStateReceiver.this, context.getApplicationContext());
                        }
                        } catch (Exception e) {
                            // Exceptions inside the posted Runnable are caught here, because the
                            // outer try has already finished by the time it runs.
                            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: onReceive() run() : "), tag);
                        }
                    }
                }, 0L);
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: onReceive() : "), tag);
        }
    }

    /**
     * Static, so the receiver instance is passed only for its tag.
     */
    public static void scheduleCapture(PhoneStateReceiver phoneStateReceiver, Context context) {

        try {
            // The roaming flag decides between keeping the alarm running and stopping the service
            // and the alarm.
            if (!PreferenceHelper.getInstance(context).isInternationalRoamingStatus()) {
                synchronized (AppVersionReader.getInstance(context.getApplicationContext())) {
                }
                // Checks the service status before the alarm is scheduled.
                PassiveSdkHelper.getInstance(context).checkGlobalServiceStatus2();
                PassiveSdkHelper.getInstance(context.getApplicationContext()).scheduleAlarm2(context.getApplicationContext(), 900000L, 78239492);  // Schedule Alarm Manager
                Objects.requireNonNull(DeviceContextHolder.getInstance(context.getApplicationContext()));
            } else {
                PassiveSdkLogger.info(phoneStateReceiver.tag, "PhoneStateReceiver : Canceling Alarm Broadcast due to user is in International Roaming");
                // Stops GlobalService, then cancels the alarm with the same request code used to
                // schedule it above.
                context.stopService(new Intent(context, GlobalService.class));
                PassiveSdkHelper.getInstance(context.getApplicationContext()).cancelBroadcastAlarm2(context.getApplicationContext(), 78239492, AlarmBroadcast.class);
                Objects.requireNonNull(DeviceContextHolder.getInstance(context));
            }


        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: captureDataForNougat() : "), phoneStateReceiver.tag);
        }


    }
}
