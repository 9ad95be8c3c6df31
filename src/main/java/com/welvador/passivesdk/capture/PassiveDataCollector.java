/*
 * Assembles a passive capture record from signal, network and neighbour-cell parameters. Per-SIM
 * signal values are copied out of CommonParameters into a fresh SdkSignalParameters. Signal and
 * network sources are chosen by whether the device is Android 7 or above, and neighbour info is
 * captured only when the caller has none. collectPassiveData3 then builds the PassiveData and
 * adjusts it by capture cause. One shared instance keeps the first Context given to getInstance.
 * Apart from the constructor and getInstance, each method catches and logs exceptions instead of
 * throwing, and falls back to the caller's previous value, false or null where a result is
 * expected.
 */
package com.welvador.passivesdk.capture;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.welvador.nvcore.android10.commonsim.model.CommonParameters;
import com.welvador.nvcore.android10.commonsim.model.NetworkData;
import com.welvador.nvcore.android10.primarysim.model.PrimarySimSignalParameters;
import com.welvador.nvcore.android10.secondarysim.model.SecondarySimSignalParameters;
import com.welvador.nvcore.bean.NeighbourInfoParams;
import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.nvcore.bean.SdkSignalParameters;
import com.welvador.passivesdk.core.SdkConstants;
import com.welvador.passivesdk.capture.monitoring.PassiveData;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;

import app.band.SdkNetworkParamHelper;
import app.quadaren.QuadaRenHelper;
import app.core.DeviceInfoCollector;
import app.core.FileLogger;
import app.core.NetworkStateHelper;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

public class PassiveDataCollector {

    private Context context;
    private String logTag = "i";
    private static PassiveDataCollector instance;

    private int intFieldD = 0;
    private int intFieldE = 0;
    private int intFieldG = 0;
    private int intFieldF = 0;
    private int intFieldH = 0;
    private double doubleFieldI = 0.0;

    public PassiveDataCollector(Context context) {
        this.context = context;
    }

    /**
     * Lazily created shared instance. Later calls ignore their Context argument and reuse the one
     * stored first.
     */
    public static PassiveDataCollector getInstance(Context context) {
        if (instance == null)
            instance = new PassiveDataCollector(context);
        return instance;
    }

