package app.lte;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthLte;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welvador.nvcore.android10.commonsim.callback.CaptureEventCallback;
import com.welvador.nvcore.android10.secondarysim.model.SecondarySimNetworkParameters;
import com.welvador.nvcore.android10.secondarysim.model.SecondarySimSignalParameters;
import com.welvador.nvcore.bean.SdkSignalParameters;
import com.welvador.nvcore.bean.SignalStrengthHolder;

import app.core.FileLogger;
import app.band.NetworkHelper;
import app.band.SdkNetworkParamHelper;
import app.quadaren.QuadaRenHelper;
import app.cell.monitor.NetworkSwitchMonitor;
import app.constants.BatteryThresholds;
import app.dualsim.DualSimChecker;

import java.util.Locale;
import java.util.Objects;

/**
 * Collects LTE signal values for the secondary SIM. Each value comes from the holder first, then
 * from a fixed index in the split signal string, then from the CellSignalStrengthLte text. Each is
 * range-checked before it is stored in SecondarySimSignalParameters.
 */
public class LteSignalCapturer
{
    public static LteSignalCapturer instance;
    public String networkType;
    public String tag = LteSignalCapturer.class.getSimpleName();
    public final Context context;
    /**
     * Guards against re-entering the threshold path while a threshold callback is running.
     */
    public boolean captureInProgress = false;
    /**
     * The last RSRP stored by setLteParameters3 within -140 to -40 dBm. Null until the first valid
     * sample.
     */
    public Integer previousRsrp = null;


    public LteSignalCapturer(Context context, String networkType)
    {
        this.context = context;
        this.networkType = networkType;
    }

    /**
     * This method is used to calculate the RSSI for LTE technology
     *
     * @param dbmRsrp is Reference signal received power, the previous RSRP is used when it is null
     * @param dbmRsrq is Reference signal received quality
     * @return rssi value for LTE
     */
    @SuppressWarnings("ConstantConditions")
    public Integer calculateRssiLte(Integer dbmRsrp, Integer dbmRsrq)
    {
        try
        {
            SecondarySimNetworkParameters secondarySimNetworkParameters = new SecondarySimNetworkParameters();
            TelephonyManager subTelephonyManager = SecondarySimSignalHandler.getInstance(context).subTelephonyManager;
            if (SecondarySimNetworkCollector.instance == null)
                SecondarySimNetworkCollector.instance = new SecondarySimNetworkCollector(context, subTelephonyManager);
            SecondarySimNetworkCollector.instance.collectSecondarySimParams(secondarySimNetworkParameters);
            Integer arfcn = secondarySimNetworkParameters.a();
            // Without arfcn, the band cannot be resolved, so no RSSI is calculated.
            if(arfcn == null)
                return null;
            boolean isBandAllowed = NetworkHelper.getInstance(context).isBandAllowed(secondarySimNetworkParameters.j(), secondarySimNetworkParameters.s(), arfcn);
            Integer rssi = null;
            // k only takes a value for bands "5" (50), "3" (25) and "40" (100). Any other band
            // leaves rssi null, so the method returns null even with valid RSRP and RSRQ.
            double k = 0d;
            if(isBandAllowed)
            {
                String bandLTE = NetworkHelper.getInstance(context).getBand3(arfcn,secondarySimNetworkParameters.s(),secondarySimNetworkParameters.b());
                if (dbmRsrp == null)
                    dbmRsrp = previousRsrp;

                if (dbmRsrp != null && dbmRsrq != null)
                {

                    if (bandLTE.equalsIgnoreCase("5"))
                    {
                        k = 50;
                        // RSSI is derived as RSRP - RSRQ + 10*log10(k), written here negated and
                        // flipped back below. For example, band "3" with RSRP -100 and RSRQ -10
                        // gives -10 - 13.98 + 100 = 76.02, which truncates to 76 and becomes -76.
                        rssi = (int) (dbmRsrq - (10) * Math.log10(k) - dbmRsrp);
                    } else if (bandLTE.equalsIgnoreCase("3"))
                    {
                        k = 25;
                        rssi = (int) (dbmRsrq - (10) * Math.log10(k) - dbmRsrp);
                    } else if (bandLTE.equalsIgnoreCase("40"))
                    {
                        k = 100;
                        rssi = (int) (dbmRsrq - (10) * Math.log10(k) - dbmRsrp);
                    }

                    // The int cast above truncates toward zero before the sign flip, so -76.02
                    // becomes -76, not -77.
                    if (rssi != null)
                        rssi = rssi * (-1);

                    FileLogger.logDebug(tag," Rssi Calculate "+rssi);

                    return rssi;
                }

            }
            return null;
        } catch (Exception e)
        {
            FileLogger.logError(tag, "calculateRssiValueLTE() Exception: " + e.getMessage());
        } catch(Error e)
        {
            FileLogger.logError(tag, "calculateRssiValueLTE() Error: " + e.getMessage());
        }
        return null;
    }

