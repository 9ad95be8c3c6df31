/*
 * Public entry point of the passive SDK, turning each API call into a request to the capture side.
 * Every public method first calls PassiveSdkHelper.updateState(false) and then either calls the
 * PassiveController singleton directly or sends a broadcast Intent to GlobalRemoteReceiver with an
 * action string and optional extras. Most broadcasts and the feedback upload are gated by
 * hasRequiredPermissions. Some work is deferred: feedback upload and passive start run 5000 ms
 * later through a Handler, and getDeviceID may block for 3000 ms. Exceptions inside the immediate
 * path are wrapped in PassiveSdkException.
 */
package com.welvador.passivesdk.api;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.welvador.activetest.holder.SpeedTestData;
import com.welvador.callback.DataCollectionCallBack;
import com.welvador.callback.NetworkSignalParamCallBack;
import com.welvador.callback.SdkActiveLogging;
import com.welvador.expose.Config;
import com.welvador.expose.PassiveExposeApi;
import com.welvador.feedback.holder.CallbackResponseMessage;
import com.welvador.passivesdk.capture.PassiveController;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.exception.PassiveSdkException;
import com.welvador.passivesdk.receiver.GlobalRemoteReceiver;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import app.band.NetworkHelper;
import app.core.FileLogger;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

import json.JsonConverter;

/**
 * This is the implementation class of Passive API
 *
 */

public class PassiveExposeApiImpl extends PassiveExposeApi {

    /**
     * Tag passed to every logging call in this class; its value is used as is.
     */
    private String logTag = "b";

    /**
     * Hands the caller's callback to PassiveController, which owns it from then on; nothing here
     * queries the signal itself.
     */
    @Override
    public void getSignalStrengthQualityInfo(final Context context, final NetworkSignalParamCallBack callBack) throws PassiveSdkException {
        try {
            PassiveSdkHelper.getInstance(context).updateState(false);
            PassiveController.getInstance(context).setNetworkSignalCallback(context, callBack);
        } catch (Exception e) {
            throw new PassiveSdkException(e);
        }
    }


    /**
     * Has no effect beyond the shared updateState(false) call; any exception is still wrapped and
     * rethrown.
     */
    @Override
    public void exposeFiles(final Context context) throws PassiveSdkException {
        try {
            PassiveSdkHelper.getInstance(context).updateState(false);
        } catch (Exception e) {
            throw new PassiveSdkException(e);
        }
    }

    /**
     * Returns previous speed test results
     *
     * @param context
     * @return
     * @throws PassiveSdkException
     */
    @Override
    public SpeedTestData getLastSpeedTestResult(final Context context) throws PassiveSdkException {
        try {
            SdkActiveLogging.i(logTag, "Getting last updated average DL rate and average UL rate");
            PassiveSdkHelper.getInstance(context).updateState(false);
            // The application context is used when one is given; a null context is passed through
            // unchanged to getInstance.
            return PassiveController.getInstance(context != null ? context.getApplicationContext() : context).getLastSpeedTestResult();
        } catch (Exception e) {
            throw new PassiveSdkException(e);
        }
    }

