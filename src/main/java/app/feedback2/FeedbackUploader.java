/*
 * Uploads stored feedback records to a server and reports one JSON result message per processed
 * record to a DataCollectionCallBack. A NetworkChangeReceiver broadcast schedules a check ten
 * seconds later, and if the network is then connected, uploadNonSyncFeedback starts an UploadTask
 * unless the static currentUploadTask is still active. The task clears the passive database, walks
 * the stored feedback, and either uploads or expires each record that has a device id, appending
 * messages to callBackResponseList. When the task finishes, onPostExecute2 clears
 * currentUploadTask and hands the collected messages to the callback in one batch.
 */
package app.feedback2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.welvador.callback.DataCollectionCallBack;
import com.welvador.feedback.holder.CallbackResponseMessage;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.capture.SdkHttpClient;
import com.welvador.passivesdk.service.PassiveSdkLogger;
import com.welvador.rcp.holder.feedback.RcpFeedback;

import app.asynctask.CoroutineTask;
import app.band.NetworkHelper;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import feedback.db.FeedbackStore;
import json.JsonConverter;

import java.util.ArrayList;
import java.util.List;

public final class FeedbackUploader {

    /**
     * Shared by every instance, so uploadNonSyncFeedback will not start a second task while this
     * one is non-null and active; onPostExecute2 resets it to null.
     */
    public static UploadTask currentUploadTask = null;
    public Context context;
    /**
     * JSON messages built by storeResponseInList during a run; emptied only after a flush reaches
     * the callback.
     */
    public List<String> callBackResponseList = new ArrayList<>();
    public NetworkChangeReceiver networkChangeReceiver;
    /**
     * Nothing in this class assigns it, so it must be set before a run ends or the flush throws
     * and is logged.
     */
    public DataCollectionCallBack dataCollectionCallBack;

    public FeedbackUploader(Context context) {
        this.context = context;
    }

    /**
     * Sends the whole list in one callback call, then clears it; a null or empty list sends
     * nothing. If the callback is null or throws, the exception is logged and the messages stay in
     * the list, going out with the next run's batch.
     */
    public static void responseInCaseOfRetryMechanism(FeedbackUploader uploader) {

        try {
            List<String> responseList = uploader.callBackResponseList;
            if (responseList != null && responseList.size() > 0) {
                PassiveSdkLogger.info("Feedback", "sendCallBackResponse, Callback response message : " + uploader.callBackResponseList);
                uploader.dataCollectionCallBack.responseInCaseOfRetryMechanism(uploader.callBackResponseList);
                uploader.callBackResponseList.clear();
            }

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in sendCallBackResponse() : "), "Feedback");
        }
    }

    /**
     * Builds one message, serializes it with JsonConverter and appends it to the uploader's list.
     * The device id is only sent encrypted and is left unset when encryptWithRetry returns null;
     * on any exception the message is logged and dropped.
     */
    public static void storeResponseInList(FeedbackUploader uploader, String status, String reason, String exception, String feedbackId, String deviceId) {

        try {

            CallbackResponseMessage callbackResponseMessage = new CallbackResponseMessage();
            callbackResponseMessage.setStatus(status);
            callbackResponseMessage.setReason(reason);
            callbackResponseMessage.setException(null);
            callbackResponseMessage.setFeedbackId(feedbackId);
            String encryptedDeviceId = PassiveSdkHelper.getInstance(uploader.context).encryptWithRetry(uploader.context, deviceId);
            if (encryptedDeviceId != null) {
                callbackResponseMessage.setDeviceId(encryptedDeviceId);
            }
            JsonConverter jsonConverter = new JsonConverter();
            String jsonResponse = jsonConverter.toJson(callbackResponseMessage);
            uploader.callBackResponseList.add(jsonResponse);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in storeResponseInList() : "), "Feedback");

        }
    }

    public class UploadTask extends CoroutineTask<String, Void, String> {
        public Context context;

        public UploadTask(Context context) {
            this.context = context;
        }

        /**
         * Clears the passive database before syncing; if that throws, the sync is skipped and
         * "Success" is still returned.
         */
        @Override
        public String doInBackground2(final String... strings) {
            String status = "Success";
            try {

                PassiveSdkHelper.getInstance(context).clearPassiveDb();
                status = syncRcpFeedbackData(status);
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("PassiveDataSyncTask doInBackground() Exception: "), "Feedback");
            }

            return status;
        }

        @Override
        public void onPostExecute2(final String result) {
            try {

                // Cleared first so the next network broadcast can start a new task.
                currentUploadTask = null;

                responseInCaseOfRetryMechanism(FeedbackUploader.this);

            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception: onPostExecute() : "), "Feedback");
            }
        }

