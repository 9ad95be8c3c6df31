/*
 * Watches cellular internet networks and records a "Network Switch" capture when the active data
 * subscription changes. It also holds helpers that set the primary or secondary SIM network type
 * from signal KPIs or cell identifiers, and helpers that pick values out of TelephonyManager cell
 * lists. registerNetworkCallback installs a ConnectivityManager callback: onLost stamps
 * lastLostTime, and onAvailable either records a baseline through resetNetworkCallbackData or
 * calls setNetworkConnectionChangeStatus, which saves a NetworkData snapshot and then runs
 * capturePassiveDataForApnSwitch. The capture goes ahead only when isActiveDataSubscriptionChanged
 * sees a new valid subscription id against the one DualSimChecker keeps. State is shared through
 * the static instance, the static flag, lastLostTime and DualSimChecker's stored values.
 */
package app.cell.monitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welvador.expose.Config;
import com.welvador.nvcore.android10.commonsim.model.NetworkData;
import com.welvador.nvcore.android10.primarysim.model.PrimarySimNetworkParameters;
import com.welvador.nvcore.android10.primarysim.model.PrimarySimSignalParameters;
import com.welvador.nvcore.android10.secondarysim.model.SecondarySimNetworkParameters;
import com.welvador.nvcore.android10.secondarysim.model.SecondarySimSignalParameters;
import com.welvador.passivesdk.capture.CaptureController;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import app.signal.PrimarySimSignalCollector;
import app.lte.SecondarySimSignalHandler;
import app.core.FileLogger;
import app.core.NetworkStateHelper;
import app.band.NetworkHelper;
import app.band.SdkNetworkParamHelper;
import app.dualsim.DualSimChecker;
import app.constants.BatteryThresholds;

import java.io.File;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Mixes stateless validators with callback state; the callback methods and the capture path rely
 * on the singleton from getInstance so that lastLostTime is one shared value.
 */
public class NetworkSwitchMonitor implements BatteryThresholds {

    /**
     * Lazily created by getInstance and kept for the life of the process; every helper call inside
     * this class that goes through getInstance reaches this same object.
     */
    public static NetworkSwitchMonitor instance;
    /**
     * Tag passed to every FileLogger and StringHelper call in this class, so log lines from both
     * SIM paths and the callbacks are grouped under the simple class name.
     */
    public String TAG = NetworkSwitchMonitor.class.getSimpleName();

    /**
     * Used for system services, preferences-backed helpers and package info; getInstance keeps
     * whichever context arrived first.
     */
    public Context context;

    /**
     * Written by onLost and read by onAvailable to measure the gap between losing and regaining a
     * cellular network; zero means no loss has been seen yet, and it is never reset after use.
     */
    public long lastLostTime = 0;
    // Set while the next available network is only used to reset the callback data
    public static boolean isPassiveCaptureOnApnChange;


    /**
     * Stores the context as given; getInstance is the path the rest of the class uses, so a second
     * object made here would not share lastLostTime or the cached instance.
     */
    public NetworkSwitchMonitor(Context context){
        this.context = context;
    }

    /**
     * Not synchronized: two threads calling it at once before the first assignment could each
     * build an object. Later calls ignore their context argument and return the cached object.
     */
    public static NetworkSwitchMonitor getInstance(Context context){
        if (instance == null){
            instance = new NetworkSwitchMonitor(context);
        }
        return instance;
    }

