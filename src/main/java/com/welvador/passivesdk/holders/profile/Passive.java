/*
 * Holds a set of capture settings that can be serialized by both Gson and Java: a long run of
 * boolean flags that mostly default to true, a few int thresholds and counts, and operator and
 * technology strings that default to "ALL". Gson builds an instance through the implicit
 * no-argument constructor, so every initializer runs first and any key missing from the JSON keeps
 * the value written here. There are only getters, so outside code never changes a value after
 * construction or deserialization. Profiling creates one in its constructor and hands it out
 * through getPassive.
 */
package com.welvador.passivesdk.holders.profile;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings( "unused" )
public class Passive implements Serializable {

    /**
     * Kept fixed so that instances serialized earlier still deserialize after compatible field
     * changes; changing it makes those streams fail with InvalidClassException. Java
     * deserialization does not run these field initializers, so a field missing from an older
     * stream comes back as false, 0 or null instead of the default written here.
     */
    private static final long serialVersionUID = -330665534098139095L;

    /**
     * Each SerializedName value is the JSON key Gson reads and writes for the field below it, and
     * the match is case-sensitive. Renaming the Java field leaves the key unchanged, but editing
     * the key string stops it matching existing JSON.
     */
    @SerializedName("SimType")
    private boolean simType = true;

    @SerializedName("BatteryVoltage")
    private boolean batteryVoltage = true;

    @SerializedName("IPV4")
    private boolean ipV4 = true;

    /**
     * Gson matches only the exact key "RaomingStatus" as spelled here; the field name plays no
     * part in the match.
     */
    @SerializedName("RaomingStatus")
    private boolean roamingSatus = true;

    /**
     * The JSON value replaces 15 only when present. An explicit JSON null also leaves 15 in place,
     * because Gson skips null for primitive fields.
     */
    @SerializedName("capturingFrequency")
    private int capturingFrequency = 15;

    @SerializedName("AndroidID")
    private boolean androidID = true;

    @SerializedName("FlightModeStatus")
    private boolean flightModeOnOff = true;

    @SerializedName("ChargingStatus")
    private boolean charger = true;

    @SerializedName("DeviceFingerprint")
    private boolean fingerPrint = true;

    /**
     * Signed int defaulting to -110. Nothing here checks its range, so any int the JSON sends,
     * positive or negative, is kept exactly as sent.
     */
    @SerializedName("signalThresholdValue")
    private int signalThresholdValue = -110;

    @SerializedName("AutoDateandTime")
    private boolean automaticDateTime = true;

    /**
     * This key is "ChargerConnectedStatus" but the field is chargingStatus, while the key
     * "ChargingStatus" above feeds the field charger.
     */
    @SerializedName("ChargerConnectedStatus")
    private boolean chargingStatus = true;

    @SerializedName("DualSimEnable")
    private boolean dualSimEnable = true;

    @SerializedName("IPV6")
    private boolean ipV6 = true;

    @SerializedName("DeviceCoreArchitecture")
    private boolean coreArchitecture = true;

    @SerializedName("MemoryUsage")
    private boolean memoryUsage = true;

    @SerializedName("DeviceChipset")
    private boolean chipSet = true;

    @SerializedName("BatteryTemperature")
    private boolean batteryTemperature = true;

    @SerializedName("MobileNumber")
    private boolean mobileNumber = true;

    @SerializedName("DeviceSOCModel")
    private boolean sOCModel = true;

    @SerializedName("BuildNumber")
    private boolean buildNumber = true;

    @SerializedName("GPSStatus")
    private boolean gPSEnabled = true;

    @SerializedName("ConnectionType")
    private boolean connectionType = true;

    @SerializedName("DeviceOS")
    private boolean deviceOS = true;

    @SerializedName("LocationAccuracy")
    private boolean locationAccuracy = true;

    /**
     * Defaults to 50. As with the other ints, it is stored without validation, so a JSON value of
     * 0 or a negative count passes straight through to getSignalThresholdCount.
     */
    @SerializedName("signalThresholdCount")
    private int signalThresholdCount = 50;

