/*
 * Reacts to package broadcasts on API 26 and later, once permissions are granted. When this app
 * itself has been replaced, it clears the saved profile response, announces an updated version and
 * stores the device combination again. If isPackageNameNotNv reports true, it also registers the
 * device again. For every handled broadcast it then schedules the 15-minute alarm when passive
 * monitoring is on and the device is not roaming internationally, and cancels the alarm otherwise.
 */
package com.welvador.passivesdk.receiver;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.quadaren.QuadaRenHelper;

import com.welvador.passivesdk.core.SdkConstants;
import com.welvador.passivesdk.capture.AppVersionReader;
import com.welvador.passivesdk.capture.DeviceContextHolder;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.db.DeviceInfoDao;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.registration.DeviceRegistrar;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import java.util.Objects;

public class PackageOreoReceiver extends BroadcastReceiver{

    private String tag = PackageOreoReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Throws when the QuadaRenHelper instance is null; the catch below logs it and nothing
            // else runs.
            Objects.requireNonNull(QuadaRenHelper.getInstance((context)));
            PassiveSdkHelper.getInstance(context).setContextInLogging(context);
            // Base URLs are reset for every broadcast, even when the API level or permissions stop
            // the handling below.
            PassiveSdkHelper.getInstance(context).reSetBaseUrlsInPreference(context);
            // API 26 is Android 8.0; older devices get no handling from this receiver.
            if (Build.VERSION.SDK_INT >= 26 && PassiveSdkHelper.getInstance(context).hasRequiredPermissions()) {
                PassiveSdkLogger.info(tag, "Scheduling Alarm and Job for action : " + intent.getAction());
                handlePackageEvent(context, intent);
            }

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: PackageReceiver() :"), tag);
        }
    }

    /*** Handles the app's own package replacement and reschedules or cancels the alarm **/
    private void handlePackageEvent(Context context, Intent intent) {
        String packageName = null;

        if (intent.getData() != null) {
            // For a data URI such as "package:com.example.app" this gives "com.example.app"; the
            // value is only logged.
            packageName = intent.getData().getSchemeSpecificPart();
            PassiveSdkLogger.debug(tag, packageName);
        }
        // ACTION_MY_PACKAGE_REPLACED is sent only to the app that was replaced, so no package name
        // comparison is needed.
        if (intent.getAction() != null && (intent.getAction().equalsIgnoreCase(Intent.ACTION_MY_PACKAGE_REPLACED))) {
            PassiveSdkLogger.info(tag, "onReceive: MY_PACKAGE_REPLACED");
            PreferenceHelper.getInstance(context).clearProfileSetResponse();

            context.getApplicationContext().sendBroadcast(new Intent("com.welvador.GlobalService.Version.UpdatedVersionAvailable"));

            // Both Exceptions and Errors are caught and logged here, so the registration and alarm
            // steps below still run.
            try {
                // Reads the stored device id and inserts it again with a null second value.
                String deviceId = DeviceInfoDao.getInstance(context).getDeviceId2();
                DeviceInfoDao.getInstance(context).insertCombination2(deviceId, null);
            } catch (Exception e) {
                ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: setCombinationOfDeviceRegistation() :"), e.getMessage(), "b");
            }catch (Error e){
                ViewStateHelper.logFailure(StringHelper.newBuilder("Error: setCombinationOfDeviceRegistation() :"), e.getMessage(), "b");
            }

            if (PassiveSdkHelper.getInstance(context).isPackageNameNotNv(context)) {
                String isDeviceAvailable = SdkServerConfigurationHelper.getInstance(context).getDeviceIdFromAndroidID();
                // Only the string "false", in any case, clears the stored device id; null or any
                // other value keeps it.
                if (isDeviceAvailable != null && isDeviceAvailable.equalsIgnoreCase("false")) {
                    //If Matched combined is different then removing devicesId from Preferences
                    PassiveSdkLogger.debug(tag, "PackageOreoReceiver: Current combination changed, removing Device ID from Preference");
                    PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
                    CharSequence defaultText = SdkConstants.storageFolderName;
                    preferenceHelper.setDeviceId2(context, (String) null);
                }
                Objects.requireNonNull(QuadaRenHelper.getInstance(context));
                // Registration runs whether or not the device id was just cleared.
                DeviceRegistrar.getInstance(context).registerDevice("not from ecare");
            }
        }
        // Reached for every handled broadcast, not only for package replacement.
        Objects.requireNonNull(QuadaRenHelper.getInstance(context));
        try {
            // Defaults to true when the "passive_on_off" flag has never been stored in the
            // "PassiveSdk_Settings" file.
            boolean passiveOn = context.getApplicationContext().getSharedPreferences("PassiveSdk_Settings", PassiveSdkHelper.getInstance(context).getPreferenceMode()).getBoolean("passive_on_off", true);
            if (PassiveSdkHelper.getInstance(context).getPassiveMonitoringStatus() && passiveOn && !PreferenceHelper.getInstance(context).isInternationalRoamingStatus()) {
                // Waits until no other thread holds the AppVersionReader instance's monitor before
                // scheduling.
                synchronized (AppVersionReader.getInstance(context)) {
                }
                // 900000 ms is 15 minutes; the request code matches the one used to cancel below,
                // so both refer to the same alarm.
                PassiveSdkHelper.getInstance(context).scheduleAlarm2(context, 900000L, 78239492);  // Schedule Alarm Manager
            } else {
                PassiveSdkLogger.info(tag, "PackageOreoReceiver : Canceling Alarm Broadcast due to either Passive monitoring is off or user is in International Roaming");
                // Cancels the AlarmBroadcast alarm using the same request code used to schedule
                // it.
                PassiveSdkHelper.getInstance(context).cancelBroadcastAlarm2(context, 78239492, AlarmBroadcast.class);
            }
            Objects.requireNonNull(DeviceContextHolder.getInstance(context));

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: PackageReceiver() :"), tag);
        }

    }
}
