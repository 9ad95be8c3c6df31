package com.welvador.nvcore.bean;

/**
 * Signal values of both SIMs for one capture (the Sim2 fields hold the second SIM's). The one-letter
 * getters follow the fields' names (b EcIo, c EcNo, e..l NR RSRP / RSRQ / level / SINR with their
 * Sim2 values, m RSCP, n RSRP, o RSRQ, p RSSI, q RxLev, r RxQual, s SINR, t..B the same for SIM 2);
 * the setters are numbered per argument type the same way (SignalCapture and SimSignalManager
 * write through them, SignalStrengthReporter and the feedback read them back).
 */
public class SdkSignalParameters {

    private Integer cqi;
    private String gwEnabled;
    private Integer ecio;
    private Integer ecno;
    private Integer nrRsrp;
    private Integer nrRsrq;
    private Integer nrSinr;
    private Integer nrRssi;
    private Integer nrLevel;
    private Integer nrLevelSim2;
    private Integer rscp;
    private Integer rsrp;
    private Integer rsrq;
    private Integer rssi;
    private Integer rxLevel;
    private Integer rxQuality;
    private Double sinr;
    private Integer snr;
    private Integer cqiSim2;
    private Integer ecioSim2;
    private Integer ecnoSim2;
    private Integer rscpSim2;
    private Integer rsrpSim2;
    private Integer rsrqSim2;
    private Integer rssiSim2;
    private Integer rxLevelSim2;
    private Integer rxQualitySim2;
    private Double sinrSim2;
    private Integer timingAdvance;
    private Integer timingAdvanceSim2;
    private Integer nrRsrpSim2;
    private Integer nrRsrqSim2;
    private Integer nrSinrSim2;
    private Integer nrRssiSim2;
    private Integer neighbourRsrp;
    private Integer neighbourRsrq;
    private Integer neighbourRssi;
    private Integer neighbourSinr;
    private Integer neighbourRscp;
    private Integer neighbourEcno;
    private Integer neighbourRxLevel;
    private String neighbourBsic;
    private Integer neighbourRsrpSim2;
    private Integer neighbourRsrqSim2;
    private Integer neighbourRssiSim2;
    private Integer neighbourSinrSim2;
    private Integer neighbourRscpSim2;
    private Integer neighbourEcnoSim2;
    private Integer neighbourRxLevelSim2;
    private String neighbourBsicSim2;
    private Integer nrNeighbourRsrp;
    private Integer nrNeighbourRsrq;
    private Integer nrNeighbourSinr;
    private Integer nrNeighbourRsrpSim2;
    private Integer nrNeighbourRsrqSim2;
    private Integer nrNeighbourSinrSim2;
    private String cellInfo;

    public Integer getCqi() {
        return cqi;
    }

    public void a(Integer cqi) {
        this.cqi = cqi;
    }

    public void a(String gwEnabled) {
        this.gwEnabled = gwEnabled;
    }

    public Integer getEcio() {
        return ecio;
    }

    public Integer b() {
        return ecio;
    }

    public void b(Integer ecio) {
        this.ecio = ecio;
    }

    public Integer getEcno() {
        return ecno;
    }

    public Integer c() {
        return ecno;
    }

    public void setEcno(Integer ecno) {
        this.ecno = ecno;
    }

    public void c(Integer ecno) {
        this.ecno = ecno;
    }

    public Integer getNrRsrp() {
        return nrRsrp;
    }

    public Integer e() {
        return nrRsrp;
    }

    public void setNrRsrp(Integer nrRsrp) {
        this.nrRsrp = nrRsrp;
    }

    public void d(Integer nrRsrp) {
        this.nrRsrp = nrRsrp;
    }

    public Integer getNrRsrq() {
        return nrRsrq;
    }

    public Integer g() {
        return nrRsrq;
    }

    public void setNrRsrq(Integer nrRsrq) {
        this.nrRsrq = nrRsrq;
    }

    public void f(Integer nrRsrq) {
        this.nrRsrq = nrRsrq;
    }

