/*
 * Holds an id, two string filters and a long set of boolean flags, one per device, radio, network
 * or test attribute, and carries them through Gson JSON and Java serialization. Every flag starts
 * true and both filters start at "ALL", so a new instance has everything switched on until setters
 * or incoming JSON turn items off. Gson takes each JSON key from the field's @SerializedName when
 * one is present, and from the Java field name otherwise. Each accessor reads or writes a single
 * field with no checks, and toString reports only the first block of flags.
 */
package com.welvador.activetest.holder;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so the implicit no-argument one runs every initializer below; Gson
 * uses it when reading JSON, so a key absent from the input keeps its default. For example,
 * reading {"GPSStatus":false} gives gpsStatus false, every other flag true, operator and
 * technology "ALL" and id null. Java deserialization differs: it restores fields from the stream
 * without running these initializers.
 */
public class Active implements Serializable {

    /**
     * Pinned stream identifier: while it stays unchanged, adding or removing fields keeps older
     * Java-serialized instances readable, but a field absent from an older stream comes back false
     * or null rather than true or "ALL". Being static, it is written neither by Gson nor by Java
     * serialization as instance state.
     */
    private static final long serialVersionUID = -5761281394883132709L;


    private String id;


    /**
     * Annotated fields travel under the annotation's key, here "GPSStatus" for gpsStatus, so
     * renaming the Java field leaves the wire format alone; for unannotated fields the Java name
     * is the key, and a rename changes the JSON. Keys are case-sensitive, so "GPSStatus" and
     * "gpsStatus" are different keys.
     */
    @SerializedName("GPSStatus")
    private boolean gpsStatus = true;
    @SerializedName("BatteryLevel")
    private boolean batteryLevel = true;
    /**
     * Field name and key differ more here: deviceIPV4Status is read and written as "IPV4", and
     * deviceIPV6Status further down as "IPV6".
     */
    @SerializedName("IPV4")
    private boolean deviceIPV4Status = true;
    @SerializedName("DeviceFingerprint")
    private boolean fingerPrint = true;
    /**
     * voltage is exchanged as "BatteryVoltage", and temperature below as "BatteryTemperature", so
     * searching JSON by the field name finds neither.
     */
    @SerializedName("BatteryVoltage")
    private boolean voltage = true;
    @SerializedName("MemoryUsage")
    private boolean memoryUsage = true;
    @SerializedName("Altitude")
    private boolean altitude = true;
    @SerializedName("LocationAccuracy")
    private boolean locationAccuracy = true;
    @SerializedName("IPV6")
    private boolean deviceIPV6Status = true;
    @SerializedName("MobileNumber")
    private boolean mobileNumber = true;
    @SerializedName("NearestServerIP")
    private boolean nearestServerIP = true;
    @SerializedName("BuildNumber")
    private boolean buildNumber = true;
    @SerializedName("DeviceOS")
    private boolean deviceOS = true;
    @SerializedName("NearestServerCity")
    private boolean nearestServerCity = true;
    /**
     * The annotation repeats the field name, so it changes nothing now and only keeps the key
     * "address" fixed if the field is renamed; "time", "operator", "technology" and "timeStamp"
     * work the same way.
     */
    @SerializedName("address")
    private boolean address = true;
    @SerializedName("BatteryTemperature")
    private boolean temperature = true;
    @SerializedName("LinkSpeed")
    private boolean linkspeed = true;
    @SerializedName("StarRating")
    private boolean starRating = true;
    @SerializedName("time")
    private boolean time = true;
    @SerializedName("ChargerConnectedStatus")
    private boolean chargerConnectedStatus = true;
    @SerializedName("DeviceChipset")
    private boolean deviceChipSet = true;
    @SerializedName("LocationSource")
    private boolean locationSource = true;
    /**
     * Travels as "DualSimEnable". This is the one field reached through two getters
     * (isDualSimCardReady, isIsDualSimCardReady) and two setters (setDualSimCardReady,
     * setIsDualSimCardReady), all acting on this single value.
     */
    @SerializedName("DualSimEnable")
    private boolean isDualSimCardReady = true;
    @SerializedName("DeviceCoreArchitecture")
    private boolean deviceCoreArch = true;
    @SerializedName("AutoDateandTime")
    private boolean autoDateAndTime = true;
    @SerializedName("DeviceSOCModel")
    private boolean deviceSocModel = true;
    @SerializedName("CPUUsage")
    private boolean cpuUsage = true;
    @SerializedName("WiFiScanList")
    private boolean wifiScanList = true;
    /**
     * The flag named versionName is exchanged as "ApplicationVersion", so tracing that key back to
     * code means matching the annotation, not the field name.
     */
    @SerializedName("ApplicationVersion")
    private boolean versionName = true;
    @SerializedName("NetworkSubtype")
    private boolean networkSubtype = true;
    @SerializedName("Baseband")
    private boolean baseband = true;
    @SerializedName("Make")
    private boolean make = true;
    @SerializedName("MACAddress")
    private boolean macAddress = true;
    @SerializedName("DeviceSerialNumber")
    private boolean deviceSerialNo = true;
    @SerializedName("Model")
    private boolean model = true;
    /**
     * Unlike the flags, this is free text defaulting to "ALL"; setOperator stores whatever it is
     * given, including null, and nothing in this class interprets the value.
     */
    @SerializedName("operator")
    private String operator = "ALL";
    /**
     * Same shape as operator: a string defaulting to "ALL", stored as given by setTechnology and
     * returned unchanged by getTechnology.
     */
    @SerializedName("technology")
    private String technology = "ALL";
    /**
     * The keys "UlRate" and "DlRate" differ from the field names ulRate and dlRate only by the
     * leading capital, which still makes them different keys for Gson.
     */
    @SerializedName("UlRate")
    private boolean ulRate = true;
    @SerializedName("DlRate")
    private boolean dlRate = true;
    /**
     * From here on most fields carry no annotation, so their JSON keys are the Java names exactly
     * as spelled, case included, for example rsssi, requesrte or voiceOperatprNmae. Every field
     * must resolve to a distinct key, because Gson rejects a class in which two fields map to the
     * same name.
     */
    private boolean rsrp = true;
    private boolean sinr = true;
    private boolean rsrq = true;
    private boolean rsssi = true;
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
    /**
     * neighBourJson and neighboursInfo, declared later, are independent flags with distinct keys;
     * changing one leaves the other as it was.
     */
    private boolean neighBourJson = true;
    private boolean requesrte = true;
    private boolean volte = true;
    private boolean call = true;
    private boolean sdkVersion = true;
    /**
     * This boolean flag has no tie to the operator string above; they are separate fields under
     * separate keys.
     */
    private boolean operatorNmae = true;
    /**
     * The voice-prefixed flags repeat many of the plain radio flags above, such as mcc, mnc,
     * cellid, lac and pci, as separate fields; setting one never changes its plain counterpart.
     */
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
    private boolean latency = true;
    private boolean pcktTransmitted = true;
    private boolean pcktReceived = true;
    private boolean pcktLoss = true;
    private boolean jitter = true;
    private boolean clientPingIpAddress = true;
    private boolean destinationPingIpAddress = true;
    private boolean url = true;
    private boolean urlResponseCode = true;
    private boolean urlBrowseTime = true;
    private boolean nearestServerFrom = true;
    private boolean nearestServerFetchTime = true;
    /**
     * Gson works on fields, so this flag's JSON key keeps the is prefix as "isDciEnabled", while
     * its accessors drop it (isDciEnabled(), setDciEnabled). isEnterprise, isManual, isScreenOn,
     * isScreenLocked and isDataEnabled follow the same pattern of prefixed key and unprefixed
     * accessor names.
     */
    private boolean isDciEnabled = true;
    private boolean arfcn = true;
    private boolean userId = true;
    private boolean netvelocityId = true;
    private boolean nvModule = true;
    private boolean userComment = true;
    private boolean activeTestType = true;
    private boolean neighboursInfo = true;
    private boolean testNotificationId = true;
    private boolean isEnterprise = true;
    private boolean isManual = true;
    private boolean deviceId = true;
    /**
     * Exchanged as "AndroidID", while the neighbouring deviceId flag has no annotation and uses
     * "deviceId".
     */
    @SerializedName("AndroidID")
    private boolean androidId = true;
    /**
     * The getter is named isgwEnabled(), identical to the field, while the setter is
     * setIsgwEnabled; the JSON key is "isgwEnabled" because no annotation overrides it.
     */
    private boolean isgwEnabled = true;
    private boolean failureCause = true;
    /**
     * date, time and timeStamp are three separate flags under the keys "date", "time" and
     * "timeStamp"; each switches on its own.
     */
    private boolean date = true;
    private boolean simSlot = true;
    private boolean chargerType = true;
    private boolean uarfcn = true;
    private boolean earfcn = true;
    private boolean cgi = true;
    private boolean enodeB = true;
    /**
     * Carries the key "Band"; the related bandLock flag below is unannotated and uses "bandLock".
     */
    @SerializedName("Band")
    private boolean band = true;
    private boolean location = true;
    private boolean profileId = true;
    private boolean woRecipeMappingId = true;
    /**
     * The lock flags are independent booleans: nothing here ties bandLock to band, or earfcnLock
     * to earfcn, when either is set.
     */
    private boolean bandLock = true;
    private boolean pciLock = true;
    private boolean earfcnLock = true;
    private boolean ratLock = true;
    private boolean pscLock = true;
    private boolean uarfcnLock = true;
    private boolean arfcnLock = true;
    private boolean mifiDeviceCapturing = true;
    private boolean romingStatus = true;
    private boolean testRunningStatus = true;
    private boolean isScreenOn = true;
    private boolean isScreenLocked = true;
    private boolean isDataEnabled = true;
    private boolean dataState = true;
    private boolean mockingLoc = true;
    private boolean preferredNetworkMode = true;
    /**
     * This field starts with a capital letter, so its JSON key is "IndoorOutdoorType" with the
     * capital, while its accessors are isIndoorOutdoorType and setIndoorOutdoorType.
     */
    private boolean IndoorOutdoorType = true;
    private boolean networkountryIso = true;
    private boolean simCountryIso = true;
    private boolean phoneType = true;
    private boolean apiLevel = true;
    private boolean timingAdvance = true;
    private boolean cqi = true;
    private boolean voiceSim = true;
    private boolean dataSim = true;
    private boolean apnName = true;
    private boolean homenetworkMccMnc = true;
    /**
     * Last declared field; like every flag after model, it is left out of toString.
     */
    @SerializedName("timeStamp")
    private boolean timeStamp = true;

