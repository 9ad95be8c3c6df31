package com.welvador.activetest.holder;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * One speed test's record: network, signal statistics, rates, latency, device and location;
 * stored in table_history and uploaded as one CSV line.
 */
public class TestHistory {

    private Long id;
    private String deviceId;
    private String androidId;
    private String type;
    private String activeTestType;
    private String testId;
    private Long startedOn;
    private String date;
    private Integer score;
    private Double minDlRate;
    private Double maxDlRate;
    private Double avgDlRate;
    private Double minUlRate;
    private Double maxUlRate;
    private Double avgUlRate;
    private Double minLatency;
    private Double maxLatency;
    private Double avgLatency;
    private Double avgJitter;
    private Double pcktLoss;
    private String nearestServerIp;
    private String nearestServerCity;
    private Double serverlatitude;
    private Double serverlongitude;
    private List<DataHolder> dlPoints;
    private List<DataHolder> ulPoints;
    private boolean networkChangeDuringSpeedTest;
    private String networkTypeWhenSpeedTestStart;
    private String networkTypeWhenWifi;
    private String operatorNameWhenWifi;
    private String clientOperatorName;
    private String apnName;
    private String ssid;
    private Integer frequency;
    private String wifiScanList;
    private String simSlot;
    private String voiceSim;
    private String dataSim;
    private Integer mcc;
    private Integer mnc;
    private Integer homeNetworkMcc;
    private Integer homeNetworkMnc;
    private Integer cellId;
    private Integer eNodeBId;
    private Integer cgi;
    private Integer pci;
    private Integer earfcn;
    private Integer tac;
    private Integer psc;
    private String band;
    private Integer minRsrp;
    private Integer maxRsrp;
    private Integer avgRsrp;
    private Integer minRsrq;
    private Integer maxRsrq;
    private Integer avgRsrq;
    private Integer minRssi;
    private Integer maxRssi;
    private Integer avgRssi;
    private Double minSinr;
    private Double maxSinr;
    private Double avgSinr;
    private Integer minSsRsrp;
    private Integer maxSsRsrp;
    private Integer avgSsRsrp;
    private Integer minSsRsrq;
    private Integer maxSsRsrq;
    private Integer avgSsRsrq;
    private Double minSsSinr;
    private Double maxSsSinr;
    private Double avgSsSinr;
    private boolean ecNoCaptured;
    private Integer minRscp;
    private Integer maxRscp;
    private Integer avgRscp;
    private Integer minEcNo;
    private Integer maxEcNo;
    private Integer avgEcNo;
    private Integer minEcIo;
    private Integer maxEcIo;
    private Integer avgEcIo;
    private boolean rxQualityCaptured;
    private Integer minRxLevel;
    private Integer maxRxLevel;
    private Integer avgRxLevel;
    private Integer minRxquality;
    private Integer maxRxquality;
    private Integer avgRxquality;
    private boolean wiFiRssiCapturedHistory;
    private boolean wiFiSnrCapturedHistory;
    private Integer wifiMinRssi;
    private Integer wifiMaxRssi;
    private Integer wifiAvgRssi;
    private Integer minSnr;
    private Integer maxSnr;
    private Integer avgSnr;
    private Double minLinkspeed;
    private Double maxLinkspeed;
    private Double avgLinkspeed;
    private Integer voiceLac;
    private Integer voiceCellId;
    private Integer voicePci;
    private Integer voiceTac;
    private Integer voiceMcc;
    private Integer voiceMnc;
    private Integer voicePsc;
    private String voiceOperatorName;
    private String voiceNetworkType;
    private Integer voiceRsrp;
    private Integer voiceRsrq;
    private Integer voiceRssi;
    private Double voiceSinr;
    private Integer voiceRscp;
    private Integer voiceEcNo;
    private Integer voiceRxLevel;
    private Integer voiceRxquality;
    private String make;
    private String model;
    private String deviceOS;
    private String deviceChipSet;
    private String deviceSerialNo;
    private String deviceFingerPrint;
    private String deviceSocModel;
    private String deviceCoreArch;
    private String versionName;
    private boolean autoDateTimeEnable;
    private String locationSource;
    private Double latitude;
    private Double longitude;
    private Double altitude;
    private Float gpsAccuracy;
    private Long gpsTime;
    private Boolean gpsStatus;
    private String address;
    private String indoorOutdoorType;
    private String indoorOutdoorSource;
    private String indoorOutdoorAccuracy;
    private String userComment;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActiveTestType() {
        return activeTestType;
    }

