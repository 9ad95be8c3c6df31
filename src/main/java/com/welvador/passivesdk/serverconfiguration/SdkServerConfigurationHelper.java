/*
 * Decides which server base URLs and client flags the passive SDK uses, then starts the follow-up
 * work once they are set: registration, profile fetch, speed test or feedback upload.
 * callServerConfigApi is the entry point. It reads the current network, then either applies stored
 * or default URLs while offline, or runs OperatorMappingConfigAsync, which fetches the operator
 * mapping and, unless isNvPlayStoreBuild is true, chains into NetvelocityConfigAsync.
 * Configuration delivered in a bundle arrives through setUrlFromGlobalReceiver, and
 * manageServerConfigPostExecute matches it against MCC, operator and technology. State lives in
 * one private SharedPreferences file, ServerConfigDao and SdkSession, and the DAO takes precedence
 * for the NV package.
 */
package com.welvador.passivesdk.serverconfiguration;

import app.speedtest.ViewStateHelper;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvador.netvelocity.holders.PassiveSdkConfiguration;
import com.welvador.nvcore.bean.MccMncOpeartorMap;
import com.welvador.nvcore.bean.OperatorMccMncMappingHolder;
import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.capture.SdkHttpClient;
import com.welvador.passivesdk.capture.XmlToJsonConverter;
import com.welvador.passivesdk.core.SdkSession;
import com.welvador.passivesdk.db.CallDetailDBHelper;
import com.welvador.passivesdk.db.DeviceInfoDao;
import com.welvador.passivesdk.db.ServerConfigDao;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.registration.DeviceRegistrar;
import com.welvador.passivesdk.serverconfiguration.mccmncoperatorconfig.MccMncConfigDetail;
import com.welvador.passivesdk.serverconfiguration.mccmncoperatorconfig.MccMncServerConfig;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import app.asynctask.CoroutineTask;
import app.band.NetworkHelper;
import app.band.SdkNetworkParamHelper;
import app.quadaren.QuadaRenHelper;
import app.core.FeedbackParamsMapper;
import app.core.FileLogger;
import app.core.NetworkStateHelper;
import app.feedback.FeedbackUploader;
import json.JsonConverter;
import app.dualsim.DualSimChecker;
import app.speedtest.SpeedTestController;
import app.speedtest.StringHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.TlsVersion;

import org.json.JSONObject;

/**
 * Only reachable through getInstance, so all callers share one context and one cached preferences
 * handle.
 */
public class SdkServerConfigurationHelper {
    private final String tag = SdkServerConfigurationHelper.class.getSimpleName();
    /**
     * Name of the private preference file that holds everything below; the other constants are
     * keys inside it. Every open uses the mode returned by PassiveSdkHelper.getPreferenceMode.
     */
    private static final String prefrenceServer = "ServerConfigPrefrence_Passive";
    private static final String serverConfigJson = "SERVER_CONFIG_JSON";
    /**
     * Written by setServerConfigTimestamp; the 24-hour check in isConfigurationRequired reads
     * PreferenceHelper's last sync time rather than this key.
     */
    private static final String serverConfigTimestamp = "SERVER_CONFIG_TIMESTAMP";
    /**
     * Primary and upload base URL keys; setServerBaseUrl picks between them with its boolean flag,
     * and the URL getters fall back to them when the DAO holds nothing.
     */
    private static final String serverConfigBasePrimary = "SERVER_CONFIG_BASE_PRIMARY";
    private static final String serverConfigBaseSecondary = "SERVER_CONFIG_BASE_SECONDARY";
    /**
     * Client flags are stored as strings, not booleans: setConfigForClient writes whatever text it
     * is given, and the getters default to the string "false".
     */
    private static final String twofa = "TWOFA";
    private static final String deviceidFromAndoidid = "DEVICEID_FROM_ANDOIDID";
    private static final String certificateValidation = "CERTIFICATE_VALIDATION";
    /**
     * Filled by setServerConfigurationUrl. String entries are only overwritten with non-empty
     * values, while the boolean entries are overwritten on every call.
     */
    private static final String serverConfigurationUrl = "SERVER_CONFIGURATION_URL";
    private static final String operatorConfigurationUrl = "OPERATOR_CONFIGURATION_URL";
    private static final String isTestingConfig = "IS_TESTING_CONFIG";
    private static final String isServerConfiguration = "IS_SERVER_CONFIGURATION";
    private static final String sdkVersion = "SDK_VERSION";
    private static final String isSslPinning = "IS_SSL_PINNING";
    private static final String isRcpSendboxBuild = "IS_RCP_SENDBOX_BUILD";

    /**
     * Context captured by the first getInstance call; later calls with another context do not
     * replace it.
     */
    private Context context;
    private static SdkServerConfigurationHelper instance;
    /**
     * Opened lazily and reassigned by many methods; getTFAValue reads it without opening it first,
     * so that method depends on an earlier call in this instance having opened it.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Creates the instance on first use; the context from that first call is the one every later
     * call works with.
     */
    public static SdkServerConfigurationHelper getInstance(Context context) {
        if (instance == null)
            instance = new SdkServerConfigurationHelper(context);
        return instance;
    }

    private SdkServerConfigurationHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns the raw server configuration JSON saved by setServerConfigJson, or null when nothing
     * is saved or the lookup fails. setBaseUrlForNoNet treats a non-null result as a usable cached
     * configuration.
     */
    private String getDefaultConfigJson() {
        String serverConfig = null;
        try {
            // Opens the preference file only once per instance; later calls reuse the handle
            // cached in the field.
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences(prefrenceServer, PassiveSdkHelper.getInstance(context).getPreferenceMode());
            serverConfig = sharedPreferences.getString(serverConfigJson, null);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in getDefaultConfigJson() :"), tag);
        }
        return serverConfig;
    }

    /**
     * Second stage of the online flow, run serially from OperatorMappingConfigAsync when
     * isNvPlayStoreBuild is false. Its work happens in onPostExecute2: reset URLs, register or
     * fetch the profile, stamp the sync time and possibly start a speed test.
     */
    public class NetvelocityConfigAsync extends CoroutineTask {

        private final Context context;
        /**
         * Passed through to processNetworkOperation, where it chooses between the registration
         * path and the plain profile fetch.
         */
        private final boolean doRegistration;
        /**
         * Caller tag such as "E_CARE", "FROM_SPEEDTEST" or "FROM_FEEDBACK", compared against fixed
         * strings to pick follow-up actions.
         */
        private final String from;

        public NetvelocityConfigAsync(Context context, boolean doRegistration, String from) {
            this.context = context;
            this.doRegistration = doRegistration;
            this.from = from;
        }

        @Override
        public Object doInBackground2(Object[] params) {
            // The value returned here reaches onPostExecute2, which does not read its argument.
            return fetchConfig();
        }

        public String fetchConfig() {
            return null;
        }

        @Override
        public void onPostExecute2(Object o) {
            try {
                SdkNetworkParamHolder networkParams = null;
                String netWorkType = null;
                // Guarded separately and catching Error as well as Exception, so any throwable
                // only leaves netWorkType null. A null type then goes through
                // getDeviceNetworkParams' cellular branch unchanged.
                try {
                    netWorkType = NetworkHelper.getInstance(context).getGlobalNetworkType();
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: getNetWorkType() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: getNetWorkType() :" + e.getMessage());
                }

                // Qualified call to the enclosing helper; the result is only handed on to
                // handlePostExecute.
                networkParams = SdkServerConfigurationHelper.this.getDeviceNetworkParams(netWorkType);

                // handlePostExecute first resets SdkSession and the stored base URLs to the
                // defaults, then runs the caller-specific follow-up when a device ID is stored.
                handlePostExecute(networkParams, true, from);

                // Follows the URL reset above and chooses registration or profile fetch from
                // doRegistration and the stored device state.
                processNetworkOperation(doRegistration, from);

                QuadaRenHelper.getInstance(context);
                // Copies PreferenceHelper's last sync time into this file's timestamp key after
                // the flow has run.
                setServerConfigTimestamp(PreferenceHelper.getInstance(context).getPassiveLastSyncTime());

                // Only "E_CARE" (in any case) and "FROM_SPEEDTEST" (exact case), with a device ID
                // in PreferenceHelper, start the passive speed test here.
                if (("E_CARE".equalsIgnoreCase(from) || "FROM_SPEEDTEST".equals(from)) && PreferenceHelper.getInstance(context).getDeviceId(context) != null)
                    SpeedTestController.getInstance(context).startPassiveSpeedTest();

            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in onPostExecute: NetvelocityConfigAsync : "), tag);
            }

        }
    }