    /**
     * Exposes the static constant through a static method; it reads no instance state, and Gson
     * ignores it because Gson reads fields, not methods.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Returns null until setId runs or JSON supplies an id, so callers must handle null.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns "ALL" unless setOperator or incoming JSON has replaced it, possibly with null.
     */
    public String getOperator() {
        return operator;
    }

    public String getTechnology() {
        return technology;
    }

    /**
     * Each boolean getter returns its field directly with no side effects, so reading any number
     * of them in any order leaves the instance unchanged.
     */
    public boolean isActiveTestType() {
        return activeTestType;
    }

    public boolean isAddress() {
        return address;
    }

    public boolean isAltitude() {
        return altitude;
    }

    public boolean isAndroidId() {
        return androidId;
    }

    public boolean isApiLevel() {
        return apiLevel;
    }

    public boolean isApnName() {
        return apnName;
    }

    public boolean isArfcn() {
        return arfcn;
    }

    public boolean isArfcnLock() {
        return arfcnLock;
    }

    public boolean isAutoDateAndTime() {
        return autoDateAndTime;
    }

    public boolean isBand() {
        return band;
    }

    public boolean isBandLock() {
        return bandLock;
    }

    public boolean isBaseband() {
        return baseband;
    }

    public boolean isBatteryLevel() {
        return batteryLevel;
    }

