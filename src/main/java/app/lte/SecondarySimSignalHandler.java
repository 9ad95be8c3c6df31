/*
 * Collects signal and network readings for one secondary SIM subscription and hands them to
 * registered callbacks. Registration starts at requestCellInfoUpdate, which posts a main-looper
 * message whose what is the subscription id; handleMessage then calls registerListener to attach a
 * SubscriptionPhoneStateListener to a per-subscription TelephonyManager. Each signal change is
 * routed by radio type to captureNrData, captureLteData, captureWcdmaData or captureGsmData, or on
 * older platforms to a path keyed on a stored network type string. Each capture fills a
 * SecondarySimSignalParameters, remembers it as lastSignalParameters and adds network data through
 * captureNetworkData before notifyCallbacks sends the result out. Display-info updates write
 * overrideNetworkType and siteNetworkType into fields that later network captures read.
 */
package app.lte;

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

import com.welvador.nvcore.android10.secondarysim.callback.SecondarySimSignalCallback;
import com.welvador.nvcore.android10.secondarysim.model.SecondarySimNetworkParameters;
import com.welvador.nvcore.android10.secondarysim.model.SecondarySimParameters;
import com.welvador.nvcore.android10.secondarysim.model.SecondarySimSignalParameters;
import com.welvador.nvcore.bean.SignalStrengthHolder;

import app.cell.monitor.BatteryHelper;
import app.cell.monitor.NetworkSwitchMonitor;
import app.cell.monitor.SimSignalManager;
import app.core.DeviceHelper;
import app.core.FileLogger;
import app.core.NetworkStateHelper;
import app.servicestate.NetworkProvider;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import app.constants.BatteryThresholds;
import signal.SignalStrengthHelper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the Callback of its own main-looper Handler, so a message posted with a subscription id
 * as its what becomes a listener registration on the main thread.
 */
public class SecondarySimSignalHandler implements Handler.Callback {
    public Context context;
    public Handler handler;
    public TelephonyManager telephonyManager;
    public TelephonyManager subTelephonyManager;
    public String tag = SecondarySimSignalHandler.class.getSimpleName();
    /**
     * Receives every assembled SecondarySimParameters; unregisterCallback sets this to null and
     * registerCallback recreates it, so readers check for null first.
     */
    public Vector<SecondarySimSignalCallback> callbacks = new Vector<SecondarySimSignalCallback>();
    /**
     * Created once by registerListener with the first subscription id it is given and reused by
     * later calls.
     */
    public SubscriptionPhoneStateListener phoneStateListener;
    public static SecondarySimSignalHandler instance;
    /**
     * Radio type label from the last signal change, read back from NetworkStateHelper preferences;
     * the pre-Q path compares it with "2G", "3G" and "LTE".
     */
    public String networkType;
    /**
     * The signal set most recently built by any capture path; it is replaced, not merged, on each
     * capture.
     */
    public SecondarySimSignalParameters lastSignalParameters;
    /**
     * Written by onDisplayInfoChanged and copied into network parameters on R and later; both
     * display fields stay 0 until the first display-info callback arrives.
     */
    public int overrideNetworkType;
    public int siteNetworkType;