    /**
     * This method is used to fill the networkParameters
     * @param networkParameters is  Secondary Sim parameters
     * @param signalParameters is SDK signal parameters
     *
     * @return the SDK signal Parameters
     */
    public final SdkSignalParameters fillSdkSignalParameters(final SecondarySimSignalParameters networkParameters, SdkSignalParameters signalParameters)
    {
        // An exception part way through leaves the copy partial; the same object is returned
        // either way.
        try {
            signalParameters.e(networkParameters.e());
            signalParameters.g(networkParameters.f());
            signalParameters.k(networkParameters.h());
            signalParameters.w(networkParameters.j());
            signalParameters.x(networkParameters.k());
            signalParameters.y(networkParameters.l());
            signalParameters.b(networkParameters.o());
            signalParameters.v(networkParameters.i());
            signalParameters.u(networkParameters.c());
            signalParameters.t(networkParameters.b());
            signalParameters.z(networkParameters.m());
            signalParameters.A(networkParameters.n());
            signalParameters.s(networkParameters.a());
            signalParameters.B(networkParameters.p());

            // d() is copied only when non-empty, so an empty value leaves whatever
            // signalParameters already held.
            if(!TextUtils.isEmpty(networkParameters.d()))
             signalParameters.a(networkParameters.d());

            FileLogger.logDebug(tag, "getSdkSignalParameters(), Signal parameters are : " + networkParameters.toString());
        } catch (Exception e)
        {
            FileLogger.logError(tag, "getSdkSignalParameters() Exception : " + e.getMessage());
        } catch(Error e)
        {
            FileLogger.logError(tag, "getSdkSignalParameters() Error: " + e.getMessage());
        }
        return signalParameters;
    }

