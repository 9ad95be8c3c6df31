/*
 * Receives control broadcasts and maps each known action string to a single call on a controller
 * or helper. onReceive sets the logging context and drops intents that have no action or arrive
 * while required permissions are missing; it hands the rest to handleAction. Unknown actions are
 * ignored. Exceptions in either method are logged instead of rethrown, so a failing command does
 * not end the receiver with an exception.
 */
package com.welvador.passivesdk.receiver;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvador.passivesdk.capture.PassiveController;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.db.PassiveDbHelper;
import com.welvador.passivesdk.location2.LocationUpdater;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;

/**
 * broadcast receiver class that performs operation to commands get from global control
 */
public class GlobalRemoteReceiver extends BroadcastReceiver {

    /**
     * Set in the constructor to the simple class name and used for every log entry.
     */
    private String tag;

    public GlobalRemoteReceiver() {
        tag = GlobalRemoteReceiver.class.getSimpleName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            PassiveSdkHelper.getInstance(context).setContextInLogging(context);
            String action = intent.getAction();

            // An intent with a null action is dropped without any log entry.
            if (action != null) {
                PassiveSdkLogger.info(tag, "Capturing data for event : " +intent.getAction());
                PassiveSdkLogger.debug(tag, "onReceive() action: " + intent.getAction());
                if (PassiveSdkHelper.getInstance(context).hasRequiredPermissions()) {
                    handleAction(context, intent, action);
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: GlobalRemoteReceiver() :"), tag);
        }
    }

    /**
     * Performs action according to intent from global control
     *
     * @param context to use passiveSdkHelper instance
     * @param intent  from global control
     * @param action  string，to determine operation
     */
    private void handleAction(Context context, Intent intent, String action) {

        try {
            // Matching is exact and case-sensitive, because a switch on String compares with
            // equals.
            switch (action) {

                case "com.welvador.passivesdk.receiver.ACTION_START_PASSIVE":
                    // The plain start action always passes false for the rapid flag; the variant
                    // below reads the flag from the intent.
                    PassiveController.getInstance(context).onStartPassive(context, false);
                    break;

                case "com.welvador.passivesdk.receiver.ACTION_START_PASSIVE_FOR_NV":
                    // A missing extra defaults to false, so this acts like the plain start action
                    // unless the sender sets KEY_STATUS_RAPID_PASSIVE to true.
                    boolean isRapidDataEnabled = intent.getBooleanExtra("KEY_STATUS_RAPID_PASSIVE", false);
                    PassiveController.getInstance(context).onStartPassive(context, isRapidDataEnabled);
                    break;

                case "com.welvador.passivesdk.receiver.ACTION_STOP_PASSIVE":
                    PassiveController.getInstance(context).onStopPassive(context);
                    break;

                case "com.welvador.passivesdk.receiver.ACTION_CHECK_SERVICE_STATUS":
                    PassiveSdkHelper.getInstance(context).checkGlobalServiceStatus2();
                    break;

                case "com.welvador.passivesdk.receiver.serverConfig":
                    // Passes all extras unchanged; the Bundle is null when the intent carries no
                    // extras.
                    Bundle bundle = intent.getExtras();
                    SdkServerConfigurationHelper.getInstance(context).setUrlFromGlobalReceiver(bundle);
                    break;

                case "com.welvador.passivesdk.receiver.ACTION_CHANGE_IN_PASSIVE_SETTING":
                    // The whole intent is handed over, so the callee reads the settings from its
                    // extras.
                    PassiveController.getInstance(context).actionChangeByNetvelocitySetting2(intent,context);
                    break;

                case "com.welvador.passivesdk.receiver.ACTION_GET_DEVICEID":
                    PassiveController.getInstance(context).setDeviceIdFromNetvelocity(intent, context);
                    break;

                case "com.welvador.passivesdk.receiver.ACTION_GET_REMOVE_DEVICEID":
                    // Only deletes database rows; no preference or service state is changed here.
                    PassiveDbHelper.getInstance(context).deleteRowWhenDeviceNull();
                    break;

                case "com.welvador.passivesdk.receiver.ACTION_PROFILE_JSON":
                    PassiveController.getInstance(context).applyProfileFromNetvelocity(intent, context);
                    break;

                case "com.welvador.passivesdk.receiver.ACTION_SYNC_PASSIVE":
                    // Initialize Location
                    LocationUpdater.getInstance(context).initialize(context);

                    // Runs after LocationUpdater has been initialized with the same context.
                    PassiveController.getInstance(context).getDataForCustomerCare2(intent,context);
                    break;

                case "com.welvador.passivesdk.receiver.ACTION_SET_CONFIG":
                    // The configuration is read from the intent by PassiveSdkHelper.
                    PassiveSdkHelper.getInstance(context).setConfiguration(intent);

                    break;
                case "com.welvador.passivesdk.receiver.ACTION_CUSTOMERCARE_HOTLINE":
                    // Called without the intent, so no extras reach it.
                    PassiveController.getInstance(context).captureCustomerCareHotLine();

                    break;
                case "com.welvador.passivesdk.receiver.ACTION_SYNCDATA":
                    // Only the context is passed; no extras are read for a manual upload.
                    PassiveController.getInstance(context).uploadPassiveDataManually2(context);
                    break;
                case "com.welvador.passivesdk.receiver.ACTION_INITIALIZE_DEVICE_ID":
                    // Called with no arguments, so nothing from the intent is used.
                    PassiveController.getInstance(context).migrateDeviceIdOnUpgrade();
                    break;

                // Any other action is ignored.
                default:
                    break;
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: handleActions() :"), tag);
        }
    }

}
