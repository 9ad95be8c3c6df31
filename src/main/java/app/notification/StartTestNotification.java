/*
 * Keeps one process-wide holder of a notification builder and NotificationManager for an ongoing
 * speed-test notification. Calls must come in order: initNotification gets the manager, creates a
 * low-importance channel on Android O and later, and makes the builder. setStartedNotification
 * then configures that builder and does nothing if init has not run. clearNotification cancels the
 * fixed id 1021. These methods only prepare and cancel; none calls notify. Every method logs and
 * swallows its own exceptions.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welvador.passivesdk.R;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import androidx.core.app.NotificationCompat;

public class StartTestNotification {
    /**
     * Lazy singleton: the first context passed is kept, and later getInstance calls ignore their
     * argument.
     */
    public static StartTestNotification instance = null;
    public NotificationCompat.Builder builder;
    public NotificationManager notificationManager;

    public Context context;

    public StartTestNotification(Context context) {
        this.context = context;
    }

    public static StartTestNotification getInstance(Context context) {
        if (instance == null) {
            instance = new StartTestNotification(context);
        }
        return instance;
    }

    public void setStartedNotification() {
        try {
            // Does nothing until initNotification has set builder, so calling this first leaves
            // the notification unconfigured.
            if (builder != null && context != null) {
                builder.setSmallIcon(R.drawable.ic_sympulse_notification_icon);
                builder.setContentTitle("");
                Intent intent = new Intent();
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntent(intent);
                // FLAG_IMMUTABLE is set on every version here, which meets the Android 12
                // requirement for a mutability flag.
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(pendingIntent);
                builder.setAutoCancel(false);
                // Ongoing and not auto-cancelled, so the user cannot swipe it away or clear it
                // with a tap; clearNotification removes it by id.
                builder.setOngoing(true);
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    builder.setPriority(4);
                } else {
                    // DEFAULT_ALL includes the lights, so this also sets FLAG_SHOW_LIGHTS.
                    builder.setDefaults(Notification.DEFAULT_ALL);
                    builder.setPriority(2);
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setStartedNotification : "), "StartTest");
        }
    }

    public void clearNotification() {
        try {
            if (notificationManager != null) {
                // Must match the id the notification was posted with, or nothing is removed.
                notificationManager.cancel(1021);
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in clearNotification : "), "StartTest");
        }
    }

    /**
     * Must run before setStartedNotification. Each call replaces builder, discarding any earlier
     * configuration.
     */
    public void initNotification() {
        try {
            if (context != null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    String NOTIFICATION_CHANNEL_ID = "my_channel_01";
                    // Re-creating a channel with an existing id keeps its original importance, so
                    // IMPORTANCE_LOW applies only when the channel is first created.
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "SPEED_TEST", NotificationManager.IMPORTANCE_LOW);
                    notificationManager.createNotificationChannel(notificationChannel);

                    builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
                } else {
                    // Below Android O the channel id is stored but ignored by the platform.
                    builder = new NotificationCompat.Builder(context, "my_channel_01");
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in initNotification : "), "StartTest");
        }
    }
}
