/*
 * Turns a single signal reading into a coarse quality label (Good, Average, Bad, NA or No Network)
 * and hands it to the application's NetworkSignalParamCallBack. registerCallBack2 stores the
 * callback and, depending on a platform check, subscribes this singleton either to
 * SimSignalManager, which answers through callBackToAppForBothSimParams with data for both SIMs,
 * or to SignalStrengthMonitor, which answers through onSignalStrengthsChanged. Each answer path
 * first tries to detach this listener from its source. It then copies the default data SIM's
 * readings into a NetworkSignalParamHolder, looks up the network type and passes both to
 * classifySignalLevel. Most failures are logged and swallowed, and a missing reading or network
 * type falls back to the No Network label.
 */
package com.welvador.passivesdk.capture;

import android.content.Context;

import app.band.NetworkHelper;
import app.core.FileLogger;
import app.core.NetworkStateHelper;
import listener.SignalParamsListener;
import app.cell.monitor.SimSignalManager;
import signal.SignalStrengthMonitor;
import com.welvador.callback.NetworkSignalParamCallBack;
import com.welvador.nvcore.android10.commonsim.model.CommonParameters;
import com.welvador.nvcore.android10.commonsim.model.DataCollectionCallBack;
import com.welvador.nvcore.android10.primarysim.model.PrimarySimSignalParameters;
import com.welvador.nvcore.android10.secondarysim.model.SecondarySimSignalParameters;
import com.welvador.nvcore.bean.SdkSignalParameters;
import com.welvador.passivesdk.core.SdkConstants;
import com.welvador.passivesdk.holders.NetworkSignalParamHolder;
import com.welvador.passivesdk.service.PassiveSdkLogger;

