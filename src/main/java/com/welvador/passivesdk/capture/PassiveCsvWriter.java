/*
 * Turns a PassiveData snapshot into delimited text rows, with separate column layouts for MIFI,
 * 2G, 3G, LTE, 5G NR, WiFi and no-network captures, and for the first and second SIM. The public
 * entry points choose which rows to write from the requester label, the dual-SIM setting and
 * checks on operator name, MCC and MNC. A second-SIM row starts with a newline and is picked by
 * that SIM's own network type in appendCsvForRat. A column whose Passive profile flag is off holds
 * "NA", and an enabled column with no value prints "null". Row builders and entry points catch
 * every Exception and return the partial text.
 */
package com.welvador.passivesdk.capture;

import android.content.Context;
import android.text.TextUtils;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

import com.welvador.nvcore.bean.NeighbourInfoParams;
import com.welvador.passivesdk.capture.monitoring.PassiveData;
import com.welvador.passivesdk.holders.profile.Passive;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import crypto.AesCipher;
import json.JsonConverter;

/**
 * Holds no instance state. Every caller passes the Android Context, the PassiveData snapshot, the
 * delimiter character, the requester label and the Passive profile into a public toCsv entry
 * point, which returns the finished text. Three of the SIM2 row builders are also public; they
 * append to a StringBuilder that the caller supplies and return that same builder.
 */
public class PassiveCsvWriter {
    /**
     * Log tag for the PassiveSdkLogger calls and exception reports in this class. The exceptions
     * are the profile dumps in the LTE and NR entry points and the device id encryption handler,
     * which use their own tags.
     */
    private static final String TAG = "b";

    /**
     * WiFi frequency from the WiFi params.
     */
    private static Integer getSimSlot(PassiveData passiveData) {
        // The frequency is not passed through formatValue, so whatever number the WiFi params hold
        // is written as is under the WiFi frequency flag. Only the WiFi row reads it.
        return passiveData.getWifiParams() == null ? null : passiveData.getWifiParams().getFrequency();
    }

    /**
     * Second-SIM NR neighbour SINR for the SIM2 NR row. It returns null when signal parameters are
     * missing. Otherwise formatValue maps -9999, NaN or MAX_VALUE (depending on the number type)
     * to null and any other number to its decimal text.
     */
    private static String getNrNeighbourSinrSim2(PassiveData passiveData) {
        return passiveData.getSignalParameters() == null ? null : formatValue(passiveData.getSignalParameters().getNrNeighbourSinrSim2());
    }

    /**
     * Location fix time from the location params. Callers write it under the location flag.
     */
    private static Long getTimestamp(PassiveData passiveData) {
        // Not passed through formatValue: a present time is written as its decimal digits, and
        // only absent location params give null.
        return passiveData.getLocationParams() == null ? null : passiveData.getLocationParams().getTime();
    }

    /**
     * BSSID from the WiFi params with commas replaced.
     */
    private static String getSimOperator(PassiveData passiveData) {
        return passiveData.getWifiParams() == null ? null : replaceCommas(passiveData.getWifiParams().getBssid());
    }

    /**
     * MIFI login text for the MIFI capture block, or null when MIFI params are absent. MIFI
     * strings are written without comma replacement, both here and at the call site.
     */
    private static String getUserLogin(PassiveData passiveData) {
        return passiveData.getMifiParams() == null ? null : passiveData.getMifiParams().getLogin();
    }

