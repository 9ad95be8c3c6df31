/*
 * Turns one Android SignalStrength reading into range-checked values stored in an
 * SdkSignalParameters object, either for the primary SIM or for the secondary SIM. parseSignalData
 * is the entry point. It records the SIM and the technology in fields, splits
 * SignalStrength.toString() on spaces, and dispatches to the 2G, 3G or LTE path. On the LTE path,
 * each metric is taken first from the SignalStrengthHolder or a fixed token position. If that
 * value is missing or out of range, it is parsed from the text of the current LTE CellInfo, and
 * then written through setLteParameters4. Every helper reads the shared primary flag, and lastRsrp
 * carries the previous primary RSRP between calls, so the threshold callback can detect a downward
 * crossing.
 */
package signal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;

import app.band.NetworkHelper;
import app.band.SdkNetworkParamHelper;
import app.constants.BatteryThresholds;
import app.core.DeviceHelper;
import app.core.FileLogger;
import app.dualsim.DualSimChecker;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import com.welvador.nvcore.android10.commonsim.callback.CaptureEventCallback;
import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.nvcore.bean.SdkSignalParameters;
import com.welvador.nvcore.bean.SignalStrengthHolder;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SignalCapture {

    /**
     * Passed to the DeviceHelper, NetworkHelper, DualSimChecker and SdkNetworkParamHelper lookups
     * made while parsing.
     */
    public Context context;

    /**
     * Lazily created by getInstance and kept for the process. Later calls reuse the first Context
     * they were given.
     */
    public static SignalCapture instance;
    public String TAG = SignalCapture.class.getSimpleName();
    /**
     * Set on each parseSignalData call. It is read later by calculateRssiLte for the network
     * parameter lookup, and it is passed to the threshold callback.
     */
    public String technology;

    /**
     * Last in-range RSRP of the primary SIM, in dBm. needToCaptureRsrpThreshold compares against
     * it before setLteParameters4 overwrites it, so it always holds the previous reading during
     * the check.
     */
    public Integer lastRsrp = null;

    /**
     * Last in-range RSRP of the secondary SIM. It is used only as the RSSI-calculation fallback
     * when the current RSRP is null.
     */
    private Integer lastRsrpSecondary = null;

    /**
     * Chooses which group of signalParameters calls every helper writes to. Because it is instance
     * state, helpers called outside parseSignalData use whatever SIM the last parse selected.
     */
    public boolean primary = Boolean.TRUE;

    /**
     * True only while the threshold callback is running. It makes needToCaptureRsrpThreshold
     * return false for any check made during that window.
     */
    public boolean inRsrpThreshold = Boolean.FALSE;

    public SignalCapture(Context context) {
        this.context = context;
    }

    /**
     * Returns the single shared instance, creating it on first use with the given context. The
     * context passed on later calls is ignored.
     */
    public static SignalCapture getInstance(Context context) {
        if (instance == null) {
            instance = new SignalCapture(context);
        }
        return instance;
    }


    /**
     * Synchronized so that the primary and technology fields set here stay fixed while one reading
     * is processed. Technologies other than 2G, 3G or LTE (case-insensitive) leave
     * signalParameters untouched, and any exception is only logged.
     */
    public synchronized void parseSignalData(CaptureEventCallback captureEventCallback, SdkSignalParameters signalParameters, SignalStrength signalStrength, int simType, String technology, SignalStrengthHolder signalStrengthHolder) {
        try {
            String parts[] = null;
            Boolean gwEnabled = Boolean.FALSE;
            // A "gw" token in the SignalStrength text sets gwEnabled. computeSinr then takes the
            // raw SNR as-is instead of scaling it by 0.1.
            if (signalStrength != null && signalStrength.toString().contains("gw")) {
                gwEnabled = Boolean.TRUE;
            } else {
                // One manufacturer and model pair is forced to gwEnabled even without the "gw"
                // token, so its SNR is also used unscaled.
                if (DeviceHelper.getInstance(context).getDeviceManufacturer2() != null && (Build.MODEL != null) && DeviceHelper.getInstance(context).getDeviceManufacturer2().equalsIgnoreCase("HUAWEI") && Build.MODEL.equalsIgnoreCase("MAR-LX2J")) {
                    gwEnabled = Boolean.TRUE;
                }
            }
            // 1 selects the primary SIM, 2 the secondary one
            switch (simType) {
                // Any simType other than 1 or 2 leaves primary as it was set by the previous call.
                case 1:
                    primary = Boolean.TRUE;
                    break;
                case 2:
                    primary = Boolean.FALSE;
                    break;
            }
            this.technology = technology;
            if (signalStrength != null) {
                // parts stays null when signalStrength is null. The LTE capture methods then fall
                // back to the holder or to CellInfo, and their parts access throws inside their
                // own try blocks, which yields null.
                parts = signalStrength.toString().split(" ");
            }
            // signalStrength is not null-checked before the 2G and 3G paths. A null reading makes
            // their getters throw, and each getter's own catch logs the failure.
            if ("2G".equalsIgnoreCase(this.technology)) {
                capture2GSignal2(signalParameters, signalStrength, parts);
            } else if ("3G".equalsIgnoreCase(this.technology)) {
                capture3GSignal3(signalParameters, signalStrength, parts);
            } else if ("LTE".equalsIgnoreCase(this.technology)) {
                captureLTESignal(captureEventCallback, signalParameters, parts, signalStrengthHolder, gwEnabled);
            }
        } catch (Exception e) {
            FileLogger.logError(TAG, "Exception in parseSignalData : " + e.getMessage());
        }
    }

    /**
     * Stores 2G RSSI and RxQuality, then the radio mode tag from the split text. The tag is
     * written only when the text was available.
     */
    public final void capture2GSignal2(SdkSignalParameters signalParameters, SignalStrength signalStrength, String[] parts) {
        try {
            capture2GSignalStrength(signalParameters, signalStrength);
            captureRxQuality4(signalParameters, signalStrength);
            if (parts != null) {
                signalParameters.a(getGwEnabled(parts));
            }
        } catch (Exception e) {
            StringBuilder sb = StringHelper.newBuilder("capture2GSignal() Exception: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        } catch (Error e) {
            String str = TAG;
            StringBuilder sb = StringHelper.newBuilder("capture2GSignal() Error: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), str);
        }
    }

    /**
     * On API 28 and above, the tag is looked up as a whole token: "gsm|lte" wins over "cdma", and
     * neither gives null. Below API 28 the last token is taken. An empty array therefore throws,
     * is caught and yields null.
     */
    public final String getGwEnabled(String[] splits) {
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                List<String> signalStrengthStrings = Arrays.asList(splits);
                if (signalStrengthStrings != null) {
                    if (signalStrengthStrings.contains("gsm|lte")) {
                        return "gsm|lte";
                    } else if (signalStrengthStrings.contains("cdma")) {
                        return "cdma";
                    }
                }
                return null;
            } else {
                return splits[splits.length - 1];
            }
        } catch (Exception e) {
            StringBuilder sb = StringHelper.newBuilder("Exception in getGwEnabledFromSignalStrength : ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
            return null;
        } catch (Error e) {
            StringBuilder sb = StringHelper.newBuilder("getGwEnabledFromSignalStrength() Error: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
            return null;
        }
    }

    public final void capture2GSignalStrength(SdkSignalParameters signalParameters, SignalStrength signalStrength) {
        try {
            // Converts the GSM ASU value to dBm with 2 × asu − 113. For example, asu 20 gives −73.
            // The "unknown" ASU value 99 gives 85, which falls outside the range below and is
            // dropped.
            int signalStrengthGSM = signalStrength.getGsmSignalStrength() * 2 - 113;
            // Only −120..−10 dBm is accepted for 2G. Anything else leaves signalParameters
            // unchanged for this field.
            if (signalStrengthGSM >= -120 && signalStrengthGSM <= -10) {
                if (primary) {
                    signalParameters.p(signalStrengthGSM);
                } else {
                    signalParameters.z(signalStrengthGSM);
                }

            }
        } catch (Exception e) {
            StringBuilder sb = StringHelper.newBuilder("capture2GSignal() Exeception:");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        } catch (Error e) {
            StringBuilder sb = StringHelper.newBuilder("capture2GSignal() Error: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        }
    }

    /**
     * Each 3G metric sits in its own try block, so a failure reading one does not stop the others
     * from being stored.
     */
    public final void capture3GSignal3(SdkSignalParameters signalParameters, SignalStrength signalStrength, String[] parts) {
        try {
            try {
                int signalStrengthGSM = signalStrength.getGsmSignalStrength() * 2 - 113;
                // The 3G window is wider than the 2G one: −128..0 dBm. The same ASU conversion
                // applies, so asu 5 gives −103 and is kept.
                if (signalStrengthGSM >= -128 && signalStrengthGSM <= 0) {
                    if (primary) {
                        signalParameters.l(signalStrengthGSM);
                    } else {
                        signalParameters.v(signalStrengthGSM);
                    }
                }
            } catch (Exception e) {
                FileLogger.logError(TAG, "Exception  : capture3GSignal() : " + e.getMessage());
            }
            try {
                // The bit error rate is negated so that valid rates 0..7 become 0..−7, inside the
                // −20..0 window. The unknown value 99 becomes −99 and is rejected.
                int berGSM = signalStrength.getGsmBitErrorRate() * -1;
                if (berGSM >= -20 && berGSM <= 0) {
                    if (primary) {
                        signalParameters.c(berGSM);
                    } else {
                        signalParameters.u(berGSM);
                    }
                }
            } catch (Exception e) {
                FileLogger.logError(TAG, "Exception :capture3GSignal() : " + e.getMessage());
            }

            try {
                // EVDO Ec/Io is stored only when it lies in −20..0. Other values, including
                // unavailable markers, are skipped.
                int signalStrengthEcio = signalStrength.getEvdoEcio();
                if (signalStrengthEcio >= -20 && signalStrengthEcio <= 0) {
                    if (primary) {
                        signalParameters.b(signalStrengthEcio);
                    } else {
                        signalParameters.t(signalStrengthEcio);
                    }

                }
            } catch (Exception e) {
                FileLogger.logError(TAG, "Exception : capture3GSignal() : " + e.getMessage());
            }
            // The CQI is taken from token 12 of the split text. It is written with the same
            // signalParameters call that setLteParameters4 uses for the LTE CQI.
            capture3GCqi(signalParameters, parts);
            signalParameters.a(getGwEnabled(parts));
        } catch (Exception e) {
            FileLogger.logError(TAG, "capture3GSignal() Exception: " + e);
        }
    }

    /**
     * Captures raw values first, then resolves each one against the LTE CellInfo. The RSRP
     * threshold check runs before setLteParameters4, so lastRsrp still holds the previous reading
     * when it is compared.
     */
    public final void captureLTESignal(CaptureEventCallback captureEventCallback, SdkSignalParameters signalParameters, String[] parts, SignalStrengthHolder signalStrengthHolder, Boolean gwEnabled) {
        try {
            Integer rsrp = captureRsrp4(parts, signalStrengthHolder); // get from SignalStrength
            Integer rsrq = captureRsrq4(parts, signalStrengthHolder); // get from SignalStrength
            Integer sinrCapture = captureSnr(parts, signalStrengthHolder); // get from SignalStrength
            Integer rssiCapture = captureRssi(parts, signalStrengthHolder); // get from SignalStrength
            Integer cqi = captureCqi(parts, signalStrengthHolder); // get from SignalStrength
            // Converts SNR to a Double before range checks. When gwEnabled is false, the raw value
            // is treated as tenths. Example: 125 becomes 12.5.
            Double sinr = computeSinr(sinrCapture, "%.4f", gwEnabled);
            if (parts != null) {
                try {
                    signalParameters.a(getGwEnabled(parts));
                } catch (Exception e) {
                    FileLogger.logError(TAG, "Exception in setIsgwEnabled : " + e.getMessage());
                }
            }
            FileLogger.logDebug(TAG, "captureLTESignal() raw params rsrp: " + rsrp + ", rsrq: " + rsrq + ", snr: " + sinrCapture + ", rawRssi: " + rssiCapture);
            // A failed CellInfo lookup leaves lteCellInfo null. Every getXxxLte fallback then
            // returns null, because the instanceof check fails.
            CellInfo lteCellInfo = null;
            try {
                lteCellInfo = NetworkHelper.getInstance(context).getCellInfo("LTE");
            } catch (Exception e) {
                FileLogger.logError(TAG, "Exception in captureLTESignal() : " + e.getMessage());
            }
            // RSRP and RSRQ are resolved before RSSI, because resolveRssi derives RSSI from the
            // resolved pair.
            rsrp = resolveRsrp(rsrp, lteCellInfo);
            rsrq = resolveRsrq(rsrq, lteCellInfo);
            Integer rssi = resolveRssi(rssiCapture, lteCellInfo, rsrp, rsrq);
            sinr = resolveSinr(sinr, lteCellInfo);
            cqi = resolveCqi(cqi, lteCellInfo);
            // Timing advance has no SignalStrength source and comes only from CellInfo.
            Integer ta = getTimingAdvance(lteCellInfo);
            FileLogger.logDebug(TAG, "captureLTESignal() final params rsrp: " + rsrp + " rsrq: " + rsrq + " sinr: " + sinr + " rssi: " + rssi + " TA: " + ta + "  cqi: " + cqi);
            // The same setLteParameters4 call runs in both branches. The threshold branch only
            // adds the callback, which therefore sees signalParameters already filled with this
            // reading.
            if (needToCaptureRsrpThreshold(rsrp, inRsrpThreshold)) {
                FileLogger.logDebug(TAG, "Inside rsrp threshold: " + rsrp);
                // The flag is raised before the callback and cleared right after it. A threshold
                // check made from inside the callback therefore returns false instead of firing
                // again.
                inRsrpThreshold = Boolean.TRUE;
                setLteParameters4(signalParameters, rsrp, rsrq, rssi, sinr, cqi, ta);
                if (captureEventCallback != null) {
                    captureEventCallback.onSignalRsrpThresholdChanged(technology, signalParameters);
                }
                inRsrpThreshold = Boolean.FALSE;
            } else {
                setLteParameters4(signalParameters, rsrp, rsrq, rssi, sinr, cqi, ta);
            }
        } catch (Exception e) {
            StringBuilder sb = StringHelper.newBuilder("captureLTESignal() Exception: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        } catch (Error e) {
            StringBuilder sb = StringHelper.newBuilder("captureLTESignal() Error: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        }
    }

    /**
     * Keeps the captured RSRP if it lies in −140..−40 dBm. Otherwise it tries the CellInfo value
     * under the same range, and gives null when neither fits.
     */
    public final Integer resolveRsrp(Integer rsrp, CellInfo cellInfo) {
        try {
            if (rsrp != null && rsrp >= -140 && rsrp <= -40) {
                return rsrp;
            } else {
                // Reached also when rsrp is null. In that case the CellInfo value is the only
                // candidate.
                rsrp = getRsrpLte(cellInfo);
            }
            if (rsrp != null && rsrp >= -140 && rsrp <= -40) {
                return rsrp;
            }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("setRsrpByVariosTechnique() Exception: ");
            sb.append(e);
            FileLogger.logError(TAG, sb.toString());
        } catch (Error e) {
            StringBuilder sb = StringHelper.newBuilder("setRsrpByVariosTechnique() Error: ");
            sb.append(e.getMessage());
            FileLogger.logError(TAG, sb.toString());
        }
        return null;
    }

    /**
     * Same two-step resolution as RSRP, using the RSRQ window −20..−3 dB.
     */
    public final Integer resolveRsrq(Integer rsrq, CellInfo cellInfo) {
        try {
            if (rsrq != null && rsrq >= -20 && rsrq <= -3) {
                return rsrq;
            } else {
                rsrq = getRsrqLte(cellInfo);
            }
            if (rsrq != null && rsrq >= -20 && rsrq <= -3) {
                return rsrq;
            }
        } catch (Exception e) {
            StringBuilder sb = StringHelper.newBuilder("setRsrqByVariosTechnique() Exception: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        } catch (Error e) {
            StringBuilder sb = StringHelper.newBuilder("setRsrqByVariosTechnique() Error: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        }
        return null;
    }

    /**
     * Tries three sources in turn, each under the same −110..−10 dBm window minus
     * BatteryThresholds.INVALID_RSSI. The order is: a value calculated from RSRP and RSRQ, then
     * the captured raw value, then CellInfo.
     */
    public final Integer resolveRssi(Integer rssi, CellInfo cellInfo, Integer rsrp, Integer rsrq) {
        try {
            Integer rssiVal = calculateRssiLte(rsrp, rsrq);
            if (rssiVal != null && rssiVal >= -110 && rssiVal <= -10 && rssiVal != BatteryThresholds.INVALID_RSSI.intValue()) {
                return rssiVal;
            }
            if (rssi != null) {
                // The captured RSSI is treated as ASU. For example, 20 becomes 20 × 2 − 113 = −73.
                // If rssi is null, the out-of-range calculated value is rechecked here and fails
                // again.
                rssiVal = (rssi * 2) - 113;
            }
            if (rssiVal != null && rssiVal >= -110 && rssiVal <= -10 && rssiVal != BatteryThresholds.INVALID_RSSI.intValue()) {
                return rssiVal;
            }
            // The final fallback reads CellInfo, whose value is already converted to dBm by
            // getRssiLte.
            rssiVal = getRssiLte(cellInfo);
            if (rssiVal != null && rssiVal >= -110 && rssiVal <= -10 && rssiVal != BatteryThresholds.INVALID_RSSI.intValue()) {
                return rssiVal;
            }
            return null;
        } catch (Exception e) {
            StringBuilder sb = StringHelper.newBuilder("setRssiByVariosTechnique() Exception: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
            return null;
        } catch (Error e) {
            StringBuilder sb = StringHelper.newBuilder("setRssiByVariosTechnique() Error: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
            return null;
        }
    }

    /**
     * Falls back to CellInfo only when the given SINR is null or outside −20..30. The result is
     * then rechecked against the same window, so an out-of-range fallback still ends as null.
     */
    public final Double resolveSinr(Double sinr, CellInfo cellInfo) {
        try {
            if (!(sinr != null && sinr >= -20.0 && sinr <= 30.0)) {
                try {
                    sinr = getSinrLte(cellInfo);
                } catch (Exception e) {
                    FileLogger.logError(TAG, "Exception : setSinrByVariosTechnique() : " + e.getMessage());
                }
            }
            if (sinr != null) {
                if (sinr >= -20.0 && sinr <= 30.0) {
                    return sinr;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("setSinrByVariosTechnique() Exception: "), TAG);
            return null;
        }
    }

    /**
     * Integer.MAX_VALUE is treated as the "unavailable" marker, the same as null, both before and
     * after the CellInfo fallback. Other values, including out-of-range ones, are passed through
     * for setLteParameters4 to filter.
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
            StringHelper.logError(e, StringHelper.newBuilder("setRsrqByVariosTechnique() Exception: "), TAG);
            cqi = null;
        }
        return cqi;
    }

    /**
     * Never throws. Any failure from the CellInfo parse becomes null.
     */
    public final Integer getTimingAdvance(CellInfo cellInfo) {
        try {
            return getTimingAdvanceLte(cellInfo);
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("setTimingAdvanceByCellSignalStrengthLTE() Exception: "), TAG);
            return null;
        }
    }

    /**
     * A non-null holder value is returned as-is without range checks; resolveRsrp does the
     * checking. Otherwise the value is parsed from token 9 of the split SignalStrength text.
     */
    public final Integer captureRsrp4(String[] parts, SignalStrengthHolder signalStrengthHolder) {

        Integer rsrp = null;
        try {
            // A null holder or null parts throws here and is caught, which yields null. A
            // non-numeric token does the same through parseInt.
            if (signalStrengthHolder.b() != null) {
                return signalStrengthHolder.b();
            } else if (parts.length > 9) {
                rsrp = Integer.parseInt(parts[9]);
            }
        } catch (Exception e) {
            StringBuilder sb = StringHelper.newBuilder("Exception :captureRsrp() : ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
            rsrp = null;
        } catch (Error e) {
            StringBuilder sb = StringHelper.newBuilder("Exception :captureRsrp() : ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
            rsrp = null;
        }
        return rsrp;
    }

    /**
     * Same pattern as RSRP, with the RSRQ text fallback at token 10.
     */
    public final Integer captureRsrq4(String[] parts, SignalStrengthHolder signalStrengthHolder) {
        Integer rsrq = null;
        try {
            if (signalStrengthHolder.c() != null) {
                return signalStrengthHolder.c();
            } else if (parts.length > 10) {
                rsrq = Integer.parseInt(parts[10]);
            }
        } catch (Exception e) {
            StringBuilder sb = StringHelper.newBuilder("Exception  : captureRsrq() : ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
            rsrq = null;
        } catch (Error e) {
            StringBuilder sb = StringHelper.newBuilder("Error  : captureRsrq() : ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
            rsrq = null;
        }
        return rsrq;

    }

    /**
     * Same pattern, with the SNR text fallback at token 11. The raw integer is later scaled by
     * computeSinr.
     */
    public final Integer captureSnr(String[] parts, SignalStrengthHolder signalStrengthHolder) {
        Integer snr = null;
        try {
            if (signalStrengthHolder.d() != null) {
                return signalStrengthHolder.d();
            } else if (parts.length > 11) {
                snr = Integer.parseInt(parts[11]);
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception : captureLTESignal() : "), TAG);
            snr = null;
        }
        return snr;

    }

    /**
     * Same pattern, with the CQI text fallback at token 12, the same position capture3GCqi reads.
     */
    public final Integer captureCqi(String[] parts, SignalStrengthHolder signalStrengthHolder) {
        Integer cqi = null;
        try {
            if (signalStrengthHolder.a() != null) {
                return signalStrengthHolder.a();
            } else if (parts.length > 12) {
                cqi = Integer.parseInt(parts[12]);
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception : captureLTESignal() : "), TAG);
            cqi = null;
        }
        return cqi;

    }

    /**
     * Same pattern, with the RSSI text fallback at token 8. The value here is still in ASU and is
     * converted in resolveRssi.
     */
    public final Integer captureRssi(String[] parts, SignalStrengthHolder signalStrengthHolder) {
        Integer rssi = null;
        try {
            if (signalStrengthHolder.e() != null) {
                return signalStrengthHolder.e();

            } else if (parts.length > 8) {
                rssi = Integer.parseInt(parts[8]);
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception : captureLTESignal() : "), TAG);
            rssi = null;
        }
        return rssi;
    }

    /**
     * The GSM bit error rate is stored directly as RxQuality. Only 0..7 is accepted, so the
     * unknown value 99 is dropped.
     */
    public final void captureRxQuality4(SdkSignalParameters signalParameters, SignalStrength signalStrength) {
        try {
            int rxQuality = signalStrength.getGsmBitErrorRate();
            if (rxQuality >= 0 && rxQuality <= 7) {
                if (primary) {
                    signalParameters.q(rxQuality);
                } else {
                    signalParameters.A(rxQuality);
                }
            }
        } catch (Exception e) {
            StringBuilder sb = StringHelper.newBuilder("captureRxQuality() Exeception:");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        } catch (Error e) {
            StringBuilder sb = StringHelper.newBuilder("captureRxQuality() Error: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        }
    }

    /**
     * Only CQI values 0..15 are stored. A short or null parts array leaves signalParameters
     * unchanged.
     */
    public final void capture3GCqi(SdkSignalParameters signalParameters, String[] parts) {
        try {
            if (parts.length > 12) {
                int cqi = Integer.parseInt(parts[12]);
                if (cqi >= 0 && cqi <= 15) {
                    if (primary) {
                        signalParameters.a(cqi);
                    } else {
                        signalParameters.s(cqi);
                    }
                }
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception : capture3GSignal() : "), TAG);
        }
    }

    /**
     * Writes each value only if it passes its own window, so a null or rejected metric never
     * clears a value already held by signalParameters. Every write goes to the primary or the
     * secondary group, depending on the primary flag.
     */
    public final void setLteParameters4(SdkSignalParameters signalParameters, Integer rsrp, Integer rsrq, Integer rssi, Double sinr, Integer cqi, Integer ta) {
        try {
            if (rsrp != null && (rsrp >= -140 && rsrp <= -40)) {
                // Only in-range RSRP updates the SIM's last RSRP (lastRsrp for the primary,
                // lastRsrpSecondary otherwise). That keeps both the threshold check and the RSSI
                // fallback in calculateRssiLte on a real previous reading of the same SIM.
                if (primary) {
                    lastRsrp = rsrp;
                    signalParameters.m(rsrp);
                } else {
                    lastRsrpSecondary = rsrp;
                    signalParameters.w(rsrp);
                }
            }
            // RSRQ window is −20..−3 dB, matching resolveRsrq.
            if (rsrq != null && rsrq >= -20 && rsrq <= -3) {
                if (primary) {
                    signalParameters.n(rsrq);
                } else {
                    signalParameters.x(rsrq);
                }
            }
            // This repeats the RSSI window from resolveRssi, so values passed in from elsewhere
            // are filtered the same way.
            if (rssi != null && rssi >= -110 && rssi <= -10 && rssi != BatteryThresholds.INVALID_RSSI.intValue()) {
                if (primary) {
                    signalParameters.o(rssi);
                } else {
                    signalParameters.y(rssi);
                }
            }
            if (sinr != null && sinr >= -20.0 && sinr <= 30.0) {
                // The Double is unboxed and compared numerically, so −0.0 and 0.0 both match. The
                // value is replaced with positive zero, which keeps "-0.0" out of the stored
                // result, for instance after formatting a tiny negative SNR.
                if (sinr == -0.0d) {
                    sinr = 0.0d;
                }
                if (primary) {
                    signalParameters.a(sinr);
                } else {
                    signalParameters.b(sinr);
                }
            }
            if (cqi != null && cqi != Integer.MAX_VALUE) {
                // Excluding 0 and −1 before the 0..15 check means only CQI 1..15 is stored. A
                // reported 0 is treated as no reading.
                if (cqi != 0 && cqi != -1) {
                    if (cqi >= 0 && cqi <= 15) {
                        if (primary) {
                            signalParameters.a(cqi);
                        } else {
                            signalParameters.s(cqi);
                        }
                    }
                }
            }
            if (ta != null && ta != Integer.MAX_VALUE) {
                // Timing advance 0 and −1 are skipped, and only −128..127 is stored. For example,
                // a TA of 300 is dropped.
                if (!(ta == 0 || ta == -1)) {
                    if (ta >= -128 && ta <= 127) {
                        if (primary) {
                            signalParameters.r(ta);
                        } else {
                            signalParameters.B(ta);
                        }
                    }
                }
            }
        } catch (Exception e) {
            StringBuilder sb = StringHelper.newBuilder("setLteParameters() Exception: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        } catch (Error e) {
            StringBuilder sb = StringHelper.newBuilder("setLteParameters() Error: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        }
    }


    /**
     * Relies on the SINR sitting at token 4 of the CellSignalStrengthLte text as "name=value". A
     * different text layout throws or parses another field, and both cases end in null.
     */
    @SuppressLint("NewApi")
    public Double getSinrLte(CellInfo cellInfo) {
        try {
            if (cellInfo instanceof CellInfoLte) {
                CellSignalStrengthLte signalStrength = ((CellInfoLte) cellInfo).getCellSignalStrength();
                String cellInfoStringArrays[] = signalStrength.toString().split(" ");
                String sinrArray[] = cellInfoStringArrays[4].split("=");
                Double sinr = Double.parseDouble(sinrArray[1]);
                sinr = sinr * 1.0;
                // Rounds to four decimals using Locale.US, so the decimal separator is a dot that
                // Double.valueOf can parse on any device locale.
                Double sinrVal = Double.valueOf(String.format(Locale.US, "%.4f", sinr));
                if (sinrVal != null && (sinrVal >= -20.0 && sinrVal <= 30.0)) {
                    return sinrVal;
                }

            }
        } catch (Exception e) {
            StringBuilder sb = StringHelper.newBuilder("getSinrByCellSignalStrengthLte() Exception: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        } catch (Error e) {
            StringBuilder sb = StringHelper.newBuilder("getSinrByCellSignalStrengthLte() Error: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        }

        return null;
    }


    /**
     * Reads the RSRP from token 2 of the CellSignalStrengthLte text and normalises it into
     * −140..−40 dBm, returning null when no normalisation fits.
     */
    @SuppressLint("NewApi")
    public Integer getRsrpLte(CellInfo lteCellInfo) {
        try {
            if (lteCellInfo instanceof CellInfoLte) {
                CellInfoLte cellInfoLte = (CellInfoLte) lteCellInfo;
                CellSignalStrengthLte signalStrength = cellInfoLte.getCellSignalStrength();
                Integer rsrp = Integer.parseInt(signalStrength
                        .toString().split(" ")[2].split("=")[1]);
                if (rsrp >= -140 && rsrp <= -40) {
                    return rsrp;
                } else if (rsrp > 0) {
                    rsrp = -rsrp;
                    if (rsrp >= -140 && rsrp <= -40) {
                        return rsrp;
                    } else {
                        rsrp = rsrp / 10;
                        if (rsrp >= -140 && rsrp <= -40) {
                            return rsrp;
                        }
                    }
                }
            }
        } catch (Exception e) {
            StringBuilder sb = StringHelper.newBuilder("getRsrpByCellSignalStrengthLte() Exception: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        } catch (Error e) {
            StringBuilder sb = StringHelper.newBuilder("getRsrpByCellSignalStrengthLte() Error: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        }
        return null;
    }

    /**
     * Reads token 1 of the CellSignalStrengthLte text as ASU and converts it to dBm. It rejects
     * only the BatteryThresholds unavailable and invalid values, with no range check here.
     */
    @SuppressLint("NewApi")
    public Integer getRssiLte(CellInfo cellInfo) {
        try {
            Integer rssi = null;
            if (cellInfo instanceof CellInfoLte) {
                CellSignalStrengthLte signalStrength = ((CellInfoLte) cellInfo).getCellSignalStrength();
                String cellInfoStringArrays[] = signalStrength.toString().split(" ");
                String signalStrengthArray[] = cellInfoStringArrays[1].split("=");
                rssi = Integer.parseInt(signalStrengthArray[1]);
                // Example: an ASU of 30 gives 30 × 2 − 113 = −53.
                rssi = (rssi * 2) - 113;
                if (rssi != Integer.MAX_VALUE && rssi != BatteryThresholds.UNAVAILABLE_RSSI.intValue() && rssi != BatteryThresholds.INVALID_RSSI.intValue()) {
                    return rssi;
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            StringBuilder sb = StringHelper.newBuilder("getRssiByCellSignalStrengthLte() Exception: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        } catch (Error e) {
            StringBuilder sb = StringHelper.newBuilder("getRssiByCellSignalStrengthLte() Error: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        }
        return null;
    }

    /**
     * Reads the RSRQ from token 3 of the CellSignalStrengthLte text. Values outside −20..−3 give
     * null.
     */
    @SuppressLint("NewApi")
    public Integer getRsrqLte(CellInfo lteCellInfo) {
        try {
            if (lteCellInfo instanceof CellInfoLte) {
                CellInfoLte cellInfoLte = (CellInfoLte) lteCellInfo;
                CellSignalStrengthLte signalStrength = cellInfoLte.getCellSignalStrength();
                Integer rsrq = Integer.parseInt(signalStrength
                        .toString().split(" ")[3].split("=")[1]);
                if (rsrq != null && rsrq >= -20) {
                    if (rsrq <= -3) {
                        return rsrq;
                    } else {
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            StringBuilder sb = StringHelper.newBuilder("getRsrqByCellSignalStrengthLte() Exception: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        } catch (Error e) {
            StringBuilder sb = StringHelper.newBuilder("getRsrqByCellSignalStrengthLte() Error: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        }

        return null;
    }

    /**
     * Reads the CQI from token 5 of the CellSignalStrengthLte text. Only Integer.MAX_VALUE is
     * rejected here, and range filtering happens in setLteParameters4.
     */
    @SuppressLint("NewApi")
    public Integer getCqiLte(CellInfo cellInfo) {
        try {
            if (cellInfo instanceof CellInfoLte) {
                CellSignalStrengthLte signalStrength = ((CellInfoLte) cellInfo).getCellSignalStrength();
                String cellInfoStringArrays[] = signalStrength.toString().split(" ");
                String cqiArray[] = cellInfoStringArrays[5].split("=");
                String strCqi = cqiArray[1];
                if (strCqi != null) {
                    Integer cqi = Integer.parseInt(strCqi);
                    if (cqi != null && cqi != Integer.MAX_VALUE) {
                        return cqi;
                    }
                }

            }
        } catch (Exception e) {
            StringBuilder sb = StringHelper.newBuilder("getCQIByCellSignalStrengthLte() Exception: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        } catch (Error e) {
            StringBuilder sb = StringHelper.newBuilder("getCQIByCellSignalStrengthLte() Error: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        }
        return null;
    }

    /**
     * Reads the timing advance from token 6 of the CellSignalStrengthLte text. Integer.MAX_VALUE
     * is treated as unavailable.
     */
    @SuppressLint("NewApi")
    public Integer getTimingAdvanceLte(CellInfo cellInfo) {
        try {
            if (cellInfo instanceof CellInfoLte) {
                CellSignalStrengthLte signalStrength = ((CellInfoLte) cellInfo).getCellSignalStrength();
                String cellInfoStringArrays[] = signalStrength.toString().split(" ");
                String taArray[] = cellInfoStringArrays[6].split("=");
                Integer ta = Integer.parseInt(taArray[1]);
                if (ta != null && ta != Integer.MAX_VALUE) {
                    return ta;
                }
            }
        } catch (Exception e) {
            StringBuilder sb = StringHelper.newBuilder("getTAByCellSignalStrengthLte() Exception: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        } catch (Error e) {
            StringBuilder sb = StringHelper.newBuilder("getTAByCellSignalStrengthLte() Error: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        }
        return null;
    }

    /**
     * Gives null unless a cell id is known, the band is allowed and the band is 5, 3 or 40. A
     * missing current RSRP falls back to the last in-range RSRP of the same SIM.
     */
    public Integer calculateRssiLte(Integer rsrp, Integer rsrq) {
        try {
            // The dual-SIM flag and the technology field select which network parameters are
            // fetched. A null holder throws on the next line and ends in null.
            boolean isDualSim = DualSimChecker.getInstance(context).isDualSim();
            SdkNetworkParamHolder sdkNetworkParamHolder = SdkNetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi2(technology, isDualSim);
            Integer cid = sdkNetworkParamHolder.d();
            if (cid == null) {
                return null;
            }
            // If the band is not allowed, the method gives up before any RSRP fallback is
            // consulted.
            boolean bandAllowed = NetworkHelper.getInstance(context).isBandAllowed(sdkNetworkParamHolder.z(), sdkNetworkParamHolder.Q(), cid);
            if (!bandAllowed) {
                return null;
            }
            // The band name is compared as a string below. A null band makes equalsIgnoreCase
            // throw inside the try, which also ends in null.
            String band = NetworkHelper.getInstance(context).getBand3(cid, sdkNetworkParamHolder.Q(), sdkNetworkParamHolder.e() == null ? null : Integer.valueOf(sdkNetworkParamHolder.e()));
            if (rsrp == null) {
                rsrp = primary ? lastRsrp : lastRsrpSecondary;
            }
            if (rsrp == null || rsrq == null) {
                return null;
            }
            // derive RSSI from RSRP and RSRQ, scaled by a per-band factor
            Integer rssi = null;
            // Worked example for band 5 with rsrq −10 and rsrp −100: 10·log10(50) ≈ 16.99. That
            // gives −10 − 16.99 + 100 = 73.01, which the int cast truncates to 73 and the negation
            // turns into −73. Bands 3 and 40 use 25 and 100 in the same formula.
            if (band.equalsIgnoreCase("5")) {
                rssi = (int) (rsrq - (10 * Math.log10(50)) - rsrp);
            } else if (band.equalsIgnoreCase("3")) {
                rssi = (int) (rsrq - (10 * Math.log10(25)) - rsrp);
            } else if (band.equalsIgnoreCase("40")) {
                rssi = (int) (rsrq - (10 * Math.log10(100)) - rsrp);
            }
            // Negation turns the positive difference into a dBm value. Any other band leaves rssi
            // null, and resolveRssi then moves to its next source.
            if (rssi != null) {
                rssi = -rssi;
            }
            return rssi;
        } catch (Exception e) {
            StringBuilder sb = StringHelper.newBuilder("calculateRssiValueLTE() Exception: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        } catch (Error e) {
            StringBuilder sb = StringHelper.newBuilder("calculateRssiValueLTE() Error: ");
            ViewStateHelper.logFailure(sb, e.getMessage(), TAG);
        }
        return null;
    }

    /**
     * Returns null for a null SNR or a failed conversion. The format string is applied only in the
     * scaled branch.
     */
    public final Double computeSinr(Integer sinr, String format, Boolean gwEnabled) {
        if (sinr != null) {
            Double sinr_new = null;
            try {
                // gwEnabled is unboxed here, so the caller must pass a non-null Boolean.
                // parseSignalData always does.
                if (!gwEnabled) {
                    sinr_new = Double.valueOf(String.format(Locale.US, format, sinr * 0.1));
                } else {
                    sinr_new = Double.valueOf(sinr);
                }
                return sinr_new;
            } catch (Exception e){
                StringHelper.logError(e, StringHelper.newBuilder("Exception: in sinr :"), TAG);
                return null;
            }
        }
        return null;
    }

    /**
     * Reports a downward crossing of the configured threshold for the primary SIM only. It needs a
     * previous lastRsrp, so the first reading after start never triggers.
     */
    public final boolean needToCaptureRsrpThreshold(Integer rsrp, boolean inThreshold) {
        try {
            int rsrpThreshold = DualSimChecker.getInstance(context).getRsrpThreshold();
            if (primary && !inThreshold && rsrp != null && lastRsrp != null) {
                // Example with threshold −110: last −105 and now −112 gives true. On the next
                // reading, last is −112 and now −115, which gives false because the previous value
                // is no longer above the threshold.
                if (rsrp <= rsrpThreshold && lastRsrp > rsrpThreshold) {
                    return true;
                }
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception in needToCaptureRsrpThreshold : "), TAG);
            return false;
        }
        return false;
    }
}