    /**
     * The Handler is bound to the main looper with this object as its callback, so handleMessage
     * runs on the main thread whichever thread posts the message.
     */
    public SecondarySimSignalHandler(Context context) {
        this.context = context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * The context matters only on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static SecondarySimSignalHandler getInstance(Context context) {
        if (instance == null) {
            instance = new SecondarySimSignalHandler(context);
        }
        return instance;
    }

    /**
     * Copies SS-RSRP, SS-RSRQ and SS-SINR into a fresh parameter set, each only when its
     * BatteryHelper check (isValidVoltage, isValidCurrent, isValidHealth) accepts the value, then
     * attaches the set, remembers it and adds network data. An exception, for example from a null
     * argument, is logged and leaves the later steps undone.
     */
    public void captureNrData(SignalStrength signalStrength, CellSignalStrengthNr cellSignalStrength, SecondarySimParameters secondarySimParameters, int subId) {
        try {
            FileLogger.logDebug(tag, "captureDataForNR, Capturing SignalStrength For NR : " + signalStrength.toString());
            SecondarySimSignalParameters simSignalParameters = new SecondarySimSignalParameters();
            FileLogger.logDebug(tag, "captureDataForNR, Value of cellSignalStrength : " + cellSignalStrength.toString());
            if (BatteryHelper.getContextInstance(context).isValidVoltage(cellSignalStrength.getSsRsrp()))
                simSignalParameters.setSsRsrp(cellSignalStrength.getSsRsrp());
            if (BatteryHelper.getContextInstance(context).isValidCurrent(cellSignalStrength.getSsRsrq()))
                simSignalParameters.setSsRsrq(cellSignalStrength.getSsRsrq());
            if (BatteryHelper.getContextInstance(context).isValidHealth(cellSignalStrength.getSsSinr())) {
                cellSignalStrength.getSsSinr();
                simSignalParameters.setSsSinr(cellSignalStrength.getSsSinr());
            }
            int level = cellSignalStrength.getLevel();
            // the level is kept only when it lies strictly between the configured bounds
            if (level > BatteryThresholds.MIN_LEVEL && level < BatteryThresholds.MAX_LEVEL) {
                simSignalParameters.setNrLevel(cellSignalStrength.getLevel());
            }
            // Signal parameters are attached and remembered before captureNetworkData, which only
            // adds the network part to the same object.
            secondarySimParameters.setSignalParameters(simSignalParameters);
            this.lastSignalParameters = simSignalParameters;
            captureNetworkData(secondarySimParameters, subId);
        } catch (Exception exd) {
            StringHelper.logException(exd, StringHelper.newBuilder("Exception in captureDataForNR : "), tag);
        }
    }

    /**
     * Static, with the handler passed explicitly. On the pre-Q path cellSignalStrength is null;
     * captureRxQuality dereferences it only on Q and later, so that case still works.
     */
    public static void captureGsmData(SecondarySimSignalHandler signalHandler, SignalStrength signalStrength, CellSignalStrengthGsm cellSignalStrength, SecondarySimParameters secondarySimParameters, int subId) {
        try {
            FileLogger.logDebug(signalHandler.tag, "captureDataFor2G value of SignalStrength GSM : " + signalStrength.toString());
            SecondarySimSignalParameters simSignalParameters = new SecondarySimSignalParameters();
            // A failure here skips the remaining GSM fields, but the partly filled set is still
            // attached and network data is still collected.
            try {
                signalHandler.captureRxLevel(simSignalParameters, signalStrength);
                signalHandler.captureRxQuality(simSignalParameters, signalStrength, cellSignalStrength);
                // The gw token is looked up in the space-separated text form of SignalStrength;
                // see parseGwEnabled for how it is chosen.
                String[] arr = signalStrength.toString().split(" ");
                if (arr != null) {
                    simSignalParameters.setGwEnabled(signalHandler.parseGwEnabled(arr));
                }
            } catch (Exception e) {
                FileLogger.logError(signalHandler.tag, "Exception in collectSecondarySimSignalParamsForLte() : " + e.getMessage());
            }
            secondarySimParameters.setSignalParameters(simSignalParameters);
            signalHandler.lastSignalParameters = simSignalParameters;
            signalHandler.captureNetworkData(secondarySimParameters, subId);
        } catch (Exception exd) {
            StringHelper.logException(exd, StringHelper.newBuilder("Exception in captureDataFor2G : "), signalHandler.tag);
        }
    }

    /**
     * cellSignalStrength is passed on, but capture3GSignal reads only the legacy SignalStrength
     * getters and the text form, so the null given by the pre-Q path is never dereferenced.
     */
    public static void captureWcdmaData(SecondarySimSignalHandler signalHandler, SignalStrength signalStrength, CellSignalStrengthWcdma cellSignalStrength, SecondarySimParameters secondarySimParameters, int subId) {
        try {
            FileLogger.logDebug(signalHandler.tag, "captureDataFor3G value of SignalStrength WCDMA : " + signalStrength.toString());
            SecondarySimSignalParameters simSignalParameters = new SecondarySimSignalParameters();
            signalHandler.capture3GSignal(simSignalParameters, signalStrength, cellSignalStrength);
            secondarySimParameters.setSignalParameters(simSignalParameters);
            signalHandler.lastSignalParameters = simSignalParameters;
            signalHandler.captureNetworkData(secondarySimParameters, subId);
        } catch (Exception exd) {
            StringHelper.logException(exd, StringHelper.newBuilder("Exception in captureDataFor3G : "), signalHandler.tag);
        }
    }

    /**
     * Unlike the other capture methods, the last three steps sit outside the try, so even when
     * reading fails the possibly empty set is attached, remembered and given network data. Below O
     * only the gw token is read.
     */
    public static void captureLteData(SecondarySimSignalHandler signalHandler, SignalStrength signalStrength, CellSignalStrengthLte cellSignalStrength, SecondarySimParameters secondarySimParameters, int subId) {
        FileLogger.logDebug(signalHandler.tag, "onSignalStrengthsChanged value of cellSignalStrength LTE : " + cellSignalStrength.toString());
        SecondarySimSignalParameters simSignalParameters = new SecondarySimSignalParameters();
        try {
            // Every LTE metric needs O; RSSI needs Q as well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (BatteryHelper.getContextInstance(signalHandler.context).isValidRsrp(cellSignalStrength.getRsrp()))
                    simSignalParameters.setRsrp(cellSignalStrength.getRsrp());
                if (BatteryHelper.getContextInstance(signalHandler.context).isValidRsrq(cellSignalStrength.getRsrq()))
                    simSignalParameters.setRsrq(cellSignalStrength.getRsrq());
                if (BatteryHelper.getContextInstance(signalHandler.context).isValidLevel(cellSignalStrength.getCqi()))
                    simSignalParameters.setCqi(cellSignalStrength.getCqi());
                if (BatteryHelper.getContextInstance(signalHandler.context).isValidByteValue(cellSignalStrength.getTimingAdvance())) {
                    simSignalParameters.setTimingAdvance(cellSignalStrength.getTimingAdvance());
                }
                if (NetworkStateHelper.getInstance(signalHandler.context).isAndroidQOrLater()) {
                    if (BatteryHelper.getContextInstance(signalHandler.context).isValidSignalStrength(cellSignalStrength.getRssi())) {
                        simSignalParameters.setRssi(cellSignalStrength.getRssi());
                    }
                }
                Integer rssnr = cellSignalStrength.getRssnr();
                // sinr stays null if the computation throws. For an RSSNR of 125 the unscaled
                // result is 125.0, while the scaled one is 12.5, because 125 * 0.1 is formatted
                // with the US locale as "12.5000" and that text parses back to 12.5.
                Double sinr = null;
                if (rssnr != null) {
                    try {
                        // A "gw" substring anywhere in the text form, or one fixed manufacturer
                        // and model pair, counts as gw-enabled; onSignalStrengthsChanged repeats
                        // the same test.
                        boolean isGwEnable = false;
                        if (signalStrength.toString().contains("gw")) {
                            isGwEnable = true;
                        } else {
                            if (DeviceHelper.getInstance(signalHandler.context).getDeviceManufacturer2() != null && Build.MODEL != null) {
                                if (DeviceHelper.getInstance(signalHandler.context).getDeviceManufacturer2().equalsIgnoreCase("HUAWEI") && Build.MODEL.equalsIgnoreCase("MAR-LX2J")) {
                                    isGwEnable = true;
                                }
                            }
                        }
                        // RSSNR is taken as is for gw-enabled devices and from Android R on, otherwise scaled by 0.1
                        if (isGwEnable || NetworkStateHelper.getInstance(signalHandler.context).isAndroidROrLater())
                            sinr = Double.valueOf(rssnr.intValue());
                        else
                            sinr = Double.valueOf(String.format(Locale.US, "%.4f", rssnr.intValue() * 0.1));
                    } catch (Exception exd) {
                        FileLogger.logError(signalHandler.tag, "Exception in collectSecondarySimSignalParamsForLte while calculating sinr : " + exd.getMessage());
                    }
                }

                // sinr is stored only when isValidTemperature accepts it; the comparison with -0.0
                // is numeric, so a zero of either sign is stored as 0.0.
                if (BatteryHelper.getContextInstance(signalHandler.context).isValidTemperature(sinr)) {
                    simSignalParameters.setSinr(sinr == -0.0 ? 0.0D : sinr);
                }
                // The LTE level is stored without a range check, unlike the NR level.
                simSignalParameters.setLevel(cellSignalStrength.getLevel());
            }
            // Runs on every API level, so devices below O still get the gw token.
            String[] gwArr = signalStrength.toString().split(" ");
            if (gwArr != null) {
                try {
                    simSignalParameters.setGwEnabled(signalHandler.parseGwEnabled(gwArr));
                } catch (Exception e) {
                    FileLogger.logError(signalHandler.tag, "Exception in setIsgwEnabled : " + e.getMessage());
                }
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in collectSecondarySimSignalParamsForLte() : "), signalHandler.tag);
        }
        secondarySimParameters.setSignalParameters(simSignalParameters);
        signalHandler.lastSignalParameters = simSignalParameters;
        signalHandler.captureNetworkData(secondarySimParameters, subId);
    }

    /**
     * Besides removing the given callback, this stops the listener by passing LISTEN_NONE to the
     * base telephonyManager. It then nulls the whole callback list, so every other registered
     * callback also stops being notified until registerCallback builds a new list.
     */
    public void unregisterCallback(SecondarySimSignalCallback secondarySimSignalCallback) {
        try {
            if (callbacks != null)
                callbacks.remove(secondarySimSignalCallback);
            if (telephonyManager != null) {
                if (phoneStateListener != null) {
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                }
            }
            callbacks = null;
        } catch (Exception exd) {
            StringHelper.logException(exd, StringHelper.newBuilder("Exception in unregisterCallback() : "), tag);
        }
    }

    /**
     * Does nothing below N. The listener keeps the subscription id from its first creation, so a
     * later call with another id reuses it while building a TelephonyManager for the new id.
     */
    public void registerListener(Integer subId) {
        try {
            if (phoneStateListener == null)
                phoneStateListener = new SubscriptionPhoneStateListener(subId);

            if (NetworkStateHelper.getInstance(context).isAndroidNOrLater()) {
                subTelephonyManager = telephonyManager.createForSubscriptionId(subId);
                // On R and later the second listen call with the same listener replaces this event
                // set with the wider mask; listen on an already registered listener updates its
                // events rather than adding a second registration.
                subTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                if (NetworkStateHelper.getInstance(context).isAndroidROrLater()) {
                    subTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | 0x00100000);
                }
            }
        } catch (Exception exd) {
            StringHelper.logException(exd, StringHelper.newBuilder("Exception in registerSignalStrengthListenerSimSecondary() : "), tag);
        }
    }

