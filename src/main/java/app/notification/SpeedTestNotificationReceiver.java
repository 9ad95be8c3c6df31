package app.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvador.passivesdk.service.PassiveSdkLogger;

/**
 * Receives a tap on the speed-test offer itself; the offer is answered by its Accept and Deny
 * buttons (NotificationActionReceiver), so the tap is only logged.
 */
public class SpeedTestNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PassiveSdkLogger.info(SpeedTestNotificationReceiver.class.getSimpleName(), "Speed test offer tapped, module : "
                + intent.getStringExtra("module_name") + ", test id : " + intent.getStringExtra("key_test_notification_id"));
    }
}
