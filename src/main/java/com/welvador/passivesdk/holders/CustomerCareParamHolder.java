/*
 * Collects one snapshot of cellular identity, signal readings, location and device details through
 * per-field setters, and exposes it only through toString. Every numeric field is a boxed Integer
 * or Double, so a reading whose setter never ran stays null and prints as "null" rather than 0. No
 * getters are declared.
 */
package com.welvador.passivesdk.holders;

public class CustomerCareParamHolder {
    /**
     * No setter is declared for connectionType, so within this class it is never assigned; band is
     * set through setBand.
     */
    private String connectionType, band;
    private Integer mcc, mnc;
    /**
     * networkType likewise has no setter here, while operatorName and networkSubtype do.
     */
    private String networkType, operatorName, networkSubtype;
    private Integer pci, cellId, tac, lac, psc;
    private Integer rxLevel, rxquality;
    private Integer rsrp, rsrq, rssi;
    /**
     * sinr is the only signal value stored as Double, so a reading such as 12.5 keeps its
     * fraction, unlike the Integer readings around it.
     */
    private Double sinr;
    private Integer rscp, ecNo, ecIo;
    /**
     * These four are written by their setters but are left out of toString, so they never appear
     * in the printed line.
     */
    private Integer snr, earfcn, arfcn, uarfcn;
    private Double latitude, longitude;
    private String deviceId;
    /**
     * pushNotificationId is an Integer, but toString wraps it in quotes, so 7 prints as
     * pushNotificationId='7'.
     */
    private Integer pushNotificationId;

    private String locationReason;


    public void setSnr(Integer snr) {
        this.snr = snr;
    }

    public void setEarfcn(Integer earfcn) {
        this.earfcn = earfcn;
    }

    public void setArfcn(Integer arfcn) {
        this.arfcn = arfcn;
    }

    public void setUarfcn(Integer uarfcn) {
        this.uarfcn = uarfcn;
    }

    /**
     * Latitude and longitude are set separately and nothing checks that both are present, so one
     * can be null while the other holds a value.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setEcIo(Integer ecIo) {
        this.ecIo = ecIo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSinr(Double sinr) {
        this.sinr = sinr;
    }

    public void setEcNo(Integer ecNo) {
        this.ecNo = ecNo;
    }

    public void setNetworkSubtype(String networkSubtype) {
        this.networkSubtype = networkSubtype;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public void setLocationReason(String locationReason) {
        this.locationReason = locationReason;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    public void setPushNotificationId(Integer pushNotificationId) {
        this.pushNotificationId = pushNotificationId;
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

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    /**
     * Prints every field except snr, earfcn, arfcn and uarfcn, in declaration order. mcc is
     * labelled MCC, and a null String field prints as 'null' inside its quotes.
     */
    @Override
    public String toString() {
        return "CustomerCareParamHolder{" +
                "connectionType='" + connectionType + '\'' +
                ", band='" + band + '\'' +
                ", MCC=" + mcc +
                ", mnc=" + mnc +
                ", networkType='" + networkType + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", networkSubtype='" + networkSubtype + '\'' +
                ", pci=" + pci +
                ", cellId=" + cellId +
                ", tac=" + tac +
                ", lac=" + lac +
                ", psc=" + psc +
                ", rxLevel=" + rxLevel +
                ", rxquality=" + rxquality +
                ", rsrp=" + rsrp +
                ", rsrq=" + rsrq +
                ", rssi=" + rssi +
                ", sinr=" + sinr +
                ", rscp=" + rscp +
                ", ecNo=" + ecNo +
                ", ecIo=" + ecIo +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", deviceId='" + deviceId + '\'' +
                ", pushNotificationId='" + pushNotificationId + '\'' +
                ", locationReason='" + locationReason + '\'' +
                '}';


    }
}
