/*
 * Drives an on-demand speed test from a notification through to its progress display.
 * showSpeedTestNotification stores the test ID and config and posts a notification whose broadcast
 * goes to SpeedTestNotificationReceiver. An AcknowledgementTask reports a user action to the
 * server, and only a success reply for "Accept" starts the test. Starting runs a SpeedTestTask
 * that prepares the ongoing notification, then hands the config to PassiveController with this
 * object as the callback. Status callbacks add their percentages into the shared progress counter
 * and repost notification 1021, and onResult or onResponse reset the counter and clear it.
 */
package app.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import app.asynctask.CoroutineTask;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

import com.welvador.activetest.holder.TestHistory;
import com.welvador.callback.DataCollectionCallBack;
import com.welvador.expose.Config;
import com.welvador.expose.SpeedTestConfig;
import com.welvador.passivesdk.R;
import com.welvador.passivesdk.capture.PassiveController;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.capture.SdkHttpClient;
import com.welvador.passivesdk.db.ServerConfigDao;
import com.welvador.passivesdk.location.IndoorOutdoorDetector;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import androidx.core.app.NotificationCompat;

import java.util.List;

public class SpeedTestManager implements DataCollectionCallBack {

    public String tag = SpeedTestManager.class.getSimpleName();
    public Context context;
    public static SpeedTestManager instance;
    /**
     * Running sum of the percentages reported to onSpeedTestStatus. It is reset to 0 when a
     * SpeedTestTask starts and when a result or response arrives.
     */
    public int progress = 0;
    /**
     * Set by showSpeedTestNotification and read by AcknowledgementTask and startOnDemandSpeedTest,
     * so an acknowledgement always refers to the most recently notified test.
     */
    public String testId;
    /**
     * May be null. startOnDemandSpeedTest then creates a full-test config and keeps it for later
     * runs.
     */
    public Config config;

    /**
     * Created lazily. The first context given is kept and used by every callback and task of this
     * object.
     */
    public static SpeedTestManager getInstance(Context context) {
        if (instance == null) {
            instance = new SpeedTestManager(context);
        }
        return instance;
    }

    public SpeedTestManager(Context context) {
        this.context = context;
    }

    /**
     * Copies the detector's type, reason and confidence into testHistory, then stops the
     * detector's services. The stop call is repeated in the catch, so a failed read still ends
     * with a stop attempt.
     */
    public void captureIndoorOutdoorData3(TestHistory testHistory, Context context){
        try {
            testHistory.setIndoorOutdoorType(IndoorOutdoorDetector.getInstance(context).detectIndoorOutdoor());
            testHistory.setIndoorOutdoorSource(IndoorOutdoorDetector.getInstance(context).getReason());
            testHistory.setIndoorOutdoorAccuracy(IndoorOutdoorDetector.getInstance(context).getConfidence());
            IndoorOutdoorDetector.getInstance(context).stopServices();
        } catch (Exception e) {
            PassiveSdkLogger.error(tag, StringHelper.newBuilder("captureIndoorOutdoorData() Exception : ").append(e.getLocalizedMessage()).toString());
            IndoorOutdoorDetector.getInstance(context).stopServices();
        }
    }