    /**
     * Duplicates are not filtered, so a callback added twice is notified twice; a list nulled by
     * unregisterCallback is recreated here.
     */
    public void registerCallback(SecondarySimSignalCallback secondarySimSignalCallback) {
        try {
            if (this.callbacks == null)
                this.callbacks = new Vector<SecondarySimSignalCallback>();
            this.callbacks.addElement(secondarySimSignalCallback);
        } catch (Exception exd) {
            StringHelper.logException(exd, StringHelper.newBuilder("Exception in registerSignalStrengthListenerSimSecondary() : "), tag);
        }
    }

    @SuppressLint("MissingPermission")
    public void requestCellInfoUpdate(final Integer subId) {
        try {
            // A new single-thread executor is made on each call, and each branch shuts it down
            // right after posting.
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            if (NetworkStateHelper.getInstance(context).hasCoarseLocationOnly() || NetworkStateHelper.getInstance(context).lacksLocationPermissions()) {
                handler.sendEmptyMessage(subId);
                executor.shutdown();
            } else {
                if (NetworkStateHelper.getInstance(context).isAndroidQOrLater()) {
                    if (subTelephonyManager == null)
                        subTelephonyManager = telephonyManager.createForSubscriptionId(subId);
                    // With fine location on Q and later, registration waits until the cell info
                    // callback answers or fails on the executor's thread. That thread is shut down
                    // only after the message is posted.
                    subTelephonyManager.requestCellInfoUpdate(executor, new TelephonyManager.CellInfoCallback() {
                        @Override
                        public void onCellInfo(List<CellInfo> cellInfo) {
                            if (cellInfo != null) {
                                FileLogger.logDebug(tag, "requestCellInfoUpdate, Secondary SIM, Size of Cell Info list is : " + cellInfo.size() + "\n All Cell Info : " + cellInfo);
                            } else {
                                FileLogger.logDebug(tag, "requestCellInfoUpdate() Secondary SIM");
                            }
                            try {
                                handler.sendEmptyMessage(subId);
                                executor.shutdown();
                            } catch (Exception e) {
                                StringHelper.logException(e, StringHelper.newBuilder("Exception in onCellInfo() : "), tag);
                            }
                        }

                        @Override
                        public void onError(int errorCode, Throwable detail) {
                            handler.sendEmptyMessage(subId);
                            executor.shutdown();
                        }
                    });
                } else {
                    handler.sendEmptyMessage(subId);
                    executor.shutdown();
                }
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in requestCellInfoUpdate() : "), tag);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            registerListener(msg.what);
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in handleMessage() : "), tag);
        }
        return false;
    }

    /**
     * Every callback gets the same SecondarySimParameters object. The loop sits inside one try, so
     * an exception from one callback skips all callbacks after it.
     */
    public static void notifyCallbacks(SecondarySimSignalHandler instance, SecondarySimParameters secondarySimParameters) {
        try {
            FileLogger.logDebug(instance.tag, "notifyCallbackToApp, Secondary Sim Parameters are : " + secondarySimParameters.toString());
            if (instance.callbacks != null) {
                Enumeration<SecondarySimSignalCallback> elements = instance.callbacks.elements();
                FileLogger.logDebug(instance.tag, "notifyCallbackToApp, CallBack elements has more element : " + elements.hasMoreElements());
                while (elements.hasMoreElements()) {
                    elements.nextElement().callBackToAppForSecondarySimParams(secondarySimParameters);
                }
            } else {
                FileLogger.logDebug(instance.tag, "Callback instance is not initialized");
            }
        } catch (Exception exd) {
            StringHelper.logException(exd, StringHelper.newBuilder("Exception in notifyCallback() : "), instance.tag);
        }
    }

    /**
     * Non-static, so it reads and writes the enclosing handler's fields, among them
     * subTelephonyManager, networkType, the two display-info fields and lastSignalParameters.
     */
    public class SubscriptionPhoneStateListener extends PhoneStateListener {

        public int subId = -1;

        public SubscriptionPhoneStateListener(int subId) {
            try {
                FileLogger.logDebug(tag, "MyPhoneStateListenerSimSecondary, Sub ID is : " + subId);
                // Set before the reflective step so the id is kept even if that step fails.
                this.subId = subId;
                setPhoneStateSubId(subId);
            } catch (Exception exd) {
                StringHelper.logException(exd, StringHelper.newBuilder("Exception in MyPhoneStateListenerSimSecondary() :"), tag);
            }
        }

        // binds the listener to the subscription through the hidden mSubId field of PhoneStateListener
        public final void setPhoneStateSubId(int subId) {
            try {
                // The superclass of this nested class is PhoneStateListener, so the field is
                // looked up there. A failure, such as the field being absent, is logged and leaves
                // the platform listener unbound, while this.subId still holds the id.
                Class<?> parent = SecondarySimSignalHandler.SubscriptionPhoneStateListener.class.getSuperclass();
                Field field = parent.getDeclaredField("mSubId");
                field.setAccessible(true);
                field.set(this, subId);
                this.subId = subId;
            } catch (Exception e) {
                FileLogger.logError(tag, "Exception in initPhoneState, message: " + e.getMessage() + " cause:  " + e.getCause());
            }
        }

        @Override
        @SuppressLint("MissingPermission")
        public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
            // Values are stored on the outer handler, so they reflect whichever display update
            // came last, and captureNetworkData reads them on R and later.
            super.onDisplayInfoChanged(telephonyDisplayInfo);
            overrideNetworkType = telephonyDisplayInfo.getOverrideNetworkType();
            siteNetworkType = telephonyDisplayInfo.getNetworkType();
            NetworkProvider.setOverrideNetworkType(subId, overrideNetworkType);
            FileLogger.logDebug(tag, "onDisplayInfoChanged, OverrideNetworkType : " + overrideNetworkType + ", SiteNetworkType : " + siteNetworkType);
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            try {
                FileLogger.logDebug(tag, "onSignalStrengthsChanged : subId : " + subId + ", SignalStrength : " + signalStrength.toString());
                // The first element of the returned array is written to preferences and read back,
                // so networkType holds whatever stored value results from that write.
                networkType = NetworkSwitchMonitor.getInstance(context).getNetworkTypeByTelephonyManager3(subTelephonyManager)[0];
                NetworkStateHelper.getInstance(context).setVoiceNetworkTypePreferences2(networkType);
                networkType = NetworkStateHelper.getInstance(context).getVoiceNetworkTypePreferences2();
                SecondarySimParameters secondarySimParameters = new SecondarySimParameters();
                // Only the first non-null entry of a known type is used, because each match breaks
                // the loop: a list with an LTE entry followed by an NR entry yields LTE data only.
                // If no entry matches, the parameters go out with no signal data.
                if (NetworkStateHelper.getInstance(context).isAndroidQOrLater()) {
                    List<CellSignalStrength> cellSignalStrengthList = signalStrength.getCellSignalStrengths();
                    if (cellSignalStrengthList != null) {
                        FileLogger.logDebug(tag, "onSignalStrengthsChanged : size of cellSignalStrengths : " + cellSignalStrengthList.size());
                        for (CellSignalStrength cellSignalStrength : cellSignalStrengthList) {
                            if (cellSignalStrength != null) {
                                if (cellSignalStrength instanceof CellSignalStrengthNr) {
                                    captureNrData(signalStrength, ((CellSignalStrengthNr) cellSignalStrength), secondarySimParameters, subId);
                                    break;
                                } else if (cellSignalStrength instanceof CellSignalStrengthLte) {
                                    captureLteData(SecondarySimSignalHandler.this, signalStrength, ((CellSignalStrengthLte) cellSignalStrength), secondarySimParameters, subId);
                                    break;
                                } else if (cellSignalStrength instanceof CellSignalStrengthWcdma) {
                                    FileLogger.logDebug(tag, "onSignalStrengthsChanged value of CellSignalStrengthWcdma WCDMA : " + ((CellSignalStrengthWcdma) cellSignalStrength).toString());
                                    captureWcdmaData(SecondarySimSignalHandler.this, signalStrength, ((CellSignalStrengthWcdma) cellSignalStrength), secondarySimParameters, subId);
                                    break;
                                } else if (cellSignalStrength instanceof CellSignalStrengthGsm) {
                                    FileLogger.logDebug(tag, "onSignalStrengthsChanged value of CellSignalStrengthGsm GSM : " + ((CellSignalStrengthGsm) cellSignalStrength).toString());
                                    captureGsmData(SecondarySimSignalHandler.this, signalStrength, ((CellSignalStrengthGsm) cellSignalStrength), secondarySimParameters, subId);
                                    break;
                                }
                            }
                        }
                    }

                } else {
                    // Below Q the choice rests on the stored network type string; any other value
                    // adds nothing, but callbacks are still notified.
                    if ("2G".equalsIgnoreCase(networkType)) {
                        captureGsmData(SecondarySimSignalHandler.this, signalStrength, null, secondarySimParameters, subId);
                    } else if ("3G".equalsIgnoreCase(networkType)) {
                        captureWcdmaData(SecondarySimSignalHandler.this, signalStrength, null, secondarySimParameters, subId);
                    } else if ("LTE".equalsIgnoreCase(networkType)) {
                        boolean gwEnable = false;
                        if (signalStrength.toString().contains("gw")) {
                            gwEnable = true;
                        } else {
                            if (DeviceHelper.getInstance(context).getDeviceManufacturer2() != null && Build.MODEL != null) {
                                if (DeviceHelper.getInstance(context).getDeviceManufacturer2().equalsIgnoreCase("HUAWEI") && Build.MODEL.equalsIgnoreCase("MAR-LX2J")) {
                                    gwEnable = true;
                                }
                            }
                        }
                        SecondarySimSignalParameters simSignalParameters = new SecondarySimSignalParameters();
                        SignalStrengthHolder signalStrengthHolder = SignalStrengthHelper.getInstance(context).getSignalStrengthHolder(signalStrength);
                        String[] gwArr = signalStrength.toString().split(" ");
                        // The capturer is created once with the network type current at that
                        // moment and is reused by later calls.
                        if (LteSignalCapturer.instance == null) {
                            LteSignalCapturer.instance = new LteSignalCapturer(context, networkType);
                        }
                        LteSignalCapturer.instance.captureLteSignal(SimSignalManager.getInstance(context).captureCallback, simSignalParameters, gwArr, signalStrengthHolder, gwEnable);
                        secondarySimParameters.setSignalParameters(simSignalParameters);
                        lastSignalParameters = simSignalParameters;
                        captureNetworkData(secondarySimParameters, subId);
                    }
                }
                // Reached even when no branch filled any data, so callbacks can receive empty
                // parameters.
                notifyCallbacks(SecondarySimSignalHandler.this, secondarySimParameters);
            } catch (Exception exd) {
                StringHelper.logException(exd, StringHelper.newBuilder(" Exception in onSignalStrengthsChanged : "), tag);
            }
        }
    }

