/*
 * Gathers signal and network readings for the primary and secondary SIM and hands them to
 * registered app listeners. The two SIM collectors call back into this object, and each callback
 * stores its reading in primaryParams or secondaryParams. notifyCallbackToApp then merges both
 * readings, plus which SIM carries default data, into commonParams and calls every listener. The
 * shared sendSignalParams flag, set by the two update methods, decides whether listeners also
 * receive an SdkSignalParameters built from the default data SIM. Subscription IDs come from
 * SimInfoHelper, where null or -1 means no usable SIM, and most methods log exceptions instead of
 * throwing them.
 */
package app.cell.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.welvador.nvcore.android10.commonsim.callback.CaptureEventCallback;
import com.welvador.nvcore.android10.commonsim.model.CommonParameters;
import com.welvador.nvcore.android10.commonsim.model.DataCollectionCallBack;
import com.welvador.nvcore.android10.primarysim.callback.PrimarySimSignalCallback;
import com.welvador.nvcore.android10.primarysim.model.PrimarySimNetworkParameters;
import com.welvador.nvcore.android10.primarysim.model.PrimarySimParameters;
import com.welvador.nvcore.android10.primarysim.model.PrimarySimSignalParameters;
import com.welvador.nvcore.android10.secondarysim.callback.SecondarySimSignalCallback;
import com.welvador.nvcore.android10.secondarysim.model.SecondarySimNetworkParameters;
import com.welvador.nvcore.android10.secondarysim.model.SecondarySimParameters;
import com.welvador.nvcore.android10.secondarysim.model.SecondarySimSignalParameters;
import com.welvador.nvcore.bean.SdkSignalParameters;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import app.core.FileLogger;
import app.core.NetworkStateHelper;
import app.band.SdkNetworkParamHelper;
import app.signal.PrimarySimSignalCollector;
import app.lte.SecondarySimSignalHandler;
import app.quadaren.QuadaRenHelper;
import app.dualsim.DualSimChecker;

import java.util.Enumeration;
import java.util.Objects;
import java.util.Vector;

public class SimSignalManager implements PrimarySimSignalCallback, SecondarySimSignalCallback {
    /**
     * Created by getInstance with the first context passed in. Later contexts are ignored.
     */
    public static SimSignalManager instance;
    /**
     * Replaced with an empty object by registerCallbackForPrimary and created on demand by
     * notifyCallbackToApp. It is the same object handed to every listener.
     */
    public CommonParameters commonParams;
    public Context context;
    /**
     * Vector methods are synchronized individually. unregisterCallback sets this field to null,
     * and registerCallback recreates it.
     */
    public Vector<DataCollectionCallBack> callbacks = new Vector<>();
    public String tag = SimSignalManager.class.getSimpleName();
    /**
     * Latest primary reading, overwritten on each primary callback and read both when merging and
     * by getPrimarySimNetworkParameters.
     */
    public PrimarySimParameters primaryParams;
    public SecondarySimParameters secondaryParams;
    /**
     * One flag for both SIMs: whichever update method ran last sets it. On a dual-SIM device it
     * gates primary notifications, and it always gates onSignalParametersAvailable.
     */
    public boolean sendSignalParams;
    public CaptureEventCallback captureCallback;
    /**
     * Created once and then overwritten field by field, so listeners receive the same instance
     * every time. When no default data SIM matches, the previous values come back unchanged.
     */
    public SdkSignalParameters signalParams;

    public SimSignalManager(Context context) {
        this.context = context;
    }

    /**
     * Lazy creation without locking. The context kept is the first one given, for as long as the
     * instance lives.
     */
    public static SimSignalManager getInstance(Context context) {
        if (instance == null) {
            instance = new SimSignalManager(context);
        }
        return instance;
    }

    /**
     * Resets all three parameter holders before registering, so calling this after secondary
     * readings have arrived discards them until the next secondary callback.
     */
    public void registerCallbackForPrimary() {
        try {
            this.primaryParams = new PrimarySimParameters();
            this.secondaryParams = new SecondarySimParameters();
            this.commonParams = new CommonParameters();
            PrimarySimSignalCollector.getInstance(this.context).registerCallback(this);
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in registerCallbackForPrimary() : "), this.tag);
        }
    }