    /**
     * SIM1 TAC through formatValue. It is shared by the LTE SIM1 row, the LTE anchor block of the
     * NR SIM1 row and the WiFi row. It is null when network params are missing or when formatValue
     * filters the value.
     */
    private static String getTac(PassiveData passiveData) {
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getTac());
    }

    /**
     * Longitude from the location params. Callers write it under the location flag, next to
     * the latitude.
     */
    private static Double getAverageRate(PassiveData passiveData) {
        return passiveData.getLocationParams() == null ? null : passiveData.getLocationParams().getLongitude();
    }

    private static String getTacSim2(PassiveData passiveData) {
        // SIM2 TAC through formatValue. It is read by the SIM2 LTE row, the anchor block of the
        // SIM2 NR row and the second-SIM block of the WiFi row.
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getTacSim2());
    }

    private static String getMemoryUsageText(PassiveData passiveData) {
        // Returns the device memory usage text unchanged. Device params must be non-null, since
        // they are read without a check. A null usage stays null, so callers that wrap it in
        // replaceCommas still get null.
        return passiveData.getDeviceParams().getMemoryUsage() == null ? null : passiveData.getDeviceParams().getMemoryUsage();
    }

    private static String getTimeout2(PassiveData passiveData) {
        // MIFI timeout text, written unformatted in the MIFI row under the MIFI capture flag. It
        // is null without MIFI params.
        return passiveData.getMifiParams() == null ? null : passiveData.getMifiParams().getTimeout();
    }

    /**
     * Builds the neighbour-cell column by serializing the whole NeighbourInfoParams object through
     * JsonConverter. This happens only when the object exists and its neighbour list is non-null.
     * In any other case it returns null, which the rows print as "null".
     */
    private static String getNeighbourInfo(PassiveData passiveData) {
        if (passiveData.getNeighbourInfoParams() != null) {
            NeighbourInfoParams neighbourInfo = passiveData.getNeighbourInfoParams();
            if (neighbourInfo != null && neighbourInfo.getNeighbours() != null) {
                // The character class "[,]" turns every comma in the JSON into an underscore, so
                // the serialized text cannot split into extra columns; a fragment such as [1,2]
                // becomes [1_2]. Callers still run replaceCommas on the result, which then has no
                // commas left to change.
                return new JsonConverter().toJson(neighbourInfo).replaceAll("[,]", "_");
            }
        }
        return null;
    }

    private static String getUlEarfcn(PassiveData passiveData) {
        // MIFI UL EARFCN text, or null when MIFI params are absent. Only the MIFI row's capture
        // block uses it.
        return passiveData.getMifiParams() == null ? null : passiveData.getMifiParams().getUlEARFCN();
    }

    private static String getNrArfcn(PassiveData passiveData) {
        // SIM1 NR ARFCN through formatValue, used by the SIM1 NR row under the ARFCN flag.
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getNrArfcn());
    }

    private static String getUlFrequency2(PassiveData passiveData) {
        // MIFI UL frequency text, unformatted, for the first column of the MIFI capture block.
        return passiveData.getMifiParams() == null ? null : passiveData.getMifiParams().getUlFrequency();
    }

    private static String getNrArfcnSim2(PassiveData passiveData) {
        // SIM2 NR ARFCN through formatValue, used only by the SIM2 NR row.
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getNrArfcnSim2());
    }

    private static String getUlBandwidth(PassiveData passiveData) {
        // MIFI UL bandwidth text as stored, for the MIFI capture block.
        return passiveData.getMifiParams() == null ? null : passiveData.getMifiParams().getUlBandWidth();
    }

    private static String getNrCountryCode(PassiveData passiveData) {
        // SIM1 NR country code through formatValue. It is the last data column of the SIM1 NR row,
        // after the LTE anchor block.
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getNrCountryCode());
    }

    /**
     * WiFi RSSI from the WiFi params. The WiFi row writes it under the RSSI flag.
     */
    private static Integer getSimRank(PassiveData passiveData) {
        // Not passed through formatValue, so any integer held in the WiFi params is written
        // unchanged.
        return passiveData.getWifiParams() == null ? null : passiveData.getWifiParams().getWifirssi();
    }

    private static String getNrCountryCodeSim2(PassiveData passiveData) {
        // SIM2 NR country code through formatValue. It closes the data columns of the SIM2 NR row.
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getNrCountryCodeSim2());
    }

    /**
     * Checks that SIM1 looks registered before its row or its WiFi-row band column is written. The
     * requesters "Device Reboot" and "GPS OFF" (any case) pass at once without reading network
     * params. Otherwise network params must be non-null, since they are read directly. The result
     * is false for an operator name that is null, empty, "-" or "Emergency calls only", or for a
     * null MCC or MNC.
     */
    private static boolean hasValidNetwork(PassiveData passiveData) {
        // The bypass is tested first, so reboot and GPS-off records are accepted even when
        // operator data is absent; for example, the requester "gps off" returns true here.
        if (!("Device Reboot".equalsIgnoreCase(passiveData.getRequester()) || "GPS OFF".equalsIgnoreCase(passiveData.getRequester()))) {
            // TextUtils.isEmpty rejects a null or zero-length name. The two literal names are
            // compared ignoring case, so "EMERGENCY CALLS ONLY" also fails.
            if (TextUtils.isEmpty(passiveData.getNetworkParams().getOperatorName()) || passiveData.getNetworkParams().getOperatorName().equalsIgnoreCase("-") || passiveData.getNetworkParams().getOperatorName().equalsIgnoreCase("Emergency calls only")) {
                return false;
            } else if (passiveData.getNetworkParams().getMcc() == null || passiveData.getNetworkParams().getMnc() == null) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * SIM1 NR cell id through formatValue, written in the NR SIM1 row under the cell id flag.
     */
    private static String getNrCellId(PassiveData passiveData) {
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getNrCellId());
    }

    /**
     * The same test as hasValidNetwork, applied to the SIM2 operator name, MCC and MNC. Together
     * with isSimReady it gates the SIM2 row in appendSim2Csv.
     */
    private static boolean hasValidCarrier(PassiveData passiveData) {
        if (!("Device Reboot".equalsIgnoreCase(passiveData.getRequester()) || "GPS OFF".equalsIgnoreCase(passiveData.getRequester()))) {
            if (TextUtils.isEmpty(passiveData.getNetworkParams().getOperatorNameSim2()) || passiveData.getNetworkParams().getOperatorNameSim2().equalsIgnoreCase("-") || passiveData.getNetworkParams().getOperatorNameSim2().equalsIgnoreCase("Emergency calls only")) {
                return false;
            } else if (passiveData.getNetworkParams().getMccSim2() == null || passiveData.getNetworkParams().getMncSim2() == null) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * SIM2 NR cell id through formatValue, for the SIM2 NR row.
     */
    private static String getNrCellIdSim2(PassiveData passiveData) {
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getNrCellIdSim2());
    }

    /**
     * Applies a stricter check only for the SIM types "NOT_DEFINE" and "VOICE_SIM", read from
     * passiveData.getSimType in any case. Those types need a non-empty operator name other than
     * "-", plus an MCC and an MNC. Every other SIM type, including null, returns true, as do the
     * two bypass requesters. Unlike hasValidNetwork, it does not reject "Emergency calls only".
     */
    private static boolean isNetworkReady(PassiveData passiveData) {
        if (!("Device Reboot".equalsIgnoreCase(passiveData.getRequester()) || "GPS OFF".equalsIgnoreCase(passiveData.getRequester()))) {
            // Example: SIM type "voice_sim" with operator "-" gives false here. The same data with
            // any other SIM type gives true, which leaves hasValidNetwork to reject the "-"
            // operator.
            if ("NOT_DEFINE".equalsIgnoreCase(passiveData.getSimType()) || "VOICE_SIM".equalsIgnoreCase(passiveData.getSimType())) {
                if (TextUtils.isEmpty(passiveData.getNetworkParams().getOperatorName()) || passiveData.getNetworkParams().getOperatorName().equalsIgnoreCase("-") || passiveData.getNetworkParams().getMcc() == null || passiveData.getNetworkParams().getMnc() == null) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * SIM1 NR node id through formatValue, written under the GNB flag.
     */
    private static String getNrNodeId(PassiveData passiveData) {
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getNrNodeId());
    }

    /**
     * SIM2 counterpart of isNetworkReady, reading getSimTypeSim2 and the SIM2 operator name, MCC
     * and MNC. It gates SIM2 rows in appendSim2Csv and the SIM2 LTE signal columns of the WiFi
     * row.
     */
    private static boolean isSimReady(PassiveData passiveData) {
        if (!("Device Reboot".equalsIgnoreCase(passiveData.getRequester()) || "GPS OFF".equalsIgnoreCase(passiveData.getRequester()))) {
            if ("NOT_DEFINE".equalsIgnoreCase(passiveData.getSimTypeSim2()) || "VOICE_SIM".equalsIgnoreCase(passiveData.getSimTypeSim2())) {
                if (TextUtils.isEmpty(passiveData.getNetworkParams().getOperatorNameSim2()) || passiveData.getNetworkParams().getOperatorNameSim2().equalsIgnoreCase("-") || passiveData.getNetworkParams().getMccSim2() == null || passiveData.getNetworkParams().getMncSim2() == null) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * SIM2 NR node id through formatValue, for the SIM2 NR row.
     */
    private static String getNrNodeIdSim2(PassiveData passiveData) {
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getNrNodeIdSim2());
    }

    /**
     * SIM1 NR PCI through formatValue. It shares the PCI flag with the LTE PCI of the anchor
     * block.
     */
    private static String getNrPci(PassiveData passiveData) {
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getNrPci());
    }

    /**
     * SIM2 NR PCI through formatValue.
     */
    private static String getNrPciSim2(PassiveData passiveData) {
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getNrPciSim2());
    }

    /**
     * SIM1 NR TAC through formatValue, under the TAC flag.
     */
    private static String getNrTac(PassiveData passiveData) {
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getNrTac());
    }

    /**
     * SIM2 NR TAC through formatValue.
     */
    private static String getNrTacSim2(PassiveData passiveData) {
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getNrTacSim2());
    }

    /**
     * MIFI operation mode text, unformatted, for the MIFI capture block.
     */
    private static String getOperationMode2(PassiveData passiveData) {
        return passiveData.getMifiParams() == null ? null : passiveData.getMifiParams().getOperationMode();
    }

    /**
     * SIM1 LTE PCI through formatValue. It is read by the LTE SIM1 row, the NR anchor block and
     * the WiFi row.
     */
    private static String getPci(PassiveData passiveData) {
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getPci());
    }

    /**
     * PCI text exactly as the MIFI params hold it, with no formatValue filtering. Only the MIFI
     * row uses it, under the PCI flag.
     */
    private static String getPci2(PassiveData passiveData) {
        return passiveData.getMifiParams() == null ? null : passiveData.getMifiParams().getPci();
    }

    /**
     * SIM2 PCI through formatValue. It is read by the SIM2 LTE row, the SIM2 NR anchor block and
     * the WiFi row's second-SIM block.
     */
    private static String getPciSim2(PassiveData passiveData) {
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getPciSim2());
    }

    /**
     * MIFI PLMN text, unformatted.
     */
    private static String getPlmn2(PassiveData passiveData) {
        return passiveData.getMifiParams() == null ? null : passiveData.getMifiParams().getPlmn();
    }

    /**
     * Returns the battery charger value, not a network value. Callers write it under the charger
     * flag after nullIfEmpty and replaceCommas. It is null when battery params are absent.
     */
    private static String getPlmnName(PassiveData passiveData) {
        return passiveData.getBatteryParams() == null ? null : passiveData.getBatteryParams().getCharger();
    }

    /**
     * SIM1 PSC through formatValue, used by the 3G SIM1 row and by the WiFi row for every SIM1
     * type.
     */
    private static String getPsc(PassiveData passiveData) {
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getPsc());
    }

    /**
     * SIM2 PSC through formatValue, used by the 3G SIM2 row and the WiFi row's second-SIM block.
     */
    private static String getPscSim2(PassiveData passiveData) {
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getPscSim2());
    }

    /**
     * WiFi link speed from the WiFi params. Callers write it under the link speed flag.
     */
    private static Integer getPeakRate(PassiveData passiveData) {
        return passiveData.getWifiParams() == null ? null : passiveData.getWifiParams().getLinkSpeed();
    }

    // CSV column order for MIFI data
    public static String toCsvForMifi(Context context, PassiveData passiveData, char deliminator, String requester, Passive profileDetail) {
        // Builds the single row for a MIFI capture. The first column is the literal "LTE", several
        // cellular columns are placeholders that print "null" when their flag is on, and MIFI
        // radio values come from the MIFI params as unformatted text. Unlike the other row
        // builders, it calls no clearPassiveDb and ends at the pseudo unique id with no "Android"
        // column. The requester is only copied into its column and is not used for routing.
        StringBuilder data = new StringBuilder();
        // Everything below sits in one try block, so a failure at any column stops the row there
        // and the text built so far is returned.
        try {
            PassiveSdkLogger.debug(TAG, "Final Passive data to write into CSV for MIFI : " + passiveData.toString());
            // The network type column is the fixed text "LTE" and is not gated by the network type
            // flag.
            data.append("LTE").append(deliminator);
            // The captured-on time comes from device params here, while the cellular rows take it
            // from network params.
            data.append(profileDetail.getCapturedOn() ? passiveData.getDeviceParams().getCapturedOn() : "NA").append(deliminator);
            // A column whose flag is on but which has no MIFI source appends a null String, and
            // StringBuilder writes that as the four letters "null". So the MCC flag on gives
            // "null", and off gives "NA".
            data.append(profileDetail.getMcc() ? null : "NA").append(deliminator);
            data.append(profileDetail.getMnc() ? null : "NA").append(deliminator);
            // PCI comes from the MIFI params through getPci2, as text with no formatValue
            // filtering.
            data.append(profileDetail.getPci() ? getPci2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getCellid() ? null : "NA").append(deliminator);
            data.append(profileDetail.getTac() ? null : "NA").append(deliminator);
            // Latitude and longitude share the location flag, and both print "null" when location
            // params are absent.
            data.append(profileDetail.getLocation() ? getJitterMs(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getAverageRate(passiveData) : "NA").append(deliminator);
            // Connection type, subtype and operator name have no MIFI source, so with their flags
            // on they print "null".
            data.append(profileDetail.getConnectionType() ? null : "NA").append(deliminator);
            data.append(profileDetail.getNetworkSubtype() ? null : "NA").append(deliminator);
            data.append(profileDetail.getOperatorNmae() ? null : "NA").append(deliminator);
            // The four signal columns are MIFI strings written verbatim, with neither comma
            // replacement nor formatValue, so they appear exactly as stored.
            data.append(profileDetail.getRsrp() ? getRsrp2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getRsrq() ? getRsrq2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getRssi() ? getRssi2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getSinr() ? getSinr2(passiveData) : "NA").append(deliminator);
            // Four columns written as "null" for every profile. Removing them would shift every
            // later column.
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            // Device text values go through replaceCommas, so an embedded comma becomes a space
            // instead of a column break.
            data.append(profileDetail.getMake() ? replaceCommas(passiveData.getDeviceParams().getMake()) : "NA").append(deliminator);
            data.append(profileDetail.getModel() ? replaceCommas(passiveData.getDeviceParams().getModel()) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceOS() ? replaceCommas(passiveData.getDeviceParams().getDeviceOs()) : "NA").append(deliminator);
            data.append(profileDetail.getVersionName() ? replaceCommas(passiveData.getDeviceParams().getVersionName()) : "NA").append(deliminator);
            data.append(profileDetail.getModulename() ? replaceCommas(passiveData.getDeviceParams().getModuleName()) : "NA").append(deliminator);
            data.append(profileDetail.getBaseband() ? replaceCommas(passiveData.getDeviceParams().getBaseband()) : "NA").append(deliminator);
            data.append(profileDetail.getBuildNumber() ? replaceCommas(passiveData.getDeviceParams().getBuildNumber()) : "NA").append(deliminator);
            // CPU and memory usage are the raw device strings with commas replaced. The SIM2 rows
            // use formatValue instead, which for these String values does the same replacement.
            data.append(profileDetail.getCpuUsage() ? replaceCommas(getCpuUsageText(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getMemoryUsage() ? replaceCommas(getMemoryUsageText(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getDualSimEnable() ? replaceCommas(passiveData.getDeviceParams().getDualSimEnable()) : "NA").append(deliminator);
            // This column never carries a number in the MIFI row: with the flag on,
            // replaceCommas(null) yields null and "null" is written.
            data.append(profileDetail.getMobileNumber() ? replaceCommas(null) : "NA").append(deliminator);
            // nullIfEmpty maps an empty charger value to null before commas are replaced, so both
            // cases print "null".
            data.append(profileDetail.getCharger() ? replaceCommas(nullIfEmpty(getPlmnName(passiveData))) : "NA").append(deliminator);
            // getThroughputPercent appends " %" to the battery level, so 76 becomes "76 %". It
            // gives null only when battery params are absent.
            data.append(profileDetail.getBatteryLevel() ? nullIfEmpty(getThroughputPercent(passiveData)) : "NA").append(deliminator);
            // getSsbIndex and getChannelBandwidth return battery voltage and battery temperature,
            // each with commas already replaced, under the battery voltage and temperature flags.
            data.append(profileDetail.getBatteryVoltage() ? replaceCommas(nullIfEmpty(getSsbIndex(passiveData))) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryTemperature() ? replaceCommas(nullIfEmpty(getChannelBandwidth(passiveData))) : "NA").append(deliminator);
            // A fixed "null" column.
            data.append((String) null).append(deliminator);
            // isRoaming returns the battery charging state as a Boolean. It prints true or false
            // under the charging status flag, or "null" without battery params.
            data.append(profileDetail.getChargingStatus() ? isRoaming(passiveData) : "NA").append(deliminator);
            // getNeighbourInfo has already turned the commas in the neighbour JSON into
            // underscores before replaceCommas runs.
            data.append(profileDetail.getNeighBourJson() ? replaceCommas(getNeighbourInfo(passiveData)) : "NA").append(deliminator);
            // The requester label goes in unchanged here, while the cellular rows pass it through
            // replaceCommas.
            data.append(!profileDetail.getRequesrte() ? "NA" : requester).append(deliminator);
            data.append(profileDetail.getGPSEnabled() ? passiveData.getDeviceParams().isGpsEnabled() : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getIsenterprise() ? passiveData.getDeviceParams().getIsEnterprise() : "NA").append(deliminator);
            // The WiFi scan list flag only chooses between "null" and "NA" here, because no scan
            // list is read.
            data.append(profileDetail.getWifiScanList() ? null : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            // The record time is written for every profile, with no flag check and no formatting.
            data.append(passiveData.getDeviceParams().getRecordTime()).append(deliminator);
            data.append(profileDetail.getSerialNo() ? replaceCommas(passiveData.getDeviceParams().getSerialNo()) : "NA").append(deliminator);
            data.append(profileDetail.getChipSet() ? replaceCommas(passiveData.getDeviceParams().getChipSet()) : "NA").append(deliminator);
            // The SIM type comes from passiveData.getSimType, the same field that isNetworkReady
            // tests.
            data.append(profileDetail.getSimType() ? replaceCommas(passiveData.getSimType()) : "NA").append(deliminator);
            // getDeviceDetail already replaces commas, and nullIfEmpty maps an empty detail to
            // null.
            data.append(profileDetail.getDeviceDetail() ? nullIfEmpty(getDeviceDetail(passiveData)) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            // getPeakRate supplies the WiFi link speed under the link speed flag.
            data.append(profileDetail.getLinkSpeed() ? getPeakRate(passiveData) : "NA").append(deliminator);
            // Battery params are read directly for the health value, so they must be non-null or
            // the row stops here and is returned partial.
            data.append(profileDetail.getBatteryHealth() ? replaceCommas(passiveData.getBatteryParams().getHealth()) : "NA").append(deliminator);
            // Location accuracy comes from device params, not from location params.
            data.append(profileDetail.getLocationAccuracy() ? passiveData.getDeviceParams().getLocationAccuracy() : "NA").append(deliminator);
            // getTimestamp gives the location fix time, under the same location flag as the
            // coordinates.
            data.append(profileDetail.getLocation() ? getTimestamp(passiveData) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getSimDetail() ? replaceCommas(passiveData.getSimDetail()) : "NA").append(deliminator);
            // The device name is written whenever it is present, with no profile flag; a missing
            // name gives "null".
            data.append(passiveData.getDeviceParams().getDeviceName() == null ? null : replaceCommas(passiveData.getDeviceParams().getDeviceName())).append(deliminator);
            data.append((String) null).append(deliminator);
            // The data connection status column is filled from passiveData.getDataSimInfo.
            data.append(profileDetail.getDataConnectionStatus() ? replaceCommas(passiveData.getDataSimInfo()) : "NA").append(deliminator);
            // Nine fixed "null" columns follow, keeping the automatic date-time column at its
            // place in the layout.
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            // The automatic date-time state prints as true or false under its flag.
            data.append(profileDetail.getAutomaticDateTime() ? Boolean.valueOf(passiveData.getDeviceParams().isAutomaticDateTime()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getSOCModel() ? replaceCommas(passiveData.getDeviceParams().getSocModel()) : "NA").append(deliminator);
            data.append(profileDetail.getCoreArchitecture() ? replaceCommas(passiveData.getDeviceParams().getCoreArchitecture()) : "NA").append(deliminator);
            data.append(profileDetail.getFingerPrint() ? replaceCommas(passiveData.getDeviceParams().getFingerPrint()) : "NA").append(deliminator);
            // getPassiveSdkVersion may swap the captured version for the server configuration
            // version when the captured text is "0.0".
            data.append(profileDetail.getSdkVersion() ? getPassiveSdkVersion(passiveData, context) : "NA").append(deliminator);
            // The device id may be AES-GCM encrypted first, and commas are then replaced in the
            // result.
            data.append(profileDetail.getDeviceID() ? replaceCommas(encryptDeviceId(context, passiveData.getDeviceId())) : "NA").append(deliminator);
            data.append(profileDetail.getCallDuration() ? replaceCommas(passiveData.getDeviceParams().getCallDuration()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            // The MIFI cell id is written without a flag check; it prints "null" when MIFI params
            // are absent.
            data.append(passiveData.getMifiParams() == null ? null : passiveData.getMifiParams().getCellId()).append(deliminator);
            data.append((String) null).append(deliminator);
            // getLatency returns the altitude, written under the altitude flag.
            data.append(profileDetail.getAltitude() ? getLatency(passiveData) : "NA").append(deliminator);
            // The HSI flag value goes under the roaming status flag, and the DCI state under the
            // service state flag.
            data.append(profileDetail.getRoamingSatus() ? passiveData.getHsiFlag() : "NA").append(deliminator);
            data.append(profileDetail.getServiceState() ? passiveData.isDciEnabled() : "NA").append(deliminator);
            // MIFI info from device params is written for every profile, without a flag.
            data.append(passiveData.getDeviceParams().getMifiInfo()).append(deliminator);
            // The next twelve columns all depend on the MIFI capture flag. With it off, each is
            // "NA". With it on, each reads a MIFI param, and most print "null" when MIFI params
            // are absent.
            data.append(profileDetail.getMifiDeviceCapturing() ? getUlFrequency2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getMifiDeviceCapturing() ? getUlBandwidth(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getMifiDeviceCapturing() ? getUlEarfcn(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getMifiDeviceCapturing() ? getDlFrequency2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getMifiDeviceCapturing() ? getDlBandwidth2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getMifiDeviceCapturing() ? getDlEarfcn(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getMifiDeviceCapturing() ? getOperationMode2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getMifiDeviceCapturing() ? getPlmn2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getMifiDeviceCapturing() ? getEcgi2(passiveData) : "NA").append(deliminator);
            // The device type is read without a null check, so with the MIFI capture flag on, MIFI
            // params must exist or the row ends here and the partial text is returned.
            data.append(profileDetail.getMifiDeviceCapturing() ? passiveData.getMifiParams().getDeviceType() : "NA").append(deliminator);
            data.append(profileDetail.getMifiDeviceCapturing() ? getUserLogin(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getMifiDeviceCapturing() ? getTimeout2(passiveData) : "NA").append(deliminator);
            // The indoor/outdoor result, source and accuracy share one flag and are written
            // unformatted.
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorResult() : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorSource() : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorAccuracy() : "NA").append(deliminator);
            // MCC and MNC appear a second time near the end, again only as "null" or "NA", since
            // the MIFI row has no source for them.
            data.append(profileDetail.getMcc() ? null : "NA").append(deliminator);
            data.append(profileDetail.getMnc() ? null : "NA").append(deliminator);

            // The last column has no trailing delimiter. An empty or missing pseudo unique id
            // prints "null" regardless of the profile, while a present one obeys the pseudo unique
            // id flag.
            if (!TextUtils.isEmpty(passiveData.getDeviceParams().getPseudoUniqueId())) {
                data.append(profileDetail.getPseudoUniqueId() ? replaceCommas(passiveData.getDeviceParams().getPseudoUniqueId()) : "NA");
            } else {
                data.append((String) null);
            }

            // The finished row is logged at info and debug level before it is returned.
            PassiveSdkLogger.info(TAG, "Passive captured data for Mifi : " + data.toString());
            PassiveSdkLogger.debug(TAG, "toCSVMifi: " + data.toString());
        } catch (Exception e) {
            // On any exception, the error is reported and the method still returns the partial row
            // built so far, never null.
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("toCsvInLTESim2() Exception: "), TAG);
        }
        return data.toString();
    }

    /**
     * Encrypts the device id with AesCipher, using "AES/GCM/NoPadding", when PassiveSdkHelper
     * reports that encryption is required for this id. The cipher text is returned only when it is
     * non-empty. A false check, an empty result or any exception returns the id as passed in.
     */
    private static String encryptDeviceId(Context context, String deviceId) {
        try {
            if (PassiveSdkHelper.getInstance(context).isEncryptionRequired(deviceId)) {
                String encryptedDeviceId = AesCipher.encrypt(deviceId, "AES/GCM/NoPadding");
                if (!TextUtils.isEmpty(encryptedDeviceId)) return encryptedDeviceId;
            }
        } catch (Exception e) {
            // Failures are reported and swallowed, so the rest of the row is still written with
            // the unencrypted id.
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in encryptDeviceId : "), "SpeedTest");
        }
        return deviceId;
    }

    /**
     * Chooses the SDK version text for a row. When the captured version equals String.valueOf(0d),
     * which is "0.0", ignoring case, it asks SdkServerConfigurationHelper for the version. Any
     * other captured value, including null, is returned as captured. Any exception yields "0.0".
     */
    private static String getPassiveSdkVersion(PassiveData passiveData, Context context) {
        try {
            // Comparing against String.valueOf(0d) means the captured text must be exactly "0.0";
            // "0" or "0.00" is returned unchanged.
            if (String.valueOf(0d).equalsIgnoreCase(passiveData.getSdkVersion())) {
                return SdkServerConfigurationHelper.getInstance(context).getSdkVersion(context);
            } else {
                return passiveData.getSdkVersion();
            }
        } catch (Exception e) {
            // Returns "0.0", the same text that triggers the server lookup, so the column still
            // gets a value.
            PassiveSdkLogger.error(TAG, "exception in getPassiveSdkVersion");
            return String.valueOf(0d);
        }
    }

    /**
     * Turns a Double into column text. Null, NaN and exactly -9999.0 all become null, which the
     * row prints as "null". Any other value uses Double's string form, so -97.5 gives "-97.5" and
     * 20 gives "20.0".
     */
    private static String formatValue(Double doubleValue) {
        return (doubleValue == null || doubleValue == -9999d || doubleValue.isNaN()) ? null : String.valueOf(doubleValue);
    }

    /**
     * Integer variant: null, Integer.MAX_VALUE (2147483647) and -9999 become null, while 310 gives
     * "310" and -120 gives "-120". The comparisons unbox the value, so null must be tested first,
     * as it is here, to avoid an exception.
     */
    private static String formatValue(Integer integerValue) {
        return (integerValue == null || integerValue == Integer.MAX_VALUE || integerValue == -9999) ? null : String.valueOf(integerValue);
    }

    /**
     * Long variant with the same rule, using Long.MAX_VALUE; a cell id of 123456789 gives
     * "123456789".
     */
    private static String formatValue(Long longValue) {
        return (longValue == null || longValue == Long.MAX_VALUE || longValue == -9999) ? null : String.valueOf(longValue);
    }

    /**
     * String variant that only replaces commas. Text is not value-filtered, so the text "-9999" is
     * kept as is.
     */
    private static String formatValue(String str) {
        return str == null ? null : replaceCommas(str);
    }

    /**
     * Appends the SIM2 row when network params exist, SIM2 is enabled, isSimReady and
     * hasValidCarrier pass, and the SIM2 network type is set. The non-null type check matters
     * because appendCsvForRat calls equalsIgnoreCase on it. Failures are logged, and the builder
     * is returned holding whatever was appended.
     */
    private static StringBuilder appendSim2Csv(Context context, PassiveData passiveData, char deliminator, String requester, Passive profileDetail, StringBuilder data) {
        try {
            // The && chain is evaluated left to right, so null network params stop the test before
            // isSimReady and hasValidCarrier read them.
            if (passiveData.getNetworkParams() != null && passiveData.getNetworkParams().isSim2Enabled() && isSimReady(passiveData) && hasValidCarrier(passiveData) && passiveData.getNetworkParams().getNetworkTypeSim2() != null) {
                data = appendCsvForRat(context, passiveData, deliminator, requester, profileDetail, data);
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in convertPassiveDataIntoCsvForSim2() : "), TAG);
        }
        return data;
    }

    /**
     * Appends a SIM2 row for a 2G second SIM to the caller's builder and returns that same
     * builder. Its column order matches toCsvIn2GSim12. Values come from the Sim2 network getters
     * where they exist, while device, battery, location and WiFi columns are shared with SIM1.
     * Network, device and battery params must be non-null because they are read directly.
     */
    public static StringBuilder toCsvIn2GSim22(Context context, PassiveData passiveData, StringBuilder data, char deliminator, String requester, Passive profileDetail) {
        try {
            // The SIM2 operator name is read before anything is appended, so null network params
            // throw while the builder is still untouched. Unlike the SIM1 row, the name is not
            // passed through nullIfEmpty.
            String profileMode = passiveData.getNetworkParams().getOperatorNameSim2();

            // The leading newline is added even when no SIM1 row precedes it, so output holding
            // only a SIM2 row begins with a line break.
            data.append("\n");
            data.append(profileDetail.getNetworkType() ? replaceCommas(passiveData.getNetworkParams().getNetworkTypeSim2()) : "NA").append(deliminator);
            // The captured-on time is the same network params value that the SIM1 row uses.
            data.append(profileDetail.getCapturedOn() ? passiveData.getNetworkParams().getCapturedOn() : "NA").append(deliminator);
            // MCC, MNC and cell id use the Sim2 getters through formatValue, so -9999 or MAX_VALUE
            // print "null".
            data.append(profileDetail.getMcc() ? formatValue(passiveData.getNetworkParams().getMccSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getMnc() ? formatValue(passiveData.getNetworkParams().getMncSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getCellid() ? formatValue(passiveData.getNetworkParams().getCellIdSim2()) : "NA").append(deliminator);
            // getLacSim2 supplies the SIM2 LAC, filtered by formatValue.
            data.append(profileDetail.getLac() ? getLacSim2(passiveData) : "NA").append(deliminator);
            // Latitude and longitude come from the shared location params under one location flag.
            data.append(profileDetail.getLocation() ? getJitterMs(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getAverageRate(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getConnectionType() ? replaceCommas(passiveData.getNetworkParams().getConnectionTypeSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getNetworkSubtype() ? replaceCommas(passiveData.getNetworkParams().getNetworkSubtypeSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getOperatorNmae() ? replaceCommas(profileMode) : "NA").append(deliminator);
            // The RX level and RX quality columns are filled from the SIM2 neighbour RX level and
            // SIM2 neighbour BSIC values.
            data.append(profileDetail.getRxLevel() ? getNeighbourRxLevelSim2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getRxquality() ? getNeighbourBsicSim2(passiveData) : "NA").append(deliminator);
            // Four columns printed as "null" for every profile.
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getMake() ? replaceCommas(passiveData.getDeviceParams().getMake()) : "NA").append(deliminator);
            data.append(profileDetail.getModel() ? replaceCommas(passiveData.getDeviceParams().getModel()) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceOS() ? replaceCommas(passiveData.getDeviceParams().getDeviceOs()) : "NA").append(deliminator);
            data.append(profileDetail.getVersionName() ? replaceCommas(passiveData.getDeviceParams().getVersionName()) : "NA").append(deliminator);
            data.append(profileDetail.getModulename() ? replaceCommas(passiveData.getDeviceParams().getModuleName()) : "NA").append(deliminator);
            data.append(profileDetail.getBaseband() ? replaceCommas(passiveData.getDeviceParams().getBaseband()) : "NA").append(deliminator);
            data.append(profileDetail.getBuildNumber() ? replaceCommas(passiveData.getDeviceParams().getBuildNumber()) : "NA").append(deliminator);
            // CPU and memory usage are strings, so the String overload of formatValue applies and
            // only replaces commas.
            data.append(profileDetail.getCpuUsage() ? formatValue(passiveData.getDeviceParams().getCpuUsage()) : "NA").append(deliminator);
            data.append(profileDetail.getMemoryUsage() ? formatValue(passiveData.getDeviceParams().getMemoryUsage()) : "NA").append(deliminator);
            data.append(profileDetail.getDualSimEnable() ? replaceCommas(passiveData.getDeviceParams().getDualSimEnable()) : "NA").append(deliminator);
            // The SIM2 row never writes a mobile number; the flag only chooses between "null" and
            // "NA".
            data.append(profileDetail.getMobileNumber() ? replaceCommas(null) : "NA").append(deliminator);
            data.append(profileDetail.getCharger() ? replaceCommas(nullIfEmpty(getPlmnName(passiveData))) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryLevel() ? nullIfEmpty(getThroughputPercent(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryVoltage() ? nullIfEmpty(getSsbIndex(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryTemperature() ? nullIfEmpty(getChannelBandwidth(passiveData)) : "NA").append(deliminator);
            // isRoaming supplies the battery charging state under the charging status flag.
            data.append(profileDetail.getChargingStatus() ? isRoaming(passiveData) : "NA").append(deliminator);
            // The neighbour JSON is written only when the SIM2 connection type is "Mobile" (any
            // case). Otherwise the column is "null", whatever the flag says.
            if ("Mobile".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionTypeSim2())) {
                data.append(profileDetail.getNeighBourJson() ? replaceCommas(getNeighbourInfo(passiveData)) : "NA");
            } else {
                data.append((String) null);
            }
            // The delimiter is appended outside the branch, so both paths leave exactly one
            // separator.
            data.append(deliminator);
            data.append(profileDetail.getRequesrte() ? replaceCommas(requester) : "NA").append(deliminator);
            data.append(profileDetail.getGPSEnabled() ? passiveData.getDeviceParams().isGpsEnabled() : "NA").append(deliminator);
            // IPv4 and IPv6 follow the same "Mobile" test and use the same getIpV4 and getIpV6
            // values that the SIM1 rows read.
            if ("Mobile".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionTypeSim2())) {
                data.append(profileDetail.getIpV4() ? replaceCommas(passiveData.getNetworkParams().getIpV4()) : "NA").append(deliminator);
                data.append(profileDetail.getIpV6() ? replaceCommas(passiveData.getNetworkParams().getIpV6()) : "NA");
            } else {
                data.append((String) null).append(deliminator);
                data.append((String) null);
            }
            // A single delimiter after the IP pair serves both branches.
            data.append(deliminator);
            data.append(profileDetail.getIsenterprise() ? passiveData.getDeviceParams().getIsEnterprise() : "NA").append(deliminator);
            // The WiFi scan list text is written with commas replaced, under its flag.
            data.append(profileDetail.getWifiScanList() ? replaceCommas(passiveData.getWifiScanList()) : "NA").append(deliminator);
            // The record time is always written, with no flag.
            data.append(passiveData.getDeviceParams().getRecordTime()).append(deliminator);
            data.append(profileDetail.getSerialNo() ? replaceCommas(passiveData.getDeviceParams().getSerialNo()) : "NA").append(deliminator);
            data.append(profileDetail.getChipSet() ? replaceCommas(passiveData.getDeviceParams().getChipSet()) : "NA").append(deliminator);
            // This row reads the SIM type from device params' getSim2Type, as the 3G SIM2 row
            // does, while the LTE and NR SIM2 rows read passiveData.getSimTypeSim2.
            data.append(profileDetail.getSimType() ? replaceCommas(passiveData.getDeviceParams().getSim2Type()) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceDetail() ? nullIfEmpty(getDeviceDetail(passiveData)) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            // Link speed, battery health and location time follow. Battery params must be non-null
            // for the health column.
            data.append(profileDetail.getLinkSpeed() ? getPeakRate(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryHealth() ? replaceCommas(passiveData.getBatteryParams().getHealth()) : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getTimestamp(passiveData) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getSimDetail() ? replaceCommas(passiveData.getSimDetail()) : "NA").append(deliminator);
            // The device name is written whenever present, without a flag.
            data.append(passiveData.getDeviceParams().getDeviceName() == null ? null : replaceCommas(passiveData.getDeviceParams().getDeviceName())).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getDataConnectionStatus() ? replaceCommas(passiveData.getDataSimInfo()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            // The three call columns (voice SIM info, call type and establishment status) share
            // the call flag.
            data.append(profileDetail.getCall() ? replaceCommas(passiveData.getVoiceSimInfo()) : "NA").append(deliminator);
            data.append(profileDetail.getCall() ? replaceCommas(passiveData.getCallType()) : "NA").append(deliminator);
            data.append(profileDetail.getCall() ? replaceCommas(passiveData.getEstablishmentStatus()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getAutomaticDateTime() ? Boolean.valueOf(passiveData.getDeviceParams().isAutomaticDateTime()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            // VoLTE state is written for every profile in this row, while the SIM1 rows gate it
            // with the VoLTE flag.
            data.append(getVolteEnabled(passiveData)).append(deliminator);
            data.append(profileDetail.getSOCModel() ? replaceCommas(passiveData.getDeviceParams().getSocModel()) : "NA").append(deliminator);
            data.append(profileDetail.getCoreArchitecture() ? replaceCommas(passiveData.getDeviceParams().getCoreArchitecture()) : "NA").append(deliminator);
            data.append(profileDetail.getFingerPrint() ? replaceCommas(passiveData.getDeviceParams().getFingerPrint()) : "NA").append(deliminator);
            data.append(profileDetail.getSdkVersion() ? getPassiveSdkVersion(passiveData, context) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceID() ? replaceCommas(encryptDeviceId(context, passiveData.getDeviceId())) : "NA").append(deliminator);
            data.append(profileDetail.getCallDuration() ? replaceCommas(passiveData.getDeviceParams().getCallDuration()) : "NA").append(deliminator);
            // getCellInfo supplies cell info from signal parameters, with commas replaced.
            data.append(profileDetail.getCellInfo() ? getCellInfo(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getAltitude() ? getLatency(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getRoamingSatus() ? passiveData.getHsiFlag() : "NA").append(deliminator);
            data.append(profileDetail.getServiceState() ? passiveData.isDciEnabled() : "NA").append(deliminator);
            // Network detail comes from the shared network params, with commas replaced.
            data.append(profileDetail.getNetworkDetail() ? replaceCommas(passiveData.getNetworkParams().getNetworkDetail()) : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorResult() : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorSource() : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorAccuracy() : "NA").append(deliminator);
            // The SIM2 registered MCC and MNC close the network columns, again through
            // formatValue.
            data.append(profileDetail.getMcc() ? formatValue(passiveData.getNetworkParams().getRegisteredMccSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getMnc() ? formatValue(passiveData.getNetworkParams().getRegisteredMncSim2()) : "NA").append(deliminator);

            // The pseudo unique id column has no trailing delimiter; the one before "Android" is
            // appended below.
            if (!TextUtils.isEmpty(passiveData.getDeviceParams().getPseudoUniqueId())) {
                data.append(profileDetail.getPseudoUniqueId() ? replaceCommas(passiveData.getDeviceParams().getPseudoUniqueId()) : "NA");
            } else {
                data.append((String) null);
            }
            // clearPassiveDb runs only once the row is complete up to the pseudo id, so an earlier
            // exception skips both it and the "Android" column.
            PassiveSdkHelper.getInstance(context).clearPassiveDb();
            data.append(deliminator).append("Android");
        } catch (Exception e) {
            // On failure, the partial row stays in the caller's builder and is returned, because
            // StringBuilder is appended in place.
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("toCsvIn2GSim2() Exception: "), TAG);
        }
        return data;
    }

    /**
     * Appends the twelve MIFI columns to LTE rows, which have no MIFI values. Each column is
     * "null" when the MIFI capture flag is on and "NA" when it is off, mirroring the MIFI capture
     * block of the MIFI row. A null profile throws inside the try, and the builder is returned as
     * it stood.
     */
    private static StringBuilder appendMifiData2(StringBuilder data, Passive profileDetail, char deliminator) {
        try {
            data.append(profileDetail.getMifiDeviceCapturing() ? null : "NA").append(deliminator);
            data.append(profileDetail.getMifiDeviceCapturing() ? null : "NA").append(deliminator);
            data.append(profileDetail.getMifiDeviceCapturing() ? null : "NA").append(deliminator);
            data.append(profileDetail.getMifiDeviceCapturing() ? null : "NA").append(deliminator);
            data.append(profileDetail.getMifiDeviceCapturing() ? null : "NA").append(deliminator);
            data.append(profileDetail.getMifiDeviceCapturing() ? null : "NA").append(deliminator);
            data.append(profileDetail.getMifiDeviceCapturing() ? null : "NA").append(deliminator);
            data.append(profileDetail.getMifiDeviceCapturing() ? null : "NA").append(deliminator);
            data.append(profileDetail.getMifiDeviceCapturing() ? null : "NA").append(deliminator);
            data.append(profileDetail.getMifiDeviceCapturing() ? null : "NA").append(deliminator);
            data.append(profileDetail.getMifiDeviceCapturing() ? null : "NA").append(deliminator);
            data.append(profileDetail.getMifiDeviceCapturing() ? null : "NA").append(deliminator);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in appendMifiData() : "), TAG);
        }
        return data;
    }

    /**
     * Decides whether a capture outside dual-SIM mode may also write a SIM2 row. It returns false
     * for the requesters "Network Switch Last Parameter", "Airplane Mode", "No Coverage", "RSRP
     * Threshold" and "Data Disconnected" (any case). For other requesters it returns true only
     * when SIM2 is present and lastParameterInfoEnabled is true. A null requester or null network
     * params throw inside the try and yield false.
     */
    private static boolean checkPreConditionsForSim22(PassiveData passiveData, String requester, boolean lastParameterInfoEnabled) {
        try {
            if (!requester.equalsIgnoreCase("Network Switch Last Parameter")) {
                isCallEvent(requester);
                // Example: the requester "No Coverage" returns false before isSim2Present is read.
                // Any other label, with SIM2 present and the flag true, returns true.
                return !requester.equalsIgnoreCase("Airplane Mode") && !requester.equalsIgnoreCase("No Coverage") && !requester.equalsIgnoreCase("RSRP Threshold") && !requester.equalsIgnoreCase("Data Disconnected") && (passiveData.getNetworkParams().isSim2Present() && lastParameterInfoEnabled);
            }
            return false;
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in checkPreConditionsForSim2() : "), TAG);
            return false;
        }
    }

    /**
     * The same requester filter as checkPreConditionsForSim22, without the SIM2 presence check;
     * the dual-SIM path uses it. There is no try block here, so the requester must be non-null,
     * which the entry points check before calling.
     */
    private static boolean checkPreConditions(String requester, boolean lastParameterInfoEnabled) {
        if (!requester.equalsIgnoreCase("Network Switch Last Parameter")) {
            isCallEvent(requester);
            // Every entry point passes true for lastParameterInfoEnabled, so the result rests on
            // the requester label alone.
            return !requester.equalsIgnoreCase("Airplane Mode") && !requester.equalsIgnoreCase("No Coverage") && !requester.equalsIgnoreCase("RSRP Threshold") && !requester.equalsIgnoreCase("Data Disconnected") && lastParameterInfoEnabled;
        }
        return false;
    }

    /**
     * The VoLTE value from network params, unformatted; it is null only when network params are
     * absent.
     */
    private static String getVolteEnabled(PassiveData passiveData) {
        return passiveData.getNetworkParams() == null ? null : passiveData.getNetworkParams().getVolteEnabled();
    }

    /**
     * Altitude from the location params, or null when they are missing.
     */
    private static Double getLatency(PassiveData passiveData) {
        return passiveData.getLocationParams() == null ? null : passiveData.getLocationParams().getAltitude();
    }

    /**
     * Builds the output with toCsvIn2GSim12 as the SIM1 row builder and chooses which rows to
     * write. After a "Network Switch" to SIM1 type "WiFi" or "NONE", it writes either one SIM2 row
     * or one SIM1 row. For any other requester, it writes a SIM1 row and then possibly a SIM2 row,
     * with rules that differ by the dual-SIM setting. A null requester writes no rows.
     */
    public static String toCsvIn2G2(Context context, PassiveData passiveData, char deliminator, String requester, Passive profileDetail) {
        StringBuilder data = new StringBuilder();
        try {
            PassiveSdkLogger.debug(TAG, "Final Passive data to write into CSV for 2G : " + passiveData.toString());
            // A null requester skips every row; the empty builder is still logged, and an empty
            // string is returned.
            if (requester != null) {
                String networkType = null;
                // networkType stays null when network params or their type are missing.
                // equalsIgnoreCase on the literals then returns false, so the switch branch is
                // skipped.
                if (passiveData.getNetworkParams() != null && passiveData.getNetworkParams().getNetworkType() != null)
                    networkType = passiveData.getNetworkParams().getNetworkType();
                // Example: the requester "network switch" with SIM1 type "wifi" enters this
                // branch. Network params are known to be non-null here, because networkType was
                // read from them.
                if (requester.equalsIgnoreCase("Network Switch") && ("WiFi".equalsIgnoreCase(networkType) || "NONE".equalsIgnoreCase(networkType))) {
                    // The SIM2 row is chosen by SIM2's own type through appendCsvForRat, so this
                    // 2G entry point may emit a 3G, LTE or 5G row. That row starts with a newline
                    // even though no SIM1 row is written on this path.
                    if ("Mobile".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionTypeSim2()) && passiveData.getNetworkParams().getNetworkTypeSim2() != null) {
                        data = appendCsvForRat(context, passiveData, deliminator, requester, profileDetail, data);
                    } else if (hasValidNetwork(passiveData)) {
                        data = toCsvIn2GSim12(context, passiveData, deliminator, requester, profileDetail, data);
                    }
                } else {
                    isCallEvent(requester);
                    // The dual-SIM setting is read from PassiveSdkHelper, not from the capture.
                    if (PassiveSdkHelper.getInstance(context).isDualSimEnabled()) {
                        // In dual-SIM mode, the SIM1 row needs network params, SIM1 enabled,
                        // isNetworkReady and hasValidNetwork, all true.
                        if ((passiveData.getNetworkParams() != null && passiveData.getNetworkParams().isSim1Enabled() && isNetworkReady(passiveData) && hasValidNetwork(passiveData)) && (!isCallEvent(requester) || isCallEvent(requester))) {
                            data = toCsvIn2GSim12(context, passiveData, deliminator, requester, profileDetail, data);
                        }
                        // The SIM2 row is then appended after any SIM1 row, unless
                        // checkPreConditions rejects the requester; for example, "Airplane Mode"
                        // writes at most the SIM1 row.
                        if (checkPreConditions(requester, true)) {
                            data = appendSim2Csv(context, passiveData, deliminator, requester, profileDetail, data);
                        }
                    } else {
                        // Outside dual-SIM mode, the SIM1 row is also written when the SIM2
                        // network type is null, even if the SIM1 checks fail. That fallback reads
                        // network params directly, so they must be non-null, or the exception
                        // handler returns an empty result.
                        if (((passiveData.getNetworkParams() != null && passiveData.getNetworkParams().isSim1Enabled() && isNetworkReady(passiveData) && hasValidNetwork(passiveData)) || passiveData.getNetworkParams().getNetworkTypeSim2() == null) && (!isCallEvent(requester) || isCallEvent(requester))) {
                            data = toCsvIn2GSim12(context, passiveData, deliminator, requester, profileDetail, data);
                        }
                        // A SIM2 row is added here only when checkPreConditionsForSim22 also finds
                        // SIM2 present.
                        if (checkPreConditionsForSim22(passiveData, requester, true)) {
                            data = appendSim2Csv(context, passiveData, deliminator, requester, profileDetail, data);
                        }
                    }
                }
            }
            // Both log calls print the full output, which holds two lines when a SIM2 row followed
            // a SIM1 row.
            PassiveSdkLogger.info(TAG, "Passive captured data for 2G : " + data.toString());
            PassiveSdkLogger.debug(TAG, "toCsvIn2G: " + data.toString());
        } catch (Exception e) {
            // Exceptions are reported, and the rows built so far are still returned as text.
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in toCsvIn2G() : "), TAG);
        }
        return data.toString();
    }

    /**
     * Dispatches to the SIM2 row builder that matches the SIM2 network type ("2G", "3G", "LTE" or
     * "5G", ignoring case). Any other type leaves the builder unchanged. A null type throws, is
     * logged here, and also leaves the builder unchanged, but the callers in this class check for
     * null first.
     */
    private static StringBuilder appendCsvForRat(Context context, PassiveData passiveData, char deliminator, String requester, Passive profileDetail, StringBuilder data) {
        try {
            if (passiveData.getNetworkParams().getNetworkTypeSim2().equalsIgnoreCase("2G")) {
                data = toCsvIn2GSim22(context, passiveData, data, deliminator, requester, profileDetail);
            } else if (passiveData.getNetworkParams().getNetworkTypeSim2().equalsIgnoreCase("3G")) {
                data = toCsvIn3GSim22(context, passiveData, data, deliminator, requester, profileDetail);
            } else if (passiveData.getNetworkParams().getNetworkTypeSim2().equalsIgnoreCase("LTE")) {
                data = toCsvInLTESim22(context, passiveData, data, deliminator, requester, profileDetail);
            } else if (passiveData.getNetworkParams().getNetworkTypeSim2().equalsIgnoreCase("5G")) {
                // The 5G builder takes the StringBuilder as its last argument, while the other
                // three take it third, after the snapshot.
                data = toCsvInNRSim22(context, passiveData, deliminator, requester, profileDetail, data);
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in setPassiveDataIntoCsvForSim2() : "), TAG);
        }
        return data;
    }

    /**
     * Appends a SIM2 row for a 3G second SIM, starting with a newline. The layout matches
     * toCsvIn3GSim12: PSC after LAC, and RSCP and ECNO in place of the 2G RX level and RX quality
     * columns. Values come from the Sim2 getters where they exist and from shared params
     * otherwise.
     */
    public static StringBuilder toCsvIn3GSim22(Context context, PassiveData passiveData, StringBuilder data, char deliminator, String requester, Passive profileDetail) {
        try {
            // The operator name is read before the newline is appended, so null network params
            // throw while the builder is still untouched.
            String profileMode = passiveData.getNetworkParams().getOperatorNameSim2();
            data.append("\n");
            data.append(profileDetail.getNetworkType() ? replaceCommas(passiveData.getNetworkParams().getNetworkTypeSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getCapturedOn() ? passiveData.getNetworkParams().getCapturedOn() : "NA").append(deliminator);
            data.append(profileDetail.getMcc() ? formatValue(passiveData.getNetworkParams().getMccSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getMnc() ? formatValue(passiveData.getNetworkParams().getMncSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getCellid() ? formatValue(passiveData.getNetworkParams().getCellIdSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getLac() ? getLacSim2(passiveData) : "NA").append(deliminator);
            // PSC uses the SIM2 value through formatValue.
            data.append(profileDetail.getPsc() ? getPscSim2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getJitterMs(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getAverageRate(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getConnectionType() ? replaceCommas(passiveData.getNetworkParams().getConnectionTypeSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getNetworkSubtype() ? replaceCommas(passiveData.getNetworkParams().getNetworkSubtypeSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getOperatorNmae() ? replaceCommas(profileMode) : "NA").append(deliminator);
            // RSCP and ECNO come from the SIM2 neighbour signal values, each filtered by
            // formatValue.
            data.append(profileDetail.getRscp() ? getNeighbourRscpSim2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getEcno() ? getNeighbourEcnoSim2(passiveData) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getMake() ? replaceCommas(passiveData.getDeviceParams().getMake()) : "NA").append(deliminator);
            data.append(profileDetail.getModel() ? replaceCommas(passiveData.getDeviceParams().getModel()) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceOS() ? replaceCommas(passiveData.getDeviceParams().getDeviceOs()) : "NA").append(deliminator);
            data.append(profileDetail.getVersionName() ? replaceCommas(passiveData.getDeviceParams().getVersionName()) : "NA").append(deliminator);
            data.append(profileDetail.getModulename() ? replaceCommas(passiveData.getDeviceParams().getModuleName()) : "NA").append(deliminator);
            data.append(profileDetail.getBaseband() ? replaceCommas(passiveData.getDeviceParams().getBaseband()) : "NA").append(deliminator);
            data.append(profileDetail.getBuildNumber() ? replaceCommas(passiveData.getDeviceParams().getBuildNumber()) : "NA").append(deliminator);
            data.append(profileDetail.getCpuUsage() ? formatValue(passiveData.getDeviceParams().getCpuUsage()) : "NA").append(deliminator);
            data.append(profileDetail.getMemoryUsage() ? formatValue(passiveData.getDeviceParams().getMemoryUsage()) : "NA").append(deliminator);
            data.append(profileDetail.getDualSimEnable() ? replaceCommas(passiveData.getDeviceParams().getDualSimEnable()) : "NA").append(deliminator);
            data.append(profileDetail.getMobileNumber() ? replaceCommas(null) : "NA").append(deliminator);
            data.append(profileDetail.getCharger() ? replaceCommas(nullIfEmpty(getPlmnName(passiveData))) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryLevel() ? nullIfEmpty(getThroughputPercent(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryVoltage() ? nullIfEmpty(getSsbIndex(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryTemperature() ? nullIfEmpty(getChannelBandwidth(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getChargingStatus() ? isRoaming(passiveData) : "NA").append(deliminator);
            // The same "Mobile"-only rule for the neighbour JSON column as in the 2G SIM2 row,
            // tested on the SIM2 connection type.
            if ("Mobile".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionTypeSim2())) {
                data.append(profileDetail.getNeighBourJson() ? replaceCommas(getNeighbourInfo(passiveData)) : "NA");
            } else {
                data.append((String) null);
            }
            data.append(deliminator);
            data.append(profileDetail.getRequesrte() ? replaceCommas(requester) : "NA").append(deliminator);
            data.append(profileDetail.getGPSEnabled() ? passiveData.getDeviceParams().isGpsEnabled() : "NA").append(deliminator);
            if ("Mobile".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionTypeSim2())) {
                data.append(profileDetail.getIpV4() ? replaceCommas(passiveData.getNetworkParams().getIpV4()) : "NA").append(deliminator);
                data.append(profileDetail.getIpV6() ? replaceCommas(passiveData.getNetworkParams().getIpV6()) : "NA");
            } else {
                data.append((String) null).append(deliminator);
                data.append((String) null);
            }
            data.append(deliminator);
            data.append(profileDetail.getIsenterprise() ? passiveData.getDeviceParams().getIsEnterprise() : "NA").append(deliminator);
            data.append(profileDetail.getWifiScanList() ? replaceCommas(passiveData.getWifiScanList()) : "NA").append(deliminator);
            data.append(passiveData.getDeviceParams().getRecordTime()).append(deliminator);
            data.append(profileDetail.getSerialNo() ? replaceCommas(passiveData.getDeviceParams().getSerialNo()) : "NA").append(deliminator);
            data.append(profileDetail.getChipSet() ? replaceCommas(passiveData.getDeviceParams().getChipSet()) : "NA").append(deliminator);
            // The SIM type comes from device params' getSim2Type, as in the 2G SIM2 row.
            data.append(profileDetail.getSimType() ? replaceCommas(passiveData.getDeviceParams().getSim2Type()) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceDetail() ? nullIfEmpty(getDeviceDetail(passiveData)) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getLinkSpeed() ? getPeakRate(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryHealth() ? replaceCommas(passiveData.getBatteryParams().getHealth()) : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getTimestamp(passiveData) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getSimDetail() ? replaceCommas(passiveData.getSimDetail()) : "NA").append(deliminator);
            data.append(passiveData.getDeviceParams().getDeviceName() == null ? null : replaceCommas(passiveData.getDeviceParams().getDeviceName())).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getDataConnectionStatus() ? replaceCommas(passiveData.getDataSimInfo()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getCall() ? replaceCommas(passiveData.getVoiceSimInfo()) : "NA").append(deliminator);
            data.append(profileDetail.getCall() ? replaceCommas(passiveData.getCallType()) : "NA").append(deliminator);
            data.append(profileDetail.getCall() ? replaceCommas(passiveData.getEstablishmentStatus()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getAutomaticDateTime() ? Boolean.valueOf(passiveData.getDeviceParams().isAutomaticDateTime()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            // VoLTE is written without a flag check in this SIM2 row.
            data.append(getVolteEnabled(passiveData)).append(deliminator);
            data.append(profileDetail.getSOCModel() ? replaceCommas(passiveData.getDeviceParams().getSocModel()) : "NA").append(deliminator);
            data.append(profileDetail.getCoreArchitecture() ? replaceCommas(passiveData.getDeviceParams().getCoreArchitecture()) : "NA").append(deliminator);
            data.append(profileDetail.getFingerPrint() ? replaceCommas(passiveData.getDeviceParams().getFingerPrint()) : "NA").append(deliminator);
            data.append(profileDetail.getSdkVersion() ? getPassiveSdkVersion(passiveData, context) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceID() ? replaceCommas(encryptDeviceId(context, passiveData.getDeviceId())) : "NA").append(deliminator);
            data.append(profileDetail.getCallDuration() ? replaceCommas(passiveData.getDeviceParams().getCallDuration()) : "NA").append(deliminator);
            data.append(profileDetail.getCellInfo() ? getCellInfo(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getAltitude() ? getLatency(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getRoamingSatus() ? passiveData.getHsiFlag() : "NA").append(deliminator);
            data.append(profileDetail.getServiceState() ? passiveData.isDciEnabled() : "NA").append(deliminator);
            data.append(profileDetail.getNetworkDetail() ? replaceCommas(passiveData.getNetworkParams().getNetworkDetail()) : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorResult() : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorSource() : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorAccuracy() : "NA").append(deliminator);
            data.append(profileDetail.getMcc() ? formatValue(passiveData.getNetworkParams().getRegisteredMccSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getMnc() ? formatValue(passiveData.getNetworkParams().getRegisteredMncSim2()) : "NA").append(deliminator);
            if (!TextUtils.isEmpty(passiveData.getDeviceParams().getPseudoUniqueId())) {
                data.append(profileDetail.getPseudoUniqueId() ? replaceCommas(passiveData.getDeviceParams().getPseudoUniqueId()) : "NA");
            } else {
                data.append((String) null);
            }
            // clearPassiveDb is called only after every column up to the pseudo id has been
            // appended.
            PassiveSdkHelper.getInstance(context).clearPassiveDb();
            data.append(deliminator).append("Android");
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("toCsvIn3GSim2() Exception: "), TAG);
        }
        return data;
    }

    /**
     * True for the four call labels "MO Call Start", "MO call End", "MT Call Start" and "MT Call
     * End", compared ignoring case, so "mo call end" matches too. A null requester returns false,
     * because each literal is the receiver of the comparison.
     */
    private static boolean isCallEvent(String requester) {
        return "MO Call Start".equalsIgnoreCase(requester) ||
                "MO call End".equalsIgnoreCase(requester) ||
                "MT Call Start".equalsIgnoreCase(requester) ||
                "MT Call End".equalsIgnoreCase(requester);
    }

    /**
     * SIM1 neighbour RSCP through formatValue, read by the 3G SIM1 row and the 3G block of the
     * WiFi row.
     */
    private static String getNeighbourRscp(PassiveData passiveData) {
        return passiveData.getSignalParameters() == null ? null : formatValue(passiveData.getSignalParameters().getNeighbourRscp());
    }

    /**
     * Same routing as toCsvIn2G2, with toCsvIn3GSim12 as the SIM1 row builder. The SIM2 row is
     * still picked by SIM2's own network type.
     */
    public static String toCsvIn3G2(Context context, PassiveData passiveData, char deliminator, String requester, Passive profileDetail) {
        StringBuilder data = new StringBuilder();
        try {
            PassiveSdkLogger.debug(TAG, "Final Passive data to write into CSV for 3G : " + passiveData.toString());
            if (requester != null) {
                String networkType = null;
                if (passiveData.getNetworkParams() != null && passiveData.getNetworkParams().getNetworkType() != null)
                    networkType = passiveData.getNetworkParams().getNetworkType();
                if (requester.equalsIgnoreCase("Network Switch") && ("WiFi".equalsIgnoreCase(networkType) || "NONE".equalsIgnoreCase(networkType))) {
                    if ("Mobile".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionTypeSim2()) && passiveData.getNetworkParams().getNetworkTypeSim2() != null) {
                        data = appendCsvForRat(context, passiveData, deliminator, requester, profileDetail, data);
                    } else if (hasValidNetwork(passiveData)) {
                        data = toCsvIn3GSim12(context, passiveData, deliminator, requester, profileDetail, data);
                    }
                } else {
                    isCallEvent(requester);
                    if (PassiveSdkHelper.getInstance(context).isDualSimEnabled()) {
                        if ((passiveData.getNetworkParams() != null && passiveData.getNetworkParams().isSim1Enabled() && isNetworkReady(passiveData) && hasValidNetwork(passiveData)) && (!isCallEvent(requester) || isCallEvent(requester))) {
                            data = toCsvIn3GSim12(context, passiveData, deliminator, requester, profileDetail, data);
                        }
                        if (checkPreConditions(requester, true)) {
                            data = appendSim2Csv(context, passiveData, deliminator, requester, profileDetail, data);
                        }
                    } else {
                        // Example: outside dual-SIM mode, with SIM1 operator "-" and a null SIM2
                        // type, the SIM1 checks fail, but the null type still writes the 3G SIM1
                        // row. No SIM2 row follows, because appendSim2Csv needs a SIM2 type.
                        if (((passiveData.getNetworkParams() != null && passiveData.getNetworkParams().isSim1Enabled() && isNetworkReady(passiveData) && hasValidNetwork(passiveData)) || passiveData.getNetworkParams().getNetworkTypeSim2() == null) && (!isCallEvent(requester) || isCallEvent(requester))) {
                            data = toCsvIn3GSim12(context, passiveData, deliminator, requester, profileDetail, data);
                        }
                        if (checkPreConditionsForSim22(passiveData, requester, true)) {
                            data = appendSim2Csv(context, passiveData, deliminator, requester, profileDetail, data);
                        }
                    }
                }
            }
            PassiveSdkLogger.info(TAG, "Passive captured data for 3G : " + data.toString());
            PassiveSdkLogger.debug(TAG, "toCsvIn3G: " + data.toString());
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in toCsvIn3G() : "), TAG);
        }
        return data.toString();
    }

    /**
     * SIM1 country code through formatValue. The SIM2 NR row also reads it.
     */
    private static String getCountryCode(PassiveData passiveData) {
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getCountryCode());
    }

    /**
     * Replaces every comma with a single space and passes null through, so "Model X, Pro" becomes
     * "Model X  Pro". Most text columns go through it, so a value cannot create an extra
     * comma-separated field.
     */
    private static String replaceCommas(String str) {
        if (str != null) return str.replace(",", " ");
        else return null;
    }

    /**
     * Writes the SIM1 row for a 2G network into the given builder with no leading newline, so it
     * is the first line of the output. Values come from the SIM1 network getters and the SIM1
     * neighbour signal values. Network, device and battery params must be non-null, because they
     * are read directly. The SIM2 2G row has the same column order.
     */
    private static StringBuilder toCsvIn2GSim12(Context context, PassiveData passiveData, char deliminator, String requester, Passive profileDetail, StringBuilder data) {
        try {
            data.append(profileDetail.getNetworkType() ? replaceCommas(passiveData.getNetworkParams().getNetworkType()) : "NA").append(deliminator);
            data.append(profileDetail.getCapturedOn() ? passiveData.getNetworkParams().getCapturedOn() : "NA").append(deliminator);
            data.append(profileDetail.getMcc() ? formatValue(passiveData.getNetworkParams().getMcc()) : "NA").append(deliminator);
            data.append(profileDetail.getMnc() ? formatValue(passiveData.getNetworkParams().getMnc()) : "NA").append(deliminator);
            data.append(profileDetail.getCellid() ? formatValue(passiveData.getNetworkParams().getCellId()) : "NA").append(deliminator);
            // getLac supplies the SIM1 LAC through formatValue.
            data.append(profileDetail.getLac() ? getLac(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getJitterMs(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getAverageRate(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getConnectionType() ? replaceCommas(passiveData.getNetworkParams().getConnectionType()) : "NA").append(deliminator);
            data.append(profileDetail.getNetworkSubtype() ? replaceCommas(passiveData.getNetworkParams().getNetworkSubtype()) : "NA").append(deliminator);
            // nullIfEmpty turns an empty operator name into null before commas are replaced, so
            // both cases print "null".
            data.append(profileDetail.getOperatorNmae() ? replaceCommas(nullIfEmpty(passiveData.getNetworkParams().getOperatorName())) : "NA").append(deliminator);
            // The RX level and RX quality columns take the SIM1 neighbour RX level and neighbour
            // BSIC values.
            data.append(profileDetail.getRxLevel() ? getNeighbourRxLevel(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getRxquality() ? getNeighbourBsic(passiveData) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getMake() ? replaceCommas(passiveData.getDeviceParams().getMake()) : "NA").append(deliminator);
            data.append(profileDetail.getModel() ? replaceCommas(passiveData.getDeviceParams().getModel()) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceOS() ? replaceCommas(passiveData.getDeviceParams().getDeviceOs()) : "NA").append(deliminator);
            data.append(profileDetail.getVersionName() ? replaceCommas(passiveData.getDeviceParams().getVersionName()) : "NA").append(deliminator);
            data.append(profileDetail.getModulename() ? replaceCommas(passiveData.getDeviceParams().getModuleName()) : "NA").append(deliminator);
            data.append(profileDetail.getBaseband() ? replaceCommas(passiveData.getDeviceParams().getBaseband()) : "NA").append(deliminator);
            data.append(profileDetail.getBuildNumber() ? replaceCommas(passiveData.getDeviceParams().getBuildNumber()) : "NA").append(deliminator);
            // CPU and memory text go through replaceCommas directly; getCpuUsageText returns the
            // device string as is.
            data.append(profileDetail.getCpuUsage() ? replaceCommas(getCpuUsageText(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getMemoryUsage() ? replaceCommas(getMemoryUsageText(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getDualSimEnable() ? replaceCommas(passiveData.getDeviceParams().getDualSimEnable()) : "NA").append(deliminator);
            // SIM1 rows write the device mobile number under its flag, while the SIM2 rows write
            // "null" in this column.
            data.append(profileDetail.getMobileNumber() ? replaceCommas(passiveData.getDeviceParams().getMobileNumber()) : "NA").append(deliminator);
            data.append(profileDetail.getCharger() ? replaceCommas(nullIfEmpty(getPlmnName(passiveData))) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryLevel() ? nullIfEmpty(getThroughputPercent(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryVoltage() ? nullIfEmpty(getSsbIndex(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryTemperature() ? nullIfEmpty(getChannelBandwidth(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getChargingStatus() ? isRoaming(passiveData) : "NA").append(deliminator);
            // The neighbour JSON and IP columns depend on the SIM1 connection type being "Mobile"
            // (any case).
            if ("Mobile".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionType())) {
                data.append(profileDetail.getNeighBourJson() ? replaceCommas(getNeighbourInfo(passiveData)) : "NA");
            } else {
                data.append((String) null);
            }
            data.append(deliminator);
            data.append(profileDetail.getRequesrte() ? replaceCommas(requester) : "NA").append(deliminator);
            data.append(profileDetail.getGPSEnabled() ? passiveData.getDeviceParams().isGpsEnabled() : "NA").append(deliminator);
            if ("Mobile".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionType())) {
                data.append(profileDetail.getIpV4() ? replaceCommas(passiveData.getNetworkParams().getIpV4()) : "NA").append(deliminator);
                data.append(profileDetail.getIpV6() ? replaceCommas(passiveData.getNetworkParams().getIpV6()) : "NA");
            } else {
                data.append((String) null).append(deliminator);
                data.append((String) null);
            }
            data.append(deliminator);
            data.append(profileDetail.getIsenterprise() ? passiveData.getDeviceParams().getIsEnterprise() : "NA").append(deliminator);
            data.append(profileDetail.getWifiScanList() ? replaceCommas(passiveData.getWifiScanList()) : "NA").append(deliminator);
            data.append(passiveData.getDeviceParams().getRecordTime()).append(deliminator);
            data.append(profileDetail.getSerialNo() ? replaceCommas(passiveData.getDeviceParams().getSerialNo()) : "NA").append(deliminator);
            data.append(profileDetail.getChipSet() ? replaceCommas(passiveData.getDeviceParams().getChipSet()) : "NA").append(deliminator);
            // The SIM1 type comes from device params and is written without comma replacement.
            data.append(profileDetail.getSimType() ? passiveData.getDeviceParams().getSim1Type() : "NA").append(deliminator);
            data.append(profileDetail.getDeviceDetail() ? nullIfEmpty(getDeviceDetail(passiveData)) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getLinkSpeed() ? getPeakRate(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryHealth() ? replaceCommas(passiveData.getBatteryParams().getHealth()) : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getTimestamp(passiveData) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getSimDetail() ? replaceCommas(passiveData.getSimDetail()) : "NA").append(deliminator);
            data.append(passiveData.getDeviceParams().getDeviceName() == null ? null : replaceCommas(passiveData.getDeviceParams().getDeviceName())).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getDataConnectionStatus() ? replaceCommas(passiveData.getDataSimInfo()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getCall() ? replaceCommas(passiveData.getVoiceSimInfo()) : "NA").append(deliminator);
            data.append(profileDetail.getCall() ? replaceCommas(passiveData.getCallType()) : "NA").append(deliminator);
            data.append(profileDetail.getCall() ? replaceCommas(passiveData.getEstablishmentStatus()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getAutomaticDateTime() ? Boolean.valueOf(passiveData.getDeviceParams().isAutomaticDateTime()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            // In SIM1 rows, VoLTE is gated by its own flag.
            data.append(profileDetail.getVolte() ? getVolteEnabled(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getSOCModel() ? replaceCommas(passiveData.getDeviceParams().getSocModel()) : "NA").append(deliminator);
            data.append(profileDetail.getCoreArchitecture() ? replaceCommas(passiveData.getDeviceParams().getCoreArchitecture()) : "NA").append(deliminator);
            data.append(profileDetail.getFingerPrint() ? replaceCommas(passiveData.getDeviceParams().getFingerPrint()) : "NA").append(deliminator);
            data.append(profileDetail.getSdkVersion() ? getPassiveSdkVersion(passiveData, context) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceID() ? replaceCommas(encryptDeviceId(context, passiveData.getDeviceId())) : "NA").append(deliminator);
            data.append(profileDetail.getCallDuration() ? replaceCommas(passiveData.getDeviceParams().getCallDuration()) : "NA").append(deliminator);
            // getCellInfo supplies the signal parameters' cell info, with commas replaced, under
            // the cell info flag.
            data.append(profileDetail.getCellInfo() ? getCellInfo(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getAltitude() ? getLatency(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getRoamingSatus() ? passiveData.getHsiFlag() : "NA").append(deliminator);
            data.append(profileDetail.getServiceState() ? passiveData.isDciEnabled() : "NA").append(deliminator);
            data.append(profileDetail.getNetworkDetail() ? replaceCommas(passiveData.getNetworkParams().getNetworkDetail()) : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorResult() : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorSource() : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorAccuracy() : "NA").append(deliminator);
            // The registered MCC and MNC use formatValue, so -9999 or MAX_VALUE print "null".
            data.append(profileDetail.getMcc() ? formatValue(passiveData.getNetworkParams().getRegisteredMcc()) : "NA").append(deliminator);
            data.append(profileDetail.getMnc() ? formatValue(passiveData.getNetworkParams().getRegisteredMnc()) : "NA").append(deliminator);
            if (!TextUtils.isEmpty(passiveData.getDeviceParams().getPseudoUniqueId())) {
                data.append(profileDetail.getPseudoUniqueId() ? replaceCommas(passiveData.getDeviceParams().getPseudoUniqueId()) : "NA");
            } else {
                data.append((String) null);
            }
            // clearPassiveDb is reached only when every column before it was appended without an
            // exception.
            PassiveSdkHelper.getInstance(context).clearPassiveDb();
            data.append(deliminator).append("Android");
        } catch (Exception e) {
            // The partial row stays in the builder that is returned.
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in toCsvIn2GSim1() : "), TAG);
        }
        return data;
    }

    /**
     * Appends a SIM2 row for an LTE second SIM after a newline. Its layout mirrors
     * toCsvInLTESim12: PCI and TAC instead of LAC, four signal columns, country code, location
     * accuracy, timing advance, eNodeB and sector id, plus twelve MIFI placeholder columns from
     * appendMifiData2.
     */
    public static StringBuilder toCsvInLTESim22(Context context, PassiveData passiveData, StringBuilder data, char deliminator, String requester, Passive profileDetail) {
        try {
            // The SIM2 operator name is read before the newline is appended, so null network
            // params throw while the builder is still untouched.
            final String profileMode = passiveData.getNetworkParams().getOperatorNameSim2();
            data.append("\n");
            data.append(profileDetail.getNetworkType() ? replaceCommas(passiveData.getNetworkParams().getNetworkTypeSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getCapturedOn() ? passiveData.getNetworkParams().getCapturedOn() : "NA").append(deliminator);
            data.append(profileDetail.getMcc() ? formatValue(passiveData.getNetworkParams().getMccSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getMnc() ? formatValue(passiveData.getNetworkParams().getMncSim2()) : "NA").append(deliminator);
            // PCI comes from getPciSim2, through formatValue.
            data.append(profileDetail.getPci() ? getPciSim2(passiveData) : "NA").append(deliminator);
            // The cell id column uses the SIM2 LTE cell id, not the generic SIM2 cell id that is
            // written later as eNodeB.
            data.append(profileDetail.getCellid() ? formatValue(passiveData.getNetworkParams().getLteCellIdSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getTac() ? getTacSim2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getJitterMs(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getAverageRate(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getConnectionType() ? replaceCommas(passiveData.getNetworkParams().getConnectionTypeSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getNetworkSubtype() ? replaceCommas(passiveData.getNetworkParams().getNetworkSubtypeSim2()) : "NA").append(deliminator);
            // Unlike the 2G and 3G SIM2 rows, the operator name goes through nullIfEmpty here.
            data.append(profileDetail.getOperatorNmae() ? replaceCommas(nullIfEmpty(profileMode)) : "NA").append(deliminator);
            // The four LTE signal columns read the SIM2 neighbour RSRP, RSRQ, RSSI and SINR, each
            // through formatValue.
            data.append(profileDetail.getRsrp() ? getNeighbourRsrpSim2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getRsrq() ? getNeighbourRsrqSim2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getRssi() ? getNeighbourRssiSim2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getSinr() ? getNeighbourSinrSim2(passiveData) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getMake() ? replaceCommas(passiveData.getDeviceParams().getMake()) : "NA").append(deliminator);
            data.append(profileDetail.getModel() ? replaceCommas(passiveData.getDeviceParams().getModel()) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceOS() ? replaceCommas(passiveData.getDeviceParams().getDeviceOs()) : "NA").append(deliminator);
            data.append(profileDetail.getVersionName() ? replaceCommas(passiveData.getDeviceParams().getVersionName()) : "NA").append(deliminator);
            data.append(profileDetail.getModulename() ? replaceCommas(passiveData.getDeviceParams().getModuleName()) : "NA").append(deliminator);
            data.append(profileDetail.getBaseband() ? replaceCommas(passiveData.getDeviceParams().getBaseband()) : "NA").append(deliminator);
            data.append(profileDetail.getBuildNumber() ? replaceCommas(passiveData.getDeviceParams().getBuildNumber()) : "NA").append(deliminator);
            data.append(profileDetail.getCpuUsage() ? formatValue(passiveData.getDeviceParams().getCpuUsage()) : "NA").append(deliminator);
            data.append(profileDetail.getMemoryUsage() ? formatValue(passiveData.getDeviceParams().getMemoryUsage()) : "NA").append(deliminator);
            data.append(profileDetail.getDualSimEnable() ? replaceCommas(passiveData.getDeviceParams().getDualSimEnable()) : "NA").append(deliminator);
            data.append(profileDetail.getMobileNumber() ? replaceCommas(null) : "NA").append(deliminator);
            data.append(profileDetail.getCharger() ? replaceCommas(nullIfEmpty(getPlmnName(passiveData))) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryLevel() ? nullIfEmpty(getThroughputPercent(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryVoltage() ? nullIfEmpty(getSsbIndex(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryTemperature() ? nullIfEmpty(getChannelBandwidth(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getCountryCode() ? nullIfEmpty(getCountryCodeSim2(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getChargingStatus() ? isRoaming(passiveData) : "NA").append(deliminator);
            if ("Mobile".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionTypeSim2())) {
                data.append(profileDetail.getNeighBourJson() ? replaceCommas(getNeighbourInfo(passiveData)) : "NA");
            } else {
                data.append((String) null);
            }
            data.append(deliminator);
            data.append(profileDetail.getRequesrte() ? replaceCommas(requester) : "NA").append(deliminator);
            data.append(profileDetail.getGPSEnabled() ? passiveData.getDeviceParams().isGpsEnabled() : "NA").append(deliminator);
            if ("Mobile".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionTypeSim2())) {
                data.append(profileDetail.getIpV4() ? replaceCommas(passiveData.getNetworkParams().getIpV4()) : "NA").append(deliminator);
                data.append(profileDetail.getIpV6() ? replaceCommas(passiveData.getNetworkParams().getIpV6()) : "NA");
            } else {
                data.append((String) null).append(deliminator);
                data.append((String) null);
            }
            data.append(deliminator);
            data.append(profileDetail.getIsenterprise() ? passiveData.getDeviceParams().getIsEnterprise() : "NA").append(deliminator);
            data.append(profileDetail.getWifiScanList() ? replaceCommas(passiveData.getWifiScanList()) : "NA").append(deliminator);
            // An extra fixed "null" column, which the 2G and 3G rows do not have, placed before
            // the record time.
            data.append((String) null).append(deliminator);
            data.append(passiveData.getDeviceParams().getRecordTime()).append(deliminator);
            data.append(profileDetail.getSerialNo() ? replaceCommas(passiveData.getDeviceParams().getSerialNo()) : "NA").append(deliminator);
            data.append(profileDetail.getChipSet() ? replaceCommas(passiveData.getDeviceParams().getChipSet()) : "NA").append(deliminator);
            data.append(profileDetail.getSimType() ? replaceCommas(passiveData.getSimTypeSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceDetail() ? nullIfEmpty(getDeviceDetail(passiveData)) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getLinkSpeed() ? getPeakRate(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryHealth() ? replaceCommas(passiveData.getBatteryParams().getHealth()) : "NA").append(deliminator);
            // Location accuracy from device params is a column that only the LTE, NR and MIFI rows
            // carry.
            data.append(profileDetail.getLocationAccuracy() ? passiveData.getDeviceParams().getLocationAccuracy() : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getTimestamp(passiveData) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getSimDetail() ? replaceCommas(passiveData.getSimDetail()) : "NA").append(deliminator);
            data.append(passiveData.getDeviceParams().getDeviceName() == null ? null : replaceCommas(passiveData.getDeviceParams().getDeviceName())).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getDataConnectionStatus() ? replaceCommas(passiveData.getDataSimInfo()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getCall() ? replaceCommas(passiveData.getVoiceSimInfo()) : "NA").append(deliminator);
            data.append(profileDetail.getCall() ? replaceCommas(passiveData.getCallType()) : "NA").append(deliminator);
            data.append(profileDetail.getCall() ? replaceCommas(passiveData.getEstablishmentStatus()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            // SIM2 timing advance through formatValue, in a slot that the 2G and 3G rows leave as
            // "null".
            data.append(profileDetail.getTimingAdvance() ? getTimingAdvanceSim2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getAutomaticDateTime() ? Boolean.valueOf(passiveData.getDeviceParams().isAutomaticDateTime()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            // VoLTE is written without a flag check here, as in the 2G and 3G SIM2 rows; only the
            // NR SIM2 row gates it.
            data.append(getVolteEnabled(passiveData)).append(deliminator);
            data.append(profileDetail.getSOCModel() ? replaceCommas(passiveData.getDeviceParams().getSocModel()) : "NA").append(deliminator);
            data.append(profileDetail.getCoreArchitecture() ? replaceCommas(passiveData.getDeviceParams().getCoreArchitecture()) : "NA").append(deliminator);
            data.append(profileDetail.getFingerPrint() ? replaceCommas(passiveData.getDeviceParams().getFingerPrint()) : "NA").append(deliminator);
            data.append(profileDetail.getSdkVersion() ? getPassiveSdkVersion(passiveData, context) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceID() ? replaceCommas(encryptDeviceId(context, passiveData.getDeviceId())) : "NA").append(deliminator);
            data.append(profileDetail.getCallDuration() ? replaceCommas(passiveData.getDeviceParams().getCallDuration()) : "NA").append(deliminator);
            data.append(profileDetail.getCellInfo() ? getCellInfo(passiveData) : "NA").append(deliminator);
            // eNodeB takes the generic SIM2 cell id as stored, without formatValue, so any number
            // it holds is written unchanged.
            data.append(profileDetail.getEnodeB() ? passiveData.getNetworkParams().getCellIdSim2() : "NA").append(deliminator);
            // The SIM2 sector id is also written as stored.
            data.append(profileDetail.getSectorId() ? passiveData.getNetworkParams().getSectorIdSim2() : "NA").append(deliminator);
            data.append(profileDetail.getAltitude() ? getLatency(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getRoamingSatus() ? passiveData.getHsiFlag() : "NA").append(deliminator);
            data.append(profileDetail.getServiceState() ? passiveData.isDciEnabled() : "NA").append(deliminator);
            data.append(profileDetail.getNetworkDetail() ? replaceCommas(passiveData.getNetworkParams().getNetworkDetail()) : "NA").append(deliminator);
            // The twelve MIFI placeholder columns: each is "null" when the MIFI capture flag is on
            // and "NA" when it is off.
            data = appendMifiData2(data, profileDetail, deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorResult() : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorSource() : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorAccuracy() : "NA").append(deliminator);
            data.append(profileDetail.getMcc() ? formatValue(passiveData.getNetworkParams().getRegisteredMccSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getMnc() ? formatValue(passiveData.getNetworkParams().getRegisteredMncSim2()) : "NA").append(deliminator);
            if (!TextUtils.isEmpty(passiveData.getDeviceParams().getPseudoUniqueId())) {
                data.append(profileDetail.getPseudoUniqueId() ? replaceCommas(passiveData.getDeviceParams().getPseudoUniqueId()) : "NA");
            } else {
                data.append((String) null);
            }
            // Reached only once every earlier column was appended without an exception.
            PassiveSdkHelper.getInstance(context).clearPassiveDb();
            data.append(deliminator).append("Android");
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("toCsvInLTESim2() Exception: "), TAG);
        }
        return data;
    }

    /**
     * SIM2 neighbour RSCP through formatValue, for the 3G SIM2 row and the WiFi row's second-SIM
     * 3G block.
     */
    private static String getNeighbourRscpSim2(PassiveData passiveData) {
        return passiveData.getSignalParameters() == null ? null : formatValue(passiveData.getSignalParameters().getNeighbourRscpSim2());
    }

    /**
     * Same routing as toCsvIn2G2, with toCsvInLTESim12 as the SIM1 row builder, plus a debug dump
     * of the profile.
     */
    public static String toCsvInLTE2(Context context, PassiveData passiveData, char deliminator, String requester, Passive profileDetail) {
        StringBuilder data = new StringBuilder();
        try {
            PassiveSdkLogger.debug(TAG, "Final Passive data to write into CSV for LTE : " + passiveData.toString());
            // The profile is logged through its string form under the separate tag
            // "ProfileDetail".
            PassiveSdkLogger.debug("ProfileDetail", "pasiveKpis : " + profileDetail);
            if (requester != null) {
                String networkType = null;
                if (passiveData.getNetworkParams() != null && passiveData.getNetworkParams().getNetworkType() != null)
                    networkType = passiveData.getNetworkParams().getNetworkType();
                if (requester.equalsIgnoreCase("Network Switch") && ("WiFi".equalsIgnoreCase(networkType) || "NONE".equalsIgnoreCase(networkType))) {
                    if ("Mobile".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionTypeSim2()) && passiveData.getNetworkParams().getNetworkTypeSim2() != null) {
                        data = appendCsvForRat(context, passiveData, deliminator, requester, profileDetail, data);
                    } else if (hasValidNetwork(passiveData)) {
                        data = toCsvInLTESim12(context, passiveData, deliminator, requester, profileDetail, data);
                    }
                } else {
                    isCallEvent(requester);
                    if (PassiveSdkHelper.getInstance(context).isDualSimEnabled()) {
                        if ((passiveData.getNetworkParams() != null && passiveData.getNetworkParams().isSim1Enabled() && isNetworkReady(passiveData) && hasValidNetwork(passiveData)) && (!isCallEvent(requester) || isCallEvent(requester))) {
                            data = toCsvInLTESim12(context, passiveData, deliminator, requester, profileDetail, data);
                        }
                        if (checkPreConditions(requester, true)) {
                            data = appendSim2Csv(context, passiveData, deliminator, requester, profileDetail, data);
                        }
                    } else {
                        if (((passiveData.getNetworkParams() != null && passiveData.getNetworkParams().isSim1Enabled() && isNetworkReady(passiveData) && hasValidNetwork(passiveData)) || passiveData.getNetworkParams().getNetworkTypeSim2() == null) && (!isCallEvent(requester) || isCallEvent(requester))) {
                            data = toCsvInLTESim12(context, passiveData, deliminator, requester, profileDetail, data);
                        }
                        if (checkPreConditionsForSim22(passiveData, requester, true)) {
                            data = appendSim2Csv(context, passiveData, deliminator, requester, profileDetail, data);
                        }
                    }
                }
            }
            PassiveSdkLogger.info(TAG, "Passive captured data for LTE : " + data.toString());
            PassiveSdkLogger.debug(TAG, "toCsvInLTE: " + data.toString());
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in toCsvInLTE() : "), TAG);
        }
        return data.toString();
    }

    /**
     * Returns the battery level followed by " %", so 76 gives "76 %". It is null only when battery
     * params are missing, so the nullIfEmpty wrapper at the call sites never changes a present
     * value.
     */
    private static String getThroughputPercent(PassiveData passiveData) {
        return passiveData.getBatteryParams() == null ? null : (passiveData.getBatteryParams().getLevel() + " %");
    }

    /**
     * Maps null and zero-length strings to null and returns any other string unchanged, including
     * one that holds only spaces.
     */
    private static String nullIfEmpty(String value) {
        return (value == null || value.isEmpty()) ? null : value;
    }

    /**
     * Writes the SIM1 row for a 3G network, with no leading newline. It differs from the 2G SIM1
     * row by the PSC column after LAC and by RSCP and ECNO in place of RX level and RX quality;
     * the rest of the layout is the same.
     */
    private static StringBuilder toCsvIn3GSim12(Context context, PassiveData passiveData, char deliminator, String requester, Passive profileDetail, StringBuilder data) {
        try {
            data.append(profileDetail.getNetworkType() ? replaceCommas(passiveData.getNetworkParams().getNetworkType()) : "NA").append(deliminator);
            data.append(profileDetail.getCapturedOn() ? passiveData.getNetworkParams().getCapturedOn() : "NA").append(deliminator);
            data.append(profileDetail.getMcc() ? formatValue(passiveData.getNetworkParams().getMcc()) : "NA").append(deliminator);
            data.append(profileDetail.getMnc() ? formatValue(passiveData.getNetworkParams().getMnc()) : "NA").append(deliminator);
            data.append(profileDetail.getCellid() ? formatValue(passiveData.getNetworkParams().getCellId()) : "NA").append(deliminator);
            data.append(profileDetail.getLac() ? getLac(passiveData) : "NA").append(deliminator);
            // SIM1 PSC through formatValue.
            data.append(profileDetail.getPsc() ? getPsc(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getJitterMs(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getAverageRate(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getConnectionType() ? replaceCommas(passiveData.getNetworkParams().getConnectionType()) : "NA").append(deliminator);
            data.append(profileDetail.getNetworkSubtype() ? replaceCommas(passiveData.getNetworkParams().getNetworkSubtype()) : "NA").append(deliminator);
            data.append(profileDetail.getOperatorNmae() ? replaceCommas(nullIfEmpty(passiveData.getNetworkParams().getOperatorName())) : "NA").append(deliminator);
            // RSCP and ECNO from the SIM1 neighbour signal values.
            data.append(profileDetail.getRscp() ? getNeighbourRscp(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getEcno() ? getNeighbourEcno(passiveData) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getMake() ? replaceCommas(passiveData.getDeviceParams().getMake()) : "NA").append(deliminator);
            data.append(profileDetail.getModel() ? replaceCommas(passiveData.getDeviceParams().getModel()) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceOS() ? replaceCommas(passiveData.getDeviceParams().getDeviceOs()) : "NA").append(deliminator);
            data.append(profileDetail.getVersionName() ? replaceCommas(passiveData.getDeviceParams().getVersionName()) : "NA").append(deliminator);
            data.append(profileDetail.getModulename() ? replaceCommas(passiveData.getDeviceParams().getModuleName()) : "NA").append(deliminator);
            data.append(profileDetail.getBaseband() ? replaceCommas(passiveData.getDeviceParams().getBaseband()) : "NA").append(deliminator);
            data.append(profileDetail.getBuildNumber() ? replaceCommas(passiveData.getDeviceParams().getBuildNumber()) : "NA").append(deliminator);
            data.append(profileDetail.getCpuUsage() ? replaceCommas(getCpuUsageText(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getMemoryUsage() ? replaceCommas(getMemoryUsageText(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getDualSimEnable() ? replaceCommas(passiveData.getDeviceParams().getDualSimEnable()) : "NA").append(deliminator);
            data.append(profileDetail.getMobileNumber() ? replaceCommas(passiveData.getDeviceParams().getMobileNumber()) : "NA").append(deliminator);
            data.append(profileDetail.getCharger() ? replaceCommas(nullIfEmpty(getPlmnName(passiveData))) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryLevel() ? nullIfEmpty(getThroughputPercent(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryVoltage() ? nullIfEmpty(getSsbIndex(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryTemperature() ? nullIfEmpty(getChannelBandwidth(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getChargingStatus() ? isRoaming(passiveData) : "NA").append(deliminator);
            if ("Mobile".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionType())) {
                data.append(profileDetail.getNeighBourJson() ? replaceCommas(getNeighbourInfo(passiveData)) : "NA");
            } else {
                data.append((String) null);
            }
            data.append(deliminator);
            data.append(profileDetail.getRequesrte() ? replaceCommas(requester) : "NA").append(deliminator);
            data.append(profileDetail.getGPSEnabled() ? passiveData.getDeviceParams().isGpsEnabled() : "NA").append(deliminator);
            if ("Mobile".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionType())) {
                data.append(profileDetail.getIpV4() ? replaceCommas(passiveData.getNetworkParams().getIpV4()) : "NA").append(deliminator);
                data.append(profileDetail.getIpV6() ? replaceCommas(passiveData.getNetworkParams().getIpV6()) : "NA");
            } else {
                data.append((String) null).append(deliminator);
                data.append((String) null);
            }
            data.append(deliminator);
            data.append(profileDetail.getIsenterprise() ? passiveData.getDeviceParams().getIsEnterprise() : "NA").append(deliminator);
            data.append(profileDetail.getWifiScanList() ? replaceCommas(passiveData.getWifiScanList()) : "NA").append(deliminator);
            data.append(passiveData.getDeviceParams().getRecordTime()).append(deliminator);
            data.append(profileDetail.getSerialNo() ? replaceCommas(passiveData.getDeviceParams().getSerialNo()) : "NA").append(deliminator);
            data.append(profileDetail.getChipSet() ? replaceCommas(passiveData.getDeviceParams().getChipSet()) : "NA").append(deliminator);
            // The SIM1 type from device params, written without comma replacement.
            data.append(profileDetail.getSimType() ? passiveData.getDeviceParams().getSim1Type() : "NA").append(deliminator);
            data.append(profileDetail.getDeviceDetail() ? nullIfEmpty(getDeviceDetail(passiveData)) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getLinkSpeed() ? getPeakRate(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryHealth() ? replaceCommas(passiveData.getBatteryParams().getHealth()) : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getTimestamp(passiveData) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getSimDetail() ? replaceCommas(passiveData.getSimDetail()) : "NA").append(deliminator);
            data.append(passiveData.getDeviceParams().getDeviceName() == null ? null : replaceCommas(passiveData.getDeviceParams().getDeviceName())).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getDataConnectionStatus() ? replaceCommas(passiveData.getDataSimInfo()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getCall() ? replaceCommas(passiveData.getVoiceSimInfo()) : "NA").append(deliminator);
            data.append(profileDetail.getCall() ? replaceCommas(passiveData.getCallType()) : "NA").append(deliminator);
            data.append(profileDetail.getCall() ? replaceCommas(passiveData.getEstablishmentStatus()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getAutomaticDateTime() ? Boolean.valueOf(passiveData.getDeviceParams().isAutomaticDateTime()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getVolte() ? getVolteEnabled(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getSOCModel() ? replaceCommas(passiveData.getDeviceParams().getSocModel()) : "NA").append(deliminator);
            data.append(profileDetail.getCoreArchitecture() ? replaceCommas(passiveData.getDeviceParams().getCoreArchitecture()) : "NA").append(deliminator);
            data.append(profileDetail.getFingerPrint() ? replaceCommas(passiveData.getDeviceParams().getFingerPrint()) : "NA").append(deliminator);
            data.append(profileDetail.getSdkVersion() ? getPassiveSdkVersion(passiveData, context) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceID() ? replaceCommas(encryptDeviceId(context, passiveData.getDeviceId())) : "NA").append(deliminator);
            data.append(profileDetail.getCallDuration() ? replaceCommas(passiveData.getDeviceParams().getCallDuration()) : "NA").append(deliminator);
            data.append(profileDetail.getCellInfo() ? getCellInfo(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getAltitude() ? getLatency(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getRoamingSatus() ? passiveData.getHsiFlag() : "NA").append(deliminator);
            data.append(profileDetail.getServiceState() ? passiveData.isDciEnabled() : "NA").append(deliminator);
            data.append(profileDetail.getNetworkDetail() ? replaceCommas(passiveData.getNetworkParams().getNetworkDetail()) : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorResult() : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorSource() : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorAccuracy() : "NA").append(deliminator);
            data.append(profileDetail.getMcc() ? formatValue(passiveData.getNetworkParams().getRegisteredMcc()) : "NA").append(deliminator);
            data.append(profileDetail.getMnc() ? formatValue(passiveData.getNetworkParams().getRegisteredMnc()) : "NA").append(deliminator);
            if (!TextUtils.isEmpty(passiveData.getDeviceParams().getPseudoUniqueId())) {
                data.append(profileDetail.getPseudoUniqueId() ? replaceCommas(passiveData.getDeviceParams().getPseudoUniqueId()) : "NA");
            } else {
                data.append((String) null);
            }
            // Skipped when any earlier column threw.
            PassiveSdkHelper.getInstance(context).clearPassiveDb();
            data.append(deliminator).append("Android");
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in toCsvIn3GSim1() : "), TAG);
        }
        return data;
    }

    /**
     * SIM1 neighbour RSRP through formatValue. It is shared by the LTE SIM1 row, the NR anchor
     * block and the WiFi row's LTE block.
     */
    private static String getNeighbourRsrp(PassiveData passiveData) {
        return passiveData.getSignalParameters() == null ? null : formatValue(passiveData.getSignalParameters().getNeighbourRsrp());
    }

    /**
     * Same routing as toCsvIn2G2, with toCsvInNRSim12 as the SIM1 row builder. A SIM2 row is still
     * chosen by the SIM2 type.
     */
    public static String toCsvInNR2(Context context, PassiveData passiveData, char deliminator, String requester, Passive profileDetail) {
        StringBuilder data = new StringBuilder();
        try {
            PassiveSdkLogger.debug(TAG, "Final Passive data to write into CSV for NR : " + passiveData.toString());
            // The profile dump goes under "ProfileDetail", as in the LTE entry point.
            PassiveSdkLogger.debug("ProfileDetail", "pasiveKpis : " + profileDetail);
            if (requester != null) {
                String networkType = null;
                if (passiveData.getNetworkParams() != null && passiveData.getNetworkParams().getNetworkType() != null)
                    networkType = passiveData.getNetworkParams().getNetworkType();
                if (requester.equalsIgnoreCase("Network Switch") && ("WiFi".equalsIgnoreCase(networkType) || "NONE".equalsIgnoreCase(networkType))) {
                    if ("Mobile".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionTypeSim2()) && passiveData.getNetworkParams().getNetworkTypeSim2() != null) {
                        data = appendCsvForRat(context, passiveData, deliminator, requester, profileDetail, data);
                    } else if (hasValidNetwork(passiveData)) {
                        data = toCsvInNRSim12(context, passiveData, deliminator, requester, profileDetail, data);
                    }
                } else {
                    isCallEvent(requester);
                    if (PassiveSdkHelper.getInstance(context).isDualSimEnabled()) {
                        if ((passiveData.getNetworkParams() != null && passiveData.getNetworkParams().isSim1Enabled() && isNetworkReady(passiveData) && hasValidNetwork(passiveData)) && (!isCallEvent(requester) || isCallEvent(requester))) {
                            data = toCsvInNRSim12(context, passiveData, deliminator, requester, profileDetail, data);
                        }
                        if (checkPreConditions(requester, true)) {
                            data = appendSim2Csv(context, passiveData, deliminator, requester, profileDetail, data);
                        }
                    } else {
                        if (((passiveData.getNetworkParams() != null && passiveData.getNetworkParams().isSim1Enabled() && isNetworkReady(passiveData) && hasValidNetwork(passiveData)) || passiveData.getNetworkParams().getNetworkTypeSim2() == null) && (!isCallEvent(requester) || isCallEvent(requester))) {
                            data = toCsvInNRSim12(context, passiveData, deliminator, requester, profileDetail, data);
                        }
                        if (checkPreConditionsForSim22(passiveData, requester, true)) {
                            data = appendSim2Csv(context, passiveData, deliminator, requester, profileDetail, data);
                        }
                    }
                }
            }
            PassiveSdkLogger.info(TAG, "Passive captured data for NR : " + data.toString());
            PassiveSdkLogger.debug(TAG, "toCsvInNR: " + data.toString());
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in toCsvInNR() : "), TAG);
        }
        return data.toString();
    }

    /**
     * Returns the battery temperature with commas replaced, or null without battery params;
     * callers write it under the battery temperature flag.
     */
    private static String getChannelBandwidth(PassiveData passiveData) {
        return passiveData.getBatteryParams() == null ? null : replaceCommas(passiveData.getBatteryParams().getTemperature());
    }

    /**
     * Writes the SIM1 row for an LTE network as the first line of the output. To the shared
     * device, battery and call columns it adds PCI, LTE cell id and TAC, four signal columns,
     * country code, location accuracy, timing advance, eNodeB, sector id and twelve MIFI
     * placeholder columns. Network, device and battery params must be non-null.
     */
    private static StringBuilder toCsvInLTESim12(Context context, PassiveData passiveData, char deliminator, String requester, Passive profileDetail, StringBuilder data) {
        try {
            data.append(profileDetail.getNetworkType() ? replaceCommas(passiveData.getNetworkParams().getNetworkType()) : "NA").append(deliminator);
            data.append(profileDetail.getCapturedOn() ? passiveData.getNetworkParams().getCapturedOn() : "NA").append(deliminator);
            data.append(profileDetail.getMcc() ? formatValue(passiveData.getNetworkParams().getMcc()) : "NA").append(deliminator);
            data.append(profileDetail.getMnc() ? formatValue(passiveData.getNetworkParams().getMnc()) : "NA").append(deliminator);
            // PCI comes through getPci and formatValue.
            data.append(profileDetail.getPci() ? getPci(passiveData) : "NA").append(deliminator);
            // The cell id column holds the LTE cell id; the generic cell id appears later as
            // eNodeB.
            data.append(profileDetail.getCellid() ? formatValue(passiveData.getNetworkParams().getLteCellId()) : "NA").append(deliminator);
            data.append(profileDetail.getTac() ? getTac(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getJitterMs(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getAverageRate(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getConnectionType() ? replaceCommas(passiveData.getNetworkParams().getConnectionType()) : "NA").append(deliminator);
            data.append(profileDetail.getNetworkSubtype() ? replaceCommas(passiveData.getNetworkParams().getNetworkSubtype()) : "NA").append(deliminator);
            data.append(profileDetail.getOperatorNmae() ? replaceCommas(nullIfEmpty(passiveData.getNetworkParams().getOperatorName())) : "NA").append(deliminator);
            // RSRP, RSRQ, RSSI and SINR come from the SIM1 neighbour signal values, each through
            // formatValue.
            data.append(profileDetail.getRsrp() ? getNeighbourRsrp(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getRsrq() ? getNeighbourRsrq(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getRssi() ? getNeighbourRssi(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getSinr() ? getNeighbourSinr(passiveData) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getMake() ? replaceCommas(passiveData.getDeviceParams().getMake()) : "NA").append(deliminator);
            data.append(profileDetail.getModel() ? replaceCommas(passiveData.getDeviceParams().getModel()) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceOS() ? replaceCommas(passiveData.getDeviceParams().getDeviceOs()) : "NA").append(deliminator);
            data.append(profileDetail.getVersionName() ? replaceCommas(passiveData.getDeviceParams().getVersionName()) : "NA").append(deliminator);
            data.append(profileDetail.getModulename() ? replaceCommas(passiveData.getDeviceParams().getModuleName()) : "NA").append(deliminator);
            data.append(profileDetail.getBaseband() ? replaceCommas(passiveData.getDeviceParams().getBaseband()) : "NA").append(deliminator);
            data.append(profileDetail.getBuildNumber() ? replaceCommas(passiveData.getDeviceParams().getBuildNumber()) : "NA").append(deliminator);
            data.append(profileDetail.getCpuUsage() ? replaceCommas(getCpuUsageText(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getMemoryUsage() ? replaceCommas(getMemoryUsageText(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getDualSimEnable() ? replaceCommas(passiveData.getDeviceParams().getDualSimEnable()) : "NA").append(deliminator);
            data.append(profileDetail.getMobileNumber() ? replaceCommas(passiveData.getDeviceParams().getMobileNumber()) : "NA").append(deliminator);
            data.append(profileDetail.getCharger() ? replaceCommas(nullIfEmpty(getPlmnName(passiveData))) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryLevel() ? nullIfEmpty(getThroughputPercent(passiveData)) : "NA").append(deliminator);
            // The voltage and temperature helpers already replace commas, so the outer
            // replaceCommas leaves their text as it is.
            data.append(profileDetail.getBatteryVoltage() ? replaceCommas(nullIfEmpty(getSsbIndex(passiveData))) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryTemperature() ? replaceCommas(nullIfEmpty(getChannelBandwidth(passiveData))) : "NA").append(deliminator);
            // The country code comes through getCountryCode; nullIfEmpty and replaceCommas then
            // act on the formatted text.
            data.append(profileDetail.getCountryCode() ? replaceCommas(nullIfEmpty(getCountryCode(passiveData))) : "NA").append(deliminator);
            data.append(profileDetail.getChargingStatus() ? isRoaming(passiveData) : "NA").append(deliminator);
            if ("Mobile".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionType())) {
                data.append(profileDetail.getNeighBourJson() ? replaceCommas(getNeighbourInfo(passiveData)) : "NA");
            } else {
                data.append((String) null);
            }
            data.append(deliminator);
            data.append(profileDetail.getRequesrte() ? replaceCommas(requester) : "NA").append(deliminator);
            data.append(profileDetail.getGPSEnabled() ? passiveData.getDeviceParams().isGpsEnabled() : "NA").append(deliminator);
            if ("Mobile".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionType())) {
                data.append(profileDetail.getIpV4() ? replaceCommas(passiveData.getNetworkParams().getIpV4()) : "NA").append(deliminator);
                data.append(profileDetail.getIpV6() ? replaceCommas(passiveData.getNetworkParams().getIpV6()) : "NA");
            } else {
                data.append((String) null).append(deliminator);
                data.append((String) null);
            }
            data.append(deliminator);
            data.append(profileDetail.getIsenterprise() ? passiveData.getDeviceParams().getIsEnterprise() : "NA").append(deliminator);
            data.append(profileDetail.getWifiScanList() ? replaceCommas(passiveData.getWifiScanList()) : "NA").append(deliminator);
            // An extra "null" column before the record time, as in the SIM2 LTE row.
            data.append((String) null).append(deliminator);
            data.append(passiveData.getDeviceParams().getRecordTime()).append(deliminator);
            data.append(profileDetail.getSerialNo() ? replaceCommas(passiveData.getDeviceParams().getSerialNo()) : "NA").append(deliminator);
            data.append(profileDetail.getChipSet() ? replaceCommas(passiveData.getDeviceParams().getChipSet()) : "NA").append(deliminator);
            // The SIM type here is passiveData.getSimType, the value that isNetworkReady tests,
            // with commas replaced. The 2G and 3G SIM1 rows read device params instead.
            data.append(profileDetail.getSimType() ? replaceCommas(passiveData.getSimType()) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceDetail() ? nullIfEmpty(getDeviceDetail(passiveData)) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getLinkSpeed() ? getPeakRate(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryHealth() ? replaceCommas(passiveData.getBatteryParams().getHealth()) : "NA").append(deliminator);
            // The location accuracy column, present only in the LTE, NR and MIFI layouts.
            data.append(profileDetail.getLocationAccuracy() ? passiveData.getDeviceParams().getLocationAccuracy() : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getTimestamp(passiveData) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getSimDetail() ? replaceCommas(passiveData.getSimDetail()) : "NA").append(deliminator);
            data.append(passiveData.getDeviceParams().getDeviceName() == null ? null : replaceCommas(passiveData.getDeviceParams().getDeviceName())).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getDataConnectionStatus() ? replaceCommas(passiveData.getDataSimInfo()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getCall() ? replaceCommas(passiveData.getVoiceSimInfo()) : "NA").append(deliminator);
            data.append(profileDetail.getCall() ? replaceCommas(passiveData.getCallType()) : "NA").append(deliminator);
            data.append(profileDetail.getCall() ? replaceCommas(passiveData.getEstablishmentStatus()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            // SIM1 timing advance through formatValue.
            data.append(profileDetail.getTimingAdvance() ? getTimingAdvance(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getAutomaticDateTime() ? Boolean.valueOf(passiveData.getDeviceParams().isAutomaticDateTime()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getVolte() ? getVolteEnabled(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getSOCModel() ? replaceCommas(passiveData.getDeviceParams().getSocModel()) : "NA").append(deliminator);
            data.append(profileDetail.getCoreArchitecture() ? replaceCommas(passiveData.getDeviceParams().getCoreArchitecture()) : "NA").append(deliminator);
            data.append(profileDetail.getFingerPrint() ? replaceCommas(passiveData.getDeviceParams().getFingerPrint()) : "NA").append(deliminator);
            data.append(profileDetail.getSdkVersion() ? getPassiveSdkVersion(passiveData, context) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceID() ? replaceCommas(encryptDeviceId(context, passiveData.getDeviceId())) : "NA").append(deliminator);
            data.append(profileDetail.getCallDuration() ? replaceCommas(passiveData.getDeviceParams().getCallDuration()) : "NA").append(deliminator);
            data.append(profileDetail.getCellInfo() ? getCellInfo(passiveData) : "NA").append(deliminator);
            // eNodeB is the generic SIM1 cell id, written as stored with no formatValue step.
            data.append(profileDetail.getEnodeB() ? passiveData.getNetworkParams().getCellId() : "NA").append(deliminator);
            data.append(profileDetail.getSectorId() ? passiveData.getNetworkParams().getSectorId() : "NA").append(deliminator);
            data.append(profileDetail.getAltitude() ? getLatency(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getRoamingSatus() ? passiveData.getHsiFlag() : "NA").append(deliminator);
            data.append(profileDetail.getServiceState() ? passiveData.isDciEnabled() : "NA").append(deliminator);
            data.append(profileDetail.getNetworkDetail() ? replaceCommas(passiveData.getNetworkParams().getNetworkDetail()) : "NA").append(deliminator);
            // Twelve MIFI placeholder columns follow the network detail, as in the SIM2 LTE row.
            data = appendMifiData2(data, profileDetail, deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorResult() : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorSource() : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorAccuracy() : "NA").append(deliminator);
            data.append(profileDetail.getMcc() ? formatValue(passiveData.getNetworkParams().getRegisteredMcc()) : "NA").append(deliminator);
            data.append(profileDetail.getMnc() ? formatValue(passiveData.getNetworkParams().getRegisteredMnc()) : "NA").append(deliminator);
            if (!TextUtils.isEmpty(passiveData.getDeviceParams().getPseudoUniqueId())) {
                data.append(profileDetail.getPseudoUniqueId() ? replaceCommas(passiveData.getDeviceParams().getPseudoUniqueId()) : "NA");
            } else {
                data.append((String) null);
            }
            // Reached only when the row is complete up to the pseudo unique id.
            PassiveSdkHelper.getInstance(context).clearPassiveDb();
            data.append(deliminator).append("Android");
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in toCsvInLTESim1() : "), TAG);
        }
        return data;
    }

    /**
     * MIFI RSRP text, unformatted, or null without MIFI params.
     */
    private static String getRsrp2(PassiveData passiveData) {
        return passiveData.getMifiParams() == null ? null : passiveData.getMifiParams().getRsrp();
    }

    /**
     * Builds the row for a capture with no network and does no routing: it writes one line
     * whatever the requester and SIM state. The layout is short, with no radio columns. MCC and
     * MNC sit after the SDK version, and the registered MCC and MNC come near the end. Device text
     * such as make and model is written here without comma replacement.
     */
    public static String toCsvInNone2(Context context, PassiveData passiveData, char deliminator, String requester, Passive profileDetail) {
        StringBuilder data = new StringBuilder();
        try {
            PassiveSdkLogger.debug(TAG, "Final Passive data to write into CSV for NONE : " + passiveData.toString());

            // Network params must be non-null, because the type and captured-on time are read
            // directly from them.
            data.append(profileDetail.getNetworkType() ? replaceCommas(passiveData.getNetworkParams().getNetworkType()) : "NA").append(deliminator);
            data.append(profileDetail.getCapturedOn() ? passiveData.getNetworkParams().getCapturedOn() : "NA").append(deliminator);
            // Latitude and longitude are written only when device GPS is enabled. With GPS off,
            // both columns are "null" regardless of the location flag.
            if (passiveData.getDeviceParams().isGpsEnabled()) {
                // Nested conditional: with the location flag off it gives "NA", with location
                // params missing it gives "null", and otherwise it gives the latitude.
                data.append(profileDetail.getLocation() ? passiveData.getLocationParams() == null ? null : passiveData.getLocationParams().getLatitude() : "NA").append(deliminator);
                data.append(profileDetail.getLocation() ? passiveData.getLocationParams() == null ? null : passiveData.getLocationParams().getLongitude() : "NA");
            } else {
                data.append((String) null).append(deliminator);
                data.append((String) null);
            }
            // One delimiter after the coordinate pair serves both branches.
            data.append(deliminator);
            // A fixed "null" column.
            data.append((String) null).append(deliminator);
            // Make through build number are appended as stored, without replaceCommas, unlike the
            // other rows.
            data.append(profileDetail.getMake() ? passiveData.getDeviceParams().getMake() : "NA").append(deliminator);
            data.append(profileDetail.getModel() ? passiveData.getDeviceParams().getModel() : "NA").append(deliminator);
            data.append(profileDetail.getDeviceOS() ? passiveData.getDeviceParams().getDeviceOs() : "NA").append(deliminator);
            data.append(profileDetail.getVersionName() ? passiveData.getDeviceParams().getVersionName() : "NA").append(deliminator);
            data.append(profileDetail.getModulename() ? passiveData.getDeviceParams().getModuleName() : "NA").append(deliminator);
            data.append(profileDetail.getBaseband() ? passiveData.getDeviceParams().getBaseband() : "NA").append(deliminator);
            data.append(profileDetail.getBuildNumber() ? passiveData.getDeviceParams().getBuildNumber() : "NA").append(deliminator);
            // CPU and memory text are also written as stored.
            data.append(profileDetail.getCpuUsage() ? getCpuUsageText(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getMemoryUsage() ? getMemoryUsageText(passiveData) : "NA").append(deliminator);
            // The charger value is read inline here; it is the same value that getPlmnName returns
            // in the other rows.
            data.append(profileDetail.getCharger() ? replaceCommas(nullIfEmpty(passiveData.getBatteryParams() == null ? null : passiveData.getBatteryParams().getCharger())) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryLevel() ? nullIfEmpty(getThroughputPercent(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryVoltage() ? nullIfEmpty(getSsbIndex(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryTemperature() ? nullIfEmpty(getChannelBandwidth(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getChargingStatus() ? isRoaming(passiveData) : "NA").append(deliminator);
            // The requester goes in unchanged, as in the MIFI row.
            data.append(!profileDetail.getRequesrte() ? "NA" : requester).append(deliminator);
            data.append(profileDetail.getGPSEnabled() ? passiveData.getDeviceParams().isGpsEnabled() : "NA").append(deliminator);
            data.append(profileDetail.getIsenterprise() ? passiveData.getDeviceParams().getIsEnterprise() : "NA").append(deliminator);
            data.append(profileDetail.getWifiScanList() ? replaceCommas(passiveData.getWifiScanList()) : "NA").append(deliminator);
            data.append(passiveData.getDeviceParams().getRecordTime()).append(deliminator);
            data.append(profileDetail.getSerialNo() ? replaceCommas(passiveData.getDeviceParams().getSerialNo()) : "NA").append(deliminator);
            data.append(profileDetail.getChipSet() ? replaceCommas(passiveData.getDeviceParams().getChipSet()) : "NA").append(deliminator);
            // The SIM type column is always "null" in this row.
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getDeviceDetail() ? nullIfEmpty(getDeviceDetail(passiveData)) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getLinkSpeed() ? getPeakRate(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryHealth() ? replaceCommas(passiveData.getBatteryParams().getHealth()) : "NA").append(deliminator);
            // The location time is read inline; missing location params give "null".
            data.append(profileDetail.getLocation() ? passiveData.getLocationParams() == null ? null : passiveData.getLocationParams().getTime() : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getSimDetail() ? replaceCommas(passiveData.getSimDetail()) : "NA").append(deliminator);
            data.append(passiveData.getDeviceParams().getDeviceName() == null ? null : replaceCommas(passiveData.getDeviceParams().getDeviceName())).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getAutomaticDateTime() ? Boolean.valueOf(passiveData.getDeviceParams().isAutomaticDateTime()) : "NA").append(deliminator);
            data.append(profileDetail.getSOCModel() ? replaceCommas(passiveData.getDeviceParams().getSocModel()) : "NA").append(deliminator);
            data.append(profileDetail.getCoreArchitecture() ? replaceCommas(passiveData.getDeviceParams().getCoreArchitecture()) : "NA").append(deliminator);
            data.append(profileDetail.getFingerPrint() ? replaceCommas(passiveData.getDeviceParams().getFingerPrint()) : "NA").append(deliminator);
            data.append(profileDetail.getSdkVersion() ? getPassiveSdkVersion(passiveData, context) : "NA").append(deliminator);
            // In this layout, MCC and MNC sit after the SDK version, through formatValue.
            data.append(profileDetail.getMcc() ? formatValue(passiveData.getNetworkParams().getMcc()) : "NA").append(deliminator);
            data.append(profileDetail.getMnc() ? formatValue(passiveData.getNetworkParams().getMnc()) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceID() ? replaceCommas(encryptDeviceId(context, passiveData.getDeviceId())) : "NA").append(deliminator);
            data.append(profileDetail.getCallDuration() ? replaceCommas(passiveData.getDeviceParams().getCallDuration()) : "NA").append(deliminator);
            // The altitude is read inline under the altitude flag.
            data.append(profileDetail.getAltitude() ? passiveData.getLocationParams() == null ? null : passiveData.getLocationParams().getAltitude() : "NA").append(deliminator);
            data.append(profileDetail.getRoamingSatus() ? passiveData.getHsiFlag() : "NA").append(deliminator);
            data.append(profileDetail.getServiceState() ? passiveData.isDciEnabled() : "NA").append(deliminator);
            data.append(profileDetail.getNetworkDetail() ? replaceCommas(passiveData.getNetworkParams().getNetworkDetail()) : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorResult() : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorSource() : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorAccuracy() : "NA").append(deliminator);
            data.append(profileDetail.getMcc() ? formatValue(passiveData.getNetworkParams().getRegisteredMcc()) : "NA").append(deliminator);
            data.append(profileDetail.getMnc() ? formatValue(passiveData.getNetworkParams().getRegisteredMnc()) : "NA").append(deliminator);
            if (!TextUtils.isEmpty(passiveData.getDeviceParams().getPseudoUniqueId())) {
                data.append(profileDetail.getPseudoUniqueId() ? replaceCommas(passiveData.getDeviceParams().getPseudoUniqueId()) : "NA");
            } else {
                data.append((String) null);
            }
            // The no-network row also ends with clearPassiveDb and the "Android" column.
            PassiveSdkHelper.getInstance(context).clearPassiveDb();
            data.append(deliminator).append("Android");
            PassiveSdkLogger.info(TAG, "Passive captured data for None : " + data.toString());
            PassiveSdkLogger.debug(TAG, "toCsvInNone: " + data.toString());
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in toCsvInNone() : "), TAG);
        }
        return data.toString();
    }

    /**
     * Returns the battery voltage with commas replaced, or null without battery params.
     */
    private static String getSsbIndex(PassiveData passiveData) {
        return passiveData.getBatteryParams() == null ? null : replaceCommas(passiveData.getBatteryParams().getVoltage());
    }

    /**
     * Writes the SIM1 row for a 5G NR network as the first line of the output. The coordinates
     * come right after MNC, followed by NR PCI, cell id, TAC, ARFCN, GNB node id, NR frequency, NR
     * mode, and NR RSRP, RSRQ and SINR. After the pseudo id it appends an LTE anchor block and a
     * final NR country code before "Android".
     */
    private static StringBuilder toCsvInNRSim12(Context context, PassiveData passiveData, char deliminator, String requester, Passive profileDetail, StringBuilder data) {
        try {
            data.append(profileDetail.getNetworkType() ? replaceCommas(passiveData.getNetworkParams().getNetworkType()) : "NA").append(deliminator);
            data.append(profileDetail.getCapturedOn() ? passiveData.getNetworkParams().getCapturedOn() : "NA").append(deliminator);
            data.append(profileDetail.getMcc() ? formatValue(passiveData.getNetworkParams().getMcc()) : "NA").append(deliminator);
            data.append(profileDetail.getMnc() ? formatValue(passiveData.getNetworkParams().getMnc()) : "NA").append(deliminator);
            // The coordinates come before the cell identity here, unlike the LTE and 2G/3G
            // layouts.
            data.append(profileDetail.getLocation() ? getJitterMs(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getAverageRate(passiveData) : "NA").append(deliminator);
            // The NR PCI, cell id and TAC reuse the PCI, cell id and TAC flags of the LTE rows.
            data.append(profileDetail.getPci() ? getNrPci(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getCellid() ? getNrCellId(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getTac() ? getNrTac(passiveData) : "NA").append(deliminator);
            // ARFCN, GNB, NR frequency and NR mode each have their own flag.
            data.append(profileDetail.getArfcn() ? getNrArfcn(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getGnb() ? getNrNodeId(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getNrFrequency() ? getNrFrequency(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getNrMode() ? getNrMode(passiveData) : "NA").append(deliminator);
            // The NR signal values reuse the RSRP, RSRQ and SINR flags; the NR block has no RSSI
            // column.
            data.append(profileDetail.getRsrp() ? getNrNeighbourRsrp(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getRsrq() ? getNrNeighbourRsrq(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getSinr() ? getNrNeighbourSinr(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getConnectionType() ? replaceCommas(passiveData.getNetworkParams().getConnectionType()) : "NA").append(deliminator);
            data.append(profileDetail.getNetworkSubtype() ? replaceCommas(passiveData.getNetworkParams().getNetworkSubtype()) : "NA").append(deliminator);
            data.append(profileDetail.getOperatorNmae() ? replaceCommas(nullIfEmpty(passiveData.getNetworkParams().getOperatorName())) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getMake() ? replaceCommas(passiveData.getDeviceParams().getMake()) : "NA").append(deliminator);
            data.append(profileDetail.getModel() ? replaceCommas(passiveData.getDeviceParams().getModel()) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceOS() ? replaceCommas(passiveData.getDeviceParams().getDeviceOs()) : "NA").append(deliminator);
            data.append(profileDetail.getVersionName() ? replaceCommas(passiveData.getDeviceParams().getVersionName()) : "NA").append(deliminator);
            data.append(profileDetail.getModulename() ? replaceCommas(passiveData.getDeviceParams().getModuleName()) : "NA").append(deliminator);
            data.append(profileDetail.getBaseband() ? replaceCommas(passiveData.getDeviceParams().getBaseband()) : "NA").append(deliminator);
            data.append(profileDetail.getBuildNumber() ? replaceCommas(passiveData.getDeviceParams().getBuildNumber()) : "NA").append(deliminator);
            data.append(profileDetail.getCpuUsage() ? replaceCommas(getCpuUsageText(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getMemoryUsage() ? replaceCommas(getMemoryUsageText(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getDualSimEnable() ? replaceCommas(passiveData.getDeviceParams().getDualSimEnable()) : "NA").append(deliminator);
            data.append(profileDetail.getMobileNumber() ? replaceCommas(passiveData.getDeviceParams().getMobileNumber()) : "NA").append(deliminator);
            data.append(profileDetail.getCharger() ? replaceCommas(nullIfEmpty(getPlmnName(passiveData))) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryLevel() ? nullIfEmpty(getThroughputPercent(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryVoltage() ? replaceCommas(nullIfEmpty(getSsbIndex(passiveData))) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryTemperature() ? replaceCommas(nullIfEmpty(getChannelBandwidth(passiveData))) : "NA").append(deliminator);
            data.append(profileDetail.getCountryCode() ? replaceCommas(nullIfEmpty(getCountryCode(passiveData))) : "NA").append(deliminator);
            data.append(profileDetail.getChargingStatus() ? isRoaming(passiveData) : "NA").append(deliminator);
            if ("Mobile".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionType())) {
                data.append(profileDetail.getNeighBourJson() ? replaceCommas(getNeighbourInfo(passiveData)) : "NA");
            } else {
                data.append((String) null);
            }
            data.append(deliminator);
            data.append(profileDetail.getRequesrte() ? replaceCommas(requester) : "NA").append(deliminator);
            data.append(profileDetail.getGPSEnabled() ? passiveData.getDeviceParams().isGpsEnabled() : "NA").append(deliminator);
            if ("Mobile".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionType())) {
                data.append(profileDetail.getIpV4() ? replaceCommas(passiveData.getNetworkParams().getIpV4()) : "NA").append(deliminator);
                data.append(profileDetail.getIpV6() ? replaceCommas(passiveData.getNetworkParams().getIpV6()) : "NA");
            } else {
                data.append((String) null).append(deliminator);
                data.append((String) null);
            }
            data.append(deliminator);
            data.append(profileDetail.getIsenterprise() ? passiveData.getDeviceParams().getIsEnterprise() : "NA").append(deliminator);
            data.append(profileDetail.getWifiScanList() ? replaceCommas(passiveData.getWifiScanList()) : "NA").append(deliminator);
            // An extra "null" column before the record time, as in the LTE rows.
            data.append((String) null).append(deliminator);
            // In the NR rows the record time is gated by a flag, unlike the other rows, where it
            // is always written.
            data.append(profileDetail.getRecordTime() ? passiveData.getDeviceParams().getRecordTime() : "NA").append(deliminator);
            data.append(profileDetail.getSerialNo() ? replaceCommas(passiveData.getDeviceParams().getSerialNo()) : "NA").append(deliminator);
            data.append(profileDetail.getChipSet() ? replaceCommas(passiveData.getDeviceParams().getChipSet()) : "NA").append(deliminator);
            data.append(profileDetail.getSimType() ? replaceCommas(passiveData.getSimType()) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceDetail() ? nullIfEmpty(getDeviceDetail(passiveData)) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getLinkSpeed() ? getPeakRate(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryHealth() ? replaceCommas(passiveData.getBatteryParams().getHealth()) : "NA").append(deliminator);
            data.append(profileDetail.getLocationAccuracy() ? passiveData.getDeviceParams().getLocationAccuracy() : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getTimestamp(passiveData) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getSimDetail() ? replaceCommas(passiveData.getSimDetail()) : "NA").append(deliminator);
            // The device name obeys the device name flag here; the other rows write it whenever it
            // is present.
            data.append(profileDetail.getDeviceName() ? replaceCommas(passiveData.getDeviceParams().getDeviceName()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getDataConnectionStatus() ? replaceCommas(passiveData.getDataSimInfo()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getCall() ? replaceCommas(passiveData.getVoiceSimInfo()) : "NA").append(deliminator);
            data.append(profileDetail.getCall() ? replaceCommas(passiveData.getCallType()) : "NA").append(deliminator);
            data.append(profileDetail.getCall() ? replaceCommas(passiveData.getEstablishmentStatus()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getAutomaticDateTime() ? Boolean.valueOf(passiveData.getDeviceParams().isAutomaticDateTime()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            // In the SIM1 NR row, VoLTE is gated by its flag.
            data.append(profileDetail.getVolte() ? getVolteEnabled(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getSOCModel() ? replaceCommas(passiveData.getDeviceParams().getSocModel()) : "NA").append(deliminator);
            data.append(profileDetail.getCoreArchitecture() ? replaceCommas(passiveData.getDeviceParams().getCoreArchitecture()) : "NA").append(deliminator);
            data.append(profileDetail.getFingerPrint() ? replaceCommas(passiveData.getDeviceParams().getFingerPrint()) : "NA").append(deliminator);
            data.append(profileDetail.getSdkVersion() ? getPassiveSdkVersion(passiveData, context) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceID() ? replaceCommas(encryptDeviceId(context, passiveData.getDeviceId())) : "NA").append(deliminator);
            data.append(profileDetail.getCallDuration() ? replaceCommas(passiveData.getDeviceParams().getCallDuration()) : "NA").append(deliminator);
            data.append(profileDetail.getCellInfo() ? getCellInfo(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getAltitude() ? getLatency(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getRoamingSatus() ? passiveData.getHsiFlag() : "NA").append(deliminator);
            data.append(profileDetail.getServiceState() ? passiveData.isDciEnabled() : "NA").append(deliminator);
            data.append(profileDetail.getNetworkDetail() ? replaceCommas(passiveData.getNetworkParams().getNetworkDetail()) : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorResult() : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorSource() : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorAccuracy() : "NA").append(deliminator);
            data.append(profileDetail.getMcc() ? formatValue(passiveData.getNetworkParams().getRegisteredMcc()) : "NA").append(deliminator);
            data.append(profileDetail.getMnc() ? formatValue(passiveData.getNetworkParams().getRegisteredMnc()) : "NA").append(deliminator);
            if (!TextUtils.isEmpty(passiveData.getDeviceParams().getPseudoUniqueId())) {
                data.append(profileDetail.getPseudoUniqueId() ? replaceCommas(passiveData.getDeviceParams().getPseudoUniqueId()) : "NA");
            } else {
                data.append((String) null);
            }
            // The pseudo id column has no delimiter of its own, so one is added before the anchor
            // block.
            data.append(deliminator);
            // LTE anchor values of the NR cell
            data.append(profileDetail.getPci() ? getPci(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getCellid() ? formatValue(passiveData.getNetworkParams().getLteCellId()) : "NA").append(deliminator);
            data.append(profileDetail.getTac() ? getTac(passiveData) : "NA").append(deliminator);
            // The anchor block reuses the flags of the NR columns above, so turning off the PCI
            // flag hides both the NR PCI and the LTE PCI.
            data.append(profileDetail.getTimingAdvance() ? getTimingAdvance(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getEnodeB() ? passiveData.getNetworkParams().getCellId() : "NA").append(deliminator);
            data.append(profileDetail.getSectorId() ? passiveData.getNetworkParams().getSectorId() : "NA").append(deliminator);
            // The LTE anchor signal values are the SIM1 neighbour RSRP, RSRQ, RSSI and SINR.
            data.append(profileDetail.getRsrp() ? getNeighbourRsrp(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getRsrq() ? getNeighbourRsrq(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getRssi() ? getNeighbourRssi(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getSinr() ? getNeighbourSinr(passiveData) : "NA").append(deliminator);
            // The NR country code closes the data columns with no trailing delimiter; the
            // delimiter before "Android" is added after clearPassiveDb.
            data.append(profileDetail.getCountryCode() ? getNrCountryCode(passiveData) : "NA");
            PassiveSdkHelper.getInstance(context).clearPassiveDb();
            data.append(deliminator).append("Android");
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in toCsvInNRSim1() : "), TAG);
        }
        return data;
    }

    /**
     * SIM2 neighbour RSRP through formatValue. It is read by the SIM2 LTE row, the SIM2 NR anchor
     * block and the WiFi row's second-SIM LTE block.
     */
    private static String getNeighbourRsrpSim2(PassiveData passiveData) {
        return passiveData.getSignalParameters() == null ? null : formatValue(passiveData.getSignalParameters().getNeighbourRsrpSim2());
    }

    /**
     * Builds the single row for a WiFi capture, with no routing. Alongside the WiFi values (SSID,
     * BSSID, SNR, RSSI, frequency and IP address), it carries SIM1 cellular state chosen by the
     * type from getNetworkTypeWhenWifi, and a second-SIM block chosen by the SIM2 network type.
     * Network, device and battery params must be non-null.
     */
    public static String toCsvInWiFi2(Context context, PassiveData passiveData, char deliminator, String requester, Passive profileDetail) {
        StringBuilder data = new StringBuilder();
        try {
            PassiveSdkLogger.debug(TAG, "Final Passive data to write into CSV for WIFI : " + passiveData.toString());
            // radioType is the SIM2 network type, which selects the second-SIM signal block below.
            String radioType = passiveData.getNetworkParams().getNetworkTypeSim2();
            String frequencyBand;
            // Without WiFi params, the SIM1 type defaults to "NONE". That matches none of the LTE,
            // 3G or 2G tests, so those signal blocks and the eNodeB pair print "null", and the
            // generic cell id is used.
            if (passiveData.getWifiParams() == null) {
                frequencyBand = "NONE";
            } else {
                frequencyBand = passiveData.getWifiParams().getNetworkTypeWhenWifi();
            }

            data.append(profileDetail.getNetworkType() ? replaceCommas(passiveData.getNetworkParams().getNetworkType()) : "NA").append(deliminator);
            data.append(profileDetail.getCapturedOn() ? passiveData.getNetworkParams().getCapturedOn() : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getJitterMs(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getAverageRate(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getConnectionType() ? replaceCommas(passiveData.getNetworkParams().getConnectionType()) : "NA").append(deliminator);
            // After the connection type comes the fixed text "WiFi", written whatever the profile
            // says.
            data.append("WiFi").append(deliminator);
            // Four fixed "null" columns.
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getMake() ? replaceCommas(passiveData.getDeviceParams().getMake()) : "NA").append(deliminator);
            data.append(profileDetail.getModel() ? replaceCommas(passiveData.getDeviceParams().getModel()) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceOS() ? replaceCommas(passiveData.getDeviceParams().getDeviceOs()) : "NA").append(deliminator);
            data.append(profileDetail.getVersionName() ? replaceCommas(passiveData.getDeviceParams().getVersionName()) : "NA").append(deliminator);
            data.append(profileDetail.getModulename() ? replaceCommas(passiveData.getDeviceParams().getModuleName()) : "NA").append(deliminator);
            data.append(profileDetail.getBaseband() ? replaceCommas(passiveData.getDeviceParams().getBaseband()) : "NA").append(deliminator);
            data.append(profileDetail.getBuildNumber() ? replaceCommas(passiveData.getDeviceParams().getBuildNumber()) : "NA").append(deliminator);
            // CPU and memory text are written as stored, without comma replacement.
            data.append(profileDetail.getCpuUsage() ? getCpuUsageText(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getMemoryUsage() ? getMemoryUsageText(passiveData) : "NA").append(deliminator);
            // A fixed "null" column in the device block.
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getCharger() ? replaceCommas(nullIfEmpty(getPlmnName(passiveData))) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryLevel() ? nullIfEmpty(getThroughputPercent(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryVoltage() ? replaceCommas(nullIfEmpty(getSsbIndex(passiveData))) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryTemperature() ? replaceCommas(nullIfEmpty(getChannelBandwidth(passiveData))) : "NA").append(deliminator);
            data.append(profileDetail.getCountryCode() ? replaceCommas(nullIfEmpty(getCountryCode(passiveData))) : "NA").append(deliminator);
            data.append(profileDetail.getChargingStatus() ? isRoaming(passiveData) : "NA").append(deliminator);
            // Here the requester label is passed through replaceCommas under its flag.
            data.append(profileDetail.getRequesrte() ? replaceCommas(requester) : "NA").append(deliminator);
            // The SIM1 type from the WiFi params is written under the network type flag only when
            // hasValidNetwork accepts the SIM1 operator, MCC and MNC; otherwise the column is
            // "null".
            if (hasValidNetwork(passiveData)) {
                data.append(profileDetail.getNetworkType() ? replaceCommas(frequencyBand) : "NA");
            } else {
                data.append((String) null);
            }
            data.append(deliminator);
            // SIM1 MCC, MNC and operator name follow, so a WiFi row still records the SIM1
            // network.
            data.append(profileDetail.getMcc() ? formatValue(passiveData.getNetworkParams().getMcc()) : "NA").append(deliminator);
            data.append(profileDetail.getMnc() ? formatValue(passiveData.getNetworkParams().getMnc()) : "NA").append(deliminator);
            data.append(profileDetail.getOperatorNmae() ? replaceCommas(nullIfEmpty(passiveData.getNetworkParams().getOperatorName())) : "NA").append(deliminator);
            // A fixed "null" column.
            data.append((String) null).append(deliminator);
            // Cell id column: a SIM1 type of "LTE" (any case) selects the LTE cell id, and any
            // other type selects the generic cell id. Both go through formatValue, under the cell
            // id flag.
            data.append(frequencyBand != null && frequencyBand.equalsIgnoreCase("LTE") ? profileDetail.getCellid() ? formatValue(passiveData.getNetworkParams().getLteCellId()) : "NA"
                    : profileDetail.getCellid() ? formatValue(passiveData.getNetworkParams().getCellId()) : "NA").append(deliminator);
            // PCI, TAC, LAC and PSC are written for every SIM1 type under their own flags, not
            // only for the matching technology.
            data.append(profileDetail.getPci() ? getPci(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getTac() ? getTac(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getLac() ? getLac(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getPsc() ? getPsc(passiveData) : "NA").append(deliminator);
            // The GPS state sits here, after the cell identity, in the WiFi layout.
            data.append(profileDetail.getGPSEnabled() ? passiveData.getDeviceParams().isGpsEnabled() : "NA").append(deliminator);
            // The LTE signal columns are filled only when the SIM1 type equals "LTE" exactly,
            // compared case-sensitively, and isNetworkReady passes. Otherwise four "null" columns
            // keep the layout.
            if (frequencyBand != null && frequencyBand.equals("LTE") && isNetworkReady(passiveData)) {
                data.append(profileDetail.getRsrp() ? getNeighbourRsrp(passiveData) : "NA").append(deliminator);
                data.append(profileDetail.getRsrq() ? getNeighbourRsrq(passiveData) : "NA").append(deliminator);
                data.append(profileDetail.getRssi() ? getNeighbourRssi(passiveData) : "NA").append(deliminator);
                data.append(profileDetail.getSinr() ? getNeighbourSinr(passiveData) : "NA");
            } else {
                data.append((String) null).append(deliminator);
                data.append((String) null).append(deliminator);
                data.append((String) null).append(deliminator);
                data.append((String) null);
            }
            // One delimiter after each signal block serves both of its branches.
            data.append(deliminator);
            // RSCP and ECNO are filled only for the SIM1 type "3G".
            if (frequencyBand != null && frequencyBand.equals("3G")) {
                data.append(profileDetail.getRscp() ? getNeighbourRscp(passiveData) : "NA").append(deliminator);
                data.append(profileDetail.getEcno() ? getNeighbourEcno(passiveData) : "NA");
            } else {
                data.append((String) null).append(deliminator);
                data.append((String) null);
            }
            data.append(deliminator);
            // RX level and RX quality (the neighbour BSIC) are filled only for the SIM1 type "2G".
            if (frequencyBand != null && frequencyBand.equals("2G")) {
                data.append(profileDetail.getRxLevel() ? getNeighbourRxLevel(passiveData) : "NA").append(deliminator);
                data.append(profileDetail.getRxquality() ? getNeighbourBsic(passiveData) : "NA");
            } else {
                data.append((String) null).append(deliminator);
                data.append((String) null);
            }
            data.append(deliminator);
            data.append(profileDetail.getIsenterprise() ? passiveData.getDeviceParams().getIsEnterprise() : "NA").append(deliminator);
            // The SSID comes through getSignalTag, under the SSID flag.
            data.append(profileDetail.getSsid() ? getSignalTag(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getWifiScanList() ? replaceCommas(passiveData.getWifiScanList()) : "NA").append(deliminator);
            // The record time is always written.
            data.append(passiveData.getDeviceParams().getRecordTime()).append(deliminator);
            data.append(profileDetail.getSerialNo() ? replaceCommas(passiveData.getDeviceParams().getSerialNo()) : "NA").append(deliminator);
            data.append(profileDetail.getChipSet() ? replaceCommas(passiveData.getDeviceParams().getChipSet()) : "NA").append(deliminator);
            // The SIM type column is always "null" in the WiFi row.
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getDeviceDetail() ? nullIfEmpty(getDeviceDetail(passiveData)) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getLinkSpeed() ? getPeakRate(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryHealth() ? replaceCommas(passiveData.getBatteryParams().getHealth()) : "NA").append(deliminator);
            // The BSSID from the WiFi params has commas replaced.
            data.append(profileDetail.getBssid() ? getSimOperator(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getTimestamp(passiveData) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getSimDetail() ? replaceCommas(passiveData.getSimDetail()) : "NA").append(deliminator);
            data.append(passiveData.getDeviceParams().getDeviceName() == null ? null : replaceCommas(passiveData.getDeviceParams().getDeviceName())).append(deliminator);
            data.append((String) null).append(deliminator);
            // The data connection status comes from passiveData.getDataSimInfo.
            data.append(profileDetail.getDataConnectionStatus() ? replaceCommas(passiveData.getDataSimInfo()) : "NA").append(deliminator);
            // Two fixed "null" columns before the automatic date-time.
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getAutomaticDateTime() ? Boolean.valueOf(passiveData.getDeviceParams().isAutomaticDateTime()) : "NA").append(deliminator);
            // getSignalLevel supplies the WiFi SNR, unformatted, under the SNR flag.
            data.append(profileDetail.getSnr() ? getSignalLevel(passiveData) : "NA").append(deliminator);
            // The same RSSI flag also controls the SIM1 LTE RSSI column above, so switching it off
            // hides both.
            data.append(profileDetail.getRssi() ? getSimRank(passiveData) : "NA").append(deliminator);
            // getSimSlot gives the WiFi frequency under the WiFi frequency flag.
            data.append(profileDetail.getWifiFrequency() ? getSimSlot(passiveData) : "NA").append(deliminator);
            // The IP address flag writes the WiFi IP from getSignalInfo, without comma
            // replacement.
            data.append(profileDetail.getIpAddress() ? getSignalInfo(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getSOCModel() ? replaceCommas(passiveData.getDeviceParams().getSocModel()) : "NA").append(deliminator);
            data.append(profileDetail.getCoreArchitecture() ? replaceCommas(passiveData.getDeviceParams().getCoreArchitecture()) : "NA").append(deliminator);
            data.append(profileDetail.getFingerPrint() ? replaceCommas(passiveData.getDeviceParams().getFingerPrint()) : "NA").append(deliminator);
            // The dual-SIM state sits later here than in the cellular rows. The same flag also
            // gates every column of the second-SIM block below.
            data.append(profileDetail.getDualSimEnable() ? replaceCommas(passiveData.getDeviceParams().getDualSimEnable()) : "NA").append(deliminator);
            data.append(profileDetail.getSdkVersion() ? getPassiveSdkVersion(passiveData, context) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceID() ? replaceCommas(encryptDeviceId(context, passiveData.getDeviceId())) : "NA").append(deliminator);
            data.append(profileDetail.getCallDuration() ? replaceCommas(passiveData.getDeviceParams().getCallDuration()) : "NA").append(deliminator);
            // second SIM values
            data.append(profileDetail.getDualSimEnable() ? replaceCommas(radioType) : "NA").append(deliminator);
            data.append(profileDetail.getDualSimEnable() ? formatValue(passiveData.getNetworkParams().getMccSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getDualSimEnable() ? formatValue(passiveData.getNetworkParams().getMncSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getDualSimEnable() ? replaceCommas(nullIfEmpty(passiveData.getNetworkParams().getOperatorNameSim2())) : "NA").append(deliminator);
            // The second-SIM cell id is always the SIM2 LTE cell id, whatever the SIM2 type.
            data.append(profileDetail.getDualSimEnable() ? formatValue(passiveData.getNetworkParams().getLteCellIdSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getDualSimEnable() ? getPciSim2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getDualSimEnable() ? getTacSim2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getDualSimEnable() ? getLacSim2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getDualSimEnable() ? getPscSim2(passiveData) : "NA").append(deliminator);
            // The SIM2 LTE signals need radioType to be exactly "LTE" and isSimReady to pass.
            // Example: SIM2 type "LTE" with SIM2 type "VOICE_SIM" and operator "-" fails
            // isSimReady and prints four "null" columns.
            if (radioType != null && radioType.equals("LTE") && isSimReady(passiveData)) {
                data.append(profileDetail.getDualSimEnable() ? getNeighbourRsrpSim2(passiveData) : "NA").append(deliminator);
                data.append(profileDetail.getDualSimEnable() ? getNeighbourRsrqSim2(passiveData) : "NA").append(deliminator);
                data.append(profileDetail.getDualSimEnable() ? getNeighbourRssiSim2(passiveData) : "NA").append(deliminator);
                data.append(profileDetail.getDualSimEnable() ? getNeighbourSinrSim2(passiveData) : "NA");
            } else {
                data.append((String) null).append(deliminator);
                data.append((String) null).append(deliminator);
                data.append((String) null).append(deliminator);
                data.append((String) null);
            }
            data.append(deliminator);
            // SIM2 RSCP and ECNO are filled only for the SIM2 type "3G".
            if (radioType != null && radioType.equals("3G")) {
                data.append(profileDetail.getDualSimEnable() ? getNeighbourRscpSim2(passiveData) : "NA").append(deliminator);
                data.append(profileDetail.getDualSimEnable() ? getNeighbourEcnoSim2(passiveData) : "NA");
            } else {
                data.append((String) null).append(deliminator);
                data.append((String) null);
            }
            data.append(deliminator);
            // SIM2 RX level and BSIC are filled only for the SIM2 type "2G".
            if (radioType != null && radioType.equals("2G")) {
                data.append(profileDetail.getDualSimEnable() ? getNeighbourRxLevelSim2(passiveData) : "NA").append(deliminator);
                data.append(profileDetail.getDualSimEnable() ? getNeighbourBsicSim2(passiveData) : "NA");
            } else {
                data.append((String) null).append(deliminator);
                data.append((String) null);
            }
            data.append(deliminator);
            // Cell info from the signal parameters, under its flag.
            data.append(profileDetail.getCellInfo() ? getCellInfo(passiveData) : "NA").append(deliminator);
            // eNodeB and sector id are written only when the SIM1 type from the WiFi params is
            // "LTE" (any case); otherwise both columns are "null".
            if (frequencyBand != null && frequencyBand.equalsIgnoreCase("LTE")) {
                // eNodeB prefers the SIM2 cell id when it is non-null and falls back to the SIM1
                // cell id. Both are written unformatted.
                data.append(passiveData.getNetworkParams().getCellIdSim2() != null ? profileDetail.getEnodeB() ? passiveData.getNetworkParams().getCellIdSim2() : "NA"
                        : profileDetail.getEnodeB() ? passiveData.getNetworkParams().getCellId() : "NA").append(deliminator);
                // The sector id prefers the SIM1 value when it is non-null and falls back to SIM2,
                // the reverse of the eNodeB choice above.
                data.append(passiveData.getNetworkParams().getSectorId() != null ? profileDetail.getSectorId() ? passiveData.getNetworkParams().getSectorId() : "NA"
                        : profileDetail.getSectorId() ? passiveData.getNetworkParams().getSectorIdSim2() : "NA");
            } else {
                data.append((String) null).append(deliminator);
                data.append((String) null);
            }
            data.append(deliminator);
            data.append(profileDetail.getAltitude() ? getLatency(passiveData) : "NA").append(deliminator);
            // Appends the bandwidth with "MHz", so 20 becomes "20MHz". A null bandwidth writes
            // "null", like other missing values.
            data.append(profileDetail.getBandwidth() ? (passiveData.getNetworkParams().getBandwidth() == null ? null : passiveData.getNetworkParams().getBandwidth() + "MHz") : "NA").append(deliminator);
            // The HSI flag value goes under the roaming status flag, and the DCI state under the
            // service state flag.
            data.append(profileDetail.getRoamingSatus() ? passiveData.getHsiFlag() : "NA").append(deliminator);
            data.append(profileDetail.getServiceState() ? passiveData.isDciEnabled() : "NA").append(deliminator);
            data.append(profileDetail.getNetworkDetail() ? replaceCommas(passiveData.getNetworkParams().getNetworkDetail()) : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorResult() : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorSource() : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorAccuracy() : "NA").append(deliminator);
            // The WiFi row has no registered MCC and MNC columns; the pseudo id follows the
            // indoor/outdoor columns directly.
            if (!TextUtils.isEmpty(passiveData.getDeviceParams().getPseudoUniqueId())) {
                data.append(profileDetail.getPseudoUniqueId() ? replaceCommas(passiveData.getDeviceParams().getPseudoUniqueId()) : "NA");
            } else {
                data.append((String) null);
            }
            // As in the other non-MIFI rows, clearPassiveDb runs before the "Android" column is
            // added.
            PassiveSdkHelper.getInstance(context).clearPassiveDb();
            data.append(deliminator).append("Android");
            "Connected".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionState());
            // Logged at info and debug level once the row is complete.
            PassiveSdkLogger.info(TAG, "Passive captured data for WiFi : " + data.toString());
            PassiveSdkLogger.debug(TAG, "toCsvInWiFi: " + data.toString());
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in toCsvInWiFi() : "), TAG);
        }
        return data.toString();
    }

    /**
     * NR mode through formatValue. Both NR rows read this SIM1 getter, since this class has no
     * SIM2 NR mode getter.
     */
    private static String getNrMode(PassiveData passiveData) {
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getNrMode());
    }

    /**
     * Appends a SIM2 row for a 5G NR second SIM after a newline. It has the same layout as
     * toCsvInNRSim12, with SIM2 values wherever Sim2 getters exist. Its LTE anchor block reads the
     * SIM2 PCI, LTE cell id, TAC, timing advance, cell id, sector id and neighbour signal values.
     */
    private static StringBuilder toCsvInNRSim22(Context context, PassiveData passiveData, char deliminator, String requester, Passive profileDetail, StringBuilder data) {
        try {
            // A newline separates this row from any SIM1 row already in the builder.
            data.append("\n");
            data.append(profileDetail.getNetworkType() ? replaceCommas(passiveData.getNetworkParams().getNetworkTypeSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getCapturedOn() ? passiveData.getNetworkParams().getCapturedOn() : "NA").append(deliminator);
            data.append(profileDetail.getMcc() ? formatValue(passiveData.getNetworkParams().getMccSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getMnc() ? formatValue(passiveData.getNetworkParams().getMncSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getJitterMs(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getAverageRate(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getPci() ? getNrPciSim2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getCellid() ? getNrCellIdSim2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getTac() ? getNrTacSim2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getArfcn() ? getNrArfcnSim2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getGnb() ? getNrNodeIdSim2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getNrFrequency() ? getNrFrequencySim2(passiveData) : "NA").append(deliminator);
            // NR mode is read from the same getter as in the SIM1 NR row.
            data.append(profileDetail.getNrMode() ? getNrMode(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getRsrp() ? getNrNeighbourRsrpSim2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getRsrq() ? getNrNeighbourRsrqSim2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getSinr() ? getNrNeighbourSinrSim2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getConnectionType() ? replaceCommas(passiveData.getNetworkParams().getConnectionTypeSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getNetworkSubtype() ? replaceCommas(passiveData.getNetworkParams().getNetworkSubtypeSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getOperatorNmae() ? replaceCommas(nullIfEmpty(passiveData.getNetworkParams().getOperatorNameSim2())) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getMake() ? replaceCommas(passiveData.getDeviceParams().getMake()) : "NA").append(deliminator);
            data.append(profileDetail.getModel() ? replaceCommas(passiveData.getDeviceParams().getModel()) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceOS() ? replaceCommas(passiveData.getDeviceParams().getDeviceOs()) : "NA").append(deliminator);
            data.append(profileDetail.getVersionName() ? replaceCommas(passiveData.getDeviceParams().getVersionName()) : "NA").append(deliminator);
            data.append(profileDetail.getModulename() ? replaceCommas(passiveData.getDeviceParams().getModuleName()) : "NA").append(deliminator);
            data.append(profileDetail.getBaseband() ? replaceCommas(passiveData.getDeviceParams().getBaseband()) : "NA").append(deliminator);
            data.append(profileDetail.getBuildNumber() ? replaceCommas(passiveData.getDeviceParams().getBuildNumber()) : "NA").append(deliminator);
            data.append(profileDetail.getCpuUsage() ? replaceCommas(getCpuUsageText(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getMemoryUsage() ? replaceCommas(getMemoryUsageText(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getDualSimEnable() ? replaceCommas(passiveData.getDeviceParams().getDualSimEnable()) : "NA").append(deliminator);
            data.append(profileDetail.getMobileNumber() ? replaceCommas(passiveData.getDeviceParams().getMobileNumber()) : "NA").append(deliminator);
            data.append(profileDetail.getCharger() ? replaceCommas(nullIfEmpty(getPlmnName(passiveData))) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryLevel() ? nullIfEmpty(getThroughputPercent(passiveData)) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryVoltage() ? replaceCommas(nullIfEmpty(getSsbIndex(passiveData))) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryTemperature() ? replaceCommas(nullIfEmpty(getChannelBandwidth(passiveData))) : "NA").append(deliminator);
            data.append(profileDetail.getCountryCode() ? replaceCommas(nullIfEmpty(getCountryCode(passiveData))) : "NA").append(deliminator);
            data.append(profileDetail.getChargingStatus() ? isRoaming(passiveData) : "NA").append(deliminator);
            if ("Mobile".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionTypeSim2())) {
                data.append(profileDetail.getNeighBourJson() ? replaceCommas(getNeighbourInfo(passiveData)) : "NA");
            } else {
                data.append((String) null);
            }
            data.append(deliminator);
            data.append(profileDetail.getRequesrte() ? replaceCommas(requester) : "NA").append(deliminator);
            data.append(profileDetail.getGPSEnabled() ? passiveData.getDeviceParams().isGpsEnabled() : "NA").append(deliminator);
            if ("Mobile".equalsIgnoreCase(passiveData.getNetworkParams().getConnectionTypeSim2())) {
                data.append(profileDetail.getIpV4() ? replaceCommas(passiveData.getNetworkParams().getIpV4()) : "NA").append(deliminator);
                data.append(profileDetail.getIpV6() ? replaceCommas(passiveData.getNetworkParams().getIpV6()) : "NA");
            } else {
                data.append((String) null).append(deliminator);
                data.append((String) null);
            }
            data.append(deliminator);
            data.append(profileDetail.getIsenterprise() ? passiveData.getDeviceParams().getIsEnterprise() : "NA").append(deliminator);
            data.append(profileDetail.getWifiScanList() ? replaceCommas(passiveData.getWifiScanList()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            // The record time is flag-gated here, as in the SIM1 NR row.
            data.append(profileDetail.getRecordTime() ? passiveData.getDeviceParams().getRecordTime() : "NA").append(deliminator);
            data.append(profileDetail.getSerialNo() ? replaceCommas(passiveData.getDeviceParams().getSerialNo()) : "NA").append(deliminator);
            data.append(profileDetail.getChipSet() ? replaceCommas(passiveData.getDeviceParams().getChipSet()) : "NA").append(deliminator);
            // The SIM type comes from passiveData.getSimTypeSim2, the same value that isSimReady
            // tests.
            data.append(profileDetail.getSimType() ? replaceCommas(passiveData.getSimTypeSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceDetail() ? nullIfEmpty(getDeviceDetail(passiveData)) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getLinkSpeed() ? getPeakRate(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getBatteryHealth() ? replaceCommas(passiveData.getBatteryParams().getHealth()) : "NA").append(deliminator);
            data.append(profileDetail.getLocationAccuracy() ? passiveData.getDeviceParams().getLocationAccuracy() : "NA").append(deliminator);
            data.append(profileDetail.getLocation() ? getTimestamp(passiveData) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getSimDetail() ? replaceCommas(passiveData.getSimDetail()) : "NA").append(deliminator);
            // The device name obeys its flag, as in the SIM1 NR row.
            data.append(profileDetail.getDeviceName() ? replaceCommas(passiveData.getDeviceParams().getDeviceName()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getDataConnectionStatus() ? replaceCommas(passiveData.getDataSimInfo()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getCall() ? replaceCommas(passiveData.getVoiceSimInfo()) : "NA").append(deliminator);
            data.append(profileDetail.getCall() ? replaceCommas(passiveData.getCallType()) : "NA").append(deliminator);
            data.append(profileDetail.getCall() ? replaceCommas(passiveData.getEstablishmentStatus()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            data.append(profileDetail.getAutomaticDateTime() ? Boolean.valueOf(passiveData.getDeviceParams().isAutomaticDateTime()) : "NA").append(deliminator);
            data.append((String) null).append(deliminator);
            data.append((String) null).append(deliminator);
            // In this SIM2 row VoLTE is gated by its flag, unlike in the 2G, 3G and LTE SIM2 rows.
            data.append(profileDetail.getVolte() ? getVolteEnabled(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getSOCModel() ? replaceCommas(passiveData.getDeviceParams().getSocModel()) : "NA").append(deliminator);
            data.append(profileDetail.getCoreArchitecture() ? replaceCommas(passiveData.getDeviceParams().getCoreArchitecture()) : "NA").append(deliminator);
            data.append(profileDetail.getFingerPrint() ? replaceCommas(passiveData.getDeviceParams().getFingerPrint()) : "NA").append(deliminator);
            data.append(profileDetail.getSdkVersion() ? getPassiveSdkVersion(passiveData, context) : "NA").append(deliminator);
            data.append(profileDetail.getDeviceID() ? replaceCommas(encryptDeviceId(context, passiveData.getDeviceId())) : "NA").append(deliminator);
            data.append(profileDetail.getCallDuration() ? replaceCommas(passiveData.getDeviceParams().getCallDuration()) : "NA").append(deliminator);
            data.append(profileDetail.getCellInfo() ? getCellInfo(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getAltitude() ? getLatency(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getRoamingSatus() ? passiveData.getHsiFlag() : "NA").append(deliminator);
            data.append(profileDetail.getServiceState() ? passiveData.isDciEnabled() : "NA").append(deliminator);
            data.append(profileDetail.getNetworkDetail() ? replaceCommas(passiveData.getNetworkParams().getNetworkDetail()) : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorResult() : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorSource() : "NA").append(deliminator);
            data.append(profileDetail.getIndoorOutdoorType() ? passiveData.getIndoorOutdoorAccuracy() : "NA").append(deliminator);
            data.append(profileDetail.getMcc() ? formatValue(passiveData.getNetworkParams().getRegisteredMccSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getMnc() ? formatValue(passiveData.getNetworkParams().getRegisteredMncSim2()) : "NA").append(deliminator);
            if (!TextUtils.isEmpty(passiveData.getDeviceParams().getPseudoUniqueId())) {
                data.append(profileDetail.getPseudoUniqueId() ? replaceCommas(passiveData.getDeviceParams().getPseudoUniqueId()) : "NA");
            } else {
                data.append((String) null);
            }
            // A delimiter after the pseudo id column, before the SIM2 LTE anchor block.
            data.append(deliminator);
            // LTE anchor values of the NR cell
            data.append(profileDetail.getPci() ? getPciSim2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getCellid() ? formatValue(passiveData.getNetworkParams().getLteCellIdSim2()) : "NA").append(deliminator);
            data.append(profileDetail.getTac() ? getTacSim2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getTimingAdvance() ? getTimingAdvanceSim2(passiveData) : "NA").append(deliminator);
            // eNodeB and sector id for SIM2 are written as stored, without formatValue.
            data.append(profileDetail.getEnodeB() ? passiveData.getNetworkParams().getCellIdSim2() : "NA").append(deliminator);
            data.append(profileDetail.getSectorId() ? passiveData.getNetworkParams().getSectorIdSim2() : "NA").append(deliminator);
            data.append(profileDetail.getRsrp() ? getNeighbourRsrpSim2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getRsrq() ? getNeighbourRsrqSim2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getRssi() ? getNeighbourRssiSim2(passiveData) : "NA").append(deliminator);
            data.append(profileDetail.getSinr() ? getNeighbourSinrSim2(passiveData) : "NA").append(deliminator);
            // The SIM2 NR country code ends the data columns.
            data.append(profileDetail.getCountryCode() ? getNrCountryCodeSim2(passiveData) : "NA");
            PassiveSdkHelper.getInstance(context).clearPassiveDb();
            data.append(deliminator).append("Android");
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception in toCsvInNRSim2() : "), TAG);
        }
        return data;
    }

    /**
     * SIM1 neighbour RSRQ through formatValue, used by the LTE SIM1 row, the NR anchor block and
     * the WiFi row.
     */
    private static String getNeighbourRsrq(PassiveData passiveData) {
        return passiveData.getSignalParameters() == null ? null : formatValue(passiveData.getSignalParameters().getNeighbourRsrq());
    }

    /**
     * SSID from the WiFi params, with commas replaced even when it is read as null.
     */
    private static String getSignalTag(PassiveData passiveData) {
        return replaceCommas(passiveData.getWifiParams() == null ? null : passiveData.getWifiParams().getSsid());
    }

    /**
     * MIFI RSRQ text, unformatted.
     */
    private static String getRsrq2(PassiveData passiveData) {
        return passiveData.getMifiParams() == null ? null : passiveData.getMifiParams().getRsrq();
    }

    /**
     * Returns the battery charging state, boxed as a Boolean; callers write it under the charging
     * status flag. It is null without battery params and then prints "null".
     */
    private static Boolean isRoaming(PassiveData passiveData) {
        return passiveData.getBatteryParams() == null ? null : Boolean.valueOf(passiveData.getBatteryParams().isCharging());
    }

    /**
     * SIM2 neighbour RSRQ through formatValue.
     */
    private static String getNeighbourRsrqSim2(PassiveData passiveData) {
        return passiveData.getSignalParameters() == null ? null : formatValue(passiveData.getSignalParameters().getNeighbourRsrqSim2());
    }

    /**
     * Returns the device CPU usage text unchanged; device params must be non-null.
     */
    private static String getCpuUsageText(PassiveData passiveData) {
        return passiveData.getDeviceParams().getCpuUsage() == null ? null : passiveData.getDeviceParams().getCpuUsage();
    }

    /**
     * SIM1 neighbour RSSI through formatValue, under the RSSI flag.
     */
    private static String getNeighbourRssi(PassiveData passiveData) {
        return passiveData.getSignalParameters() == null ? null : formatValue(passiveData.getSignalParameters().getNeighbourRssi());
    }

    /**
     * MIFI DL bandwidth text, unformatted.
     */
    private static String getDlBandwidth2(PassiveData passiveData) {
        return passiveData.getMifiParams() == null ? null : passiveData.getMifiParams().getDlBandwidth();
    }

    /**
     * MIFI RSSI text, unformatted.
     */
    private static String getRssi2(PassiveData passiveData) {
        return passiveData.getMifiParams() == null ? null : passiveData.getMifiParams().getRssi();
    }

    /**
     * MIFI DL EARFCN text, unformatted.
     */
    private static String getDlEarfcn(PassiveData passiveData) {
        return passiveData.getMifiParams() == null ? null : passiveData.getMifiParams().getDlEARFCN();
    }

    /**
     * SIM2 neighbour RSSI through formatValue.
     */
    private static String getNeighbourRssiSim2(PassiveData passiveData) {
        return passiveData.getSignalParameters() == null ? null : formatValue(passiveData.getSignalParameters().getNeighbourRssiSim2());
    }

    /**
     * MIFI DL frequency text, unformatted.
     */
    private static String getDlFrequency2(PassiveData passiveData) {
        return passiveData.getMifiParams() == null ? null : passiveData.getMifiParams().getDlFrequency();
    }

    /**
     * SIM1 neighbour RX level through formatValue, for the 2G SIM1 row and the WiFi row's 2G
     * block.
     */
    private static String getNeighbourRxLevel(PassiveData passiveData) {
        return passiveData.getSignalParameters() == null ? null : formatValue(passiveData.getSignalParameters().getNeighbourRxLevel());
    }

    /**
     * SIM1 timing advance through formatValue, used by the LTE SIM1 row and the NR anchor block.
     */
    private static String getTimingAdvance(PassiveData passiveData) {
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getTimingAdvance());
    }

    /**
     * SIM2 neighbour RX level through formatValue.
     */
    private static String getNeighbourRxLevelSim2(PassiveData passiveData) {
        return passiveData.getSignalParameters() == null ? null : formatValue(passiveData.getSignalParameters().getNeighbourRxLevelSim2());
    }

    /**
     * SIM2 timing advance through formatValue, used by the SIM2 LTE row and the SIM2 NR anchor
     * block.
     */
    private static String getTimingAdvanceSim2(PassiveData passiveData) {
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getTimingAdvanceSim2());
    }

    /**
     * SIM2 neighbour BSIC through formatValue, written in the RX quality column.
     */
    private static String getNeighbourBsicSim2(PassiveData passiveData) {
        return passiveData.getSignalParameters() == null ? null : formatValue(passiveData.getSignalParameters().getNeighbourBsicSim2());
    }

    /**
     * SIM1 neighbour ECNO through formatValue.
     */
    private static String getNeighbourEcno(PassiveData passiveData) {
        return passiveData.getSignalParameters() == null ? null : formatValue(passiveData.getSignalParameters().getNeighbourEcno());
    }

    /**
     * SIM1 neighbour BSIC through formatValue, written in the RX quality column.
     */
    private static String getNeighbourBsic(PassiveData passiveData) {
        return passiveData.getSignalParameters() == null ? null : formatValue(passiveData.getSignalParameters().getNeighbourBsic());
    }

    /**
     * SIM2 neighbour ECNO through formatValue.
     */
    private static String getNeighbourEcnoSim2(PassiveData passiveData) {
        return passiveData.getSignalParameters() == null ? null : formatValue(passiveData.getSignalParameters().getNeighbourEcnoSim2());
    }

    /**
     * SIM2 country code through formatValue. Only the SIM2 LTE row uses it.
     */
    private static String getCountryCodeSim2(PassiveData passiveData) {
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getCountryCodeSim2());
    }

    /**
     * MIFI ECGI text, unformatted, for the MIFI capture block.
     */
    private static String getEcgi2(PassiveData passiveData) {
        return passiveData.getMifiParams() == null ? null : passiveData.getMifiParams().getEcgi();
    }

    /**
     * SIM1 neighbour SINR through formatValue.
     */
    private static String getNeighbourSinr(PassiveData passiveData) {
        return passiveData.getSignalParameters() == null ? null : formatValue(passiveData.getSignalParameters().getNeighbourSinr());
    }

    /**
     * SIM1 NR frequency through formatValue, under the NR frequency flag.
     */
    private static String getNrFrequency(PassiveData passiveData) {
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getNrFrequency());
    }

    /**
     * MIFI SINR text, unformatted.
     */
    private static String getSinr2(PassiveData passiveData) {
        return passiveData.getMifiParams() == null ? null : passiveData.getMifiParams().getSinr();
    }

    /**
     * SIM2 NR frequency through formatValue.
     */
    private static String getNrFrequencySim2(PassiveData passiveData) {
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getNrFrequencySim2());
    }

    /**
     * SIM2 neighbour SINR through formatValue.
     */
    private static String getNeighbourSinrSim2(PassiveData passiveData) {
        return passiveData.getSignalParameters() == null ? null : formatValue(passiveData.getSignalParameters().getNeighbourSinrSim2());
    }

    /**
     * IP address from the WiFi params, returned without comma replacement.
     */
    private static String getSignalInfo(PassiveData passiveData) {
        return passiveData.getWifiParams() == null ? null : passiveData.getWifiParams().getIpAddress();
    }

    /**
     * The WiFi SNR as held in the WiFi params, not passed through formatValue; null without WiFi
     * params.
     */
    private static Double getSignalLevel(PassiveData passiveData) {
        return passiveData.getWifiParams() == null ? null : passiveData.getWifiParams().getSnr();
    }

    /**
     * Device detail with commas replaced, or null when device params are absent.
     */
    private static String getDeviceDetail(PassiveData passiveData) {
        return passiveData.getDeviceParams() == null ? null : replaceCommas(passiveData.getDeviceParams().getDeviceDetail());
    }

    /**
     * SIM1 NR neighbour RSRP through formatValue, under the RSRP flag.
     */
    private static String getNrNeighbourRsrp(PassiveData passiveData) {
        return passiveData.getSignalParameters() == null ? null : formatValue(passiveData.getSignalParameters().getNrNeighbourRsrp());
    }

    /**
     * Cell info text from the signal parameters with commas replaced, or null without signal
     * parameters.
     */
    private static String getCellInfo(PassiveData passiveData) {
        return passiveData.getSignalParameters() == null ? null : replaceCommas(passiveData.getSignalParameters().getCellInfo());
    }

    /**
     * SIM2 NR neighbour RSRP through formatValue.
     */
    private static String getNrNeighbourRsrpSim2(PassiveData passiveData) {
        return passiveData.getSignalParameters() == null ? null : formatValue(passiveData.getSignalParameters().getNrNeighbourRsrpSim2());
    }

    /**
     * SIM1 LAC through formatValue, used by the 2G and 3G SIM1 rows and the WiFi row.
     */
    private static String getLac(PassiveData passiveData) {
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getLac());
    }

    /**
     * SIM1 NR neighbour RSRQ through formatValue.
     */
    private static String getNrNeighbourRsrq(PassiveData passiveData) {
        return passiveData.getSignalParameters() == null ? null : formatValue(passiveData.getSignalParameters().getNrNeighbourRsrq());
    }

    /**
     * SIM2 LAC through formatValue, used by the 2G and 3G SIM2 rows and the WiFi row's second-SIM
     * block.
     */
    private static String getLacSim2(PassiveData passiveData) {
        return passiveData.getNetworkParams() == null ? null : formatValue(passiveData.getNetworkParams().getLacSim2());
    }

    /**
     * SIM2 NR neighbour RSRQ through formatValue.
     */
    private static String getNrNeighbourRsrqSim2(PassiveData passiveData) {
        return passiveData.getSignalParameters() == null ? null : formatValue(passiveData.getSignalParameters().getNrNeighbourRsrqSim2());
    }

    /**
     * Returns the latitude as a Double, or null without location params. Callers write it
     * under the location flag.
     */
    private static Double getJitterMs(PassiveData passiveData) {
        return passiveData.getLocationParams() == null ? null : passiveData.getLocationParams().getLatitude();
    }

    /**
     * SIM1 NR neighbour SINR through formatValue, under the SINR flag.
     */
    private static String getNrNeighbourSinr(PassiveData passiveData) {
        return passiveData.getSignalParameters() == null ? null : formatValue(passiveData.getSignalParameters().getNrNeighbourSinr());
    }
}