    public Integer getNrSinr() {
        return nrSinr;
    }

    public Integer k() {
        return nrSinr;
    }

    public void setNrSinr(Integer nrSinr) {
        this.nrSinr = nrSinr;
    }

    public void j(Integer nrSinr) {
        this.nrSinr = nrSinr;
    }

    public Integer getNrRssi() {
        return nrRssi;
    }

    public void setNrRssi(Integer nrRssi) {
        this.nrRssi = nrRssi;
    }

    public Integer i() {
        return nrLevel;
    }

    public void h(Integer nrLevel) {
        this.nrLevel = nrLevel;
    }

    public void i(Integer nrLevelSim2) {
        this.nrLevelSim2 = nrLevelSim2;
    }

    public Integer getRscp() {
        return rscp;
    }

    public void setRscp(Integer rscp) {
        this.rscp = rscp;
    }

    public void l(Integer rscp) {
        this.rscp = rscp;
    }

    public Integer m() {
        return rscp;
    }

    public Integer getRsrp() {
        return rsrp;
    }

    public Integer n() {
        return rsrp;
    }

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public void m(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public Integer getRsrq() {
        return rsrq;
    }

    public Integer o() {
        return rsrq;
    }

    public void setRsrq(Integer rsrq) {
        this.rsrq = rsrq;
    }

    public void n(Integer rsrq) {
        this.rsrq = rsrq;
    }

    public Integer getRssi() {
        return rssi;
    }

    public Integer p() {
        return rssi;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public void o(Integer rssi) {
        this.rssi = rssi;
    }

    public Integer getRxLevel() {
        return rxLevel;
    }

    public Integer q() {
        return rxLevel;
    }

    public void setRxLevel(Integer rxLevel) {
        this.rxLevel = rxLevel;
    }

    public void p(Integer rxLevel) {
        this.rxLevel = rxLevel;
    }

    public Integer getRxQuality() {
        return rxQuality;
    }

    public Integer r() {
        return rxQuality;
    }

    public void setRxQuality(Integer rxQuality) {
        this.rxQuality = rxQuality;
    }

    public void q(Integer rxQuality) {
        this.rxQuality = rxQuality;
    }

    public Double getSinr() {
        return sinr;
    }

    public Double s() {
        return sinr;
    }

    public void setSinr(Double sinr) {
        this.sinr = sinr;
    }

    public void a(Double sinr) {
        this.sinr = sinr;
    }

    public Integer getSnr() {
        return snr;
    }

    public void setSnr(Integer snr) {
        this.snr = snr;
    }

    public void s(Integer cqiSim2) {
        this.cqiSim2 = cqiSim2;
    }

    public Integer t() {
        return ecioSim2;
    }

    public void t(Integer ecioSim2) {
        this.ecioSim2 = ecioSim2;
    }

    public Integer getEcnoSim2() {
        return ecnoSim2;
    }

    public Integer u() {
        return ecnoSim2;
    }

    public void u(Integer ecnoSim2) {
        this.ecnoSim2 = ecnoSim2;
    }

    public Integer getRscpSim2() {
        return rscpSim2;
    }

    public Integer v() {
        return rscpSim2;
    }

    public void v(Integer rscpSim2) {
        this.rscpSim2 = rscpSim2;
    }

    public Integer getRsrpSim2() {
        return rsrpSim2;
    }

    public Integer w() {
        return rsrpSim2;
    }

    public void w(Integer rsrpSim2) {
        this.rsrpSim2 = rsrpSim2;
    }

    public Integer getRsrqSim2() {
        return rsrqSim2;
    }

    public Integer x() {
        return rsrqSim2;
    }

    public void x(Integer rsrqSim2) {
        this.rsrqSim2 = rsrqSim2;
    }

    public Integer getRssiSim2() {
        return rssiSim2;
    }

    public Integer y() {
        return rssiSim2;
    }

    public void y(Integer rssiSim2) {
        this.rssiSim2 = rssiSim2;
    }

    public Integer getRxLevelSim2() {
        return rxLevelSim2;
    }

    public Integer z() {
        return rxLevelSim2;
    }

    public void z(Integer rxLevelSim2) {
        this.rxLevelSim2 = rxLevelSim2;
    }

    public Integer getRxQualitySim2() {
        return rxQualitySim2;
    }

    public Integer A() {
        return rxQualitySim2;
    }

    public void A(Integer rxQualitySim2) {
        this.rxQualitySim2 = rxQualitySim2;
    }

    public Double getSinrSim2() {
        return sinrSim2;
    }

    public Double B() {
        return sinrSim2;
    }

    public void b(Double sinrSim2) {
        this.sinrSim2 = sinrSim2;
    }

    public Integer getNrRsrpSim2() {
        return nrRsrpSim2;
    }

    public Integer f() {
        return nrRsrpSim2;
    }

    public void setNrRsrpSim2(Integer nrRsrpSim2) {
        this.nrRsrpSim2 = nrRsrpSim2;
    }

    public void e(Integer nrRsrpSim2) {
        this.nrRsrpSim2 = nrRsrpSim2;
    }

    public Integer getNrRsrqSim2() {
        return nrRsrqSim2;
    }

    public Integer h() {
        return nrRsrqSim2;
    }

    public void setNrRsrqSim2(Integer nrRsrqSim2) {
        this.nrRsrqSim2 = nrRsrqSim2;
    }

    public void g(Integer nrRsrqSim2) {
        this.nrRsrqSim2 = nrRsrqSim2;
    }

    public Integer getNrSinrSim2() {
        return nrSinrSim2;
    }

    public Integer l() {
        return nrSinrSim2;
    }

    public void k(Integer nrSinrSim2) {
        this.nrSinrSim2 = nrSinrSim2;
    }

    public Integer getNrRssiSim2() {
        return nrRssiSim2;
    }

    public void setNrRssiSim2(Integer nrRssiSim2) {
        this.nrRssiSim2 = nrRssiSim2;
    }

    public Integer getNeighbourRsrp() {
        return neighbourRsrp;
    }

    public void setNeighbourRsrp(Integer neighbourRsrp) {
        this.neighbourRsrp = neighbourRsrp;
    }

    public Integer getNeighbourRsrq() {
        return neighbourRsrq;
    }

    public void setNeighbourRsrq(Integer neighbourRsrq) {
        this.neighbourRsrq = neighbourRsrq;
    }

    public Integer getNeighbourRssi() {
        return neighbourRssi;
    }

    public void setNeighbourRssi(Integer neighbourRssi) {
        this.neighbourRssi = neighbourRssi;
    }

    public Integer getNeighbourSinr() {
        return neighbourSinr;
    }

    public void setNeighbourSinr(Integer neighbourSinr) {
        this.neighbourSinr = neighbourSinr;
    }

    public Integer getNeighbourRscp() {
        return neighbourRscp;
    }

    public void setNeighbourRscp(Integer neighbourRscp) {
        this.neighbourRscp = neighbourRscp;
    }

    public Integer getNeighbourEcno() {
        return neighbourEcno;
    }

    public void setNeighbourEcno(Integer neighbourEcno) {
        this.neighbourEcno = neighbourEcno;
    }

    public Integer getNeighbourRxLevel() {
        return neighbourRxLevel;
    }

    public void setNeighbourRxLevel(Integer neighbourRxLevel) {
        this.neighbourRxLevel = neighbourRxLevel;
    }

    public String getNeighbourBsic() {
        return neighbourBsic;
    }

    public void setNeighbourBsic(String neighbourBsic) {
        this.neighbourBsic = neighbourBsic;
    }

    public Integer getNeighbourRsrpSim2() {
        return neighbourRsrpSim2;
    }

    public void setNeighbourRsrpSim2(Integer neighbourRsrpSim2) {
        this.neighbourRsrpSim2 = neighbourRsrpSim2;
    }

    public Integer getNeighbourRsrqSim2() {
        return neighbourRsrqSim2;
    }

    public void setNeighbourRsrqSim2(Integer neighbourRsrqSim2) {
        this.neighbourRsrqSim2 = neighbourRsrqSim2;
    }

    public Integer getNeighbourRssiSim2() {
        return neighbourRssiSim2;
    }

    public void setNeighbourRssiSim2(Integer neighbourRssiSim2) {
        this.neighbourRssiSim2 = neighbourRssiSim2;
    }

    public Integer getNeighbourSinrSim2() {
        return neighbourSinrSim2;
    }

    public void setNeighbourSinrSim2(Integer neighbourSinrSim2) {
        this.neighbourSinrSim2 = neighbourSinrSim2;
    }

    public Integer getNeighbourRscpSim2() {
        return neighbourRscpSim2;
    }

    public void setNeighbourRscpSim2(Integer neighbourRscpSim2) {
        this.neighbourRscpSim2 = neighbourRscpSim2;
    }

    public Integer getNeighbourEcnoSim2() {
        return neighbourEcnoSim2;
    }

    public void setNeighbourEcnoSim2(Integer neighbourEcnoSim2) {
        this.neighbourEcnoSim2 = neighbourEcnoSim2;
    }

    public Integer getNeighbourRxLevelSim2() {
        return neighbourRxLevelSim2;
    }

    public void setNeighbourRxLevelSim2(Integer neighbourRxLevelSim2) {
        this.neighbourRxLevelSim2 = neighbourRxLevelSim2;
    }

    public String getNeighbourBsicSim2() {
        return neighbourBsicSim2;
    }

    public void setNeighbourBsicSim2(String neighbourBsicSim2) {
        this.neighbourBsicSim2 = neighbourBsicSim2;
    }

    public Integer getNrNeighbourRsrp() {
        return nrNeighbourRsrp;
    }

    public void setNrNeighbourRsrp(Integer nrNeighbourRsrp) {
        this.nrNeighbourRsrp = nrNeighbourRsrp;
    }

    public Integer getNrNeighbourRsrq() {
        return nrNeighbourRsrq;
    }

    public void setNrNeighbourRsrq(Integer nrNeighbourRsrq) {
        this.nrNeighbourRsrq = nrNeighbourRsrq;
    }

    public Integer getNrNeighbourSinr() {
        return nrNeighbourSinr;
    }

    public void setNrNeighbourSinr(Integer nrNeighbourSinr) {
        this.nrNeighbourSinr = nrNeighbourSinr;
    }

    public Integer getNrNeighbourRsrpSim2() {
        return nrNeighbourRsrpSim2;
    }

    public void setNrNeighbourRsrpSim2(Integer nrNeighbourRsrpSim2) {
        this.nrNeighbourRsrpSim2 = nrNeighbourRsrpSim2;
    }

    public Integer getNrNeighbourRsrqSim2() {
        return nrNeighbourRsrqSim2;
    }

    public void setNrNeighbourRsrqSim2(Integer nrNeighbourRsrqSim2) {
        this.nrNeighbourRsrqSim2 = nrNeighbourRsrqSim2;
    }

    public Integer getNrNeighbourSinrSim2() {
        return nrNeighbourSinrSim2;
    }

    public void setNrNeighbourSinrSim2(Integer nrNeighbourSinrSim2) {
        this.nrNeighbourSinrSim2 = nrNeighbourSinrSim2;
    }

    public String getCellInfo() {
        return cellInfo;
    }

    public void setCellInfo(String cellInfo) {
        this.cellInfo = cellInfo;
    }

    /** Copies every value of the given parameters into a new object. */
    public static SdkSignalParameters getClone(SdkSignalParameters source) {
        return new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(source), SdkSignalParameters.class);
    }

    public Integer getTimingAdvance() {
        return timingAdvance;
    }

    public void r(Integer timingAdvance) {
        this.timingAdvance = timingAdvance;
    }

    public Integer getTimingAdvanceSim2() {
        return timingAdvanceSim2;
    }

    public void B(Integer timingAdvanceSim2) {
        this.timingAdvanceSim2 = timingAdvanceSim2;
    }
}
