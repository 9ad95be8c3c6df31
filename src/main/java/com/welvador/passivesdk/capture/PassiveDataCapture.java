/*
 * Assembles passive measurement records. capturePassiveData builds a record from device, battery,
 * location, Wi-Fi, throughput and MiFi sources. buildNetworkParams and captureNetworkParams each
 * fill a raw per-SIM network holder and pass it to getCommonNetworkParameters, which copies it
 * into a fresh master holder and adds values queried at that moment. Each lookup sits in its own
 * try/catch, so a failing source leaves its field null or at a fallback instead of ending the
 * capture. PreferenceHelper is the shared state: captures store the last MCC, MNC, operator, TAC,
 * cell ID and home MCC/MNC, and the public fix-up methods for NONE and network-switch rows read
 * them back, so those fix-ups return whatever the most recent capture stored.
 */
package com.welvador.passivesdk.capture;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import app.quadaren.QuadaRenHelper;
import app.cell.monitor.SimInfoHelper;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import app.core.DeviceInfoCollector;
import app.core.FileLogger;
import app.dualsim.DualSimChecker;
import app.xmlstyle.MifiHandler;
import app.band.BandFilter;
import app.band.NetworkHelper;
import app.band.SdkNetworkParamHelper;
import signal.CellLocationHelper;

import com.welvador.link.holder.QuadaRenDataHolder;
import com.welvador.nvcore.android10.commonsim.model.CommonParameters;
import com.welvador.nvcore.android10.commonsim.model.NetworkData;
import com.welvador.nvcore.android10.primarysim.model.PrimarySimNetworkParameters;
import com.welvador.nvcore.android10.secondarysim.model.SecondarySimNetworkParameters;
import com.welvador.nvcore.bean.BatteryParams;
import com.welvador.nvcore.bean.DeviceParams;
import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.passivesdk.capture.monitoring.PassiveData;
import com.welvador.passivesdk.location.wifi.WifiScanner;
import com.welvador.passivesdk.core.SdkConstants;
import com.welvador.passivesdk.holders.LocationParams;
import com.welvador.passivesdk.holders.ThroughputParams;
import com.welvador.passivesdk.holders.WifiParams;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.profile.ProfilePreferenceHelper;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;
import com.welvador.smartfren.holders.MifiParams;

import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * All members are static and the only field is the log tag, so each capture works only from its
 * arguments and the helpers reached through the Context.
 */
public class PassiveDataCapture {

    /**
     * Tag passed to PassiveSdkLogger and the exception reporter in every method of this class.
     */
    private static final String logTag = "d";

    /**
     * Builds the network holder from SIM data the caller has already collected instead of querying
     * the radio. Primary SIM values go into a scratch holder and secondary SIM values are added
     * when present. getCommonNetworkParameters then copies them into a new master holder, which is
     * returned. With null commonParameters the scratch holder stays empty, so the master takes
     * networkType as its network type and gets only the values from live lookups.
     */
    public static SdkNetworkParamHolder buildNetworkParams(Context context, Long startDate, String networkType, String whoCalled, CommonParameters commonParameters, NetworkData networkData, String flagGroup) {

        SdkNetworkParamHolder primarySiHolder = new SdkNetworkParamHolder();

        if (commonParameters != null) {
            setPrimarySimNetworkParameters(context, commonParameters, primarySiHolder, networkType);
            try {
                // A missing secondary SIM entry leaves every Sim2 field untouched. An entry
                // without network parameters still records WiFi or NONE as the SIM 2 type and
                // subtype, and leaves any other type unset.
                if (commonParameters.getSecondarySimData() != null) {
                    SecondarySimNetworkParameters secondarySimNetworkParameters = commonParameters.getSecondarySimData().getNetworkParameters();
                    if (secondarySimNetworkParameters != null) {
                        setSecondarySimParameters(context, primarySiHolder, secondarySimNetworkParameters);
                    } else {
                        if ("WiFi".equalsIgnoreCase(networkType) || "NONE".equalsIgnoreCase(networkType)) {

                            primarySiHolder.setNetworkTypeSim2(networkType);
                            primarySiHolder.setNetworkSubtypeSim2(networkType);
                        }

                    }
                }

            } catch (Exception e) {
                // Only the secondary SIM block is guarded here; setPrimarySimNetworkParameters
                // catches its own failures.
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setSecondarySimNetworkParameters() : "), logTag);
            }
        }
        // A new master holder is passed in, so no value from an earlier capture carries into this
        // one; the scratch holder only supplies values.
        return PassiveDataCapture.getCommonNetworkParameters(context, startDate, networkType, whoCalled, networkData, primarySiHolder, new SdkNetworkParamHolder());
    }


    /**
     * Collects one full passive record in a fixed order and returns it. The catch only logs, so
     * the result is null if anything throws before the PassiveData object exists, and a partly
     * filled record if something throws after that. requester must not be null, because it is
     * compared directly with equalsIgnoreCase; a null value throws at one of those checks and the
     * outer catch returns the record as built so far.
     */
    public static PassiveData capturePassiveData(Context context, Long startDate, String networkType, Location gpsLatestLocation,
                                                 String requester, NetworkData networkData) {
        PassiveData passiveData = null;
        DeviceParams deviceParams = null;
        LocationParams locationParams = null;
        BatteryParams batteryParams = null;
        WifiParams wifiParams = null;
        MifiParams mifiParams = null;
        ThroughputParams throughputParams = null;
        try {
            deviceParams = captureDeviceParams(context, requester, networkType);
            // Called with a null holder, so only the APN of deviceParams is set here. The
            // networkData argument is replaced by the current slot data unless requester is
            // "Network Switch".
            setNetworkData(context, null, networkData, deviceParams, requester);

            // The traffic counters are reset before any other source is read;
            // captureThroughputParams later reads its holders through the same
            // TrafficRateMonitor.getInstance() accessor.
            TrafficRateMonitor.getInstance().resetCounters();
            String connectivityType = null;
            try {
                // Connectivity stays null when this lookup fails, which turns Wi-Fi capture off
                // unless the requester alone turns it on.
                connectivityType = NetworkHelper.getInstance(context).getConnectivityTypeName();
                FileLogger.logDebug("b", "getConnectivityType, Connectivity Type is : " + connectivityType);
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: getConnectivityType() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: getConnectivityType() :" + e.getMessage());
            }
            // Returns null when no location was supplied, and the record stores that null as is.
            locationParams = captureLocationParams(context, gpsLatestLocation);

            batteryParams = captureBatteryParams(context, requester);

            // && binds tighter than ||, so Wi-Fi parameters are captured when connectivity is
            // WiFi, or when the requester is "Network Switch Last Parameter" whatever the
            // connectivity. For example, a null connectivity with that requester still captures
            // them. In every other case wifiParams stays null.
            if (connectivityType != null && connectivityType.equalsIgnoreCase("WiFi") || requester.equalsIgnoreCase("Network Switch Last Parameter")) {

                wifiParams = PassiveDataCapture.captureWiFiSignalParams(context, networkType);
            }

            if ("LTE_MIFI".equalsIgnoreCase(networkType)) {
                // MiFi rows get the capture time in milliseconds plus a US-locale date. The
                // 12-hour "hh" pattern needs the trailing "a" marker to tell AM from PM.
                deviceParams.setCaptureTime(startDate);
                deviceParams.setCaptureDate(new SimpleDateFormat("dd/MMMM/yyyy_hh:mm:ss.SSS_a", Locale.US).format(startDate));
                // The context is assigned before the instance is created. Once an instance exists
                // it is reused, and neither it nor the stored context is replaced by later
                // captures.
                if (MifiHandler.instance == null) {
                    MifiHandler.context = context;
                    MifiHandler.instance = new MifiHandler();
                }
                mifiParams = MifiHandler.instance.getMifiParams();
            }

            // Throughput is the last source read, after the counter reset at the start of the
            // capture.
            throughputParams = captureThroughputParams();

            passiveData = new PassiveData();
            passiveData.setCapturedOn(startDate);
            passiveData.setRequesterName(requester);
            // The Wi-Fi scan list is attached on every capture, even when wifiParams stayed null
            // because Wi-Fi capture was skipped.
            passiveData.setWifiScanList(WifiScanner.getInstance(context).getWifiScanList2());
            passiveData.setWifiParams(wifiParams);
            passiveData.setDeviceParams(deviceParams);
            passiveData.setThroughputParams(throughputParams);
            passiveData.setLocationParams(locationParams);
            passiveData.setBatteryParams(batteryParams);
            passiveData.setSimDetail(null);
            passiveData.setTimestamp(System.currentTimeMillis());
            passiveData.setMifiParams(mifiParams);
            // Only records started by the end of an incoming or outgoing call get a call duration;
            // other requesters leave it unset.
            if (requester.equalsIgnoreCase("Call Incoming - End") || requester.equalsIgnoreCase("Call Outgoing - End")) {
                passiveData.setCallDuration(PreferenceHelper.getInstance(context).getPassiveCallDuration());
                // After storing the call duration, reset the preference stored at call end.
                PreferenceHelper.getInstance(context).setCallDuration2(null);

            }
            String simDetailOperatorName = null;
            try {
                simDetailOperatorName = SdkNetworkParamHelper.getInstance(context).getSimDetailOperatorName2();
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: getSimDetailOperatorName() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: getSimDetailOperatorName() :" + e.getMessage());
            }
            passiveData.setSimDetail(simDetailOperatorName);
            // getDualSim holds text, so only a case-insensitive "true" selects the per-SIM types.
            // A null device record, a null flag or any other text gives both slots
            // "DATA_VOICE_SIM".
            if (passiveData.getDeviceParams() != null && passiveData.getDeviceParams().getDualSim() != null && passiveData.getDeviceParams().getDualSim().equalsIgnoreCase("true")) {
                passiveData.setSimType(PassiveSdkHelper.getInstance(context).getPrimarySimType());
                passiveData.setSimTypeSim2(PassiveSdkHelper.getInstance(context).getSecondarySimType());
            } else {
                passiveData.setSimType("DATA_VOICE_SIM");
                passiveData.setSimTypeSim2("DATA_VOICE_SIM");
            }


            // The dual-SIM state is read again from DualSimChecker rather than from the device
            // record. It defaults to false when the check throws, which sends the record down the
            // single-SIM branch.
            boolean isPhoneDualSim = false;
            try {
                isPhoneDualSim = DualSimChecker.getInstance(context).isDualSim();
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: isPhoneDualSim() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: isPhoneDualSim() :" + e.getMessage());
            }
            if (isPhoneDualSim) {

                // When the check passes, both per-SIM types are copied into the device record, and
                // the calling-SIM preference is cleared only after both have been read.
                if (callingSignalCaptureCheck(context)) {

                    String sim1OperatorName = PassiveSdkHelper.getInstance(context).getPrimarySimType();
                    passiveData.getDeviceParams().setSim1Type(sim1OperatorName);

                    String sim2OperatorName = PassiveSdkHelper.getInstance(context).getSecondarySimType();
                    passiveData.getDeviceParams().setSim2Type(sim2OperatorName);

                    PassiveSdkHelper.getInstance(context).clearCallingSimPreference();

                }
            } else {

                // Single-SIM phones get the same default for both slots in the device record as at
                // record level above.
                passiveData.getDeviceParams().setSim1Type("DATA_VOICE_SIM");
                passiveData.getDeviceParams().setSim2Type("DATA_VOICE_SIM");
            }


            // Profile status, profile ID and SDK version come from stored preferences and server
            // configuration, not from the radio.
            passiveData.setProfileStatus(ProfilePreferenceHelper.getInstance(context).getProfileOnOffForCsv2());

            passiveData.setProfileId(PreferenceHelper.getInstance(context).getProfileId());
            passiveData.setSdkVersion(SdkServerConfigurationHelper.getInstance(context).getSdkVersion(context));
            // The device ID is attached only to MiFi rows, and only when a stored one exists. It
            // is fetched once for the check and again for the value.
            if ("LTE_MIFI".equalsIgnoreCase(networkType) && PreferenceHelper.getInstance(context).getDeviceId(context) != null) {
                passiveData.setDeviceId(PreferenceHelper.getInstance(context).getDeviceId(context));
            }

            // Runs after the rest of the record is built. It clears QuadaRenHelper's event list
            // once the stored call and event values have been copied.
            setQuadaRenData(context, passiveData);

            return passiveData;
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: capturePassiveData() :"), logTag);
        }
        return passiveData;
    }