    @SerializedName("IpAddress")
    private boolean ipAddress = true;

    @SerializedName("callDuration")
    private boolean callDuration = true;

    /**
     * Stays null unless the JSON carries an "event" key.
     */
    @SerializedName("event")
    private List<String> event = null;

    @SerializedName("ChargingType")
    private boolean chargingType = true;

    /**
     * Defaults to "ALL". Unlike the primitive fields, an explicit JSON null does overwrite it,
     * because Gson sets null on object fields, so getTechnology can return null.
     */
    @SerializedName("technology")
    private String technology = "ALL";

    @SerializedName("SimDetail")
    private boolean simDetail = true;

    @SerializedName("DeviceSerialNumber")
    private boolean serialNo = true;

    @SerializedName("DownloadRate")
    private boolean dlRate = true;

    @SerializedName("CPUUsage")
    private boolean cpuUsage = true;

    @SerializedName("LinkSpeed")
    private boolean linkSpeed = true;

    @SerializedName("WiFiScanList")
    private boolean wifiScanList = true;

    @SerializedName("BatteryLevel")
    private boolean batteryLevel = true;

    @SerializedName("ApplicationVersion")
    private boolean versionName = true;

    @SerializedName("Baseband")
    private boolean baseband = true;

    @SerializedName("NetworkSubtype")
    private boolean networkSubtype = true;

    @SerializedName("Make")
    private boolean make = true;

    @SerializedName("UploadRate")
    private boolean ulRate = true;

    @SerializedName("MACAddress")
    private boolean macAddress = true;

    @SerializedName("Band")
    private boolean band = true;

    @SerializedName("Model")
    private boolean model = true;

    /**
     * Defaults to "ALL" and behaves the same as technology when the JSON sends an explicit null.
     */
    @SerializedName("operator")
    private String operator = "ALL";

    /**
     * One of only two booleans in the class that default to false; the other is the flag declared
     * two fields below. Both stay off unless the JSON turns them on.
     */
    @SerializedName("syncOnWiFi")
    private boolean syncOnWiFi = false;

    /**
     * Under the same "daysForSync" key, this field is an int while ProfileConfig holds a String.
     * It is 0 when the key is absent.
     */
    @SerializedName("daysForSync")
    private int numberOfDaysForSync = 0;

    @SerializedName("isRakutenOperatorOnly")
    private boolean isRakutenOperatorOnly = false;

