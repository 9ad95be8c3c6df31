/*
 * Groups signal readings by radio family: GSM and LTE values, WCDMA values and 5G NR values, each
 * a boxed field with its own getter and setter. Any field whose setter is never called stays null,
 * so a getter can return null, and unboxing that null into an int throws NullPointerException.
 * toString prints all thirteen fields.
 */
package com.welvador.passivesdk.holders;

public class NetworkSignalParamHolder {
    // gsm and lte
    private Integer rxLevel, rxquality;
    private Integer rsrp, rsrq, rssi;
    /**
     * sinr is a Double here, while nrSinr is an Integer, so the two SINR values differ in type and
     * cannot be passed between their setters without conversion.
     */
    private Double sinr;

    //wcdma
    private Integer rscp, ecNo, ecIo;

    // 5G
    private Integer nrRsrp, nrRsrq, nrSinr, nrRssi;

    public Integer getEcIo() {
        return ecIo;
    }

    public Integer getEcNo() {
        return ecNo;
    }

    public Integer getNrRsrp() {
        return nrRsrp;
    }

    public Integer getNrRsrq() {
        return nrRsrq;
    }

    public Integer getNrRssi() {
        return nrRssi;
    }

    public Integer getNrSinr() {
        return nrSinr;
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

    /**
     * Setters only assign the value. No range check is made, so any Integer, including null, is
     * stored as given.
     */
    public void setEcIo(Integer ecIo) {
        this.ecIo = ecIo;
    }

    public void setEcNo(Integer ecNo) {
        this.ecNo = ecNo;
    }

    public void setNrRsrp(Integer nrRsrp) {
        this.nrRsrp = nrRsrp;
    }

    public void setNrRsrq(Integer nrRsrq) {
        this.nrRsrq = nrRsrq;
    }

    public void setNrRssi(Integer nrRssi) {
        this.nrRssi = nrRssi;
    }

    public void setNrSinr(Integer nrSinr) {
        this.nrSinr = nrSinr;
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

    /**
     * Prints the fields in declared group order (GSM and LTE, then WCDMA, then 5G) and shows null
     * for any unset value.
     */
    @Override
    public String toString() {
        return "NetworkSignalParamHolder{" +
                "rxLevel=" + rxLevel +
                ", rxquality=" + rxquality +
                ", rsrp=" + rsrp +
                ", rsrq=" + rsrq +
                ", rssi=" + rssi +
                ", sinr=" + sinr +
                ", rscp=" + rscp +
                ", ecNo=" + ecNo +
                ", ecIo=" + ecIo +
                ", nrRsrp=" + nrRsrp +
                ", nrRsrq=" + nrRsrq +
                ", nrSinr=" + nrSinr +
                ", nrRssi=" + nrRssi +
                '}';
    }
}
