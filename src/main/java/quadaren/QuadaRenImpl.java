/*
 * Exposes call-analytics, speed-test and feedback operations to a host app. Each operation checks
 * its preconditions, then either broadcasts an action with extras to CallAnalyticsReceiver or
 * calls PassiveController directly, and replies with a small JSON status and reason. The config
 * field is the shared state: init replaces it with the copy from parseConfiguration, and later
 * permission, capture and debug checks read it, so calls made before init use a default Config.
 * Most methods first set PassiveSdkHelper's feedback-sync flag, to true in init and
 * uploadFeedbackData and to false in the call and speed-test paths. On a caught failure, most
 * string methods return null or one of their own arguments.
 */
package quadaren;

import app.speedtest.ViewStateHelper;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.welvador.activetest.holder.SpeedTestData;
import com.welvador.callback.DataCollectionCallBack;
import com.welvador.callback.SdkActiveLogging;
import com.welvador.expose.Config;
import com.welvador.expose.rcs.QuadaRenExposeApi;
import com.welvador.feedback.holder.CallbackResponseMessage;
import com.welvador.passivesdk.capture.PassiveController;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import app.speedtest.StringHelper;

import crypto.AesCipher;

import zenbetia.QuadaRenExposeApiHelper;

import app.quadaren.QuadaRenHelper;

import json.JsonConverter;

import app.core.FileLogger;

import app.band.NetworkHelper;

import org.jetbrains.annotations.NotNull;

import receiver.CallAnalyticsReceiver;

/**
 * The class keeps no helper references of its own; each operation fetches the singleton helpers
 * through getInstance(context) every time it needs them.
 */
public class QuadaRenImpl extends QuadaRenExposeApi {
    /**
     * Holds a freshly built Config until init assigns the result of parseConfiguration.
     * isPermissionsAllowed, shouldCapture and the isDebug checks in catch blocks read it, but
     * startSpeedTest uses its own parameter of the same name instead.
     */
    public Config config = new Config();

