package app.signal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import com.welvador.nvcore.android10.primarysim.callback.PrimarySimSignalCallback;
import com.welvador.nvcore.android10.primarysim.model.PrimarySimNetworkParameters;
import com.welvador.nvcore.android10.primarysim.model.PrimarySimParameters;
import com.welvador.nvcore.android10.primarysim.model.PrimarySimSignalParameters;

import app.cell.monitor.BatteryHelper;
import app.cell.monitor.NetworkSwitchMonitor;
import app.cell.monitor.SimSignalManager;
import app.core.FileLogger;
import app.servicestate.NetworkProvider;
import app.core.NetworkStateHelper;
import app.lte.SecondarySimSignalHandler;
import app.speedtest.StringHelper;
import signal.SignalStrengthHelper;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The first SIM's signal collector, twin of SecondarySimSignalHandler: a PhoneStateListener bound
 * to the first SIM's subscription turns each signal reading (NR, LTE, WCDMA or GSM) and the
 * serving cell (CellInfoCollector) into PrimarySimParameters and hands them to the registered
 * callbacks (SimSignalManager).
 */
public class PrimarySimSignalCollector implements Handler.Callback {
    public static PrimarySimSignalCollector instance;
    public final Context context;
    public final Handler handler;
    public final TelephonyManager telephonyManager;
    public TelephonyManager subTelephonyManager;
    public String tag = PrimarySimSignalCollector.class.getSimpleName();
    public Vector<PrimarySimSignalCallback> callbacks = new Vector<>();
    public SubscriptionPhoneStateListener phoneStateListener;
    public String networkType;
    public PrimarySimSignalParameters lastSignalParameters;
    public int overrideNetworkType;
    public int siteNetworkType;