    /**
     * From here down to quadaRenData, fields carry no SerializedName annotation. Their values come only
     * from these initializers or from Java serialization.
     */
    private boolean indoorOutdoorType = true;
    /**
     * ProfileConfig declares its own passiveEnabled and mifiDeviceCapturing, also starting true.
     * Those are separate fields, and nothing in either class links the two copies.
     */
    private boolean passiveEnabled = true;
    private boolean mifiDeviceCapturing = true;
    private boolean rsrp = true;
    private boolean sinr = true;
    private boolean rsrq = true;
    private boolean rssi = true;
    private boolean rxLevel = true;
    private boolean rxquality = true;
    private boolean rscp = true;
    private boolean ecno = true;
    private boolean networkType = true;
    private boolean capturedOn = true;
    private boolean mcc = true;
    private boolean mnc = true;
    private boolean pci = true;
    private boolean cellid = true;
    private boolean lac = true;
    private boolean psc = true;
    private boolean tac = true;
    private boolean modulename = true;
    private boolean neighBourJson = true;
    private boolean requesrte = true;
    private boolean isenterprise = true;
    private boolean volte = true;
    private boolean call = true;
    private boolean sdkVersion = true;
    private boolean deviceID = true;
    private boolean operatorNmae = true;
    private boolean isGwEnable = true;
    private boolean cgi = true;
    private boolean enodeB = true;
    private boolean profileId = true;
    private boolean profileStatus = true;
    private boolean date = true;
    private boolean earfcn = true;
    private boolean voiceNetworktype = true;
    private boolean voiceMcc = true;
    private boolean voiceMnc = true;
    private boolean voiceCellid = true;
    private boolean voiceLac = true;
    private boolean voiceOperatprNmae = true;
    private boolean voiceRxLevel = true;
    private boolean voiceRxQuality = true;
    private boolean voicePsc = true;
    private boolean voiceEcno = true;
    private boolean voicePci = true;
    private boolean voiceTac = true;
    private boolean voiceRsrp = true;
    private boolean voiceRssi = true;
    private boolean voiceSinr = true;
    private boolean voiceRsrq = true;
    private boolean voiceParam = true;
    private boolean bssid = true;
    private boolean ssid = true;
    private boolean snr = true;
    private boolean location = true;
    private boolean wifiFrequency = true;
    private boolean viberData = true;
    private boolean earfcnsim2 = true;
    private boolean pseudoUniqueId = true;
    private boolean eSIMEnabled = true;
    private boolean pingResult = true;
    private boolean dataConnectionStatus = true;
    private boolean deviceUptime = true;
    private boolean appsDataUsage = true;
    private boolean screenState = true;
    private boolean currentAPN = true;
    private boolean iccid = true;
    private boolean wifiState = true;
    private boolean mobilityState = true;
    private boolean vpnEnable = true;
    private boolean vpnIP = true;
    private boolean hasCarrierPrivileges = true;
    private boolean identifierSim1 = true;
    private boolean identifierSim2 = true;
    private boolean imeiSim1 = true;
    private boolean imeiSim2 = true;
    private boolean isTransitionGap = true;
    private boolean isSwitchTime = true;
    private boolean isCarrierConfigDetail = true;
    private boolean isShutdownTime = true;
    private boolean quadaRenData = true;

    /**
     * Annotated, unlike the fields around it. As an int with no initializer it is 0 when the key
     * is absent, whereas ProfileConfig declares this key as an Integer that stays null.
     */
    @SerializedName("quadaRenCallTime")
    private int quadaRenCallTime;

    /**
     * The one String field with no initializer, so it is null until deserialization puts a value
     * in it.
     */
    private String id;
    private boolean arfcn = true;
    private boolean gnb = true;
    private boolean beamId = true;
    private boolean dataUsageList = true;
    private boolean baroMeterDetail = true;
    private boolean isSignalValueChanging = true;
    private boolean isLocationPermissionAllowAllTheTime = true;

    /**
     * Carries the key "Altitude", unlike the unannotated flags on either side of it.
     */
    @SerializedName("Altitude")
    private boolean altitude = true;
    /** Column switches the CSV rows read; like the fields above they default to on. */
    private boolean deviceDetail = true;
    private boolean batteryHealth = true;
    private boolean serviceState = true;
    private boolean networkDetail = true;
    private boolean cellInfo = true;
    private boolean countryCode = true;
    private boolean sectorId = true;
    private boolean timingAdvance = true;
    private boolean nrFrequency = true;
    private boolean nrMode = true;
    private boolean recordTime = true;
    private boolean deviceName = true;
    private boolean bandwidth = true;


    public boolean getCgi() {
        return cgi;
    }

    public boolean getRsrq() {
        return rsrq;
    }

    /**
     * Returns the value read from the key "ChargingStatus". getChargingStatus, despite its name,
     * returns the value from "ChargerConnectedStatus".
     */
    public boolean getCharger() {
        return charger;
    }

    public boolean getRssi() {
        return rssi;
    }

    public boolean getChargingStatus() {
        return chargingStatus;
    }

    public boolean getRxLevel() {
        return rxLevel;
    }

    public boolean getChargingType() {
        return chargingType;
    }

    public boolean getRxquality() {
        return rxquality;
    }

    public boolean getChipSet() {
        return chipSet;
    }

    public boolean getSdkVersion() {
        return sdkVersion;
    }

    public boolean getConnectionType() {
        return connectionType;
    }

