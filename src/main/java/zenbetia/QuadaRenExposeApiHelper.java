/*
 * Handles the intents that drive a call-capture session. init2 applies a Config to preferences and
 * QuadaRenHelper; startQuadaRenHandling2 resets state and starts the service and capture timer;
 * getEventDuringQuadaRenCall2 records mid-call values; endQuadaRenHandling2 either stores and
 * syncs the capture or discards it. Whether QuadaRenHelper's timer is stopped decides at each step
 * whether a CallDetailDBHelper row is written. Two CoroutineTask subclasses run the end handling
 * and the non-synced upload in the background, and exceptions are logged and reported rather than
 * rethrown.
 */
package zenbetia;

import app.speedtest.ViewStateHelper;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import app.asynctask.CoroutineTask;
import app.band.SdkNetworkParamHelper;
import app.quadaren.QuadaRenHelper;
import app.quadaren.nonsync.NonSyncQuadaRenStore;
import app.core.FileLogger;
import app.core.NetworkStateHelper;
import app.feedback2.FeedbackUploader;
import app.speedtest.StringHelper;

import com.welvador.callback.DataCollectionCallBack;
import com.welvador.expose.Config;
import com.welvador.link.quadaren.service.PassiveService;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.db.CallDetailDBHelper;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;

public final class QuadaRenExposeApiHelper {
   /**
    * Set by the first getInstance call and kept after that; later calls do not use their Context
    * argument.
    */
   public static QuadaRenExposeApiHelper instance = null;
   /**
    * Context from the first getInstance call; several methods use it, for example for
    * CallDetailDBHelper, instead of their own context parameter.
    */
   public Context context;
   public String tag;
   /**
    * Last task started by uploadNonSyncData, kept so a new upload starts only when this one is no
    * longer active.
    */
   public NonSyncUploadTask uploadTask;

   /**
    * Creates a fresh FeedbackUploader on each call. The callback is set only if the uploader has
    * none, and its NetworkChangeReceiver is registered for connectivity broadcasts on the
    * application context. Any failure is logged and reported.
    */
   public void registerFeedbackNetworkSwitcher(final DataCollectionCallBack callback) {
      try {
         FeedbackUploader uploader = new FeedbackUploader(this.context);
         if (uploader.dataCollectionCallBack == null) {
            uploader.dataCollectionCallBack = callback;
         }
         // Listen for connectivity changes through the uploader's receiver
         if (uploader.networkChangeReceiver == null) {
            uploader.networkChangeReceiver = uploader.new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            uploader.context.getApplicationContext().registerReceiver(uploader.networkChangeReceiver, filter);
         }
      } catch (Exception e) {
         ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in registerFeedbackNetworkSwitcher : "), this.tag);
      }

   }

   /**
    * Reads a Config parcelable from the "init" bundle extra. If the bundle or the config is
    * missing, only the dual-SIM check runs. The three preference values are stored before the
    * network receiver is registered and the server URL is updated from the config.
    */
   public void init2(Intent intent, Context context) {
      try {
         Bundle initBundle = intent.getBundleExtra("init");
         if (initBundle != null) {
            Config config = (Config)initBundle.getParcelable("config");
            if (config != null) {
               PreferenceHelper.getInstance(context).setExpiredInterval2(config.getExpiredInterval());
               PreferenceHelper.getInstance(context).setIsSyncOnlyWifiByConfig2(config.isSyncOnWiFi());
               PreferenceHelper.getInstance(context).setRetryUploadCount(config.getRetryUploadCount());
               QuadaRenHelper.getInstance(context).registerNetworkReceiver();
               QuadaRenHelper.getInstance(context).updateServerUrl(config);
            }
         }

         // The dual-SIM check catches both Exception and Error itself, so a failure there goes
         // only to the file log and does not reach the outer handler.
         try {
            SdkNetworkParamHelper.getInstance(context).isPhoneDualSim2();
         } catch (Exception e) {
            FileLogger.logError("b", "Exception: isPhoneDualSim() :" + e.getMessage());
         } catch (Error e) {
            FileLogger.logError("b", "Error: isPhoneDualSim() :" + e.getMessage());
         }

      } catch (Exception e) {
         ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in init :"), "QuadaRenExposeApiHelper");
      }
   }

   /**
    * Stores the "quadaRenFilepath" extra on QuadaRenHelper only when it is present; a missing
    * value keeps the old path. The CallDetailDBHelper row is written only while the capture timer
    * runs.
    */
   public void setQuadaRenFilepath2(Intent intent, Context context) {
      try {
         Bundle extras = intent.getExtras();
         if (extras != null) {
            String filepath = extras.getString("quadaRenFilepath", (String)null);
            QuadaRenHelper helper = QuadaRenHelper.getInstance(context);
            if (filepath != null) {
               helper.filePath = filepath;
            }
            if (!QuadaRenHelper.getInstance(context).isTimerStopped()) {
               CallDetailDBHelper.getInstance(this.context).insert(System.currentTimeMillis(), "QuadaRen", "File Path");
            }
         }

      } catch (Exception e) {
         ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: setQuadaRenFilepath() :"), this.tag);
      }
   }

