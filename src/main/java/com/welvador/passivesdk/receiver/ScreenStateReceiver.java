/*
 * Responds to screen broadcasts by posting a PRIMARY_APP data capture that runs 6 seconds later.
 * When no valid device id is stored, a device registration attempt comes first. The volatile
 * pending field allows only one delayed run to be queued at a time and is reset in the runnable's
 * finally block.
 */
package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.registration.DeviceRegistrar;
import com.welvador.passivesdk.service.PassiveSdkLogger;

/**
 * To save screen state of device
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    private static final String TAG = "d";

    private volatile boolean pending = false;

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            PassiveSdkLogger.info(TAG, "Capturing data for SCREEN_ON event : " + intent.getAction());
            PassiveSdkHelper.getInstance(context).setContextInLogging(context);

            // Unlike the battery and GPS receivers, this return leaves the receiver-register flag
            // set.
            if (PreferenceHelper.getInstance(context).isReceiverRegister()) {
                return;
            }

            if (pending) {
                return;
            }
            pending = true;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        // Registration is tried only when the stored device id fails
                        // isValidString. The capture then runs either way, because
                        // checkDeviceRegistration catches its own exceptions.
                        if (!PassiveSdkHelper.getInstance(context).isValidString(PreferenceHelper.getInstance(context).getDeviceId(context))) {
                            checkDeviceRegistration(context);
                        }

                        PassiveSdkHelper.getInstance(context).captureData("PRIMARY_APP");
                    } catch (Exception e) {
                        ViewStateHelper.logException(e, StringHelper.createBuilder("Exception: ScreenStateReceiver() :"), TAG);
                    } finally {
                        pending = false;
                    }
                }
            }, 6000L);

        } catch (Exception e) {
            ViewStateHelper.logException(e, StringHelper.createBuilder("Exception: ScreenStateReceiver() :"), TAG);
        }
    }

    /**
     * Registers with the reason not from ecare only when isPackageNameNotNv holds. Exceptions are
     * logged and swallowed here, so the caller still goes on to capture.
     */
    private void checkDeviceRegistration(Context context) {
        try {
            if (PassiveSdkHelper.getInstance(context).isPackageNameNotNv(context)) {
                DeviceRegistrar.getInstance(context).registerDevice("not from ecare");
            }
        } catch (Exception e) {
            ViewStateHelper.logException(e, StringHelper.createBuilder("Exception: checkDeviceRegistration() :"), TAG);
        }
    }
}