    /**
     * Converts the GSM signal value v to dBm as 2v - 113 and keeps it only within -120 to -10: v =
     * 20 gives -73 and is kept, while v = 99 gives 85 and is dropped. Errors are caught as well as
     * exceptions.
     */
    public final void captureRxLevel(SecondarySimSignalParameters simSignalParameters, SignalStrength signalStrength) {
        try {
            int tempRssi = signalStrength.getGsmSignalStrength() * 2 - 113;
            if (tempRssi >= -120 && tempRssi <= -10)
                simSignalParameters.setRxLevel(tempRssi);
        } catch (Exception exd) {
            ViewStateHelper.logWithMessage(StringHelper.newBuilder("captureRxLevel() Exception : "), exd.getMessage(), tag);
        } catch (Error err) {
            ViewStateHelper.logWithMessage(StringHelper.newBuilder("captureRxLevel() Error : "), err.getMessage(), tag);
        }
    }

    /**
     * The bit error rate comes from the cell strength on Q and later and from the legacy getter
     * before that; only 0 to 7 is kept, so 99 is dropped.
     */
    public final void captureRxQuality(SecondarySimSignalParameters simSignalParameters, SignalStrength signalStrength, CellSignalStrengthGsm cellSignalStrength) {
        try {
            int tempBer = NetworkStateHelper.getInstance(context).isAndroidQOrLater() ? cellSignalStrength.getBitErrorRate() : signalStrength.getGsmBitErrorRate();
            if (tempBer >= 0 && tempBer <= 7)
                simSignalParameters.setRxQuality(tempBer);
        } catch (Exception exd) {
            ViewStateHelper.logWithMessage(StringHelper.newBuilder("captureRxQuality() Exception : "), exd.getMessage(), tag);
        } catch (Error err) {
            ViewStateHelper.logWithMessage(StringHelper.newBuilder("captureRxQuality() Error : "), err.getMessage(), tag);
        }
    }