    public boolean isBssid() {
        return bssid;
    }

    public boolean isBuildNumber() {
        return buildNumber;
    }

    public boolean isCall() {
        return call;
    }

    public boolean isCapturedOn() {
        return capturedOn;
    }

    public boolean isCellid() {
        return cellid;
    }

    public boolean isCgi() {
        return cgi;
    }

    public boolean isChargerConnectedStatus() {
        return chargerConnectedStatus;
    }

    public boolean isChargerType() {
        return chargerType;
    }

    public boolean isClientPingIpAddress() {
        return clientPingIpAddress;
    }

    public boolean isCpuUsage() {
        return cpuUsage;
    }

    public boolean isCqi() {
        return cqi;
    }

    /**
     * Reads the field isDataEnabled; the method name does not double the prefix.
     */
    public boolean isDataEnabled() {
        return isDataEnabled;
    }

    public boolean isDataSim() {
        return dataSim;
    }

    public boolean isDataState() {
        return dataState;
    }

    public boolean isDate() {
        return date;
    }

    public boolean isDciEnabled() {
        return isDciEnabled;
    }

    public boolean isDestinationPingIpAddress() {
        return destinationPingIpAddress;
    }

    public boolean isDeviceChipSet() {
        return deviceChipSet;
    }

    public boolean isDeviceCoreArch() {
        return deviceCoreArch;
    }

    public boolean isDeviceIPV4Status() {
        return deviceIPV4Status;
    }

    public boolean isDeviceIPV6Status() {
        return deviceIPV6Status;
    }

    public boolean isDeviceId() {
        return deviceId;
    }

    public boolean isDeviceOS() {
        return deviceOS;
    }

    public boolean isDeviceSerialNo() {
        return deviceSerialNo;
    }

    public boolean isDeviceSocModel() {
        return deviceSocModel;
    }

    public boolean isDlRate() {
        return dlRate;
    }

    /**
     * Returns isDualSimCardReady, the same value that isIsDualSimCardReady() below returns.
     */
    public boolean isDualSimCardReady() {
        return isDualSimCardReady;
    }

    public boolean isEarfcn() {
        return earfcn;
    }

    public boolean isEarfcnLock() {
        return earfcnLock;
    }

    public boolean isEcno() {
        return ecno;
    }

    public boolean isEnodeB() {
        return enodeB;
    }

    /**
     * Reads isEnterprise, which is exchanged under the key "isEnterprise".
     */
    public boolean isEnterprise() {
        return isEnterprise;
    }

    public boolean isFailureCause() {
        return failureCause;
    }

    public boolean isFingerPrint() {
        return fingerPrint;
    }

    public boolean isGpsStatus() {
        return gpsStatus;
    }

    public boolean isHomenetworkMccMnc() {
        return homenetworkMccMnc;
    }

    /**
     * Reads the capitalised IndoorOutdoorType field.
     */
    public boolean isIndoorOutdoorType() {
        return IndoorOutdoorType;
    }