    /**
     * First stage of the online flow. It fetches the operator MCC/MNC mapping in the background
     * and keeps the parsed result for onPostExecute2. That method then either fetches the profile
     * directly or chains into NetvelocityConfigAsync.
     */
    public class OperatorMappingConfigAsync extends CoroutineTask {
        private final Context context;
        private final SdkNetworkParamHolder networkParams;
        private final String from;
        /**
         * Written by fetchOperatorConfig and read by onPostExecute2; it stays null when the
         * download or the parse fails, and then no mapping is stored.
         */
        private MccMncServerConfig mccMncServerConfig;
        private final boolean doRegistration;

        public OperatorMappingConfigAsync(Context context, SdkNetworkParamHolder networkParams, boolean doRegistration, String from) {
            this.context = context;
            this.networkParams = networkParams;
            this.doRegistration = doRegistration;
            this.from = from;
        }

        @Override
        public Object doInBackground2(Object[] params) {

            return fetchOperatorConfig();
        }

        /**
         * Records the request in CallDetailDBHelper with the same timestamp and labels for the
         * insert and the later update, so both calls describe one request. Always returns null;
         * the parsed configuration is passed on through the field instead.
         */
        public String fetchOperatorConfig() {
            try {
                long timeMils = System.currentTimeMillis();
                CallDetailDBHelper.getInstance(context).insert(timeMils, "Operator Config", "Server API");
                // The second argument is the DAO's testing-config flag from isOperatorConfigured,
                // which is false outside the NV package.
                String operatorConfigResponse = new SdkHttpClient(context).getServerConfiguration(getOperatorConfigurationUrl(), isOperatorConfigured());
                // parseMccMncConfig returns null for a null or unparseable response, and
                // onPostExecute2 copes with that.
                mccMncServerConfig = parseMccMncConfig(operatorConfigResponse);
                // Independent of the response: a failure here is logged and does not change the
                // success or fail record below.
                try {
                    NetworkStateHelper.getInstance(context).setNetworkTypeInPreferenceSim22();
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception in setNetworkTypeInPreferenceSim2  " + e.getMessage());
                }
                // An empty or null response is recorded as "Fail" and anything else as "Success",
                // even if the parse above produced null.
                if (!TextUtils.isEmpty(operatorConfigResponse))
                    CallDetailDBHelper.getInstance(context).update(timeMils, "Operator Config", "Server API", "Success");
                else
                    CallDetailDBHelper.getInstance(context).update(timeMils, "Operator Config", "Server API", "Fail");
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in doInBackground: OperatorMappingConfigAsync : "), tag);
            }
            return null;
        }

        @Override
        public void onPostExecute2(Object o) {

            try {
                // A null config, or params without an MCC, leaves the previously stored mapping
                // untouched.
                manageMccMncOperatorName(mccMncServerConfig, networkParams);
                PassiveSdkLogger.debug(tag, "OperatorMappingConfigAsync, onPostExecute(): Network Parameters : " + networkParams);
                // When isNvPlayStoreBuild is true, NetvelocityConfigAsync is skipped entirely: no
                // URL reset and no registration check, only the sync-time stamp and a profile
                // fetch.
                if (PassiveSdkHelper.getInstance(context).isNvPlayStoreBuild(context)) {
                    QuadaRenHelper.getInstance(context);
                    setServerConfigTimestamp(PreferenceHelper.getInstance(context).getPassiveLastSyncTime());
                    PassiveSdkHelper.getInstance(context).getProfileFromServer2(from);
                } else {
                    // Runs serially after this task and carries over the registration flag and the
                    // caller tag.
                    new NetvelocityConfigAsync(context, doRegistration, from).executeSerially(new String[0]);
                }
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in onPostExecute: OperatorMappingConfigAsync : "), tag);
            }

        }

    }

    /**
     * Entry point of the configuration flow. With server configuration off, it goes straight to
     * registration or profile handling. Otherwise it reads the network state, waits for the manual
     * start signal (except for E_CARE) and hands over to callServerConfigAfter24H. All failures
     * are logged, never thrown.
     */
    public void callServerConfigApi(boolean doRegistration, String from) {


        try {
            PassiveSdkLogger.info(tag, "Call for server configuration has been initiated");

            // isServerConfiguration can only be true for the NV package, so every other package
            // always takes this shortcut.
            if (!SdkServerConfigurationHelper.getInstance(context).isServerConfiguration(context)) {
                PassiveSdkHelper.getInstance(context);
                PassiveSdkHelper.getInstance(context);
                processNetworkOperation(doRegistration, from);

                return;
            }

            SdkNetworkParamHolder networkParams = null;
            String netWorkType = null;

            // Error is caught as well as Exception, so any throwable from the lookup only leaves
            // the type null.
            try {
                netWorkType = NetworkHelper.getInstance(context).getGlobalNetworkType();
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: getNetWorkType() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: getNetWorkType() :" + e.getMessage());
            }

            // Computed before the start-signal check below, so the lookup runs even when the call
            // then returns early.
            networkParams = getDeviceNetworkParams(netWorkType);

            // Calls other than E_CARE (in any case) stop here until PreferenceHelper reports that
            // the service was started manually.
            if(!"E_CARE".equalsIgnoreCase(from) && !PreferenceHelper.getInstance(context).isServiceStartedManually2()) {
                PassiveSdkLogger.info(tag, "Service starter event not received form parent application yet");
                return;
            }

            PassiveSdkLogger.debug(tag, "callServerConfigApi: Call for Server configuration from : " + from);
            callServerConfigAfter24H(context, netWorkType, networkParams, doRegistration, from);

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in callServerConfigApi : "), tag);
        }

    }

