package com.welvador.nvcore.bean;

/**
 * LTE values read from SignalStrength through its hidden fields.
 */
public class SignalStrengthHolder {

    private Integer cqi;
    private Integer rsrp;
    private Integer rsrq;
    private Integer snr;
    private Integer rssi;

    public Integer a() {
        return cqi;
    }

    public void setCqi(Integer cqi) {
        this.cqi = cqi;
    }

    public Integer b() {
        return rsrp;
    }

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public Integer c() {
        return rsrq;
    }

    public void setRsrq(Integer rsrq) {
        this.rsrq = rsrq;
    }

    public Integer d() {
        return snr;
    }

    public void setSnr(Integer snr) {
        this.snr = snr;
    }

    public Integer e() {
        return rssi;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }
}