    /**
     * A second getter for the same isDualSimCardReady field; both getters always agree, and either
     * setter changes what both return.
     */
    public boolean isIsDualSimCardReady() {
        return isDualSimCardReady;
    }

    public boolean isJitter() {
        return jitter;
    }

    public boolean isLac() {
        return lac;
    }

    public boolean isLatency() {
        return latency;
    }

    public boolean isLinkspeed() {
        return linkspeed;
    }

    public boolean isLocation() {
        return location;
    }

    public boolean isLocationAccuracy() {
        return locationAccuracy;
    }

    public boolean isLocationSource() {
        return locationSource;
    }

    public boolean isMacAddress() {
        return macAddress;
    }

    public boolean isMake() {
        return make;
    }

    /**
     * Reads isManual, exchanged under the key "isManual".
     */
    public boolean isManual() {
        return isManual;
    }

    public boolean isMcc() {
        return mcc;
    }

    public boolean isMemoryUsage() {
        return memoryUsage;
    }

    public boolean isMifiDeviceCapturing() {
        return mifiDeviceCapturing;
    }

    public boolean isMnc() {
        return mnc;
    }

    public boolean isMobileNumber() {
        return mobileNumber;
    }

    public boolean isMockingLoc() {
        return mockingLoc;
    }

    public boolean isModel() {
        return model;
    }

    public boolean isModulename() {
        return modulename;
    }

    public boolean isNearestServerCity() {
        return nearestServerCity;
    }

    public boolean isNearestServerFetchTime() {
        return nearestServerFetchTime;
    }

    public boolean isNearestServerFrom() {
        return nearestServerFrom;
    }

    public boolean isNearestServerIP() {
        return nearestServerIP;
    }

    public boolean isNeighBourJson() {
        return neighBourJson;
    }

    public boolean isNeighboursInfo() {
        return neighboursInfo;
    }

    public boolean isNetvelocityId() {
        return netvelocityId;
    }

    public boolean isNetworkSubtype() {
        return networkSubtype;
    }

    public boolean isNetworkType() {
        return networkType;
    }

    public boolean isNetworkountryIso() {
        return networkountryIso;
    }

    public boolean isNvModule() {
        return nvModule;
    }

    public boolean isOperatorNmae() {
        return operatorNmae;
    }

    public boolean isPci() {
        return pci;
    }

    public boolean isPciLock() {
        return pciLock;
    }

    public boolean isPcktLoss() {
        return pcktLoss;
    }

    public boolean isPcktReceived() {
        return pcktReceived;
    }

    public boolean isPcktTransmitted() {
        return pcktTransmitted;
    }

    public boolean isPhoneType() {
        return phoneType;
    }

    public boolean isPreferredNetworkMode() {
        return preferredNetworkMode;
    }

    public boolean isProfileId() {
        return profileId;
    }

    public boolean isPsc() {
        return psc;
    }

    public boolean isPscLock() {
        return pscLock;
    }

    public boolean isRatLock() {
        return ratLock;
    }

    public boolean isRequesrte() {
        return requesrte;
    }

    public boolean isRomingStatus() {
        return romingStatus;
    }

    public boolean isRscp() {
        return rscp;
    }

    public boolean isRsrp() {
        return rsrp;
    }

    public boolean isRsrq() {
        return rsrq;
    }

    public boolean isRsssi() {
        return rsssi;
    }

    public boolean isRxLevel() {
        return rxLevel;
    }

    public boolean isRxquality() {
        return rxquality;
    }

    /**
     * Reads isScreenLocked; it and isScreenOn below are separate flags, both true by default.
     */
    public boolean isScreenLocked() {
        return isScreenLocked;
    }

    public boolean isScreenOn() {
        return isScreenOn;
    }

    public boolean isSdkVersion() {
        return sdkVersion;
    }

    public boolean isSimCountryIso() {
        return simCountryIso;
    }

    public boolean isSimSlot() {
        return simSlot;
    }

    public boolean isSinr() {
        return sinr;
    }

    public boolean isSnr() {
        return snr;
    }

    public boolean isSsid() {
        return ssid;
    }

    public boolean isStarRating() {
        return starRating;
    }

    public boolean isTac() {
        return tac;
    }

    /**
     * Reads temperature, whose JSON key is "BatteryTemperature".
     */
    public boolean isTemperature() {
        return temperature;
    }

    public boolean isTestNotificationId() {
        return testNotificationId;
    }

    public boolean isTestRunningStatus() {
        return testRunningStatus;
    }

    public boolean isTime() {
        return time;
    }

    /**
     * Reads timeStamp, serialized under the same name "timeStamp".
     */
    public boolean isTimeStamp() {
        return timeStamp;
    }

    public boolean isTimingAdvance() {
        return timingAdvance;
    }

    public boolean isUarfcn() {
        return uarfcn;
    }

    public boolean isUarfcnLock() {
        return uarfcnLock;
    }

    public boolean isUlRate() {
        return ulRate;
    }

