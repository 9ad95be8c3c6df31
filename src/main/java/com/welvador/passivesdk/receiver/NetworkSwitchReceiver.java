/*
 * Reacts to connectivity broadcasts in two stages. First it may refresh network callback data.
 * Then it schedules one delayed capture of network data, labelled by a requester string. onReceive
 * checks a preference and a pending flag, then posts a runnable. After the delay the runnable
 * reads the network type and compares it with the stored previous type through
 * checkPassiveCollectionType. It then applies the profile gate, lets checkAirplaneModeCapturing
 * relabel the requester, and hands the result to CaptureController. The fields capturePending,
 * requester and currentNetworkType are shared by onReceive, the runnable and both check methods,
 * so later steps read values that earlier steps overwrite.
 */
package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.band.NetworkHelper;
import app.cell.monitor.NetworkSwitchMonitor;
import app.core.FileLogger;
import com.welvador.passivesdk.capture.CaptureController;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;

public class NetworkSwitchReceiver extends BroadcastReceiver {
    private String logTag ="e";
    private TelephonyManager telephonyManager;

    /**
     * Set when a capture is scheduled and cleared on each return path of the runnable and when
     * onReceive throws. While it is true, further broadcasts schedule nothing, so a burst of
     * changes within the delay yields at most one capture.
     */
    private boolean capturePending = false;
    /**
     * Label passed to the capture. It starts as "Network Switch" and the check methods may replace
     * it with "Airplane Mode", "No Coverage" or "Aeroplane Mode OFF". It is set back after a
     * capture or a profile skip; the same-network skip leaves it unchanged.
     */
    private String requester = "Network Switch";
    /**
     * Because capturePending blocks rescheduling, this is also the window in which later
     * broadcasts are merged into the one scheduled run.
     */
    private int delayMillis = 20000; // 20 seconds
    /**
     * Written only inside the runnable: the type from NetworkHelper, "NONE" when airplane mode is
     * on, or null if the lookup threw.
     */
    private String currentNetworkType;

    public NetworkSwitchReceiver() {
        telephonyManager = null;
    }

