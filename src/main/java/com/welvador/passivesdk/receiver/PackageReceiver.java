/*
 * Reacts to package broadcasts once permissions are granted. When the replaced package is this
 * app, it clears the saved profile response. If isPackageNameNotNv reports true, it also re-checks
 * the device id and registers the device again. After that, for any handled broadcast,
 * startGlobalServiceIfEnabled either starts monitoring or stops GlobalService. Errors are logged,
 * not rethrown.
 */
package com.welvador.passivesdk.receiver;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.quadaren.QuadaRenHelper;

import com.welvador.passivesdk.core.SdkConstants;
import com.welvador.passivesdk.capture.AppVersionReader;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.capture.monitoring.MonitoringStarter;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.registration.DeviceRegistrar;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;
import com.welvador.passivesdk.service.GlobalService;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import java.util.Objects;

public class PackageReceiver extends BroadcastReceiver {

    private String tag = PackageReceiver.class.getSimpleName();
    /**
     * Kept in a field, so when an intent has no data URI, the name from an earlier broadcast to
     * this same instance is reused.
     */
    private String packageName;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Objects.requireNonNull(QuadaRenHelper.getInstance((context)));
            PassiveSdkLogger.info(tag, "Package replace event : " + intent.getAction());
            PassiveSdkHelper.getInstance(context).setContextInLogging(context);
            // Base URLs are reset for every broadcast, before the permission check.
            PassiveSdkHelper.getInstance(context).reSetBaseUrlsInPreference(context);
            if (PassiveSdkHelper.getInstance(context).hasRequiredPermissions()) {

                handlePackageChange(context, intent);
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: PackageReceiver() :"), tag);
        }
    }

    /**
     * Handles a package event and starts the global service if passive monitoring is enabled
     */
    private void handlePackageChange(final Context context, Intent intent) {
        try {
            if (intent.getData() != null) {
                // For example, "package:com.example.app" becomes "com.example.app".
                packageName = intent.getData().getSchemeSpecificPart();
            }
            PassiveSdkLogger.debug(tag, packageName);
            // A null action throws here; the catch logs it, and startGlobalServiceIfEnabled is
            // then skipped.
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_REPLACED)) {
                PassiveSdkLogger.info(tag, "onReceive: Replaced Event");
                // ACTION_PACKAGE_REPLACED is sent for any replaced package, so the name is
                // compared with this app's own package, ignoring case.
                if (packageName != null && packageName.equalsIgnoreCase(context.getApplicationContext().getPackageName())) {
                    PassiveSdkLogger.info(tag, "onReceive: Package Matched");
                    PreferenceHelper.getInstance(context).clearProfileSetResponse();
                    Objects.requireNonNull(PassiveSdkHelper.getInstance(context));
                    if (PassiveSdkHelper.getInstance(context).isPackageNameNotNv(context)) {
                        String isDeviceAvailable = SdkServerConfigurationHelper.getInstance(context).getDeviceIdFromAndroidID();
                        // Only "false", in any case, clears the device id; null or any other value
                        // leaves it in place.
                        if (isDeviceAvailable != null && isDeviceAvailable.equalsIgnoreCase("false")) {
                            //If Matched combined is different then removing devicesId from Preferences
                            PassiveSdkLogger.debug(tag, "PackageReceiver: Current combination changed, removing Device ID from Preference");
                            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
                            CharSequence defaultText = SdkConstants.storageFolderName;
                            preferenceHelper.setDeviceId2(context, (String) null);
                        }
                        Objects.requireNonNull(QuadaRenHelper.getInstance(context));
                        // Runs whether or not the device id was cleared.
                        DeviceRegistrar.getInstance(context).registerDevice("not from ecare");
                    }
                }
            }
            Objects.requireNonNull(QuadaRenHelper.getInstance(context));
            // Reached for every action, not only for package replacement.
            startGlobalServiceIfEnabled(context);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: onHandleIntent() :"), tag);
        }
    }

    private void startGlobalServiceIfEnabled(Context context) {
        try {
            // Defaults to true when "passive_on_off" has never been written.
            boolean passiveOn = context.getApplicationContext()
                    .getSharedPreferences("PassiveSdk_Settings", PassiveSdkHelper.getInstance(context).getPreferenceMode())
                    .getBoolean("passive_on_off", true);

            // All three must hold: monitoring status on, the settings flag on, and no
            // international roaming.
            if (PassiveSdkHelper.getInstance(context).getPassiveMonitoringStatus() && passiveOn && !PreferenceHelper.getInstance(context).isInternationalRoamingStatus()) {
                // Starting is skipped when GlobalService is already running, so no second start is
                // issued.
                if (PassiveSdkHelper.getRunningService(context, GlobalService.class.getName()) == null) {
                    // Waits until no other thread holds the AppVersionReader instance's monitor.
                    synchronized (AppVersionReader.getInstance(context)) {
                    }
                    PassiveSdkLogger.debug(tag, "onReceive: Starting A: " + true);
                    MonitoringStarter.getInstance(context).startMonitoring2();

                }
            } else {
                // Runs whenever any of the three conditions fails, whether or not the service is
                // running.
                PassiveSdkHelper.getInstance(context).stopGlobalService();
            }
        }catch (Exception e){
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: PackageReceiver() :"), tag);
        }
    }



}
