/*
 * Turns one LTE signal reading into checked values on a primary-SIM parameter object, and fires a
 * callback when RSRP first drops to or below a configured bad level. captureSignal reads RSRP,
 * RSRQ, SINR, RSSI and CQI from a holder object, or failing that from fixed positions in a split
 * signal-strength string. It then replaces missing or out-of-range values with ones parsed from
 * the current LTE CellInfo's text form. Range checks in setLteParameters2 decide which values
 * reach the parameter object. The last accepted RSRP is kept in previousRsrp, which both the
 * threshold check and the RSSI estimate read. Each helper logs and catches its own exceptions, so
 * a value that fails to parse becomes null instead of ending the capture.
 */
package app.signal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthLte;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welvador.nvcore.android10.commonsim.callback.CaptureEventCallback;
import com.welvador.nvcore.android10.primarysim.model.PrimarySimNetworkParameters;
import com.welvador.nvcore.android10.primarysim.model.PrimarySimSignalParameters;
import com.welvador.nvcore.bean.SdkSignalParameters;
import com.welvador.nvcore.bean.SignalStrengthHolder;

import app.quadaren.QuadaRenHelper;
import app.band.NetworkHelper;
import app.band.SdkNetworkParamHelper;
import app.cell.monitor.NetworkSwitchMonitor;
import app.core.FileLogger;
import app.constants.BatteryThresholds;
import app.dualsim.DualSimChecker;

import java.util.Locale;

public class LteSignalCapturer {
    public static LteSignalCapturer instance;
    public String logTag = LteSignalCapturer.class.getSimpleName();
    public final Context context;
    public String networkType;
    /**
     * Set to true only while a threshold callback is being prepared and back to false right after,
     * so between calls it is false.
     */
    public boolean isCapturedForRsrp = false;
    /**
     * Last RSRP that passed the -140..-40 check in setLteParameters2; null until the first
     * in-range reading. Read by needToCaptureRsrpThreshold as the prior reading and by
     * calculateRssiLte when no RSRP is given.
     */
    public Integer previousRsrp = null;

    public LteSignalCapturer(Context context, String networkType) {
        this.context = context;
        this.networkType = networkType;
    }