    /**
     * The reset step runs immediately. The capture is posted for delayMillis unless the
     * receiver-registered preference is set or a capture is already pending. The outer catch
     * covers only this synchronous part and clears capturePending so the next broadcast can
     * schedule again; the posted runnable runs later, outside it.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            PassiveSdkLogger.info(logTag,"Capturing data for network connectivity change : 0");
            PassiveSdkHelper.getInstance(context).setContextInLogging(context);
            boolean checkconnectionChnage = false;

            Context mContext = context.getApplicationContext();
            try {
                // If reading the monitor flag fails, the flag stays false and the reset step is
                // skipped.
                checkconnectionChnage = NetworkSwitchMonitor.getInstance(mContext).isPassiveCaptureOnApnChange;
            } catch (Exception e) {
                FileLogger.logError("b", "Exception in isNetworkConnectionChangeStatus : " + e.getMessage());
            }

            if (checkconnectionChnage) {
                ConnectivityManager mgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (mgr != null) {
                    // The reset needs an active network that has extra info. With no connection or
                    // no extra info nothing is reset and the code goes on to the capture stage.
                    if ((mgr.getActiveNetworkInfo() != null) && (mgr.getActiveNetworkInfo().getExtraInfo() != null)) {
                        Context mContext1 = context.getApplicationContext();
                        String mNetworkInfo = mgr.getActiveNetworkInfo().getExtraInfo();
                        try {
                            // Both exceptions and errors are logged and swallowed here, so a
                            // failed reset does not stop the scheduling below.
                            NetworkSwitchMonitor.getInstance(mContext1).resetNetworkCallbackData(mgr.getActiveNetworkInfo(), null, mgr);
                        } catch (Exception e) {
                            FileLogger.logError("b", "Exception in resetNetworkCallBackData : " + e.getMessage());
                        } catch (Error e) {
                            FileLogger.logError("b", "Error: resetNetworkCallBackData() :" + e.getMessage());
                        }
                    }

                }
            }

            // When this preference reports true the broadcast ends here and no capture is
            // scheduled, although the reset above has already run.
            if (PreferenceHelper.getInstance(context).isReceiverRegister()) {
                return;
            }

            // The flag is set before posting, so broadcasts that arrive during the delay fall
            // through without scheduling again.
            if (!capturePending) {
                PassiveSdkHelper.getInstance(context).checkDeviceRegistration(context);
                // Initializing Telephony manager
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                // new Handler() binds to the looper of the thread running onReceive, so the
                // runnable runs on that thread after delayMillis.
                Handler handler = new Handler();
                capturePending = true;

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If NetworkHelper throws, networkType stays null. Null matches no named
                        // type in the checks below, so it is treated as a change, not as a
                        // same-network skip.
                        String networkType = null;
                        try {
                            networkType = NetworkHelper.getInstance(context).getGlobalNetworkType();
                        } catch (Exception e) {
                            FileLogger.logError("b", "Exception: getNetWorkType() :" + e.getMessage());
                        } catch (Error e) {
                            FileLogger.logError("b", "Error: getNetWorkType() :" + e.getMessage());
                        }
                        currentNetworkType = networkType;

                        // checking if airplane mode is on then network type should be none
                        if (PassiveSdkHelper.getInstance(context).isAirplaneModeOn()) {
                            currentNetworkType = "NONE";
                        }

                        String lastNetworkType = PreferenceHelper.getInstance(context).getNetworkType();
                        PassiveSdkLogger.info(logTag," Current Network Type : "+currentNetworkType+", Previous Network Type : "+lastNetworkType);

                        // A true result ends the run without capturing or updating the stored
                        // type. For example, previous "LTE" and current "lte" match ignoring case.
                        if (checkPassiveCollectionType(context, currentNetworkType, lastNetworkType)) {
                            capturePending = false;
                            PassiveSdkLogger.info(logTag,"Capturing skipped due to same network");
                            PassiveSdkLogger.debug(logTag,"onReceive: Capturing skipped due to same network");
                            return;
                        }

                        // Profile gate: without a "NetworkSwitch" profile event, only runs whose
                        // requester is already "Airplane Mode" or "No Coverage" go on; the others
                        // record the new type and stop. checkAirplaneModeCapturing runs after this
                        // gate, so its "Aeroplane Mode OFF" label cannot open it.
                        if (!PassiveSdkHelper.getInstance(context).checkEventsFromProfile(context, "NetworkSwitch")
                                && !"Airplane Mode".equalsIgnoreCase(requester) && !"No Coverage".equalsIgnoreCase(requester)) {
                            requester = "Network Switch";
                            capturePending = false;
                            PassiveSdkLogger.info(logTag,"Capturing skipped for network switch");
                            PassiveSdkLogger.debug(logTag,"onReceive: Network switch capturing skipped for NETWORK_SWITCH");
                            PreferenceHelper.getInstance(context).setLastNetworkType2(currentNetworkType);
                            return;
                        }
                        // check airplane mode capturing //
                        checkAirplaneModeCapturing(context, currentNetworkType, lastNetworkType);

                        // Any type but "WiFi", including "NONE", is captured when the telephony
                        // manager was obtained; otherwise a capture happens only if Wi-Fi is
                        // reported connected. When neither holds, nothing is captured and
                        // setLastNetworkType2 is not called, but the flag and label are still
                        // reset below.
                        if (telephonyManager != null && !"WiFi".equalsIgnoreCase(currentNetworkType)) {

                            PassiveSdkLogger.debug(logTag,"onReceive: Network switched Going To Write Data for not WIFI : "+requester);
                            CaptureController.getInstance().captureAndPersistData2(context, requester, System.currentTimeMillis(), currentNetworkType, null);
                            PreferenceHelper.getInstance(context).setLastNetworkType2(currentNetworkType);

                        } else if (PassiveSdkHelper.getInstance(context).isWifiConnected()) {

                            PassiveSdkLogger.debug(logTag,"onReceive: Network switched Going To Write Data : "+requester);

                            // For a "No Coverage" label, the stored previous type is captured
                            // instead of the current one.
                            if ("No Coverage".equalsIgnoreCase(requester)) {
                                CaptureController.getInstance().captureAndPersistData2(context, requester, System.currentTimeMillis(), lastNetworkType, null);
                            } else {
                                CaptureController.getInstance().captureAndPersistData2(context, requester, System.currentTimeMillis(), currentNetworkType, null);

                            }
                            PreferenceHelper.getInstance(context).setLastNetworkType2(currentNetworkType);
                        }
                        // Reached after either capture branch or neither. Clearing the flag lets
                        // the next broadcast schedule a new run, and the label returns to its
                        // default.
                        capturePending = false;
                        requester = "Network Switch";
                    }
                }, delayMillis);
            }
        } catch (Exception e) {
            capturePending = false;
            FileLogger.logError(logTag, "Exception: SdkNetworkSwitcher() :" + e.getMessage());
        }
    }

    /**
     * Moving from "NONE" to another type with airplane mode off yields "Aeroplane Mode OFF", but
     * only when the stored airplane requester is "Airplane Mode" and the previous requester is not
     * "No Coverage". For any other move, airplane mode on with a stored airplane requester of
     * "Aeroplane Mode OFF" or null yields "Airplane Mode". It returns true only when it relabels.
     */
    private boolean checkAirplaneModeCapturing(Context context, String currentNetworkType, String lastNetworkType) {
        try {
            // TextUtils.isEmpty treats null and "" alike, so with no stored previous type nothing
            // is relabelled and false is returned.
            if (!TextUtils.isEmpty(lastNetworkType)) {
                if ("NONE".equalsIgnoreCase(lastNetworkType) && !"NONE".equalsIgnoreCase(currentNetworkType)) {


                    if (!"No Coverage".equalsIgnoreCase(PreferenceHelper.getInstance(context.getApplicationContext()).getPreviousRequester())
                            && !PassiveSdkHelper.getInstance(context).isAirplaneModeOn()
                            && "Airplane Mode".equalsIgnoreCase(PreferenceHelper.getInstance(context).getPreviousRequesterForAirplaneMode2())) {
                        requester = "Aeroplane Mode OFF";

                        return true;
                    }

                } else if (("Aeroplane Mode OFF".equalsIgnoreCase(PreferenceHelper.getInstance(context).getPreviousRequesterForAirplaneMode2())
                        || PreferenceHelper.getInstance(context).getPreviousRequesterForAirplaneMode2() == null)
                        && PassiveSdkHelper.getInstance(context).isAirplaneModeOn()) {
                    requester = "Airplane Mode";
                    return true;
                }
            }
        } catch (Exception e) {
            FileLogger.logError(logTag, "Exception in checkForAirplaneModeCapturing() : " + e.getMessage());
        }
        return false;
    }

