package com.welvador.activetest.holder;

/**
 * The result of one speed test as handed to the caller in JSON.
 */
public class SpeedTestResult {

    private Long testStartedOn;
    private String networkType;
    private Integer mcc;
    private Integer mnc;
    private Integer pci;
    private Integer cellId;
    private Integer tac;
    private Integer cgi;
    private Integer enodeB;
    private Integer avgRsrp;
    private Integer avgRsrq;
    private Integer avgRssi;
    private Double avgSinr;
    private Integer wifiAvgRssi;
    private Double latitude;
    private Double longitude;
    private String address;
    private Boolean gpsStatus;
    private Double minDlRate;
    private Double maxDlRate;
    private Double avgDlRate;
    private Double minUlRate;
    private Double maxUlRate;
    private Double avgUlRate;
    private Double minLatency;
    private Double maxLatency;
    private Double avgLatency;
    private String make;
    private String versionName;
    private String model;
    private String date;
    private String activeTestType;
    private String deviceOS;
    private String ssid;
    private Integer frequency;
    private String operatorName;
    private Integer avgSsRsrp;
    private Integer avgSsRsrq;
    private Double avgSsSinr;

    public void setTestStartedOn(Long testStartedOn) {
        this.testStartedOn = testStartedOn;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    public void setCgi(Integer cgi) {
        this.cgi = cgi;
    }

    public void setEnodeB(Integer enodeB) {
        this.enodeB = enodeB;
    }

    public void setAvgRsrp(Integer avgRsrp) {
        this.avgRsrp = avgRsrp;
    }

    public void setAvgRsrq(Integer avgRsrq) {
        this.avgRsrq = avgRsrq;
    }

    public void setAvgRssi(Integer avgRssi) {
        this.avgRssi = avgRssi;
    }

    public void setAvgSinr(Double avgSinr) {
        this.avgSinr = avgSinr;
    }

    public void setWifiAvgRssi(Integer wifiAvgRssi) {
        this.wifiAvgRssi = wifiAvgRssi;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setGpsStatus(Boolean gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public void setMinDlRate(Double minDlRate) {
        this.minDlRate = minDlRate;
    }

    public void setMaxDlRate(Double maxDlRate) {
        this.maxDlRate = maxDlRate;
    }

    public void setAvgDlRate(Double avgDlRate) {
        this.avgDlRate = avgDlRate;
    }

    public void setMinUlRate(Double minUlRate) {
        this.minUlRate = minUlRate;
    }

    public void setMaxUlRate(Double maxUlRate) {
        this.maxUlRate = maxUlRate;
    }

    public void setAvgUlRate(Double avgUlRate) {
        this.avgUlRate = avgUlRate;
    }

    public void setMinLatency(Double minLatency) {
        this.minLatency = minLatency;
    }

    public void setMaxLatency(Double maxLatency) {
        this.maxLatency = maxLatency;
    }

    public void setAvgLatency(Double avgLatency) {
        this.avgLatency = avgLatency;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setActiveTestType(String activeTestType) {
        this.activeTestType = activeTestType;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setAvgSsRsrp(Integer avgSsRsrp) {
        this.avgSsRsrp = avgSsRsrp;
    }

    public void setAvgSsRsrq(Integer avgSsRsrq) {
        this.avgSsRsrq = avgSsRsrq;
    }

    public void setAvgSsSinr(Double avgSsSinr) {
        this.avgSsSinr = avgSsSinr;
    }
}