    /**
     * Synchronized because it reads and writes previousRsrp, isCapturedForRsrp and networkType.
     * The signalParameter object is changed in place; nothing is returned.
     */
    public synchronized void captureSignal(CaptureEventCallback captureEventCallback, PrimarySimSignalParameters signalParameter, String[] splitSignalStrength
            , SignalStrengthHolder signalStrengthFromReceiver, Boolean isToDivideBy10) {
        try {
            // The raw readers each log and return null on failure, including a null array or a
            // null holder, so one bad source never stops the others.
            Integer rsrp = captureRsrp2(splitSignalStrength, signalStrengthFromReceiver);
            Integer rsrq = captureRsrq2(splitSignalStrength, signalStrengthFromReceiver);
            Integer rawSinr = captureSinr(splitSignalStrength, signalStrengthFromReceiver);
            Integer rawRssi = captureRssi(splitSignalStrength, signalStrengthFromReceiver);
            Integer cqi = captureCqi(splitSignalStrength, signalStrengthFromReceiver);
            // The SINR is scaled before the CellInfo fallback, so resolveSinr range-checks the
            // scaled value, not the raw integer.
            Double sinr = formatSnr(rawSinr, "%.4f", isToDivideBy10);

            // The GW flag comes only from the split string, so it is left untouched when no string
            // is given.
            if (splitSignalStrength != null) {
                try {
                    signalParameter.setGwEnabled(PrimarySimSignalCollector.
                            getInstance(context).getGwEnabledFromSignalStrength2(splitSignalStrength));
                } catch (Exception e) {
                    FileLogger.logError(logTag, "Exception in setIsgwEnabled : " + e.getMessage());
                }
            }

            FileLogger.logDebug(logTag, "captureLTESignal() raw params rsrp: " + rsrp + " rsrq: " + rsrq + " snr: " + rawSinr + " rawRssi: " + rawRssi);

            // cellInfo stays null if the lookup fails; every CellInfo parser then returns null,
            // because null is never an instance of CellInfoLte.
            CellInfo cellInfo = null;
            try {
                cellInfo = NetworkSwitchMonitor.getInstance(context)
                        .getCellInfo(PrimarySimSignalCollector.getInstance(context).subTelephonyManager);
            } catch (Exception e) {
                FileLogger.logError(logTag, "Exception in captureLTESignal() : " + e.getMessage());
            }
            // RSRP and RSRQ are resolved before RSSI because resolveRssi estimates RSSI from the
            // resolved values.
            rsrp = resolveRsrp(rsrp, cellInfo);
            rsrq = resolveRsrq(rsrq, cellInfo);
            Integer rssi = resolveRssi(rawRssi, cellInfo, rsrp, rsrq);
            sinr = resolveSinr(sinr, cellInfo);
            cqi = resolveCqi(cqi, cellInfo);
            Integer timingAdvance = resolveTimingAdvance(cellInfo);

            FileLogger.logDebug(logTag, "captureLTESignal() final params rsrp: " + rsrp + " rsrq: " + rsrq + " sinr: "
                    + sinr + " rssi: " + rssi + " TA: " + timingAdvance + "  cqi: " + cqi);

            QuadaRenHelper quadaRenHelper = QuadaRenHelper.getInstance(context);
            // Must run before setLteParameters2, which overwrites previousRsrp; otherwise the
            // current reading would be compared with itself and a crossing would never be seen.
            if (needToCaptureRsrpThreshold(rsrp, isCapturedForRsrp)) {
                FileLogger.logDebug(logTag, "Inside rsrp threshold: " + rsrp);
                isCapturedForRsrp = true;

                // Both branches store the same values; the threshold branch only adds the callback
                // after storing them, so the SDK copy sees the new values.
                setLteParameters2(signalParameter, rsrp, rsrq, rssi, sinr, cqi, timingAdvance);
                if (null != captureEventCallback) {
                    // The callback fires only when this SIM carries the data connection; otherwise
                    // the crossing is silently dropped.
                    if (SdkNetworkParamHelper.getInstance(context).isDataSetOnSim1()) {
                        SdkSignalParameters sdkSignalParameters = new SdkSignalParameters();
                        convertToSdkParameters(signalParameter, sdkSignalParameters);
                        // The field itself is overwritten, so later captures in this instance
                        // report the type resolved here instead of "WiFi".
                        if ("WiFi".equalsIgnoreCase(networkType)) {
                            networkType = NetworkHelper.getInstance(context).getNetworkTypeWhenConnectedToWifi2();
                        }
                        captureEventCallback.onSignalRsrpThresholdChanged(networkType, sdkSignalParameters);
                    }
                } else {
                    FileLogger.logDebug(logTag, "captureLTESignal, captureEventCallback is not initialized");
                }
                isCapturedForRsrp = false;
            } else {
                setLteParameters2(signalParameter, rsrp, rsrq, rssi, sinr, cqi, timingAdvance);
            }
        } catch (Exception e) {
            FileLogger.logError(logTag, "captureLTESignal() Exception: " + e.getMessage());
        } catch (Error e) {
            FileLogger.logError(logTag, "captureLTESignal() Error: " + e.getMessage());
        }
    }

    /**
     * Prefers the holder's b() value and falls back to token 9 of the split array. A token that is
     * not an integer logs and yields null; an array of nine tokens or fewer yields null without
     * logging.
     */
    public final Integer captureRsrp2(String[] splitSignalStrength, SignalStrengthHolder signalStrengthFromReceiver) {
        Integer rsrp = null;
        try {
            if (signalStrengthFromReceiver.b() != null) {
                rsrp = signalStrengthFromReceiver.b();
            } else if (splitSignalStrength.length > 9) {
                rsrp = Integer.parseInt(splitSignalStrength[9]);
            }
        } catch (Exception e) {
            FileLogger.logError(logTag, "Exception :captureRsrp() : " + e.getMessage());
        } catch (Error e) {
            FileLogger.logError(logTag, "Exception :captureRsrp() : " + e.getMessage());
        }
        return rsrp;
    }