    /**
     * Returns the value read from the key "DeviceSerialNumber".
     */
    public boolean getSerialNo() {
        return serialNo;
    }

    public boolean getCoreArchitecture() {
        return coreArchitecture;
    }

    public boolean getSimDetail() {
        return simDetail;
    }

    public boolean getCpuUsage() {
        return cpuUsage;
    }

    public boolean getSimType() {
        return simType;
    }

    public boolean getDataUsageList() {
        return dataUsageList;
    }

    public boolean getSinr() {
        return sinr;
    }

    public boolean getDate() {
        return date;
    }

    public boolean getSnr() {
        return snr;
    }

    public boolean getDeviceID() {
        return deviceID;
    }

    public boolean getSsid() {
        return ssid;
    }

    public boolean getDeviceOS() {
        return deviceOS;
    }

    public boolean getSyncOnWiFi() {
        return syncOnWiFi;
    }

    public boolean getDualSimEnable() {
        return dualSimEnable;
    }

    public boolean getTac() {
        return tac;
    }

    public boolean getEarfcn() {
        return earfcn;
    }

    /**
     * Returns the value read from the key "ApplicationVersion".
     */
    public boolean getVersionName() {
        return versionName;
    }

    public boolean getEcno() {
        return ecno;
    }

    public boolean getVoiceParam() {
        return voiceParam;
    }

    public boolean getEnodeB() {
        return enodeB;
    }

    public boolean getVolte() {
        return volte;
    }

    public boolean getFingerPrint() {
        return fingerPrint;
    }

    public boolean getWifiFrequency() {
        return wifiFrequency;
    }

    /**
     * Returns the value read from the key "FlightModeStatus".
     */
    public boolean getFlightModeOnOff() {
        return flightModeOnOff;
    }

    public boolean getWifiScanList() {
        return wifiScanList;
    }

    /**
     * Returns the value read from the key "GPSStatus".
     */
    public boolean getGPSEnabled() {
        return gPSEnabled;
    }

    public boolean getIsenterprise() {
        return isenterprise;
    }

    public boolean getGnb() {
        return gnb;
    }

    public boolean getSOCModel() {
        return sOCModel;
    }

    public boolean getIsGwEnable() {
        return isGwEnable;
    }

    public boolean getIndoorOutdoorType() {
        return indoorOutdoorType;
    }

    public boolean getIpAddress() {
        return ipAddress;
    }

    public boolean getIpV4() {
        return ipV4;
    }

    public boolean getIpV6() {
        return ipV6;
    }

    public boolean getLac() {
        return lac;
    }

    /**
     * Returns 0, never null, when the key was absent, because the field is a primitive int.
     */
    public int getQuadaRenCallTime() {
        return quadaRenCallTime;
    }

    public boolean getLinkSpeed() {
        return linkSpeed;
    }

    /**
     * Returns 15 unless JSON or Java deserialization supplied another value.
     */
    public int getCapturingFrequency() {
        return capturingFrequency;
    }

    public boolean getLocation() {
        return location;
    }

    /**
     * Returns the stored reference itself, so callers must handle null, and any change they make
     * to the list is seen by this object too.
     */
    public List<String> getEvent() {
        return event;
    }

    public boolean getLocationAccuracy() {
        return locationAccuracy;
    }

    /**
     * Returns null unless deserialization filled the field.
     */
    public String getId() {
        return id;
    }

    public boolean getMake() {
        return make;
    }

    /**
     * Returns the value read from the key "daysForSync", or 0 when that key was absent.
     */
    public int getNumberOfDaysForSync() {
        return numberOfDaysForSync;
    }

    public boolean getMcc() {
        return mcc;
    }

    /**
     * Returns "ALL" by default. It returns null only when the JSON set "operator" to an explicit
     * null.
     */
    public String getOperator() {
        return operator;
    }

    public boolean getMemoryUsage() {
        return memoryUsage;
    }

    public int getSignalThresholdCount() {
        return signalThresholdCount;
    }