    /**
     * Each metric has its own try, so one failure does not stop the others. RSCP uses 2v - 113
     * within -128 to 0 (v = 10 gives -93). EcNo is the negated GSM bit error rate within -20 to 0,
     * so 3 becomes -3 and is kept, while 99 becomes -99 and is dropped.
     */
    public final void capture3GSignal(SecondarySimSignalParameters signalParameters, SignalStrength signalStrength, CellSignalStrengthWcdma cellSignalStrength) {
        try {
            try {
                int rssiValue = signalStrength.getGsmSignalStrength() * 2 - 113;
                if (rssiValue >= -128 && rssiValue <= 0)
                    signalParameters.setRscp(rssiValue);
            } catch (Exception exception) {
                FileLogger.logError(tag, "Exception  : capture3GSignal() : " + exception.getMessage());
            }
            try {
                int gsmBerValue = signalStrength.getGsmBitErrorRate() * -1;
                if (gsmBerValue >= -20 && gsmBerValue <= 0)
                    signalParameters.setEcno(gsmBerValue);
            } catch (Exception exception) {
                FileLogger.logError(tag, "Exception :capture3GSignal() : " + exception.getMessage());
            }
            try {
                // EcIo comes from the EVDO getter and is kept only within -20 to 0.
                int ssEcioValue = signalStrength.getEvdoEcio();
                if (ssEcioValue >= -20 && ssEcioValue <= 0)
                    signalParameters.setEcio(ssEcioValue);
            } catch (Exception exception) {
                FileLogger.logError(tag, "Exception : capture3GSignal() : " + exception.getMessage());
            }
            String[] arr = signalStrength.toString().split(" ");
            try {
                // The 13th space-separated token of the text form is parsed as CQI and kept within
                // 0 to 15; a shorter text or a non-numeric token leaves CQI unset.
                if (arr.length > 12) {
                    int dbm = Integer.parseInt(arr[12]);
                    if (dbm >= 0 && dbm <= 15)
                        signalParameters.setCqi(dbm);
                }
            } catch (Exception exception) {
                FileLogger.logError(tag, "Exception : capture3GSignal() : " + exception.getMessage());
            }
            // Runs outside the inner tries, so the gw token is set even when every metric failed.
            signalParameters.setGwEnabled(parseGwEnabled(arr));
        } catch (Exception exd) {
            StringHelper.logException(exd, StringHelper.newBuilder("Exception in collectSecondarySimSignalParamsForLte() : "), tag);
        }
    }