    /**
     * Token 8 is the fallback. Any exception is logged here and gives null, including when the
     * array is null.
     */
    public final Integer captureRssi(String[] splitSignalStrength, SignalStrengthHolder signalStrengthFromReceiver) {
        Integer rssi = null;
        try {
            if (signalStrengthFromReceiver.e() != null) {
                rssi = signalStrengthFromReceiver.e();
            } else if (splitSignalStrength.length > 8) {
                rssi = Integer.parseInt(splitSignalStrength[8]);
            }
        } catch (Exception e) {
            FileLogger.logError(logTag, "NumberFormatException : captureLTESignal() : " + e.getMessage());
        }
        return rssi;
    }

    /**
     * Prefers the holder's a() value, else token 12. No range check here; resolveCqi and
     * setLteParameters2 filter it later.
     */
    public final Integer captureCqi(String[] splitSignalStrength, SignalStrengthHolder signalStrengthFromReceiver) {
        Integer cqi = null;
        try {
            if (signalStrengthFromReceiver.a() != null) {
                cqi = signalStrengthFromReceiver.a();
            } else if (splitSignalStrength.length > 12) {
                cqi = Integer.parseInt(splitSignalStrength[12]);
            }
        } catch (Exception e) {
            FileLogger.logError(logTag, "Exception : captureLTESignal() : " + e.getMessage());
        }
        return cqi;
    }

    /**
     * Prefers the holder's d() value, else token 11. The integer is returned unscaled; formatSnr
     * applies any scaling.
     */
    public final Integer captureSinr(String[] splitSignalStrength, SignalStrengthHolder signalStrengthFromReceiver) {
        Integer snr = null;
        try {
            if (signalStrengthFromReceiver.d() != null) {
                snr = signalStrengthFromReceiver.d();
            } else if (splitSignalStrength.length > 11) {
                snr = Integer.parseInt(splitSignalStrength[11]);
            }
        } catch (Exception e) {
            FileLogger.logError(logTag, "Exception : captureLTESignal() : " + e.getMessage());
        }
        return snr;
    }

    /**
     * Prefers the holder's c() value, else token 10. Errors as well as exceptions are logged and
     * give null.
     */
    public final Integer captureRsrq2(String[] splitSignalStrength, SignalStrengthHolder signalStrengthHolder) {
        Integer rsrq = null;
        try {
            if (signalStrengthHolder.c() != null) {
                rsrq = signalStrengthHolder.c();
            } else if (splitSignalStrength.length > 10) {
                rsrq = Integer.parseInt(splitSignalStrength[10]);
            }
        } catch (Exception e) {
            FileLogger.logError(logTag, "Exception  : captureRsrq() : " + e.getMessage());
        } catch (Error e) {
            FileLogger.logError(logTag, "Error  : captureRsrq() : " + e.getMessage());
        }
        return rsrq;
    }

