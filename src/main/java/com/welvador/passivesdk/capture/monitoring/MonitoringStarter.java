/*
 * Starts the SDK's background collection service, but only after the host app has signalled a
 * manual start and the required permissions are held. startMonitoring2 checks both conditions and
 * records the start time. It then calls connectToGlobalService2, which starts GlobalService only
 * when no running instance of it is found. On a first start, with no last sync time stored, it
 * picks a random sync time and saves it, together with the next sync time derived from it, before
 * starting the service. Both methods log and report exceptions instead of throwing them.
 */
package com.welvador.passivesdk.capture.monitoring;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.service.GlobalService;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import app.band.NetworkHelper;
import app.quadaren.QuadaRenHelper;
import app.core.FileLogger;
import app.speedtest.ViewStateHelper;

import java.util.Objects;

public final class MonitoringStarter {
    /**
     * Overwritten on every getInstance call, so all later work uses whichever context was passed
     * most recently, not the first one.
     */
    private static Context appContext;
    private static MonitoringStarter instance;
    private final String logTag = "b";

    /**
     * Runs the start-up sequence: it starts the service if needed, marks passive capture enabled,
     * and stores the current network type. The service's class is passed in and is compared by
     * name against the running services.
     */
    private void connectToGlobalService2(Class<?> clazz) {
        try {
            ComponentName componentName = PassiveSdkHelper.getRunningService(appContext, clazz.getName());
            PassiveSdkLogger.info(logTag, "Connecting to Global service");
            // A stored last sync time of 0 means no sync has been scheduled yet, so a random sync
            // time is picked once here.
            if (componentName == null) {
                //service not running

                if(PreferenceHelper.getInstance(appContext).getPassiveLastSyncTime() == 0) {
                    long rTime;
                    // Draws again for as long as checkTimeIn60Min2 rejects the drawn value. The
                    // accepted value is saved and also passed to getSyncTime2 to get the next sync
                    // time.
                    do {
                        rTime = PassiveSdkHelper.getRandomSyncTime(appContext);
                    } while (!PassiveSdkHelper.getInstance(appContext).checkTimeIn60Min2(rTime));
                    PreferenceHelper.getInstance(appContext).setPassiveRandomSynTime(rTime);
                    long nextSyncTime = PassiveSdkHelper.getInstance(appContext).getSyncTime2(rTime);
                    PreferenceHelper.getInstance(appContext).setPassiveLastSyncTime2(nextSyncTime);
                }

                Intent intent = new Intent(appContext, clazz);
                // Limits intent resolution to the given package, so only a service in that package
                // can be started.
                intent.setPackage("com.welvador.passivesdk");
                PreferenceHelper.getInstance(appContext).isRapidPassiveEnable2();
                appContext.startService(intent);
            }
            // Runs whether or not the service had to be started, so an already running service
            // still marks passive capture as enabled.
            PreferenceHelper.getInstance(appContext).setPassiveEnable2(true);
            if (null != appContext) {
                if (PassiveSdkHelper.getInstance(appContext).hasRequiredPermissions()) {
                    PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(appContext);
                    String networkType;
                    try {
                        networkType = NetworkHelper.getInstance(appContext).getGlobalNetworkType();
                    } catch (Exception e) {
                        FileLogger.log("b", "Exception: getNetWorkType() :" + e.getMessage());
                        // If the network type lookup fails with either an Exception or an Error,
                        // null is stored below in place of the value.
                        networkType = null;
                    } catch (Error e) {
                        FileLogger.log("b", "Error: getNetWorkType() :" + e.getMessage());
                        networkType = null;
                    }
                    preferenceHelper.setLastNetworkType2(networkType);
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception connectToGlobalService() : "), logTag);
        }
    }

    private MonitoringStarter() {
    }

    /**
     * Returns the single shared instance, creating it on the first call. Each call replaces the
     * stored context, so pass one that lives long enough, such as the application context.
     */
    public static MonitoringStarter getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new MonitoringStarter();
        }
        return instance;
    }

    public void startMonitoring2() {
        try {
            // Nothing happens until the host app's start event has set the manual-start flag.
            // Without it, the call only logs and returns.
            if (!PreferenceHelper.getInstance(appContext).isServiceStartedManually2()) {
                PassiveSdkLogger.info(logTag, "Service starter event not received form parent application yet");
                return;
            }
            if (null != appContext && PassiveSdkHelper.getInstance(appContext).hasRequiredPermissions()) {
                Long currentTS = System.currentTimeMillis();
                // If saving the start time fails, the failure is logged and the service connection
                // below still goes ahead.
                try {
                    PreferenceHelper.getInstance(appContext).setPassiveStartTime2(currentTS);
                } catch (Exception e) {
                    PassiveSdkLogger.error(logTag, "Exception updatePassiveStartedOn() : " + e.getMessage());
                }
                // Throws NullPointerException when no QuadaRenHelper instance is returned. The
                // outer catch reports that, and the service is not started.
                Objects.requireNonNull(QuadaRenHelper.getInstance(appContext));
                connectToGlobalService2(GlobalService.class);
            } else {
                PassiveSdkLogger.info(logTag, "startMonitoring: Permissions are not granted");
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception startMonitoring() : "), logTag);
        }
    }
}
