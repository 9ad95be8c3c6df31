/*
 * Uploads locally stored feedback records to a server on a background task and reports the outcome
 * as JSON through an AIDL callback. getInstance keeps one process-wide instance that holds the
 * context and the callback. PassiveDataSyncTask clears the passive database, posts each stored
 * feedback, deletes the ones the server accepted and returns a status string. onPostExecute2 turns
 * that status into Success or Failure for sendCallbackResponse. The callback field must be set
 * before a non-empty status arrives, or notifyStart throws and the exception is only logged.
 */
package app.feedback;

import android.content.Context;
import android.text.TextUtils;

import com.welvador.callback.SdkActiveLogging;
import com.welvador.feedback.holder.CallbackResponseMessage;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.capture.SdkHttpClient;
import com.welvador.passivesdk.core.SdkSession;
import com.welvador.rcp.holder.feedback.RcpFeedback;

import java.util.ArrayList;
import java.util.Objects;

import json.JsonConverter;
import app.aidl.CallBackAidl;
import app.asynctask.CoroutineTask;
import app.quadaren.QuadaRenHelper;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import feedback.db.FeedbackStore;

public class FeedbackUploader2 {

    public static FeedbackUploader2 instance = null;
    public String TAG = FeedbackUploader2.class.getSimpleName();
    public Context mContext;

    public CallBackAidl callback;
    public static PassiveDataSyncTask uploadTask = null;

    public FeedbackUploader2(Context context) {
        this.mContext = context;
    }

    /**
     * The first context passed in is kept for the rest of the process, and later calls ignore
     * their argument.
     */
    public static FeedbackUploader2 getInstance(Context context) {
        if(instance == null) {
            instance = new FeedbackUploader2(context);
        }
        return instance;
    }

    /**
     * Inner class, so it reaches the enclosing mContext and TAG.
     */
    public class PassiveDataSyncTask extends CoroutineTask {

        public Context context;

        public PassiveDataSyncTask(Context context, String token){
            this.context = context;
        }

        @Override
        public Object doInBackground2(Object[] objects) {
            // Keeps "Success" unless the sync returns something else or an exception replaces it.
            String status = "Success";

            // Any exception here, including one from a helper lookup, skips the upload and yields
            // the generic failure message.
            try{
                PassiveSdkHelper.getInstance(context).clearPassiveDb();
                Objects.requireNonNull(QuadaRenHelper.getInstance(context));
                status = syncRcpFeedbackDataForEcare("Success",context);
            }catch (Exception ex){
                ViewStateHelper.logExceptionTo(ex, StringHelper.newBuilder("PassiveDataSyncTask doInBackground() Exception: "), TAG);
                status = "There is some problem in uploading data";
            }
            return status;
        }

        // Uploads each stored feedback and deletes the ones the server accepted.
        public final String syncRcpFeedbackDataForEcare(String status, Context context) {
            try {
                // A null list throws inside the try and is reported as an upload problem.
                ArrayList list = (ArrayList) FeedbackStore.getInstance(context).getAllFeedbacks();
                if (!list.isEmpty()) {
                    for (RcpFeedback feedback : (ArrayList<RcpFeedback>) list) {
                        String json = new JsonConverter().toJson(feedback);
                        SdkSession.getInstance(context);
                        // The URL is rebuilt on each pass from the currently configured server
                        // base.
                        String url = PassiveSdkHelper.getInstance(context).getServerUrl() + "/consumer/rest/NVConsumer/createFeedback1";
                        String response = SdkHttpClient.getInstance(context).syncFeedback(url, json);
                        // The body is accepted only if, after lowercasing, it contains
                        // {"result":"success"} with exactly this spacing. For example
                        // {"RESULT":"SUCCESS","id":4} matches, but {"result": "success"} with a
                        // space does not.
                        if (!TextUtils.isEmpty(response)
                                && response.toLowerCase().contains("{\"result\":\"success\"}".toLowerCase())) {
                            // Only accepted items are deleted, so rejected ones remain in the
                            // store for the next run.
                            FeedbackStore.getInstance(context).deleteSyncedFeedback(feedback.getId());
                            continue;
                        }
                        // A failure does not stop the loop, so the remaining items are still sent.
                        // The status stays as the failure message even if later items succeed.
                        status = "There is some problem in uploading data";
                    }
                } else {
                    // This status is not "Success", so onPostExecute2 reports it as a Failure.
                    status = "No data to upload";
                }
            } catch (Exception ex) {
                ViewStateHelper.logExceptionTo(ex, StringHelper.newBuilder("Exception in syncRcpFeedbackDataForEcare() : "), TAG);
                status = "There is some problem in uploading data";
            }
            return status;
        }

        @Override
        public void onPostExecute2 (Object status){
            try{
                // A null or empty status goes to the else branch. There sendCallbackResponse gets
                // an empty reason, so no message is sent, but uploadTask is still cleared.
                if(!TextUtils.isEmpty((String)status)){
                    String strStatus = (String)status;
                    // The match ignores case. Every other message, including "No data to upload",
                    // counts as Failure.
                    if ("Success".equalsIgnoreCase(strStatus)) {
                        Objects.requireNonNull(QuadaRenHelper.getInstance(context));
                        FeedbackUploader2.getInstance(mContext).sendCallbackResponse("Success", strStatus,null);
                    } else {
                        Objects.requireNonNull(QuadaRenHelper.getInstance(context));
                        FeedbackUploader2.getInstance(mContext).sendCallbackResponse("Failure", strStatus,null);
                    }
                }else{
                    //some default value
                    Objects.requireNonNull(QuadaRenHelper.getInstance(context));
                    FeedbackUploader2.getInstance(mContext).sendCallbackResponse(null, "",null);
                }
                Objects.requireNonNull(QuadaRenHelper.getInstance(context));
            }catch (Exception ex){
                ViewStateHelper.logExceptionTo(ex, StringHelper.newBuilder("Exception: onPostExecute() : "), TAG);
            }
        }
    }

    /**
     * Serializes a CallbackResponseMessage and passes it to callback.notifyStart, but only when
     * reason is non-empty. The message's exception field is set to null.
     */
    public final void sendCallbackResponse(String status, String reason, String exception){
        try {
            SdkActiveLogging.i(TAG, "Preparing callback response message for the reason : "+reason);
            if (!TextUtils.isEmpty(reason)) {
                CallbackResponseMessage callbackResponseMessage = new CallbackResponseMessage();
                callbackResponseMessage.setStatus(status);
                callbackResponseMessage.setReason(reason);
                callbackResponseMessage.setException(null);

                JsonConverter converter = new JsonConverter();
                String response = converter.toJson(callbackResponseMessage);
                SdkActiveLogging.d(TAG, "sendCallBackResponse, Callback response message : " + response);
                callback.notifyStart(response);
            }
            // Reached whether or not a message was sent, so the static task reference is cleared
            // after each call that gets this far.
            uploadTask = null;
        }catch (Exception ex){
            ViewStateHelper.logExceptionTo(ex, StringHelper.newBuilder("Exception in sendCallBackResponse() : "), TAG);
        }
    }
}