    public boolean isUrl() {
        return url;
    }

    public boolean isUrlBrowseTime() {
        return urlBrowseTime;
    }

    public boolean isUrlResponseCode() {
        return urlResponseCode;
    }

    public boolean isUserComment() {
        return userComment;
    }

    public boolean isUserId() {
        return userId;
    }

    public boolean isVersionName() {
        return versionName;
    }

    public boolean isVoiceCellid() {
        return voiceCellid;
    }

    public boolean isVoiceEcno() {
        return voiceEcno;
    }

    public boolean isVoiceLac() {
        return voiceLac;
    }

    public boolean isVoiceMcc() {
        return voiceMcc;
    }

    public boolean isVoiceMnc() {
        return voiceMnc;
    }

    public boolean isVoiceNetworktype() {
        return voiceNetworktype;
    }

    public boolean isVoiceOperatprNmae() {
        return voiceOperatprNmae;
    }

    public boolean isVoiceParam() {
        return voiceParam;
    }

    public boolean isVoicePci() {
        return voicePci;
    }

    public boolean isVoicePsc() {
        return voicePsc;
    }

    public boolean isVoiceRsrp() {
        return voiceRsrp;
    }

    public boolean isVoiceRsrq() {
        return voiceRsrq;
    }

    public boolean isVoiceRssi() {
        return voiceRssi;
    }

    public boolean isVoiceRxLevel() {
        return voiceRxLevel;
    }

    public boolean isVoiceRxQuality() {
        return voiceRxQuality;
    }

    public boolean isVoiceSim() {
        return voiceSim;
    }

    public boolean isVoiceSinr() {
        return voiceSinr;
    }

    public boolean isVoiceTac() {
        return voiceTac;
    }

    public boolean isVoltage() {
        return voltage;
    }

    public boolean isVolte() {
        return volte;
    }

    public boolean isWifiScanList() {
        return wifiScanList;
    }

    public boolean isWoRecipeMappingId() {
        return woRecipeMappingId;
    }

    /**
     * Named exactly like its field; the matching setter is setIsgwEnabled further down.
     */
    public boolean isgwEnabled() {
        return isgwEnabled;
    }

    /**
     * Each setter from here on overwrites one field and returns nothing, without validation or
     * notification, so the last call wins; changing one flag never affects another, except that
     * the two dual-SIM setters share a field.
     */
    public void setActiveTestType(boolean activeTestType) {
        this.activeTestType = activeTestType;
    }

    public void setAddress(boolean address) {
        this.address = address;
    }

    public void setAltitude(boolean altitude) {
        this.altitude = altitude;
    }

    public void setAndroidId(boolean androidId) {
        this.androidId = androidId;
    }

    public void setApiLevel(boolean apiLevel) {
        this.apiLevel = apiLevel;
    }

    public void setApnName(boolean apnName) {
        this.apnName = apnName;
    }

    public void setArfcn(boolean arfcn) {
        this.arfcn = arfcn;
    }

    public void setArfcnLock(boolean arfcnLock) {
        this.arfcnLock = arfcnLock;
    }

    public void setAutoDateAndTime(boolean autoDateAndTime) {
        this.autoDateAndTime = autoDateAndTime;
    }

    public void setBand(boolean band) {
        this.band = band;
    }

    public void setBandLock(boolean bandLock) {
        this.bandLock = bandLock;
    }

    public void setBaseband(boolean baseband) {
        this.baseband = baseband;
    }