    /**
     * Checks run in a fixed order and the first failure decides the reply: server URL,
     * permissions, GPS, connectivity, then non-null arguments. For example, with permissions
     * granted, GPS off and no network, the reply is "GPS is not enabled", because the network is
     * never examined. The CallStart broadcast with the callType and callDirection extras is sent
     * only after every check passes.
     */
    @Override
    public String createCall(@NotNull final String callType, @NotNull final String callDirection, @NotNull final Context context) {
        try {
            PassiveSdkHelper.getInstance(context).setFromFeedbackSync(false);
            // The log message runs the permission check one extra time just to print its result.
            PassiveSdkLogger.info("QuadaRenCapturing", "createCall, context : " + context+", isPermissionsAllowedForSDK : "+QuadaRenHelper.getInstance(context).isPermissionsAllowed(config));
            // The URL check comes before the permission check, so a missing environment URL is
            // reported even when permissions are also missing.
            if(!QuadaRenHelper.getInstance(context).isValidServerUrl()){
                return "{\"status\":\"false\",\"reason\":\"Environment url can not be null or empty\"}";
            }
            if (context != null && QuadaRenHelper.getInstance(context).isPermissionsAllowed(config)) {
                // The returned value is discarded; the call runs for its effects inside
                // getDeviceID, such as migrating a stored device id when the controller has none.
                getDeviceID(context);
                PassiveSdkLogger.info("QuadaRenCapturing", "start quadaren call");
                boolean isGpsEnable = PassiveSdkHelper.getInstance(context).isGpsEnabled(context);
                if(!isGpsEnable){
                    PassiveSdkLogger.info("QuadaRenCapturing", "createCall() GPS is not enable");
                    return  "{\"status\":\"false\",\"reason\":\"GPS is not enabled\"}";
                }
                // Looks up the connectivity service through the context held by QuadaRenHelper
                // rather than through the caller's context.
                ConnectivityManager cm = (ConnectivityManager) QuadaRenHelper.getInstance(context).context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // A network that is still connecting counts as connected, so a call can start
                // before the link is fully up; no active network at all leaves this false.
                boolean isConnected = false;

                if (activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting()) {
                    isConnected=true;
                }
                if(isConnected){
                    // The parameters are annotated non-null, but Java does not enforce that, so a
                    // null from a caller ends in the Param Not Valid reply rather than a broadcast
                    // with null extras.
                    if(callType != null && callDirection != null){
                        // The explicit intent names CallAnalyticsReceiver by class, so the
                        // broadcast goes to that component rather than to any receiver matching
                        // the action.
                        Intent quadaRenIntent = new Intent(context, CallAnalyticsReceiver.class);
                        quadaRenIntent.setAction("com.welvador.passivesdk.CallStart");
                        quadaRenIntent.putExtra("callType", callType);
                        quadaRenIntent.putExtra("callDirection", callDirection);
                        context.sendBroadcast(quadaRenIntent);
                        return  "{\"status\":\"true\",\"reason\":\"Success\"}";
                    }
                    PassiveSdkLogger.info("QuadaRenCapturing", "createCall() Invalid param event");
                    return  "{\"status\":\"false\",\"reason\":\"Param Not Valid\"}";
                }
                PassiveSdkLogger.info("QuadaRenCapturing", "createCall() NetWork Not Available");
                return  "{\"status\":\"false\",\"reason\":\"Network Not Available\"}";
            }
            PassiveSdkLogger.info("QuadaRenCapturing", "createCall() Permissions are not granted");
            return  "{\"status\":\"false\",\"reason\":\"Mandatory permissions are not granted\"}";
        } catch (Exception e) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Exception in createCall : "), e.getMessage(), "QuadaRenCapturing");
            }
            return null;
        } catch (Error t) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Error in createCall : "), t.getMessage(), "QuadaRenCapturing");
            }
            return null;
        }
    }

    /**
     * The parameter named config shadows the field, so both the permission check and the debug
     * check in the catch use the Config passed here rather than the one stored by init. No GPS
     * check is made, unlike createCall. The reply is Success as soon as data collection has been
     * requested, even if startDataCollection threw, because that exception is only logged.
     */
    @Override
    public String startSpeedTest(@NotNull final Context context, Config config, @NotNull DataCollectionCallBack callback) {
        try {
            PassiveSdkHelper.getInstance(context).setFromFeedbackSync(false);
            if(!QuadaRenHelper.getInstance(context).isValidServerUrl()){
                return "{\"status\":\"false\",\"reason\":\"Environment url can not be null or empty\"}";
            }
            if (QuadaRenHelper.getInstance(context).isPermissionsAllowed(config)) {
                boolean isNetworkConnected = false;
                // A failure while probing the network is logged and treated as disconnected, which
                // gives the Network Not Available reply.
                try {
                    isNetworkConnected = NetworkHelper.getInstance(context).isNetworkConnected();
                } catch (Exception exception) {
                    FileLogger.logError("b", "Exception: isNetworkConnected() :" + exception.getMessage());
                } catch (Error t) {
                    FileLogger.logError("b", "Error: isNetworkConnected() :" + t.getMessage());
                }
                if (isNetworkConnected) {
                    // Collection results reach the caller through callback, not through the
                    // returned string.
                    try {
                        SdkActiveLogging.i("QuadaRenCapturing", "Going to start Speed test");
                        PassiveController.getInstance(context).startDataCollection(config, callback, context);
                    } catch (Exception e) {
                        SdkActiveLogging.e("QuadaRenCapturing", "Exception in Going to start Speed test");
                    }
                    return  "{\"status\":\"true\",\"reason\":\"Success\"}";
                }else {
                    SdkActiveLogging.d("QuadaRenCapturing", "Network Not Available");
                    return "{\"status\":\"false\",\"reason\":\"Network Not Available\"}";
                }
            } else {
                SdkActiveLogging.d("QuadaRenCapturing", "Permission Not granted");
                return "{\"status\":\"false\",\"reason\":\"Mandatory permissions are not granted\"}";
            }
        } catch (Exception e) {
            if (config.isDebug()) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in startSpeedTest : "), "QuadaRenCapturing");
            }
        }
        return null;
    }

    /**
     * Builds a fresh Config by copying the caller's settings one field at a time. Each copy has
     * its own try, so one failing getter does not stop the rest. A failure on the base URL, or a
     * null configuration, is logged as an error. Every other failure is sent through
     * ViewStateHelper.logExceptionAndSend.
     */
    public Config parseConfiguration(Config configuration, Context context) {
        // Holds at most one message: either the base URL failure or the missing-configuration
        // text. Failures in the other copies are reported as they happen and leave this null.
        String errorMsg = null;
        // This local shadows the field, and the field changes only when init assigns the returned
        // copy. Any field whose copy fails keeps the default of a new Config.
        Config config = new Config();
        if (configuration != null) {
            try {
                config.setDebug(configuration.isDebug());
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in parseConfiguration : "), "QuadaRenCapturing");
            }
            try {
                config.setEnableLogging(configuration.isEnableLogging());
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in parseConfiguration : "), "QuadaRenCapturing");
            }
            try {
                config.setLogLevel(configuration.getLogLevel());
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in parseConfiguration : "), "QuadaRenCapturing");
            }
            try {
                config.setExpiredInterval(configuration.getExpiredInterval());
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in parseConfiguration : "), "QuadaRenCapturing");
            }
            try {
                config.setSyncOnWiFi(configuration.isSyncOnWiFi());
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in parseConfiguration : "), "QuadaRenCapturing");
            }
            try {
                config.setExtLogger(configuration.getExtLogger());
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in parseConfiguration : "), "QuadaRenCapturing");
            }
            try {
                config.setRetryUploadCount(configuration.getRetryUploadCount());
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in parseConfiguration : "), "QuadaRenCapturing");
            }
            try {
                config.setTesting(configuration.isTesting());
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in parseConfiguration : "), "QuadaRenCapturing");
            }
            try {
                config.setEnableActiveLogging(configuration.isEnableActiveLogging());
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in parseConfiguration : "), "QuadaRenCapturing");
            }
            try {
                // A failure here does not abort the method; the copy keeps its default base URL,
                // and the message is logged once after the block.
                config.setBaseUrl(configuration.getBaseUrl());
            } catch (Exception e) {
                errorMsg = StringHelper.newBuilder("Exception in parseConfiguration : ").append(e.getMessage()).toString();
            }
        } else {
            // A null configuration still yields a default Config, which is returned and used to
            // set up the loggers below.
            errorMsg = "setConfiguration(): Configuration is not defined";
        }
        if (errorMsg != null) {
            PassiveSdkLogger.error("QuadaRenCapturing", errorMsg);
        }
        // Both loggers are configured with the new copy on every call, including the null-input
        // case, so logging settings follow whatever this method produced.
        PassiveSdkLogger.init(config, context);
        SdkActiveLogging.setConfig(config, context);
        return config;
    }

    /**
     * Returns one of three kinds of value. It gives the id already known to PassiveController, or
     * a status JSON when permissions are missing or a stored id was found and migrated, or an
     * empty string when nothing is available or an exception occurs. Callers therefore cannot
     * treat every return value as an id. Permissions are checked only when the controller has no
     * id yet.
     */
    @Override
    public String getDeviceID(@NotNull final Context context) {
        String msisdn = null;
        try {
            PassiveSdkHelper.getInstance(context).setFromFeedbackSync(false);
            msisdn = PassiveController.getInstance(context).getDeviceID();
            // TextUtils.isEmpty treats null and "" alike, so either one sends the method down the
            // lookup path.
            if (TextUtils.isEmpty(msisdn)) {
                PassiveSdkLogger.info("QuadaRenCapturing", "Going to get device id");
                if (!QuadaRenHelper.getInstance(context).isPermissionsAllowed(config)) {
                    PassiveSdkLogger.info("QuadaRenCapturing", "getDeviceID: Permissions are not granted");
                    return "{\"status\":\"false\",\"reason\":\"Mandatory permissions are not granted\"}";
                }
                // When a device id is stored in preferences, it is encrypted with the
                // AES/GCM/NoPadding transformation and the controller is asked to migrate it. The
                // reply is then the success JSON rather than the id.
                if (PreferenceHelper.getInstance(context).getDeviceId(context) != null) {
                    msisdn = AesCipher.encrypt(PreferenceHelper.getInstance(context).getDeviceId(context), "AES/GCM/NoPadding");
                    PassiveController.getInstance(context).migrateDeviceIdOnUpgrade();
                    return  "{\"status\":\"true\",\"reason\":\"Success\"}";
                }
            }
        } catch (Exception e) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Error in getDeviceID : "), e.getMessage(), "QuadaRenCapturing");
            }
        } catch (Error t) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Error in getDeviceID : "), t.getMessage(), "QuadaRenCapturing");
            }
        }
        // Turns a null into an empty string, whether it was left by a failed lookup or by an
        // exception before assignment, so this path never returns null.
        msisdn = (msisdn == null) ? "" : msisdn;
        PassiveSdkLogger.info("QuadaRenCapturing", "Device id for expose : " + msisdn);
        return msisdn;
    }


    /**
     * Returns whatever the controller holds as the last result: null when that call fails, and
     * also when the controller itself returns null.
     */
    @Override
    public SpeedTestData getLastSpeedTestResult(@NotNull final Context context) {
        SpeedTestData speedTestData = null;
        try {
            SdkActiveLogging.i("QuadaRenCapturing", "Getting last updated average DL rate and average UL rate");
            speedTestData = PassiveController.getInstance(context).getLastSpeedTestResult();
        } catch (Exception e) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Exception in SpeedTestData : "), e.getMessage(), "QuadaRenCapturing");
            }
        } catch (Error even) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Exception in SpeedTestData : "), even.getMessage(), "QuadaRenCapturing");
            }
        }
        return speedTestData;
    }

    /**
     * The version comes from the server-configuration helper; any exception or Error yields null.
     */
    @Override
    public String getNVSdkVersionName(@NotNull final Context context) {
        try {
            SdkActiveLogging.i("QuadaRenCapturing", "getNVSdkVersionName");
            return SdkServerConfigurationHelper.getInstance(context).getSdkVersion(context);
        } catch (Exception e) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Exception in getNVSdkVersionName : "), e.getMessage(), "QuadaRenCapturing");
            }
        } catch (Error even) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Exception in getNVSdkVersionName : "), even.getMessage(), "QuadaRenCapturing");
            }
        }
        return null;
    }

    /**
     * Unlike createCall, this method makes no server URL, GPS or network check; only permissions
     * gate the CallEnd broadcast.
     */
    @Override
    public String hangup(final String callReleaseType, @NotNull final Context context) {
        try {
            PassiveSdkHelper.getInstance(context).setFromFeedbackSync(false);
            if (context != null && QuadaRenHelper.getInstance(context).isPermissionsAllowed(config)) {
                PassiveSdkLogger.info("QuadaRenCapturing", "end quadaren call");
                Intent quadaRenIntent = new Intent(context, CallAnalyticsReceiver.class);
                quadaRenIntent.setAction("com.welvador.passivesdk.CallEnd");
                // A null release type is sent as the string "Error", so the receiver always gets a
                // non-null callReleaseType extra.
                if (callReleaseType != null)
                    quadaRenIntent.putExtra("callReleaseType", callReleaseType);
                else
                    quadaRenIntent.putExtra("callReleaseType", "Error");
                context.sendBroadcast(quadaRenIntent);
                return  "{\"status\":\"true\",\"reason\":\"Success\"}";
            }
            PassiveSdkLogger.info("QuadaRenCapturing", "hangup() Permissions are not granted");
            return  "{\"status\":\"false\",\"reason\":\"Mandatory permissions are not granted\"}";
        } catch (Exception e) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Exception in hangup : "), e.getMessage(), "QuadaRenCapturing");
            }
        } catch (Error t) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Error in hangup : "), t.getMessage(), "QuadaRenCapturing");
            }
        }
        return null;
    }

    /**
     * Sets the feedback-sync flag to true and runs parseConfiguration before any check, so the
     * field and the loggers are updated even when init then reports a failure. Permissions are
     * checked against the caller's configuration, not against the parsed copy. On success the
     * configuration travels as a Parcelable inside a Bundle under the "init" extra with the init
     * action.
     */
    @Override
    public String init(@NotNull final Config configuration, @NotNull final Context context) {
        try {
            PassiveSdkHelper.getInstance(context).setFromFeedbackSync(true);
            this.config = parseConfiguration(configuration, context);
            // init tests the base URL on the passed configuration. The other methods ask
            // QuadaRenHelper.isValidServerUrl() instead.
            if (configuration != null && !TextUtils.isEmpty(configuration.getBaseUrl())) {
                if (QuadaRenHelper.getInstance(context).isPermissionsAllowed(configuration)) {
                    PassiveSdkLogger.info("QuadaRenCapturing", "initialize SDK");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("config", configuration);
                    Intent quadaRenIntent = new Intent(context, CallAnalyticsReceiver.class);
                    quadaRenIntent.setAction("com.welvador.passivesdk.init");
                    quadaRenIntent.putExtra("init", bundle);
                    context.sendBroadcast(quadaRenIntent);
                    return  "{\"status\":\"true\",\"reason\":\"Success\"}";
                }
                PassiveSdkLogger.info("QuadaRenCapturing", "init() Permissions are not granted");
                return  "{\"status\":\"false\",\"reason\":\"Mandatory permissions are not granted\"}";
            }
            // Reached for a null configuration or an empty base URL; the test uses
            // TextUtils.isEmpty, so "" is rejected as well as null.
            return "{\"status\":\"false\",\"reason\":\"Environment url can not be null or empty\"}";
        } catch (Exception e) {
            // The debug flag here comes from the caller's configuration, not from the parsed
            // field.
            if (configuration.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Exception in init : "), e.getMessage(), "QuadaRenCapturing");
            }
        } catch (Error t) {
            if (configuration.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Error in init : "), t.getMessage(), "QuadaRenCapturing");
            }
        }
        return null;
    }

    /**
     * Forwards the callback to QuadaRenExposeApiHelper; no permission check is made and the
     * feedback-sync flag is not touched.
     */
    @Override
    public void registerFeedbackNetworkSwitcher(@NotNull final Context context, @NotNull final DataCollectionCallBack callback) {
        try {
            PassiveSdkLogger.info("QuadaRenCapturing", "Register feedback network switcher");
            QuadaRenExposeApiHelper.getInstance(context).registerFeedbackNetworkSwitcher(callback);
        } catch (Exception e) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Exception in registerFeedbackNetworkSwitcher : "), e.getMessage(), "QuadaRenCapturing");
            }
        } catch (Error t) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Error in registerFeedbackNetworkSwitcher : "), t.getMessage(), "QuadaRenCapturing");
            }
        }
    }

    /**
     * Unbinds the controller's callback service; failures are logged only in debug mode and are
     * otherwise silent.
     */
    @Override
    public void removeCallBacks(@NotNull final Context context) {
        try {
            PassiveSdkLogger.info("QuadaRenCapturing", "Removing all callbacks");
            PassiveController.getInstance(context).unbindCallbackService();
        } catch (Exception e) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Error in removeCallBacks : "), e.getMessage(), "QuadaRenCapturing");
            }
        } catch (Error t) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Error in removeCallBacks : "), t.getMessage(), "QuadaRenCapturing");
            }
        }
    }

    /**
     * The token must pass shouldCapture, judged with the stored config. It shares the CallEvent
     * action with updateCallDirection, updateCallState and updateCallType, and the receiver can
     * tell them apart only by which extra is present, here "Token". If an exception or Error is
     * caught, the token itself is returned instead of a status JSON.
     */
    @Override
    public String setCallToken(final String token, @NotNull final Context context) {
        try {
            PassiveSdkHelper.getInstance(context).setFromFeedbackSync(false);
            if (context != null && QuadaRenHelper.getInstance(context).isPermissionsAllowed(config)) {
                if(QuadaRenHelper.getInstance(context).shouldCapture(token,config)){
                    PassiveSdkLogger.info("QuadaRenCapturing", "get quadaren call token change event");
                    Intent quadaRenIntent = new Intent(context, CallAnalyticsReceiver.class);
                    quadaRenIntent.setAction("com.welvador.passivesdk.CallEvent");
                    quadaRenIntent.putExtra("Token", token);
                    context.sendBroadcast(quadaRenIntent);
                    return  "{\"status\":\"true\",\"reason\":\"Success\"}";
                }else {
                    PassiveSdkLogger.info("QuadaRenCapturing", "setCallToken() param not valid Event");
                    return "{\"status\":\"false\",\"reason\":\"Param Not Valid\"}";
                }
            }
            PassiveSdkLogger.info("QuadaRenCapturing", "setCallToken() Permissions are not granted ");
           return "{\"status\":\"false\",\"reason\":\"Mandatory permissions are not granted\"}";
        } catch (Exception e) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Exception in setCallToken : "), e.getMessage(), "QuadaRenCapturing");
            }
        } catch (Error t) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Error in setCallToken : "), t.getMessage(), "QuadaRenCapturing");
            }
        }
        return token;
    }

    /**
     * Sends the file path under "quadaRenFilepath" with its own action once the permission and
     * shouldCapture checks pass. The full path is logged before the broadcast, and on a caught
     * exception or Error the path itself is returned.
     */
    @Override
    public String setWebrtcStats(@NotNull final String filepath, @NotNull final Context context) {
        try {
            PassiveSdkHelper.getInstance(context).setFromFeedbackSync(false);
            if (context != null && QuadaRenHelper.getInstance(context).isPermissionsAllowed(config)) {
                if(QuadaRenHelper.getInstance(context).shouldCapture(filepath,config)){
                    PassiveSdkLogger.info("QuadaRenCapturing", "Filepath received : " + filepath);
                    Intent quadaRenIntent = new Intent(context, CallAnalyticsReceiver.class);
                    quadaRenIntent.setAction("com.welvador.passivesdk.actionFilepath");
                    quadaRenIntent.putExtra("quadaRenFilepath", filepath);
                    context.sendBroadcast(quadaRenIntent);
                    return  "{\"status\":\"true\",\"reason\":\"Success\"}";
                }
                return "{\"status\":\"false\",\"reason\":\"Param Not Valid\"}";
            }
            PassiveSdkLogger.info("QuadaRenCapturing", "updateCallDirection() Permissions are not granted or invalid param event");
            return  "{\"status\":\"false\",\"reason\":\"Mandatory permissions are not granted\"}";
        } catch (Exception e) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Exception in setWebrtcStats : "), e.getMessage(), "QuadaRenCapturing");
            }
        } catch (Error t) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Error in setWebrtcStats : "), t.getMessage(), "QuadaRenCapturing");
            }
        }
        return filepath;
    }

    /**
     * The inner catch handles exceptions from stopTestManually and logs them only in debug mode;
     * an Error from that call passes to the outer handler. The method returns nothing, so the
     * caller cannot tell whether the test stopped.
     */
    @Override
    public void stopSpeedTest(@NotNull final Context context) {
        try {
            PassiveSdkLogger.info("QuadaRenCapturing", "Going to stop speed test");
            try {
                PassiveController.getInstance(context).stopTestManually();
            } catch (Exception ex) {
                if (config.isDebug()) {
                    PassiveSdkLogger.error("QuadaRenCapturing", "Exception in startSpeedTest : " + ex.getMessage());
                }
            }
        } catch (Exception e) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Exception in stopSpeedTest : "), e.getMessage(), "QuadaRenCapturing");
            }
        } catch (Error t) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Exception in stopSpeedTest : "), t.getMessage(), "QuadaRenCapturing");
            }
        }
    }

    /**
     * Broadcasts the new direction as the "callDirection" extra on the shared CallEvent action
     * after the permission and shouldCapture checks. Unlike setCallToken, a caught failure returns
     * null.
     */
    @Override
    public String updateCallDirection(@NotNull final String callDirection, @NotNull final Context context) {
        try {
            PassiveSdkHelper.getInstance(context).setFromFeedbackSync(false);
            if (context != null && QuadaRenHelper.getInstance(context).isPermissionsAllowed(config)) {
                if(QuadaRenHelper.getInstance(context).shouldCapture(callDirection,config)){
                    PassiveSdkLogger.info("QuadaRenCapturing", "get quadaren call direction change event");
                    Intent brsManualIntent = new Intent(context, CallAnalyticsReceiver.class);
                    brsManualIntent.setAction("com.welvador.passivesdk.CallEvent");
                    brsManualIntent.putExtra("callDirection", callDirection);
                    context.sendBroadcast(brsManualIntent);
                    return  "{\"status\":\"true\",\"reason\":\"Success\"}";
                }
                return "{\"status\":\"false\",\"reason\":\"Param Not Valid\"}";
            }
            PassiveSdkLogger.info("QuadaRenCapturing", "updateCallDirection() Permissions are not granted or invalid param event");
            return  "{\"status\":\"false\",\"reason\":\"Mandatory permissions are not granted\"}";
        } catch (Exception e) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Exception in updateCallDirection : "), e.getMessage(), "QuadaRenCapturing");
            }
        } catch (Error t) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Error in updateCallDirection : "), t.getMessage(), "QuadaRenCapturing");
            }
        }
        return null;
    }

    /**
     * Follows the same flow as updateCallDirection, but the state goes in the "Event" extra.
     * callState is not annotated non-null, and a null value is passed to shouldCapture as it is.
     */
    @Override
    public String updateCallState(final String callState, @NotNull final Context context) {
        try {
            PassiveSdkHelper.getInstance(context).setFromFeedbackSync(false);
            if (context != null && QuadaRenHelper.getInstance(context).isPermissionsAllowed(config)) {
                if(QuadaRenHelper.getInstance(context).shouldCapture(callState,config)){
                    PassiveSdkLogger.info("QuadaRenCapturing", "get quadaren call state change event");
                    Intent quadaRenIntent = new Intent(context, CallAnalyticsReceiver.class);
                    quadaRenIntent.setAction("com.welvador.passivesdk.CallEvent");
                    quadaRenIntent.putExtra("Event", callState);
                    context.sendBroadcast(quadaRenIntent);
                    return  "{\"status\":\"true\",\"reason\":\"Success\"}";

                }
                return "{\"status\":\"false\",\"reason\":\"Param Not Valid\"}";
            }
            PassiveSdkLogger.info("QuadaRenCapturing", "updateCallDirection() Permissions are not granted or invalid param event");
            return  "{\"status\":\"false\",\"reason\":\"Mandatory permissions are not granted\"}";
        } catch (Exception e) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Exception in updateCallState : "), e.getMessage(), "QuadaRenCapturing");
            }
        } catch (Error t) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Error in updateCallState : "), t.getMessage(), "QuadaRenCapturing");
            }
        }
        return null;
    }


    /**
     * Follows the same flow, with the type in the "callType" extra; a value rejected by
     * shouldCapture gets Param Not Valid.
     */
    @Override
    public String updateCallType(@NotNull final String callType, @NotNull final Context context) {
        try {
            PassiveSdkHelper.getInstance(context).setFromFeedbackSync(false);
            if (context != null && QuadaRenHelper.getInstance(context).isPermissionsAllowed(config)) {
                if (QuadaRenHelper.getInstance(context).shouldCapture(callType, config)) {
                    PassiveSdkLogger.info("QuadaRenCapturing", "get quadaren call type change event");
                    Intent quadaRenIntent = new Intent(context, CallAnalyticsReceiver.class);
                    quadaRenIntent.setAction("com.welvador.passivesdk.CallEvent");
                    quadaRenIntent.putExtra("callType", callType);
                    context.sendBroadcast(quadaRenIntent);
                    return  "{\"status\":\"true\",\"reason\":\"Success\"}";
                }else {
                    PassiveSdkLogger.info("QuadaRenCapturing", "createCall() Invalid param event");
                    return "{\"status\":\"false\",\"reason\":\"Param Not Valid\"}";
                }
            }
            PassiveSdkLogger.info("QuadaRenCapturing", "updateCallType() Permissions are not granted");
            return "{\"status\":\"false\",\"reason\":\"Mandatory permissions are not granted\"}";
        } catch (Exception e) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Exception in updateCallType : "), e.getMessage(), "QuadaRenCapturing");
            }
        } catch (Error t) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Error in updateCallType : "), t.getMessage(), "QuadaRenCapturing");
            }
        }
        return null;
    }

    /**
     * A null feedbackDetails fails at once: the callback receives a Failure message as JSON
     * carrying executionId and the stored device id, and the same reason is returned. Otherwise
     * the feedback-sync flag is set, permissions are checked and sendFeedback is scheduled. The
     * Success reply only means the task was scheduled, and the later work is left to sendFeedback,
     * which receives callBack.
     */
    @Override
    public String uploadFeedbackData(@NotNull final Context context, final String feedbackDetails, @NotNull final DataCollectionCallBack callBack, @NotNull String executionId) {
        try {
            PassiveSdkLogger.info("QuadaRenCapturing", "Going to start capturing for Feedback");

            if (feedbackDetails == null) {
                PassiveSdkLogger.info("QuadaRenCapturing", "Throwing exception as FeedBack can not be null");
                CallbackResponseMessage callbackResponseMessage = new CallbackResponseMessage();
                callbackResponseMessage.setStatus("Failure");
                callbackResponseMessage.setReason("{\"status\":\"false\",\"reason\":\"Feedback data can not be null\"}");
                callbackResponseMessage.setFeedbackId(executionId);
                // When no device id is stored, the fixed text "Device id not available" is sent
                // instead of null.
                callbackResponseMessage.setDeviceId(PreferenceHelper.getInstance(context).getDeviceId(context) != null ? PreferenceHelper.getInstance(context).getDeviceId(context) : "Device id not available");
                callBack.onResponse(new JsonConverter().toJson(callbackResponseMessage));
                return "{\"status\":\"false\",\"reason\":\"Feedback data can not be null\"}";
            }
            // The flag is set only after the null check, so a rejected call leaves it as it was.
            PassiveSdkHelper.getInstance(context).setFromFeedbackSync(true);
            if (QuadaRenHelper.getInstance(context).isPermissionsAllowed(config)) {
                // Feedback capture is started after a 5 second delay
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PassiveController.getInstance(context).sendFeedback(feedbackDetails, callBack, executionId);
                        } catch (Exception ex) {
                            ViewStateHelper.logExceptionAndSend(ex, StringHelper.newBuilder("Exception in uploadFeedbackData : "), "QuadaRenCapturing");
                        }
                    }
                }, 5000);
                return "{\"status\":\"true\",\"reason\":\"Success\"}";
            } else {
                PassiveSdkLogger.info("QuadaRenCapturing", "Permissions are not granted ");
                return "{\"status\":\"false\",\"reason\":\"Mandatory permissions are not granted\"}";
            }
        } catch (Exception e) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Error in uploadFeedbackData : "), e.getMessage(), "QuadaRenCapturing");
            }
        } catch (Error t) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Error in uploadFeedbackData : "), t.getMessage(), "QuadaRenCapturing");
            }
        }
        // Reached only after a caught exception or Error, and returns the feedback text itself
        // rather than a status JSON.
        return feedbackDetails;
    }

    /**
     * Asks the receiver to upload stored data through the uploadNonSyncdata action, which carries
     * no extras, and only permissions gate it. sendBroadcast does not wait for the receiver, so
     * Success means only that the request was sent.
     */
    @Override
    public String uploadNonSyncQuadaRenData(@NotNull final Context context) {
        try {
            PassiveSdkHelper.getInstance(context).setFromFeedbackSync(false);
            if (context != null && QuadaRenHelper.getInstance(context).isPermissionsAllowed(config)) {
                PassiveSdkLogger.info("QuadaRenCapturing", "uploadNonSyncQuadaRenData");
                Intent quadaRenIntent = new Intent(context, CallAnalyticsReceiver.class);
                quadaRenIntent.setAction("com.welvador.passivesdk.uploadNonSyncdata");
                context.sendBroadcast(quadaRenIntent);
                return "{\"status\":\"true\",\"reason\":\"Success\"}";
            }
            PassiveSdkLogger.info("QuadaRenCapturing", "setCallToken() Permissions are not granted or invalid param event");
            return "{\"status\":\"false\",\"reason\":\"Mandatory permissions are not granted\"}";
        } catch (Exception e) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Exception in uploadNonSyncQuadaRenData : "), e.getMessage(), "QuadaRenCapturing");
            }
        } catch (Error t) {
            if (config.isDebug()) {
                StringHelper.logAppend(StringHelper.newBuilder("Error in uploadNonSyncQuadaRenData : "), t.getMessage(), "QuadaRenCapturing");
            }
        }
        return null;
    }

}
