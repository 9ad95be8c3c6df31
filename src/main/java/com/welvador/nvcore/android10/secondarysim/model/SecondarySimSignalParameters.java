package com.welvador.nvcore.android10.secondarysim.model;

/**
 * Signal values of the second SIM, as SecondarySimSignalHandler reads them. Getters follow the
 * fields: a CQI, b EcIo, c EcNo, d gw token, e / f SS-RSRP / SS-RSRQ, g NR level, h SS-SINR, i
 * RSCP, j RSRP, k RSRQ, l RSSI, m RxLev, n RxQual, o SINR, p timing advance.
 */
public class SecondarySimSignalParameters {

    private String gwEnabled;
    private Integer cqi;
    private Integer ecio;
    private Integer ecno;
    private Integer ssRsrp;
    private Integer ssRsrq;
    private Integer ssSinr;
    private Integer nrLevel;
    private Integer rscp;
    private Integer rsrp;
    private Integer rsrq;
    private Integer rssi;
    private Integer rxLevel;
    private Integer rxQuality;
    private Integer timingAdvance;
    private Double sinr;
    private Integer level;

    public String d() {
        return gwEnabled;
    }

    public void setGwEnabled(String gwEnabled) {
        this.gwEnabled = gwEnabled;
    }

    public void a(String gwEnabled) {
        this.gwEnabled = gwEnabled;
    }

    public Integer a() {
        return cqi;
    }

    public void setCqi(Integer cqi) {
        this.cqi = cqi;
    }

    public void a(Integer cqi) {
        this.cqi = cqi;
    }

    public Integer b() {
        return ecio;
    }

    public void setEcio(Integer ecio) {
        this.ecio = ecio;
    }

    public Integer c() {
        return ecno;
    }

    public void setEcno(Integer ecno) {
        this.ecno = ecno;
    }

    public Integer e() {
        return ssRsrp;
    }

    public void setSsRsrp(Integer ssRsrp) {
        this.ssRsrp = ssRsrp;
    }

    public Integer f() {
        return ssRsrq;
    }

    public void setSsRsrq(Integer ssRsrq) {
        this.ssRsrq = ssRsrq;
    }

    public Integer h() {
        return ssSinr;
    }

    public void setSsSinr(Integer ssSinr) {
        this.ssSinr = ssSinr;
    }

    public Integer g() {
        return nrLevel;
    }

    public void setNrLevel(Integer nrLevel) {
        this.nrLevel = nrLevel;
    }

    public Integer i() {
        return rscp;
    }

    public void setRscp(Integer rscp) {
        this.rscp = rscp;
    }

    public Integer j() {
        return rsrp;
    }

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public void i(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public Integer k() {
        return rsrq;
    }

    public void setRsrq(Integer rsrq) {
        this.rsrq = rsrq;
    }

    public void j(Integer rsrq) {
        this.rsrq = rsrq;
    }

    public Integer l() {
        return rssi;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public void k(Integer rssi) {
        this.rssi = rssi;
    }

    public Integer m() {
        return rxLevel;
    }

    public void setRxLevel(Integer rxLevel) {
        this.rxLevel = rxLevel;
    }

    public Integer n() {
        return rxQuality;
    }

    public void setRxQuality(Integer rxQuality) {
        this.rxQuality = rxQuality;
    }

    public Integer p() {
        return timingAdvance;
    }

    public void setTimingAdvance(Integer timingAdvance) {
        this.timingAdvance = timingAdvance;
    }

    public void o(Integer timingAdvance) {
        this.timingAdvance = timingAdvance;
    }

    public Double o() {
        return sinr;
    }

    public void setSinr(Double sinr) {
        this.sinr = sinr;
    }

    public void a(Double sinr) {
        this.sinr = sinr;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }
}