    /**
     * Builds a per-subscription TelephonyManager if none exists, on N and later; below N it can
     * stay null. The collector is created once with the TelephonyManager of that moment and
     * reused, so later changes to subTelephonyManager do not reach it. Override and site network
     * types come from the last display update and are copied only on R and later.
     */
    public void captureNetworkData(SecondarySimParameters secondarySimParameters, int subId) {
        try {
            if (subTelephonyManager == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                subTelephonyManager = telephonyManager.createForSubscriptionId(subId);
            SecondarySimNetworkParameters simNetworkParameters = new SecondarySimNetworkParameters();
            if (SecondarySimNetworkCollector.instance == null) {
                SecondarySimNetworkCollector.instance = new SecondarySimNetworkCollector(context, subTelephonyManager);
            }
            SecondarySimNetworkCollector.instance.collectSecondarySimParams(simNetworkParameters);
            simNetworkParameters.setSubId(subId);
            if (NetworkStateHelper.getInstance(context).isAndroidROrLater()) {
                simNetworkParameters.setOverrideNetworkType(overrideNetworkType);
                simNetworkParameters.setSiteNetworkType(siteNetworkType);
            }
            // Attached last, so an exception in any earlier step leaves the parameters with no
            // network part.
            secondarySimParameters.setNetworkParameters(simNetworkParameters);
        } catch (Exception exd) {
            StringHelper.logException(exd, StringHelper.newBuilder("Exception in captureNetworkDataForSecondarySim : "), tag);
        }
    }

    /**
     * From P on, it looks for an exact token "gsm|lte", then "cdma", and returns null if neither
     * is present, so a token such as "gsm|lte," does not match. Before P it returns the last token
     * whatever it holds. Any failure also gives null.
     */
    public String parseGwEnabled(String[] gwArr) {
        String isGwEnabled = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                final List<String> gwEnabledArrList = Arrays.asList(gwArr);
                if (gwEnabledArrList != null) {
                    if (gwEnabledArrList.contains("gsm|lte")) {
                        isGwEnabled = "gsm|lte";
                    } else if (gwEnabledArrList.contains("cdma")) {
                        isGwEnabled = "cdma";
                    }
                }
            } else {
                isGwEnabled = gwArr[gwArr.length - 1];
            }
        } catch (Exception exd) {
            ViewStateHelper.logWithMessage(StringHelper.newBuilder("Exception in getGwEnabledFromSignalStrength : "), exd.getMessage(), tag);
        } catch (Error err) {
            ViewStateHelper.logWithMessage(StringHelper.newBuilder("getGwEnabledFromSignalStrength() Error: "), err.getMessage(), tag);
        }
        return isGwEnabled;
    }
}
