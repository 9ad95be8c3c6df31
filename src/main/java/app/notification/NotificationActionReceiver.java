/*
 * Handles the Accept and Deny button taps from notifications built by NotificationHelper. In a
 * second form it forwards broadcasts to a ReceiverRegistration. The no-argument constructor, which
 * the system uses for the explicit button intents, sets kind 0 and keeps the class's simple name
 * in target as a log tag. The other constructor sets kind 1 and stores the registration. onReceive
 * branches on kind, so target's type must match it.
 */
package app.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Objects;

import broadcast.ReceiverRegistration;
import com.welvador.passivesdk.service.PassiveSdkLogger;

public class NotificationActionReceiver extends BroadcastReceiver {
    // 0 handles notification button actions, any other value delegates to the registration
    public final int kind;
    /**
     * Holds the log tag String for kind 0 or the ReceiverRegistration otherwise; onReceive casts
     * it by kind, and a mismatch throws ClassCastException.
     */
    public Object target;

    public NotificationActionReceiver() {
        this.kind = 0;
        this.target = NotificationActionReceiver.class.getSimpleName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                // A null intent does nothing for kind 0: no acknowledgement is sent and no
                // notification is cancelled.
                if (intent != null) {
                    try {
                        String action = intent.getAction();
                        String testNotificationId = intent.getStringExtra("key_test_notification_id");
                        String moduleName = intent.getStringExtra("module_name");
                        PassiveSdkLogger.debug((String) target, "onReceive, ModuleName : " + moduleName
                                + ", IntentAction : " + action + ", TestNotificationId : " + testNotificationId);

                        String buttonAction = null;
                        // YES_ACTION maps to "Accept" and NO_ACTION to "Deny". Any other action
                        // leaves buttonAction null, and that null is still handed to the
                        // acknowledgement task.
                        if ("YES_ACTION".equals(action)) {
                            buttonAction = "Accept";
                        } else if ("NO_ACTION".equals(action)) {
                            buttonAction = "Deny";
                        }
                        SpeedTestManager speedTestManager = SpeedTestManager.getInstance(context);
                        // A new AcknowledgementTask is created for each tap as an inner instance
                        // bound to the SpeedTestManager returned for this context.
                        speedTestManager.new AcknowledgementTask(buttonAction).executeThreadPool(new String[0]);
                        // Lazily creates the shared NotificationHelper so the static field is set
                        // for later callers.
                        if (NotificationHelper.instance == null) {
                            NotificationHelper.instance = new NotificationHelper(context);
                        }
                        Objects.requireNonNull(NotificationHelper.instance);
                        // The id comes from the notification_id extra that NotificationHelper puts
                        // on both button intents. If it is absent, getIntExtra yields 0 and id 0
                        // is cancelled.
                        NotificationManager notificationManager = (NotificationManager) context
                                .getSystemService(context.NOTIFICATION_SERVICE);
                        // Only the notification whose button was tapped is cleared.
                        notificationManager.cancel(intent.getIntExtra("notification_id", 0));
                    } catch (Exception e) {
                        // Any failure, including a null system service, is logged under target and
                        // swallowed, so a bad broadcast cannot crash the receiver.
                        PassiveSdkLogger.error((String) target, "Exception in onReceive : " + e.getMessage());
                    }
                }
                return;
            // Any kind other than 0 forwards the context and intent unchanged to the
            // registration's handleReceive.
            default:
                ((ReceiverRegistration) target).handleReceive(context, intent);
                return;
        }
    }

    public NotificationActionReceiver(ReceiverRegistration registration) {
        this.kind = 1;
        this.target = registration;
    }
}