    public boolean getMifiDeviceCapturing() {
        return mifiDeviceCapturing;
    }

    /**
     * Returns -110 unless the JSON gave "signalThresholdValue", in which case it returns that
     * value unchanged.
     */
    public int getSignalThresholdValue() {
        return signalThresholdValue;
    }

    public boolean getMnc() {
        return mnc;
    }

    public String getTechnology() {
        return technology;
    }

    public boolean getMobileNumber() {
        return mobileNumber;
    }

    public boolean getAltitude() {
        return altitude;
    }

    public boolean getModel() {
        return model;
    }

    /**
     * Returns the value read from the key "AndroidID"; the uppercase ID in the key must match
     * exactly.
     */
    public boolean getAndroidID() {
        return androidID;
    }

    public boolean getModulename() {
        return modulename;
    }

    public boolean getArfcn() {
        return arfcn;
    }

    public boolean getNeighBourJson() {
        return neighBourJson;
    }

    /**
     * Returns the value read from the key "AutoDateandTime".
     */
    public boolean getAutomaticDateTime() {
        return automaticDateTime;
    }

    public boolean getNetworkSubtype() {
        return networkSubtype;
    }

    public boolean getBand() {
        return band;
    }

    public boolean getNetworkType() {
        return networkType;
    }

    public boolean getBaroMeterDetail() {
        return baroMeterDetail;
    }

    public boolean getOperatorNmae() {
        return operatorNmae;
    }

    public boolean getBaseband() {
        return baseband;
    }

    public boolean getPassiveEnabled() {
        return passiveEnabled;
    }

    public boolean getBatteryLevel() {
        return batteryLevel;
    }

    public boolean getPci() {
        return pci;
    }

    public boolean getBatteryTemperature() {
        return batteryTemperature;
    }

    public boolean getProfileId() {
        return profileId;
    }

    public boolean getBatteryVoltage() {
        return batteryVoltage;
    }

    public boolean getProfileStatus() {
        return profileStatus;
    }

    public boolean getBeamId() {
        return beamId;
    }

    public boolean getPsc() {
        return psc;
    }

    public boolean getBssid() {
        return bssid;
    }

    public boolean getPseudoUniqueId() {
        return pseudoUniqueId;
    }

    public boolean getBuildNumber() {
        return buildNumber;
    }

    public boolean getIsRakutenOperatorOnly() {
        return isRakutenOperatorOnly;
    }

    public boolean getCall() {
        return call;
    }

    public boolean getRequesrte() {
        return requesrte;
    }

    public boolean getCallDuration() {
        return callDuration;
    }

    /**
     * Returns the value read from the key "RaomingStatus".
     */
    public boolean getRoamingSatus() {
        return roamingSatus;
    }

    public boolean getCapturedOn() {
        return capturedOn;
    }

    public boolean getRscp() {
        return rscp;
    }

    public boolean getCellid() {
        return cellid;
    }

    public boolean getRsrp() {
        return rsrp;
    }

    public boolean getDeviceDetail() {
        return deviceDetail;
    }

    public boolean getBatteryHealth() {
        return batteryHealth;
    }

    public boolean getServiceState() {
        return serviceState;
    }

    public boolean getNetworkDetail() {
        return networkDetail;
    }

    public boolean getCellInfo() {
        return cellInfo;
    }

    public boolean getCountryCode() {
        return countryCode;
    }

    public boolean getSectorId() {
        return sectorId;
    }

    public boolean getTimingAdvance() {
        return timingAdvance;
    }

    public boolean getNrFrequency() {
        return nrFrequency;
    }

    public boolean getNrMode() {
        return nrMode;
    }

    public boolean getRecordTime() {
        return recordTime;
    }

    public boolean getDeviceName() {
        return deviceName;
    }

    public boolean getBandwidth() {
        return bandwidth;
    }

    /**
     * Belongs to the unannotated block, so it returns true unless deserialization set the field
     * otherwise.
     */
    public boolean getDataConnectionStatus() {
        return dataConnectionStatus;
    }
}
