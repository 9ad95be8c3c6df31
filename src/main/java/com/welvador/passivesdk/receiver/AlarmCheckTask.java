/*
 * Runnable that does the periodic alarm check for an AlarmBroadcast. It checks connectivity, and
 * only when the network is connected it asks PassiveSdkHelper to check device registration. It
 * then requests a PRIMARY_APP capture, and last it calls AlarmBroadcast.setScheduled with false
 * for the broadcast that owns this task.
 */
package com.welvador.passivesdk.receiver;

import android.content.Context;

import app.band.NetworkHelper;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import com.welvador.passivesdk.capture.PassiveSdkHelper;

class AlarmCheckTask implements Runnable {

    public final Context context;
    public final AlarmBroadcast broadcast;

    public AlarmCheckTask(AlarmBroadcast broadcast, Context context) {
        this.broadcast = broadcast;
        this.context = context;
    }

    @Override
    public void run() {
        Context currentContext = context.getApplicationContext();

        // Stays false if the connectivity check throws an Exception or Error, so a failed check
        // skips the registration step instead of ending the task.
        boolean networkConnected = false;

        try {
            networkConnected = NetworkHelper.getInstance(currentContext).isNetworkConnected();
        } catch (Exception ex) {
            ViewStateHelper.logFailure(StringHelper.createBuilder("Exception: isNetworkConnected() :"), ex.getMessage(), "b");
        } catch (Error err) {
            ViewStateHelper.logFailure(StringHelper.createBuilder("Error: isNetworkConnected() :"), err.getMessage(), "b");
        }

        if (networkConnected) {
            PassiveSdkHelper.getInstance(context.getApplicationContext()).checkDeviceRegistration(context.getApplicationContext());
        }

        PassiveSdkHelper.getInstance(context.getApplicationContext()).captureData("PRIMARY_APP");

        // Runs only after captureData has returned, as the last step of the task.
        AlarmBroadcast.setScheduled(broadcast, false);
    }
}
