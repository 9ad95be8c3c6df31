/*
 * Builds and posts a high-priority notification carrying Accept and Deny buttons. showNotification
 * gets a channel id from createNotificationChannel and fills in the builder. It then calls
 * setActionsToNotification, which attaches two broadcast PendingIntents aimed at
 * NotificationActionReceiver carrying the notification id, module name and test notification id.
 * Finally it posts under notificationId. Each method catches its own exceptions and reports them
 * through ViewStateHelper with the tag field, so callers never see an error; a failure only means
 * nothing is posted or no buttons are added.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import com.welvador.passivesdk.R;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import androidx.core.app.NotificationCompat;

public class NotificationHelper {
    /**
     * Shared instance, created lazily by NotificationActionReceiver; nothing in this class assigns
     * it.
     */
    public static NotificationHelper instance;

    public String tag = NotificationHelper.class.getSimpleName();
    /**
     * Context captured at construction. showNotification builds, loads resources and posts with
     * it, while its own context parameter is used only for the button intents.
     */
    public Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public final void showNotification(Context context, String channelId, int iconRes, String title, String contentText,
                                  int notificationId, PendingIntent pendingIntent, String TestNotificationId, String module) {
        try {
            // Below Android O createNotificationChannel returns null; those platforms have no
            // channels, so the id goes unused there.
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this.context, createNotificationChannel(this.context, channelId));

            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            builder.setTicker(title);
            builder.setWhen(0);
            // The notification stays after a tap on its body. It is removed when a button
            // broadcast reaches NotificationActionReceiver, which cancels it by id.
            builder.setAutoCancel(false);
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.drawable.ic_sympulse_notification_icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), iconRes));
            style.bigText(title);
            builder.setStyle(style);
            // This bigText call runs on the same style object as the one above and overwrites its
            // text, so the expanded view ends up showing contentText.
            style.bigText(contentText);
            builder.setStyle(style);

            builder.setContentTitle(title);
            builder.setContentText(contentText);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setPriority(4);
            } else {
                // DEFAULT_ALL includes the lights, so this also sets FLAG_SHOW_LIGHTS.
                builder.setDefaults(Notification.DEFAULT_ALL);
                builder.setPriority(2);
            }

            // Buttons must be added before build() to be part of the posted notification; the
            // caller's context is passed on for the intents.
            setActionsToNotification(context, notificationId, builder, TestNotificationId, module);

            Notification notification = builder.build();
            NotificationManager manager =
                    (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            // If the manager is unavailable, nothing is posted and no error is reported.
            if (manager != null) {
                // Posting again with the same notificationId replaces the earlier notification
                // instead of adding a second one.
                manager.notify(notificationId, notification);
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in showNotification : "), tag);
        }
    }

    /**
     * Creates or refreshes the channel and returns its id. On Android O and later the id is always
     * the fixed constant below, and the channelId argument only becomes the user-visible channel
     * name. Repeated calls only update the existing channel's name and description.
     */
    public String createNotificationChannel(Context context, String channelId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelIdValue = "Netvelocity_Channel_ID";
                CharSequence channelName = channelId;
                String description = "Displays important notifications";
                // Importance takes effect only when the channel is first created; where the
                // channel already exists, changing this value has no effect.
                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel channel = new NotificationChannel(channelIdValue, channelName, importance);
                channel.setDescription(description);
                channel.enableVibration(true);
                // VISIBILITY_PUBLIC lets the full content show on the lock screen.
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
                return channelIdValue;
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in createNotificationChannel : "), tag);
        }
        // Reached below Android O or after an exception, so the caller receives null in both
        // cases.
        return null;
    }

    /**
     * Adds Deny and Accept buttons. Each is a broadcast PendingIntent to
     * NotificationActionReceiver: its action string selects the reply, and its extras identify the
     * notification to cancel and the test and module to acknowledge.
     */
    public final void setActionsToNotification(Context context, int notificationId, NotificationCompat.Builder builder,
                                          String testNotificationId, String moduleName) {
        try {
            Intent yesIntent = new Intent(context, NotificationActionReceiver.class);
            yesIntent.putExtra("notification_id", notificationId);
            yesIntent.setAction("YES_ACTION");
            yesIntent.putExtra("module_name", moduleName);
            yesIntent.putExtra("key_test_notification_id", testNotificationId);

            PendingIntent yesPendingIntent;
            // From Android 12 a mutability flag is required, so FLAG_IMMUTABLE is added.
            // FLAG_UPDATE_CURRENT gives a matching PendingIntent this notification's extras; older
            // versions pass only that flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The request code is a random integer from 0 to 99, since Math.random() lies in
                // [0,1); for example 0.734 * 100 truncates to 73. The yes and no intents differ by
                // action, so they never resolve to the same PendingIntent even when their codes
                // are equal.
                yesPendingIntent = PendingIntent.getBroadcast(context, (int) (Math.random() * 100),
                        yesIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                yesPendingIntent = PendingIntent.getBroadcast(context, (int) (Math.random() * 100),
                        yesIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            Intent noIntent = new Intent(context, NotificationActionReceiver.class);
            noIntent.putExtra("notification_id", notificationId);
            noIntent.setAction("NO_ACTION");
            noIntent.putExtra("module_name", moduleName);
            noIntent.putExtra("key_test_notification_id", testNotificationId);

            PendingIntent noPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                noPendingIntent = PendingIntent.getBroadcast(context, (int) (Math.random() * 100),
                        noIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                noPendingIntent = PendingIntent.getBroadcast(context, (int) (Math.random() * 100),
                        noIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Actions show in the order they are added, so Deny appears before Accept. The labels
            // come from string resources, while the reply sent is fixed by each intent's action.
            builder.addAction(0, context.getResources().getString(R.string.Deny), noPendingIntent);
            builder.addAction(0, context.getResources().getString(R.string.Accept), yesPendingIntent);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setActionsToNotification : "), tag);
        }
    }
}