   /**
    * Order: store the SIM network type, clear the token and release type, drop leftovers from a
    * capture whose timer is still running, save the call type and direction, then start the
    * service and timer.
    */
   public void startQuadaRenHandling2(Intent intent, Context context) {
      try {
         NetworkStateHelper.getInstance(context).setNetworkTypeInPreferenceSim22();
      } catch (Exception networkException) {
         try {
            FileLogger.logError("b", "Exception in setNetworkTypeInPreferenceSim2  " + networkException.getMessage());
         } catch (Exception logException) {
            String tag = this.tag;
            ViewStateHelper.logExceptionAndSend(logException, StringHelper.newBuilder("Exception: startQuadaRenHandling() :"), tag);
            return;
         }
      }

      try {
         // The token and call release type are cleared through preferences from QuadaRenHelper's
         // context, so no values from an earlier call carry into this one.
         PreferenceHelper.getInstance(QuadaRenHelper.getInstance(this.context).context).setToken((String)null);
         PreferenceHelper.getInstance(QuadaRenHelper.getInstance(this.context).context).clearCallReleaseType((String)null);
         // A timer still running here belongs to an earlier start. It is stopped, and the entries
         // for the saved call id are deleted from both NonSyncQuadaRenStore tables.
         if (!QuadaRenHelper.getInstance(this.context).isTimerStopped()) {
            QuadaRenHelper.getInstance(this.context).stopCaptureTimer();
            int callId = PreferenceHelper.getInstance(this.context).getQuadaRenCallId();
            PassiveSdkLogger.info(this.tag, "callId : " + callId);
            NonSyncQuadaRenStore.getInstance(this.context).deleteEntryForCallId(callId);
            NonSyncQuadaRenStore.getInstance(this.context).deleteNonSyncEntryForId(callId);
         } else {
            PassiveSdkLogger.info(this.tag, "init() Timer is stopped");
         }

         PassiveSdkLogger.info("QuadaRenCapturing", "Call started");
         Bundle extras = intent.getExtras();
         // With no extras, the call type and direction stored in preferences stay as they were.
         if (extras != null) {
            String callType = extras.getString("callType", (String)null);
            String callDirection = extras.getString("callDirection", (String)null);
            PassiveSdkLogger.info("QuadaRenCapturing", "callType: " + callType + " , callDirection: " + callDirection);
            PreferenceHelper.getInstance(context).setCallType(callType);
            PreferenceHelper.getInstance(context).setCallDirection(callDirection);
         } else {
            PassiveSdkLogger.info(this.tag, "startQuadaRenHandling() Bundle is null");
         }

         // The service and timer start only after every preference for the new call is set.
         QuadaRenHelper.getInstance(context).startQuadaRenService();
         QuadaRenHelper.getInstance(context).startCaptureTimer();
      } catch (Exception e) {
         String tag = this.tag;
         ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: startQuadaRenHandling() :"), tag);
      }

   }

   public QuadaRenExposeApiHelper(Context context) {
      this.tag = QuadaRenExposeApiHelper.class.getSimpleName();
      this.context = context;
   }

   public static QuadaRenExposeApiHelper getInstance(Context context) {
      if (instance == null) {
         instance = new QuadaRenExposeApiHelper(context);
      }

      return instance;
   }

   /**
    * Acts only when the intent has extras; without them nothing is released, stopped or cleared.
    */
   public void endQuadaRenHandling2(Intent intent, Context context) {
      try {
         PassiveSdkLogger.info("QuadaRenCapturing", "Call end");
         Bundle extras = intent.getExtras();
         if (extras != null) {
            QuadaRenHelper.getInstance(context).releaseServiceHolder();
            String hangupReason = extras.getString("callReleaseType", (String)null);
            PassiveSdkLogger.info("QuadaRenCapturing", "hangupReason: " + hangupReason);
            // If the timer is running, the call end is recorded, the timer stopped and the data
            // stored and synced with the hangup reason. If it is already stopped, the stored file
            // and event list are discarded.
            if (!QuadaRenHelper.getInstance(context).isTimerStopped()) {
               CallDetailDBHelper.getInstance(this.context).insert(System.currentTimeMillis(), "QuadaRen", "Call End");
               QuadaRenHelper.getInstance(context).stopCaptureTimer();
               QuadaRenHelper.getInstance(context).storeAndSyncWebRtcData(hangupReason);
            } else {
               QuadaRenHelper.getInstance(context).deleteStoredFile();
               QuadaRenHelper.getInstance(context).clearEventList();
            }

            PreferenceHelper.getInstance(context).clearSimType((String)null);
            // The passive global service is stopped only when it is found among the running
            // services.
            if (PassiveSdkHelper.getRunningService(this.context, PassiveService.class.getName()) != null) {
               PassiveSdkHelper.getInstance(context).stopGlobalService();
            }
         } else {
            PassiveSdkLogger.debug(this.tag, "endQuadaRenHandling() Bundle data is not initialized");
         }
      } catch (Exception e) {
         String tag = this.tag;
         ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: endQuadaRenHandling() :"), tag);
      }

   }