    /**
     * Unlike the primary variant, this keeps any stored readings.
     */
    public void registerCallbackForSecondary() {
        try {
            SecondarySimSignalHandler.getInstance(this.context).registerCallback(this);
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in registerCallbackForSecondary() : "), this.tag);
        }
    }

    /**
     * Registers with at most one collector, the one whose SIM ID equals the default data ID. For
     * example, data 3, primary 3 and secondary 5 registers with the primary collector. A data ID
     * of -1, or no match, registers nothing.
     */
    public void registerDefaultDataSimCallback() {
        try {
            Integer dataSubId = SdkNetworkParamHelper.getInstance(this.context).getDefaultDataSubId();
            Integer subIdPrimarySim = getSubIdPrimarySim();
            Integer subIdSecondarySim = getSubIdSecondarySim();
            if (dataSubId != null && subIdPrimarySim != null && dataSubId.intValue() != -1 && subIdPrimarySim.intValue() != -1 && dataSubId.intValue() == subIdPrimarySim.intValue()) {
                PrimarySimSignalCollector.getInstance(this.context).registerCallback(this);
            } else if (dataSubId != null && subIdSecondarySim != null && dataSubId.intValue() != -1 && subIdSecondarySim.intValue() != -1 && dataSubId.intValue() == subIdSecondarySim.intValue()) {
                SecondarySimSignalHandler.getInstance(this.context).registerCallback(this);
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in registerDefaultDataSimCallback() : "), this.tag);
        }
    }

    /**
     * Null input is ignored. On a dual-SIM device, primary readings reach listeners only while
     * sendSignalParams is true; otherwise every reading is forwarded. A null QuadaRenHelper
     * throws before anything is sent and is only logged.
     */
    @Override // com.welvador.nvcore.android10.primarysim.callback.PrimarySimSignalCallback
    public void callBackToAppForPrimarySimParams(PrimarySimParameters primarySimParameters) {
        if (primarySimParameters != null) {
            try {
                this.primaryParams = primarySimParameters.a(primarySimParameters);
                Objects.requireNonNull(QuadaRenHelper.getInstance(this.context));
                // sendSignalParams is set only by updatePrimarySimParams or
                // updateSecondarySimParams, so on a dual-SIM device no primary reading is
                // forwarded before one of them passes true.
                if (!DualSimChecker.getInstance(this.context).isDualSimEnabled() || this.sendSignalParams) {
                    notifyCallbackToApp();
                }
            } catch (Exception e) {
                StringHelper.logException(e, StringHelper.newBuilder("Exception in  callBackToAppForPrimarySimParams() : "), this.tag);
            }
        }
    }

    /**
     * Both branches below notify, so each non-null secondary reading reaches listeners whatever
     * the dual-SIM state or sendSignalParams.
     */
    @Override // com.welvador.nvcore.android10.secondarysim.callback.SecondarySimSignalCallback
    public void callBackToAppForSecondarySimParams(SecondarySimParameters secondarySimParameters) {
        if (secondarySimParameters != null) {
            try {
                this.secondaryParams = secondarySimParameters.a(secondarySimParameters);
                Objects.requireNonNull(QuadaRenHelper.getInstance(this.context));
                if (!DualSimChecker.getInstance(this.context).isDualSimEnabled()) {
                    notifyCallbackToApp();
                } else {
                    notifyCallbackToApp();
                }
            } catch (Exception e) {
                StringHelper.logException(e, StringHelper.newBuilder("Exception in callBackToAppForSecondarySimParams() : "), this.tag);
            }
        }
    }

    /**
     * Merges stored readings into commonParams and then notifies listeners. It also runs before
     * any register call, because commonParams is created here if missing.
     */
    public final void notifyCallbackToApp() {
        if (this.commonParams == null) {
            this.commonParams = new CommonParameters();
        }
        // This log runs before the try block, so an exception from toString here would propagate
        // to the SIM callback, where it is caught and logged.
        FileLogger.logDebug(this.tag, StringHelper.newBuilder("notifyCallbackToApp commomParameters ").append(this.commonParams.toString()).toString());
        try {
            PrimarySimParameters primarySimParameters = this.primaryParams;
            if (primarySimParameters != null) {
                // Only non-null readings are merged, so a SIM with no reading yet leaves whatever
                // commonParams already held for it.
                this.commonParams.a(primarySimParameters);
            }
            SecondarySimParameters secondarySimParameters = this.secondaryParams;
            if (secondarySimParameters != null) {
                this.commonParams.a(secondarySimParameters);
            }
            // getDefaultDataSimString returns null when neither SIM holds default data, and that
            // null is passed through unchanged.
            this.commonParams.a(getDefaultDataSimString());
            Vector<DataCollectionCallBack> vector = this.callbacks;
            if (vector != null) {
                // The loop works on a local reference, so unregisterCallback setting the field to
                // null during a pass does not stop the current pass.
                Enumeration<DataCollectionCallBack> elements = vector.elements();
                FileLogger.logDebug(this.tag, "notifyCallbackToApp, CallBack elements has more element : " + elements.hasMoreElements() + "\nNotify to parent application : " + this.commonParams.toString());
                while (elements.hasMoreElements()) {
                    DataCollectionCallBack nextElement = elements.nextElement();
                    // An exception from one listener leaves the loop and is logged below, so the
                    // listeners after it miss this update.
                    nextElement.callBackToAppForBothSimParams(this.commonParams);
                    if (this.sendSignalParams) {
                        // The SDK parameters are rebuilt for each listener, but each rebuild
                        // writes into the same cached signalParams object.
                        nextElement.onSignalParametersAvailable(getSdkSignalParameters(this.commonParams));
                    }
                }
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in notifyCallbackToApp() : "), this.tag);
        }
    }

    /**
     * Duplicates are not checked: adding the same listener twice makes it receive each update
     * twice.
     */
    public void registerCallback(DataCollectionCallBack dataCollectionCallBack) {
        try {
            if (this.callbacks == null) {
                this.callbacks = new Vector<>();
            }
            this.callbacks.addElement(dataCollectionCallBack);
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in registerCallback() : "), this.tag);
        }
    }

    /**
     * After removing the given listener, this also detaches the manager from both SIM collectors
     * and sets callbacks to null. No listener is then notified until registerCallback builds a new
     * list and a collector registration is made again.
     */
    public void unregisterCallback(DataCollectionCallBack dataCollectionCallBack) {
        try {
            Vector<DataCollectionCallBack> vector = this.callbacks;
            if (vector != null) {
                vector.removeElement(dataCollectionCallBack);
            }
            PrimarySimSignalCollector.getInstance(this.context).unregisterCallback(this);
            SecondarySimSignalHandler.getInstance(this.context).unregisterCallback(this);
            this.callbacks = null;
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in unregisterCallback() : "), this.tag);
        }
    }

    public void updatePrimarySimParams(boolean z) {
        try {
            // The flag is set before the cell-info request, so any callback that results already
            // sees the new value. The flag also governs secondary-SIM output.
            this.sendSignalParams = z;
            Integer subIdPrimarySim = getSubIdPrimarySim();
            // The request is made only for a real subscription ID on Android N or later. Otherwise
            // only the flag changes.
            if (subIdPrimarySim != null && subIdPrimarySim.intValue() != -1 && NetworkStateHelper.getInstance(this.context).isAndroidNOrLater()) {
                PrimarySimSignalCollector.getInstance(this.context).requestCellInfoUpdate(subIdPrimarySim);
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in getParamsForPrimarySim() : "), this.tag);
        }
    }

    public void updateSecondarySimParams(boolean z) {
        try {
            // Writes the same shared flag as updatePrimarySimParams.
            this.sendSignalParams = z;
            Integer subIdSecondarySim = getSubIdSecondarySim();
            if (subIdSecondarySim != null && subIdSecondarySim.intValue() != -1 && NetworkStateHelper.getInstance(this.context).isAndroidNOrLater()) {
                SecondarySimSignalHandler.getInstance(this.context).requestCellInfoUpdate(subIdSecondarySim);
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in getParamsForSecondarySim() : "), this.tag);
        }
    }

    /**
     * Same request as updatePrimarySimParams but leaves sendSignalParams unchanged.
     */
    public void refreshPrimarySimParams() {
        try {
            Integer subIdPrimarySim = getSubIdPrimarySim();
            if (subIdPrimarySim != null && subIdPrimarySim.intValue() != -1 && NetworkStateHelper.getInstance(this.context).isAndroidNOrLater()) {
                PrimarySimSignalCollector.getInstance(this.context).requestCellInfoUpdate(subIdPrimarySim);
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in getParamsForPrimarySim() : "), this.tag);
        }
    }

    /**
     * Secondary counterpart of refreshPrimarySimParams. The flag is untouched.
     */
    public void refreshSecondarySimParams() {
        try {
            Integer subIdSecondarySim = getSubIdSecondarySim();
            if (subIdSecondarySim != null && subIdSecondarySim.intValue() != -1 && NetworkStateHelper.getInstance(this.context).isAndroidNOrLater()) {
                SecondarySimSignalHandler.getInstance(this.context).requestCellInfoUpdate(subIdSecondarySim);
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in getParamsForSecondarySim() : "), this.tag);
        }
    }

    /**
     * The cached network part is returned only when it and its g() value are non-null. Otherwise a
     * fresh capture is attempted.
     */
    public PrimarySimNetworkParameters getPrimarySimNetworkParameters() {
        try {
            PrimarySimParameters primarySimParameters = this.primaryParams;
            if (primarySimParameters != null && primarySimParameters.a() != null && this.primaryParams.a().g() != null) {
                return this.primaryParams.a();
            }
            return fetchPrimarySimNetworkParams();
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in getPrimarySimNetworkParameter() : "), this.tag);
            return null;
        }
    }

    /**
     * Captures into a new holder that is never stored, so primaryParams keeps its old reading. A
     * null subscription ID from getSubIdPrimarySim is passed straight to the collector.
     */
    public PrimarySimNetworkParameters fetchPrimarySimNetworkParams() {
        try {
            PrimarySimParameters primarySimParameters = new PrimarySimParameters();
            PrimarySimSignalCollector.getInstance(this.context).captureNetworkData(primarySimParameters, getSubIdPrimarySim());
            if (primarySimParameters.a() != null) {
                return primarySimParameters.a();
            }
            return null;
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in getPrimarySimNetworkParamsWithOutSignal() : "), this.tag);
            return null;
        }
    }

    /**
     * Mirrors getPrimarySimNetworkParameters for the second SIM, with the same g() check deciding
     * between the cache and a fresh capture.
     */
    public SecondarySimNetworkParameters getSecondarySimNetworkParameters() {
        try {
            SecondarySimParameters secondarySimParameters = this.secondaryParams;
            if (secondarySimParameters != null && secondarySimParameters.a() != null && this.secondaryParams.a().g() != null) {
                return this.secondaryParams.a();
            }
            return fetchSecondarySimNetworkParams();
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in getSecondarySimNetworkParameter() : "), this.tag);
            return null;
        }
    }

    /**
     * Mirrors fetchPrimarySimNetworkParams: the capture goes into a new holder and secondaryParams
     * is not updated.
     */
    public SecondarySimNetworkParameters fetchSecondarySimNetworkParams() {
        try {
            SecondarySimParameters secondarySimParameters = new SecondarySimParameters();
            SecondarySimSignalHandler.getInstance(this.context).captureNetworkData(secondarySimParameters, getSubIdSecondarySim());
            if (secondarySimParameters.a() != null) {
                return secondarySimParameters.a();
            }
            return null;
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in getSecondarySimNetworkParamsWithOutSignal() : "), this.tag);
            return null;
        }
    }

    /**
     * Returns -1 only when SimInfoHelper throws. A null from getSubIdSim1 is returned as is, so
     * callers check for both null and -1.
     */
    public Integer getSubIdPrimarySim() {
        Integer num = -1;
        try {
            return SimInfoHelper.getInstance(this.context).getSubIdSim1();
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in getSubIdPrimarySim() : "), this.tag);
            return num;
        }
    }

    /**
     * Same contract as getSubIdPrimarySim, for the second slot.
     */
    public Integer getSubIdSecondarySim() {
        Integer num = -1;
        try {
            return SimInfoHelper.getInstance(this.context).getSubIdSim2();
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in getSubIdSecondarySim() : "), this.tag);
            return num;
        }
    }

    /**
     * The primary SIM is checked first, so if both slots reported the data ID, "Primary_Sim" would
     * win. For example, data 5, primary 3 and secondary 5 gives "Secondary_Sim", while data -1
     * gives null.
     */
    public String getDefaultDataSimString() {
        try {
            Integer dataSubId = SdkNetworkParamHelper.getInstance(this.context).getDefaultDataSubId();
            Integer subIdPrimarySim = getSubIdPrimarySim();
            Integer subIdSecondarySim = getSubIdSecondarySim();
            if (dataSubId != null && subIdPrimarySim != null && dataSubId.intValue() != -1 && subIdPrimarySim.intValue() != -1 && dataSubId.intValue() == subIdPrimarySim.intValue()) {
                return "Primary_Sim";
            }
            if (dataSubId == null || subIdSecondarySim == null || dataSubId.intValue() == -1 || subIdSecondarySim.intValue() == -1 || dataSubId.intValue() != subIdSecondarySim.intValue()) {
                return null;
            }
            return "Secondary_Sim";
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in getDefaultDataSimString() : "), this.tag);
            return null;
        }
    }

    /**
     * Creates the shared ActiveDataSubscriptionTracker with this manager's context on first use, then
     * registers it on every call.
     */
    public void registerActiveDataSubscription() {
        try {
            Context context = this.context;
            if (ActiveDataSubscriptionTracker.instance == null) {
                ActiveDataSubscriptionTracker.instance = new ActiveDataSubscriptionTracker(context);
            }
            ActiveDataSubscriptionTracker.instance.register();
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in registerActiveDataSubscription() : "), this.tag);
        }
    }

    /**
     * Copies each non-null side into its own set of setters on a new object and always returns
     * that object, never null. A failure on the primary side is logged and the secondary side is
     * still copied.
     */
    public SdkSignalParameters buildSdkSignalParameters(PrimarySimSignalParameters primarySimSignalParameters, SecondarySimSignalParameters secondarySimSignalParameters) {
        SdkSignalParameters sdkSignalParameters = new SdkSignalParameters();
        if (primarySimSignalParameters != null) {
            try {
                sdkSignalParameters.m(primarySimSignalParameters.j());
                sdkSignalParameters.n(primarySimSignalParameters.k());
                sdkSignalParameters.o(primarySimSignalParameters.l());
                sdkSignalParameters.a(primarySimSignalParameters.o());
                sdkSignalParameters.l(primarySimSignalParameters.i());
                sdkSignalParameters.c(primarySimSignalParameters.c());
                sdkSignalParameters.b(primarySimSignalParameters.b());
                sdkSignalParameters.p(primarySimSignalParameters.m());
                sdkSignalParameters.q(primarySimSignalParameters.n());
                sdkSignalParameters.a(primarySimSignalParameters.a());
                sdkSignalParameters.r(primarySimSignalParameters.p());
                // Primary and secondary pass their d() strings to the same a setter. The secondary
                // is applied second, so it replaces the primary string when both are non-empty,
                // and the emptiness test stops an empty string from replacing one.
                if (!TextUtils.isEmpty(primarySimSignalParameters.d())) {
                    sdkSignalParameters.a(primarySimSignalParameters.d());
                }
            } catch (Exception e) {
                ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in getSdkSignalParameters() : "), e.getMessage(), this.tag);
            } catch (Error e2) {
                ViewStateHelper.logFailure(StringHelper.newBuilder("Error in getSdkSignalParameters() : "), e2.getMessage(), this.tag);
            }
        }
        try {
            if (secondarySimSignalParameters != null) {
                sdkSignalParameters.w(secondarySimSignalParameters.j());
                sdkSignalParameters.x(secondarySimSignalParameters.k());
                sdkSignalParameters.y(secondarySimSignalParameters.l());
                sdkSignalParameters.b(secondarySimSignalParameters.o());
                sdkSignalParameters.v(secondarySimSignalParameters.i());
                sdkSignalParameters.u(secondarySimSignalParameters.c());
                sdkSignalParameters.t(secondarySimSignalParameters.b());
                sdkSignalParameters.z(secondarySimSignalParameters.m());
                sdkSignalParameters.A(secondarySimSignalParameters.n());
                sdkSignalParameters.s(secondarySimSignalParameters.a());
                sdkSignalParameters.B(secondarySimSignalParameters.p());
                if (!TextUtils.isEmpty(secondarySimSignalParameters.d())) {
                    sdkSignalParameters.a(secondarySimSignalParameters.d());
                }
            }
            FileLogger.logDebug(this.tag, "getSdkSignalParameters(), Signal parameters are : " + sdkSignalParameters.toString());
            return sdkSignalParameters;
        } catch (Exception e3) {
            FileLogger.logError(this.tag, StringHelper.newBuilder("Exception in getSdkSignalParameters() : ").append(e3.getMessage()).toString());
            return sdkSignalParameters;
        } catch (Error e4) {
            FileLogger.logError(this.tag, StringHelper.newBuilder("Error in getSdkSignalParameters() : ").append(e4.getMessage()).toString());
            return sdkSignalParameters;
        }
    }

    /**
     * Copies the default data SIM's signal values into the cached signalParams and returns it. The
     * SIM is chosen by getDefaultDataSimString, matched case-insensitively.
     */
    public final SdkSignalParameters getSdkSignalParameters(CommonParameters commonParameters) {
        if (this.signalParams == null) {
            this.signalParams = new SdkSignalParameters();
        }
        String defaultDataSimString = getInstance(this.context).getDefaultDataSimString();
        if (!TextUtils.isEmpty(defaultDataSimString)) {
            if (defaultDataSimString.equalsIgnoreCase("Primary_Sim")) {
                // When the reading or its signal part is null, nothing is copied and the previous
                // cached values stay in place.
                if (commonParameters != null && commonParameters.a() != null && commonParameters.a().b() != null) {
                    // Copy the default data SIM's signal values into the cached SDK parameters
                    SdkNetworkParamHelper paramHelper = SdkNetworkParamHelper.getInstance(this.context);
                    PrimarySimSignalParameters primarySignal = commonParameters.a().b();
                    SdkSignalParameters target = this.signalParams;
                    // This check is outside the inner try, so a null helper throws out of this
                    // method and is caught by notifyCallbackToApp's handler.
                    Objects.requireNonNull(paramHelper);
                    if (primarySignal != null) {
                        try {
                            target.d(primarySignal.e());
                            target.f(primarySignal.f());
                            target.j(primarySignal.h());
                            target.m(primarySignal.j());
                            target.n(primarySignal.k());
                            target.o(primarySignal.l());
                            target.a(primarySignal.o());
                            target.l(primarySignal.i());
                            target.c(primarySignal.c());
                            target.b(primarySignal.b());
                            target.a(primarySignal.a());
                            target.p(primarySignal.m());
                            target.q(primarySignal.n());
                            TextUtils.isEmpty(primarySignal.d());
                        } catch (Exception e) {
                            StringHelper.logException(e, StringHelper.newBuilder("Exception in getSdkSignalParametersFromCommonData for primary sim : "), "c");
                        }
                    }
                }
            } else if (defaultDataSimString.equalsIgnoreCase("Secondary_Sim") && commonParameters != null && commonParameters.b() != null && commonParameters.b().b() != null) {
                SdkNetworkParamHelper paramHelper = SdkNetworkParamHelper.getInstance(this.context);
                SecondarySimSignalParameters secondarySignal = commonParameters.b().b();
                SdkSignalParameters target = this.signalParams;
                Objects.requireNonNull(paramHelper);
                if (secondarySignal != null) {
                    try {
                        target.d(secondarySignal.e());
                        target.f(secondarySignal.f());
                        target.j(secondarySignal.h());
                        target.m(secondarySignal.j());
                        target.n(secondarySignal.k());
                        target.o(secondarySignal.l());
                        target.a(secondarySignal.o());
                        target.l(secondarySignal.i());
                        target.c(secondarySignal.c());
                        target.b(secondarySignal.b());
                        target.a(secondarySignal.a());
                        target.p(secondarySignal.m());
                        target.q(secondarySignal.n());
                        TextUtils.isEmpty(secondarySignal.d());
                    } catch (Exception e) {
                        StringHelper.logException(e, StringHelper.newBuilder("Exception in getSdkSignalParametersFromCommonData for secondary sim : "), "c");
                    }
                }
            }
        }
        // The cache is returned even when no SIM matched, so callers may receive values from an
        // earlier default data SIM.
        return this.signalParams;
    }
}