    public PrimarySimSignalCollector(Context context) {
        this.context = context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public static PrimarySimSignalCollector getInstance(Context context) {
        if (instance == null) {
            instance = new PrimarySimSignalCollector(context);
        }
        return instance;
    }

    public void registerCallback(PrimarySimSignalCallback callback) {
        if (callbacks == null) {
            callbacks = new Vector<>();
        }
        callbacks.addElement(callback);
    }

    /**
     * Stops listening and drops every callback, as the secondary handler does.
     */
    public void unregisterCallback(PrimarySimSignalCallback callback) {
        try {
            if (callbacks != null) {
                callbacks.remove(callback);
            }
            if (phoneStateListener != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                if (subTelephonyManager != null) {
                    subTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                }
            }
            callbacks = null;
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in unregisterCallback() : "), tag);
        }
    }

    /**
     * Without fine location (coarse only or none), or below Android Q, the listener is registered
     * at once; with fine location on Q and later, after a fresh cell-info request answers or fails.
     */
    @SuppressLint("MissingPermission")
    public void requestCellInfoUpdate(final Integer subId) {
        try {
            NetworkStateHelper stateHelper = NetworkStateHelper.getInstance(context);
            if (stateHelper.hasCoarseLocationOnly() || stateHelper.lacksLocationPermissions() || !stateHelper.isAndroidQOrLater()) {
                handler.sendEmptyMessage(subId);
                return;
            }
            if (subTelephonyManager == null) {
                subTelephonyManager = telephonyManager.createForSubscriptionId(subId);
            }
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            subTelephonyManager.requestCellInfoUpdate(executor, new TelephonyManager.CellInfoCallback() {
                @Override
                public void onCellInfo(List<CellInfo> cellInfo) {
                    handler.sendEmptyMessage(subId);
                    executor.shutdown();
                }

                @Override
                public void onError(int errorCode, Throwable detail) {
                    handler.sendEmptyMessage(subId);
                    executor.shutdown();
                }
            });
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in requestCellInfoUpdate() : "), tag);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        registerListener(msg.what);
        return false;
    }

    public void registerListener(int subId) {
        try {
            if (phoneStateListener == null) {
                phoneStateListener = new SubscriptionPhoneStateListener(subId);
            }
            if (NetworkStateHelper.getInstance(context).isAndroidNOrLater()) {
                subTelephonyManager = telephonyManager.createForSubscriptionId(subId);
                subTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                if (NetworkStateHelper.getInstance(context).isAndroidROrLater()) {
                    subTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED);
                }
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in registerListener() : "), tag);
        }
    }

    public void captureNetworkData(PrimarySimParameters primarySimParameters, Integer subId) {
        try {
            if (subTelephonyManager == null && subId != null) {
                subTelephonyManager = telephonyManager.createForSubscriptionId(subId);
            }
            PrimarySimNetworkParameters networkParameters = new PrimarySimNetworkParameters();
            if (CellInfoCollector.instance == null) {
                CellInfoCollector.instance = new CellInfoCollector(context, subTelephonyManager);
            }
            CellInfoCollector.instance.collectPrimarySimNetworkParams(networkParameters);
            networkParameters.setSubId(subId);
            if (NetworkStateHelper.getInstance(context).isAndroidROrLater()) {
                networkParameters.setOverrideNetworkType(overrideNetworkType);
                networkParameters.setSiteNetworkType(siteNetworkType);
            }
            primarySimParameters.setNetworkParameters(networkParameters);
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in captureNetworkData() : "), tag);
        }
    }

    /**
     * Same rule as the secondary handler's parseGwEnabled.
     */
    public String getGwEnabledFromSignalStrength2(String[] parts) {
        return SecondarySimSignalHandler.getInstance(context).parseGwEnabled(parts);
    }

    public void captureNr(CellSignalStrengthNr nr, PrimarySimSignalParameters parameters) {
        BatteryHelper checks = BatteryHelper.getContextInstance(context);
        if (checks.isValidVoltage(nr.getSsRsrp())) parameters.setSsRsrp(nr.getSsRsrp());
        if (checks.isValidCurrent(nr.getSsRsrq())) parameters.setSsRsrq(nr.getSsRsrq());
        if (checks.isValidHealth(nr.getSsSinr())) parameters.setSsSinr(nr.getSsSinr());
        parameters.setNrLevel(nr.getLevel());
    }

    public void captureLte(SignalStrength signalStrength, CellSignalStrengthLte lte, PrimarySimSignalParameters parameters) {
        BatteryHelper checks = BatteryHelper.getContextInstance(context);
        if (checks.isValidRsrp(lte.getRsrp())) parameters.setRsrp(lte.getRsrp());
        if (checks.isValidRsrq(lte.getRsrq())) parameters.setRsrq(lte.getRsrq());
        if (checks.isValidLevel(lte.getCqi())) parameters.setCqi(lte.getCqi());
        if (checks.isValidByteValue(lte.getTimingAdvance())) parameters.setTimingAdvance(lte.getTimingAdvance());
        if (checks.isValidSignalStrength(lte.getRssi())) parameters.setRssi(lte.getRssi());
        // RSSNR comes in tenths of a dB before Android R unless the device reports "gw" values.
        Double sinr = lte.getRssnr() == CellInfo.UNAVAILABLE ? null : signalStrength.toString().contains("gw") || NetworkStateHelper.getInstance(context).isAndroidROrLater()
                ? Double.valueOf(lte.getRssnr()) : Double.valueOf(String.format(Locale.US, "%.4f", lte.getRssnr() * 0.1));
        if (checks.isValidTemperature(sinr)) parameters.setSinr(sinr == -0.0 ? 0.0D : sinr);
        parameters.setLevel(lte.getLevel());
    }

    public void captureWcdma(SignalStrength signalStrength, CellSignalStrengthWcdma wcdma, PrimarySimSignalParameters parameters) {
        int rscp = wcdma != null ? wcdma.getDbm() : signalStrength.getGsmSignalStrength() * 2 - 113;
        if (rscp >= -128 && rscp <= 0) parameters.setRscp(rscp);
        int ecNo = wcdma != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? wcdma.getEcNo() : signalStrength.getGsmBitErrorRate() * -1;
        if (ecNo >= -24 && ecNo <= 0) parameters.setEcno(ecNo);
    }

    public void captureGsm(SignalStrength signalStrength, CellSignalStrengthGsm gsm, PrimarySimSignalParameters parameters) {
        int rxLevel = gsm != null ? gsm.getDbm() : signalStrength.getGsmSignalStrength() * 2 - 113;
        if (rxLevel >= -120 && rxLevel <= -10) parameters.setRxLevel(rxLevel);
        int ber = gsm != null ? gsm.getBitErrorRate() : signalStrength.getGsmBitErrorRate();
        if (ber >= 0 && ber <= 7) parameters.setRxQuality(ber);
    }

    /**
     * One reading: the first NR, LTE, WCDMA or GSM strength of the list (Android Q and later), or,
     * below Q, the stored network type's values read from SignalStrength.
     */
    public void onSignal(SignalStrength signalStrength, int subId) {
        networkType = NetworkSwitchMonitor.getInstance(context).getNetworkTypeByTelephonyManager3(subTelephonyManager)[0];
        PrimarySimParameters primarySimParameters = new PrimarySimParameters();
        PrimarySimSignalParameters parameters = new PrimarySimSignalParameters();
        String[] parts = signalStrength.toString().split(" ");
        if (NetworkStateHelper.getInstance(context).isAndroidQOrLater()) {
            for (CellSignalStrength strength : signalStrength.getCellSignalStrengths()) {
                if (strength instanceof CellSignalStrengthNr) {
                    captureNr((CellSignalStrengthNr) strength, parameters);
                } else if (strength instanceof CellSignalStrengthLte) {
                    captureLte(signalStrength, (CellSignalStrengthLte) strength, parameters);
                } else if (strength instanceof CellSignalStrengthWcdma) {
                    captureWcdma(signalStrength, (CellSignalStrengthWcdma) strength, parameters);
                } else if (strength instanceof CellSignalStrengthGsm) {
                    captureGsm(signalStrength, (CellSignalStrengthGsm) strength, parameters);
                } else {
                    continue;
                }
                break;
            }
        } else if ("LTE".equalsIgnoreCase(networkType)) {
            if (LteSignalCapturer.instance == null) {
                LteSignalCapturer.instance = new LteSignalCapturer(context, networkType);
            }
            LteSignalCapturer.instance.captureSignal(SimSignalManager.getInstance(context).captureCallback, parameters, parts,
                    SignalStrengthHelper.getInstance(context).getSignalStrengthHolder(signalStrength), parts[parts.length - 1].contains("gw"));
        } else if ("3G".equalsIgnoreCase(networkType)) {
            captureWcdma(signalStrength, null, parameters);
        } else if ("2G".equalsIgnoreCase(networkType)) {
            captureGsm(signalStrength, null, parameters);
        }
        parameters.setGwEnabled(getGwEnabledFromSignalStrength2(parts));
        primarySimParameters.setSignalParameters(parameters);
        lastSignalParameters = parameters;
        captureNetworkData(primarySimParameters, subId);
        if (callbacks != null) {
            // An enumeration, as the secondary handler's: a callback may unregister while notified.
            Enumeration<PrimarySimSignalCallback> elements = callbacks.elements();
            while (elements.hasMoreElements()) {
                elements.nextElement().callBackToAppForPrimarySimParams(primarySimParameters);
            }
        }
    }

    /**
     * Bound to the first SIM's subscription through PhoneStateListener's hidden mSubId.
     */
    public class SubscriptionPhoneStateListener extends PhoneStateListener {
        public final int subId;

        public SubscriptionPhoneStateListener(int subId) {
            this.subId = subId;
            try {
                Field field = PhoneStateListener.class.getDeclaredField("mSubId");
                field.setAccessible(true);
                field.set(this, subId);
            } catch (Exception e) {
                FileLogger.logError(tag, "Exception in binding the listener to subId " + subId + " : " + e.getMessage());
            }
        }

        @Override
        public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
            overrideNetworkType = telephonyDisplayInfo.getOverrideNetworkType();
            siteNetworkType = telephonyDisplayInfo.getNetworkType();
            NetworkProvider.setOverrideNetworkType(subId, overrideNetworkType);
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            try {
                onSignal(signalStrength, subId);
            } catch (Exception e) {
                StringHelper.logException(e, StringHelper.newBuilder("Exception in onSignalStrengthsChanged : "), tag);
            }
        }
    }
}