    public void setBatteryLevel(boolean batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setBssid(boolean bssid) {
        this.bssid = bssid;
    }

    public void setBuildNumber(boolean buildNumber) {
        this.buildNumber = buildNumber;
    }

    public void setCall(boolean call) {
        this.call = call;
    }

    public void setCapturedOn(boolean capturedOn) {
        this.capturedOn = capturedOn;
    }

    public void setCellid(boolean cellid) {
        this.cellid = cellid;
    }

    public void setCgi(boolean cgi) {
        this.cgi = cgi;
    }

    public void setChargerConnectedStatus(boolean chargerConnectedStatus) {
        this.chargerConnectedStatus = chargerConnectedStatus;
    }

    public void setChargerType(boolean chargerType) {
        this.chargerType = chargerType;
    }

    public void setClientPingIpAddress(boolean clientPingIpAddress) {
        this.clientPingIpAddress = clientPingIpAddress;
    }

    public void setCpuUsage(boolean cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public void setCqi(boolean cqi) {
        this.cqi = cqi;
    }

    /**
     * The parameter name differs from the field, so the bare assignment reaches isDataEnabled
     * without this.
     */
    public void setDataEnabled(boolean dataEnabled) {
        isDataEnabled = dataEnabled;
    }

    public void setDataSim(boolean dataSim) {
        this.dataSim = dataSim;
    }

    public void setDataState(boolean dataState) {
        this.dataState = dataState;
    }

    public void setDate(boolean date) {
        this.date = date;
    }

    /**
     * Writes isDciEnabled; after a call with false, isDciEnabled() returns false and Gson writes
     * false under the key "isDciEnabled".
     */
    public void setDciEnabled(boolean dciEnabled) {
        isDciEnabled = dciEnabled;
    }

    public void setDestinationPingIpAddress(boolean destinationPingIpAddress) {
        this.destinationPingIpAddress = destinationPingIpAddress;
    }

    public void setDeviceChipSet(boolean deviceChipSet) {
        this.deviceChipSet = deviceChipSet;
    }

    public void setDeviceCoreArch(boolean deviceCoreArch) {
        this.deviceCoreArch = deviceCoreArch;
    }

    public void setDeviceIPV4Status(boolean deviceIPV4Status) {
        this.deviceIPV4Status = deviceIPV4Status;
    }

    public void setDeviceIPV6Status(boolean deviceIPV6Status) {
        this.deviceIPV6Status = deviceIPV6Status;
    }

    public void setDeviceId(boolean deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceOS(boolean deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setDeviceSerialNo(boolean deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    public void setDeviceSocModel(boolean deviceSocModel) {
        this.deviceSocModel = deviceSocModel;
    }

    public void setDlRate(boolean dlRate) {
        this.dlRate = dlRate;
    }

    /**
     * Writes the same field as setIsDualSimCardReady below; either one changes what both getters
     * return.
     */
    public void setDualSimCardReady(boolean dualSimCardReady) {
        isDualSimCardReady = dualSimCardReady;
    }

    public void setEarfcn(boolean earfcn) {
        this.earfcn = earfcn;
    }

    public void setEarfcnLock(boolean earfcnLock) {
        this.earfcnLock = earfcnLock;
    }

    public void setEcno(boolean ecno) {
        this.ecno = ecno;
    }

    public void setEnodeB(boolean enodeB) {
        this.enodeB = enodeB;
    }

    public void setEnterprise(boolean enterprise) {
        isEnterprise = enterprise;
    }

    public void setFailureCause(boolean failureCause) {
        this.failureCause = failureCause;
    }

    public void setFingerPrint(boolean fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public void setGpsStatus(boolean gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public void setHomenetworkMccMnc(boolean homenetworkMccMnc) {
        this.homenetworkMccMnc = homenetworkMccMnc;
    }

    /**
     * Accepts null, which puts the id back in its initial state; with default Gson settings that
     * drops the "id" key from written JSON.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * The parameter is lower-case while the field is capitalised, so the assignment needs no this.
     */
    public void setIndoorOutdoorType(boolean indoorOutdoorType) {
        IndoorOutdoorType = indoorOutdoorType;
    }

    /**
     * Second setter on isDualSimCardReady: after setDualSimCardReady(false) and then
     * setIsDualSimCardReady(true) the flag is true, since each one simply overwrites it.
     */
    public void setIsDualSimCardReady(boolean isDualSimCardReady) {
        this.isDualSimCardReady = isDualSimCardReady;
    }

    /**
     * Setter for the isgwEnabled field, whose getter carries the field's name unchanged.
     */
    public void setIsgwEnabled(boolean isgwEnabled) {
        this.isgwEnabled = isgwEnabled;
    }

    public void setJitter(boolean jitter) {
        this.jitter = jitter;
    }

    public void setLac(boolean lac) {
        this.lac = lac;
    }

    public void setLatency(boolean latency) {
        this.latency = latency;
    }

    public void setLinkspeed(boolean linkspeed) {
        this.linkspeed = linkspeed;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }

    public void setLocationAccuracy(boolean locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }

    public void setLocationSource(boolean locationSource) {
        this.locationSource = locationSource;
    }

    public void setMacAddress(boolean macAddress) {
        this.macAddress = macAddress;
    }

    public void setMake(boolean make) {
        this.make = make;
    }

    /**
     * Writes isManual; the parameter name manual differs from the field, so no this. is needed.
     */
    public void setManual(boolean manual) {
        isManual = manual;
    }

    public void setMcc(boolean mcc) {
        this.mcc = mcc;
    }

    public void setMemoryUsage(boolean memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    public void setMifiDeviceCapturing(boolean mifiDeviceCapturing) {
        this.mifiDeviceCapturing = mifiDeviceCapturing;
    }

    public void setMnc(boolean mnc) {
        this.mnc = mnc;
    }

    public void setMobileNumber(boolean mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setMockingLoc(boolean mockingLoc) {
        this.mockingLoc = mockingLoc;
    }

    public void setModel(boolean model) {
        this.model = model;
    }

    public void setModulename(boolean modulename) {
        this.modulename = modulename;
    }

    public void setNearestServerCity(boolean nearestServerCity) {
        this.nearestServerCity = nearestServerCity;
    }

    public void setNearestServerFetchTime(boolean nearestServerFetchTime) {
        this.nearestServerFetchTime = nearestServerFetchTime;
    }

    public void setNearestServerFrom(boolean nearestServerFrom) {
        this.nearestServerFrom = nearestServerFrom;
    }

    public void setNearestServerIP(boolean nearestServerIP) {
        this.nearestServerIP = nearestServerIP;
    }

    public void setNeighBourJson(boolean neighBourJson) {
        this.neighBourJson = neighBourJson;
    }

    public void setNeighboursInfo(boolean neighboursInfo) {
        this.neighboursInfo = neighboursInfo;
    }

    public void setNetvelocityId(boolean netvelocityId) {
        this.netvelocityId = netvelocityId;
    }

    public void setNetworkSubtype(boolean networkSubtype) {
        this.networkSubtype = networkSubtype;
    }

    public void setNetworkType(boolean networkType) {
        this.networkType = networkType;
    }

    public void setNetworkountryIso(boolean networkountryIso) {
        this.networkountryIso = networkountryIso;
    }

    public void setNvModule(boolean nvModule) {
        this.nvModule = nvModule;
    }

    /**
     * Stores any string, including null or the empty string, without comparing it against "ALL" or
     * any other value.
     */
    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOperatorNmae(boolean operatorNmae) {
        this.operatorNmae = operatorNmae;
    }

    public void setPci(boolean pci) {
        this.pci = pci;
    }

    public void setPciLock(boolean pciLock) {
        this.pciLock = pciLock;
    }

    public void setPcktLoss(boolean pcktLoss) {
        this.pcktLoss = pcktLoss;
    }

    public void setPcktReceived(boolean pcktReceived) {
        this.pcktReceived = pcktReceived;
    }

    public void setPcktTransmitted(boolean pcktTransmitted) {
        this.pcktTransmitted = pcktTransmitted;
    }

    public void setPhoneType(boolean phoneType) {
        this.phoneType = phoneType;
    }

    public void setPreferredNetworkMode(boolean preferredNetworkMode) {
        this.preferredNetworkMode = preferredNetworkMode;
    }

    public void setProfileId(boolean profileId) {
        this.profileId = profileId;
    }

    public void setPsc(boolean psc) {
        this.psc = psc;
    }

    public void setPscLock(boolean pscLock) {
        this.pscLock = pscLock;
    }

    public void setRatLock(boolean ratLock) {
        this.ratLock = ratLock;
    }

    public void setRequesrte(boolean requesrte) {
        this.requesrte = requesrte;
    }

    public void setRomingStatus(boolean romingStatus) {
        this.romingStatus = romingStatus;
    }

    public void setRscp(boolean rscp) {
        this.rscp = rscp;
    }

    public void setRsrp(boolean rsrp) {
        this.rsrp = rsrp;
    }

    public void setRsrq(boolean rsrq) {
        this.rsrq = rsrq;
    }

    public void setRsssi(boolean rsssi) {
        this.rsssi = rsssi;
    }

    public void setRxLevel(boolean rxLevel) {
        this.rxLevel = rxLevel;
    }

    public void setRxquality(boolean rxquality) {
        this.rxquality = rxquality;
    }

    public void setScreenLocked(boolean screenLocked) {
        isScreenLocked = screenLocked;
    }

    public void setScreenOn(boolean screenOn) {
        isScreenOn = screenOn;
    }

    public void setSdkVersion(boolean sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSimCountryIso(boolean simCountryIso) {
        this.simCountryIso = simCountryIso;
    }

    public void setSimSlot(boolean simSlot) {
        this.simSlot = simSlot;
    }

    public void setSinr(boolean sinr) {
        this.sinr = sinr;
    }

    public void setSnr(boolean snr) {
        this.snr = snr;
    }

    public void setSsid(boolean ssid) {
        this.ssid = ssid;
    }

    public void setStarRating(boolean starRating) {
        this.starRating = starRating;
    }

    public void setTac(boolean tac) {
        this.tac = tac;
    }

    /**
     * Like setOperator, this stores the value as given and replaces the "ALL" default.
     */
    public void setTechnology(String technology) {
        this.technology = technology;
    }

    public void setTemperature(boolean temperature) {
        this.temperature = temperature;
    }

    public void setTestNotificationId(boolean testNotificationId) {
        this.testNotificationId = testNotificationId;
    }

    public void setTestRunningStatus(boolean testRunningStatus) {
        this.testRunningStatus = testRunningStatus;
    }

    public void setTime(boolean time) {
        this.time = time;
    }

    /**
     * Writes timeStamp, the last declared field.
     */
    public void setTimeStamp(boolean timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTimingAdvance(boolean timingAdvance) {
        this.timingAdvance = timingAdvance;
    }

    public void setUarfcn(boolean uarfcn) {
        this.uarfcn = uarfcn;
    }

    public void setUarfcnLock(boolean uarfcnLock) {
        this.uarfcnLock = uarfcnLock;
    }

    public void setUlRate(boolean ulRate) {
        this.ulRate = ulRate;
    }

    public void setUrl(boolean url) {
        this.url = url;
    }

    public void setUrlBrowseTime(boolean urlBrowseTime) {
        this.urlBrowseTime = urlBrowseTime;
    }

    public void setUrlResponseCode(boolean urlResponseCode) {
        this.urlResponseCode = urlResponseCode;
    }

    public void setUserComment(boolean userComment) {
        this.userComment = userComment;
    }

    public void setUserId(boolean userId) {
        this.userId = userId;
    }

    public void setVersionName(boolean versionName) {
        this.versionName = versionName;
    }

    public void setVoiceCellid(boolean voiceCellid) {
        this.voiceCellid = voiceCellid;
    }

    public void setVoiceEcno(boolean voiceEcno) {
        this.voiceEcno = voiceEcno;
    }

    public void setVoiceLac(boolean voiceLac) {
        this.voiceLac = voiceLac;
    }

    public void setVoiceMcc(boolean voiceMcc) {
        this.voiceMcc = voiceMcc;
    }

    public void setVoiceMnc(boolean voiceMnc) {
        this.voiceMnc = voiceMnc;
    }

    public void setVoiceNetworktype(boolean voiceNetworktype) {
        this.voiceNetworktype = voiceNetworktype;
    }

    public void setVoiceOperatprNmae(boolean voiceOperatprNmae) {
        this.voiceOperatprNmae = voiceOperatprNmae;
    }

    public void setVoiceParam(boolean voiceParam) {
        this.voiceParam = voiceParam;
    }

    public void setVoicePci(boolean voicePci) {
        this.voicePci = voicePci;
    }

    public void setVoicePsc(boolean voicePsc) {
        this.voicePsc = voicePsc;
    }

    public void setVoiceRsrp(boolean voiceRsrp) {
        this.voiceRsrp = voiceRsrp;
    }

    public void setVoiceRsrq(boolean voiceRsrq) {
        this.voiceRsrq = voiceRsrq;
    }

    public void setVoiceRssi(boolean voiceRssi) {
        this.voiceRssi = voiceRssi;
    }

    public void setVoiceRxLevel(boolean voiceRxLevel) {
        this.voiceRxLevel = voiceRxLevel;
    }

    public void setVoiceRxQuality(boolean voiceRxQuality) {
        this.voiceRxQuality = voiceRxQuality;
    }

    public void setVoiceSim(boolean voiceSim) {
        this.voiceSim = voiceSim;
    }

    public void setVoiceSinr(boolean voiceSinr) {
        this.voiceSinr = voiceSinr;
    }

    public void setVoiceTac(boolean voiceTac) {
        this.voiceTac = voiceTac;
    }

    public void setVoltage(boolean voltage) {
        this.voltage = voltage;
    }

    public void setVolte(boolean volte) {
        this.volte = volte;
    }

    public void setWifiScanList(boolean wifiScanList) {
        this.wifiScanList = wifiScanList;
    }

    /**
     * Last setter; like the others it touches only its own field, woRecipeMappingId.
     */
    public void setWoRecipeMappingId(boolean woRecipeMappingId) {
        this.woRecipeMappingId = woRecipeMappingId;
    }

    /**
     * Prints only the flags from gpsStatus through model, labelled with Java field names rather
     * than JSON keys, so id, operator, technology and every flag declared after model are left
     * out. For a new instance the text begins Active{gpsStatus=true, batteryLevel=true and ends
     * model=true}; two instances that differ only in, say, rsrp print identically.
     */
    @Override
    public String toString() {
        return "Active{" +
                "gpsStatus=" + gpsStatus +
                ", batteryLevel=" + batteryLevel +
                ", deviceIPV4Status=" + deviceIPV4Status +
                ", fingerPrint=" + fingerPrint +
                ", voltage=" + voltage +
                ", memoryUsage=" + memoryUsage +
                ", altitude=" + altitude +
                ", locationAccuracy=" + locationAccuracy +
                ", deviceIPV6Status=" + deviceIPV6Status +
                ", mobileNumber=" + mobileNumber +
                ", nearestServerIP=" + nearestServerIP +
                ", buildNumber=" + buildNumber +
                ", deviceOS=" + deviceOS +
                ", nearestServerCity=" + nearestServerCity +
                ", address=" + address +
                ", temperature=" + temperature +
                ", linkspeed=" + linkspeed +
                ", starRating=" + starRating +
                ", time=" + time +
                ", chargerConnectedStatus=" + chargerConnectedStatus +
                ", deviceChipSet=" + deviceChipSet +
                ", locationSource=" + locationSource +
                ", isDualSimCardReady=" + isDualSimCardReady +
                ", deviceCoreArch=" + deviceCoreArch +
                ", autoDateAndTime=" + autoDateAndTime +
                ", deviceSocModel=" + deviceSocModel +
                ", cpuUsage=" + cpuUsage +
                ", wifiScanList=" + wifiScanList +
                ", versionName=" + versionName +
                ", networkSubtype=" + networkSubtype +
                ", baseband=" + baseband +
                ", make=" + make +
                ", macAddress=" + macAddress +
                ", deviceSerialNo=" + deviceSerialNo +
                ", model=" + model +
                '}';
    }
}