    public void showSpeedTestNotification(Context context, String testId, String moduleName, Config config) {
        this.testId = testId;
        this.config = config;
        // Creates the shared NotificationHelper on first use by assigning its static instance
        // field directly.
        if (NotificationHelper.instance == null) {
            NotificationHelper.instance = new NotificationHelper(context);
        }
        NotificationHelper notificationHelper = NotificationHelper.instance;
        try {
            PassiveSdkLogger.info(notificationHelper.tag, "Generating Notification For SpeedTest");
            int icon = R.drawable.ic_launcher;
            Intent intent = new Intent();
            intent.setAction("com.welvador.nvengineer_dci.speedtest_notification");
            intent.putExtra("module_name", moduleName);
            intent.putExtra("key_test_notification_id", testId);
            // The explicit class targets SpeedTestNotificationReceiver, and the module name and
            // test ID travel as extras.
            intent.setClass(context, SpeedTestNotificationReceiver.class);
            // From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
            // is added there. Both paths use FLAG_UPDATE_CURRENT.
            PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)
                    : PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            int title = R.string.Speed_Test;
            // The Speed_Test string is passed as both the notification title and its text.
            notificationHelper.showNotification(context, "SpeedTest", icon, context.getString(title),
                    context.getString(title), 3, pendingIntent, testId, moduleName);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in generateNotificationForSpeedTest : "), notificationHelper.tag);
        }
    }

    /**
     * Private and called from AcknowledgementTask once the server confirms an Accept. The
     * notification task is launched before data collection is requested with this object as the
     * callback.
     */
    private void startOnDemandSpeedTest(Context context, String testId) {
        try {
            SpeedTestManager.SpeedTestTask speedTestTask = new SpeedTestManager.SpeedTestTask();
            speedTestTask.executeThreadPool(new Void[0]);
            // With no config stored from the notification, a full test is run and that config is
            // kept in the field for later calls.
            if (config == null) {
                config = new Config();
                config.setTestType(SpeedTestConfig.TestType.FULL_TEST);
            }
            PassiveController.getInstance(context).startDataCollectionWithTag(config, this, context, testId);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in startOnDemandSpeedTest : "), "StartTest");
        }
    }

    /**
     * Left empty: this manager reacts only to status, result and response callbacks.
     */
    @Override
    public void responseInCaseOfRetryMechanism(List<String> list) {

    }

    @Override
    public void onResultPerSecond(String result) {

    }

    /**
     * A final result ends the test. Progress returns to 0 and the ongoing notification is cleared,
     * so the next test's bar starts empty.
     */
    @Override
    public void onResult(String result) {
        PassiveSdkLogger.debug("StartTest", "onResult: result : " + result);
        progress = 0;
        StartTestNotification startTestNotification = StartTestNotification.getInstance(context);
        startTestNotification.clearNotification();
    }

    /**
     * Handled the same way as onResult.
     */
    @Override
    public void onResponse(String response) {
        PassiveSdkLogger.debug("StartTest", "onResponse: response : " + response);
        progress = 0;
        StartTestNotification startTestNotification = StartTestNotification.getInstance(context);
        startTestNotification.clearNotification();
    }

    @Override
    public void onSpeedTestStatus(String message, int percentage) {
        PassiveSdkLogger.debug("StartTest", "onSpeedTestStatus, message : " + message + " percentage :" + percentage);
        // Percentages are added, not assigned, so reports of 25, 25 and 50 move the bar to 25, 50
        // and 100.
        progress += percentage;
        StartTestNotification startTestNotification = StartTestNotification.getInstance(context);
        String runningText = context.getResources().getString(R.string.SPEED_TEST_IS_RUNNING);
        // Shows the running text and icon on the ongoing notification
        try {
            NotificationCompat.Builder builder = startTestNotification.builder;
            // Text and icon are set on the builder only; they are shown when the builder is posted
            // in the block below.
            if (builder != null && startTestNotification.context != null) {
                builder.setContentText(runningText);
                builder.setSmallIcon(R.drawable.ic_sympulse_notification_icon);
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setProgressNotification : "), "StartTest");
        }
        StartTestNotification progressNotification = StartTestNotification.getInstance(context);
        int currentProgress = progress;
        // Posts the summed progress out of 100
        try {
            NotificationCompat.Builder builder = progressNotification.builder;
            if (builder != null) {
                NotificationManager notificationManager = progressNotification.notificationManager;
                if (notificationManager != null) {
                    builder.setProgress(100, currentProgress, false);
                    // Posting with the fixed ID 1021 replaces the same notification on each call
                    // instead of adding a new one.
                    notificationManager.notify(1021, builder.build());
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in updateProgressNotification : "), "StartTest");
        }
    }

    /**
     * Inner class, so it resets the outer progress counter and uses the outer context.
     */
    public class SpeedTestTask extends CoroutineTask {

        @Override
        public void onPreExecute2() {
            try {
                progress = 0;
                StartTestNotification.getInstance(context).initNotification();
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in onPreExecute : "), "StartTest");
            }
        }

        @Override
        public Object doInBackground2(Object[] params) {
            try {
                StartTestNotification.getInstance(context).setStartedNotification();
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in doInBackground : "), "StartTest");
            }
            return null;
        }

        @Override
        public void onPostExecute2(Object result) {
        }
    }

    /**
     * Sends the stored testId with the given action to the server and, on a success reply to
     * "Accept", starts the test.
     */
    public class AcknowledgementTask extends CoroutineTask {

        public String action;

        public AcknowledgementTask(String action) {
            this.action = action;
        }

        @Override
        public Object doInBackground2(Object[] params) {
            String result = null;
            try {
                ServerConfigDao serverConfigDao = ServerConfigDao.getInstance(context);
                // The stored base URL takes precedence, and a null or empty value falls back to
                // the one from PassiveSdkHelper.
                String serverUrl = serverConfigDao.getBaseUrl2();
                if (TextUtils.isEmpty(serverUrl)) {
                    serverUrl = PassiveSdkHelper.getInstance(context).getBaseUrl();
                }
                result = SdkHttpClient.getInstance(context).sendAcknowledgement(testId, serverUrl, action);
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in doInBackground, SendUserAcknowledgementToServerAsync : "), "StartTest");
            }
            // Null when the request threw, which onPostExecute2 treats the same as a failed reply.
            return result;
        }

        @Override
        public void onPostExecute2(Object response) {
            String s = (String) response;
            PassiveSdkLogger.debug(tag, "onPostExecute, Response of Acknowledgement is : " + s);
            // Success is a case-insensitive substring match on {"message":"Success"}, so extra
            // text around it still counts. A null, empty or other reply, or any action other than
            // Accept, leaves the test unstarted.
            if (!TextUtils.isEmpty(s) && (s.toLowerCase().contains("{\"message\":\"Success\"}".toLowerCase()))) {
                if ("Accept".equalsIgnoreCase(action)) {
                    startOnDemandSpeedTest(context, testId);
                }
            }
        }
    }
}