    /**
     * Checks happen now, but the upload itself is scheduled for later, so a normal return only
     * means the request was accepted.
     */
    @Override
    public void uploadFeedbackData(final Context context, final String feedback, final DataCollectionCallBack callback) throws PassiveSdkException {
        try {

            SdkActiveLogging.i(logTag, "Going to start capturing for Feedback");
            PassiveSdkHelper.getInstance(context).updateState(false);

            // A null feedback string is refused before any permission check; an empty string is
            // not refused here.
            if (feedback != null) {
                if (hasRequiredPermissions(context)) {

                    // The no-argument Handler binds to the calling thread's Looper, so the caller
                    // must be on a thread that has one, such as the main thread. The runnable
                    // executes after 5000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Resolved inside the runnable, so the application context, not an
                            // activity, is what PassiveController keeps.
                            Context appContext = context != null ? context.getApplicationContext() : context;
                            try {
                                // This runs 5000 ms later, outside the surrounding try. Failures
                                // here are logged and reported to the callback, never to the caller.
                                PassiveController.getInstance(appContext).sendFeedback(feedback, callback, null);
                            } catch (Exception e) {
                                ViewStateHelper.logWarning(e, StringHelper.builderOf("Exception in uploadFeedbackData : "), logTag);
                                if (callback != null) {
                                    try {
                                        // The callback gets a JSON-serialized
                                        // CallbackResponseMessage with status "Failure", the same
                                        // shape used for the null-feedback case.
                                        CallbackResponseMessage failureMessage = new CallbackResponseMessage();
                                        failureMessage.setStatus("Failure");
                                        failureMessage.setReason("Exception in uploadFeedbackData");
                                        callback.onResponse(new JsonConverter().toJson(failureMessage));
                                    } catch (Exception callbackException) {
                                        // A failure inside the callback itself is only logged, so
                                        // it cannot escape the Handler runnable.
                                        ViewStateHelper.logWarning(callbackException, StringHelper.builderOf("Exception in uploadFeedbackData : "), logTag);
                                    }
                                }
                            }
                        }
                    }, 5000);


                } else {
                    SdkActiveLogging.i(logTag, "Permissions are not granted ");
                    // This is thrown inside the outer try, so the outer catch wraps it again: the
                    // caller receives a PassiveSdkException whose cause is another
                    // PassiveSdkException.
                    throw new PassiveSdkException(new Exception("Permission not granted"));
                }

            } else {
                SdkActiveLogging.i(logTag, "Throwing exception as FeedBack can not be null");

                // The callback is told about the null feedback before the exception is thrown, so
                // callers get both the JSON failure and the exception.
                CallbackResponseMessage callbackResponseMessage = new CallbackResponseMessage();
                callbackResponseMessage.setStatus("Failure");
                callbackResponseMessage.setReason("FeedBack data can not be null");
                callback.onResponse(new JsonConverter().toJson(callbackResponseMessage));

                throw new PassiveSdkException(new Exception("FeedBack data can not be null"));
            }
        } catch (Exception e) {
            throw new PassiveSdkException(e);
        }
    }

    /**
     * To start speed test
     *
     * @param context
     * @param config
     * @param callback
     * @throws PassiveSdkException
     */
    @Override
    public void startSpeedTest(final Context context, final Config config, final DataCollectionCallBack callback) throws PassiveSdkException {
        try {
            // Resolved once and used for the helper, the permission check, the network check and
            // the controller.
            Context appContext = context != null ? context.getApplicationContext() : context;
            PassiveSdkHelper.getInstance(appContext).updateState(false);

            if (hasRequiredPermissions(appContext)) {
                // Starts as false so any failure of the connectivity check is treated as "no
                // network" rather than aborting the method.
                boolean isNetworkAvailable = false;
                try {
                    isNetworkAvailable = NetworkHelper.getInstance(appContext).isNetworkConnected();
                } catch (Exception e) {
                    FileLogger.log(logTag, "Exception: isNetworkConnected() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.log(logTag, "Error: isNetworkConnected() :" + e.getMessage());
                }

                if (isNetworkAvailable) {

                    SdkActiveLogging.i(logTag, "Going to start Speed test");
                    // The config and callback go straight to the controller; unlike
                    // setConfiguration, the config is not trimmed by getFinalConfig.
                    PassiveController.getInstance(appContext).startDataCollection(config, callback, appContext);


                } else {
                    SdkActiveLogging.i(logTag, "Test is not started, network not available");
                    throw new PassiveSdkException(new Exception("Network not available"));

                }

            } else {
                SdkActiveLogging.i(logTag, "Permissions are not granted ");
                throw new PassiveSdkException(new Exception("Permission not granted"));
            }
        } catch (Exception e) {
            SdkActiveLogging.e(logTag, "Exception in startSpeedTest ");
            // Permission and network refusals thrown above also pass through here, so they are
            // logged as an exception and wrapped a second time.
            throw new PassiveSdkException(e);

        }
    }

    @Override
    public void stopSpeedTest(final Context context) throws PassiveSdkException {
        try {
            PassiveSdkLogger.info(logTag, "Going to stop speed test");
            PassiveSdkHelper.getInstance(context).updateState(false);
            // Stopping needs no permission or network check, unlike starting.
            PassiveController.getInstance(context != null ? context.getApplicationContext() : context).stopTestManually();
        } catch (Exception e) {
            throw new PassiveSdkException(e);
        }
    }

    /**
     * To start Passive SDK Capturing
     *
     * @param context Context object
     * @throws PassiveSdkException
     */
    @Override
    public void startPassive(final Context context) throws PassiveSdkException {
        try {
            PassiveSdkLogger.info(logTag, "Going to start passive capturing");
            // Only this call and the scheduling below run on the caller's thread; the method
            // returns before either deferred task runs.
            PassiveSdkHelper.getInstance(context).updateState(false);

            // Runs on a background thread, since it can block for about 3 seconds when no device id
            // is cached yet.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getDeviceID(context);
                    } catch (Exception e) {
                        ViewStateHelper.logError(e, StringHelper.builderOf("Exception in startPassive() : "), logTag);
                    }
                }
            }).start();

            // Started 5000 ms later, after the device-id thread has had time to populate or fail.
            // Same Looper precondition as uploadFeedbackData.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        PassiveSdkLogger.info(logTag, "Going to start passive capturing inside Handler");
                        // With a null context the start request is silently dropped, while the
                        // device-id thread above still runs.
                        if (context != null) {

                            Context appContext = context.getApplicationContext();

                            if (hasRequiredPermissions(appContext)) {


                                // An explicit intent naming GlobalRemoteReceiver, so only that
                                // receiver in this app gets the action.
                                Intent intent = new Intent(appContext, GlobalRemoteReceiver.class);
                                intent.setAction("com.welvador.passivesdk.receiver.ACTION_START_PASSIVE");

                                sendIntent(appContext, intent);

                            } else {
                                // Missing permissions are only logged here because this runs in
                                // the Handler, where nothing can be thrown back to the caller.
                                PassiveSdkLogger.info(logTag, "startPassive: Permissions are not granted");
                            }
                        }
                    } catch (Exception e) {
                        ViewStateHelper.logError(e, StringHelper.builderOf("Exception in startPassive() : "), logTag);
                    }
                }
            }, 5000);


        } catch (Exception e) {
            throw new PassiveSdkException(e);
        }
    }


    @Override
    public void stopPassive(Context context) throws PassiveSdkException {
        try {
            PassiveSdkLogger.info(logTag, "Going to stop capturing");
            PassiveSdkHelper.getInstance(context).updateState(false);

            // As with starting, a null context or missing permissions makes stop a logged no-op
            // rather than an exception.
            if (context != null) {
                Context appContext = context.getApplicationContext();

                if (hasRequiredPermissions(appContext)) {

                    Intent intent = new Intent(appContext, GlobalRemoteReceiver.class);
                    intent.setAction("com.welvador.passivesdk.receiver.ACTION_STOP_PASSIVE");

                    sendIntent(appContext, intent);

                } else {
                    PassiveSdkLogger.info(logTag, "stopPassive: Permissions are not granted");
                }
            }

        } catch (Exception e) {
            throw new PassiveSdkException(e);
        }
    }

    @Override
    public void setConfiguration(Context context, final Config config) throws PassiveSdkException {
        try {
            PassiveSdkLogger.info(logTag, "setConfiguration: Set custom configuration");
            PassiveSdkHelper.getInstance(context).updateState(false);

            if (context != null) {
                Context appContext = context.getApplicationContext();

                // The caller's Config is replaced by a fresh one carrying only the logging flag
                // and log level before it is parcelled.
                Config finalConfig = getFinalConfig(config);

                Bundle bundle = new Bundle();
                bundle.putParcelable("configuration", finalConfig);

                if (hasRequiredPermissions(appContext)) {

                    Intent intent = new Intent(appContext, GlobalRemoteReceiver.class);
                    intent.setAction("com.welvador.passivesdk.receiver.ACTION_SET_CONFIG");
                    // The Config is nested: a Bundle under "initConfig" holds the parcelable under
                    // "configuration", so the receiver must unpack both levels.
                    intent.putExtra("initConfig", bundle);

                    sendIntent(appContext, intent);

                } else {
                    PassiveSdkLogger.info(logTag, "setConfiguration: Permissions are not granted");
                }
            }

        } catch (Exception e) {
            throw new PassiveSdkException(e);
        }
    }


    /**
     * Remove all the registered callbacks
     *
     * @param context
     * @throws PassiveSdkException
     */
    @Override
    public void removeCallBacks(final Context context) throws PassiveSdkException {
        try {
            // Computed for the controller only; the helper receives the original context.
            Context appContext = context != null ? context.getApplicationContext() : context;
            SdkActiveLogging.i(logTag, "Removing all callbacks");
            PassiveSdkHelper.getInstance(context).updateState(false);
            // Unbinding is delegated to the controller and applies to all callbacks it holds, not
            // just the current caller's.
            PassiveController.getInstance(appContext).unbindCallbackService();
        } catch (Exception e) {
            throw new PassiveSdkException(e);
        }
    }

    /**
     * Capture and return a device id
     *
     * @param context
     * @return
     * @throws PassiveSdkException
     */

    @Override
    public String getDeviceID(Context context) throws PassiveSdkException {
        // Stays null when context is null, which the end of the method turns into an empty string.
        String deviceId = null;
        try {
            PassiveSdkHelper.getInstance(context).updateState(false);
            if (context != null) {
                final Context appContext = context.getApplicationContext();
                // First tries the value the controller already holds, which avoids the broadcast
                // and the wait.
                deviceId = PassiveController.getInstance(appContext).getDeviceID();
                // Both null and "" count as missing and trigger the remote initialization path.
                if (TextUtils.isEmpty(deviceId)) {
                    PassiveSdkLogger.info(logTag, "Going to get device id from remote process");
                    if (hasRequiredPermissions(appContext)) {

                        Intent intent = new Intent(appContext, GlobalRemoteReceiver.class);
                        intent.setAction("com.welvador.passivesdk.receiver.ACTION_INITIALIZE_DEVICE_ID");

                        // Fire-and-forget: sendBroadcast does not wait for the receiver, hence the
                        // fixed sleep that follows.
                        sendIntent(appContext, intent);

                    } else {
                        PassiveSdkLogger.info(logTag, "getDeviceID: Permissions are not granted");
                    }

                    // Give the remote process time to initialize the device id
                    Thread.sleep(3000L);

                    // Second and last read; if the remote side has not finished within 3000 ms the
                    // result may still be empty.
                    deviceId = PassiveController.getInstance(appContext).getDeviceID();
                }
            }
        } catch (Exception e) {
            // Restores the thread's interrupt flag before wrapping, so code up the stack can still
            // see that the thread was interrupted.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            throw new PassiveSdkException(e);
        }

        // Guarantees a non-null return: null from the controller or a null context both yield "".
        if (deviceId == null) {
            deviceId = "";
        }

        SdkActiveLogging.i(logTag, "Device id for expose : " + deviceId);

        return deviceId;
    }

    /**
     * Get Passive Sdk Version Name
     *
     * @param context
     * @return
     * @throws PassiveSdkException
     */
    @Override
    public String getSdkVersionName(final Context context) throws PassiveSdkException {
        try {
            Context appContext = context != null ? context.getApplicationContext() : context;
            PassiveSdkHelper.getInstance(appContext).updateState(false);
            // The version name is a fixed string; the context only feeds the updateState call.
            return "3.1.0";
        } catch (Exception e) {
            throw new PassiveSdkException(e);
        }
    }


    /**
     * Builds a new Config and copies two fields; a null or failing input yields a default Config
     * instead of an exception. Example: a Config with logging enabled and another level copies
     * only those two values, and other fields keep Config's defaults.
     */
    private Config getFinalConfig(Config config) {
        Config finalConfig = new Config();

        try {
            if (config != null) {
                finalConfig.setEnableLogging(config.isEnableLogging());
                finalConfig.setLogLevel(config.getLogLevel());
            } else {
                PassiveSdkLogger.warn(logTag, "setConfiguration(): Configuration is not defined");
            }
        } catch (Exception e) {
            // Errors while copying are logged and swallowed, so setConfiguration still sends
            // whatever was copied before the failure.
            ViewStateHelper.logError(e, StringHelper.builderOf("Exception in getFinalConfig : "), logTag);
        }
        return finalConfig;
    }


    /**
     * Method will send broadcast
     */
    private void sendIntent(Context context, Intent intent) throws PassiveSdkException {
        try {
            // Any failure to broadcast is wrapped so that callers see only PassiveSdkException.
            context.sendBroadcast(intent);
        } catch (Exception e) {
            throw new PassiveSdkException(e);
        }
    }

    /**
     * Method will check permissions.
     */
    private boolean hasRequiredPermissions(final Context context) throws PassiveSdkException {
        // A null context skips the checks and returns false, so every caller treats it as "not
        // granted".
        boolean hasAllPermissions = false;

        try {
            if (context != null) {
                Context appContext = context.getApplicationContext();


                PackageManager packageManager = appContext.getPackageManager();
                int hasAccessFineLocasionPermission = packageManager.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, appContext.getPackageName());
                int hasAccessCoarseLocasionPermission = packageManager.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, appContext.getPackageName());
                int hasAccessPhonePermission = packageManager.checkPermission(Manifest.permission.READ_PHONE_STATE, appContext.getPackageName());
                // READ_PHONE_STATE is always required; fine location is required only when the
                // helper does not mark location as optional. Example: phone granted, fine location
                // denied, location optional gives true; phone denied gives false whatever location
                // says.
                if ((hasAccessFineLocasionPermission == PackageManager.PERMISSION_GRANTED || PassiveSdkHelper.getInstance(appContext).isLocationOptional())
                        && hasAccessPhonePermission == PackageManager.PERMISSION_GRANTED) {
                    hasAllPermissions = true;
                } else {
                    // Returns directly; the flag is set only in the granted branch, so the result
                    // is the same either way.
                    return false;
                }
            }

        } catch (Exception e) {
            throw new PassiveSdkException(e);
        }
        return hasAllPermissions;
    }



}
