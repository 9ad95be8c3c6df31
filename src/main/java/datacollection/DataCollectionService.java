/*
 * Bound service that passes a client's AIDL calls to its registered CallBackAidl responder and
 * starts feedback uploads. onCreate builds the binder, whose overrides send each call to a private
 * method. registerCallback stores the responder that the other reporting paths write to, so it has
 * to come first. Until then those paths throw NullPointerException, which they log. unregister
 * hands the responder to FeedbackUploader2 and starts the feedback sync.
 */
package datacollection;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.welvador.callback.SdkActiveLogging;
import com.welvador.feedback.holder.CallbackResponseMessage;

import app.aidl.CallBackAidl;
import app.aidl.RegisterCallback;

import app.asynctask.CoroutineTask;
import app.band.NetworkHelper;
import app.feedback.FeedbackUploader2;
import app.feedback.PreferenceHelper;
import app.notification.StartTestNotification;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import app.quadaren.QuadaRenHelper;
import feedback.db.FeedbackStore;
import json.JsonConverter;

public class DataCollectionService extends Service {

public static final String TAG = DataCollectionService.class.getSimpleName();
/**
 * Set only by registerCallback and null until the client registers; every reporting path and the
 * uploader use it.
 */
public CallBackAidl responder;
public Context appContext;
public CallbackImpl binder;

@Override
public IBinder onBind(Intent intent) {
    // Returns the binder built in onCreate, which is null if building it threw.
    return binder;
}

@Override
public void onCreate() {
    super.onCreate();
    SdkActiveLogging.i(TAG, "DataCollectionService is started");
    try {
        appContext = getApplicationContext();
        // Each override only forwards to a private method. unregister starts a sync rather than
        // clearing the responder.
        binder = new CallbackImpl(this) {
            @Override
            public void registerCallback(CallBackAidl callback) {
                responder = callback;
            }

            @Override
            public void notifyRegisterError(String errorMsg) {
                sendCallBackResponse(errorMsg);
            }

            @Override
            public void unregister() {
                sendFeedbackToServer();
            }

            @Override
            public void updateStatus(String progress, int percent) {
                sendStausToParentApp(progress, percent);
            }

            @Override
            public void sendReport(String status, String msg, String exception) {
                getActiveTestResult(status, msg, exception);
            }
        };
    } catch (Exception e) {
        ViewStateHelper.logExceptionTo(e, StringHelper.newBuilder("Exception: onCreate() : "), TAG);
    }
}

@Override
public void onDestroy() {
    super.onDestroy();
    try {
        SdkActiveLogging.i(TAG, "Service destroying");
        stopForeground(true);
        StartTestNotification.getInstance(appContext).clearNotification();
    } catch (Exception e) {
        ViewStateHelper.logExceptionTo(e, StringHelper.newBuilder("Exception: onDestroy() : "), TAG);
    }
}

@Override
public int onStartCommand(Intent intent, int flags, int startId) {

    try {
        appContext = getApplicationContext();
    } catch (Exception e) {
        ViewStateHelper.logExceptionTo(e, StringHelper.newBuilder("Exception: onStartCommand() : "), TAG);
    }
    // START_STICKY asks the system to recreate the service after it is killed. onStartCommand then
    // runs again with a null intent, which this method never reads.
    return START_STICKY;
}

@Override
public void onTaskRemoved(Intent rootIntent) {
    super.onTaskRemoved(rootIntent);
    // Runs when the user removes the app's task; the notification is cleared before the service
    // stops itself.
    try {
        stopForeground(true);
        StartTestNotification.getInstance(appContext).clearNotification();
        stopSelf();
    } catch (Exception e) {
        ViewStateHelper.logExceptionTo(e, StringHelper.newBuilder("Exception: onTaskRemoved() : "), TAG);
    }
}

private void getActiveTestResult(String status, String msg, String exception) {

    SdkActiveLogging.d("checkCallBack", "inside getActiveTestResult 1");

    sendCallBackResponse(status, msg, exception);
}

/**
 * Serialises status, reason and exception into a CallbackResponseMessage JSON string and passes it
 * to notifyStart. Nothing is sent for an empty msg, but stopSelf still runs, so a final report
 * ends the service either way. If notifyStart throws, the handler logs it and stopSelf is skipped.
 */
private void sendCallBackResponse(String status, String msg, String exception) {
    try {
        SdkActiveLogging.d("checkCallBack", "inside getResult 1");
        if (!TextUtils.isEmpty(msg)) {
            CallbackResponseMessage callbackMessage = new CallbackResponseMessage();
            callbackMessage.setStatus(status);
            callbackMessage.setReason(msg);
            callbackMessage.setException(exception);

            JsonConverter gson = new JsonConverter();
            String response = gson.toJson(callbackMessage);

            SdkActiveLogging.d("checkCallBack", "sendCallBackResponse, Callback response message : " + response);
            responder.notifyStart(response);
        }
        stopSelf();
    } catch (Exception e) {
        ViewStateHelper.logExceptionTo(e, StringHelper.newBuilder("Exception in sendCallBackResponse() : "), TAG);
    }
}

/**
 * Error path: sends the raw message to notifyError and, unlike the report path, leaves the service
 * running.
 */
private void sendCallBackResponse(String msg) {
    try {
        SdkActiveLogging.d("checkCallBack", "inside sendPerSecondValue 1");
        if (!TextUtils.isEmpty(msg)) {
            SdkActiveLogging.d("checkCallBack", "sendCallBackResponse, Callback response message : " + msg);
            responder.notifyError(msg);
        }
    } catch (Exception e) {
        ViewStateHelper.logExceptionTo(e, StringHelper.newBuilder("Exception in sendCallBackResponse() : "), TAG);
    }
}

private void sendStausToParentApp(String value, int progressPercent) {
    SdkActiveLogging.d("checkCallBack", "inside sendStausToParentApp");
    try {
        responder.notifyProgress(value, progressPercent);
    } catch (Exception e) {
        ViewStateHelper.logExceptionTo(e, StringHelper.newBuilder("Exception in sendStausToParentApp() : "), TAG);
    }
}

/**
 * Copies the remote device and profile IDs into local preferences when they are non-empty. With a
 * network and a local device ID it starts one PassiveDataSyncTask for the stored feedback data ID,
 * or reports "Failure" if a task is still active. Without a device ID it reports "Success" and
 * uploads nothing; offline it reports "Failure" with "Network not available".
 */
private void sendFeedbackToServer() {
    FeedbackUploader2 uploader = FeedbackUploader2.getInstance(appContext);
    // The uploader reports through the same responder this service received from registerCallback.
    uploader.callback = responder;
    SdkActiveLogging.i(uploader.TAG, "Preparing data to sync on the server");
    String feedbackDataId = PreferenceHelper.getInstance(uploader.mContext).sharedPreferences.getString("KEY_FEEDBACK_DATA_ID", null);
    String status;
    String reason;
    if (NetworkHelper.getInstance(uploader.mContext).isNetworkConnected()) {
        String remoteDeviceId = com.welvador.passivesdk.preferences.PreferenceHelper.getInstance(uploader.mContext).getDeviceId(uploader.mContext);
        SdkActiveLogging.d(uploader.TAG, "Device id from remote preference : " + remoteDeviceId);
        SdkActiveLogging.d(uploader.TAG,
                StringHelper.newBuilder("Device id from local preference : ").append(PreferenceHelper.getInstance(uploader.mContext).getDeviceId()).toString());
        if (!TextUtils.isEmpty(remoteDeviceId)) {
            SharedPreferences.Editor editor = PreferenceHelper.getInstance(uploader.mContext).sharedPreferences.edit();
            editor.putString("KEY_DEVICE_ID", remoteDeviceId);
            editor.apply();
        }
        String remoteProfileId = com.welvador.passivesdk.preferences.PreferenceHelper.getInstance(uploader.mContext).getProfileId();
        if (!TextUtils.isEmpty(remoteProfileId)) {
            SharedPreferences.Editor editor = PreferenceHelper.getInstance(uploader.mContext).sharedPreferences.edit();
            editor.putString("KEY_PROFILE_ID", remoteProfileId);
            editor.apply();
        }
        if (!TextUtils.isEmpty(PreferenceHelper.getInstance(uploader.mContext).getDeviceId())) {
            FeedbackStore.getInstance(uploader.mContext).updateDeviceIdIfNull(PreferenceHelper.getInstance(uploader.mContext).getDeviceId(),
                    PreferenceHelper.getInstance(uploader.mContext).sharedPreferences.getString("KEY_PROFILE_ID", null));
            Context uploaderContext = uploader.mContext;
            // Locking the uploader makes checking the static uploadTask and starting a new task
            // one step for callers that lock the same object, so two overlapping calls cannot both
            // start a task.
            synchronized (uploader) {
                try {
                    CoroutineTask runningTask = FeedbackUploader2.uploadTask;
                    if (runningTask != null && runningTask.isActive()) {
                        QuadaRenHelper.getInstance(uploaderContext);
                        FeedbackUploader2.getInstance(uploaderContext)
                                .sendCallbackResponse("Failure", "Please wait, as previous process is still in progress", null);
                        FeedbackUploader2.uploadTask = (FeedbackUploader2.PassiveDataSyncTask) runningTask;
                    } else {
                        FeedbackUploader2.PassiveDataSyncTask uploadTask = uploader.new PassiveDataSyncTask(uploaderContext, feedbackDataId);
                        FeedbackUploader2.uploadTask = uploadTask;
                        // The task runs with an empty argument array; the feedback data ID goes in
                        // through the constructor and is null when none is stored.
                        uploadTask.executeSerially(new String[0]);
                    }
                } catch (Exception e) {
                    SdkActiveLogging.e(uploader.TAG, "fetchDataFromDbAndUpload() Exception: " + e.getMessage());
                }
            }
            // The upload path sends no response from here. The shared response below is reached
            // only without a device ID or without a network.
            return;
        }
        QuadaRenHelper.getInstance(uploader.mContext);
        status = "Success";
        reason = "Success";
    } else {
        QuadaRenHelper.getInstance(uploader.mContext);
        status = "Failure";
        reason = "Network not available";
    }
    FeedbackUploader2.getInstance(uploader.mContext).sendCallbackResponse(status, reason, null);
}

}