    /**
     * Starts from DeviceInfoCollector's device record and adds location, SDK version, campaign
     * login, airplane mode, MAC address, barometer and date-time settings. The base record is
     * fetched outside the try. If it is null, every setter throws, the catch logs the failure and
     * null is returned. Any other failure returns the record with only the fields set before the
     * failure.
     */
    public static DeviceParams captureDeviceParams(Context context, String whoCalled, String networkType) {

        DeviceParams deviceParams = new DeviceInfoCollector(context).getDeviceParams2();
        try {

            boolean locationEnabled = false;
            try {
                // Location defaults to disabled when the lookup throws.
                locationEnabled = NetworkHelper.getInstance(context).isLocationEnabled();
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: isLocationEnabled() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: isLocationEnabled() :" + e.getMessage());
            }

            deviceParams.setLocationEnabled(locationEnabled);
            deviceParams.setSdkVersion(AppVersionReader.getInstance(context).getSdkVersion(context.getPackageName()));

            // Read from the "PassiveSdk_Settings" file using the mode PassiveSdkHelper supplies; a
            // missing key counts as not logged in.
            SharedPreferences sharedPreferenceset = context.getApplicationContext().getSharedPreferences("PassiveSdk_Settings", PassiveSdkHelper.getInstance(context).getPreferenceMode());
            deviceParams.setCampaignLoginStatus(sharedPreferenceset.getBoolean("campaign_login_status", false));

            // Airplane mode is stored as the text "On" or "Off", not as a boolean.
            deviceParams.setAirplaneMode(PassiveSdkHelper.getInstance(context).isAirplaneModeOn() ? "On" : "Off");

            // This holder is used only to decide whether the MAC address is written. It stays null
            // for NONE. For WiFi it is fetched for the mobile network type reported behind the
            // Wi-Fi. Reassigning networkType changes only this local copy.
            SdkNetworkParamHolder networkParamHolder = null;
            try {
                boolean isPhoneDualSim = DualSimChecker.getInstance(context).isDualSim();
                if ("WiFi".equalsIgnoreCase(networkType)) {
                    networkType = NetworkHelper.getInstance(context).getNetworkTypeWhenConnectedToWifi2();
                    networkParamHolder = SdkNetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi2(networkType, isPhoneDualSim);
                } else if (!"NONE".equalsIgnoreCase(networkType)) {
                    networkParamHolder = SdkNetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi2(networkType, isPhoneDualSim);
                }

            } catch (Exception e) {
                FileLogger.logError("b", "Exception: getNetworkParams() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: getNetworkParams() :" + e.getMessage());
            }

            // The stored MAC is read first. It is then either written or replaced by null:
            // isAbleToWriteMacAddressNullInCsv returns true when the address must be left out.
            String macAddress = PreferenceHelper.getInstance(context).getMacAddressPref(context);
            if (isAbleToWriteMacAddressNullInCsv(networkParamHolder, context)) {
                deviceParams.setMacAddress(null);
            } else {
                deviceParams.setMacAddress(macAddress);
            }


            // Wi-Fi calling and the four IMS-related fields below are set to null on every device
            // record built here.
            deviceParams.setWifiCallingEnabled(null);

            String baroMeterReading = null;
            // For "RSRP Threshold" requests the barometer field is not touched, so it keeps
            // whatever DeviceInfoCollector put there. For any other requester the reading is null
            // unless a barometer is available and reading it succeeds. A null whoCalled throws
            // here and returns the record as built so far.
            if (!whoCalled.equalsIgnoreCase("RSRP Threshold")) {
                try {
                    if (PassiveSdkHelper.getInstance(context).getBarometerAvailable()) {
                        baroMeterReading = BarometerHelper.getInstance().getBarometerValue();
                    }
                } catch (Exception e) {
                    PassiveSdkLogger.error(logTag, "Exception: getBaroMeterReading() :" + e.getMessage());
                }
                deviceParams.setBarometerReading(baroMeterReading);
            } else {
                PassiveSdkLogger.debug(logTag, "captureDeviceParams() requester is RSRP Threshold");
            }

            // The automatic date-time setting is checked on every capture, since it can change
            // between records.
            deviceParams.setAutomaticDateTime(PassiveSdkHelper.getInstance(context).checkAutomaticDateTimeEnable(context));
            deviceParams.setImsRegistrationState(null);
            deviceParams.setVolteStatus(null);
            deviceParams.setImsStatus(null);
            deviceParams.setVideoCallingState(null);

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: captureDeviceParams() :"), logTag);
        }
        return deviceParams;
    }

    /**
     * Starts from DeviceInfoCollector's battery record and corrects the charger fields according
     * to the requester. "Charger Connected" forces connected and "Charger Disconnected" forces
     * disconnected. Whenever the charger ends up disconnected, the remaining charge time is
     * cleared. A null base record makes the first setter throw, and null is returned after
     * logging.
     */
    public static BatteryParams captureBatteryParams(Context context, String whoCalled) {
        DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector(context);
        BatteryParams batteryParams = deviceInfoCollector.getBatteryParams2();
        try {

            if ("Charger Connected".equalsIgnoreCase(whoCalled)) {
                batteryParams.setChargerConnected(true);
            } else if ("Charger Disconnected".equalsIgnoreCase(whoCalled)) {
                batteryParams.setChargerConnected(false);
                batteryParams.setChargeTimeRemaining(null);
            }
            // This check also covers requesters other than the two charger events, so a record
            // whose base reports no charger never carries a charge time.
            if (!batteryParams.isChargerConnected()) {
                batteryParams.setChargeTimeRemaining(null);
            }
            // The raw status is stored and then reduced to two values. "USB" or "AC" in any case
            // become "Connected"; anything else, including null, becomes "Disconnected". For
            // example, raw "usb" gives "Connected" and raw "Wireless" gives "Disconnected".
            batteryParams.setChargerStatus(PassiveSdkHelper.getInstance(context).getChargerConnectedStatus());
            batteryParams.setChargerStatus(("USB".equalsIgnoreCase(batteryParams.getChargerStatus())
                    || "AC".equalsIgnoreCase(batteryParams.getChargerStatus()))
                    ? "Connected" : "Disconnected");

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: captureBatteryParams() :"), logTag);
        }
        return batteryParams;
    }