    /**
     * On WiFi, asks for the mobile sub-type underneath and queries parameters for it. For any
     * other type except NONE, it queries directly, and NONE (in any case) returns null. If the
     * helper leaves the network type unset, it is filled with the sub-type or the global type. For
     * example, "LTE" queries LTE parameters, and a result without a type is labelled "LTE".
     */
    public SdkNetworkParamHolder getDeviceNetworkParams(String netWorkType) {
        SdkNetworkParamHolder networkParams = null;
        try {

            if ("WiFi".equalsIgnoreCase(netWorkType)) {

                String subNetworkType = null;

                try {
                    subNetworkType = NetworkHelper.getInstance(context).getNetworkTypeWhenConnectedToWifi2();
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: getNetworkTypeWhenConnectedToWifi2() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: getNetworkTypeWhenConnectedToWifi2() :" + e.getMessage());
                }

                // Inside this branch the global type is already WiFi, so the first condition below
                // always holds and the sub-type is queried again.
                if ("NONE".equalsIgnoreCase(subNetworkType)) {
                    try {
                        boolean isDualSim = DualSimChecker.getInstance(context).isDualSimEnabled();
                        if ("WiFi".equalsIgnoreCase(netWorkType))
                            networkParams = SdkNetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi2(NetworkHelper.getInstance(context).getNetworkTypeWhenConnectedToWifi2(), isDualSim);
                        else if (!"NONE".equalsIgnoreCase(netWorkType))
                            networkParams = SdkNetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi2(netWorkType, isDualSim);
                    } catch (Exception e) {
                        FileLogger.logError("b", "Exception: getNetworkParams() :" + e.getMessage());
                    } catch (Error e) {
                        FileLogger.logError("b", "Error: getNetworkParams() :" + e.getMessage());
                    }
                } else {
                    try {
                        boolean isDualSim = DualSimChecker.getInstance(context).isDualSimEnabled();
                        // Any sub-type other than WiFi, including null, is passed straight to the
                        // helper.
                        if ("WiFi".equalsIgnoreCase(subNetworkType))
                            networkParams = SdkNetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi2(NetworkHelper.getInstance(context).getNetworkTypeWhenConnectedToWifi2(), isDualSim);
                        else if (!"NONE".equalsIgnoreCase(subNetworkType))
                            networkParams = SdkNetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi2(subNetworkType, isDualSim);
                    } catch (Exception e) {
                        FileLogger.logError("b", "Exception: getNetworkParams() :" + e.getMessage());
                    } catch (Error e) {
                        FileLogger.logError("b", "Error: getNetworkParams() :" + e.getMessage());
                    }
                }

                // If no params were obtained, this getter throws; the outer catch logs it and the
                // method returns null.
                if (null == networkParams.getNetworkType())
                    networkParams.setNetworkType(subNetworkType);

            } else if (!"NONE".equalsIgnoreCase(netWorkType)) {

                try {
                    boolean isDualSim = DualSimChecker.getInstance(context).isDualSimEnabled();
                    if ("WiFi".equalsIgnoreCase(netWorkType))
                        networkParams = SdkNetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi2(NetworkHelper.getInstance(context).getNetworkTypeWhenConnectedToWifi2(), isDualSim);
                    else if (!"NONE".equalsIgnoreCase(netWorkType))
                        networkParams = SdkNetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi2(netWorkType, isDualSim);
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: getNetworkParams() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: getNetworkParams() :" + e.getMessage());
                }

                // Fills in the global type only when the helper left the params untyped.
                if (null == networkParams.getNetworkType())
                    networkParams.setNetworkType(netWorkType);
            }

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in getDeviceNetworkParams : "), tag);
        }
        return networkParams;
    }