    /**
     * When isToDivideBy10 is false the value is multiplied by 0.1 and rounded to the given format,
     * e.g. 125 becomes 12.5; when true it is passed through unchanged as 125.0. A null flag fails
     * on unboxing and the method returns null.
     */
    public final Double formatSnr(Integer snr, String format, Boolean isToDivideBy10) {
        if (snr != null) {
            try {
                FileLogger.logDebug(logTag, "captureSnrDivideBy10, Is to divide by 10 : " + isToDivideBy10);
                return !isToDivideBy10
                        ? Double.valueOf(String.format(Locale.US, format, snr.intValue() * 0.1))
                        : Double.valueOf(snr.intValue());
            } catch (Exception e) {
                FileLogger.logError(logTag, "Exception: in sinr :" + e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Each value is stored only when it passes its range check; a value that fails leaves whatever
     * the parameter object already held for that field, so stale values can survive a bad reading.
     */
    public final void setLteParameters2(PrimarySimSignalParameters primarySimSignalParameters, Integer rsrp, Integer rsrq, Integer rssi, Double sinr, Integer cqi, Integer timingAdvance) {
        try {
            // previousRsrp is updated only here, and only for in-range values, so an out-of-range
            // or null reading keeps the last good one.
            if (rsrp != null && rsrp >= -140 && rsrp <= -40) {
                previousRsrp = rsrp;
                primarySimSignalParameters.h(rsrp);
            }
            if (rsrq != null && rsrq >= -20 && rsrq <= -3) {
                primarySimSignalParameters.i(rsrq);
            }
            // RSSI must be within -110..-10 dBm and also differ from the shared invalid marker in
            // BatteryThresholds.
            if (rssi != null && rssi >= -110 && rssi <= -10 && rssi != BatteryThresholds.invalidRssi.intValue()) {
                primarySimSignalParameters.j(rssi);
            }
            if (sinr != null && sinr >= -20.0 && sinr <= 30.0) {
                // Both 0.0 and -0.0 compare equal to -0.0, so this stores a plain positive zero
                // and -0.0 never reaches the output.
                if (sinr == -0.0) {
                    sinr = 0.0;
                }
                primarySimSignalParameters.a(sinr);
            }
            // Because 0 and -1 are excluded, only CQI values 1 to 15 are stored.
            if (cqi != null && cqi != Integer.MAX_VALUE && cqi != 0 && cqi != -1 && cqi >= 0 && cqi <= 15) {
                primarySimSignalParameters.a(cqi);
            }
            // Timing advance must lie in -128..127, excluding 0, -1 and Integer.MAX_VALUE.
            if (timingAdvance != null && timingAdvance != Integer.MAX_VALUE && timingAdvance != 0 && timingAdvance != -1
                    && timingAdvance >= -128 && timingAdvance <= 127) {
                primarySimSignalParameters.n(timingAdvance);
            }
            FileLogger.logDebug(logTag, "setLteParameters(), Signal parameters are : " + primarySimSignalParameters.toString());
        } catch (Exception e) {
            FileLogger.logError(logTag, "setLteParameters() Exception: " + e.getMessage());
        } catch (Error e) {
            FileLogger.logError(logTag, "setLteParameters() Error: " + e.getMessage());
        }
    }

    /**
     * True only on a downward crossing of the bad-RSRP level. With a bad value of -110, previous
     * -105 and current -112 give true. Previous -112 and current -115 give false, since there was
     * no crossing. Any null reading, or no previous reading, gives false.
     */
    public final boolean needToCaptureRsrpThreshold(Integer rsrp, boolean isRsrpThresholdCaptured) {
        boolean isToCapture = false;
        try {
            int badRsrpValue = DualSimChecker.getInstance(context).getBadRsrpValue();
            if (!isRsrpThresholdCaptured && rsrp != null && previousRsrp != null
                    && rsrp <= badRsrpValue && previousRsrp > badRsrpValue) {
                isToCapture = true;
            }
            FileLogger.logDebug(logTag, "needToCaptureRsrpThreshold, RSRP : " + rsrp + ", Previous RSRP : " + previousRsrp
                    + ", Bad RSRP : " + badRsrpValue + ", isCapturedForRsrp : " + isRsrpThresholdCaptured
                    + ", Is To Capture RSRP Threshold : " + isToCapture);
        } catch (Exception e) {
            FileLogger.logError(logTag, "Exception in needToCaptureRsrpThreshold : " + e.getMessage());
            return false;
        }
        return isToCapture;
    }

    /**
     * Copies each parameter getter into its SDK setter pair as listed and returns the same SDK
     * object it was given. The d() value is copied only when not empty, so an empty one leaves the
     * SDK object's own value in place. A failure part-way through leaves the earlier copies in
     * place.
     */
    public final SdkSignalParameters convertToSdkParameters(PrimarySimSignalParameters primarySimSignalParameters,
                                                       SdkSignalParameters sdkSignalParameters) {
        try {
            sdkSignalParameters.d(primarySimSignalParameters.e());
            sdkSignalParameters.f(primarySimSignalParameters.f());
            sdkSignalParameters.j(primarySimSignalParameters.h());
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
            if (!TextUtils.isEmpty(primarySimSignalParameters.d())) {
                sdkSignalParameters.a(primarySimSignalParameters.d());
            }
            FileLogger.logDebug(logTag, "getSdkSignalParameters(), Signal parameters are : " + primarySimSignalParameters.toString());
        } catch (Exception e) {
            FileLogger.logError(logTag, "getSdkSignalParameters() Exception : " + e.getMessage());
        } catch (Error e) {
            FileLogger.logError(logTag, "getSdkSignalParameters() Error: " + e.getMessage());
        }
        return sdkSignalParameters;
    }

    @SuppressLint("NewApi")
    public Integer getRsrpLte(CellInfo cellInfo) {
        Integer rsrp = null;
        try {
            if (cellInfo instanceof CellInfoLte) {
                CellSignalStrengthLte cellSignalStrengthLte = ((CellInfoLte) cellInfo).getCellSignalStrength();
                rsrp = Integer.parseInt(cellSignalStrengthLte.toString().split(" ")[2].split("=")[1]);
                if (rsrp >= -140 && rsrp <= -40) {
                    return rsrp;
                } else if (rsrp > 0) {
                    rsrp = -rsrp;
                    if (rsrp >= -140 && rsrp <= -40) {
                        return rsrp;
                    }
                    rsrp = rsrp / 10;
                    if (rsrp >= -140 && rsrp <= -40) {
                        return rsrp;
                    }
                }
                rsrp = null;
            }
        } catch (Exception e) {
            FileLogger.logError(logTag, "getRsrpByCellSignalStrengthLte() Exception: " + e.getMessage());
        } catch (Error e) {
            FileLogger.logError(logTag, "getRsrpByCellSignalStrengthLte() Error: " + e.getMessage());
        }
        return rsrp;
    }

    @SuppressLint("NewApi")
    public Integer getRsrqLte(CellInfo cellInfo) {
        Integer rsrq = null;
        try {
            if (cellInfo instanceof CellInfoLte) {
                CellSignalStrengthLte cellSignalStrengthLte = ((CellInfoLte) cellInfo).getCellSignalStrength();
                rsrq = Integer.parseInt(cellSignalStrengthLte.toString().split(" ")[3].split("=")[1]);
                if (rsrq != null && rsrq >= -20 && rsrq <= -3) {
                    return rsrq;
                } else {
                    rsrq = null;
                }
            }
        } catch (Exception e) {
            FileLogger.logError(logTag, "getRsrqByCellSignalStrengthLte() Exception: " + e.getMessage());
        } catch (Error e) {
            FileLogger.logError(logTag, "getRsrqByCellSignalStrengthLte() Error: " + e.getMessage());
        }
        return rsrq;
    }

    @SuppressLint("NewApi")
    public Integer getCqiLte(CellInfo cellInfo) {
        Integer cqi = null;
        try {
            if (cellInfo instanceof CellInfoLte) {
                CellSignalStrengthLte cellSignalStrengthLte = ((CellInfoLte) cellInfo).getCellSignalStrength();
                String cqiString = cellSignalStrengthLte.toString().split(" ")[5].split("=")[1];

                if (cqiString != null) {
                    cqi = Integer.parseInt(cqiString);
                    if (cqi != null && cqi != Integer.MAX_VALUE) {
                        return cqi;
                    } else {
                        cqi = null;
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logError(logTag, "getCQIByCellSignalStrengthLte() Exception: " + e.getMessage());
        } catch (Error e) {
            FileLogger.logError(logTag, "getCQIByCellSignalStrengthLte() Error: " + e.getMessage());
        }
        return cqi;
    }

    @SuppressLint("NewApi")
    public Integer getTimingAdvanceLte(CellInfo cellInfo) {
        Integer timingAdvance = null;
        try {
            if (cellInfo instanceof CellInfoLte) {
                CellSignalStrengthLte cellSignalStrengthLte = ((CellInfoLte) cellInfo).getCellSignalStrength();
                timingAdvance = Integer.parseInt(cellSignalStrengthLte.toString().split(" ")[6].split("=")[1]);

                if (timingAdvance != null && timingAdvance != Integer.MAX_VALUE) {
                    return timingAdvance;
                } else {
                    timingAdvance = null;
                }
            }
        } catch (Exception e) {
            FileLogger.logError(logTag, "getTAByCellSignalStrengthLte() Exception: " + e.getMessage());
        } catch (Error e) {
            FileLogger.logError(logTag, "getTAByCellSignalStrengthLte() Error: " + e.getMessage());
        }
        return timingAdvance;
    }

    @SuppressLint("NewApi")
    public Double getSinrLte(CellInfo cellInfo) {
        Double sinr = null;
        try {
            if (cellInfo instanceof CellInfoLte) {
                CellSignalStrengthLte cellSignalStrengthLte = ((CellInfoLte) cellInfo).getCellSignalStrength();
                sinr = Double.parseDouble(cellSignalStrengthLte.toString().split(" ")[4].split("=")[1]);
                sinr = sinr * 1.0;
                sinr = Double.valueOf(String.format(Locale.US, "%.4f", sinr));
                if (sinr != null && sinr >= -20.0 && sinr <= 30.0) {
                    return sinr;
                }
                sinr = null;
            }
        } catch (Exception e) {
            FileLogger.logError(logTag, "getSinrByCellSignalStrengthLte() Exception: " + e.getMessage());
        } catch (Error e) {
            FileLogger.logError(logTag, "getSinrByCellSignalStrengthLte() Error: " + e.getMessage());
        }
        return sinr;
    }

    /**
     * Timing advance has no holder or string source, so it comes only from the CellInfo and is
     * null when the cell is not LTE.
     */
    public final Integer resolveTimingAdvance(CellInfo cellInfo) {
        Integer timingAdvance = null;
        try {
            timingAdvance = getTimingAdvanceLte(cellInfo);
        } catch (Exception e) {
            FileLogger.logError(logTag, "setTimingAdvanceByCellSignalStrengthLTE() Exception: " + e.getMessage());
        }
        return timingAdvance;
    }

    /**
     * Keeps an in-range SINR as given; only a null or out-of-range value is replaced by the
     * CellInfo value, which is range-checked again, so the result is either in -20..30 or null.
     */
    public final Double resolveSinr(Double sinr, CellInfo cellInfo) {
        try {
            if (sinr == null || (sinr < -20.0 || sinr > 30.0)) {
                // Valid SINR lies between -20 and 30
                try {
                    sinr = getSinrLte(cellInfo);
                } catch (Exception e) {
                    FileLogger.logError(logTag, "Exception : setSinrByVariosTechnique() : " + e.getMessage());
                }
                if (sinr == null || (sinr < -20.0 || sinr > 30.0)) {
                    sinr = null;
                }
            }
        } catch (Exception e) {
            FileLogger.logError(logTag, "setSinrByVariosTechnique() Exception: " + e.getMessage());
            sinr = null;
        }
        return sinr;
    }

    /**
     * Only a null or Integer.MAX_VALUE CQI triggers the CellInfo fallback; an out-of-range value
     * such as 20 is kept here and later dropped by setLteParameters2.
     */
    public final Integer resolveCqi(Integer cqi, CellInfo cellInfo) {
        try {
            if (cqi == null || cqi == Integer.MAX_VALUE) {
                cqi = getCqiLte(cellInfo);
                if (cqi == null || cqi == Integer.MAX_VALUE) {
                    cqi = null;
                }
            }
        } catch (Exception e) {
            FileLogger.logError(logTag, "setRsrqByVariosTechnique() Exception: " + e.getMessage());
            cqi = null;
        }
        return cqi;

    }

    /**
     * An in-range RSRQ is kept; otherwise the CellInfo value is tried, and the result is either
     * within -20..-3 or null.
     */
    public final Integer resolveRsrq(Integer rsrq, CellInfo cellInfo) {
        try {
            if (rsrq == null || (rsrq < -20 || rsrq > -3)) {// Valid RSRQ lies between -20 and -3
                rsrq = getRsrqLte(cellInfo);
                if (rsrq == null || (rsrq < -20 || rsrq > -3)) {
                    rsrq = null;
                }
            }
        } catch (Exception e) {
            FileLogger.logError(logTag, "setRsrqByVariosTechnique() Exception: " + e.getMessage());
            rsrq = null;
        } catch (Error e) {
            FileLogger.logError(logTag, "setRsrqByVariosTechnique() Error: " + e.getMessage());
            rsrq = null;
        }
        return rsrq;
    }

    /**
     * An in-range RSRP is kept; otherwise the CellInfo value, with its sign and scale correction,
     * is tried. The result is either within -140..-40 or null.
     */
    public final Integer resolveRsrp(Integer rsrp, CellInfo cellInfo) {
        try {
            if (rsrp == null || (rsrp < -140 || rsrp > -40)) {// Valid RSRP lies between -140 and -40
                rsrp = getRsrpLte(cellInfo);
                if (rsrp == null || (rsrp < -140 || rsrp > -40)) {
                    rsrp = null;
                }
            }
        } catch (Exception e) {
            FileLogger.logError(logTag, "setRsrpByVariosTechnique() Exception: " + e);
            rsrp = null;
        } catch (Error e) {
            FileLogger.logError(logTag, "setRsrpByVariosTechnique() Error: " + e.getMessage());
            rsrp = null;
        }
        return rsrp;
    }

    @SuppressLint("NewApi")
    public Integer getRssiLte(CellInfo cellInfo) {
        Integer rssi = null;
        try {
            if (cellInfo instanceof CellInfoLte) {
                CellSignalStrengthLte cellSignalStrengthLte = ((CellInfoLte) cellInfo).getCellSignalStrength();

                rssi = Integer.parseInt(cellSignalStrengthLte.toString().split(" ")[1].split("=")[1]);
                rssi = (-113 + 2 * rssi);
                if (rssi != null && rssi != Integer.MAX_VALUE && rssi != BatteryThresholds.unavailableRssi.intValue()) {
                    if (rssi != BatteryThresholds.invalidRssi.intValue())
                        return rssi;
                }
                rssi = null;
            }
        } catch (Exception e) {
            FileLogger.logError(logTag, "getRssiByCellSignalStrengthLte() Exception: " + e.getMessage());
        } catch (Error e) {
            FileLogger.logError(logTag, "getRssiByCellSignalStrengthLte() Error: " + e.getMessage());
        }
        return rssi;
    }

    /**
     * Estimates RSSI as RSRP minus RSRQ plus 10·log10 of a per-band factor. The factor is 50 for
     * band 5, 25 for band 3 and 100 for band 40. For example, band 3, RSRQ -10 and RSRP -100 give
     * (int)(-10 - 13.98 + 100) = 76, negated to -76. Any other band, a band that is not allowed,
     * or a missing band gives null.
     */
    public Integer calculateRssiLte(Integer rawRsrp, Integer rsrq) {
        Integer rssi = null;
        try {
            Double multiplyValue = null;
            Integer rsrp = null;

            PrimarySimNetworkParameters lteNetworkParameters = new PrimarySimNetworkParameters();
            TelephonyManager subTelephonyManager = PrimarySimSignalCollector.getInstance(context).subTelephonyManager;
            // The shared CellInfoCollector instance is created on first use with this SIM's
            // TelephonyManager and then reused by any later caller.
            if (CellInfoCollector.instance == null) {
                CellInfoCollector.instance = new CellInfoCollector(context, subTelephonyManager);
            }
            CellInfoCollector.instance.collectPrimarySimNetworkParams(lteNetworkParameters);
            Integer bandValue = lteNetworkParameters.a();
            if (bandValue == null)
                return null;

            String band = "";
            if (NetworkHelper.getInstance(context).isBandAllowed(lteNetworkParameters.j(), lteNetworkParameters.s(), bandValue)) {
                band = NetworkHelper.getInstance(context).getBand3(bandValue, lteNetworkParameters.s(), lteNetworkParameters.b());

                // With no current RSRP, the last accepted one from previousRsrp is used, so the
                // estimate may rest on an older reading.
                if (rawRsrp == null) {
                    rsrp = previousRsrp;
                } else {
                    rsrp = rawRsrp;
                }
                if (rsrp != null && rsrq != null) {
                    if (band.equalsIgnoreCase("5")) {
                        multiplyValue = 10 * Math.log10(50);
                        rssi = (int) ((rsrq) - multiplyValue - (rsrp));
                    } else if (band.equalsIgnoreCase("3")) {
                        multiplyValue = 10 * Math.log10(25);
                        rssi = (int) ((rsrq) - multiplyValue - (rsrp));
                    } else if (band.equalsIgnoreCase("40")) {

                        multiplyValue = 10 * Math.log10(100);
                        rssi = (int) ((rsrq) - multiplyValue - (rsrp));

                    }
                    // The subtraction gives the magnitude as a positive number, so negating it
                    // yields dBm.
                    if (rssi != null) {
                        rssi = rssi * -1;
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logError(logTag, "calculateRssiValueLTE() Exception: " + e.getMessage());
        } catch (Error e) {
            FileLogger.logError(logTag, "calculateRssiValueLTE() Error: " + e.getMessage());
        }
        return rssi;
    }

    /**
     * Tries three sources in order and returns the first that lies in -110..-10 and differs from
     * the invalid marker: the band-based estimate, then the raw value converted by raw * 2 - 113
     * (raw 20 gives -73), then the CellInfo value. It returns null if none qualifies or anything
     * throws.
     */
    public final Integer resolveRssi(Integer rawRssi, CellInfo cellInfo, Integer rsrp, Integer rsrq) {
        try {
            Integer rssi = null;
            Integer rssiCalculated = calculateRssiLte(rsrp, rsrq);
            if (rssiCalculated != null && rssiCalculated >= -110 &&
                    rssiCalculated <= -10 && rssiCalculated != BatteryThresholds.invalidRssi.intValue()) {
                return rssiCalculated;
            }
            if (rawRssi != null) {
                rssi = (rawRssi * 2) + (-113);
            }
            if (rssi != null && rssi >= -110 &&
                    rssi <= -10 && rssi != BatteryThresholds.invalidRssi.intValue()) {
                return rssi;
            } else {
                rssi = getRssiLte(cellInfo);
                if (rssi != null && rssi >= -110 &&
                        rssi <= -10 && rssi != BatteryThresholds.invalidRssi.intValue()) {
                    return rssi;
                }
            }

        } catch (Exception e) {
            FileLogger.logError(logTag, "setRssiByVariosTechnique() Exception: " + e.getMessage());
        } catch (Error e) {
            FileLogger.logError(logTag, "setRssiByVariosTechnique() Error: " + e.getMessage());
        }
        return null;
    }
}
