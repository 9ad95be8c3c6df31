/*
 * Reacts to charger connect and disconnect broadcasts by deciding whether the event is new, and if
 * so it schedules a delayed capture tagged Charger Connected or Charger Disconnected. onReceive
 * first drops one event while the receiver-register preference is set. handleActions then filters
 * on the passive on/off setting, the connect/disconnect interval and the last stored requester.
 * getActionForConnectedDisConnected stores the plug status, restores default preferences when the
 * profile is off, and posts the capture ten seconds later if the profile enables charger events.
 * The chargerStatusKey field carries the value read in handleActions into that method.
 */
package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import app.band.NetworkHelper;
import app.core.FileLogger;
import app.cell.monitor.BatteryHelper;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import com.welvador.passivesdk.capture.CaptureController;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;

/**
 * To save battery state of device
 */
public class BatteryReceiver extends BroadcastReceiver {

    private final String TAG = "b";
    /**
     * Overwritten from getKeyForChargerStatus2 in handleActions before
     * getActionForConnectedDisConnected reads it, so the initial true is never the value used.
     */
    private boolean chargerStatusKey = true;

    public BatteryReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            PassiveSdkLogger.info(TAG, "Capturing data for event : " + intent.getAction());
            PassiveSdkHelper.getInstance(context).setContextInLogging(context);
            // A set flag swallows exactly this one broadcast and is cleared with
            // setReceiverRegister2(false), so the next charger event is handled normally.
            if (PreferenceHelper.getInstance(context).isReceiverRegister()) {
                PreferenceHelper.getInstance(context).setReceiverRegister2(false);
                return;
            }
            handleActions(context, intent);
        } catch (Exception e) {
            ViewStateHelper.logException(e, StringHelper.createBuilder("Exception: BatteryReceiver() :"), TAG);
        }
    }


    private void handleActions(Context context, Intent intent) {
        try {
            PassiveSdkLogger.debug(TAG, "handleActions: Action: " + intent.getAction());
            SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences
                    ("PassiveSdk_Settings", PassiveSdkHelper.getInstance(context).getPreferenceMode());
            // A missing key defaults to true, so capture stays on unless the setting was
            // explicitly stored as false.
            boolean managePassive = sharedPref.getBoolean("passive_on_off", true);
            if (!managePassive) {
                return;
            }

            String lastRequester = PreferenceHelper.getInstance(context).getLastConnectDisconnectCapturedRequester();
            PassiveSdkLogger.info(TAG, "Last Requester: " + lastRequester);
            PassiveSdkLogger.debug(TAG, "handleActions: lastRequester: " + lastRequester);
            // Before the interval completes, an event gets past this block only if the last
            // requester was Charger Connected and this action is not POWER_CONNECTED. For example,
            // last=Charger Connected with POWER_DISCONNECTED continues, while a null requester or
            // last=Charger Disconnected returns.
            if (!PassiveSdkHelper.getInstance(context).isConnectDisconnectIntervalCompleted2()) {
                if (lastRequester == null) {
                    PassiveSdkLogger.debug(TAG, "handleActions: lastRequester is not available");
                    return;
                }

                if (!lastRequester.equalsIgnoreCase("Charger Connected")) {
                    PassiveSdkLogger.debug(TAG, "handleActions: Last Requester CHARGER_DISCONNECTED");
                    return;
                }

                if (intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_CONNECTED)) {
                    return;
                }
            } else {
                // After the interval, a null requester lets either action through. Otherwise an
                // action that repeats the last requester is dropped: last=Charger Connected with
                // POWER_CONNECTED returns, and any other requester with POWER_DISCONNECTED
                // returns.
                if (lastRequester == null) {
                } else if (lastRequester.equalsIgnoreCase("Charger Connected")) {
                    if (intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_CONNECTED)) {
                        return;
                    }
                } else {
                    if (intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_DISCONNECTED)) {
                        return;
                    }
                }
            }

            chargerStatusKey = PassiveSdkHelper.getInstance(context).getKeyForChargerStatus2();
            PassiveSdkLogger.debug(TAG, "handleActions: Key For Charger Status : " + chargerStatusKey);
            // Ignore intent actions other than the charger ones
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_CONNECTED)
                    || intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_DISCONNECTED)) {
                getActionForConnectedDisConnected(intent, context);
            }
        } catch (Exception e) {
            ViewStateHelper.logException(e, StringHelper.createBuilder("Exception: handleActions() :"), TAG);
        }
    }

    /**
     * To handle Charger state
     */
    private void getActionForConnectedDisConnected(final Intent intent, final Context context) {
        try {
            if (chargerStatusKey) {
                String status = null;
                try {
                    // If the lookup fails, status stays null and that null is still passed to
                    // setChargerConnectedStatus2.
                    status = BatteryHelper.getDefaultInstance().getPlugStatus(intent);
                } catch (Exception ex) {
                    FileLogger.logError(TAG, "Exception: getPluggedStatus() :" + ex.getMessage());
                } catch (Error err) {
                    FileLogger.logError(TAG, "Error: getPluggedStatus() :" + err.getMessage());
                }

                PassiveSdkHelper.getInstance(context).setChargerConnectedStatus2(status, false);
                PassiveSdkLogger.debug(TAG, "getActionForConnectedDisConnected: status :" + status);
                // With the profile switched off, default passive preferences are restored and no
                // capture is scheduled.
                if (!PreferenceHelper.getInstance(context).getProfileOnOff2()) {
                    PassiveSdkHelper.getInstance(context).setDefaultPassivePreferences();
                    return;
                }
                // The network type is read now, at broadcast time, and captured by the delayed
                // runnables instead of being re-read ten seconds later.
                final String networkType = getNetWorkType(context);
                if (PassiveSdkHelper.getInstance(context).checkEventsFromProfile2(context, "ChargerConnectedDisconnected")) {
                    if (intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_CONNECTED)) {
                        PassiveSdkLogger.info(TAG, "getActionForConnectedDisConnected: ACTION_POWER_CONNECTED");
                        // The Handler uses the looper of the thread running onReceive. The capture
                        // runs 10000 ms later, and its timestamp is taken when the runnable runs,
                        // not when the broadcast arrived.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CaptureController.getInstance().captureAndPersistData2(context, "Charger Connected", System.currentTimeMillis(), networkType, null);
                            }
                        }, 10000L);
                    } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_DISCONNECTED)) {
                        PassiveSdkLogger.info(TAG, "getActionForConnectedDisConnected: ACTION_POWER_DISCONNECTED");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CaptureController.getInstance().captureAndPersistData2(context, "Charger Disconnected", System.currentTimeMillis(), networkType, null);
                            }
                        }, 10000L);
                    } else {
                        PassiveSdkHelper.getInstance(context).setDefaultPassivePreferences();
                    }
                }

            }

        } catch (Exception e) {
            ViewStateHelper.logException(e, StringHelper.createBuilder("Exception in getActionForConnectedDisConnected : "), TAG);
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
            FileLogger.logError(TAG, "Exception: getNetWorkType() :" + ex.getMessage());
        } catch (Error err) {
            FileLogger.logError(TAG, "Error: getNetWorkType() :" + err.getMessage());
        }
        return type;
    }

}
