package com.welvador.rcp.holder.feedback;

/**
 * The measured values of a feedback: signal (the one-letter setters FeedbackParamsMapper calls),
 * Wi-Fi, throughput and neighbour cells.
 */
public class KpiDetail {

    private Integer rsrp;
    private Integer rsrq;
    private Integer rssi;
    private Double sinr;
    private Integer rxLevel;
    private Integer rxQuality;
    private Integer rscp;
    private Integer ecno;
    private Integer nrRsrp;
    private Integer nrRsrq;
    private Integer nrLevel;
    private Integer nrSinr;
    private String ssid;
    private String bssid;
    private String wifiIpAddress;
    private Integer linkSpeed;
    private Integer wifiRssi;
    private Integer wifiSnr;
    private String wifiConnected;
    private Double dlRate;
    private Double ulRate;
    private String neighbourInfo;

    public void g(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public void h(Integer rsrq) {
        this.rsrq = rsrq;
    }

    public void i(Integer rssi) {
        this.rssi = rssi;
    }

    public void a(Double sinr) {
        this.sinr = sinr;
    }

    public void j(Integer rxLevel) {
        this.rxLevel = rxLevel;
    }

    public void k(Integer rxQuality) {
        this.rxQuality = rxQuality;
    }

    public void f(Integer rscp) {
        this.rscp = rscp;
    }

    public void a(Integer ecno) {
        this.ecno = ecno;
    }

    public void b(Integer nrRsrp) {
        this.nrRsrp = nrRsrp;
    }

    public void c(Integer nrRsrq) {
        this.nrRsrq = nrRsrq;
    }

    public void d(Integer nrLevel) {
        this.nrLevel = nrLevel;
    }

    public void e(Integer nrSinr) {
        this.nrSinr = nrSinr;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setWifiIpAddress(String wifiIpAddress) {
        this.wifiIpAddress = wifiIpAddress;
    }

    public void setLinkSpeed(Integer linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public void setWifiRssi(Integer wifiRssi) {
        this.wifiRssi = wifiRssi;
    }

    public void setWifiSnr(Integer wifiSnr) {
        this.wifiSnr = wifiSnr;
    }

    public void setWifiConnected(String wifiConnected) {
        this.wifiConnected = wifiConnected;
    }

    public void setDlRate(Double dlRate) {
        this.dlRate = dlRate;
    }

    public void setUlRate(Double ulRate) {
        this.ulRate = ulRate;
    }

    public void c(String neighbourInfo) {
        this.neighbourInfo = neighbourInfo;
    }
}