public class SignalStrengthReporter
        implements SdkConstants, SignalParamsListener, DataCollectionCallBack {

    /**
     * this field is used for logging
     */
    private String tag = "h";

    /**
     * this field is used for singleton of this class
     */
    private static SignalStrengthReporter instance = null;

    /**
     * this field contains the context
     */
    private Context context = null;

    private SignalStrengthReporter(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is the one kept; contexts passed on later calls are ignored
     * because the existing instance is returned unchanged.
     */
    public static SignalStrengthReporter getInstance(Context context) {
        if (instance == null) {
            instance = new SignalStrengthReporter(context);
        }
        return instance;
    }

    /**
     * this field holds the callback of the invoking application
     */
    private NetworkSignalParamCallBack callback = null;


    /**
     * this method will register the signal strength listeners for the current platform
     */
    public synchronized void registerCallBack2(NetworkSignalParamCallBack signalCallBack) {
        try {
            // Stored before subscribing, so an answer that arrives during registration can already
            // reach the app; a later call replaces it, so only the most recent caller is answered.
            this.callback = signalCallBack;
            // When the platform check returns true, the SimSignalManager path is taken; otherwise
            // the SignalStrengthMonitor path is taken.
            if (PassiveSdkHelper.getInstance(context).isAndroid7OrAbove()) {
                registerCallBackForAndroid10();
            } else {
                registerCallBackForBelowAndroid10();
            }
        } catch (Exception ex) {
            // Only Exception is caught here, so an Error escaping either registration path
            // propagates to the caller.
            PassiveSdkLogger.error(tag, "Exception in getSignalStrengthQualityInfo() : " + ex.getMessage());
        }
    }

    /**
     * Each step has its own try, so a failing step does not stop the later ones. This object is
     * registered as the data collection listener first, then the primary and secondary SIM
     * callbacks are registered, and finally both SIMs are asked to refresh their parameters.
     */
    private void registerCallBackForAndroid10() {
        try {
            SimSignalManager.getInstance(context).registerCallback(this);
        } catch (Exception e) {
            FileLogger.logError("b", "registerCallBackForAndroid10() Exception : " + e.getMessage());
        } catch (Error s) {
            FileLogger.logError("b", "registerCallBackForAndroid10() Error : " + s.getMessage());
        }
        try {
            SimSignalManager.getInstance(context).registerCallbackForPrimary();
        } catch (Exception e) {
            FileLogger.logError("b", "registerCallbackForPrimary() Exception : " + e.getMessage());
        } catch (Error s) {
            FileLogger.logError("b", "registerCallbackForPrimary() Error : " + s.getMessage());
        }
        try {
            SimSignalManager.getInstance(context).registerCallbackForSecondary();
        } catch (Exception e) {
            FileLogger.logError("b", "registerCallbackForSecondary() Exception : " + e.getMessage());
        } catch (Error s) {
            FileLogger.logError("b", "registerCallbackForSecondary() Error : " + s.getMessage());
        }

        // The two refresh calls catch Exception only, unlike the registrations above, so an Error
        // thrown here reaches registerCallBack2, which does not catch Error either.
        try {
            SimSignalManager.getInstance(context).refreshPrimarySimParams();
        } catch (Exception e) {
            FileLogger.logError("b", "Exception: in getParamsForPrimarySim() : " + e.getMessage());
        }

        try {
            SimSignalManager.getInstance(context).refreshSecondarySimParams();
        } catch (Exception e) {
            FileLogger.logError("b", "Exception: in getParamsForSecondarySim() : " + e.getMessage());
        }
    }


    /**
     * this method will call an interface which respond to invoking application
     */

    @Override
    public void onSignalStrengthsChanged(SdkSignalParameters sdkSignalParameters) {
        // Clears the monitor's callback field before the answer is built, so this object is no
        // longer set as its listener; this only happens below Android N.
        unRegisterCallBack();

        NetworkSignalParamHolder networkSignalParamHolder = new NetworkSignalParamHolder();

        try {
            // If this throws part way, the holder keeps whatever fields were already copied, and
            // classification still runs on them.
            fillSignalParams(sdkSignalParameters, networkSignalParamHolder);

        } catch (Exception e) {
            PassiveSdkLogger.error(tag, "Exception in getNetworkAndSignalParametersForBelowNougat() : " + e.getMessage());
        }

        // Stays null if the lookup fails, and a null type makes classifySignalLevel return No
        // Network.
        String networkType = null;

        try {
            networkType = NetworkHelper.getInstance(context).getGlobalNetworkType();
        } catch (Exception e) {
            FileLogger.logError("b", "Exception: getNetWorkType() :" + e.getMessage());
        } catch (Error s) {
            FileLogger.logError("b", "Error: getNetWorkType() :" + s.getMessage());
        }

        String signalLevel = classifySignalLevel(networkType, networkSignalParamHolder);


        // Reached even when the steps above failed, in which case the app receives No Network.
        if (callback != null) {
            callback.onNetworkSignalQualityResponse(signalLevel);
        }
    }


    @Override
    public void callBackToAppForBothSimParams(CommonParameters commonParameters) {
        try {
            try {
                // Done before the answer is built, so this object is unregistered even if building
                // the answer fails.
                SimSignalManager.getInstance(context).unregisterCallback(this);
            } catch (Exception e) {
                FileLogger.logError("b", "unregisterCallBackForAndroid10() Exception : " + e.getMessage());
            } catch (Error s) {
                FileLogger.logError("b", "unregisterCallBackForAndroid10() Error : " + s.getMessage());
            }
            NetworkSignalParamHolder signalParameters = buildParamsFromCommon(commonParameters);
            // Read outside any inner try, so a failure here skips the callback entirely and is
            // only logged by the outer catch.
            String defaultDataSim = SimSignalManager.getInstance(context).getDefaultDataSimString();
            String networkType = null;
            try {
                networkType = NetworkHelper.getInstance(context).getGlobalNetworkType();
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: getNetWorkType() :" + e.getMessage());
            } catch (Error s) {
                FileLogger.logError("b", "Error: getNetWorkType() :" + s.getMessage());
            }

            // off WiFi with the secondary sim as data sim, the secondary sim's network type is used
            if (!"WiFi".equalsIgnoreCase(networkType)) {
                // Example: the data SIM is SECONDARY_SIM, the global type is LTE and the secondary
                // SIM reports 3G. The label is then derived from the secondary SIM's RSCP with the
                // 3G cut-offs. If any link in the chain is null, the global type is kept. A null
                // global type, from a failed lookup, also passes the WiFi test and can be replaced
                // here.
                if ("SECONDARY_SIM".equalsIgnoreCase(defaultDataSim)) {
                    if (commonParameters != null) {
                        if (commonParameters.b() != null) {
                            if (commonParameters.b().a() != null) {
                                networkType = commonParameters.b().a().j();
                            }
                        }
                    }
                }
            }

            String signalLevel = classifySignalLevel(networkType, signalParameters);

            if (callback != null) {
                callback.onNetworkSignalQualityResponse(signalLevel);
            }
        } catch (Exception e) {
            PassiveSdkLogger.error(tag, "Exception in callBackToAppForBothSimParams() : " + e.getMessage());
        }
    }

    /**
     * this method will remove this class as signal listener callback below Android N
     */
    private void unRegisterCallBack() {
        // Only below Android N is the monitor's field cleared; on newer versions this method does
        // nothing.
        try {
            if (NetworkStateHelper.getInstance(context).isBelowAndroidN()) {
                SignalStrengthMonitor.getInstance(context).callback = null;
            }

        } catch (Exception e) {
            FileLogger.logError("b", "unRegisterCallBack() Exception: " + e.getMessage());
        } catch (Error s) {
            FileLogger.logError("b", "unRegisterCallBack() Error: " + s.getMessage());
        }
    }


    /**
     * this method will set this class as signal listener callback below Android N
     * and start listening for signal strength
     */
    private void registerCallBackForBelowAndroid10() {
        try {
            if (NetworkStateHelper.getInstance(context).isBelowAndroidN()) {
                // The listener is only set below Android N, but listenSignalStrength below is
                // still called in every case.
                SignalStrengthMonitor.getInstance(context).callback = SignalStrengthReporter.this;
            }

        } catch (Exception e) {
            FileLogger.logError("b", "registerCallBack() Exception: " + e.getMessage());
        } catch (Error s) {
            FileLogger.logError("b", "registerCallBack() Error: " + s.getMessage());
        }

        // The monitor's listening call is given the application context rather than the context
        // held by this class.
        Context applicationContext = context.getApplicationContext();
        try {
            SignalStrengthMonitor.getInstance(applicationContext).listenSignalStrength();

        } catch (Exception e) {
            FileLogger.logError("b", "listenSignalStrength() Exception: " + e.getMessage());
        } catch (Error s) {
            FileLogger.logError("b", "listenSignalStrength() Error: " + s.getMessage());
        }
    }


    /**
     * this method will classify signal level ex : good,average & bad according to the specific rat value
     */
    private String classifySignalLevel(String networkType, NetworkSignalParamHolder signalParameters) {
        // This default is returned for a null network type, an unrecognised type, a null reading
        // for the matched type, a null holder (its exception is caught in the branch) or any other
        // exception while reading.
        String signalLevel = "No Network";
        if (networkType != null) {
            try {
                // Type names are compared ignoring case. Each branch checks one reading against
                // two inclusive cut-offs: at or below the first is Bad, at or below the second is
                // Average, and above the second is Good. Example for 5G: -112 is above -120 but at
                // or below -105, so the label is Average.
                if ("5G".equalsIgnoreCase(networkType)) {

                    try {

                        Integer nrRsrp = signalParameters.getNrRsrp();

                        if (nrRsrp != null) {
                            if (nrRsrp <= -120) {
                                signalLevel = "Bad";
                            } else if (nrRsrp <= -105) {
                                signalLevel = "Average";
                            } else {
                                signalLevel = "Good";
                            }
                        }
                    } catch (Exception e) {
                        PassiveSdkLogger.error(tag, "Exception in signalStrengthInfoForNR : " + e.getMessage());
                    }
                } else if ("LTE".equalsIgnoreCase(networkType)) {

                    try {

                        // Example for LTE: -115 equals the first cut-off, so the label is Bad;
                        // -110 is Average; -100 is Good.
                        Integer rsrp = signalParameters.getRsrp();

                        if (rsrp != null) {
                            if (rsrp <= -115) {
                                signalLevel = "Bad";
                            } else if (rsrp <= -105) {
                                signalLevel = "Average";
                            } else {
                                signalLevel = "Good";
                            }
                        }
                    } catch (Exception e) {
                        PassiveSdkLogger.error(tag, "Exception in signalStrengthInfoForLTE : " + e.getMessage());
                    }
                } else if ("3G".equalsIgnoreCase(networkType)) {

                    try {
                        // Example for 3G: -90 is above -102 but at or below -85, so the label is
                        // Average.
                        Integer rscp = signalParameters.getRscp();

                        if (rscp != null) {
                            if (rscp <= -102) {
                                signalLevel = "Bad";
                            } else if (rscp <= -85) {
                                signalLevel = "Average";
                            } else {
                                signalLevel = "Good";
                            }

                        }
                    } catch (Exception e) {
                        PassiveSdkLogger.error(tag, "Exception in signalStrengthInfoFor3G : " + e.getMessage());
                    }
                } else if ("2G".equalsIgnoreCase(networkType)) {

                    try {
                        // Example for 2G: -70 is above -75, so the label is Good; -98 is Bad.
                        Integer rxLevel = signalParameters.getRxLevel();

                        if (rxLevel != null) {
                            if (rxLevel <= -98) {
                                signalLevel = "Bad";
                            } else if (rxLevel <= -75) {
                                signalLevel = "Average";
                            } else {
                                signalLevel = "Good";
                            }

                        }
                    } catch (Exception e) {
                        PassiveSdkLogger.error(tag, "Exception in signalStrengthInfoFor2G : " + e.getMessage());
                    }
                } else if ("WiFi".equalsIgnoreCase(networkType)) {
                    // WiFi gets NA without reading any value from the holder.
                    signalLevel = "NA";
                }

            } catch (Exception ex) {
                PassiveSdkLogger.error(tag, "Exception in getSignalStrengthInfo : " + ex.getMessage());
            }
        }
        return signalLevel;
    }


    /**
     * this method will fill primary sim network and signal strength param for android 10 version
     */
    private void fillPrimarySimParams(CommonParameters parameters, NetworkSignalParamHolder
            networkSignalParamHolder) {
        // Reads the primary SIM's block through parameters.a().b(); if any link is null, the
        // holder is left unchanged.
        try {
            if (parameters != null) {
                if (parameters.a() != null) {
                    PrimarySimSignalParameters simData = parameters.a().b();
                    if (simData != null) {

                        // The same twelve fields as in fillSecondarySimParams are copied.
                        // classifySignalLevel reads only NR RSRP, RSRP, RSCP and RxLevel, and the
                        // other fields are carried in the holder without being read in this class.
                        networkSignalParamHolder.setNrRsrp(simData.e());
                        networkSignalParamHolder.setNrRsrq(simData.f());
                        networkSignalParamHolder.setNrSinr(simData.h());

                        networkSignalParamHolder.setRsrp(simData.j());
                        networkSignalParamHolder.setRsrq(simData.k());
                        networkSignalParamHolder.setRssi(simData.l());
                        networkSignalParamHolder.setSinr(simData.o());

                        networkSignalParamHolder.setRscp(simData.i());
                        networkSignalParamHolder.setEcNo(simData.c());
                        networkSignalParamHolder.setEcIo(simData.b());
                        networkSignalParamHolder.setRxLevel(simData.m());
                        networkSignalParamHolder.setRxquality(simData.n());

                    }
                }
            }
        } catch (Exception e) {
            PassiveSdkLogger.error(tag, "Exception in getSdkSignalParametersFromCommonData for primary sim : " + e.getMessage());
        }

    }

    /**
     * this method will fill network and signal strength param of the default data sim
     * for Android Version below N
     */
    private void fillSignalParams(SdkSignalParameters sdkSignalParameters, NetworkSignalParamHolder networkSignalParamHolder) {
        // A null reading leaves the holder untouched.
        if (sdkSignalParameters != null) {
            // Called outside the inner tries, so an exception here propagates to the catch in
            // onSignalStrengthsChanged.
            String defaultDataSim = SimSignalManager.getInstance(context).getDefaultDataSimString();
            // Only PRIMARY_SIM selects the first set of accessors; any other value, null included,
            // selects the second set.
            if ("PRIMARY_SIM".equalsIgnoreCase(defaultDataSim)) {

                try {

                    networkSignalParamHolder.setNrRsrp(sdkSignalParameters.e());
                    networkSignalParamHolder.setNrRsrq(sdkSignalParameters.g());
                    networkSignalParamHolder.setNrSinr(sdkSignalParameters.k());

                    networkSignalParamHolder.setRsrp(sdkSignalParameters.n());
                    networkSignalParamHolder.setRsrq(sdkSignalParameters.o());
                    networkSignalParamHolder.setRssi(sdkSignalParameters.p());
                    networkSignalParamHolder.setSinr(sdkSignalParameters.s());
                    networkSignalParamHolder.setRscp(sdkSignalParameters.m());

                    networkSignalParamHolder.setEcNo(sdkSignalParameters.c());
                    networkSignalParamHolder.setEcIo(sdkSignalParameters.b());
                    networkSignalParamHolder.setRxLevel(sdkSignalParameters.q());
                    networkSignalParamHolder.setRxquality(sdkSignalParameters.r());

                } catch (Exception e) {
                    PassiveSdkLogger.error(tag, "Exception in setPrimarySignalParametersForBelowNougat : " + e.getMessage());
                }
            } else {
                try {
                    networkSignalParamHolder.setNrRsrp(sdkSignalParameters.f());
                    networkSignalParamHolder.setNrRsrq(sdkSignalParameters.h());
                    networkSignalParamHolder.setNrSinr(sdkSignalParameters.l());

                    networkSignalParamHolder.setRsrp(sdkSignalParameters.w());
                    networkSignalParamHolder.setRsrq(sdkSignalParameters.x());
                    networkSignalParamHolder.setRssi(sdkSignalParameters.y());
                    networkSignalParamHolder.setSinr(sdkSignalParameters.B());
                    networkSignalParamHolder.setRscp(sdkSignalParameters.v());

                    networkSignalParamHolder.setEcNo(sdkSignalParameters.u());
                    networkSignalParamHolder.setEcIo(sdkSignalParameters.t());
                    networkSignalParamHolder.setRxLevel(sdkSignalParameters.z());
                    networkSignalParamHolder.setRxquality(sdkSignalParameters.A());
                } catch (Exception e) {
                    PassiveSdkLogger.error(tag, "Exception in setSecondarySignalParametersForBelowNougat : " + e.getMessage());
                }
            }
        }

    }


    /**
     * this method will fill signal strength param of the default data sim
     * from the common data in android 10 version
     */
    private NetworkSignalParamHolder buildParamsFromCommon(CommonParameters commonParameters) {

        // Created before the try, so a holder is always returned, possibly with no fields set.
        NetworkSignalParamHolder networkSignalParamHolder = new NetworkSignalParamHolder();
        try {
            String defaultDataSim = SimSignalManager.getInstance(context).getDefaultDataSimString();

            // The same selection rule as in fillSignalParams applies: anything other than
            // PRIMARY_SIM, null included, reads the secondary SIM's block.
            if ("PRIMARY_SIM".equalsIgnoreCase(defaultDataSim)) {
                fillPrimarySimParams(commonParameters, networkSignalParamHolder);
            } else {

                fillSecondarySimParams(commonParameters, networkSignalParamHolder);

            }
        } catch (Exception e) {
            // The logging call is itself wrapped, so even a failure while logging does not escape
            // to callBackToAppForBothSimParams.
            try {
                PassiveSdkLogger.error(tag, "Exception in getSdkSignalParametersFromCommonData : " + e.getMessage());
            } catch (Exception ex) {
                PassiveSdkLogger.error(tag, "Exception in getNetworkAndSignalParametersFromCommonData : " + ex.getMessage());
            }
        }

        return networkSignalParamHolder;
    }


    /**
     * this method will fill secondary sim network and signal strength param for android 10 version
     */
    private void fillSecondarySimParams(CommonParameters parameters, NetworkSignalParamHolder
            networkSignalParamHolder) {
        // Mirrors fillPrimarySimParams but reads parameters.b().b(). The b() branch of
        // CommonParameters is also the source of the network type that
        // callBackToAppForBothSimParams uses for a secondary data SIM.
        try {
            if (parameters != null) {
                if (parameters.b() != null) {
                    SecondarySimSignalParameters simData = parameters.b().b();
                    if (simData != null) {

                        networkSignalParamHolder.setNrRsrp(simData.e());
                        networkSignalParamHolder.setNrRsrq(simData.f());
                        networkSignalParamHolder.setNrSinr(simData.h());

                        networkSignalParamHolder.setRsrp(simData.j());
                        networkSignalParamHolder.setRsrq(simData.k());
                        networkSignalParamHolder.setRssi(simData.l());
                        networkSignalParamHolder.setSinr(simData.o());

                        networkSignalParamHolder.setRscp(simData.i());
                        networkSignalParamHolder.setEcNo(simData.c());
                        networkSignalParamHolder.setEcIo(simData.b());
                        networkSignalParamHolder.setRxLevel(simData.m());
                        networkSignalParamHolder.setRxquality(simData.n());

                    }
                }
            }
        } catch (Exception e) {
            PassiveSdkLogger.error(tag, "Exception in getSdkSignalParametersFromCommonData for secondary sim : " + e.getMessage());
        }
    }


    /**
     * Periodic updates are ignored here. The app is answered only from onSignalStrengthsChanged and
     * callBackToAppForBothSimParams.
     */
    @Override
    public void onSignalParametersAvailable(SdkSignalParameters sdkSignalParameters) {

    }


}