        /**
         * Threads the status string through every upload, so one failure anywhere leaves the
         * failure message as the final status. Example: success, failure, success ends with "There
         * is some problem in uploading data", because a later success returns the status
         * unchanged. Records with a null device id stay in the store untouched.
         */
        public final String syncRcpFeedbackData(String result) {
            try {
                List<RcpFeedback> rcpFeedbackList = FeedbackStore.getInstance(context).getAllFeedbacks();
                if (!rcpFeedbackList.isEmpty()) {

                    for (RcpFeedback user : rcpFeedbackList) {
                        String feedbackId = user.getParentFeedbackId();
                        String deviceAuthId = user.getDeviceId();
                        PassiveSdkLogger.debug("Feedback", "uploadNonSyncFeedbackRcp: doInBackground devicebackId :" + deviceAuthId);
                        if (deviceAuthId != null) {

                            // The store's own id keys retry counts and deletes, while callback
                            // messages carry the parent feedback id. A non-numeric id throws here
                            // and the outer catch ends the loop, leaving later records for the
                            // next run.
                            Integer id = Integer.parseInt(user.getFeedbackId());
                            PassiveSdkLogger.debug("Feedback", "uploadNonSyncFeedbackRcp: doInBackground feedbackId :" + feedbackId);

                            JsonConverter minusonejson = new JsonConverter();
                            String feedbackData = minusonejson.toJson(user);
                            result = uploadFinalFeedbackData(result, feedbackId, deviceAuthId, id, feedbackData);
                        }
                    }
                }
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception: syncRcpFeedbackData() : "), "Feedback");
            }
            return result;
        }

        /**
         * A retry count of 0 deletes the record without uploading; otherwise it is posted, deleted
         * on success, or has its count lowered by one on failure. Example: a count of 2 drops to 1
         * and then 0 after two failed runs, and the third run deletes it with
         * RETRY_COUNT_EXCEEDED.
         */
        public final String uploadFinalFeedbackData(String result, String feedbackId, String deviceId, Integer id, String feedbackData) {
            try {
                String responseMessage;
                int retryUploadCount = FeedbackStore.getInstance(context).getRetryUploadCount(id);

                PassiveSdkLogger.debug("Feedback", "uploadNonSyncFeedback: doInBackground retryUploadCount : " + retryUploadCount);


                if (retryUploadCount == 0) {

                    String reason = "RETRY_COUNT_EXCEEDED";
                    storeResponseInList(FeedbackUploader.this, "Failure", reason, null, feedbackId, null);
                    PassiveSdkLogger.debug("Feedback", "uploadNonSyncFeedback: delete feedbackId : " + feedbackId);
                    FeedbackStore.getInstance(context).deleteSyncedFeedback(id);
                } else {
                    String url = PassiveSdkHelper.getInstance(context).getBaseUrl() + "/consumer/rest/NVConsumer/createFeedback1";

                    PassiveSdkLogger.debug("Feedback", "uploadNonSyncFeedback: uploadDataToServer : " + feedbackId);

                    String response = SdkHttpClient.getInstance(context).syncFeedback(url, feedbackData);

                    PassiveSdkLogger.debug("Feedback", "uploadNonSyncFeedback: response : " + response);

                    if (!TextUtils.isEmpty(response)) {
                        // Success means the response contains the exact text {"result":"success"},
                        // ignoring case; any other body, even one with extra spaces inside, counts
                        // as failure.
                        if (response.toLowerCase().contains(String.valueOf("{\"result\":\"success\"}").toLowerCase())) {

                            PassiveSdkLogger.debug("Feedback", "uploadNonSyncFeedback: delete feedbackId after success: " + id);

                            FeedbackStore.getInstance(context).deleteSyncedFeedback(id);
                            // The success message's reason is always "Success", whatever the
                            // current result string holds.
                            storeResponseInList(FeedbackUploader.this, "Success", "Success", null, feedbackId, deviceId);
                            // Returns before the decrement below, so the retry count is not
                            // lowered on success.
                            return result;
                        } else {
                            responseMessage = "There is some problem in uploading data";
                            storeResponseInList(FeedbackUploader.this, "Failure", responseMessage, null, feedbackId, null);
                            PassiveSdkLogger.debug("Feedback", "uploadNonSyncFeedback: PROBLEM_IN_UPLOAD : " + feedbackId);
                            result = responseMessage;
                        }

                    } else {
                        responseMessage = "There is some problem in uploading data";
                        storeResponseInList(FeedbackUploader.this, "Failure", responseMessage, null, feedbackId, null);
                        PassiveSdkLogger.debug("Feedback", "uploadNonSyncFeedback: PROBLEM_IN_UPLOAD : " + feedbackId);
                        result = responseMessage;

                    }

                    // Reached only after a failed upload; if syncFeedback or an earlier call
                    // throws, the catch skips this line and the count is unchanged.
                    FeedbackStore.getInstance(context).updateRetryUploadCount(id, --retryUploadCount);
                }
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception: uploadFinalFeedbackData() : "), "Feedback");
            }
            return result;
        }
    }

    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            try {

                // new Handler() binds to the looper of the thread calling onReceive. Each
                // broadcast schedules its own check after 10000 ms, connectivity is tested when
                // that delay ends, and checks landing while a task is active are dropped by
                // uploadNonSyncFeedback.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (NetworkHelper.getInstance(context).isNetworkConnected()) {
                            PassiveSdkLogger.info("Feedback", "Feedback Network Switcher is called");
                            uploadNonSyncFeedback(context);
                        }
                    }
                }, 10000);

            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception in onReceive : "), "Feedback");
            }
        }
    }

    /**
     * When the shared task is non-null and active, the call is only logged; otherwise a fresh
     * UploadTask replaces it and runs serially.
     */
    private void uploadNonSyncFeedback(Context context) {
        if (currentUploadTask != null && currentUploadTask.isActive()) {
            PassiveSdkLogger.debug("Feedback", "uploadNonSyncFeedback: Please wait, as previous process is still in progress");
            return;
        }

        PassiveSdkLogger.debug("Feedback", "uploadNonSyncFeedback: Inside AsynTask");

        currentUploadTask = new UploadTask(context);

        currentUploadTask.executeSerially(new String[0]);
    }
}