    public void setActiveTestType(String activeTestType) {
        this.activeTestType = activeTestType;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public Long getStartedOn() {
        return startedOn;
    }

    public void setStartedOn(Long startedOn) {
        this.startedOn = startedOn;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Double getMinDlRate() {
        return minDlRate;
    }

    public void setMinDlRate(Double minDlRate) {
        this.minDlRate = minDlRate;
    }

    public Double getMaxDlRate() {
        return maxDlRate;
    }

    public void setMaxDlRate(Double maxDlRate) {
        this.maxDlRate = maxDlRate;
    }

    public Double getAvgDlRate() {
        return avgDlRate;
    }

    public void setAvgDlRate(Double avgDlRate) {
        this.avgDlRate = avgDlRate;
    }

    public Double getMinUlRate() {
        return minUlRate;
    }

    public void setMinUlRate(Double minUlRate) {
        this.minUlRate = minUlRate;
    }

    public Double getMaxUlRate() {
        return maxUlRate;
    }

    public void setMaxUlRate(Double maxUlRate) {
        this.maxUlRate = maxUlRate;
    }

    public Double getAvgUlRate() {
        return avgUlRate;
    }

    public void setAvgUlRate(Double avgUlRate) {
        this.avgUlRate = avgUlRate;
    }

    public Double getMinLatency() {
        return minLatency;
    }

    public void setMinLatency(Double minLatency) {
        this.minLatency = minLatency;
    }

    public Double getMaxLatency() {
        return maxLatency;
    }

    public void setMaxLatency(Double maxLatency) {
        this.maxLatency = maxLatency;
    }

    public Double getAvgLatency() {
        return avgLatency;
    }

    public void setAvgLatency(Double avgLatency) {
        this.avgLatency = avgLatency;
    }

    public Double getAvgJitter() {
        return avgJitter;
    }

    public void setAvgJitter(Double avgJitter) {
        this.avgJitter = avgJitter;
    }

    public Double getPcktLoss() {
        return pcktLoss;
    }

    public void setPcktLoss(Double pcktLoss) {
        this.pcktLoss = pcktLoss;
    }

    public void setNearestServerIp(String nearestServerIp) {
        this.nearestServerIp = nearestServerIp;
    }

    public void setNearestServerCity(String nearestServerCity) {
        this.nearestServerCity = nearestServerCity;
    }

    public void setServerlatitude(Double serverlatitude) {
        this.serverlatitude = serverlatitude;
    }

    public void setServerlongitude(Double serverlongitude) {
        this.serverlongitude = serverlongitude;
    }

    public void setDlPoints(List<DataHolder> dlPoints) {
        this.dlPoints = dlPoints;
    }

    public void setUlPoints(List<DataHolder> ulPoints) {
        this.ulPoints = ulPoints;
    }

    public boolean isNetworkChangeDuringSpeedTest() {
        return networkChangeDuringSpeedTest;
    }

    public void setNetworkChangeDuringSpeedTest(boolean networkChangeDuringSpeedTest) {
        this.networkChangeDuringSpeedTest = networkChangeDuringSpeedTest;
    }

    public String getNetworkTypeWhenSpeedTestStart() {
        return networkTypeWhenSpeedTestStart;
    }

    public void setNetworkTypeWhenSpeedTestStart(String networkTypeWhenSpeedTestStart) {
        this.networkTypeWhenSpeedTestStart = networkTypeWhenSpeedTestStart;
    }

    public void setNetworkTypeWhenWifi(String networkTypeWhenWifi) {
        this.networkTypeWhenWifi = networkTypeWhenWifi;
    }

    public String getOperatorNameWhenWifi() {
        return operatorNameWhenWifi;
    }

    public void setOperatorNameWhenWifi(String operatorNameWhenWifi) {
        this.operatorNameWhenWifi = operatorNameWhenWifi;
    }

    public String getClientOperatorName() {
        return clientOperatorName;
    }

    public void setApnName(String apnName) {
        this.apnName = apnName;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public String getWifiScanList() {
        return wifiScanList;
    }

    public void setWifiScanList(String wifiScanList) {
        this.wifiScanList = wifiScanList;
    }

    public String getSimSlot() {
        return simSlot;
    }

    public void setSimSlot(String simSlot) {
        this.simSlot = simSlot;
    }

    public void setVoiceSim(String voiceSim) {
        this.voiceSim = voiceSim;
    }

    public void setDataSim(String dataSim) {
        this.dataSim = dataSim;
    }

    public Integer getMcc() {
        return mcc;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public Integer getMnc() {
        return mnc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public void setHomeNetworkMcc(Integer homeNetworkMcc) {
        this.homeNetworkMcc = homeNetworkMcc;
    }

    public void setHomeNetworkMnc(Integer homeNetworkMnc) {
        this.homeNetworkMnc = homeNetworkMnc;
    }

    public Integer getCellId() {
        return cellId;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public Integer geteNodeBId() {
        return eNodeBId;
    }

    public void setEnodeB(Integer eNodeBId) {
        this.eNodeBId = eNodeBId;
    }

    public Integer getCgi() {
        return cgi;
    }

    public void setCgi(Integer cgi) {
        this.cgi = cgi;
    }

    public Integer getPci() {
        return pci;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public Integer getEarfcn() {
        return earfcn;
    }

    public void setEarfcn(Integer earfcn) {
        this.earfcn = earfcn;
    }

    public Integer getTac() {
        return tac;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    public Integer getPsc() {
        return psc;
    }

    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    public String getBand() {
        return band;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setMinRsrp(Integer minRsrp) {
        this.minRsrp = minRsrp;
    }

    public void setMaxRsrp(Integer maxRsrp) {
        this.maxRsrp = maxRsrp;
    }

    public Integer getAvgRsrp() {
        return avgRsrp;
    }

    public void setAvgRsrp(Integer avgRsrp) {
        this.avgRsrp = avgRsrp;
    }

    public void setMinRsrq(Integer minRsrq) {
        this.minRsrq = minRsrq;
    }

    public void setMaxRsrq(Integer maxRsrq) {
        this.maxRsrq = maxRsrq;
    }

    public Integer getAvgRsrq() {
        return avgRsrq;
    }

    public void setAvgRsrq(Integer avgRsrq) {
        this.avgRsrq = avgRsrq;
    }

    public void setMinRssi(Integer minRssi) {
        this.minRssi = minRssi;
    }

    public void setMaxRssi(Integer maxRssi) {
        this.maxRssi = maxRssi;
    }

    public Integer getAvgRssi() {
        return avgRssi;
    }

    public void setAvgRssi(Integer avgRssi) {
        this.avgRssi = avgRssi;
    }

    public void setMinSinr(Double minSinr) {
        this.minSinr = minSinr;
    }

    public void setMaxSinr(Double maxSinr) {
        this.maxSinr = maxSinr;
    }

    public Double getAvgSinr() {
        return avgSinr;
    }

    public void setAvgSinr(Double avgSinr) {
        this.avgSinr = avgSinr;
    }

    public void setMinSsRsrp(Integer minSsRsrp) {
        this.minSsRsrp = minSsRsrp;
    }

    public void setMaxSsRsrp(Integer maxSsRsrp) {
        this.maxSsRsrp = maxSsRsrp;
    }

    public Integer getAvgSsRsrp() {
        return avgSsRsrp;
    }

    public void setAvgSsRsrp(Integer avgSsRsrp) {
        this.avgSsRsrp = avgSsRsrp;
    }

    public void setMinSsRsrq(Integer minSsRsrq) {
        this.minSsRsrq = minSsRsrq;
    }

    public void setMaxSsRsrq(Integer maxSsRsrq) {
        this.maxSsRsrq = maxSsRsrq;
    }

    public Integer getAvgSsRsrq() {
        return avgSsRsrq;
    }

    public void setAvgSsRsrq(Integer avgSsRsrq) {
        this.avgSsRsrq = avgSsRsrq;
    }

    public void setMinSsSinr(Double minSsSinr) {
        this.minSsSinr = minSsSinr;
    }

    public void setMaxSsSinr(Double maxSsSinr) {
        this.maxSsSinr = maxSsSinr;
    }

    public Double getAvgSsSinr() {
        return avgSsSinr;
    }

    public void setAvgSsSinr(Double avgSsSinr) {
        this.avgSsSinr = avgSsSinr;
    }

    public void setEcNoCaptured(boolean ecNoCaptured) {
        this.ecNoCaptured = ecNoCaptured;
    }

    public void setMinRscp(Integer minRscp) {
        this.minRscp = minRscp;
    }

    public void setMaxRscp(Integer maxRscp) {
        this.maxRscp = maxRscp;
    }

    public void setAvgRscp(Integer avgRscp) {
        this.avgRscp = avgRscp;
    }

    public void setMinEcNo(Integer minEcNo) {
        this.minEcNo = minEcNo;
    }

    public void setMaxEcNo(Integer maxEcNo) {
        this.maxEcNo = maxEcNo;
    }

    public void setAvgEcNo(Integer avgEcNo) {
        this.avgEcNo = avgEcNo;
    }

    public void setMinEcIo(Integer minEcIo) {
        this.minEcIo = minEcIo;
    }

    public void setMaxEcIo(Integer maxEcIo) {
        this.maxEcIo = maxEcIo;
    }

    public void setAvgEcIo(Integer avgEcIo) {
        this.avgEcIo = avgEcIo;
    }

    public void setRxQualityCaptured(boolean rxQualityCaptured) {
        this.rxQualityCaptured = rxQualityCaptured;
    }

    public void setMinRxLevel(Integer minRxLevel) {
        this.minRxLevel = minRxLevel;
    }

    public void setMaxRxLevel(Integer maxRxLevel) {
        this.maxRxLevel = maxRxLevel;
    }

    public void setAvgRxLevel(Integer avgRxLevel) {
        this.avgRxLevel = avgRxLevel;
    }

    public void setMinRxquality(Integer minRxquality) {
        this.minRxquality = minRxquality;
    }

    public void setMaxRxquality(Integer maxRxquality) {
        this.maxRxquality = maxRxquality;
    }

    public void setAvgRxquality(Integer avgRxquality) {
        this.avgRxquality = avgRxquality;
    }

    public void setWiFiRssiCapturedHistory(boolean wiFiRssiCapturedHistory) {
        this.wiFiRssiCapturedHistory = wiFiRssiCapturedHistory;
    }

    public void setWiFiSnrCapturedHistory(boolean wiFiSnrCapturedHistory) {
        this.wiFiSnrCapturedHistory = wiFiSnrCapturedHistory;
    }

    public void setWifiMinRssi(Integer wifiMinRssi) {
        this.wifiMinRssi = wifiMinRssi;
    }

    public void setWifiMaxRssi(Integer wifiMaxRssi) {
        this.wifiMaxRssi = wifiMaxRssi;
    }

    public Integer getWifiAvgRssi() {
        return wifiAvgRssi;
    }

    public void setWifiAvgRssi(Integer wifiAvgRssi) {
        this.wifiAvgRssi = wifiAvgRssi;
    }

    public void setMinSnr(Integer minSnr) {
        this.minSnr = minSnr;
    }

    public void setMaxSnr(Integer maxSnr) {
        this.maxSnr = maxSnr;
    }

    public void setAvgSnr(Integer avgSnr) {
        this.avgSnr = avgSnr;
    }

    public void setMinLinkspeed(Double minLinkspeed) {
        this.minLinkspeed = minLinkspeed;
    }

    public void setMaxLinkspeed(Double maxLinkspeed) {
        this.maxLinkspeed = maxLinkspeed;
    }

    public void setAvgLinkspeed(Double avgLinkspeed) {
        this.avgLinkspeed = avgLinkspeed;
    }

    public void setVoiceLac(Integer voiceLac) {
        this.voiceLac = voiceLac;
    }

    public void setVoiceCellId(Integer voiceCellId) {
        this.voiceCellId = voiceCellId;
    }

    public void setVoicePci(Integer voicePci) {
        this.voicePci = voicePci;
    }

    public void setVoiceTac(Integer voiceTac) {
        this.voiceTac = voiceTac;
    }

    public void setVoiceMcc(Integer voiceMcc) {
        this.voiceMcc = voiceMcc;
    }

    public void setVoiceMnc(Integer voiceMnc) {
        this.voiceMnc = voiceMnc;
    }

    public void setVoicePsc(Integer voicePsc) {
        this.voicePsc = voicePsc;
    }

    public void setVoiceOperatorName(String voiceOperatorName) {
        this.voiceOperatorName = voiceOperatorName;
    }

    public String getVoiceNetworkType() {
        return voiceNetworkType;
    }

    public void setVoiceNetworkType(String voiceNetworkType) {
        this.voiceNetworkType = voiceNetworkType;
    }

    public void setVoiceRsrp(Integer voiceRsrp) {
        this.voiceRsrp = voiceRsrp;
    }

    public void setVoiceRsrq(Integer voiceRsrq) {
        this.voiceRsrq = voiceRsrq;
    }

    public void setVoiceRssi(Integer voiceRssi) {
        this.voiceRssi = voiceRssi;
    }

    public void setVoiceSinr(Double voiceSinr) {
        this.voiceSinr = voiceSinr;
    }

    public void setVoiceRscp(Integer voiceRscp) {
        this.voiceRscp = voiceRscp;
    }

    public void setVoiceEcNo(Integer voiceEcNo) {
        this.voiceEcNo = voiceEcNo;
    }

    public void setVoiceRxLevel(Integer voiceRxLevel) {
        this.voiceRxLevel = voiceRxLevel;
    }

    public void setVoiceRxquality(Integer voiceRxquality) {
        this.voiceRxquality = voiceRxquality;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setDeviceChipSet(String deviceChipSet) {
        this.deviceChipSet = deviceChipSet;
    }

    public void setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    public void setDeviceFingerPrint(String deviceFingerPrint) {
        this.deviceFingerPrint = deviceFingerPrint;
    }

    public void setDeviceSocModel(String deviceSocModel) {
        this.deviceSocModel = deviceSocModel;
    }

    public void setDeviceCoreArch(String deviceCoreArch) {
        this.deviceCoreArch = deviceCoreArch;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setAutoDateTimeEnable(boolean autoDateTimeEnable) {
        this.autoDateTimeEnable = autoDateTimeEnable;
    }

    public void setLocationSource(String locationSource) {
        this.locationSource = locationSource;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getAltitude() {
        return altitude;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public void setGpsAccuracy(Float gpsAccuracy) {
        this.gpsAccuracy = gpsAccuracy;
    }

    public void setGpsTime(Long gpsTime) {
        this.gpsTime = gpsTime;
    }

    public Boolean getGpsStatus() {
        return gpsStatus;
    }

    public void setGpsStatus(Boolean gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIndoorOutdoorType() {
        return indoorOutdoorType;
    }

    public void setIndoorOutdoorType(String indoorOutdoorType) {
        this.indoorOutdoorType = indoorOutdoorType;
    }

    public String getIndoorOutdoorSource() {
        return indoorOutdoorSource;
    }

    public void setIndoorOutdoorSource(String indoorOutdoorSource) {
        this.indoorOutdoorSource = indoorOutdoorSource;
    }

    public String getIndoorOutdoorAccuracy() {
        return indoorOutdoorAccuracy;
    }

    public void setIndoorOutdoorAccuracy(String indoorOutdoorAccuracy) {
        this.indoorOutdoorAccuracy = indoorOutdoorAccuracy;
    }

    public String getUserComment() {
        return userComment;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    /**
     * One CSV line of every field in declaration order, nulls as empty values; null if a field
     * cannot be read.
     */
    public String getValuesInCsv(Context context) {
        StringBuilder csv = new StringBuilder();
        try {
            for (Field field : TestHistory.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                Object value = field.get(this);
                if (csv.length() > 0) csv.append(',');
                if (value != null) csv.append(value);
            }
        } catch (IllegalAccessException e) {
            return null;
        }
        return csv.toString();
    }

    @Override
    public String toString() {
        return "TestHistory{" + getValuesInCsv(null) + '}';
    }
}