    /**
     * This method is used to set the SINR with various techniques
     *
     * @param sinr           SINR for LTE captured from the signal strength
     * @param networkInfo current LTE cell info
     * @return the final SINR caught using various techniques
     */
    public final Double setSinrByVariousTechniques(Double sinr, CellInfo networkInfo)
    {
        try
        {
            // Values outside -20 to 30 are treated as unusable, and the cell info value is tried
            // instead. If that is also outside the range, the result is null.
            if (sinr == null || sinr < -20.0 || sinr > 30.0)
            {
                try
                {
                    sinr = getSinrByCellSignalStrengthLte2(networkInfo);
                } catch (Exception e)
                {
                    FileLogger.logError(tag, "Exception : setSinrByVariosTechnique() : " + e.getMessage());
                }

                if (sinr == null || sinr < -20.0 || sinr > 30.0)
                    return null;

                return sinr;
            } else
            {
                return sinr;
            }

        } catch (Exception e)
        {
            FileLogger.logError(tag, "setSinrByVariosTechnique() Exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * Format signalStrength SignalNoiseRatio
     *
     * @param signalNoiseRatio signalNoiseRatio
     * @param formatDigits     formatDigits
     * @param isToDivideBy10   when false the value is multiplied by 0.1 and formatted, when true it is used as it is
     * @return SignalNoiseRatio formatted
     */
    public final Double formatSnr(Integer signalNoiseRatio, String formatDigits, Boolean isToDivideBy10)
    {
        Double signalStrengthSignalNoiseRatioFormatted = null;
        try
        {
            if (signalNoiseRatio != null)
            {
                FileLogger.logDebug(tag, "captureSnrDivideBy10, Is to divide by 10 : " + isToDivideBy10);
                // Here true returns the raw value unchanged, and false scales it by 0.1. For
                // example, 125 with "%.4f" gives "12.5000", which parses to 12.5. Locale.US keeps
                // '.' as the decimal separator so Double.valueOf can parse the text. A null
                // isToDivideBy10 throws on unboxing and yields null.
                signalStrengthSignalNoiseRatioFormatted = isToDivideBy10 ? Double.valueOf(signalNoiseRatio) : Double.valueOf(String.format(Locale.US, formatDigits, (signalNoiseRatio * 0.1)));
            }
        } catch (Exception e)
        {
            FileLogger.logError(tag, "Exception: in sinr :" + e.getMessage());
        }
        return signalStrengthSignalNoiseRatioFormatted;

    }

    /**
     * This method is used to get the CQI from LTE technology
     *
     * @param networkInfo current LTE cell info
     * @return CQI value
     */
    @SuppressWarnings("ConstantConditions")
    @SuppressLint("NewApi")
    public Integer getCqiByCellSignalStrengthLte(CellInfo networkInfo)
    {
        try
        {
            String cqi = null;
            if (networkInfo instanceof CellInfoLte)
            {
                CellInfoLte cellInfoLte = (CellInfoLte) networkInfo;
                CellSignalStrengthLte cellSignalStrengthLte = cellInfoLte.getCellSignalStrength();
                // Sixth token of the CellSignalStrengthLte text; Integer.MAX_VALUE there means not
                // reported.
                cqi = cellSignalStrengthLte.toString().split(" ")[5].split("=")[1];

                if (cqi != null)
                {
                    Integer cqiValue = Integer.parseInt(cqi);
                    if (cqiValue != null && cqiValue != Integer.MAX_VALUE)
                        return cqiValue;

                    return null;
                }
            }
        } catch (Exception e)
        {
            FileLogger.logError(tag, "getCQIByCellSignalStrengthLte() Exception: " + e.getMessage());
        } catch(Error e)
        {
            FileLogger.logError(tag, "getCQIByCellSignalStrengthLte() Error: " + e.getMessage());
        }
        return null;
    }

    /**
     * This method is used to set the Cqi from various techniques
     *
     * @param cqi            CQI value captured from the signal strength
     * @param networkInfo current LTE cell info
     * @return the final CQI value captured from various techniques
     */
    public final Integer setCqiByVariousTechniques(Integer cqi, CellInfo networkInfo)
    {
        try
        {
            // Integer.MAX_VALUE is treated as "not reported", the same as null.
            if (cqi == null || cqi == Integer.MAX_VALUE)
            {
                cqi = getCqiByCellSignalStrengthLte(networkInfo);

                if (cqi == null || cqi == Integer.MAX_VALUE)
                    return null;

                return cqi;
            } else
            {
                return cqi;
            }

        } catch (Exception e)
        {
            FileLogger.logError(tag, "setRsrqByVariosTechnique() Exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * This method is used to set the RSSI with various techniques
     *
     * @param rssi            RSSI value captured from the signal strength
     * @param networkInfo  current LTE cell info
     * @param rsrp RSRP value used to calculate the RSSI
     * @param rsrq RSRQ value used to calculate the RSSI
     * @return the final RSSI value
     */
    public final Integer setRssiByVariousTechniques(Integer rssi, CellInfo networkInfo, Integer rsrp, Integer rsrq)
    {
        try
        {
            Integer rssiResult = calculateRssiLte(rsrp, rsrq);
            // Sources are tried in order: the calculated value, then the raw value converted as
            // raw*2 - 113, then the cell info text. Each must fall within -110 to -10 dBm and
            // differ from the unavailable marker.
            if (rssiResult == null || rssiResult < -110 || rssiResult > -10 || rssiResult == BatteryThresholds.unavailableValue.intValue())
            {
                if (rssi != null)
                    rssiResult = (rssi * 2) - 113;

                if (rssiResult == null || rssiResult < -110 || rssiResult > -10 || rssiResult == BatteryThresholds.unavailableValue.intValue())
                    rssiResult = getRssiByCellSignalStrengthLte2(networkInfo);

                if (rssiResult == null || rssiResult < -110 || rssiResult > -10 || rssiResult == BatteryThresholds.unavailableValue.intValue())
                    return null;

                return rssiResult;
            } else
            {
                return rssiResult;
            }

        } catch (Exception e)
        {
            FileLogger.logError(tag, "setRssiByVariosTechnique() Exception: " + e.getMessage());
        } catch(Error e)
        {
            FileLogger.logError(tag, "setRssiByVariosTechnique() Error: " + e.getMessage());
        }
        return null;
    }

    /**
     * This method is used for the capture the CQI value
     *
     * @param signalStrengthLTE used to get the CQI value from Index 12
     * @return the CQI value captured at index 12
     */
    public final Integer captureCqi(final String[] signalStrengthLTE, SignalStrengthHolder signalStrengthHolder)
    {
        Integer cqi = null;
        try
        {
            if (signalStrengthHolder.a() != null)
                cqi = signalStrengthHolder.a();
            else if (signalStrengthLTE.length > 12)
                cqi = Integer.parseInt(signalStrengthLTE[12]);
        } catch (Exception e)
        {
            FileLogger.logError(tag, "Exception : captureLTESignal() : " + e.getMessage());
        }
        return cqi;
    }

    /**
     * This method is used for the capture the LTE signal parameters, i.e. SDK parameters
     *
     * @param captureEventCallback is notified when the RSRP threshold case occurs
     * @param networkParameters is Secondary Sim network parameters
     * @param signalStrengthLTE   used to split the signal strength value
     * @param signalStrengthHolder holds the signal values captured directly
     * @param isToDivideSnrBy10 used to format the SNR value
     */
    public synchronized void captureLteSignal(CaptureEventCallback captureEventCallback, SecondarySimSignalParameters networkParameters, String[] signalStrengthLTE, SignalStrengthHolder signalStrengthHolder, Boolean isToDivideSnrBy10)
    {
        try
        {
            Integer dbmRsrp = captureRsrp3(signalStrengthLTE, signalStrengthHolder);
            Integer dbmRsrq = captureRsrq3(signalStrengthLTE, signalStrengthHolder);
            Integer signalStrengthSignalNoiseRatio = captureSnr(signalStrengthLTE, signalStrengthHolder);
            Integer signalStrengthRssi = captureRssi(signalStrengthLTE, signalStrengthHolder);
            Integer signalStrengthCqi = captureCqi(signalStrengthLTE, signalStrengthHolder);
            Double signalStrengthSignalNoiseRatioFormatted = formatSnr(signalStrengthSignalNoiseRatio, "%.4f", isToDivideSnrBy10);

            try
            {
                // A failure while parsing this flag is logged and does not stop the rest of the
                // capture.
                if (signalStrengthLTE != null)
                {
                    networkParameters.a(SecondarySimSignalHandler.getInstance(context).parseGwEnabled(signalStrengthLTE));
                }
            } catch (Exception e) {
                FileLogger.logError(tag, "Exception in setIsgwEnabled : " + e.getMessage());
            }


            FileLogger.logDebug(tag, "captureLTESignal() raw params rsrp: " + dbmRsrp + " rsrq: " + dbmRsrq + " snr: " + signalStrengthSignalNoiseRatio + " rawRssi: " + signalStrengthRssi);
            CellInfo networkInfo = null;

            try
            {
                // If the cell info lookup fails, networkInfo stays null. Every cell-info fallback
                // then returns null, because instanceof is false for null.
                networkInfo = NetworkSwitchMonitor.getInstance(context).getCellInfo(SecondarySimSignalHandler.getInstance(context).subTelephonyManager);
            } catch (Exception e)
            {
                FileLogger.logError(tag, "Exception in captureLTESignal() : " + e.getMessage());
            }
            // RSRP and RSRQ are resolved before RSSI because setRssiByVariousTechniques calculates
            // RSSI from them.
            dbmRsrp = setRsrpByVariousTechniques(dbmRsrp, networkInfo);
            dbmRsrq = setRsrqByVariousTechniques(dbmRsrq, networkInfo);
            Integer rssiResult = setRssiByVariousTechniques(signalStrengthRssi, networkInfo, dbmRsrp, dbmRsrq);
            Double sinrResult = setSinrByVariousTechniques(signalStrengthSignalNoiseRatioFormatted, networkInfo);
            Integer cqiResult = setCqiByVariousTechniques(signalStrengthCqi, networkInfo);
            Integer taResult = getTimingAdvance(networkInfo);

            FileLogger.logDebug(tag, "captureLTESignal() final params rsrp: " + dbmRsrp + " rsrq: " + dbmRsrq + " sinr: " + sinrResult + " rssi: " + rssiResult + " TA: " + taResult + "  cqi: " + cqiResult);
            // If the helper instance is null, this throws into the outer catch, and no parameters
            // are stored for this sample.
            Objects.requireNonNull(QuadaRenHelper.getInstance(context));
            // The threshold check must run before setLteParameters3, because that call overwrites
            // previousRsrp with the current value. Running them the other way round would compare
            // RSRP with itself, and the crossing would never be seen.
            if (needToCaptureRsrpThreshold(dbmRsrp, captureInProgress))
            {
                FileLogger.logDebug(tag, "Inside rsrp threshold: " + dbmRsrp);
                // The flag is set for the duration of the callback and cleared afterwards. While
                // it is true, needToCaptureRsrpThreshold returns false.
                captureInProgress = true;
                // Parameters are stored in both branches; the threshold branch additionally
                // notifies the callback.
                setLteParameters3(networkParameters, dbmRsrp, dbmRsrq, rssiResult, sinrResult, cqiResult, taResult);
                if (captureEventCallback != null)
                {
                    // The callback is notified only when isDataSetOnSim1 returns false.
                    if(!SdkNetworkParamHelper.getInstance(context).isDataSetOnSim1())
                {
                    SdkSignalParameters signalParameters = new SdkSignalParameters();
                    fillSdkSignalParameters(networkParameters, signalParameters);

                    // Check if Network Type is WiFi and change to it corresponding MNO network type
                    if ("WiFi".equalsIgnoreCase(networkType))
                        networkType = NetworkHelper.getInstance(context).getNetworkTypeWhenConnectedToWifi2();

                    captureEventCallback.onSignalRsrpThresholdChanged(networkType, signalParameters);
                }
                }
                else
                {
                    FileLogger.logDebug(tag, "captureLTESignal, captureEventCallback is not initialized");
                }

                captureInProgress = false;
            } else
            {
                setLteParameters3(networkParameters, dbmRsrp, dbmRsrq, rssiResult, sinrResult, cqiResult, taResult);
            }


        } catch (Exception e)
        {
            FileLogger.logError(tag,"captureLTESignal() Exception: " + e.getMessage());
        } catch(Error e)
        {
            FileLogger.logError(tag,"captureLTESignal() Error: " + e.getMessage());
        }
    }

    /**
     * This method is used to set the LTE Parameters
     *
     * @param networkParameters is Secondary Sim network parameters
     * @param dbmRsrp           RSRP value
     * @param dbmRsrq           RSRQ value
     * @param rssi              RSSI value
     * @param sinr              SINR value
     * @param cqi               CQI value
     * @param ta                TA value
     */
    public final void setLteParameters3(final SecondarySimSignalParameters networkParameters, final Integer dbmRsrp, final Integer dbmRsrq, final Integer rssi, final Double sinr, final Integer cqi, final Integer ta)
    {
        try
        {

            if (dbmRsrp != null && dbmRsrp >= -140 && dbmRsrp <= -40)
            {
                // previousRsrp changes only when RSRP is within -140 to -40 dBm. An out-of-range
                // or missing sample keeps the last good value for the next threshold check and for
                // calculateRssiLte.
                previousRsrp = dbmRsrp;
                networkParameters.i(dbmRsrp);
            }

            if (dbmRsrq != null && dbmRsrq >= -20 && dbmRsrq <= -3)
                networkParameters.j(dbmRsrq);

            if (rssi != null && rssi >= -110 && rssi <= -10 && rssi != BatteryThresholds.unavailableValue.intValue())
                networkParameters.k(rssi);

            if (sinr != null && sinr >= -20.0 && sinr <= 30.0)
                networkParameters.a(sinr == -0.0 ? 0.0 : sinr);

            // Only CQI 1 to 15 is stored; 0, -1 and Integer.MAX_VALUE are treated as not reported.
            if (cqi != null && cqi != Integer.MAX_VALUE && cqi != 0 && cqi != -1 && cqi >= 0 && cqi <= 15)
                networkParameters.a(cqi);

            // Timing advance is stored only within -128 to 127, excluding 0 and -1. Values outside
            // this range are dropped here, not at capture.
            if (ta != null && ta != Integer.MAX_VALUE && ta != 0 && ta != -1 && ta >= -128 && ta <= 127)
                networkParameters.o(ta);

            FileLogger.logDebug(tag, "setLteParameters(), Signal parameters are : " + networkParameters.toString());
        } catch (Exception e)
        {
            FileLogger.logError(tag,"setLteParameters() Exception: " + e.getMessage());
        } catch(Error e)
        {
            FileLogger.logError(tag,"setLteParameters() Error: " + e.getMessage());
        }
    }

    /**
     * This method is used to check if RSRP threshold case occurs
     * RSRP threshold case occurs in following case
     * 1) Previous RSRP Value is greater that Bad RSRP
     * 2) Current RSRP is less than or equal to Bad RSRP
     *
     * @param rsrp current RSRP value
     * @param capturedForRsrp whether a threshold capture for RSRP is already in progress
     * @return returns to capture the threshold value of RSRP
     */
    public final boolean needToCaptureRsrpThreshold(Integer rsrp, boolean capturedForRsrp)
    {
        boolean isToCaptureRsrpThreshold = false;
        try
        {
            int rsrpBad = DualSimChecker.getInstance(context).getBadRsrpThreshold();

            // This is true only on a downward crossing: the previous RSRP is above the bad
            // threshold and the current one is at or below it. With a threshold of -110, a step
            // from -105 to -112 triggers, but -112 to -115 does not. A null current or previous
            // value never triggers, so the first sample never does.
            if (!capturedForRsrp && rsrp != null && previousRsrp != null && rsrp <= rsrpBad && previousRsrp > rsrpBad)
                isToCaptureRsrpThreshold = true;

            FileLogger.logDebug(tag, "needToCaptureRsrpThreshold, RSRP : " + rsrp + ", Previous RSRP : " + previousRsrp + ", Bad RSRP : " + rsrpBad + ", isCapturedForRsrp : " + capturedForRsrp + ", Is To Capture RSRP Threshold : " + isToCaptureRsrpThreshold);
        } catch (Exception e)
        {
            FileLogger.logError(tag, "Exception in needToCaptureRsrpThreshold : " + e.getMessage());
            return false;
        }
        return isToCaptureRsrpThreshold;
    }

    /**
     * This method is used for Getting the Rsrp Signal from LTE Technology
     *
     * @param cellInfo current LTE cell info
     * @return returns the RSRP value or null
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("ConstantConditions")
    public Integer getRsrpByCellSignalStrengthLte2(CellInfo cellInfo) {
        try {
            String rsrp;
            if (cellInfo instanceof CellInfoLte) {
                CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                CellSignalStrengthLte cellSignalStrengthLte = cellInfoLte.getCellSignalStrength();
                // Reads the RSRP from the third space-separated token of the platform's
                // CellSignalStrengthLte text, taking the part after "=". This depends on that text
                // layout, and any parse or index failure ends in the catch with null.
                rsrp = cellSignalStrengthLte.toString().split(" ")[2].split("=")[1];
                Integer dbmRsrp = Integer.parseInt(rsrp);
                if (dbmRsrp >= -140 && dbmRsrp <= -40)
                    return dbmRsrp;
                else if (dbmRsrp > 0) {
                    // Positive readings are negated, and if still out of range they are also
                    // divided by 10 with integer truncation. For example, 1050 becomes -1050 and
                    // then -105. Zero and values from -39 to -1 return null.
                    dbmRsrp = -1 * dbmRsrp;
                    if (dbmRsrp >= -140 && dbmRsrp <= -40)
                        return dbmRsrp;
                    else {
                        dbmRsrp = dbmRsrp / 10;
                        if (dbmRsrp >= -140 && dbmRsrp <= -40)
                            return dbmRsrp;
                        else
                            return null;
                    }
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            FileLogger.logError(tag, "getRsrpByCellSignalStrengthLte() Exception: " + e.getMessage());
        } catch (Error e) {
            FileLogger.logError(tag, "getRsrpByCellSignalStrengthLte() Error: " + e.getMessage());
        }
        return null;
    }


    /**
     * This method is used to check the RSRP value is correct or not
     * Empty check and out of range check
     *
     * @param rsrp value of RSRP captured from the signal strength
     * @return the final RSRP value using various techniques
     */
    public final Integer setRsrpByVariousTechniques(Integer rsrp,CellInfo info)
    {
        try
        {
            // Out-of-range or missing RSRP is replaced from the cell info. If that also fails the
            // -140 to -40 check, the result is null.
            if (rsrp == null || rsrp < -140 || rsrp > -40)
            {
                rsrp = getRsrpByCellSignalStrengthLte2(info);

                if (rsrp == null || rsrp < -140 || rsrp > -40)
                    return null;

                return rsrp;
            } else
            {
                return rsrp;
            }
        } catch (Exception e)
        {
            FileLogger.logError(tag, "setRsrpByVariosTechnique() Exception: " + e);
        } catch(Error e)
        {
            FileLogger.logError(tag, "setRsrpByVariosTechnique() Error: " + e.getMessage());
        }
        return null;
    }


    /**
     * This method is used to capture the RSRP signal from the signal strength thread
     *
     * @param signalStrengthLTE used to get the parameters
     * @return returns the integer value of RSRP
     */
    public final Integer captureRsrp3(final String[] signalStrengthLTE,SignalStrengthHolder signalStrengthHolder)
    {
        Integer dbmRsrp = null;
        try
        {
            // The holder value takes precedence. Otherwise the tenth token (index 9) of the split
            // signal string is parsed, guarded by the length check. A non-numeric token yields
            // null.
            if (signalStrengthHolder.b() != null)
                return signalStrengthHolder.b();
            else if (signalStrengthLTE.length > 9)
                dbmRsrp = Integer.parseInt(signalStrengthLTE[9]);


        } catch (Exception e)
        {
            FileLogger.logError(tag, "Exception :" + "captureRsrp() : " + e.getMessage());
        } catch(Error e)
        {
            FileLogger.logError(tag, "Exception :" + "captureRsrp() : " + e.getMessage());
        }
        return dbmRsrp;
    }

    /**
     * This method is used for getting the RSRQ from LTE
     *
     * @param cellInfo current LTE cell info
     * @return the RSRQ value captured from the LTE
     */
    @SuppressWarnings("ConstantConditions")
    @SuppressLint("NewApi")
    public Integer getRsrqByCellSignalStrengthLte2(CellInfo cellInfo)
    {
        try
        {
            String rsrq = null;
            if (cellInfo instanceof CellInfoLte)
            {
                CellInfoLte currentCellInfoLte = (CellInfoLte) cellInfo;
                CellSignalStrengthLte cellSignalStrengthLte = currentCellInfoLte.getCellSignalStrength();
                rsrq = cellSignalStrengthLte.toString().split(" ")[3].split("=")[1];
                Integer dbmRsrq = Integer.parseInt(rsrq);
                // Only -20 to -3 is returned, and anything else gives null.
                if (dbmRsrq != null && dbmRsrq >= -20)
                {
                    if (dbmRsrq <= -3)
                        return dbmRsrq;
                    else
                        return null;
                } else
                {
                    return null;
                }
            }
        } catch (Exception e)
        {
            FileLogger.logError(tag, "getRsrqByCellSignalStrengthLte() Exception: " + e.getMessage());
        } catch(Error e)
        {
            FileLogger.logError(tag, "getRsrqByCellSignalStrengthLte() Error: " + e.getMessage());
        }
        return null;
    }

    /**
     * This method is used to set the RSRQ from various techniques
     *
     * @param rsrq        RSRQ value captured from the signal strength
     * @param cellInfo current LTE cell info
     * @return the final RSRQ value captured from various techniques
     */
    public final Integer setRsrqByVariousTechniques(Integer rsrq, CellInfo cellInfo)
    {
        try
        {
            // The RSRQ window is -20 to -3 dB, the same one setLteParameters3 uses to store it.
            if (rsrq == null || rsrq < -20 || rsrq > -3)
            {
                rsrq = getRsrqByCellSignalStrengthLte2(cellInfo);
                if (rsrq == null || rsrq < -20 || rsrq > -3)
                    return null;

                return rsrq;
            } else
            {
                return rsrq;
            }


        } catch (Exception e)
        {
            FileLogger.logError(tag, "setRsrqByVariosTechnique() Exception: " + e.getMessage());
        } catch(Error e)
        {
            FileLogger.logError(tag, "setRsrqByVariosTechnique() Error: " + e.getMessage());
        }
        return null;
    }


    /**
     * This method is used for the capture of the Rsrq signal from signal strength thread
     *
     * @param signalStrengthLTE used to get the Rsrq Parameter
     * @return returns the integer value of RSRQ
     */
    public final Integer captureRsrq3(final String[] signalStrengthLTE,SignalStrengthHolder signalStrengthHolder)
    {

        Integer dbmRsrq = null;
        try
        {
            if (signalStrengthHolder.c() != null)
                return signalStrengthHolder.c();
            else if (signalStrengthLTE.length > 10)
                dbmRsrq = Integer.parseInt(signalStrengthLTE[10]);

        } catch (Exception e)
        {
            FileLogger.logError(tag, "Exception  : captureRsrq() : " + e.getMessage());
        } catch(Error e)
        {
            FileLogger.logError(tag, "Error  : captureRsrq() : " + e.getMessage());
        }
        return dbmRsrq;
    }


    /**
     * This method is used to get the RSSI from LTE networkInfo
     *
     * @param cellInfo current LTE cell info
     * @return returns the RSSI value
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("ConstantConditions")
    public Integer getRssiByCellSignalStrengthLte2(CellInfo cellInfo)
    {
        try
        {
            String rssi = null;
            if (cellInfo instanceof CellInfoLte)
            {
                CellInfoLte currentCellInfoLte = (CellInfoLte) cellInfo;
                CellSignalStrengthLte cellSignalStrengthLte = currentCellInfoLte.getCellSignalStrength();
                rssi = cellSignalStrengthLte.toString().split(" ")[1].split("=")[1];

                Integer dbmRssi = Integer.parseInt(rssi);
                // Converts with raw*2 - 113, so 0 gives -113 and 31 gives -51. No dBm range is
                // applied here; setRssiByVariousTechniques checks the range.
                dbmRssi = (dbmRssi * 2) - 113;
                if (dbmRssi != Integer.MAX_VALUE && dbmRssi != BatteryThresholds.invalidValue.intValue() && dbmRssi != BatteryThresholds.unavailableValue.intValue())
                    return dbmRssi;
                else
                    return null;
            }
        } catch (Exception e)
        {
            FileLogger.logError(tag, "getRssiByCellSignalStrengthLte() Exception: " + e.getMessage());
        } catch(Error e)
        {
            FileLogger.logError(tag, "getRssiByCellSignalStrengthLte() Error: " + e.getMessage());
        }
        return null;
    }


    /**
     * This method is used for the capture of the RSSI signal from index 8
     *
     * @param signalStrengthLTE is used to get the rssi Signal from index 8
     * @return returns the RSSI signal captured
     */
    public final Integer captureRssi(final String[] signalStrengthLTE, SignalStrengthHolder signalStrengthHolder)
    {
        Integer signalStrengthRssi = null;
        try
        {

            // captureRssi catches only NumberFormatException. A null holder or array therefore
            // throws into captureLteSignal's catch and skips the whole capture.
            if (signalStrengthHolder.e() != null)
                signalStrengthRssi = signalStrengthHolder.e();
            else if (signalStrengthLTE.length > 8)
                signalStrengthRssi = Integer.parseInt(signalStrengthLTE[8]);

        } catch (NumberFormatException numberFormatException)
        {
            FileLogger.logError(tag, "NumberFormatException : captureLTESignal() : " + numberFormatException.getMessage());
        }
        return signalStrengthRssi;
    }


    /**
     * This method is used to get the SINR from LTE networkInfo
     *
     * @param networkInfo current LTE cell info
     * @return returns the SINR value
     */
    @SuppressWarnings("ConstantConditions")
    @SuppressLint("NewApi")
    public Double getSinrByCellSignalStrengthLte2(CellInfo networkInfo) {
        try {
            Double sinr_double ;
            if (networkInfo instanceof CellInfoLte) {
                CellInfoLte currentCellInfoLte = (CellInfoLte) networkInfo;
                CellSignalStrengthLte cellSignalStrengthLte = currentCellInfoLte.getCellSignalStrength();
                String sinr = cellSignalStrengthLte.toString().split(" ")[4].split("=")[1];
                sinr_double = Double.parseDouble(sinr);
                // Rounds to four decimals; the multiplication by 1.0 leaves the value unchanged.
                sinr_double = Double.valueOf(String.format(Locale.US, "%.4f", (sinr_double * 1.0)));

                if (sinr_double != null && sinr_double >= -20.0) {
                    if (sinr_double <= 30.0) {
                        return sinr_double;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            FileLogger.logError(tag, "getSinrByCellSignalStrengthLte() Exception: " + e.getMessage());
        } catch(Error e) {
            FileLogger.logError(tag, "getSinrByCellSignalStrengthLte() Error: " + e.getMessage());
        }
        return null;
    }


    /**
     * This method is used for the capture snr signal from index 11
     *
     * @param signalStrengthLTE is used to get the snr Signal from index 11
     * @return returns the snr signal captured
     */
    public final Integer captureSnr(final String[] signalStrengthLTE,  SignalStrengthHolder signalStrengthHolder)
    {
        Integer signalNoiseRatio = null;
        try
        {
            if (signalStrengthHolder.d() != null)
                signalNoiseRatio = signalStrengthHolder.d();
            else if (signalStrengthLTE.length > 11)
                signalNoiseRatio = Integer.parseInt(signalStrengthLTE[11]);

        } catch (Exception e)
        {
            FileLogger.logError(tag, "Exception : captureLTESignal() : " + e.getMessage());
        }
        return signalNoiseRatio;
    }


    /**
     * This method is used to get the TA from LTE networkInfo
     *
     * @param networkInfo current LTE cell info
     * @return returns the TA value
     */
    @SuppressWarnings("ConstantConditions")
    @SuppressLint("NewApi")
    public Integer getTimingAdvanceByCellSignalStrengthLte(CellInfo networkInfo)
    {
        try
        {
            String ta = null;
            Integer tAdvance = null;
            if (networkInfo instanceof CellInfoLte)
            {
                CellInfoLte currentCellInfoLte = (CellInfoLte) networkInfo;
                CellSignalStrengthLte cellSignalStrengthLte = currentCellInfoLte.getCellSignalStrength();
                // Seventh token of the CellSignalStrengthLte text; a missing token or non-numeric
                // text ends in the catch with null.
                ta = cellSignalStrengthLte.toString().split(" ")[6].split("=")[1];

                tAdvance = Integer.parseInt(ta);
                // Only Integer.MAX_VALUE is rejected here; the range check happens in
                // setLteParameters3.
                if (tAdvance != null && tAdvance != Integer.MAX_VALUE)
                    return tAdvance;
                else
                    return null;
            }
        } catch (Exception e)
        {
            FileLogger.logError(tag, "getTAByCellSignalStrengthLte() Exception: " + e.getMessage());
        } catch(Error e)
        {
            FileLogger.logError(tag, "getTAByCellSignalStrengthLte() Error: " + e.getMessage());
        }
        return null;
    }

    /**
     * This method is used to get the timing advance from the LTE cell info
     *
     * @return the value of timing advance
     */
    public final Integer getTimingAdvance(CellInfo networkInfo)
    {
        Integer timingAdvance = null;
        try
        {
            timingAdvance = getTimingAdvanceByCellSignalStrengthLte(networkInfo);
        } catch (Exception e)
        {
            FileLogger.logError(tag, "setTimingAdvanceByCellSignalStrengthLTE() Exception: " + e.getMessage());
        }
        return timingAdvance;
    }
}