    /**
     * Copies the primary SIM's values one-to-one into the target's setters. Nothing is copied when
     * commonParameters, its primary holder or the primary signal object is null. The string from
     * d() is written only when non-empty, so an empty value leaves any earlier value in place.
     */
    private void setPrimarySimParameters(CommonParameters commonParameters, SdkSignalParameters sdkSignalParameters) {
        try {
            if (commonParameters != null) {
                if (commonParameters.a() != null) {
                    PrimarySimSignalParameters primaryParameters = commonParameters.a().b();
                    if (primaryParameters != null) {
                        sdkSignalParameters.d(primaryParameters.e());
                        sdkSignalParameters.f(primaryParameters.f());
                        sdkSignalParameters.j(primaryParameters.h());
                        sdkSignalParameters.m(primaryParameters.j());
                        sdkSignalParameters.n(primaryParameters.k());
                        sdkSignalParameters.o(primaryParameters.l());
                        sdkSignalParameters.a(primaryParameters.o());
                        sdkSignalParameters.l(primaryParameters.i());
                        sdkSignalParameters.c(primaryParameters.c());
                        sdkSignalParameters.b(primaryParameters.b());
                        sdkSignalParameters.a(primaryParameters.a());
                        sdkSignalParameters.p(primaryParameters.m());
                        sdkSignalParameters.q(primaryParameters.n());
                        if (!TextUtils.isEmpty(primaryParameters.d())) {
                            sdkSignalParameters.a(primaryParameters.d());
                        }
                    }
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in getSdkSignalParametersFromCommonData for primary sim : "), logTag);
        }
    }

    /**
     * Mirrors the primary copy but fills the second SIM's setters. Its non-empty d() string goes
     * to the same a setter the primary copy uses. Because getSdkSignalParametersFromCommonData
     * runs this after the primary copy, the secondary string wins when both SIMs supply one.
     */
    private void setSecondarySimParameters(CommonParameters commonParameters, SdkSignalParameters sdkSignalParameters) {
        try {
            if (commonParameters != null) {
                if (commonParameters.b() != null) {
                    SecondarySimSignalParameters secondaryParameters = commonParameters.b().b();
                    if (secondaryParameters != null) {
                        sdkSignalParameters.e(secondaryParameters.e());
                        sdkSignalParameters.g(secondaryParameters.f());
                        sdkSignalParameters.k(secondaryParameters.h());
                        sdkSignalParameters.w(secondaryParameters.j());
                        sdkSignalParameters.x(secondaryParameters.k());
                        sdkSignalParameters.y(secondaryParameters.l());
                        sdkSignalParameters.b(secondaryParameters.o());
                        sdkSignalParameters.v(secondaryParameters.i());
                        sdkSignalParameters.u(secondaryParameters.c());
                        sdkSignalParameters.t(secondaryParameters.b());
                        sdkSignalParameters.s(secondaryParameters.a());
                        sdkSignalParameters.z(secondaryParameters.m());
                        sdkSignalParameters.A(secondaryParameters.n());
                        if (!TextUtils.isEmpty(secondaryParameters.d())) {
                            sdkSignalParameters.a(secondaryParameters.d());
                        }
                    }
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in getSdkSignalParametersFromCommonData for secondary sim : "), logTag);
        }
    }

    /**
     * Below Android 7, parameters come from captureNetworkParams, which takes neither
     * commonParameters nor deviceId; otherwise buildNetworkParams uses both. If the version check
     * or either builder throws, prevNetworkParam is returned unchanged, so the caller keeps its
     * last value.
     */
    public SdkNetworkParamHolder initializePreviousNetworkParams2(SdkNetworkParamHolder prevNetworkParam, long passiveTriggerTime, String Source, String captureCause,
                                                                  CommonParameters commonParameters, NetworkData networkData, String deviceId) {
        try {
            if (!PassiveSdkHelper.getInstance(context).isAndroid7OrAbove())
                return PassiveDataCapture.captureNetworkParams(context, passiveTriggerTime, Source, captureCause, networkData);
            else
                return PassiveDataCapture.buildNetworkParams(context, passiveTriggerTime, Source, captureCause, commonParameters, networkData, deviceId);

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in initializePreviousNetworkParams() : "), logTag);
            return prevNetworkParam;
        }
    }


    /**
     * Always returns a new, non-null object. The primary copy runs before the secondary one, and
     * that order decides which SIM's d() string survives. Each copy catches its own exceptions, so
     * a failure in one SIM still lets the other be filled.
     */
    public SdkSignalParameters getSdkSignalParametersFromCommonData(CommonParameters commonParameters, String deviceId) {
        SdkSignalParameters sdkSignalParameters = new SdkSignalParameters();
        try {
            QuadaRenHelper.getInstance(context);
            setPrimarySimParameters(commonParameters, sdkSignalParameters);
            setSecondarySimParameters(commonParameters, sdkSignalParameters);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in getSdkSignalParametersFromCommonData : "), logTag);
        }
        return sdkSignalParameters;
    }

    /**
     * On Android 7 or above, commonParam, which is already built from CommonParameters, is passed
     * through as is. On older versions a fresh reading is taken from DeviceInfoCollector.
     * initialized is returned only when the version check or that reading throws.
     */
    public SdkSignalParameters initializePreviousSignalParams2(SdkSignalParameters initialized, SdkSignalParameters commonParam) {
        try {
            if (PassiveSdkHelper.getInstance(context).isAndroid7OrAbove())
                return commonParam;
            else
                return new DeviceInfoCollector(context).getSignalParameters2();
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in initializePreviousSignalParams() : "), logTag);
            return initialized;
        }
    }

    public void isSignalValueChanging2(PassiveData passiveData, String CaptureCause) {
        try {
            if (passiveData != null)
                QuadaRenHelper.getInstance(context);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in isSignalValueChanging() : "), logTag);
        }
    }

    /**
     * Returns true only when the previous neighbour list is no longer than the initialized one and
     * prevNWParams and its d() value are both present. For example, 3 previous entries against 2
     * initialized gives false, while 2 against 2 with a non-null d() gives true. The size
     * comparison runs first, so a null neighbour argument or list throws, is logged, and yields
     * false.
     */
    public boolean isNeighbourUpdated2(NeighbourInfoParams prevNeighbourParams, NeighbourInfoParams initializedNeighbourInfo, SdkNetworkParamHolder prevNWParams) {
        try {
            if (prevNeighbourParams.a().size() > initializedNeighbourInfo.a().size() || prevNWParams == null || prevNWParams.d() == null)
                return false;
            else
                return true;
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in isNeighbourUpdated() : "), logTag);
        }
        return false;
    }

    /**
     * Captures neighbour info only when neighbourInfoParams is null; an existing object is
     * returned exactly as passed.
     */
    public NeighbourInfoParams captureNeighbourInfo3(NeighbourInfoParams neighbourInfoParams, SdkNetworkParamHolder networkParam, String CaptureCause) {
        String PREFIX_SIM2_SPECIFIC = "b";
        try {
            if (neighbourInfoParams == null) {
                Integer mnc = null, pci = null;
                // PCI and MNC are read in separate try blocks, so a failure in one leaves only
                // that value null and the capture still runs. Without networkParam, both are
                // passed as null.
                if (networkParam != null) {
                    try {
                        pci = SdkNetworkParamHelper.getInstance(context).getDataSimPci(networkParam);
                    } catch (Exception e) {
                        FileLogger.logError(PREFIX_SIM2_SPECIFIC, "Exception in getPCIForDataSubId(): " + e.getMessage());
                    }
                    try {
                        mnc = SdkNetworkParamHelper.getInstance(context).getDataSimMnc(networkParam);
                    } catch (Exception e) {
                        FileLogger.logError(PREFIX_SIM2_SPECIFIC, "Exception in getMNCForDataSubId(): " + e.getMessage());
                    }
                    // The argument order is pci, then the value from getDataSimMnc.
                    neighbourInfoParams = new DeviceInfoCollector(context).captureNeighbourInfo(context, CaptureCause, pci, mnc);
                } else
                    neighbourInfoParams = new DeviceInfoCollector(context).captureNeighbourInfo(context, CaptureCause, null, null);
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in captureNeighbourInfo() : "), logTag);
        }
        return neighbourInfoParams;
    }

    /**
     * Builds the base record from PassiveDataCapture, then overwrites its network, neighbour and
     * signal parts with the arguments, so those must be prepared before this call. Capture causes
     * are matched case-insensitively. A null captureCause throws at the first comparison, which is
     * caught, so null is returned.
     */
    public PassiveData collectPassiveData3(SdkSignalParameters sdkSignalParameters, SdkNetworkParamHolder sdkNetworkParamHolder,
                                           NeighbourInfoParams neighbourInfoParams, long triggerTime, String deviceId,
                                           String captureCause, Location location, NetworkData networkData) {
        try {
            PassiveData passiveData = PassiveDataCapture.capturePassiveData(context, triggerTime, deviceId, location, captureCause, networkData);
            passiveData.setNetworkParams(sdkNetworkParamHolder);
            passiveData.setNeighbourInfoParams(neighbourInfoParams);
            passiveData.setSignalParameters(sdkSignalParameters);
            // Runs after the base record is built, so its early return in setDeviceIdIntoData2
            // keeps whatever device id capturePassiveData set.
            setDeviceIdIntoData2(passiveData);
            // The SIM 2 capture flag is recorded only when a network holder was supplied; a null
            // holder skips it.
            if (passiveData.getNetworkParams() != null)
                passiveData.getNetworkParams().a(getSim2CapturingStatus());
            if (captureCause.equalsIgnoreCase("Network Switch Last Parameter"))
                PassiveDataCapture.setParamsForNSLP(context, passiveData);
            // For "No Coverage" and "Airplane Mode", both the serving and home-network MCC/MNC are
            // filled by PassiveDataCapture helpers, one after the other.
            if (captureCause.equalsIgnoreCase("No Coverage") || captureCause.equalsIgnoreCase("Airplane Mode")) {
                PassiveDataCapture.setMccMncForNoneRowCapturing(context, passiveData);
                PassiveDataCapture.setHomeNetworkMccMncForNoneRowCapturing(context, passiveData);
            }

            return passiveData;
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in collectPassiveData() : "), logTag);
            return null;
        }
    }

    /**
     * When PassiveSdkHelper accepts the stored preference id, that id is written to the record.
     */
    private void setDeviceIdIntoData2(PassiveData passiveData) {
        try {
            String androidId = null;
            if (PassiveSdkHelper.getInstance(context).isValidString(PreferenceHelper.getInstance(context).getDeviceId(context))) {
                androidId = PreferenceHelper.getInstance(context).getDeviceId(context);
            } else {
                QuadaRenHelper.getInstance(context);
                // Without a stored device id, the id is only cleared when the server flag is "false"
                if (!"false".equalsIgnoreCase(SdkServerConfigurationHelper.getInstance(context).getDeviceIdFromAndroidID()))
                    return;
                CharSequence storageFolderName = SdkConstants.storageFolderName;
            }
            passiveData.setDeviceId(androidId);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in setDeviceIdIntoData() : "), logTag);
        }
    }

    /**
     * Catches Error as well as Exception, so any failure while reading the status yields false
     * instead of propagating into collectPassiveData3.
     */
    private boolean getSim2CapturingStatus() {
        boolean isSim2Isopen = false;
        try {
            isSim2Isopen = NetworkStateHelper.getInstance(context).getSim2CapturingStatus2();
        } catch (Exception e) {
            FileLogger.logError("b", "Exception: getSim2CapturingStatus() :" + e.getMessage());
        } catch (Error e) {
            FileLogger.logError("b", "Error: getSim2CapturingStatus() :" + e.getMessage());
        }
        return isSim2Isopen;
    }

}