    /**
     * Online with a known network type, it starts OperatorMappingConfigAsync. Online with a null
     * type, it does nothing. Offline, it applies cached or default URLs and goes on to
     * registration or profile handling at once.
     */
    private void callServerConfigAfter24H(final Context context, final String netWorkType, final SdkNetworkParamHolder networkParams, final Boolean doRegistration, String from) {
        try {
            PassiveSdkLogger.info(tag, "Setting server configuration");
            // Starts as false, so a failed connectivity check takes the offline path.
            boolean isNetWorkConnected = false;

            try {
                isNetWorkConnected = NetworkHelper.getInstance(context).isNetworkConnected();
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: isNetworkConnected() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: isNetworkConnected() :" + e.getMessage());
            }

            if (isNetWorkConnected) {
                boolean isRegistrationRequired = doRegistration;
                if (netWorkType != null) {
                    try {
                        new OperatorMappingConfigAsync(context, networkParams, isRegistrationRequired, from).executeSerially(new String[0]);

                    } catch (Exception e) {
                        PassiveSdkLogger.error(tag, "Exception in setServerConfigByNetworkWise() :" + e.getMessage());
                    }
                }

            } else {
                setBaseUrlForNoNet(networkParams, from);

                processNetworkOperation(doRegistration, from);
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in callServerConfigAfter24H : "), tag);
        }

    }

    /**
     * Both branches reset the session to the default URLs, because handlePostExecute begins with
     * setDefaultUrlCountryWise. A cached configuration only adds the caller's follow-up action.
     */
    private void setBaseUrlForNoNet(SdkNetworkParamHolder networkParams, String from) {
        try {
            if (getDefaultConfigJson() != null)
                handlePostExecute(networkParams, true, from);
            else
                setDefaultUrlCountryWise();
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setBaseUrlForNoNet : "), tag);
        }
    }

    /**
     * Always restores the default URLs first. Then, when DeviceInfoDao holds a non-empty device
     * ID, FROM_SPEEDTEST starts a passive speed test, FROM_FEEDBACK uploads feedback, and other
     * tags do nothing.
     */
    private void handlePostExecute(SdkNetworkParamHolder networkParams, boolean doRegistration, String from) {
        try {
            setDefaultUrlCountryWise();
            if (!TextUtils.isEmpty(DeviceInfoDao.getInstance(context).getDeviceId2())) {
                QuadaRenHelper.getInstance(context);
                if ("FROM_SPEEDTEST".equalsIgnoreCase(from))
                    SpeedTestController.getInstance(context).startPassiveSpeedTest();
                else if ("FROM_FEEDBACK".equalsIgnoreCase(from)) {
                    FeedbackUploader.getInstance(context).uploadFeedbackData(context);
                }

            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in handlePostExecute : "), tag);
        }

    }

    /**
     * With doRegistration, a stored device ID whose combination is unchanged and whose parent app
     * was not upgraded only fetches the profile; otherwise a non-NV package registers. Without
     * doRegistration, a non-NV package registers when no device ID exists, then fetches the
     * profile if the mapping is null or equals the base URL, and registers otherwise. The NV
     * package just fetches the profile.
     */
    private void processNetworkOperation(boolean doRegistration, String from) {
        try {
            // Read up front but only consulted on the path without registration below.
            String mappingofMccMnc = PreferenceHelper.getInstance(context).getMccMncOperatorMappingFromConfig(context);
            if (doRegistration) {
                String deviceID = PreferenceHelper.getInstance(context).getDeviceId(context);
                // The stored registration-by-Android-ID flag, a string defaulting to "false", is
                // what the combination check receives.
                String androidDeviceId = getDeviceIdFromAndroidID();
                if (deviceID != null) {
                    boolean isCombinationChanged = false;
                    try {
                        // Creates the shared mapper lazily through its public static field, so the
                        // first caller's context is kept.
                        if (FeedbackParamsMapper.instance == null)
                            FeedbackParamsMapper.instance = new FeedbackParamsMapper(context, 0);
                        // A failed check leaves isCombinationChanged false; that counts as
                        // unchanged and leads to the profile fetch.
                        isCombinationChanged = FeedbackParamsMapper.instance.isCurrentDeviceCombinationChanged(androidDeviceId, false);
                    } catch (Exception e) {
                        FileLogger.logError("b", "Exception: isCurrentDeviceCombinationChanged() :" + e.getMessage());
                    } catch (Error e) {
                        FileLogger.logError("b", "Error: isCurrentDeviceCombinationChanged() :" + e.getMessage());
                    }
                    // Returns early so the registration below is skipped for a known device that
                    // has not changed.
                    if (!isCombinationChanged && !PassiveSdkHelper.getInstance(context).isParentAppUpgraded(context)) {
                        PassiveSdkHelper.getInstance(context).getProfileFromServer2(from);
                        return;
                    }
                }
                // Reached when no device ID exists, or when the device or parent app changed; the
                // NV package does not register here.
                if (PassiveSdkHelper.getInstance(context).isPackageNameNotNv(context))
                    DeviceRegistrar.getInstance(context).registerDevice(from);

            } else {
                if (PassiveSdkHelper.getInstance(context).isPackageNameNotNv(context)) {
                    if (PreferenceHelper.getInstance(context).getDeviceId(context) == null) {
                        PassiveSdkLogger.debug(tag, "Going for Registration secondary application handling: ");
                        DeviceRegistrar.getInstance(context).registerDevice(from);
                    }
                    SdkSession.getInstance(context);
                    // Compares the stored mapping string with the base URL, ignoring case; a null
                    // mapping also leads to the profile fetch.
                    if (mappingofMccMnc == null || mappingofMccMnc.equalsIgnoreCase(PassiveSdkHelper.getInstance(context).getBaseUrl())) {

                        PassiveSdkHelper.getInstance(context).getProfileFromServer2(from);
                    } else
                        DeviceRegistrar.getInstance(context).registerDevice(from);

                } else
                    PassiveSdkHelper.getInstance(context).getProfileFromServer2(from);
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in processNetworkOperation : "), tag);
        }

    }

    /**
     * Applies configuration delivered in a bundle: the SDK configuration JSON, a login flag, a
     * country code, an upgrade flag, the operator mapping and the server configuration JSON. The
     * mapping and the server configuration are applied only on first-time configuration or
     * upgrade. The SDK configuration's base URLs are written last on every call, after any URLs
     * chosen from the server configuration. A null bundle fails at the first read and is only
     * logged.
     */
    public void setUrlFromGlobalReceiver(Bundle bundle) {
        try {
            PassiveSdkLogger.debug(tag, "setUrlFromGlobalReceiver: NETVELOCITY_CONFIG: " + bundle.getString("NETVELOCITY_CONFIG"));
            PassiveSdkLogger.debug(tag, "setUrlFromGlobalReceiver: mapping_Operator: " + bundle.getString("MAPPING"));
            PassiveSdkLogger.debug(tag, "setUrlFromGlobalReceiver: IsUserLogin : " + bundle.getBoolean("IsUserLogin"));

            boolean isFirstTimeConfig;
            boolean isUserLogin = bundle.getBoolean("IsUserLogin");
            boolean isUpgrade = bundle.getBoolean("BUNDLE_KEY_UPGRADE");

            String twoFAConfig = bundle.getString("PASSIVE_SDK_CONFIG_FROM_NV");
            // Saved first so that DAO flags such as the server-configuration switch reflect this
            // bundle before setBaseUrlInConstants reads them further down.
            setServerConfigurationUrl(twoFAConfig);

            PreferenceHelper.getInstance(context).setUserLoginStatus2(isUserLogin);

            isFirstTimeConfig = DeviceInfoDao.getInstance(context).getConfigStatus2();
            PassiveSdkLogger.debug(tag, "setUrlFromGlobalReceiver, Is First Time Config Status : " + isFirstTimeConfig);
            PassiveSdkLogger.debug(tag, "setUrlFromGlobalReceiver: IsUserLogin: " + bundle.getBoolean("IsUserLogin"));
            PassiveSdkLogger.debug(tag, "setUrlFromGlobalReceiver: setCountryIsoCodeByNv: " + bundle.getString("BUNDLE_KEY_COUNTRY_CODE"));
            PassiveSdkLogger.debug(tag, "setUrlFromGlobalReceiver: isFromUpgrade: " + isUpgrade);
            PreferenceHelper.getInstance(context).setCountryIsoCodeByNv2(bundle.getString("BUNDLE_KEY_COUNTRY_CODE"));

            // An upgrade makes the mapping and the server configuration be applied again, even
            // when first-time configuration has already run.
            if (isFirstTimeConfig || isUpgrade) {
                PassiveSdkLogger.debug(tag, "setUrlFromGlobalReceiver: IsUserLogin: ");
                final String mappingOfMccMnc = bundle.getString("MAPPING");
                // The mapping is stored twice, in PreferenceHelper and in DualSimChecker; only the
                // second write has its own guard, so its failure leaves the first write in place.
                PreferenceHelper.getInstance(context).storeMccMncMappingInPreferences2(context, mappingOfMccMnc);
                try {
                    DualSimChecker.getInstance(context).storeMccMncMapping(mappingOfMccMnc);
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: storeMccMncMappingInPreferences() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: storeMccMncMappingInPreferences() :" + e.getMessage());
                }

                // A missing NETVELOCITY_CONFIG keeps the previously saved JSON, which is then
                // parsed below instead.
                final String mccMncResponse = bundle.getString("NETVELOCITY_CONFIG");
                if (mccMncResponse != null)
                    setServerConfigJson(mccMncResponse);

                // Parses the JSON back from preferences, not from the bundle, so text rejected by
                // setServerConfigJson's JSONObject check falls back to the older saved copy.
                final SdkServerConfigurationHolder serverConfig = new JsonConverter().fromJson(getDefaultConfigJson(), SdkServerConfigurationHolder.class);


                SdkNetworkParamHolder networkParams = null;
                String netWorkType = null;
                try {
                    netWorkType = NetworkHelper.getInstance(context).getGlobalNetworkType();
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: getNetWorkType() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: getNetWorkType() :" + e.getMessage());
                }

                // Same parameter lookup as getDeviceNetworkParams, without its network-type
                // fill-in. NONE or a failure leaves the params null, and matching then falls back
                // to the ISO country code.
                try {
                    boolean isDualSim = DualSimChecker.getInstance(context).isDualSimEnabled();
                    if ("WiFi".equalsIgnoreCase(netWorkType))
                        networkParams = SdkNetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi2(NetworkHelper.getInstance(context).getNetworkTypeWhenConnectedToWifi2(), isDualSim);
                    else if (!"NONE".equalsIgnoreCase(netWorkType))
                        networkParams = SdkNetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi2(netWorkType, isDualSim);
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: getNetworkParams() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: getNetworkParams() :" + e.getMessage());
                }

                // Process ServerConfig
                manageServerConfigPostExecute(serverConfig, networkParams, true, true);

            }

            // Runs outside the first-time block, so every delivery overwrites both base URLs in
            // the DAO and preferences with the SDK configuration's values, without touching
            // SdkSession.
            setBaseUrlsForNV(twoFAConfig);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setUrlFromGlobalReceiver : "), tag);
        }
    }

    /**
     * Walks the entries in order. An earlier entry wins if it is for the netvelocity app and
     * matches the network; the last entry is applied without any test as the fallback. With three
     * entries where neither of the first two matches, the third is applied, and an empty list
     * applies nothing. A null configuration or release resets to the default URLs.
     */
    private void manageServerConfigPostExecute(final SdkServerConfigurationHolder serverConfig, final SdkNetworkParamHolder networkParams,
                                               final boolean setBaceUrlConstant, final boolean setServerConfigurationUrl) {
        try {
            // Runs before the matching below, which reads the swapped values; when data is on the
            // second SIM this changes the caller's params object in place.
            getNetworkParamsForDataSubID(networkParams);

            if (null == serverConfig || null == serverConfig.getRelease()) {
                setDefaultUrlCountryWise();
                return;
            }
            List<ConfigDetail> configDetailList = serverConfig.getRelease().getConfigDetails();
            PassiveSdkLogger.debug(tag, "manageServerConfigPostExecute : Size of config detail list : " +  configDetailList.size());
            for (int index = 0; index < configDetailList.size(); index++) {
                ConfigDetail configDetail = configDetailList.get(index);
                PassiveSdkLogger.debug(tag, "manageServerConfigPostExecute : " + configDetail.toString());
                // The last index is checked before matching, so the final entry is never tested
                // and acts as the catch-all.
                if (index == configDetailList.size() - 1) {
                    PassiveSdkLogger.debug(tag, "manageServerConfigPostExecute: 2 URL "+configDetail.getUrlConfig());
                    setConfigForBaseUrls(configDetail.getUrlConfig(), setBaceUrlConstant, setServerConfigurationUrl);
                    if (configDetail.getClientConfig() != null)
                        setConfigForClient(configDetail.getClientConfig().getRegistrationByAndroidId(), configDetail.getClientConfig().getTwoFactorAuthentication(), configDetail.getClientConfig().getCertificateValidation());
                    break;
                }
                // Both the app name and the network must match; a list with one entry never
                // reaches this test.
                if (isConfigApplicationAndISOMatched(configDetail) && isMCCOperatorTechMatched(configDetail, networkParams)) {
                    PassiveSdkLogger.info(tag,"manageServerConfigPostExecute: 1 inside else if");
                    setConfigForBaseUrls(configDetail.getUrlConfig(), setBaceUrlConstant, setServerConfigurationUrl);
                    if (configDetail.getClientConfig() != null)
                        setConfigForClient(configDetail.getClientConfig().getRegistrationByAndroidId(), configDetail.getClientConfig().getTwoFactorAuthentication(), configDetail.getClientConfig().getCertificateValidation());
                    break;
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in manageServerConfigPostExecute() :"), tag);
        }
    }

    /**
     * When mobile data is not on SIM 1, copies the data subscription's values over the primary
     * ones: MCC and MNC when non-null, operator name and network type when non-empty. Null params,
     * or data on SIM 1, leave everything as is.
     */
    private void getNetworkParamsForDataSubID(SdkNetworkParamHolder networkParams) {
        try {

            if (null != networkParams) {

                // Starts as true, so a failed SIM check keeps the primary subscription's values.
                boolean isDataOnSubscription1 = true;

                try {
                    isDataOnSubscription1 = SdkNetworkParamHelper.getInstance(context).isDataSetOnSim1();
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception in isDataSetOnSim1 : " + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error in isDataSetOnSim1 : " + e.getMessage());
                }

                // Data is on the second subscription: take over its values
                if (!isDataOnSubscription1) {

                    if (networkParams.getDataSubMcc() != null)
                        networkParams.setMcc(networkParams.getDataSubMcc());
                    if (networkParams.getDataSubMnc() != null)
                        networkParams.setMnc(networkParams.getDataSubMnc());
                    if (!TextUtils.isEmpty(networkParams.getDataSubOperatorName()))
                        networkParams.setOperatorName(networkParams.getDataSubOperatorName());
                    if (!TextUtils.isEmpty(networkParams.getDataSubNetworkType()))
                        networkParams.setNetworkType(networkParams.getDataSubNetworkType());
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in getNetworkParamsForDataSubID : "), tag);
        }

    }

    /**
     * True only when the entry's app info equals "netvelocity", ignoring case. The entry's ISO
     * code is not read here; isMCCOperatorTechMatched uses it when no MCC is known.
     */
    private boolean isConfigApplicationAndISOMatched(ConfigDetail configDetail) {
        boolean result = false;
        try {
            if (configDetail.getAppInfo() != null && configDetail.getAppInfo().equalsIgnoreCase("netvelocity"))
                result = true;
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in isConfigApplicationAndISOMatched : "), tag);
        }
        return result;
    }

    /**
     * With a known MCC, the entry's MCC must equal it as a number. Operator and technology must
     * also match, ignoring case, unless set to "ALL". For example, an entry with MCC "310",
     * operator "ALL" and technology "LTE" matches params with MCC 310 and type "lte". An entry
     * with a null operator or technology matches nothing, and a non-numeric MCC throws and yields
     * false. Without an MCC, the entry's ISO code must equal the stored country code.
     */
    private boolean isMCCOperatorTechMatched(ConfigDetail configDetail, SdkNetworkParamHolder networkParams) {
        boolean result = false;
        try {
            if (networkParams != null && networkParams.getMcc() != null) {
                if (configDetail.getOperator() != null && !configDetail.getOperator().equalsIgnoreCase("ALL")
                        && configDetail.getTechnology() != null && !configDetail.getTechnology().equalsIgnoreCase("ALL")) {
                    result = (configDetail.getMcc() != null && networkParams.getMcc() != null && Integer.parseInt(configDetail.getMcc()) == (networkParams.getMcc()))
                            && (configDetail.getOperator() != null && networkParams.getOperatorName() != null && configDetail.getOperator().equalsIgnoreCase(networkParams.getOperatorName()))
                            && (configDetail.getTechnology() != null && networkParams.getNetworkType() != null && configDetail.getTechnology().equalsIgnoreCase(networkParams.getNetworkType()));
                } else if (configDetail.getOperator() != null && configDetail.getOperator().equalsIgnoreCase("ALL")
                        && configDetail.getTechnology() != null && configDetail.getTechnology().equalsIgnoreCase("ALL")) {
                    result = (configDetail.getMcc() != null && networkParams.getMcc() != null && Integer.parseInt(configDetail.getMcc()) == (networkParams.getMcc()));
                } else if (configDetail.getOperator() != null && configDetail.getOperator().equalsIgnoreCase("ALL")
                        && configDetail.getTechnology() != null && !configDetail.getTechnology().equalsIgnoreCase("ALL")) {
                    result = (configDetail.getMcc() != null && networkParams.getMcc() != null && Integer.parseInt(configDetail.getMcc()) == (networkParams.getMcc()))
                            && (configDetail.getTechnology() != null && networkParams.getNetworkType() != null && configDetail.getTechnology().equalsIgnoreCase(networkParams.getNetworkType()));
                } else if (configDetail.getOperator() != null && !configDetail.getOperator().equalsIgnoreCase("ALL")
                        && configDetail.getTechnology() != null && configDetail.getTechnology().equalsIgnoreCase("ALL")) {
                    result = (configDetail.getMcc() != null && networkParams.getMcc() != null && Integer.parseInt(configDetail.getMcc()) == (networkParams.getMcc()))
                            && (configDetail.getOperator() != null && networkParams.getOperatorName() != null && configDetail.getOperator().equalsIgnoreCase(networkParams.getOperatorName()));
                }
            } else {
                if (configDetail.getISOCode() != null && PreferenceHelper.getInstance(context).getCountryCodeByNv() != null && configDetail.getISOCode().equalsIgnoreCase(PreferenceHelper.getInstance(context).getCountryCodeByNv())) {
                    result = true;
                } else
                    result = false;
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in isMCCOperatorTechMatched() :"), tag);
        }
        return result;
    }

    /**
     * Collects every mapping line of each entry whose MCC text equals the network MCC. The list is
     * shared across entries and stored after each matching entry, so with two matching entries the
     * final stored list holds the lines of both. Without a network MCC or a matching entry,
     * nothing is stored and the previous mapping stays.
     */
    private void manageMccMncOperatorName(MccMncServerConfig mccMncServerConfig, SdkNetworkParamHolder networkParams) {
        try {
            String netWorkMcc = null;
            // Turned into text for the comparison, so an entry MCC written as "0310" does not
            // match a network MCC of 310.
            if (null != networkParams && networkParams.getMcc() != null)
                netWorkMcc = String.valueOf(networkParams.getMcc());

            List<MccMncOpeartorMap> mccMncOpeartorMaplist = new ArrayList<>();
            if (mccMncServerConfig != null && mccMncServerConfig.getRelease() != null) {
                List<MccMncConfigDetail> mccMncConfigDetailList = mccMncServerConfig.getRelease().getConfigDetails();
                PassiveSdkLogger.debug(tag, "manageMccMncOperatorName: Size of config detail list : " + mccMncConfigDetailList.size());
                for (int index = 0; index < mccMncConfigDetailList.size(); index++) {
                    MccMncConfigDetail mccMncConfigDetail = mccMncConfigDetailList.get(index);
                    if (mccMncConfigDetail != null) {
                        PassiveSdkLogger.debug(tag, "manageMccMncOperatorName: Mcc Mnc operator map : " + mccMncConfigDetail.getMccMncOpeartorMap() + ", config mcc: " + mccMncConfigDetail.getMcc());
                        if (netWorkMcc != null && netWorkMcc.equalsIgnoreCase(mccMncConfigDetail.getMcc())) {
                            List<String> listMccMncOperatorMap = mccMncConfigDetail.getMccMncOpeartorMap();
                            for (int index1 = 0; index1 < listMccMncOperatorMap.size(); index1++) {
                                // A fresh holder for each line; setValueInHolder adds it to the
                                // list only when all four fields parse.
                                MccMncOpeartorMap mccMncOpeartorMap = new MccMncOpeartorMap();
                                String mccMncOperatorMap = listMccMncOperatorMap.get(index1);

                                if (mccMncOperatorMap != null)
                                    setValueInHolder(mccMncOperatorMap, mccMncOpeartorMap, mccMncOpeartorMaplist);

                            }
                            storeValueInPreference(mccMncOpeartorMaplist);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in manageMccMncOperatorName : "), tag);
        }
    }

    /**
     * Parses one line of the form "mcc, mnc, name, roaming", trimming spaces around the commas.
     * For example, "310 , 260,OpA,true" gives MCC 310, MNC 260, name OpA and roaming true; any
     * roaming text other than "true" (in any case) gives false. Fewer than four fields, or a
     * non-numeric MCC or MNC, throws before the add, so that line is skipped and only logged.
     */
    private void setValueInHolder(String mccMncOperatorMap, MccMncOpeartorMap mccMncOpeartorMap, List<MccMncOpeartorMap> mccMncOpeartorMaplist) {
        try {
            String[] strSplit = mccMncOperatorMap.split("\\s*,\\s*");
            String mcc = strSplit[0];
            String mnc = strSplit[1];
            String name = strSplit[2];
            if (mcc != null)
                mccMncOpeartorMap.setMcc(Integer.valueOf(mcc));
            if (mnc != null)
                mccMncOpeartorMap.setMnc(Integer.valueOf(mnc));
            if (name != null)
                mccMncOpeartorMap.setOperatorName(name);

            String roaming = strSplit[3];

            if (roaming != null)
                mccMncOpeartorMap.setRoaming(roaming.equalsIgnoreCase("true"));

            PassiveSdkLogger.debug(tag, "setValueInHolder: MCC : " + mcc + ", MNC : " + mnc + ", Operator name : " + name + ", isRoaming : " + roaming);
            mccMncOpeartorMaplist.add(mccMncOpeartorMap);
            PassiveSdkLogger.debug(tag, "setValueInHolder : MccMnc Operator map : " + mccMncOpeartorMaplist.toString());
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setValueInHolder : "), tag);
        }
    }

    /**
     * Wraps the list in an OperatorMccMncMappingHolder, turns it into JSON and writes that string
     * to PreferenceHelper and DualSimChecker. These are the same two stores that
     * setUrlFromGlobalReceiver fills from the bundle's mapping.
     */
    private void storeValueInPreference(List<MccMncOpeartorMap> mccMncOpeartorMaplist) {
        try {
            OperatorMccMncMappingHolder operatorMccMncMappingHolder = new OperatorMccMncMappingHolder();

            operatorMccMncMappingHolder.setMccMncOperatorMaps(mccMncOpeartorMaplist);
            PassiveSdkLogger.debug(tag, "getMCCMNCOperatorMapp : " + operatorMccMncMappingHolder.toString());
            JsonConverter converter = new JsonConverter();
            String mccMncOpertorMaap = converter.toJson(operatorMccMncMappingHolder);
            PreferenceHelper.getInstance(context).storeMccMncMappingInPreferences2(context, mccMncOpertorMaap);
            try {
                DualSimChecker.getInstance(context).storeMccMncMapping(mccMncOpertorMaap);
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: storeMccMncMappingInPreferences() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: storeMccMncMappingInPreferences() :" + e.getMessage());
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in storeValueInPreference : "), tag);
        }
    }

    /**
     * Returns the stored certificate-validation text, "false" when it was never set, or null if
     * opening the preferences fails.
     */
    public String getCertificateValidationByConfig() {
        try {
            sharedPreferences = context.getSharedPreferences(prefrenceServer, PassiveSdkHelper.getInstance(context).getPreferenceMode());
            return sharedPreferences.getString(certificateValidation, "false");
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in getCertificateValidationByConfig : "), tag);
        }
        return null;
    }

    /**
     * Turns the XML response into JSON and then into MccMncServerConfig. A null input or any
     * failure in either step returns null, logged at debug level only.
     */
    public MccMncServerConfig parseMccMncConfig(String mccMnc) {

        if (mccMnc != null) {
            try {
                JSONObject mccMncJson = XmlToJsonConverter.convert(mccMnc);
                PassiveSdkLogger.debug(tag, "checkXml: Json MCC Mnc: " + mccMncJson.toString());
                MccMncServerConfig mccMncServerConfig = new JsonConverter().fromJson(mccMncJson.toString(), MccMncServerConfig.class);
                PassiveSdkLogger.debug(tag, "checkXml: Json MCC Mnc: " + mccMncServerConfig.toString());
                return mccMncServerConfig;
            } catch (Exception e) {
                PassiveSdkLogger.debug(tag, StringHelper.newBuilder("checkXml: Exception: convertXmlToJsonForNetvelocityConfig() :").append(e.getMessage()).toString());
                return null;
            }
        }
        return null;
    }

    /**
     * Only the NV package reads the alias from the DAO configuration; every other package, a
     * missing configuration or a missing alias gives null.
     */
    public String getAliasNameFromConfig(Context context) {
        try {
            if (PassiveSdkHelper.getInstance(context).isPackageNameNv(context)) {
                PassiveSdkConfiguration serverConfig = ServerConfigDao.getInstance(context).getServerConfiguration();
                if (null != serverConfig && serverConfig.getAliasName() != null)
                    return serverConfig.getAliasName();

            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in getTlsVersion() :"), tag);
        }
        return null;
    }

    /**
     * Reopens the preference file on each call and writes with commit, so the value is on disk
     * when the call returns.
     */
    public void setServerConfigTimestamp(long timestamp) {
        try {
            sharedPreferences = context.getSharedPreferences(prefrenceServer, PassiveSdkHelper.getInstance(context).getPreferenceMode());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(serverConfigTimestamp, timestamp);
            editor.commit();
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setServerConfigTimestamp() :"), tag);
        }
    }

    /**
     * With server configuration on, the stored primary URL becomes the SdkSession key and the
     * upload URL the session token, each only if non-empty. When setServerConfigurationUrl is
     * false and the package is NV, the configuration is also broadcast with the
     * ACTION_SERVER_CONFIG_FROM_PASSIVE action.
     */
    public void setBaseUrlInConstants(Context context, boolean setServerConfigurationUrl) {
        try {

            if (!SdkServerConfigurationHelper.getInstance(context).isServerConfiguration(context)) {
                QuadaRenHelper.getInstance(context);
            } else {
                SdkSession.getInstance(context);
                if (getServerPrimaryBaseUrl() != null && !getServerPrimaryBaseUrl().isEmpty()) {
                    SdkSession.setSessionKey(getServerPrimaryBaseUrl());
                }

                if (getServerSecondaryBaseUrl() != null && !getServerSecondaryBaseUrl().isEmpty()) {
                    SdkSession.setSessionToken(getServerSecondaryBaseUrl());
                }

                // setUrlFromGlobalReceiver passes true here through manageServerConfigPostExecute,
                // so configuration received in a bundle is not broadcast back out.
                if (!setServerConfigurationUrl) {
                    if (PassiveSdkHelper.getInstance(context).isPackageNameNv(context)) {
                        sendBroadcastToNV("com.welvador.nvengineer.ACTION_SERVER_CONFIG_FROM_PASSIVE");
                    } else
                        PassiveSdkLogger.debug(tag, "not send broadcast because package name is not NV");
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setBaseUrlInConstants : "), tag);
        }
    }

    /**
     * Sends the saved server configuration JSON and the operator mapping under NETVELOCITY_CONFIG
     * and MAPPING, the same extras setUrlFromGlobalReceiver reads. Does nothing when server
     * configuration is off.
     */
    private void sendBroadcastToNV(String action) {
        try {

            if (!SdkServerConfigurationHelper.getInstance(context).isServerConfiguration(context))
                return;

            PassiveSdkLogger.debug(tag, "sendBroadcastToNV: NETVELOCITY_CONFIG: " + getDefaultConfigJson());
            PassiveSdkLogger.debug(tag, "sendBroadcastToNV: mapping_Operator: " + PreferenceHelper.getInstance(context).getMccMncOperatorMappingFromPreferences2(context));
            Intent intent = new Intent(action);
            intent.setAction(action);
            intent.putExtra("NETVELOCITY_CONFIG", getDefaultConfigJson());
            intent.putExtra("MAPPING", PreferenceHelper.getInstance(context).getMccMncOperatorMappingFromPreferences2(context));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in sendBroadcastToNV : "), tag);
        }
    }

    /**
     * The NV package uses the TLS version from the DAO configuration when one is present; in every
     * other case, failures included, the static SdkSession.tlsVersion is returned.
     */
    public TlsVersion getTlsVersion(Context context) {
        try {
            if (PassiveSdkHelper.getInstance(context).isPackageNameNv(context)) {
                PassiveSdkConfiguration serverConfig = ServerConfigDao.getInstance(context).getServerConfiguration();
                if (null != serverConfig && serverConfig.getTlsVersion() != null)
                    return serverConfig.getTlsVersion();
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in getTlsVersion() :"), tag);
        }
        TlsVersion tlsVersion1 = SdkSession.tlsVersion;
        return tlsVersion1;
    }

    /**
     * Writes both URLs to the DAO and the preference file before setBaseUrlInConstants, which
     * reads them back through getServerPrimaryBaseUrl and getServerSecondaryBaseUrl; in the
     * opposite order SdkSession would get the previous URLs. A null urlConfig throws at the log
     * line, so nothing is written.
     */
    public void setConfigForBaseUrls(UrlConfig urlConfig, boolean setBaceUrlConstant, boolean setServerConfigurationUrl) {
        try {
            PassiveSdkLogger.debug(tag, "setConfigForBaseUrls(): urlConfig " + urlConfig.toString() + "isAsync : " + setBaceUrlConstant);
            ServerConfigDao.getInstance(context).updateBaseUrls(urlConfig.getBaseUrl(), urlConfig.getBaseUrlUpload());
            setServerBaseUrl(urlConfig.getBaseUrl(), true);
            setServerBaseUrl(urlConfig.getBaseUrlUpload(), false);
            setBaseUrlInConstants(context, setServerConfigurationUrl);
            PreferenceHelper.getInstance(context).setFirstTimeConfig(false);
            DeviceInfoDao.getInstance(context).updateDeviceInfo(null, null, Boolean.FALSE);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setConfigForBaseUrls() : "), tag);
        }
    }

    /**
     * Stores the three client flags as given; a null argument leaves the previous value of that
     * key in place. Uses apply, so the disk write happens in the background, unlike the commit
     * calls elsewhere in this class.
     */
    public void setConfigForClient(String androidId, String twoFa, String certificateValidationValue) {
        try {
            PassiveSdkLogger.debug(tag, "TFA : " + androidId + " AndroidId : " + twoFa + " certificate : " + certificateValidationValue);

            if (sharedPreferences == null && context != null) {
                sharedPreferences = context.getSharedPreferences(prefrenceServer, PassiveSdkHelper.getInstance(context).getPreferenceMode());
            }

            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();

                if (androidId != null)
                    editor.putString(deviceidFromAndoidid, androidId);
                else
                    PassiveSdkLogger.debug(tag, "configForClient.getRegistrationWithAndroidId is null");

                if (twoFa != null)
                    editor.putString(twofa, twoFa);
                else
                    PassiveSdkLogger.debug(tag, "configForClient.getTwoFa is null");
                if (certificateValidationValue != null)
                    editor.putString(certificateValidation, certificateValidationValue);
                else
                    PassiveSdkLogger.debug(tag, "getClientConfig().getCertificateValidation() is null");

                editor.apply();
            }

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setConfigForClient : "), tag);
        }

    }

    /**
     * Picks the primary or upload key by the flag; a null url is stored as null, which
     * SharedPreferences treats as removing the key.
     */
    public void setServerBaseUrl(String url, boolean isPrimaryUrl) {
        try {
            sharedPreferences = context.getSharedPreferences(prefrenceServer, PassiveSdkHelper.getInstance(context).getPreferenceMode());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString((isPrimaryUrl ? serverConfigBasePrimary : serverConfigBaseSecondary), url);
            editor.commit();
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setServerBaseUrl() :"), tag);
        }
    }

    /**
     * Returns the stored registration-by-Android-ID flag as text, "false" when unset or on
     * failure.
     */
    public String getDeviceIdFromAndroidID() {
        String isDeviveIdFromAndId = "false";
        try {
            sharedPreferences = context.getSharedPreferences(prefrenceServer, PassiveSdkHelper.getInstance(context).getPreferenceMode());
            PassiveSdkHelper.getInstance(context);
            isDeviveIdFromAndId = sharedPreferences.getString(deviceidFromAndoidid, "false");
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in getDeviceIdFromAndroidID : "), tag);
        }
        return isDeviveIdFromAndId;
    }

    /**
     * The NV package prefers the DAO's operator URL when non-empty. Otherwise the stored
     * preference is used, falling back to SdkSession.defaultOperatorConfigUrl when unset or on
     * failure.
     */
    public String getOperatorConfigurationUrl() {
        try {
            if (PassiveSdkHelper.getInstance(context).isPackageNameNv(context)) {
                String operatorConfigUrl = ServerConfigDao.getInstance(context).getOperatorConfigUrl2();
                if (!TextUtils.isEmpty(operatorConfigUrl))
                    return operatorConfigUrl;
            }
            if (sharedPreferences == null && context != null)
                sharedPreferences = context.getSharedPreferences(prefrenceServer, PassiveSdkHelper.getInstance(context).getPreferenceMode());
            if (sharedPreferences != null)
                return sharedPreferences.getString(operatorConfigurationUrl, SdkSession.defaultOperatorConfigUrl);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in getOperatorConfigurationUrl() :"), tag);
        }
        return SdkSession.defaultOperatorConfigUrl;
    }

    /**
     * Non-NV packages always get "3.1.0". The NV package takes the DAO version if non-empty, then
     * the stored preference, then "3.1.0".
     */
    public String getSdkVersion(Context context) {
        try {
            if (!PassiveSdkHelper.getInstance(context).isPackageNameNv(context)) {
                PassiveSdkHelper.getInstance(context);
                return "3.1.0";
            }

            String configSdkVersion = ServerConfigDao.getInstance(context).getSdkVersion2();
            if (!TextUtils.isEmpty(configSdkVersion))
                return configSdkVersion;

            if (sharedPreferences == null && context != null)
                sharedPreferences = context.getSharedPreferences(prefrenceServer, PassiveSdkHelper.getInstance(context).getPreferenceMode());
            if (sharedPreferences != null) {
                PassiveSdkHelper.getInstance(context);
                return sharedPreferences.getString(sdkVersion, "3.1.0");
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in getSdkVersion() :"), tag);
        }
        PassiveSdkHelper.getInstance(context);
        return "3.1.0";
    }

    /**
     * Parses the SDK configuration JSON and writes its two base URLs to the DAO and the
     * preferences, leaving SdkSession untouched. If parsing yields null, the first getter throws,
     * the error is logged and nothing is written.
     */
    public void setBaseUrlsForNV(String twoFAConfig) {
        try {
            PassiveSdkConfiguration config = new JsonConverter().fromJson(twoFAConfig, PassiveSdkConfiguration.class);

            PassiveSdkLogger.debug(tag, "setBaseUrlsForNV(): passiveSdkConfigJson : " + twoFAConfig);
            ServerConfigDao.getInstance(context).updateBaseUrls(config.getBaseUrl(), config.getBaseUrlUpload());
            setServerBaseUrl(config.getBaseUrl(), true);
            setServerBaseUrl(config.getBaseUrlUpload(), false);

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setBaseUrlsForNV() : "), tag);
        }

    }

    /**
     * True when no configuration has been taken yet or the last one is a day (86400000 ms) old.
     */
    public boolean isConfigurationRequired(Context context) {
        // Example: a last stamp of 1000 and a current time of 86401000 differ by exactly 86400000,
        // so configuration is required. A stamp of 0, including the value returned on failure,
        // also requires it.
        long timeStamp = getServerConfigTimeStamp();
        return timeStamp == 0 || System.currentTimeMillis() - timeStamp >= 86400000L;
    }

    /**
     * Reads PreferenceHelper's last passive sync time, not the SERVER_CONFIG_TIMESTAMP key, and
     * returns 0 on failure.
     */
    public long getServerConfigTimeStamp() {
        try {
            QuadaRenHelper.getInstance(context);
            return PreferenceHelper.getInstance(context).getPassiveLastSyncTime();
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in getServerConfigTimeStamp : "), tag);
        }
        return 0L;
    }

    /**
     * Checks the text by parsing it as a JSONObject and stores the re-serialised form. Invalid
     * JSON throws, is logged and leaves the old value; a null input or null context stores
     * nothing.
     */
    public void setServerConfigJson(String mccMncResponse) {
        try {
            if (mccMncResponse != null && context != null) {
                JSONObject cccMncJson = null;
                cccMncJson = new JSONObject(mccMncResponse);
                sharedPreferences = context.getSharedPreferences(prefrenceServer, PassiveSdkHelper.getInstance(context).getPreferenceMode());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(serverConfigJson, cccMncJson.toString());
                editor.commit();
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setServerConfigJson() : "), tag);
        }
    }

    /**
     * The NV package reads the DAO's base URL first; when that is empty, or for other packages,
     * the stored primary key is used, or null when unset or on failure.
     */
    public String getServerPrimaryBaseUrl() {
        try {
            if (PassiveSdkHelper.getInstance(context).isPackageNameNv(context)) {
                String baseUrl = ServerConfigDao.getInstance(context).getBaseUrl2();
                if (!TextUtils.isEmpty(baseUrl))
                    return baseUrl;
            } else {
                QuadaRenHelper.getInstance(context);
            }
            if (sharedPreferences == null && context != null) {
                sharedPreferences = context.getSharedPreferences(prefrenceServer, PassiveSdkHelper.getInstance(context).getPreferenceMode());
            }
            if (sharedPreferences != null)
                return sharedPreferences.getString(serverConfigBasePrimary, null);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in getServerPrimaryBaseUrl() :"), tag);
        }
        return null;
    }

    /**
     * Parses the SDK configuration JSON; a null result changes nothing. Otherwise the DAO gets
     * both the parsed object and the raw text. URL and version strings are written only when
     * non-empty, so earlier values survive, and the four boolean flags are overwritten on every
     * call, all in one commit.
     */
    public void setServerConfigurationUrl(String twoFAConfig) {
        try {
            PassiveSdkConfiguration twoFaConfig = new JsonConverter().fromJson(twoFAConfig, PassiveSdkConfiguration.class);
            if (twoFaConfig != null) {
                ServerConfigDao.getInstance(context).updateServerConfig(twoFaConfig, twoFAConfig);
                sharedPreferences = context.getSharedPreferences(prefrenceServer, PassiveSdkHelper.getInstance(context).getPreferenceMode());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (!TextUtils.isEmpty(twoFaConfig.getServerConfigurationUrl()))
                    editor.putString(serverConfigurationUrl, twoFaConfig.getServerConfigurationUrl());
                if (!TextUtils.isEmpty(twoFaConfig.getOperatorConfigurationUrl()))
                    editor.putString(operatorConfigurationUrl, twoFaConfig.getOperatorConfigurationUrl());
                editor.putBoolean(isTestingConfig, twoFaConfig.isTestingConfig());
                editor.putBoolean(isServerConfiguration, twoFaConfig.isServerConfiguration());
                if (!TextUtils.isEmpty(twoFaConfig.getSdkVersion()))
                    editor.putString(sdkVersion, twoFaConfig.getSdkVersion());
                editor.putBoolean(isSslPinning, twoFaConfig.isSslPinning());
                editor.putBoolean(isRcpSendboxBuild, twoFaConfig.isRcpSendBoxBuild());

                editor.commit();
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setServerConfigurationUrl() :"), tag);
        }
    }

    /**
     * Reads the switch from the DAO for the NV package only. Every other package, and any failure,
     * gives false, which sends callServerConfigApi down its shortcut.
     */
    public boolean isServerConfiguration(Context context) {
        try {
            if (PassiveSdkHelper.getInstance(context).isPackageNameNv(context)) {
                return ServerConfigDao.getInstance(context).isServerConfig();
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in isServerConfiguration() :"), tag);
        }
        return false;
    }

    /**
     * Same lookup order as getServerPrimaryBaseUrl, applied to the upload URL and the secondary
     * key.
     */
    public String getServerSecondaryBaseUrl() {
        try {
            if (PassiveSdkHelper.getInstance(context).isPackageNameNv(context)) {
                String uploadBaseUrl = ServerConfigDao.getInstance(context).getUploadBaseUrl2();
                if (!TextUtils.isEmpty(uploadBaseUrl))
                    return uploadBaseUrl;
            } else {
                QuadaRenHelper.getInstance(context);
            }
            if (sharedPreferences == null && context != null) {
                sharedPreferences = context.getSharedPreferences(prefrenceServer, PassiveSdkHelper.getInstance(context).getPreferenceMode());
            }
            if (sharedPreferences != null)
                return sharedPreferences.getString(serverConfigBaseSecondary, null);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in getServerSecondaryBaseUrl() :"), tag);
        }
        return null;
    }

    /**
     * DAO value for the NV package; false for every other package or on failure.
     */
    public boolean isSslPinning(Context context) {
        try {
            if (PassiveSdkHelper.getInstance(context).isPackageNameNv(context)) {
                return ServerConfigDao.getInstance(context).isSslPinning();
            }

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in isSslPinning() :"), tag);
        }
        return false;
    }

    /**
     * Uses the sharedPreferences handle as already opened by an earlier call in this instance; if
     * it is still null the lookup throws and the default "false" is returned.
     */
    public String getTFAValue() {
        String tfaValue = "false";
        try {
            tfaValue = sharedPreferences.getString(twofa, "false");
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in getTFAValue : "), tag);
        }
        return tfaValue;
    }

    /**
     * Only the NV package with a stored DAO configuration can report true; every other case gives
     * false.
     */
    public boolean isMtlsApplied(Context context) {
        try {

            if (PassiveSdkHelper.getInstance(context).isPackageNameNv(context)) {
                PassiveSdkConfiguration serverConfig = ServerConfigDao.getInstance(context).getServerConfiguration();
                if (null != serverConfig)
                    return serverConfig.isToApplyMtls();
            }
        } catch (
                Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in getTlsVersion() :"), tag);
        }
        return false;
    }

    /**
     * Returns the DAO's testing-config flag for the NV package and false otherwise;
     * fetchOperatorConfig passes it to the operator configuration request.
     */
    public boolean isOperatorConfigured() {
        try {
            if (PassiveSdkHelper.getInstance(context).isPackageNameNv(context))
                return ServerConfigDao.getInstance(context).isTestingConfig();
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in getOperatorConfigurationUrl() :"), tag);
        }
        return false;
    }

    /**
     * Resets to defaults from two sources: SdkSession gets PreferenceHelper's default URLs, while
     * the preference keys get PassiveSdkHelper's base and secondary URLs, so the session and the
     * stored values can differ.
     */
    public void setDefaultUrlCountryWise() {
        try {
            SdkSession.getInstance(context);
            SdkSession.setSessionKey(PreferenceHelper.getInstance(context).getBaseUrlDefault());
            SdkServerConfigurationHelper.getInstance(context).setServerBaseUrl(PassiveSdkHelper.getInstance(context).getBaseUrl(), true);
            SdkSession.setSessionToken(PreferenceHelper.getInstance(context).getBaseUrlUploadDefault());
            SdkServerConfigurationHelper.getInstance(context).setServerBaseUrl(PassiveSdkHelper.getInstance(context).getSecondaryBaseUrl(), false);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setDefaultUrlCountryWise : "), tag);
        }

    }
}