    /**
     * Fills a Wi-Fi record from WifiScanner after asking it to scan. When scanWifi returns false,
     * only the network type behind the Wi-Fi is set. All other fields are read after the scan, so
     * they reflect the state the scan left behind, except for the BSSID fallback, which uses the
     * value read before the scan.
     */
    public static WifiParams captureWiFiSignalParams(Context context, String networkType) {
        WifiParams wifiParams = new WifiParams();
        try {

            WifiScanner wifiScanner = WifiScanner.getInstance(context);

            // Saved before the scan so it can be reused if the scan leaves no usable BSSID.
            String previouBssid = wifiScanner.getBssid();
            boolean scanWifi = wifiScanner.scanWifi(networkType);

            String wifiNetworkType = null;
            try {
                wifiNetworkType = NetworkHelper.getInstance(context).getNetworkTypeWhenConnectedToWifi2();
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: getNetworkTypeWhenConnectedToWifi() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: getNetworkTypeWhenConnectedToWifi() :" + e.getMessage());
            }
            // Set before the scan result is checked, so even a failed scan records the mobile type
            // behind the Wi-Fi, or null when that lookup throws.
            wifiParams.setNetworkTypeWhenWifi(wifiNetworkType);

            if (scanWifi) {
                // A null BSSID or the fixed "02:00:00:00:00:00" value is not recorded. The BSSID
                // from before the scan is used instead, which may itself be null.
                if (wifiScanner.getBssid() != null && !"02:00:00:00:00:00".equalsIgnoreCase(wifiScanner.getBssid())) {
                    wifiParams.setBssid(wifiScanner.getBssid());

                } else {

                    wifiParams.setBssid(previouBssid);
                }

                wifiParams.setSsid(wifiScanner.getSsid());

                wifiParams.setChannel(wifiScanner.getChannel());

                wifiParams.setFrequency(wifiScanner.getFrequency());

                wifiParams.setWifirssi(wifiScanner.getRssi());
                wifiParams.setLinkSpeed(wifiScanner.getLinkSpeed());
                wifiParams.setIpAddress(wifiScanner.getIpAddress());

                // The SNR field takes the scanner's RSSI delta.
                wifiParams.setSnr(wifiScanner.getRssiDelta());

                try {
                    boolean isPhoneDualSim = DualSimChecker.getInstance(context).isDualSim();

                    if ("WiFi".equalsIgnoreCase(networkType)) {
                        networkType = NetworkHelper.getInstance(context).getNetworkTypeWhenConnectedToWifi2();
                        SdkNetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi2(networkType, isPhoneDualSim);
                    } else if (!"NONE".equalsIgnoreCase(networkType)) {
                        SdkNetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi2(networkType, isPhoneDualSim);
                    }

                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: getNetworkParams() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: getNetworkParams() :" + e.getMessage());
                }

                // The wlan0 MAC address is recorded only when the stored network type preference
                // is set and is not "jp"; otherwise it stays null.
                if (PreferenceHelper.getInstance(context).getNetworkType() == null) {
                    PassiveSdkLogger.debug(logTag, " 6 ");
                    wifiParams.setMacAddress(null);
                } else if (PreferenceHelper.getInstance(context).getNetworkType().equalsIgnoreCase("jp")) {
                    PassiveSdkLogger.debug(logTag, " 7 ");
                    wifiParams.setMacAddress(null);
                } else {
                    PassiveSdkLogger.debug(logTag, " 8");
                    wifiParams.setMacAddress(PassiveDataCapture.getMacAddress());
                }

            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: captureWiFiSignalParams() :"), logTag);

        }
        return wifiParams;
    }


    // The MAC address is left out unless the preference network type is set, is not "jp"
    // and the MCC is not one of the Japanese MCCs.
    private static boolean isAbleToWriteMacAddressNullInCsv(SdkNetworkParamHolder networkParamHolder, Context context) {
        // Worked cases: with preference "jp" the result is true whatever the MCC. With any other
        // non-null preference the result is false, unless the MCC equals
        // SdkConstants.networkCategoryJapan or networkCategoryJapanAlternate; then the first
        // condition fails and the method returns true. A null holder or null MCC counts as
        // matching neither of those MCCs. An exception returns false, so the MAC is written.
        try {
            if ((networkParamHolder == null || networkParamHolder.getMcc() == null
                    || networkParamHolder.getMcc().intValue() != SdkConstants.networkCategoryJapan.intValue()
                    && networkParamHolder.getMcc().intValue() != SdkConstants.networkCategoryJapanAlternate.intValue())
                    && PreferenceHelper.getInstance(context).getNetworkType() != null) {
                if (PreferenceHelper.getInstance(context).getNetworkType() == null) {
                    return false;
                }
                if (!PreferenceHelper.getInstance(context).getNetworkType().equalsIgnoreCase("jp")) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in isAbleToWriteMacAddressNullInCsv() : "), logTag);
        }
        return false;
    }

    /**
     * Copies the primary SIM's network parameters into the holder, then derives its type, subtype
     * and 5G details. Nothing is written when the primary SIM entry is missing. When the entry has
     * no network parameters, only WiFi or NONE is recorded, as both type and subtype; any other
     * type leaves the holder empty.
     */
    private static void setPrimarySimNetworkParameters(Context context, CommonParameters primarySimParams, SdkNetworkParamHolder networkParamHolder, String networkType) {
        try {
            if (primarySimParams.getPrimarySimData() != null) {
                PrimarySimNetworkParameters primarySimNetworkParameters = primarySimParams.getPrimarySimData().getNetworkParameters();
                if (primarySimNetworkParameters != null) {

                    networkParamHolder.setMcc(primarySimNetworkParameters.getMcc());

                    networkParamHolder.setMnc(primarySimNetworkParameters.getMnc());
                    networkParamHolder.setOperatorName(primarySimNetworkParameters.getOperatorName());
                    // A WiFi or NONE type from the caller overrides the SIM's own type. Otherwise
                    // the SIM's type is used, except that a SIM reporting NONE while the caller
                    // saw 5G, LTE, 3G or 2G takes the caller's type. For example, SIM "NONE" with
                    // networkType "LTE" gives "LTE", while SIM "3G" with networkType "LTE" keeps
                    // "3G".
                    if ("WiFi".equalsIgnoreCase(networkType) || "NONE".equalsIgnoreCase(networkType)) {
                        networkParamHolder.setNetworkType(networkType);
                    } else {
                        if ("NONE".equalsIgnoreCase(primarySimNetworkParameters.getNetworkType()) && ("5G".equalsIgnoreCase(networkType)
                                || "LTE".equalsIgnoreCase(networkType) || "3G".equalsIgnoreCase(networkType)
                                || "2G".equalsIgnoreCase(networkType))) {
                            networkParamHolder.setNetworkType(networkType);
                        } else {
                            networkParamHolder.setNetworkType(primarySimNetworkParameters.getNetworkType());
                        }

                    }

                    networkParamHolder.setNetworkSubtype(primarySimNetworkParameters.getNetworkSubtype());
                    networkParamHolder.setCellId(primarySimNetworkParameters.getCellId());
                    networkParamHolder.setPci(primarySimNetworkParameters.getPci());
                    networkParamHolder.setTac(primarySimNetworkParameters.getTac());
                    networkParamHolder.setLac(primarySimNetworkParameters.getLac());
                    networkParamHolder.setPsc(primarySimNetworkParameters.getPsc());
                    networkParamHolder.setEarfcn(primarySimNetworkParameters.getEarfcn());
                    networkParamHolder.setRsrp(primarySimNetworkParameters.getRsrp());
                    networkParamHolder.setDataNetworkType(primarySimNetworkParameters.getDataNetworkType());
                    // A null roaming value stays null; any other value goes through
                    // Boolean.valueOf before it is stored.
                    networkParamHolder.setRoaming(primarySimNetworkParameters.getRoaming() == null ? null : Boolean.valueOf(primarySimNetworkParameters.getRoaming()));
                    networkParamHolder.setRsrq(primarySimNetworkParameters.getRsrq());
                    networkParamHolder.setRssi(primarySimNetworkParameters.getRssi());
                    networkParamHolder.setCqi(primarySimNetworkParameters.getCqi());
                    networkParamHolder.setTimingAdvance(primarySimNetworkParameters.getTimingAdvance());
                    networkParamHolder.setBandwidth(primarySimNetworkParameters.getBandwidth());
                    networkParamHolder.setRscp(primarySimNetworkParameters.getRscp());
                    networkParamHolder.setSinr(primarySimNetworkParameters.getSinr());

                    // NR type and radio technology are set only on Android 11 or above. An
                    // override value other than 3 or 4 stores a null NR type.
                    if (PassiveSdkHelper.getInstance(context).isAndroid11OrAbove()) {
                        int overrideNetworkType = primarySimNetworkParameters.getOverrideNetworkType();
                        String nr5gtype = null;
                        try {
                            // override network type 3 is reported as Sub6, 4 as mmWave
                            if (overrideNetworkType == 3) {
                                nr5gtype = "Sub6";
                            } else if (overrideNetworkType == 4) {
                                nr5gtype = "MM Wave";
                            }
                        } catch (Exception e) {
                            FileLogger.logError("b", "Exception in overrideNetworkTypeToString  " + e.getMessage());
                        }
                        networkParamHolder.setNrType(nr5gtype);
                        networkParamHolder.setRadioTechnology(primarySimNetworkParameters.getRadioTechnology());

                    }

                    // The subtype chosen here replaces the one copied above, and it depends on the
                    // SIM's own network type, not on the type chosen above. 5G with radio
                    // technology "20" gives "5G", 5G with any other value gives "LTE", and LTE
                    // gives "LTE". For other SIM types, only a caller type of WiFi replaces the
                    // copied subtype.
                    if ("5G".equalsIgnoreCase(primarySimNetworkParameters.getNetworkType())) {
                        if ("20".equals(primarySimNetworkParameters.getRadioTechnology())) {
                            networkParamHolder.setNetworkSubtype("5G");
                        } else {
                            networkParamHolder.setNetworkSubtype("LTE");
                        }
                    } else if ("LTE".equalsIgnoreCase(primarySimNetworkParameters.getNetworkType())) {
                        networkParamHolder.setNetworkSubtype("LTE");
                    } else {
                        if ("WiFi".equalsIgnoreCase(networkType)) {
                            networkParamHolder.setNetworkSubtype("WiFi");
                        }
                    }

                } else if ("WiFi".equalsIgnoreCase(networkType) || "NONE".equalsIgnoreCase(networkType)) {
                    networkParamHolder.setNetworkType(networkType);
                    networkParamHolder.setNetworkSubtype(networkType);
                }
            }

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setPrimarySimNetworkParameters() : "), logTag);
        }
    }

    /**
     * Copies the raw holder into the master holder, then adds values queried now: capture time,
     * SIM slot state, subtype, cell location on older Android, band, roaming, SIM 2 fields, IP and
     * data state, per-SIM connectivity, eNodeB, Wi-Fi frequency and home MCC/MNC. It also stores
     * last-known values in PreferenceHelper for later NONE and network-switch rows.
     * networkParamHolder may be null. networkType must not be null: it is compared directly at the
     * band step, and a null there ends the method through the outer catch, which returns the
     * master as filled so far.
     */
    public static SdkNetworkParamHolder getCommonNetworkParameters(Context mContext, Long startDate, String networkType,
                                                                   String whoCalled, NetworkData networkData, SdkNetworkParamHolder networkParamHolder,
                                                                   SdkNetworkParamHolder sdkMasterNetworkParamHolder) {
        try {

            sdkMasterNetworkParamHolder.setCaptureTime(startDate);
            // A null startDate throws no later than the format call, which skips everything after
            // it.
            sdkMasterNetworkParamHolder.setCaptureDate(new SimpleDateFormat("dd/MMMM/yyyy_hh:mm:ss.SSS_a", Locale.US).format(startDate));
            if (networkParamHolder != null) {
                sdkMasterNetworkParamHolder.setNetworkSubtype(networkParamHolder.getNetworkSubtype());

                sdkMasterNetworkParamHolder.setMcc(networkParamHolder.getMcc());
                sdkMasterNetworkParamHolder.setMnc(networkParamHolder.getMnc());
                // The cell ID is copied only when present, so a value already in the master is not
                // replaced by null.
                if (networkParamHolder.getCellId() != null) {
                    sdkMasterNetworkParamHolder.setCellId(networkParamHolder.getCellId());
                }

                sdkMasterNetworkParamHolder.setTac(networkParamHolder.getTac());
                sdkMasterNetworkParamHolder.setPci(networkParamHolder.getPci());
                sdkMasterNetworkParamHolder.setLac(networkParamHolder.getLac());
                sdkMasterNetworkParamHolder.setPsc(networkParamHolder.getPsc());
                sdkMasterNetworkParamHolder.setOperatorName(networkParamHolder.getOperatorName());
                sdkMasterNetworkParamHolder.setEarfcn(networkParamHolder.getEarfcn());
                sdkMasterNetworkParamHolder.setRsrp(networkParamHolder.getRsrp());
                sdkMasterNetworkParamHolder.setRsrq(networkParamHolder.getRsrq());
                sdkMasterNetworkParamHolder.setRssi(networkParamHolder.getRssi());
                sdkMasterNetworkParamHolder.setCqi(networkParamHolder.getCqi());
                sdkMasterNetworkParamHolder.setSinr(networkParamHolder.getSinr());
                sdkMasterNetworkParamHolder.setTimingAdvance(networkParamHolder.getTimingAdvance());
                sdkMasterNetworkParamHolder.setRscp(networkParamHolder.getRscp());
                sdkMasterNetworkParamHolder.setBandwidth(networkParamHolder.getBandwidth());

                // NR type and radio technology are copied only on Android 11 or above, the same
                // condition under which the raw holder received them.
                if (PassiveSdkHelper.getInstance(mContext).isAndroid11OrAbove()) {
                    sdkMasterNetworkParamHolder.setNrType(networkParamHolder.getNrType());
                    sdkMasterNetworkParamHolder.setRadioTechnology(networkParamHolder.getRadioTechnology());
                }

            }
            // The raw holder's network type takes priority. The caller's networkType is used when
            // there is no holder or the holder has no type, for example a NONE capture from
            // captureNetworkParams.
            if (networkParamHolder != null && networkParamHolder.getNetworkType() != null) {
                sdkMasterNetworkParamHolder.setNetworkType(networkParamHolder.getNetworkType());
            } else {
                sdkMasterNetworkParamHolder.setNetworkType(networkType);
            }


            boolean isSim0Active = true;
            try {
                // Each SIM slot counts as enabled when its slot check throws.
                isSim0Active = SdkNetworkParamHelper.getInstance(mContext).isSimSlotEnable(0);
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: isSimSlotEnable() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: isSimSlotEnable() :" + e.getMessage());
            }

            sdkMasterNetworkParamHolder.setSim1Enabled(isSim0Active);

            boolean isSim1Active = true;
            try {
                isSim1Active = SdkNetworkParamHelper.getInstance(mContext).isSimSlotEnable(1);
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: isSimSlotEnable() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: isSimSlotEnable() :" + e.getMessage());
            }

            sdkMasterNetworkParamHolder.setSim2Enabled((isSim1Active));
            // Runs after the subtype copy above and may replace it with a live value or with null.
            setNetworkSubtypeIntoHolder(mContext, networkType, sdkMasterNetworkParamHolder);


            // up to Android 9 missing cell values are read from the cell location
            if (Build.VERSION.SDK_INT <= 28) {
                setNetworkParamByCellLocation(mContext, sdkMasterNetworkParamHolder);
            }


            // The operator name is lower-cased before the contains checks. If it contains
            // SdkConstants.SOFTBANK or the other fixed name, the band comes from
            // PassiveSdkHelper.getBand using the raw holder's cell ID, and stays unset when there
            // is no cell ID. Other Wi-Fi captures take the Wi-Fi band instead.
            if (networkParamHolder != null && networkParamHolder.getOperatorName() != null
                    && (networkParamHolder.getOperatorName().toLowerCase().contains(SdkConstants.SOFTBANK)
                    || networkParamHolder.getOperatorName().toLowerCase().contains("rakuten"))) {
                if (networkParamHolder.getCellId() != null) {
                    String band = PassiveSdkHelper.getInstance(mContext).getBand(networkParamHolder, networkParamHolder.getCellId(), networkParamHolder.getOperatorName());
                    sdkMasterNetworkParamHolder.setBand(band);
                }

            } else if (networkType.equalsIgnoreCase("WiFi")) {
                String wifiBand2 = null;
                try {
                    wifiBand2 = NetworkHelper.getInstance(mContext).getWifiBand();
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: getWifiBand() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: getWifiBand() :" + e.getMessage());
                }

                // A null or empty Wi-Fi band leaves the band field unset rather than storing an
                // empty value.
                if (wifiBand2 != null && !wifiBand2.isEmpty()) {
                    sdkMasterNetworkParamHolder.setBand(wifiBand2);
                }

            }
            // Roaming is queried live except for Wi-Fi and for "Network Switch Last Parameter"
            // rows, and becomes false on any failure. The roaming value from the SIM parameters is
            // not copied into the master.
            if (!networkType.equalsIgnoreCase("WiFi") && !"Network Switch Last Parameter".equalsIgnoreCase(whoCalled)) {
                Boolean nwkRoaming = Boolean.FALSE;
                try {
                    nwkRoaming = NetworkHelper.getInstance(mContext).getNetworkRoaming2();
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: isNetworkRoaming() :" + e.getMessage());
                    nwkRoaming = Boolean.FALSE;
                } catch (Error e) {
                    FileLogger.logError("b", "Error: isNetworkRoaming() :" + e.getMessage());
                    nwkRoaming = Boolean.FALSE;
                }
                sdkMasterNetworkParamHolder.setRoaming(nwkRoaming);
            }

            // These calls store last-known values from the raw holder, which setParamsForNSLP and
            // setMccMncForNoneRowCapturing read back. Any non-null requester updates MCC and MNC,
            // so a later NONE row reuses the values of the last capture that had them.
            if (whoCalled != null && whoCalled.equalsIgnoreCase("Network Switch Last Parameter")) {
                setNetworkDataParamsForNetworkSwitcherLastParameter(networkParamHolder, mContext);

            }
            if (whoCalled != null) {
                setMccMncForNone(networkParamHolder, mContext);
            }

            if (networkParamHolder != null) {
                // SIM 2 fields are copied one to one from the raw holder, and the master's own SIM
                // 2 values are never queried live.
                sdkMasterNetworkParamHolder.setNetworkTypeSim2(networkParamHolder.getNetworkTypeSim2());
                sdkMasterNetworkParamHolder.setNetworkSubtypeSim2(networkParamHolder.getNetworkSubtypeSim2());
                sdkMasterNetworkParamHolder.setOperatorNameSim2(networkParamHolder.getOperatorNameSim2());

                sdkMasterNetworkParamHolder.setCellIdSim2(networkParamHolder.getCellIdSim2());
                sdkMasterNetworkParamHolder.setLacSim2(networkParamHolder.getLacSim2());
                sdkMasterNetworkParamHolder.setMccSim2(networkParamHolder.getMccSim2());
                sdkMasterNetworkParamHolder.setMncSim2(networkParamHolder.getMncSim2());

                sdkMasterNetworkParamHolder.setPciSim2(networkParamHolder.getPciSim2());
                sdkMasterNetworkParamHolder.setPscSim2(networkParamHolder.getPscSim2());
                sdkMasterNetworkParamHolder.setTacSim2(networkParamHolder.getTacSim2());

                sdkMasterNetworkParamHolder.setEarfcnSim2(networkParamHolder.getEarfcnSim2());
                // The SIM 2 band is looked up with getBand only for LTE with a cell ID, using the
                // SIM 2 operator name; when SIM 2's type is WiFi it takes the Wi-Fi band. Any
                // other type leaves it unset.
                if (networkParamHolder.getNetworkTypeSim2() != null) {
                    if (networkParamHolder.getNetworkTypeSim2().equalsIgnoreCase("LTE") && networkParamHolder.getCellIdSim2() != null) {
                        String band = PassiveSdkHelper.getInstance(mContext).getBand(networkParamHolder, networkParamHolder.getCellIdSim2(), networkParamHolder.getOperatorNameSim2());
                        sdkMasterNetworkParamHolder.setBandSim2(band);
                    } else if (networkParamHolder.getNetworkTypeSim2().equalsIgnoreCase("WiFi")) {
                        String wifiBand2 = null;
                        try {
                            wifiBand2 = NetworkHelper.getInstance(mContext).getWifiBand();
                        } catch (Exception e) {
                            FileLogger.logError("b", "Exception: getWifiBand() :" + e.getMessage());
                        } catch (Error e) {
                            FileLogger.logError("b", "Error: getWifiBand() :" + e.getMessage());
                        }
                        if (wifiBand2 != null && !wifiBand2.isEmpty()) {
                            sdkMasterNetworkParamHolder.setBandSim2(wifiBand2);
                        }
                    }
                }
                sdkMasterNetworkParamHolder.setRsrpSim2(networkParamHolder.getRsrpSim2());
                sdkMasterNetworkParamHolder.setRsrqSim2(networkParamHolder.getRsrqSim2());
                sdkMasterNetworkParamHolder.setRssiSim2(networkParamHolder.getRssiSim2());
                sdkMasterNetworkParamHolder.setCqiSim2(networkParamHolder.getCqiSim2());
                sdkMasterNetworkParamHolder.setSinrSim2(networkParamHolder.getSinrSim2());
                sdkMasterNetworkParamHolder.setTimingAdvanceSim2(networkParamHolder.getTimingAdvanceSim2());
                sdkMasterNetworkParamHolder.setRscpSim2(networkParamHolder.getRscpSim2());
                sdkMasterNetworkParamHolder.setBandwidthSim2(networkParamHolder.getBandwidthSim2());
                if (PassiveSdkHelper.getInstance(mContext).isAndroid11OrAbove()) {
                    sdkMasterNetworkParamHolder.setNrTypeSim2(networkParamHolder.getNrTypeSim2());
                    sdkMasterNetworkParamHolder.setRadioTechnologySim2(networkParamHolder.getRadioTechnologySim2());
                }

            }

            // Called with a null device record, so only IP addresses and data state are set on the
            // master. networkData is replaced by the current slot data unless whoCalled is
            // "Network Switch".
            setNetworkData(mContext, sdkMasterNetworkParamHolder, networkData, null, whoCalled);
            String connectivityType = null;
            try {
                connectivityType = NetworkHelper.getInstance(mContext).getConnectivityTypeName();
                FileLogger.logDebug("b", "getConnectivityType, Connectivity Type is : " + connectivityType);
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: getConnectivityType() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: getConnectivityType() :" + e.getMessage());
            }
            String currentSimType = null;
            String otherSimType = null;
            // With cellular connectivity, each SIM's connectivity is queried separately; with WiFi
            // or "Not Connected", both slots get that value. A null connectivity from a failed
            // lookup takes the per-SIM path, because equalsIgnoreCase(null) returns false.
            if (!"WiFi".equalsIgnoreCase(connectivityType) && !"Not Connected".equalsIgnoreCase(connectivityType)) {
                //to get network connectivity for dual sim
                try {
                    currentSimType = NetworkHelper.getInstance(mContext).getConnectivityType2("SIM_1");
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: getNetworkConnectivityType() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: getNetworkConnectivityType() :" + e.getMessage());
                }
                try {
                    otherSimType = NetworkHelper.getInstance(mContext).getConnectivityType2("SIM_2");
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: getNetworkConnectivityType() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: getNetworkConnectivityType() :" + e.getMessage());
                }
            } else {

                currentSimType = connectivityType;
                otherSimType = connectivityType;
            }
            try {
                sdkMasterNetworkParamHolder.setConnectivityType(currentSimType);//setting network connectivity for sim 1
                sdkMasterNetworkParamHolder.setConnectivityTypeSim2(otherSimType);//setting network connectivity for sim 2
                // A WiFi networkType overrides both slots with "WiFi", whatever the connectivity
                // lookups returned.
                if ("WiFi".equalsIgnoreCase(networkType)) {
                    sdkMasterNetworkParamHolder.setConnectivityType("WiFi");
                    sdkMasterNetworkParamHolder.setConnectivityTypeSim2("WiFi");
                }
            } catch (Exception e) {
                PassiveSdkLogger.error(logTag, "Exception in setConnectivityType() : " + e.getMessage());
            }
            try {
                // Each SIM's eNodeB capture has its own try, so a failure for SIM 1 does not skip
                // SIM 2.
                SdkNetworkParamHelper.getInstance(mContext).captureCgiEnodeBForSim1(sdkMasterNetworkParamHolder); //To Get Enodeb of Sim1
            } catch (Exception e) {
                FileLogger.logError("b", "Exception in captureCgiEnodeBForSim1(): " + e.getMessage());
            }
            try {
                SdkNetworkParamHelper.getInstance(mContext).captureCgiEnodeBForSim2(sdkMasterNetworkParamHolder);//To Get Enodeb of Sim2
            } catch (Exception e) {
                FileLogger.logError("b", "Exception in captureCgiEnodeBForSim2(): " + e.getMessage());
            }
            Integer wifiFrequency = null;
            try {
                // The Wi-Fi frequency is queried on every capture, including mobile ones, and is
                // null when the lookup throws.
                wifiFrequency = NetworkHelper.getInstance(mContext).getFrequency2();
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: getWifiFrequency() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: getWifiFrequency() :" + e.getMessage());
            }
            sdkMasterNetworkParamHolder.setWifiFrequency(wifiFrequency);

            //to get Home Network Mcc and Mnc from both sims
            try {
                boolean ret = false;
                try {
                    // A failed dual-SIM check counts as single SIM, so only the SIM 1 path runs.
                    // That path itself falls back to the SIM 2 fields when SIM 1 has no
                    // subscription ID.
                    ret = DualSimChecker.getInstance(mContext).isDualSim();
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: isPhoneDualSim() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: isPhoneDualSim() :" + e.getMessage());
                }
                if (ret) {
                    setHomeNetworkMccMncForSim1(mContext, sdkMasterNetworkParamHolder);
                    setHomeNetworkMccMncForSim2(mContext, sdkMasterNetworkParamHolder);
                } else {
                    setHomeNetworkMccMncForSim1(mContext, sdkMasterNetworkParamHolder);
                }
            } catch (Exception e) {
                PassiveSdkLogger.error(logTag, "Exception: setHomeNetworkMccMnc() : " + e.getMessage());
            }

            if (whoCalled != null) {
                // Stores the home MCC/MNC just found, which
                // setHomeNetworkMccMncForNoneRowCapturing later reads back for NONE rows.
                setHomeNetworkMccMncForNone(sdkMasterNetworkParamHolder, mContext);
            }

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: getCommonNetworkParameters() : "), logTag);
        }
        return sdkMasterNetworkParamHolder;
    }

    /**
     * Sets the master's subtype from a network type and live lookups. On a dual-SIM phone where
     * isReadPhoneStatePermissionGranted returns true, the master's own type replaces networkType.
     * "LTE" sets subtype LTE and "5G" keeps the copied subtype; both compare case-sensitively.
     * Otherwise, a dual-SIM phone keeps the data network type unless it is null or NONE. Every
     * remaining case stores the result of getNetworkSubType2, null included. For example, a
     * single-SIM phone with "3G" ends with whatever that call returns.
     */
    private static void setNetworkSubtypeIntoHolder(Context context, String networkType, SdkNetworkParamHolder networkParamHolder) {
        try {
            boolean isPhoneDualSim = false;
            try {
                // A failed check counts as single SIM, so networkType stays as passed in.
                isPhoneDualSim = DualSimChecker.getInstance(context).isDualSim();
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: isPhoneDualSim() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: isPhoneDualSim() :" + e.getMessage());
            }
            String subNetworkType = null;
            if (isPhoneDualSim) {
                if (PassiveSdkHelper.getInstance(context).isReadPhoneStatePermissionGranted()) {
                    networkType = networkParamHolder.getNetworkType();
                }
                if ("LTE".equals(networkType)) {
                    networkParamHolder.setNetworkSubtype("LTE");
                    return;
                }
                if ("5G".equals(networkType)) {
                    return;
                }
                String sim1SubNetworkType = null;
                try {
                    sim1SubNetworkType = NetworkHelper.getInstance(context).getDataNetworkType2();
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: getSubNetworkType1() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: getSubNetworkType1() :" + e.getMessage());
                }
                if (sim1SubNetworkType != null && !"NONE".equalsIgnoreCase(sim1SubNetworkType)) {
                    networkParamHolder.setNetworkSubtype(sim1SubNetworkType);
                    return;
                }
            } else {
                if ("LTE".equals(networkType)) {
                    networkParamHolder.setNetworkSubtype("LTE");
                    return;
                }
                if ("5G".equals(networkType)) {
                    return;
                }
            }
            try {
                subNetworkType = NetworkHelper.getInstance(context).getNetworkSubType2();
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: getSubNetworkType2() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: getSubNetworkType2() :" + e.getMessage());
            }
            networkParamHolder.setNetworkSubtype(subNetworkType);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setNetworkSubtypeIntoHolder() : "), logTag);
        }
    }

    /**
     * Fills only cell fields that are still null, using CellLocationHelper's cell location; 0, -1
     * and Integer.MAX_VALUE count as no value. The LAC goes into the TAC field for LTE and into
     * the LAC field for 3G or 2G. When TAC or LAC is missing, a null network type throws at the
     * type check; the catch below handles it, and the cell ID may already have been set.
     */
    private static void setNetworkParamByCellLocation(Context context, SdkNetworkParamHolder networkParamHolder) {
        try {
            GsmCellLocation cellLocation = null;
            try {
                cellLocation = CellLocationHelper.getInstance(context).cellLocation;
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: getCellLocation() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: getCellLocation() :" + e.getMessage());
            }
            if (cellLocation != null) {
                if (networkParamHolder.getCellId() == null) {
                    int cid = cellLocation.getCid();
                    PassiveSdkLogger.debug(logTag, "getNetworkParamByCellLocation: cellId in null :" + cid);
                    if (cid != 0 && cid != -1 && cid != Integer.MAX_VALUE) {
                        networkParamHolder.setCellId(Integer.valueOf(cid));
                    }
                }
                if (networkParamHolder.getTac() == null && networkParamHolder.getNetworkType().equalsIgnoreCase("LTE")) {
                    int lac = cellLocation.getLac();
                    if (lac != 0 && lac != Integer.MAX_VALUE && lac != -1) {
                        PassiveSdkLogger.debug(logTag, "getNetworkParamByCellLocation: Tac in null :" + lac);
                        networkParamHolder.setTac(Integer.valueOf(lac));
                    }
                }
                if (networkParamHolder.getLac() == null && (networkParamHolder.getNetworkType().equalsIgnoreCase("3G")
                        || networkParamHolder.getNetworkType().equalsIgnoreCase("2G"))) {
                    int lac = cellLocation.getLac();
                    if (lac != 0 && lac != Integer.MAX_VALUE && lac != -1) {
                        PassiveSdkLogger.debug(logTag, "getNetworkParamByCellLocation: tac in null :" + lac);
                        networkParamHolder.setLac(Integer.valueOf(lac));
                    }
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: getNetworkParamByCellLocation() :"), logTag);
        }
    }

    /**
     * Returns true only when DualSimChecker reports a dual-SIM phone; a single SIM or a thrown
     * check gives false.
     */
    private static boolean callingSignalCaptureCheck(Context context) {
        boolean isSignalCaptureAllowed = false;
        try {
            boolean isPhoneDualSim = false;
            try {
                isPhoneDualSim = DualSimChecker.getInstance(context).isDualSim();
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: isPhoneDualSim() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: isPhoneDualSim() :" + e.getMessage());
            }
            if (isPhoneDualSim) {
                isSignalCaptureAllowed = true;
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in callingSignalCaptureCheck() : "), logTag);
        }
        return isSignalCaptureAllowed;
    }

    /**
     * Copies five stored preference values into a new QuadaRenDataHolder on the record: call start
     * info takes the stored call type, and call end info takes the stored call direction. It then
     * clears QuadaRenHelper's event list. Exceptions are not caught here; they reach
     * capturePassiveData's catch, which returns the record as built.
     */
    private static void setQuadaRenData(Context context, PassiveData passiveData) {
        QuadaRenDataHolder quadaRenDataHolder = new QuadaRenDataHolder();
        quadaRenDataHolder.setQuadaRenTime(PreferenceHelper.getInstance(context).getQuadaRenTimeFromProfile());
        quadaRenDataHolder.setCallReleaseType(PreferenceHelper.getInstance(context).getCallReleaseType());
        quadaRenDataHolder.setCallStartInfo(PreferenceHelper.getInstance(context).getCallType());
        quadaRenDataHolder.setCallEndInfo(PreferenceHelper.getInstance(context).getCallDirection());
        quadaRenDataHolder.setQuadaRenData(PreferenceHelper.getInstance(context).getEvent());
        passiveData.setQuadaRenData(quadaRenDataHolder);
        QuadaRenHelper.getInstance(context).clearEventList();
    }

    /**
     * Works like setPrimarySimNetworkParameters but for SIM 2, with two differences: the network
     * type is copied as reported, with no WiFi/NONE override, and roaming is passed through
     * without conversion. The subtype override follows the same rules, with the WiFi case keyed on
     * SIM 2's own type.
     */
    private static void setSecondarySimParameters(Context context, final SdkNetworkParamHolder networkParamHolder, final SecondarySimNetworkParameters secondarySimNetworkParameters) {
        try {

            networkParamHolder.setMccSim2(secondarySimNetworkParameters.getMcc());
            networkParamHolder.setMncSim2(secondarySimNetworkParameters.getMnc());
            networkParamHolder.setOperatorNameSim2(secondarySimNetworkParameters.getOperatorName());
            networkParamHolder.setNetworkTypeSim2(secondarySimNetworkParameters.getNetworkType());
            networkParamHolder.setNetworkSubtypeSim2(secondarySimNetworkParameters.getNetworkSubtype());
            networkParamHolder.setCellIdSim2(secondarySimNetworkParameters.getCellId());
            networkParamHolder.setPciSim2(secondarySimNetworkParameters.getPci());
            networkParamHolder.setTacSim2(secondarySimNetworkParameters.getTac());
            networkParamHolder.setLacSim2(secondarySimNetworkParameters.getLac());
            networkParamHolder.setPscSim2(secondarySimNetworkParameters.getPsc());
            networkParamHolder.setEarfcnSim2(secondarySimNetworkParameters.getEarfcn());
            networkParamHolder.setRsrpSim2(secondarySimNetworkParameters.getRsrp());
            networkParamHolder.setDataNetworkTypeSim2(secondarySimNetworkParameters.getDataNetworkType());
            networkParamHolder.setRoamingSim2(secondarySimNetworkParameters.getRoaming());
            networkParamHolder.setRsrqSim2(secondarySimNetworkParameters.getRsrq());
            networkParamHolder.setRssiSim2(secondarySimNetworkParameters.getRssi());
            networkParamHolder.setCqiSim2(secondarySimNetworkParameters.getCqi());
            networkParamHolder.setTimingAdvanceSim2(secondarySimNetworkParameters.getTimingAdvance());
            networkParamHolder.setBandwidthSim2(secondarySimNetworkParameters.getBandwidth());
            networkParamHolder.setRscpSim2(secondarySimNetworkParameters.getRscp());
            networkParamHolder.setSinrSim2(secondarySimNetworkParameters.getSinr());

            // As for SIM 1, NR type and radio technology are set only on Android 11 or above, and
            // an override other than 3 or 4 stores null.
            if (PassiveSdkHelper.getInstance(context).isAndroid11OrAbove()) {
                int overrideNetworkType = secondarySimNetworkParameters.getOverrideNetworkType();
                String nr5gtype = null;
                try {
                    // override network type 3 is reported as Sub6, 4 as mmWave
                    if (overrideNetworkType == 3) {
                        nr5gtype = "Sub6";
                    } else if (overrideNetworkType == 4) {
                        nr5gtype = "MM Wave";
                    }
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception in overrideNetworkTypeToString  " + e.getMessage());
                }
                networkParamHolder.setNrTypeSim2(nr5gtype);
                networkParamHolder.setRadioTechnologySim2(secondarySimNetworkParameters.getRadioTechnology());

            }

            if ("5G".equalsIgnoreCase(secondarySimNetworkParameters.getNetworkType())) {
                if ("20".equals(secondarySimNetworkParameters.getRadioTechnology())) {
                    networkParamHolder.setNetworkSubtypeSim2("5G");
                } else {
                    networkParamHolder.setNetworkSubtypeSim2("LTE");
                }
            } else if ("LTE".equalsIgnoreCase(secondarySimNetworkParameters.getNetworkType())) {

                networkParamHolder.setNetworkSubtypeSim2("LTE");
            } else {
                if ("WiFi".equalsIgnoreCase(secondarySimNetworkParameters.getNetworkType())) {
                    networkParamHolder.setNetworkSubtypeSim2("WiFi");
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setSecondarySimParameters() : "), logTag);
        }
    }

    /**
     * Puts the last stored MCC and MNC into a record whose network type is NONE, so an offline row
     * gets the MCC/MNC of the last capture that stored them. Other types are left unchanged. A
     * null network-params object throws and is only logged.
     */
    public static void setMccMncForNoneRowCapturing(Context context, PassiveData passiveData) {
        try {
            String networkType = passiveData.getNetworkParams().getNetworkType();
            if (networkType != null && networkType.equalsIgnoreCase("NONE")) {
                passiveData.getNetworkParams().setMcc(PreferenceHelper.getInstance(context).getPreviousMcc());
                passiveData.getNetworkParams().setMnc(PreferenceHelper.getInstance(context).getPreviousMnc());
            } else {
                PassiveSdkLogger.info(logTag, "Network Type is not available");
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setMccMncForNoneRowCapturing() : "), logTag);
        }
    }


    /**
     * Rewrites a record's network fields. Live cell, IP and connectivity fields are cleared. MCC,
     * MNC, operator, TAC and cell ID are replaced with the values last stored by
     * setNetworkDataParamsForNetworkSwitcherLastParameter. The timestamp is set to now and
     * airplane mode is forced to "Off".
     */
    public static void setParamsForNSLP(Context context, PassiveData passiveData) {
        try {
            String networkType = passiveData.getNetworkParams().getNetworkType();

            passiveData.getNetworkParams().setLac(null);
            passiveData.getNetworkParams().setNetworkSubtype(null);
            passiveData.getNetworkParams().setConnectivityType(null);

            // The band is kept for Wi-Fi and also when the network type is null, because it is
            // cleared only for a non-null type other than WiFi.
            if (networkType != null && !networkType.equalsIgnoreCase("WiFi")) {
                passiveData.getNetworkParams().setBand(null);
            } else {
                PassiveSdkLogger.info(logTag, "setParamsForNSLP: Network type is WIFI");
            }

            passiveData.getNetworkParams().setIpv4Address(null);
            passiveData.getNetworkParams().setIpv6Address(null);
            passiveData.getNetworkParams().setPci(null);
            passiveData.getNetworkParams().setEarfcn(null);
            passiveData.getNetworkParams().setPsc(null);

            // A TAC or cell ID may come back as the stored -9999, and it is written into the
            // record as is.
            passiveData.getNetworkParams().setMcc(PreferenceHelper.getInstance(context).getPreviousMcc());
            passiveData.getNetworkParams().setMnc(PreferenceHelper.getInstance(context).getPreviousMnc());
            passiveData.getNetworkParams().setOperatorName(PreferenceHelper.getInstance(context).getPreviousOperatorName());
            passiveData.getNetworkParams().setTac(PreferenceHelper.getInstance(context).getPreviousTac());
            passiveData.getNetworkParams().setCellId(PreferenceHelper.getInstance(context).getPreviousCellId());
            passiveData.setTimestamp(System.currentTimeMillis());
            // A null device record throws here, after all network fields have already been
            // replaced; the record keeps those changes.
            passiveData.getDeviceParams().setAirplaneMode("Off");

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setParamsForNSLP() : "), logTag);
        }
    }

    /**
     * Does for the home MCC/MNC what setMccMncForNoneRowCapturing does for the serving MCC/MNC,
     * reading the values stored by setHomeNetworkMccMncForNone.
     */
    public static void setHomeNetworkMccMncForNoneRowCapturing(Context context, PassiveData passiveData) {
        try {
            String networkType = passiveData.getNetworkParams().getNetworkType();
            if (networkType != null && networkType.equalsIgnoreCase("NONE")) {
                passiveData.getNetworkParams().setHomeMcc(PreferenceHelper.getInstance(context).getPreviousHomeNetworkMcc());
                passiveData.getNetworkParams().setHomeMnc(PreferenceHelper.getInstance(context).getPreviousHomeNetworkMnc());
            } else {
                PassiveSdkLogger.info(logTag, "Network Type is not available");
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setHomeNetworkMccMncForNoneRowCapturing() : "), logTag);
        }
    }


    /**
     * Stores last-known values from the raw holder, using SIM 1's value when present and SIM 2's
     * otherwise. For example, a null SIM 1 TAC and a SIM 2 TAC of 1234 store 1234. When both SIMs
     * lack a value, MCC, MNC and operator keep their previous stored value, while TAC and cell ID
     * are always overwritten. A null holder stores nothing.
     */
    private static void setNetworkDataParamsForNetworkSwitcherLastParameter(SdkNetworkParamHolder networkParamHolder, Context context) {
        if (networkParamHolder != null) {
            try {
                if (networkParamHolder.getMcc() != null) {
                    PreferenceHelper.getInstance(context).setPreviousMcc(networkParamHolder.getMcc());
                } else if (networkParamHolder.getMccSim2() != null) {
                    PreferenceHelper.getInstance(context).setPreviousMcc(networkParamHolder.getMccSim2());
                }
                if (networkParamHolder.getMnc() != null) {
                    PreferenceHelper.getInstance(context).setPreviousMnc(networkParamHolder.getMnc());
                } else if (networkParamHolder.getMncSim2() != null) {
                    PreferenceHelper.getInstance(context).setPreviousMnc(networkParamHolder.getMncSim2());
                }
                if (networkParamHolder.getOperatorName() != null) {
                    PreferenceHelper.getInstance(context).setPreviousOperatorName2(networkParamHolder.getOperatorName());

                } else if (networkParamHolder.getOperatorNameSim2() != null) {
                    PreferenceHelper.getInstance(context).setPreviousOperatorName2(networkParamHolder.getOperatorNameSim2());

                }
                // -9999 is stored when neither SIM reports a value
                if (networkParamHolder.getTac() != null) {
                    PreferenceHelper.getInstance(context).setPreviousTac2(networkParamHolder.getTac());
                } else if (networkParamHolder.getTacSim2() != null) {
                    PreferenceHelper.getInstance(context).setPreviousTac2(networkParamHolder.getTacSim2());
                } else {
                    PreferenceHelper.getInstance(context).setPreviousTac2(-9999);
                }
                if (networkParamHolder.getCellId() != null) {
                    PreferenceHelper.getInstance(context).setPreviousCellId2(networkParamHolder.getCellId());
                } else if (networkParamHolder.getCellIdSim2() != null) {
                    PreferenceHelper.getInstance(context).setPreviousCellId2(networkParamHolder.getCellIdSim2());

                } else {
                    PreferenceHelper.getInstance(context).setPreviousCellId2(-9999);
                }

            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("setNetworkDataParamsForNetworkSwitcherLastParameter() Exception: "), logTag);
            }
        }
    }

    /**
     * Queries the radio directly for a raw holder and passes it, with a fresh master, to
     * getCommonNetworkParameters. NONE skips the query and leaves the holder null, so the master
     * gets NONE as its type plus live lookups only. For WiFi, the query uses the mobile type
     * reported behind the Wi-Fi.
     */
    public static SdkNetworkParamHolder captureNetworkParams(Context context, Long date, String getNetworkType, String whoCalled, NetworkData networkData) {
        SdkNetworkParamHolder networkParamHolder = null;
        try {
            if ("WiFi".equalsIgnoreCase(getNetworkType)) {
                String networkType = null;
                try {
                    networkType = NetworkHelper.getInstance(context).getNetworkTypeWhenConnectedToWifi2();
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: getNetworkTypeWhenConnectedToWifi() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: getNetworkTypeWhenConnectedToWifi() :" + e.getMessage());
                }
                // with no mobile network behind the Wi-Fi the requested type is used instead
                if ("NONE".equalsIgnoreCase(networkType)) {
                    networkType = getNetworkType;
                }
                try {
                    boolean isPhoneDualSim = DualSimChecker.getInstance(context).isDualSim();
                    // When the first lookup returned NONE, networkType now holds "WiFi" and the
                    // lookup is repeated, so the query below uses that second answer.
                    if ("WiFi".equalsIgnoreCase(networkType)) {
                        networkType = NetworkHelper.getInstance(context).getNetworkTypeWhenConnectedToWifi2();
                    }
                    networkParamHolder = SdkNetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi2(networkType, isPhoneDualSim);
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: getNetworkParams() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: getNetworkParams() :" + e.getMessage());
                }
            } else if (!"NONE".equalsIgnoreCase(getNetworkType)) {
                try {
                    // For cellular types the requested type goes straight to the query; a failure
                    // leaves the holder null, just as for NONE.
                    boolean isPhoneDualSim = DualSimChecker.getInstance(context).isDualSim();
                    networkParamHolder = SdkNetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi2(getNetworkType, isPhoneDualSim);
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: getNetworkParams() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: getNetworkParams() :" + e.getMessage());
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: captureNetworkParams() :"), logTag);
        }
        // The requested getNetworkType is passed on, not the resolved type, so the Wi-Fi band,
        // roaming and connectivity rules in getCommonNetworkParameters follow the requested type.
        return getCommonNetworkParameters(context, date, getNetworkType, whoCalled, networkData, networkParamHolder, new SdkNetworkParamHolder());

    }

    /**
     * Uses the same SIM 1-then-SIM 2 order as the network-switch store, but for MCC and MNC only.
     * When both SIMs lack a value, the stored preference is left unchanged.
     */
    private static void setMccMncForNone(SdkNetworkParamHolder networkParamHolder, Context context) {
        if (networkParamHolder != null) {
            try {
                PassiveSdkLogger.debug(logTag, "setCurrent mccmnc for none : " + networkParamHolder.getMcc() + " : " + networkParamHolder.getMnc());
                if (networkParamHolder.getMcc() != null) {
                    PreferenceHelper.getInstance(context).setPreviousMcc(networkParamHolder.getMcc());
                } else if (networkParamHolder.getMccSim2() != null) {
                    PreferenceHelper.getInstance(context).setPreviousMcc(networkParamHolder.getMccSim2());
                }

                if (networkParamHolder.getMnc() != null) {
                    PreferenceHelper.getInstance(context).setPreviousMnc(networkParamHolder.getMnc());
                } else if (networkParamHolder.getMncSim2() != null) {
                    PreferenceHelper.getInstance(context).setPreviousMnc(networkParamHolder.getMncSim2());
                }
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: setMccMncForNone() :"), logTag);
            }

        }
    }

    /**
     * Reads SIM 2's subscription ID and the home MCC/MNC list for it. The list's first two entries
     * become home MCC and MNC; a shorter list or a failed lookup leaves them unset. The
     * subscription ID is passed to getMccMnc even when it is null. Returns the holder it was
     * given.
     */
    private static SdkNetworkParamHolder setHomeNetworkMccMncForSim2(Context mContext, SdkNetworkParamHolder networkParamHolder) {
        Integer subIdSim2 = null;
        List<Integer> mccMncArray = null;
        try {
            try {
                subIdSim2 = SimInfoHelper.getInstance(mContext).getSubIdSim2();
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: getSubIdSim2() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: getSim2DualSubId() :" + e.getMessage());
            }
            try {
                mccMncArray = BandFilter.getInstance(mContext).getMccMnc(mContext, subIdSim2);

            } catch (Exception e) {
                FileLogger.logError("b", "Exception in isBandAllowed(): " + e.getMessage());
            }
            if (mccMncArray != null) {
                if (mccMncArray.size() > 1) {
                    networkParamHolder.setHomeMccSim2(mccMncArray.get(0));
                    networkParamHolder.setHomeMncSim2(mccMncArray.get(1));
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: setHomeNetworkMccMncForSim2() : "), logTag);
        }
        return networkParamHolder;
    }

    private static void setHomeNetworkMccMncForSim1(Context mContext, SdkNetworkParamHolder networkParamHolder) {
        Integer subIdSim1 = null;
        List<Integer> mccMncArray = null;
        try {
            try {
                subIdSim1 = SimInfoHelper.getInstance(mContext).getSubIdSim1();
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: getSubIdSim1() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: getSubIdSim1() :" + e.getMessage());
            }
            // A null or -1 SIM 1 subscription ID sends the lookup to SIM 2, which writes the SIM 2
            // home fields, not the SIM 1 ones. For example, a phone whose SIM 1 ID is -1 ends with
            // only HomeMccSim2 and HomeMncSim2 set.
            if (subIdSim1 != null && subIdSim1.intValue() != -1) {
                try {
                    mccMncArray = BandFilter.getInstance(mContext).getMccMnc(mContext, subIdSim1);
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception in isBandAllowed(): " + e.getMessage());
                }
                if (mccMncArray != null) {
                    if (mccMncArray.size() > 1) {
                        networkParamHolder.setHomeMcc(mccMncArray.get(0));
                        networkParamHolder.setHomeMnc(mccMncArray.get(1));
                    }
                }
            } else {
                setHomeNetworkMccMncForSim2(mContext, networkParamHolder);
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: setHomeNetworkMccMncForSim1() : "), logTag);
        }
    }

    /**
     * Stores only non-null home values, so an earlier value survives captures that found none. A
     * null holder throws and is only logged.
     */
    private static void setHomeNetworkMccMncForNone(SdkNetworkParamHolder networkParamHolder, Context context) {
        try {
            PassiveSdkLogger.debug(logTag, "Current home network MCC MNC for NONE : " + networkParamHolder.getHomeMcc() + " : " + networkParamHolder.getHomeMnc());
            if (networkParamHolder.getHomeMcc() != null) {
                PreferenceHelper.getInstance(context).setPreviousHomeNetworkMcc(networkParamHolder.getHomeMcc());
            }
            if (networkParamHolder.getHomeMnc() != null) {
                PreferenceHelper.getInstance(context).setPreviousHomeNetworkMnc(networkParamHolder.getHomeMnc());
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: setHomeNetworkMccMncForNone() : "), logTag);
        }
    }


    /**
     * Sets IP addresses and data state on the master holder and the APN on the device record; a
     * null target is skipped. Except for "Network Switch" requests, the networkData argument is
     * discarded and replaced by the current slot data, or by null when that read throws. A null
     * whoCalled also takes the slot data.
     */
    private static void setNetworkData(Context context, SdkNetworkParamHolder sdkMasterNetworkParamHolder,
                                       NetworkData networkData, DeviceParams deviceParams, String whoCalled) {
        try {
            // outside a network switch the current data info is read from the SIM slot
            if (!"Network Switch".equalsIgnoreCase(whoCalled)) {
                try {
                    networkData = DualSimChecker.getInstance(context).getNetworkDataInfoForSimSlot();
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception in getNetworkDataInfoForSimSlot : " + e.getMessage());
                    networkData = null;
                }
            }

            if (networkData != null) {
                PassiveSdkLogger.debug(logTag, "setNetworkData, NetworkData is : " + networkData.toString());

                if (sdkMasterNetworkParamHolder != null) {
                    PassiveSdkLogger.debug(logTag, "setNetworkData, Network Parameters are : " + sdkMasterNetworkParamHolder.toString());
                    // Each IP address prefers the value in networkData. When that is empty, the
                    // local address helper is tried, and getIpAddress is used if it returns null.
                    // The true flag feeds the IPv4 field and false feeds the IPv6 field.
                    if (!TextUtils.isEmpty(networkData.getIpv4Address())) {
                        sdkMasterNetworkParamHolder.setIpv4Address(networkData.getIpv4Address());
                    } else {
                        String localIp = null;
                        try {
                            localIp = NetworkHelper.getInstance(context).getLocalIpAddressForPassive2(true);
                            if (localIp == null) {
                                localIp = NetworkHelper.getInstance(context).getIpAddress(true);
                            }
                        } catch (Exception e) {
                            FileLogger.logError("b", "Exception: getLocalIpAddress() :" + e.getMessage());
                        } catch (Error e) {
                            FileLogger.logError("b", "Error: getLocalIpAddress() :" + e.getMessage());
                        }
                        sdkMasterNetworkParamHolder.setIpv4Address(localIp);
                    }

                    if (!TextUtils.isEmpty(networkData.getIpv6Address())) {
                        sdkMasterNetworkParamHolder.setIpv6Address(networkData.getIpv6Address());
                    } else {
                        String localIp = null;
                        try {
                            localIp = NetworkHelper.getInstance(context).getLocalIpAddressForPassive2(false);
                            if (localIp == null) {
                                localIp = NetworkHelper.getInstance(context).getIpAddress(false);
                            }
                        } catch (Exception e) {
                            FileLogger.logError("b", "Exception: getLocalIpAddress() :" + e.getMessage());
                        } catch (Error e) {
                            FileLogger.logError("b", "Error: getLocalIpAddress() :" + e.getMessage());
                        }
                        sdkMasterNetworkParamHolder.setIpv6Address(localIp);
                    }
                    // The single data network type goes to SIM 1 when SIM 1's data state is
                    // "Connected", otherwise to SIM 2 when SIM 2's is; when neither is connected
                    // it is not set. Both raw data states are stored in every case.
                    if ("Connected".equalsIgnoreCase(networkData.getSim1DataState())) {
                        sdkMasterNetworkParamHolder.setDataNetworkType(networkData.getDataNetworkType());
                    } else if ("Connected".equalsIgnoreCase(networkData.getSim2DataState())) {
                        sdkMasterNetworkParamHolder.setDataNetworkTypeSim2(networkData.getDataNetworkType());
                    }
                    sdkMasterNetworkParamHolder.setDataState(networkData.getSim1DataState());
                    sdkMasterNetworkParamHolder.setDataStateSim2(networkData.getSim2DataState());

                    // For network-switch requests, the last IPv4 address and the last SIM 2 data
                    // state replace the values just set above.
                    if ("Network Switch".equalsIgnoreCase(whoCalled)) {
                        sdkMasterNetworkParamHolder.setIpv4Address(networkData.getLastIpv4Address());
                        sdkMasterNetworkParamHolder.setDataStateSim2(networkData.getLastSim2DataState());
                    }
                }

                // Returns here when only the holder was passed, as getCommonNetworkParameters
                // does.
                if (deviceParams == null) return;
                PassiveSdkLogger.debug(logTag, "setNetworkData, Device Parameters are : " + deviceParams.toString());
                deviceParams.setApn(networkData.getApn());

            } else {
                // Without network data, both IP addresses come only from the local lookups, and
                // the APN comes from PassiveSdkHelper's extra info.
                PassiveSdkLogger.debug(logTag, "setNetworkData, NetworkData is not initialized");
                if (sdkMasterNetworkParamHolder != null) {
                    PassiveSdkLogger.debug(logTag, "setNetworkData, Network Parameters are : " + sdkMasterNetworkParamHolder.toString());
                    String localIp = null;
                    try {
                        localIp = NetworkHelper.getInstance(context).getLocalIpAddressForPassive2(true);
                        if (localIp == null) {
                            localIp = NetworkHelper.getInstance(context).getIpAddress(true);
                        }
                    } catch (Exception e) {
                        FileLogger.logError("b", "Exception: getLocalIpAddress() :" + e.getMessage());
                    } catch (Error e) {
                        FileLogger.logError("b", "Error: getLocalIpAddress() :" + e.getMessage());
                    }
                    sdkMasterNetworkParamHolder.setIpv4Address(localIp);
                    localIp = null;
                    try {
                        localIp = NetworkHelper.getInstance(context).getLocalIpAddressForPassive2(false);
                        if (localIp == null) {
                            localIp = NetworkHelper.getInstance(context).getIpAddress(false);
                        }
                    } catch (Exception e) {
                        FileLogger.logError("b", "Exception: getLocalIpAddress() :" + e.getMessage());
                    } catch (Error e) {
                        FileLogger.logError("b", "Error: getLocalIpAddress() :" + e.getMessage());
                    }
                    sdkMasterNetworkParamHolder.setIpv6Address(localIp);
                }

                if (deviceParams == null) return;
                PassiveSdkLogger.debug(logTag, "setNetworkData, Device Parameters are : " + deviceParams.toString());
                deviceParams.setApn(PassiveSdkHelper.getInstance(context).getApnFromExtraInfo());
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: setNetworkData() : "), logTag);
        }
    }

    /**
     * Returns the hardware address of the interface named "wlan0" as upper-case hex pairs joined
     * by colons. It returns "" when that interface reports no address, and null when no such
     * interface exists or enumeration fails. %02X treats each byte as unsigned, so bytes 0x0A and
     * -1 give "0A:FF:", and removing the trailing colon gives "0A:FF". An empty address array also
     * gives "".
     */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] addr = networkInterface.getHardwareAddress();
                if (addr == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte aMac : addr) {
                    builder.append(String.format(Locale.US, "%02X:", aMac));
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();


            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: getMacAddressInMarshMellow() :"), logTag);
        }

        return null;
    }


    /**
     * Converts a Location into LocationParams, or returns null for a null location. When location
     * is reported disabled, coordinates, altitude, accuracy and time are set to null, but
     * provider, bearing and speed are still copied.
     */
    public static LocationParams captureLocationParams(Context context, Location location) {
        LocationParams locationParams = new LocationParams();
        if (location == null) {
            return null;
        } else {
            try {
                boolean locationEnabled = false;
                try {
                    locationEnabled = NetworkHelper.getInstance(context).isLocationEnabled();
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: isLocationEnabled() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: isLocationEnabled() :" + e.getMessage());
                }
                if (locationEnabled) {
                    locationParams.setLatitude(location.getLatitude());
                    locationParams.setLongitude(location.getLongitude());
                    // Altitude is rounded to two decimals by formatting and parsing back, with the
                    // US locale so the decimal point parses. A value that rounds to 0.00, such as
                    // 0.004, is stored as null, and 12.3456 becomes 12.35.
                    Double altitude = Double.valueOf(String.format(Locale.US, "%.2f", location.getAltitude()));

                    if (altitude.doubleValue() != 0.0) {
                        locationParams.setAltitude(altitude);
                    } else {
                        locationParams.setAltitude(null);
                    }
                    // Accuracy is rounded to at most two decimals with DecimalFormat's default
                    // half-even rounding, and "##" does not limit the integer digits, so 3.14159
                    // gives 3.14 and 125.5 stays 125.5.
                    DecimalFormat format = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                    String s = format.format(location.getAccuracy());
                    PassiveSdkLogger.debug("Accuracy", "location.getAccuracy() : " + location.getAccuracy() + "after formate : " + s);
                    locationParams.setAccuracy(Float.valueOf(s));
                    locationParams.setTime(location.getTime());
                } else {
                    locationParams.setLatitude(null);
                    locationParams.setLongitude(null);
                    locationParams.setAltitude(null);
                    locationParams.setAccuracy(null);
                    locationParams.setTime(null);
                }

                locationParams.setProvider(location.getProvider());
                locationParams.setBearing(location.getBearing());
                locationParams.setSpeed(location.getSpeed());

                PassiveSdkLogger.debug("LocationAge", "location.getTime() : " + location.getTime());

                // The satellite count comes from the "satellites" extra only for the "gps"
                // provider, in any letter case. Bundle.getInt returns 0 when the key is missing,
                // so a GPS fix without it records 0 rather than null.
                if (location.getProvider() != null && location.getProvider().toLowerCase().equalsIgnoreCase("gps") && location.getExtras() != null) {
                    locationParams.setSatellitesCount(location.getExtras().getInt("satellites"));
                } else {
                    locationParams.setSatellitesCount(null);
                }

            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: captureLocationParams() :"), logTag);
            }
        }
        return locationParams;
    }

    /**
     * Rates come from the TrafficRateMonitor singleton's holders. A failure returns the object with
     * both rates unset.
     */
    public static ThroughputParams captureThroughputParams() {
        ThroughputParams throughputParams = new ThroughputParams();
        try {
            // Both holders are read through TrafficRateMonitor.getInstance(), the same accessor
            // capturePassiveData uses to reset the counters at the start of a capture.
            throughputParams.setDlHolder(TrafficRateMonitor.getInstance().getDlRateHolder2());
            throughputParams.setUlHolder(TrafficRateMonitor.getInstance().getUlRateHolder());
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: captureThroughputParams() :"), logTag);
        }
        return throughputParams;
    }

}
