/*
 * Mutable holder for one sample of measurements: downlink and uplink values, the radio readings
 * rxLevel, rxquality, rsrp, rsrq, rssi, sinr, rscp and ecNo, and latency, packet loss and jitter.
 * It offers plain getters and setters and a toString that lists every field, and no setter
 * validates or converts its input.
 */
package com.welvador.feedback.holder;

public class ActiveTestPerSecondCallBack {

    /**
     * All fields are boxed types, so each starts as null and stays null until its setter runs; a
     * caller that unboxes a getter result must check for null first.
     */
    private Double dlValue;
    /**
     * The field name starts with a capital U; setUlValue assigns it without this because its
     * parameter, ulValue, differs only in case.
     */
    private Double UlValue;
    private Integer rxLevel;
    private Integer rxquality;
    private Integer rsrp;
    private Integer rsrq;
    private Integer rssi;
    /**
     * sinr is a Double, like the throughput and latency fields, while the other radio readings are
     * Integer.
     */
    private Double sinr;
    private Integer rscp;
    private Integer ecNo;
    private Double latency;
    private Double pcktLoss;
    private Double jitter;

    public Double getDlValue() {
        return dlValue;
    }

    public Integer getEcNo() {
        return ecNo;
    }

    public Double getJitter() {
        return jitter;
    }

    public Double getLatency() {
        return latency;
    }

    public Double getPcktLoss() {
        return pcktLoss;
    }

    public Integer getRscp() {
        return rscp;
    }

    public Integer getRsrp() {
        return rsrp;
    }

    public Integer getRsrq() {
        return rsrq;
    }

    public Integer getRssi() {
        return rssi;
    }

    public Integer getRxLevel() {
        return rxLevel;
    }

    public Integer getRxquality() {
        return rxquality;
    }

    public Double getSinr() {
        return sinr;
    }

    public Double getUlValue() {
        return UlValue;
    }

    public void setDlValue(Double dlValue) {
        this.dlValue = dlValue;
    }

    public void setEcNo(Integer ecNo) {
        this.ecNo = ecNo;
    }

    public void setJitter(Double jitter) {
        this.jitter = jitter;
    }

    public void setLatency(Double latency) {
        this.latency = latency;
    }

    public void setPcktLoss(Double pcktLoss) {
        this.pcktLoss = pcktLoss;
    }

    public void setRscp(Integer rscp) {
        this.rscp = rscp;
    }

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public void setRsrq(Integer rsrq) {
        this.rsrq = rsrq;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public void setRxLevel(Integer rxLevel) {
        this.rxLevel = rxLevel;
    }

    public void setRxquality(Integer rxquality) {
        this.rxquality = rxquality;
    }

    public void setSinr(Double sinr) {
        this.sinr = sinr;
    }

    public void setUlValue(Double ulValue) {
        UlValue = ulValue;
    }

    @Override
    public String toString() {
        // String concatenation renders unset fields as the text null, so a sample with only
        // dlValue set to 12.5 prints dlValue=12.5, UlValue=null and so on.
        return "ActiveTestPerSecondCallBack{" +
                "dlValue=" + dlValue +
                ", UlValue=" + UlValue +
                ", rxLevel=" + rxLevel +
                ", rxquality=" + rxquality +
                ", rsrp=" + rsrp +
                ", rsrq=" + rsrq +
                ", rssi=" + rssi +
                ", sinr=" + sinr +
                ", rscp=" + rscp +
                ", ecNo=" + ecNo +
                ", latency=" + latency +
                ", pcktLoss=" + pcktLoss +
                ", jitter=" + jitter +
                '}';
    }
}
