package com.welvador.nvcore.bean;

/**
 * Device details stored with each capture.
 */
public class DeviceParams {

    private String pseudoUniqueId;
    private String deviceName;
    private String manufacturer;
    private String model;
    private String osVersion;
    private String versionName;
    private String moduleName;
    private String basebandVersion;
    private String buildNumber;
    private String isEnterprise;
    private Long recordTime;
    private String serialNo;
    private String chipset;
    private boolean automaticDateTime;
    private String socModel;
    private String coreArchitecture;
    private String fingerprint;
    private String callDuration;
    private String dualSimReady;
    private String memoryUsage;
    private String locationAccuracy;
    private String cpuUsage;
    private String mobileNumber;
    private String imsi;
    private String sim1Type;
    private String sim2Type;
    private Boolean campaignLoggedIn;
    private boolean campaignLoginStatus;
    private Boolean optionalFlag;
    private String androidId;
    private Long captureTime;
    private String captureDate;
    private String mifiInfo;
    private String deviceDetail;
    private boolean locationEnabled;
    private Integer sdkVersion;
    private String airplaneMode;
    private String macAddress;
    private String apn;
    private String wifiCallingEnabled;
    private String barometerReading;
    private String imsRegistrationState;
    private String volteStatus;
    private String imsStatus;
    private String videoCallingState;

    public String getPseudoUniqueId() {
        return pseudoUniqueId;
    }

    public String n() {
        return pseudoUniqueId;
    }

    public void setPseudoUniqueId(String pseudoUniqueId) {
        this.pseudoUniqueId = pseudoUniqueId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMake() {
        return manufacturer;
    }

    public String a() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String c() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDeviceOs() {
        return osVersion;
    }

    public String d() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getVersionName() {
        return versionName;
    }

    public String v() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getBaseband() {
        return basebandVersion;
    }

    public String j() {
        return basebandVersion;
    }

    public void setBasebandVersion(String basebandVersion) {
        this.basebandVersion = basebandVersion;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public String g() {
        return buildNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public String getIsEnterprise() {
        return isEnterprise;
    }

    public void setIsEnterprise(String isEnterprise) {
        this.isEnterprise = isEnterprise;
    }

    public Long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(Long recordTime) {
        this.recordTime = recordTime;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getChipSet() {
        return chipset;
    }

    public String m() {
        return chipset;
    }

    public void setChipset(String chipset) {
        this.chipset = chipset;
    }

    public boolean isAutomaticDateTime() {
        return automaticDateTime;
    }

    public void setAutomaticDateTime(boolean automaticDateTime) {
        this.automaticDateTime = automaticDateTime;
    }

    public String getSocModel() {
        return socModel;
    }

    public String p() {
        return socModel;
    }

    public void setSocModel(String socModel) {
        this.socModel = socModel;
    }

    public String getCoreArchitecture() {
        return coreArchitecture;
    }

    public String r() {
        return coreArchitecture;
    }

    public void setCoreArchitecture(String coreArchitecture) {
        this.coreArchitecture = coreArchitecture;
    }

    public String getFingerPrint() {
        return fingerprint;
    }

    public String k() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    public String getDualSimEnable() {
        return dualSimReady;
    }

    public String getDualSim() {
        return dualSimReady;
    }

    public String z() {
        return dualSimReady;
    }

    public void setDualSimReady(String dualSimReady) {
        this.dualSimReady = dualSimReady;
    }

    public String getMemoryUsage() {
        return memoryUsage;
    }

    public void setMemoryUsage(String memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    public String getLocationAccuracy() {
        return locationAccuracy;
    }

    public void setLocationAccuracy(String locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }

    public String getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(String cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getImsi() {
        return imsi;
    }

    public String l() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getSim1Type() {
        return sim1Type;
    }

    public void setSim1Type(String sim1Type) {
        this.sim1Type = sim1Type;
    }

    public String getSim2Type() {
        return sim2Type;
    }

    public void setSim2Type(String sim2Type) {
        this.sim2Type = sim2Type;
    }

    public void setCampaignLoggedIn(Boolean campaignLoggedIn) {
        this.campaignLoggedIn = campaignLoggedIn;
    }

    public void setCampaignLoginStatus(boolean campaignLoginStatus) {
        this.campaignLoginStatus = campaignLoginStatus;
    }

    public void setOptionalFlag(Boolean optionalFlag) {
        this.optionalFlag = optionalFlag;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public Long getCapturedOn() {
        return captureTime;
    }

    public void setCaptureTime(Long captureTime) {
        this.captureTime = captureTime;
    }

    public void setCaptureDate(String captureDate) {
        this.captureDate = captureDate;
    }

    public String getMifiInfo() {
        return mifiInfo;
    }

    public void setMifiInfo(String mifiInfo) {
        this.mifiInfo = mifiInfo;
    }

    public String getDeviceDetail() {
        return deviceDetail;
    }

    public void setDeviceDetail(String deviceDetail) {
        this.deviceDetail = deviceDetail;
    }

    public boolean isGpsEnabled() {
        return locationEnabled;
    }

    public void setLocationEnabled(boolean locationEnabled) {
        this.locationEnabled = locationEnabled;
    }

    public Integer u() {
        return sdkVersion;
    }

    public void setSdkVersion(Integer sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String A() {
        return airplaneMode;
    }

    public void setAirplaneMode(String airplaneMode) {
        this.airplaneMode = airplaneMode;
    }

    public String C() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public void setWifiCallingEnabled(String wifiCallingEnabled) {
        this.wifiCallingEnabled = wifiCallingEnabled;
    }

    public void setBarometerReading(String barometerReading) {
        this.barometerReading = barometerReading;
    }

    public void setImsRegistrationState(String imsRegistrationState) {
        this.imsRegistrationState = imsRegistrationState;
    }

    public void setVolteStatus(String volteStatus) {
        this.volteStatus = volteStatus;
    }

    public void setImsStatus(String imsStatus) {
        this.imsStatus = imsStatus;
    }

    public void setVideoCallingState(String videoCallingState) {
        this.videoCallingState = videoCallingState;
    }
}
