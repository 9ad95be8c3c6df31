/*
 * Records location on/off transitions. Each PROVIDERS_CHANGED broadcast not swallowed by the
 * receiver-register flag arms one 20-second delayed check, guarded by the pending field. When the
 * delay ends, the current location setting is compared with the stored GPS ON/GPS OFF requester.
 * An unchanged state is ignored; a changed one is stored and, if the profile enables GPS
 * capturing, captured with the network type read at that moment.
 */
package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.text.TextUtils;

import app.band.NetworkHelper;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import com.welvador.passivesdk.capture.CaptureController;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;

/**
 * To save location state of device
 */
public final class GpsLocationReceiver extends BroadcastReceiver {

    private static final String TAG = "c";

    /**
     * True while a delayed check is queued, so a burst of provider changes produces only one
     * check. It is cleared in the runnable's finally block and in onReceive's catch.
     */
    private boolean pending = false;

    public static String getTag() {
        return TAG;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            PassiveSdkLogger.info(TAG, "Capturing data for GPS status changed : " + intent.getAction());
            PassiveSdkLogger.debug(TAG, "onReceive: Action is : " + intent.getAction());
            PassiveSdkHelper.getInstance(context).setContextInLogging(context);
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {

                // A set flag drops this one event and is cleared, the same way as in
                // BatteryReceiver.
                if (PreferenceHelper.getInstance(context).isReceiverRegister()) {
                    PreferenceHelper.getInstance(context).setReceiverRegister2(false);
                    return;
                }

                if (pending) {
                    return;
                }
                Handler handler = new Handler();

                // Set before posting, so a second broadcast that arrives before the runnable
                // executes is rejected.
                pending = true;
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                        // Read when the runnable runs, 20 seconds after the broadcast, so it
                        // reflects the network at the moment the setting is evaluated.
                        final String networkType = getNetWorkType(context);

                        String previousActionofgpspassive = PreferenceHelper.getInstance(context).getPassiveGpsOnAndOffRequestor();

                        if (!TextUtils.isEmpty(previousActionofgpspassive)) {
                            PassiveSdkLogger.info(getTag(), "Previous requester for capturing was : " + previousActionofgpspassive);
                        }
                        // A failed lookup gives false, so the event is then handled as location
                        // off.
                        boolean isLocationEnabled = isLocationEnabled(context);
                        // Deduplicates against the stored requester. For example, a stored GPS ON
                        // with location still enabled returns without storing or capturing. A null
                        // or empty stored value never matches, so the first event is always
                        // stored.
                        if (isLocationEnabled) {
                            if (previousActionofgpspassive != null && previousActionofgpspassive.equalsIgnoreCase("GPS ON")) {
                                pending = false;
                                return;
                            }
                        } else {
                            if (previousActionofgpspassive != null && previousActionofgpspassive.equalsIgnoreCase("GPS OFF")) {
                                pending = false;
                                return;
                            }
                        }
                        // The new state is stored before the profile check, so it is remembered
                        // even when the profile disables GPS capture.
                        if (isLocationEnabled) {
                            PreferenceHelper.getInstance(context).setGpsOnAndOffRequester("GPS ON");
                        } else {
                            PreferenceHelper.getInstance(context).setGpsOnAndOffRequester("GPS OFF");
                        }
                        if (PassiveSdkHelper.getInstance(context).checkEventsFromProfile2(context, "GPSCapturing")) {
                            if (isLocationEnabled) {
                                CaptureController.getInstance().captureAndPersistData2(context, "GPS ON",
                                        System.currentTimeMillis(), networkType, null);
                            } else {
                                CaptureController.getInstance().captureAndPersistData2(context, "GPS OFF",
                                        System.currentTimeMillis(), networkType, null);
                            }
                        }
                        } catch (Exception e) {
                            ViewStateHelper.logException(e, StringHelper.createBuilder("Exception in GpsLocationReceiver run() :"), TAG);
                        } finally {
                            pending = false;
                        }
                    }
                }, 20000L);
            }
        } catch (Exception e) {
            pending = false;
            ViewStateHelper.logException(e, StringHelper.createBuilder("Exception in GpsLocationReceiver onReceive() :"), TAG);
        }
    }

    /**
     * Getting networkType individually, null on failure
     */
    private String getNetWorkType(Context context) {
        String type = null;
        try {
            type = NetworkHelper.getInstance(context).getGlobalNetworkType();
        } catch (Exception ex) {
            ViewStateHelper.logFailure(StringHelper.createBuilder("Exception: getNetWorkType() :"), ex.getMessage(), "b");
        } catch (Error err) {
            ViewStateHelper.logFailure(StringHelper.createBuilder("Error: getNetWorkType() :"), err.getMessage(), "b");
        }
        return type;
    }

    /**
     * Getting locationStatus individually, false on failure
     */
    private boolean isLocationEnabled(Context context) {
        boolean isLocationEnabled = false;
        try {
            isLocationEnabled = NetworkHelper.getInstance(context).isLocationEnabled();
        } catch (Exception ex) {
            ViewStateHelper.logFailure(StringHelper.createBuilder("Exception: isLocationEnabled() :"), ex.getMessage(), "b");
        } catch (Error err) {
            ViewStateHelper.logFailure(StringHelper.createBuilder("Error: isLocationEnabled() :"), err.getMessage(), "b");
        }
        return isLocationEnabled;
    }

}