    /**
     * Returns true, meaning skip, when the previous type equals the current one ignoring case. The
     * exception is both being "NONE" after a "No Coverage" run while airplane mode is on with an
     * "Airplane Mode" profile event, which relabels to "Airplane Mode" and returns false. A change
     * to "NONE" may relabel to "Airplane Mode" or "No Coverage" but still returns false, as do all
     * other changes and any exception.
     */
    private boolean checkPassiveCollectionType(Context context, String currentNetworkType, String previousNetworkType) {
        try {
            PassiveSdkLogger.debug(logTag,"checkPassiveCollectionType: Current NetworkType : " + currentNetworkType + "\nPrevious NetworkType : " + previousNetworkType);
            String previousPassiveRequester;
            // A null previous type, with nothing stored yet, never causes a skip: the run goes on
            // to the profile gate.
            if (previousNetworkType != null) {
                if (previousNetworkType.equalsIgnoreCase(currentNetworkType)) {
                    previousPassiveRequester = PreferenceHelper.getInstance(context.getApplicationContext()).getPreviousRequester();
                    PassiveSdkLogger.debug(logTag,"checkPassiveCollectionType: Previous requester is : " + previousPassiveRequester);
                    if ("NONE".equalsIgnoreCase(currentNetworkType) && "No Coverage".equalsIgnoreCase(previousPassiveRequester)) {

                        if (PassiveSdkHelper.getInstance(context).isAirplaneModeOn() &&
                                PassiveSdkHelper.getInstance(context).checkEventsFromProfile(context, "Airplane Mode")) {
                            requester = "Airplane Mode";
                            return false;
                        } else {
                            return true;
                        }
                    }
                    return true;
                } else if ("NONE".equalsIgnoreCase(currentNetworkType)) {

                    if (PassiveSdkHelper.getInstance(context).isAirplaneModeOn()) {

                        // With airplane mode on, the label changes only if the profile has an
                        // "Airplane Mode" event and the stored airplane requester is "Aeroplane
                        // Mode OFF" or null; otherwise requester keeps its current value.
                        if (PassiveSdkHelper.getInstance(context).checkEventsFromProfile(context, "Airplane Mode")) {
                            if ("Aeroplane Mode OFF".equalsIgnoreCase(PreferenceHelper.getInstance(context).getPreviousRequesterForAirplaneMode2())
                                    || PreferenceHelper.getInstance(context).getPreviousRequesterForAirplaneMode2() == null) {
                                requester = "Airplane Mode";

                            }
                        }
                    } else {
                        PassiveSdkLogger.debug(logTag,"checkPassiveCollectionType: NO_COVERAGE ");
                        if (PassiveSdkHelper.getInstance(context).checkEventsFromProfile(context, "No Coverage")) {
                            requester = "No Coverage";
                        }
                    }

                }
            } else {
                PassiveSdkLogger.debug(logTag,"checkPassiveCollectionType: Previous network type is not initialized");
            }
        } catch (Exception e) {
            FileLogger.logError(logTag, "Exception: SdkNetworkSwitcher() :" + e.getMessage());
        }
        return false;
    }

}