   /**
    * Starts a new NonSyncUploadTask unless the last one is still active, so repeated calls do not
    * run overlapping uploads. The task gets this method's context argument, not the stored one.
    */
   public void uploadNonSyncData(Context context) {
      PassiveSdkLogger.info("QuadaRenCapturing", "uploadNonSyncData GlobalRemo");
      if (uploadTask == null || !uploadTask.isActive()) {
         uploadTask = new NonSyncUploadTask(context);
         uploadTask.executeThreadPool(new Void[0]);
      }

   }

   /**
    * Each of the four extras is handled on its own, and any subset may be present. Event goes into
    * QuadaRenHelper's event list; direction, token and type overwrite preferences, replacing
    * values stored at call start. While the timer runs, each present value also gets a
    * CallDetailDBHelper row.
    */
   public void getEventDuringQuadaRenCall2(Intent intent, Context context) {
      try {
         Bundle extras = intent.getExtras();
         if (extras != null) {
            String event = extras.getString("Event", (String)null);
            String callType = extras.getString("callType", (String)null);
            String callDirection = extras.getString("callDirection", (String)null);
            String token = extras.getString("Token", (String)null);
            if (event != null) {
               PassiveSdkLogger.info("QuadaRenCapturing", "Event received: " + event);
               // The event is added whether or not the timer runs; only the database row depends
               // on the timer.
               QuadaRenHelper.getInstance(context).insertCallEvent(event);
               if (!QuadaRenHelper.getInstance(context).isTimerStopped()) {
                  CallDetailDBHelper.getInstance(this.context).insert(System.currentTimeMillis(), "QuadaRen", event);
               }
            }

            if (callDirection != null) {
               PassiveSdkLogger.info("QuadaRenCapturing", "CallDirection received: " + callDirection);
               PreferenceHelper.getInstance(context).setCallDirection(callDirection);
               if (!QuadaRenHelper.getInstance(context).isTimerStopped()) {
                  CallDetailDBHelper.getInstance(this.context).insert(System.currentTimeMillis(), "QuadaRen", callDirection);
               }
            }

            if (token != null) {
               PassiveSdkLogger.info("QuadaRenCapturing", "Token received: " + token);
               PreferenceHelper.getInstance(context).setToken(token);
               if (!QuadaRenHelper.getInstance(context).isTimerStopped()) {
                  CallDetailDBHelper.getInstance(this.context).insert(System.currentTimeMillis(), "QuadaRen", token);
               }
            }

            if (callType != null) {
               PassiveSdkLogger.info("QuadaRenCapturing", "CallType received: " + callType);
               PreferenceHelper.getInstance(context).setCallType(callType);
               if (!QuadaRenHelper.getInstance(context).isTimerStopped()) {
                  CallDetailDBHelper.getInstance(this.context).insert(System.currentTimeMillis(), "QuadaRen", callType);
               }
            }
         } else {
            PassiveSdkLogger.info(this.tag, "getEventDuringQuadaRenCall(): Bundle data is not initialized");
         }
      } catch (Exception e) {
         String tag = this.tag;
         ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: getEventDuringQuadaRenCall() :"), tag);
      }

   }

   /**
    * Runs endQuadaRenHandling2 in the background for the held intent. The outer helper's stored
    * context is used for both the instance lookup and the call.
    */
   public class HangUpEventTask extends CoroutineTask {
      public Intent intent;

      @Override
      public Object doInBackground2(Object[] params) {
         try {
            QuadaRenExposeApiHelper.getInstance(QuadaRenExposeApiHelper.this.context).endQuadaRenHandling2(this.intent, QuadaRenExposeApiHelper.this.context);
         } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in HangUpEventAsyncTask :"), "QuadaRenExposeApiHelper");
         }

         return null;
      }

      public HangUpEventTask(Intent intent) {
         this.intent = intent;
      }
   }

   /**
    * Background task that asks QuadaRenHelper to upload non-synced data; uploadNonSyncData checks
    * its isActive state before starting another.
    */
   public class NonSyncUploadTask extends CoroutineTask {
      /**
       * Context given to uploadNonSyncData, which may differ from the outer helper's context.
       */
      public Context context;

      public NonSyncUploadTask(Context context) {
         this.context = context;
      }

      @Override
      public Object doInBackground2(Object[] params) {
         QuadaRenHelper.getInstance(this.context).uploadNonSyncData2();
         return null;
      }
   }
}