    /**
     * *****************************************************************************************
     * Derives the network type of the primary SIM from its signal KPIs, falling back
     * to its cell identifiers when no signal parameters are available.
     *****************************************************************************************
     **/
    public void getNetworkTypeFromKpiForPrimarySim(PrimarySimNetworkParameters primarySimNetworkParameters) {

        // Starts as null so the catch block and the final log can run even when reading the
        // collector fails; the log then shows whatever type the parameters already held.
        PrimarySimSignalParameters primarySimSignalParameters = null;
        try {
            // Uses the collector's last cached signal snapshot, so the result reflects the most
            // recent collection rather than a fresh reading.
            primarySimSignalParameters = PrimarySimSignalCollector.getInstance(context).lastSignalParameters;
            FileLogger.logDebug(TAG, "getNetworkTypeFromKPIForPrimarySim, PrimarySimSignalParameters : "+primarySimSignalParameters);

            if (primarySimSignalParameters != null){
                // Order matters: the LTE check wins first, then the case with no WCDMA value in
                // range goes to the 2G test, and only a WCDMA value in range leads to 3G in the
                // final else.
                if (isLteSignalPrimary(primarySimSignalParameters)) {
                    // Writes the same label through b and a; the other branches write a generation
                    // through b and a technology through a.
                    primarySimNetworkParameters.b("LTE");
                    primarySimNetworkParameters.a("LTE");

                } else if (!isPrimarySimSignalInvalid(primarySimSignalParameters)) {
                    // 2G is accepted when isValidRssi accepts m, or failing that when n lies in 0
                    // to 7 inclusive. For example, m rejected and n equal to 5 gives 2G, while n
                    // equal to 9 or null leaves the parameters unchanged.
                    boolean is2gRsrp = BatteryHelper.getContextInstance(context).isValidRssi(primarySimSignalParameters.m());
                    boolean is2gRac;
                    if (is2gRsrp){
                        is2gRac = true;
                    }else {
                        BatteryHelper.getContextInstance(context);
                        Integer rac = primarySimSignalParameters.n();
                        is2gRac = rac != null && rac >= 0 && rac <= 7;
                    }

                    // When neither 2G test passes, nothing is written, so the network parameters
                    // keep whatever type they held before this call.
                    if (is2gRac){
                        primarySimNetworkParameters.b("2G");
                        primarySimNetworkParameters.a("GSM");
                    }

                } else {
                    // Reached only when isPrimarySimSignalInvalid returns true, which per its code
                    // means at least one WCDMA value lies in range.
                    primarySimNetworkParameters.b("3G");
                    primarySimNetworkParameters.a("HSPA");
                }
            }else {
                // No signal parameters: infer the type from the cell identifiers
                if (isValidPci(primarySimNetworkParameters.u()) ||
                        isValidCellValue(primarySimNetworkParameters.y())) {

                    // LTE is chosen if u is a PCI in 0 to 511 or y passes isValidCellValue. For
                    // example, u null and y equal to 0 fail, then w equal to 300 gives 3G, and
                    // only then is f tried for 2G.
                    primarySimNetworkParameters.b("LTE");
                    primarySimNetworkParameters.a("LTE");


                } else if (isValidPci(primarySimNetworkParameters.w())) {

                    primarySimNetworkParameters.b("3G");
                    primarySimNetworkParameters.a("HSPA");

                } else if (isValidCellValue(primarySimNetworkParameters.f())) {

                    primarySimNetworkParameters.b("2G");
                    primarySimNetworkParameters.a("GSM");

                }
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in getNetworkTypeFromKPIForPrimarySim : "), TAG);
        }
        // Runs after the try block whether or not an exception was caught, so a failure still logs
        // the type and subtype as left by j and i.
        FileLogger.logDebug(TAG, StringHelper.newBuilder("getNetworkTypeFromKPIForPrimarySim, Network Type : ").append(primarySimNetworkParameters.j())
                .append(", Network Sub Type : ").append(primarySimNetworkParameters.i()).toString());
    }

    /**
     * *****************************************************************************************
     * Derives the network type of the secondary SIM from its signal KPIs, falling back
     * to its cell identifiers when no signal parameters are available.
     *****************************************************************************************
     **/
    public void getNetworkTypeFromKpiForSecondarySim(SecondarySimNetworkParameters secondarySimNetworkParameters) {

        // Mirrors the primary SIM method step for step, but reads the cached snapshot from
        // SecondarySimSignalHandler and writes into the secondary SIM parameters.
        SecondarySimSignalParameters secondarySimSignalParameters = null;
        try {
            secondarySimSignalParameters = SecondarySimSignalHandler.getInstance(context).lastSignalParameters;
            FileLogger.logDebug(TAG, "getNetworkTypeFromKPIForSecondarySim, SecondarySimSignalParameters : "+secondarySimSignalParameters);

            if (secondarySimSignalParameters != null){
                // Same branch order as the primary SIM: LTE first, then 2G when no WCDMA value is
                // in range, else 3G.
                if (isLteSignalSecondary(secondarySimSignalParameters)) {
                    secondarySimNetworkParameters.b("LTE");
                    secondarySimNetworkParameters.a("LTE");

                } else if (!isSecondarySimSignalInvalid(secondarySimSignalParameters)) {
                    // 2G when isValidRssi accepts m, otherwise when n lies in 0 to 7; with n equal
                    // to 8 and m rejected nothing is written.
                    boolean is2gRsrp = BatteryHelper.getContextInstance(context).isValidRssi(secondarySimSignalParameters.m());
                    boolean is2gRac;
                    if (is2gRsrp){
                        is2gRac = true;
                    }else {
                        BatteryHelper.getContextInstance(context);
                        Integer rac = secondarySimSignalParameters.n();
                        is2gRac = rac != null && rac >= 0 && rac <= 7;
                    }

                    if (is2gRac){
                        secondarySimNetworkParameters.b("2G");
                        secondarySimNetworkParameters.a("GSM");
                    }

                } else {
                    // Chosen when isSecondarySimSignalInvalid reports a WCDMA value inside its
                    // range.
                    secondarySimNetworkParameters.b("3G");
                    secondarySimNetworkParameters.a("HSPA");
                }
            }else {
                // No signal parameters: infer the type from the cell identifiers
                if (isValidPci(secondarySimNetworkParameters.u()) ||
                        isValidCellValue(secondarySimNetworkParameters.y())) {

                    // Fallback when no cached signal exists: u in 0 to 511 or a usable y gives
                    // LTE, a usable w gives 3G, a usable f gives 2G, otherwise the type is left
                    // untouched.
                    secondarySimNetworkParameters.b("LTE");
                    secondarySimNetworkParameters.a("LTE");


                } else if (isValidPci(secondarySimNetworkParameters.w())) {

                    secondarySimNetworkParameters.b("3G");
                    secondarySimNetworkParameters.a("HSPA");

                } else if (isValidCellValue(secondarySimNetworkParameters.f())) {

                    secondarySimNetworkParameters.b("2G");
                    secondarySimNetworkParameters.a("GSM");

                }
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in getNetworkTypeFromKPIForSecondarySim : "), TAG);
        }
        // Logged outside the try so the outcome is recorded even after an exception.
        FileLogger.logDebug(TAG, StringHelper.newBuilder("getNetworkTypeFromKPIForSecondarySim, Network Type : ").append(secondarySimNetworkParameters.j())
                .append(", Network Sub Type : ").append(secondarySimNetworkParameters.i()).toString());
    }
    /**
     * Accepts any Integer except null, 0, Integer.MAX_VALUE and -1; for example 12345 and -5 pass,
     * while -1 fails.
     */
    public final boolean isValidCellValue(Integer cellValue){
        return cellValue != null && cellValue != 0 && cellValue != Integer.MAX_VALUE && cellValue != -1;
    }

    /**
     * Inclusive range 0 to 511, so 0 and 511 pass while 512 and any negative value fail; null
     * fails first.
     */
    public final boolean isValidPci(Integer pci){
        return pci != null &&  pci >= 0 && pci <= 511;
    }

    // True when any of the WCDMA signal values lies in its valid range
    public final boolean isPrimarySimSignalInvalid(PrimarySimSignalParameters primarySimSignalParameters) {
        // Checks run in order and the first value in range returns true: i in -128 to 0, then c in
        // -20 to 0, then b in -20 to 0. For example, i null, c equal to -25 and b equal to -10
        // return true through the third check.
        BatteryHelper.getContextInstance(context);
        Integer rscp = primarySimSignalParameters.i();
        if (rscp != null && rscp >= -128 && rscp <= 0) {
            return true;
        }
        BatteryHelper.getContextInstance(context);
        Integer ecNo = primarySimSignalParameters.c();
        if (ecNo != null && ecNo >= -20 && ecNo <= 0) {
            return true;
        }
        BatteryHelper.getContextInstance(context);
        Integer ecIo = primarySimSignalParameters.b();
        return ecIo != null && ecIo >= -20 && ecIo <= 0;
    }

    // True when any of the WCDMA signal values lies in its valid range
    public final boolean isSecondarySimSignalInvalid(SecondarySimSignalParameters secondarySimSignalParameters) {
        // Same three ranges as the primary SIM check; a value of exactly 0 or exactly -128 for i
        // counts as in range because both ends are inclusive.
        BatteryHelper.getContextInstance(context);
        Integer rscp = secondarySimSignalParameters.i();
        if (rscp != null && rscp >= -128 && rscp <= 0) {
            return true;
        }
        BatteryHelper.getContextInstance(context);
        Integer ecNo = secondarySimSignalParameters.c();
        if (ecNo != null && ecNo >= -20 && ecNo <= 0) {
            return true;
        }
        BatteryHelper.getContextInstance(context);
        Integer ecIo = secondarySimSignalParameters.b();
        return ecIo != null && ecIo >= -20 && ecIo <= 0;
    }

    /**
     * Short-circuit OR: the first BatteryHelper check that accepts j, k, l or o ends the
     * evaluation, so later getters are not read once one passes.
     */
    public final boolean isLteSignalPrimary(PrimarySimSignalParameters primarySimSignalParameters) {
        return BatteryHelper.getContextInstance(context).isValidRsrp(primarySimSignalParameters.j()) ||
                BatteryHelper.getContextInstance(context).isValidRsrq(primarySimSignalParameters.k()) ||
                BatteryHelper.getContextInstance(context).isValidSignalStrength(primarySimSignalParameters.l()) ||
                BatteryHelper.getContextInstance(context).isValidTemperature(primarySimSignalParameters.o());
    }

    /**
     * Same four checks as the primary SIM version, applied to the secondary SIM snapshot.
     */
    public final boolean isLteSignalSecondary(SecondarySimSignalParameters secondarySimSignalParameters) {
        return BatteryHelper.getContextInstance(context).isValidRsrp(secondarySimSignalParameters.j()) ||
                BatteryHelper.getContextInstance(context).isValidRsrq(secondarySimSignalParameters.k()) ||
                BatteryHelper.getContextInstance(context).isValidSignalStrength(secondarySimSignalParameters.l())||
                BatteryHelper.getContextInstance(context).isValidTemperature(secondarySimSignalParameters.o());
    }

    /**
     * Null and -1 return false; any other value, including 0 or other negative numbers, returns
     * true.
     */
    public final boolean isValidSubscriptionId(Integer subscriptionId) {
        if (subscriptionId != null) {
            try {
                if (subscriptionId == -1) {
                    return false;
                }
            } catch (Exception e) {
                StringHelper.logException(e, StringHelper.newBuilder("Exception in isValidSubscriptionId : "), TAG);
            }
            return true;
        }
        return false;
    }

    /**
     * *****************************************************************************************
     * registerNetworkCallback() to register Network Callbacks for APN switch capture
     * *****************************************************************************************
     */
    @SuppressLint("NewApi")
    public void registerNetworkCallback(final boolean passiveCapture) {
        // Every failure, including a missing service or a rejected registration, is logged and
        // swallowed, so callers get no signal that the callback was not installed.
        try {
            // The request asks for networks that have the internet capability and cellular
            // transport, so only cellular data networks reach the callbacks.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            // Returns before setting the flag or touching DualSimChecker, so a missing
            // ConnectivityManager leaves all state unchanged.
            if (connectivityManager == null) {
                return;
            }

            // With passiveCapture true, the next onAvailable only records a baseline instead of
            // capturing, because the flag routes it to resetNetworkCallbackData.
            if (passiveCapture) {
                isPassiveCaptureOnApnChange = passiveCapture;

                DualSimChecker dualSimChecker = DualSimChecker.getInstance(context);
                int previousDataMnc;
                try {
                    // The stored value falls back to -1 if reading the preference throws, so the
                    // seeding step below still runs.
                    previousDataMnc = dualSimChecker.preferences.getInt("previousDataMNC", -1);
                } catch (Exception e) {
                    FileLogger.logError(dualSimChecker.tag, "Exception in getPreviousDataMNC : " + e.getMessage());
                    previousDataMnc = -1;
                }

                // Seeds the stored value only once: when it is still -1, the subscription id of
                // whichever SIM is the default data SIM is written; an empty or unrecognised
                // string leaves -1 to be written.
                if (previousDataMnc == -1) {
                    Integer activeDataSubscriptionId = -1;
                    // The default data SIM string is compared case-insensitively against
                    // "Primary_Sim" and "Secondary_Sim"; the matching SIM's h value becomes the id
                    // passed to setPreviousDataMnc.
                    String presentActiveDataSubscription = SimSignalManager.getInstance(context).getDefaultDataSimString();
                    if (!TextUtils.isEmpty(presentActiveDataSubscription)) {
                        if (presentActiveDataSubscription.equalsIgnoreCase("Primary_Sim")) {
                            activeDataSubscriptionId = SimSignalManager.getInstance(context).getPrimarySimNetworkParameters().h();
                        } else if (presentActiveDataSubscription.equalsIgnoreCase("Secondary_Sim")) {
                            activeDataSubscriptionId = SimSignalManager.getInstance(context).getSecondarySimNetworkParameters().h();
                        }
                    }

                    DualSimChecker.getInstance(context).setPreviousDataMnc(activeDataSubscriptionId);
                }
            }

            // Callbacks are delivered on the main looper, so onAvailable and onLost run on one
            // thread and their reads and writes of lastLostTime cannot interleave.
            Handler handler = new Handler(Looper.getMainLooper());
            // The handler overload of registerNetworkCallback needs Android O; on older versions
            // nothing is registered, although the flag and seeding above have already taken
            // effect.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                connectivityManager.registerNetworkCallback(builder.build(),
                        new ConnectivityManager.NetworkCallback() {
                            // Entered whenever a matching cellular network becomes available; it
                            // measures the gap since the last loss and then dispatches to the
                            // baseline path or the capture path.
                            @Override
                            public void onAvailable(final Network network) {
                                // The outer try catches anything from logging setup or dispatch so
                                // an exception never escapes into the ConnectivityManager callback
                                // thread.
                                try {
                                    Context loggingContext = context;
                                    try {
                                        Config config = FileLogger.config;
                                        if (loggingContext != null) {
                                            // Points FileLogger at the application context before
                                            // logging, so logs work even when the callback fires
                                            // after the creating component is gone.
                                            FileLogger.context = loggingContext.getApplicationContext();
                                        }
                                    } catch (Exception e) {
                                        FileLogger.logError("b", "Exception in setContextInLogging  " + e.getMessage());
                                    }
                                    FileLogger.logDebug(TAG, "registerNetworkCallback, onAvailable" + ", Thread Name : " + Thread.currentThread().getName() + ", Thread ID : " + Thread.currentThread().getId());

                                    // Taken before the gap is computed and handed on to the
                                    // capture, where it timestamps the capture and measures time
                                    // since the last data subscription change.
                                    final long currentTime = System.currentTimeMillis();

                                    Long transitionTimeGap = null;
                                    // The gap is measured only on the capture path and only after
                                    // an onLost has been recorded. For example, a loss at
                                    // 1,000,000 ms and availability at 1,012,500 ms give 12,500.
                                    if (!isPassiveCaptureOnApnChange && lastLostTime > 0) {
                                        transitionTimeGap = System.currentTimeMillis() - lastLostTime;
                                    }

                                    // Gaps longer than one minute are dropped: 75,000 ms becomes
                                    // null, so a long outage reaches the capture with no gap
                                    // rather than an outsized one.
                                    if (transitionTimeGap != null && transitionTimeGap > 60000L) {
                                        transitionTimeGap = null;
                                    }

                                    FileLogger.logDebug(TAG, "registerNetworkCallback, onAvailable, Network is connected, Transition Gap is : " + transitionTimeGap + "\n onLost calling time : " + lastLostTime);

                                    // Reads the system's active default network info, not info for
                                    // the callback's own network; its extra info is what is stored
                                    // as the APN.
                                    final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                                    try {
                                        // The flag is static and cleared inside
                                        // resetNetworkCallbackData, so at most one onAvailable
                                        // after a passive registration goes to the baseline path
                                        // before later ones reach the capture path.
                                        if (isPassiveCaptureOnApnChange) {
                                            resetNetworkCallbackData(networkInfo, network, connectivityManager);
                                        } else {
                                            setNetworkConnectionChangeStatus(networkInfo, network, connectivityManager, transitionTimeGap, currentTime);
                                        }
                                    } catch (Exception e) {
                                        FileLogger.logError(TAG, "Exception in initializeNetworkSwitchCallBack : " + e.getMessage());
                                    }

                                } catch (Exception e) {
                                    StringHelper.logException(e, StringHelper.newBuilder("Exception in registerNetworkCallback onAvailable : "), TAG);
                                }
                            }

                            // Records when the cellular network was lost so the next onAvailable
                            // can compute the transition gap; it captures nothing itself.
                            @Override
                            public void onLost(final Network network) {
                                try {
                                    Context loggingContext = context;
                                    try {
                                        Config config = FileLogger.config;
                                        if (loggingContext != null) {
                                            FileLogger.context = loggingContext.getApplicationContext();
                                        }
                                    } catch (Exception e) {
                                        FileLogger.logError("b", "Exception in setContextInLogging  " + e.getMessage());
                                    }
                                    FileLogger.logDebug(TAG, "registerNetworkCallback, onLost" + ", Thread Name : " + Thread.currentThread().getName() + ", Thread ID : " + Thread.currentThread().getId());
                                    // Overwritten on every loss, so the gap measured later is
                                    // always relative to the most recent onLost.
                                    lastLostTime = System.currentTimeMillis();
                                    FileLogger.logDebug(TAG, "registerNetworkCallback, onLost, Network is not connected");

                                    // The active network info is read only for logging the APN at
                                    // the moment of loss; nothing from it is stored.
                                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                                    if (networkInfo != null) {
                                        String lostConnectionAPN = networkInfo.getExtraInfo();
                                        FileLogger.logInfo(TAG, "registerNetworkCallback, onLost, Network APN is : " + lostConnectionAPN + "\n NetworkInfo is : " + networkInfo.toString());
                                    } else {
                                        FileLogger.logDebug(TAG, "registerNetworkCallback, onLost, networkInfo is not initialized");
                                    }

                                } catch (Exception e) {
                                    StringHelper.logException(e, StringHelper.newBuilder("Exception in registerNetworkCallback onLost : "), TAG);
                                }
                            }
                        }, handler);
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in registerNetworkCallback : "), TAG);
        }
    }

    /**
     * *****************************************************************************************
     * capturePassiveDataForApnSwitch() to capture passive information on Switch network when NetworkCallback
     * onAvailable() called and when data Subscription ID changed
     * *****************************************************************************************
     */
    public final void capturePassiveDataForApnSwitch(Network network, ConnectivityManager connectivityManager, NetworkInfo listenerCallBackNetworkInfo, Long networkTransitionGap, long currentTime) {
        // Any exception anywhere in the capture is logged and the capture is skipped for this
        // callback.
        try {
            // On legacy Android the SDK helper's default data id is used instead of the one
            // from DualSimChecker.
            Integer activeDataSubsId = DualSimChecker.getInstance(context).getActiveDataSubscriptionId();
            // Legacy Android replaces DualSimChecker's active data id with the SDK helper's
            // default data id before the change check.
            if (NetworkStateHelper.getInstance(context).isLegacyAndroid()) {
                activeDataSubsId = SdkNetworkParamHelper.getInstance(context).getDefaultDataSubId();
            }

            // Despite the variable name, this is true only when the subscription id changed, so
            // the capture below runs on a change and is skipped when the id is unchanged.
            boolean isActiveDataSubsIdSame = isActiveDataSubscriptionChanged(activeDataSubsId);
            if (isActiveDataSubsIdSame) {
                FileLogger.logDebug(TAG, "capturePassiveDataForAPNSwitch, Going to capture Passive data for Network Switch");

                // IPv4 and IPv6 are looked up separately on the callback's network; either may be
                // null when the link has no address of that family.
                String ipv4Address = getIpAddress(network, connectivityManager, true);
                String networkType = NetworkHelper.getInstance(context).getNetworkTypeStringNameFromHiddenApi2();

                String ipv6Address = getIpAddress(network, connectivityManager, false);
                NetworkData networkData = new NetworkData();

                // The current time, the APN extra info when network info exists, both addresses
                // and the transition gap are handed to NetworkData's a, d, e and b setters.
                networkData.a(System.currentTimeMillis());
                if (listenerCallBackNetworkInfo != null) {
                    networkData.a(listenerCallBackNetworkInfo.getExtraInfo());
                }
                networkData.d(ipv4Address);
                networkData.e(ipv6Address);

                // A null gap is passed through unchanged, which happens after a gap over 60
                // seconds or when no loss was recorded.
                networkData.b(networkTransitionGap);

                // Adds the SIM slot label and connection status when the active id matches one of
                // the SIM slots; otherwise the record has no slot fields.
                setConnectionStatusForSimSlot(networkData, activeDataSubsId);

                DualSimChecker dualSimChecker = DualSimChecker.getInstance(context);
                String pingResult = null;
                try {
                    // The last stored ping latency string is attached as-is, or null when none was
                    // stored or reading it failed.
                    pingResult = dualSimChecker.preferences.getString("pingLatency", null);
                } catch (Exception e) {
                    FileLogger.logError(dualSimChecker.tag, "Exception in getPingLatency : " + e.getMessage());
                }
                networkData.f(pingResult);

                dualSimChecker = DualSimChecker.getInstance(context);
                long dataSubsIdChangeTime;
                try {
                    // Missing or unreadable change time reads as 0, which skips the elapsed-time
                    // field below.
                    dataSubsIdChangeTime = dualSimChecker.preferences.getLong("activeDataSubscriptionChangeTime", 0L);
                } catch (Exception e) {
                    FileLogger.logError(dualSimChecker.tag, "Exception in getActiveDataSubscriptionChangeTime : " + e.getMessage());
                    dataSubsIdChangeTime = 0L;
                }
                // Attached only when a change time exists and lies in the past. For example, a
                // change at 5,000 ms and currentTime at 8,000 ms give 3,000.
                if (dataSubsIdChangeTime > 0 && currentTime > dataSubsIdChangeTime) {
                    networkData.a(Long.valueOf(currentTime - dataSubsIdChangeTime));
                }
                // Hands the record to CaptureController under the "Network Switch" label, using
                // the onAvailable time and the type name from NetworkHelper.
                CaptureController.getInstance().captureAndPersistData2(context, "Network Switch", currentTime, networkType, networkData);

            } else {
                FileLogger.logDebug(TAG, "capturePassiveDataForAPNSwitch, Capturing skip due to same Active Data Subscription ID");
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in capturePassiveDataForAPNSwitch : "), TAG);
        }
    }

    /**
     * *****************************************************************************************
     * setNetworkConnectionChangeStatus() to set Network Connection Status
     * *****************************************************************************************
     */
    public final void setNetworkConnectionChangeStatus(NetworkInfo mNetworkInfo, Network mNetwork, ConnectivityManager connectivityManager, Long transitionGap, long currentTime) {
        // Order: the snapshot is saved, then the APN is stored, then the capture runs, so the
        // saved snapshot never waits on the capture's change check.
        try {
            DualSimChecker dualSimChecker = DualSimChecker.getInstance(context);
            try {
                dualSimChecker.preferences.getString("previousAPNForCapturing", null);
            } catch (Exception e) {
                FileLogger.logError(dualSimChecker.tag, "Exception in getPreviousAPNForCapturing : " + e.getMessage());
            }

            // Saves a fresh NetworkData snapshot through DualSimChecker regardless of whether the
            // subscription changed.
            setNetworkDataInfoForSimSlot(context, mNetworkInfo, mNetwork, connectivityManager);
            if (mNetworkInfo != null) {
                // The stored previous APN is replaced only when network info is available; with
                // null info the previous value stays.
                DualSimChecker.getInstance(context).setPreviousApnForCapturing(mNetworkInfo.getExtraInfo());
            }
            // The same transition gap and onAvailable time are passed on to the capture.
            capturePassiveDataForApnSwitch(mNetwork, connectivityManager, mNetworkInfo, transitionGap, currentTime);

        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in setNetworkConnectionChangeStatus : "), TAG);
        }
    }

    /**
     * Returns true only when both the current and stored ids are valid and differ, and then stores
     * the current id so the next call compares against it.
     */
    public final boolean isActiveDataSubscriptionChanged(Integer currentActiveDataSubscriptionId) {
        boolean isChanged = false;
        try {
            // Read once into a local, so the seeding write below does not change this local value.
            Integer previousDataSubscriptionId = DualSimChecker.getInstance(context).getPreviousDataSubscriptionId();
            // First-run seeding: when the stored id is -1, the current id is written, but the
            // local still holds -1 and fails validation, so this call returns false. For example,
            // stored -1 and current 3 store 3 and return false; a later current 4 returns true and
            // stores 4.
            if (previousDataSubscriptionId != null && previousDataSubscriptionId == -1) {
                DualSimChecker.getInstance(context).setPreviousDataSubscriptionId(currentActiveDataSubscriptionId);
            }

            // Uses intValue so boxed Integers are compared by value rather than by reference.
            if (isValidSubscriptionId(currentActiveDataSubscriptionId)
                    && isValidSubscriptionId(previousDataSubscriptionId)
                    && (currentActiveDataSubscriptionId.intValue() != previousDataSubscriptionId.intValue())) {

                isChanged = true;
                DualSimChecker.getInstance(context).setPreviousDataSubscriptionId(currentActiveDataSubscriptionId);
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in isActiveDataSubscriptionChanged : "), TAG);
        }
        FileLogger.logDebug(TAG, "isActiveDataSubscriptionChanged, Is Active Data Subscription ID changed : " + isChanged);
        return isChanged;
    }

    /**
     * validate cellid
     */
    public boolean isValidCellId(Integer cellId) {
        // Rejects null, 0, 65565 and -1; any other value, negative ones included, counts as a cell
        // id.
        return cellId != null && (cellId != 0 && cellId != 65565 && cellId != -1);
    }

    /**
     * Reads the network type from the TelephonyManager; the returned type and subtype are always NONE.
     */
    @SuppressLint("MissingPermission")
    public String[] getNetworkTypeByTelephonyManager3(TelephonyManager tm) {
        // Both Exceptions and Errors from the TelephonyManager or the helper are logged, and the
        // fixed result is returned either way.
        try {
            int networkType = tm.getNetworkType();
            NetworkHelper.getInstance(context).getNetworkTypeStringName2(networkType);
        } catch (Exception e) {
            ViewStateHelper.logWithMessage(StringHelper.newBuilder("Exception: getNetworkTypeByTelephonyManager() :"), e.getMessage(), TAG);
        } catch (Error error) {
            ViewStateHelper.logWithMessage(StringHelper.newBuilder("Error: getNetworkTypeByTelephonyManager() :"), error.getMessage(), TAG);
        }
        return new String[]{"NONE", "NONE"};
    }

    /**
     * Keeps the low four hex digits of the value. For example, 0x1A2B3C4D gives "1a2b3c4d", then
     * "3c4d", then 15437. A value under four hex digits, such as 255 ("ff"), makes the substring
     * throw, which is logged, and null is returned; a null input also returns null.
     */
    public Integer convertCgiToCellIdIn3g(Integer Cgi) {
        Integer cellId = null;
        try {
            if (Cgi != null) {
                String hexaCgi = Integer.toHexString(Cgi);
                String hexaCellId = hexaCgi.substring(hexaCgi.length() - 4, hexaCgi.length());
                cellId = Integer.parseInt(hexaCellId, 16);
                return cellId;
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception: convertCGItoCellidin3g() :"), TAG);
        }
        return cellId;

    }

    /**
     * Reaches getAllCellInfo through reflection on the TelephonyManager class, then delegates to
     * getEarfcnFromCellInfoIterator, whose return value becomes the result.
     */
    @SuppressLint("NewApi")
    public Integer getEarfcnFromCellInfoHiddenApi(Integer areaToMatch, TelephonyManager tm) {

        Integer earfcn = null;
        Class c = null;
        Method method = null;
        try {
            // Class lookup, method lookup or invoke can throw, and Errors such as linkage failures
            // are caught as well, all ending with a null result.
            c = Class.forName(TelephonyManager.class.getName());
            method = c.getMethod("getAllCellInfo");
            method.setAccessible(true);
            List<CellInfo> lIst = (List<CellInfo>) method.invoke(tm);
            earfcn = getEarfcnFromCellInfoIterator(areaToMatch, earfcn, lIst);
        } catch (Exception e) {
            ViewStateHelper.logWithMessage(StringHelper.newBuilder("Exception: getEarfcnFromCellInfoHiddenAPI()"), e.getMessage(), TAG);
        } catch (Error error) {
            ViewStateHelper.logWithMessage(StringHelper.newBuilder("Error: getEarfcnFromCellInfoHiddenAPI()"), error.getMessage(), TAG);
        }
        return earfcn;
    }

    /**
     * Scans only registered cells and only CellInfoLte entries; other cell types are skipped.
     */
    @SuppressLint("NewApi")
    public final Integer getEarfcnFromCellInfoIterator(Integer areaToMatch, Integer earfcn, List<CellInfo> lIst) {
        // A null list returns null without logging; an exception during the scan is logged and
        // also returns null.
        if (lIst != null) {

            try {
                for (int i = 0; i < lIst.size(); i++) {
                    CellInfo cellInfo = lIst.get(i);
                    if (cellInfo.isRegistered()) {

                        if (cellInfo instanceof CellInfoLte) {
                            int pci = ((CellInfoLte) cellInfo).getCellIdentity().getPci();
                            int Cilte = ((CellInfoLte) cellInfo).getCellIdentity().getCi();
                            int Latelte = ((CellInfoLte) cellInfo).getCellIdentity().getTac();

                            Integer lteEarfcn = null;
                            // EARFCN is read only on Android N or later; on older versions it
                            // stays null, so no cell can match.
                            if (NetworkStateHelper.getInstance(context).isAndroidNOrLater()) {
                                lteEarfcn = ((CellInfoLte) cellInfo).getCellIdentity().getEarfcn();
                            }

                            FileLogger.logDebug(TAG, "getEarfcnFromCellInfoIterator: CellInfoLte, CellId = " + Cilte + ", LAC = " + Latelte + ", PCI = " + pci + ", EARFCN = " + lteEarfcn);

                            // Returns on the first registered LTE cell whose TAC equals
                            // areaToMatch and whose EARFCN is neither -1 nor Integer.MAX_VALUE; a
                            // null areaToMatch matches nothing.
                            if (areaToMatch != null && Latelte == areaToMatch) {
                                if (lteEarfcn != null && lteEarfcn != -1 && lteEarfcn != Integer.MAX_VALUE) {
                                    return lteEarfcn;

                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                StringHelper.logException(e, StringHelper.newBuilder("Exception in getEarfcnFromCellInfoIterator : "), TAG);
            }
        }
        // Reached when no cell met the conditions, regardless of the earfcn argument.
        return null;
    }

    /**
     * getMidnightTimestamp() to calculate the midnight timestamp of the day of the given time
     */
    public Long getMidnightTimestamp(long installationTime) {

        // Stays 0 when any step fails, so callers get 0 rather than null on error.
        Long midnightTimestamp = 0L;
        try {
            // Date parts are formatted and parsed in the default time zone, so the result is the
            // local midnight of the given instant's local day.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            int day = 0;
            try {
                // Each part is parsed from its own formatter; a failure leaves that part at 0 and
                // the later parse still runs.
                day = Integer.parseInt(new SimpleDateFormat("dd").format(installationTime));
            } catch (Exception e) {
                FileLogger.logError(TAG, "Exception in getDay : " + e.getMessage());
            }

            int month = 0;
            try {
                month = Integer.parseInt(new SimpleDateFormat("MM").format(installationTime));
            } catch (Exception e) {
                FileLogger.logError(TAG, "Exception in getMonth : " + e.getMessage());
            }

            int year = 0;
            try {
                year = Integer.parseInt(new SimpleDateFormat("yyyy").format(installationTime));
            } catch (Exception e) {
                FileLogger.logError(TAG, "Exception in setLastBootTime : " + e.getMessage());
            }

            // Rebuilds the date as day, month and year joined by File.separator, which is "/" on
            // Android, so the string fits the dd/MM/yyyy pattern; a one-digit day or month still
            // parses.
            Date date = sdf.parse(day + File.separator + month + File.separator + year);
            midnightTimestamp = date.getTime();
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in getMidnightTimestamp : "), TAG);
        }
        return midnightTimestamp;
    }


    /**
     * True only when all four values are non-null and both pairs are equal by value; any null
     * returns false.
     */
    public boolean isValidToCapture(Integer mcc, Integer mnc, Integer mccFromCellInfo, Integer mncFromCellInfo) {
        boolean isValid = false;
        try {
            FileLogger.logDebug(TAG, "isValidToCapture, MCC MNC to match : " + mcc + ", " + mnc + "\n MCC MNC from Cell Info : " + mccFromCellInfo + ", " + mncFromCellInfo);
            if (mcc != null && mccFromCellInfo != null && mnc != null && mncFromCellInfo != null) {
                if (mcc.intValue() == mccFromCellInfo.intValue() && mnc.intValue() == mncFromCellInfo.intValue()) {
                    isValid = true;
                }
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in isValidToCapture : "), TAG);
            return false;
        }
        return isValid;
    }


    /**
     * Rejects null, 0, -1 and Long.MAX_VALUE; any other value, including other negatives, passes.
     */
    public boolean isValidTimestamp(Long timestamp) {
        return timestamp != null && (timestamp != 0 && timestamp != -1L && timestamp != Long.MAX_VALUE);
    }

    /**
     * True only when both names are non-empty and equal ignoring case; an empty or null name on
     * either side returns false.
     */
    public boolean isValidOperatorName(String operatorName1, String operatorName2) {
        boolean isValid = false;
        try {
            FileLogger.logDebug(TAG, "isValidOperatorName, Operator Name to match : " + operatorName1 + ", Operator Name from Cell Info : " + operatorName2);
            if (!TextUtils.isEmpty(operatorName1) && !TextUtils.isEmpty(operatorName2)) {
                if (operatorName1.equalsIgnoreCase(operatorName2)) {
                    isValid = true;
                }
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in isValidOperatorName : "), TAG);
            return false;
        }
        return isValid;
    }


    /**
     * getCellInfo() to return the first registered cell, matched against the network operator's
     * MCC and MNC when that check is enabled
     */
    @SuppressLint("MissingPermission")
    public CellInfo getCellInfo(TelephonyManager telephonyManager) {
        // Stays null throughout, so null is returned when no registered cell qualifies or when an
        // exception occurs.
        CellInfo cellInfo = null;
        try {
            // Goes through the singleton, so the location permission rules in getAllCellInfo2
            // apply; without them the list is null and only a log line results.
            List<CellInfo> cellInfoList = NetworkSwitchMonitor.getInstance(context).getAllCellInfo2(telephonyManager);
            if (cellInfoList != null) {
                FileLogger.logDebug(TAG, "getCellInfo, Size of Cell Info list is : " + cellInfoList.size());
                // The operator string is split at three characters: for example "123456" gives MCC
                // 123 and MNC 456. A string shorter than three characters makes substring throw,
                // which is logged, and null is returned.
                String networkOperator = telephonyManager.getNetworkOperator();
                Integer mcc = null;
                Integer mnc = null;
                // A null operator leaves mcc and mnc null, so with operator matching enabled
                // isValidToCapture rejects every cell.
                if (networkOperator != null) {
                    String mnccode = networkOperator.substring(0, 3);
                    String mccode = networkOperator.substring(3, networkOperator.length());
                    mcc = Integer.valueOf(mnccode);
                    mnc = Integer.valueOf(mccode);
                }

                // Values read from a cell are kept for the following cells
                Integer mccFromCellInfo = null;
                // Declared outside the loop, so a cell with empty MCC or MNC strings is checked
                // against the previous cell's values.
                Integer mncFromCellInfo = null;
                for (int i = 0; i < cellInfoList.size(); i++) {
                    CellInfo tempCellInfo = cellInfoList.get(i);

                    // Only registered LTE, WCDMA and GSM cells are considered, in list order;
                    // other registered types and unregistered cells are skipped.
                    if (tempCellInfo != null && tempCellInfo.isRegistered()) {
                        if (tempCellInfo instanceof CellInfoLte) {
                            CellInfoLte cellinfolte = (CellInfoLte) tempCellInfo;
                            if (cellinfolte != null && cellinfolte.getCellIdentity() != null) {
                                // Android P and later parse the MCC and MNC strings, skipping
                                // empty ones; earlier versions use the integer getters.
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    if (!TextUtils.isEmpty(cellinfolte.getCellIdentity().getMccString())) {
                                        mccFromCellInfo = Integer.parseInt(cellinfolte.getCellIdentity().getMccString());
                                    }
                                    if (!TextUtils.isEmpty(cellinfolte.getCellIdentity().getMncString())) {
                                        mncFromCellInfo = Integer.parseInt(cellinfolte.getCellIdentity().getMncString());
                                    }
                                } else {
                                    mccFromCellInfo = cellinfolte.getCellIdentity().getMcc();
                                    mncFromCellInfo = cellinfolte.getCellIdentity().getMnc();
                                }

                                // With operator matching enabled, the first registered cell whose
                                // MCC and MNC equal the network operator's is returned; with it
                                // disabled, the first registered cell of a handled type is
                                // returned.
                                if (DualSimChecker.getInstance(context).isOperatorMatchEnabled()) {
                                    if (isValidToCapture(mcc, mnc, mccFromCellInfo, mncFromCellInfo)) {
                                        return tempCellInfo;
                                    }
                                } else {
                                    return tempCellInfo;
                                }
                            }
                        } else if (tempCellInfo instanceof CellInfoWcdma) {
                            // WCDMA follows the same extraction and matching rules as the LTE
                            // branch.
                            CellInfoWcdma cellinfount = (CellInfoWcdma) tempCellInfo;
                            if (cellinfount != null && cellinfount.getCellIdentity() != null) {
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    if (!TextUtils.isEmpty(cellinfount.getCellIdentity().getMccString())) {
                                        mccFromCellInfo = Integer.parseInt(cellinfount.getCellIdentity().getMccString());
                                    }
                                    if (!TextUtils.isEmpty(cellinfount.getCellIdentity().getMncString())) {
                                        mncFromCellInfo = Integer.parseInt(cellinfount.getCellIdentity().getMncString());
                                    }
                                } else {
                                    mccFromCellInfo = cellinfount.getCellIdentity().getMcc();
                                    mncFromCellInfo = cellinfount.getCellIdentity().getMnc();
                                }

                                if (DualSimChecker.getInstance(context).isOperatorMatchEnabled()) {
                                    if (isValidToCapture(mcc, mnc, mccFromCellInfo, mncFromCellInfo)) {
                                        return tempCellInfo;
                                    }
                                } else {
                                    return tempCellInfo;
                                }
                            }
                        } else if (tempCellInfo instanceof CellInfoGsm) {
                            CellInfoGsm cellinfogsm = (CellInfoGsm) tempCellInfo;
                            if (cellinfogsm != null && cellinfogsm.getCellIdentity() != null) {
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    if (!TextUtils.isEmpty(cellinfogsm.getCellIdentity().getMccString())) {
                                        mccFromCellInfo = Integer.parseInt(cellinfogsm.getCellIdentity().getMccString());
                                    }
                                    if (!TextUtils.isEmpty(cellinfogsm.getCellIdentity().getMncString())) {
                                        mncFromCellInfo = Integer.parseInt(cellinfogsm.getCellIdentity().getMncString());
                                    }
                                } else {
                                    mccFromCellInfo = cellinfogsm.getCellIdentity().getMcc();
                                    mncFromCellInfo = cellinfogsm.getCellIdentity().getMnc();
                                }

                                if (DualSimChecker.getInstance(context).isOperatorMatchEnabled()) {
                                    if (isValidToCapture(mcc, mnc, mccFromCellInfo, mncFromCellInfo)) {
                                        return tempCellInfo;
                                    }
                                } else {
                                    return tempCellInfo;
                                }
                            }
                        }
                    }

                }
            } else {
                FileLogger.logDebug(TAG, "getCellInfo, Cell Info is not initialized");
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in getCellInfo : "), TAG);
        }

        // Reached only when no cell was returned from inside the loop.
        return cellInfo;
    }

    /**
     * *****************************************************************************************
     * getAllCellInfo() to get all Cell Info list
     * *****************************************************************************************
     */
    @SuppressLint("MissingPermission")
    public List<CellInfo> getAllCellInfo2(TelephonyManager telephonyManager) {
        // Returns null when any lookup or permission step fails; exceptions are logged, not
        // thrown.
        try {
            // A null TelephonyManager argument is replaced with the system service from the
            // context.
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            }
            if (telephonyManager != null) {
                // Returns null without location permission or with coarse location only, as well
                // as when no TelephonyManager is available.
                if (!NetworkStateHelper.getInstance(context).lacksLocationPermissions() && !NetworkStateHelper.getInstance(context).hasCoarseLocationOnly()) {
                    // The list comes straight from TelephonyManager, so it may itself be null or
                    // empty.
                    return telephonyManager.getAllCellInfo();
                }
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception: getAllCellInfo() :"), TAG);
        }
        return null;
    }

    /**
     * Same reflective getAllCellInfo call as the EARFCN lookup; the result is whatever
     * getPscFromCellInfoIterator returns.
     */
    @SuppressLint("NewApi")
    public Integer getPscFromCellInfoHiddenApi(Integer areaToMatch, TelephonyManager tm) {
        Integer psc = null;
        Class c = null;
        Method method = null;
        try {
            // Exceptions and Errors from reflection or the scan are logged and give null.
            c = Class.forName(TelephonyManager.class.getName());
            method = c.getMethod("getAllCellInfo");
            method.setAccessible(true);
            List<CellInfo> lIst = (List<CellInfo>) method.invoke(tm);
            psc = getPscFromCellInfoIterator(areaToMatch, psc, lIst);
        } catch (Exception e) {
            ViewStateHelper.logWithMessage(StringHelper.newBuilder("Exception: getPscFromCellInfoHiddenAPI()"), e.getMessage(), TAG);
        } catch (Error error) {
            ViewStateHelper.logWithMessage(StringHelper.newBuilder("Error: getPscFromCellInfoHiddenAPI()"), error.getMessage(), TAG);
        }
        return psc;
    }


    /**
     * Returns the first usable code of a registered cell in its area: PCI for LTE matched by TAC,
     * PSC for WCDMA matched by LAC.
     */
    @SuppressLint("NewApi")
    public final Integer getPscFromCellInfoIterator(Integer areaToMatch, Integer psc, List<CellInfo> lIst) {
        try {
            // A null list throws on size(), which is caught and logged, giving null.
            for (int i = 0; i < lIst.size(); i++) {
                CellInfo cellInfo = lIst.get(i);
                if (cellInfo.isRegistered()) {

                    if (cellInfo instanceof CellInfoLte) {
                        int pci = ((CellInfoLte) cellInfo).getCellIdentity().getPci();
                        int Cilte = ((CellInfoLte) cellInfo).getCellIdentity().getCi();
                        int Latelte = ((CellInfoLte) cellInfo).getCellIdentity().getTac();

                        FileLogger.logDebug(TAG, "getPscFromCellInfoHiddenAPI: CellInfoLte, CellId = " + Cilte + ", LAC = " + Latelte + ", Psc " + pci);

                        // For LTE the TAC is compared with areaToMatch; a null areaToMatch matches
                        // nothing.
                        if (areaToMatch != null && Latelte == areaToMatch) {

                            // PCI values of -1, 0 and Integer.MAX_VALUE are rejected here, so a
                            // PCI of 0 is not returned even though isValidPci accepts 0.
                            if ((pci != -1) && (pci != 0) && (pci != Integer.MAX_VALUE)) {
                                psc = pci;
                                return psc;
                            }
                        }
                    } else if (cellInfo instanceof CellInfoWcdma) {
                        // WCDMA cells are matched on LAC and return the PSC under the same three
                        // exclusions.
                        int Cid3g = ((CellInfoWcdma) cellInfo).getCellIdentity().getCid();
                        int La3g = ((CellInfoWcdma) cellInfo).getCellIdentity().getLac();
                        int psc3g = ((CellInfoWcdma) cellInfo).getCellIdentity().getPsc();

                        FileLogger.logDebug(TAG, "getPscFromCellInfoHiddenAPI: WCDMA, CellId = " + Cid3g + ", LAC = " + La3g + ", Psc " + psc3g);

                        if (areaToMatch != null && La3g == areaToMatch) {
                            if ((psc3g != -1) && (psc3g != 0) && (psc3g != Integer.MAX_VALUE)) {
                                psc = psc3g;
                                return psc;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in getPscFromCellInfoIterator : "), TAG);
        }
        // Returned when no registered LTE or WCDMA cell matched, and after any caught exception.
        return null;
    }


    /**
     * Stores a boot reference time through DualSimChecker, picking one of three cases in this
     * order: nothing stored yet, a caller-supplied timestamp, or a daily refresh.
     */
    public void setLastBootTime(long timestamp) {
        try {
            // Read before the branch so the daily check below measures elapsed time from the
            // stored value.
            long prevRebootTime = DualSimChecker.getInstance(context).getLastBootTime();
            long currentTime = System.currentTimeMillis();

            // With nothing stored, the local midnight of the app's first install day is used; the
            // timestamp argument is ignored in this case.
            if (DualSimChecker.getInstance(context).getLastBootTime() == 0) {
                // firstInstallTime comes from the package manager; if the lookup fails, the
                // exception is logged and nothing is stored.
                long installation = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).firstInstallTime;
                long rebootTime = getMidnightTimestamp(installation);
                FileLogger.logDebug(TAG, "setLastBootTime, Reboot time of device is : "+rebootTime);
                DualSimChecker.getInstance(context).setLastBootTime(rebootTime);
            } else if (timestamp != 0) {
                FileLogger.logDebug(TAG, "setLastBootTime, Reboot time of device as upload time : "+timestamp);
                // A non-zero timestamp is stored as given, without converting it to midnight.
                DualSimChecker.getInstance(context).setLastBootTime(timestamp);
            } else {
                // Milliseconds since the stored value. For example, stored 1,000,000,000 and now
                // 1,050,000,000 give 50,000,000, which is under one day, so nothing changes.
                long deviceUptimeInMin = currentTime - prevRebootTime;
                // one day in milliseconds
                if ((deviceUptimeInMin) < (86400000L)) {
                    FileLogger.logDebug(TAG, "setLastBootTime, Last boot time is already calculated");
                    return;
                } else {
                    // After a day or more, today's local midnight is stored; a failed midnight
                    // computation stores 0, which sends the next call into the install-time case.
                    long midnightTimestamp = getMidnightTimestamp(currentTime);
                    FileLogger.logDebug(TAG, "setLastBootTime, Reboot time of device as mid night time : "+midnightTimestamp);
                    DualSimChecker.getInstance(context).setLastBootTime(midnightTimestamp);
                }
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in setLastBootTime : "), TAG);
        }
    }



    /**
     * *****************************************************************************************
     * getIpAddress() to get the IPv4 or the IPv6 address of the network, depending on isToCaptureIpv4Address
     * *****************************************************************************************
     */
    public final String getIpAddress(Network network, ConnectivityManager connectivityManager, boolean isToCaptureIpv4Address) {
        // Stays null unless a matching address is found, so null covers missing inputs, missing
        // link properties and no address of the requested family.
        String myIPAddress = null;

        // Both arguments must be non-null; otherwise null is returned without logging.
        if (connectivityManager != null && network != null) {
            try {
                // getLinkProperties may return null for a network that is already gone, in which
                // case null is returned.
                LinkProperties linkProperties = connectivityManager.getLinkProperties(network);

                if (linkProperties != null){
                    List<LinkAddress> linkAddressList = linkProperties.getLinkAddresses();
                    if (linkAddressList != null){
                        FileLogger.logDebug(TAG, "getIpv4Address, Link Address list is : " + linkAddressList.toString());

                        // Returns the first non-loopback address of the requested family in list
                        // order; the flag chooses Inet4Address or Inet6Address.
                        for (LinkAddress linkAddress : linkAddressList) {
                            InetAddress inetAddress = linkAddress.getAddress();
                            if (isToCaptureIpv4Address) {
                                FileLogger.logDebug(TAG, "getIpv4Address, Getting IP Address for IPv4");

                                if (inetAddress != null && !inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                    myIPAddress = inetAddress.getHostAddress();
                                    FileLogger.logDebug(TAG, "getIpv4Address: IP Address IPv4 : " + myIPAddress);
                                    return myIPAddress;
                                }
                            } else {
                                FileLogger.logDebug(TAG, "getIpv4Address, Getting IP Address for IPv6");

                                if (inetAddress != null && !inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet6Address)) {
                                    myIPAddress = inetAddress.getHostAddress();
                                    // IPv6 text is passed through NetworkHelper; when that returns
                                    // null the loop moves on to the next address instead of
                                    // returning.
                                    myIPAddress = NetworkHelper.getInstance(context).getIpV6Address3(myIPAddress);
                                    if (myIPAddress != null) {
                                        FileLogger.logDebug(TAG, "getIpv4Address: IP Address IPv6 : " + myIPAddress);
                                        return myIPAddress;
                                    }
                                }
                            }
                        }
                    }else {
                        FileLogger.logDebug(TAG, "getIpv4Address, Link Address list is not initialized");
                    }
                }
            } catch (Exception e) {
                StringHelper.logException(e, StringHelper.newBuilder("Exception: getIpv4Address() :"), TAG);
            }
        }
        // Also reached after a caught exception, which is logged.
        return null;
    }


    /**
     * setNetworkDataInfoForSimSlot() to set Network Data on the basis of different Sim Slots
     */
    public final void setNetworkDataInfoForSimSlot(Context context, NetworkInfo networkInfo, Network network, ConnectivityManager connectivityManager) {
        // Builds and saves a snapshot on every call, even when network info or the network is
        // null, leaving those fields unset.
        try {
            // The context parameter shadows the field, so DualSimChecker below is looked up with
            // the caller's context.
            NetworkData networkData = new NetworkData();

            if (networkInfo != null){
                networkData.a(networkInfo.getExtraInfo());
            }
            networkData.a(System.currentTimeMillis());

            // Addresses are looked up only when both the network and the ConnectivityManager are
            // present.
            if (network != null && connectivityManager != null){
                String ipv4Address = getIpAddress(network, connectivityManager, true);
                networkData.d(ipv4Address);

                String ipv6Address = getIpAddress(network, connectivityManager, false);
                networkData.e(ipv6Address);
            }

            // Uses DualSimChecker's active data id directly, without the legacy override that the
            // capture path applies.
            Integer activeDataSubsId = DualSimChecker.getInstance(context).getActiveDataSubscriptionId();
            setConnectionStatusForSimSlot(networkData, activeDataSubsId);

            // Saved through DualSimChecker as the latest network state; this runs before the
            // capture path in setNetworkConnectionChangeStatus.
            DualSimChecker.getInstance(context).saveNetworkData(networkData);
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in setNetworkDataInfoForSimSlot : "), TAG);
        }
    }

    /**
     * resetNetworkCallbackData() to reset all data on NetworkCallback when going to capture Passive Data
     */
    public void resetNetworkCallbackData(NetworkInfo networkInfo, Network network, ConnectivityManager connectivityManager) {

        // Any exception is logged; if it happens before the flag is cleared, the flag stays set
        // and the next onAvailable also takes this path.
        try {

            // The APN is stored before the snapshot, whereas setNetworkConnectionChangeStatus
            // stores it after.
            if (networkInfo != null) {
                DualSimChecker.getInstance(context).setPreviousApnForCapturing(networkInfo.getExtraInfo());
            }
            // The snapshot here is saved without running the capture, so a registration with
            // passive capture records state without emitting a "Network Switch" event.
            setNetworkDataInfoForSimSlot(context, networkInfo, network, connectivityManager);

            // Clearing the static flag sends later onAvailable calls to
            // setNetworkConnectionChangeStatus.
            isPassiveCaptureOnApnChange = false;

        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in resetNetworkCallBackData : "), TAG);
        }

    }


    /**
     * setConnectionStatusForSimSlot() to set different connection status of Sim Slot of Dual SIM device
     */
    public final void setConnectionStatusForSimSlot(NetworkData networkData, Integer activeDataSubsId) {

        // Does nothing when the active id is null or -1, leaving networkData without slot fields.
        try {
            // SIM 1 is checked before SIM 2, so if both slots report the same id the record says
            // SIM_1.
            if (isValidSubscriptionId(activeDataSubsId)){
                // Slot ids come from SimInfoHelper on each call; a slot with a null or -1 id never
                // matches.
                Integer subsId1 = SimInfoHelper.getInstance(context).getSubIdSim1();
                Integer subsId2 = SimInfoHelper.getInstance(context).getSubIdSim2();

                // Writes SIM_1 through g, Connected through b and Not Connected through c.
                if (isValidSubscriptionId(subsId1) && (activeDataSubsId.intValue() == subsId1.intValue())) {

                    networkData.g("SIM_1");
                    networkData.b("Connected");
                    networkData.c("Not Connected");

                } else if (isValidSubscriptionId(subsId2) && (activeDataSubsId.intValue() == subsId2.intValue())) {

                    // Mirror of the SIM 1 case with the two statuses swapped; when neither slot
                    // matches, networkData is left untouched.
                    networkData.g("SIM_2");
                    networkData.b("Not Connected");
                    networkData.c("Connected");
                }
            }

        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in setConnectionStatusForSimSlot : "), TAG);
        }

    }

}
