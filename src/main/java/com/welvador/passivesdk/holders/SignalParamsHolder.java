/*
 * Holds a compact set of signal readings, with sinr as a Double and the rest as Integers, and no
 * accessors declared, so only toString reads them.
 */
package com.welvador.passivesdk.holders;

public class SignalParamsHolder {
    private Integer rsrp, rsrq, rssi;
    private Double sinr;
    private Integer rxLevel, rxQuality, rscp;
    private Integer ecio, ecno;

    @Override
    public String toString() {
        return "SignalParamsHolder{" +
                "rsrp=" + rsrp +
                ", rsrq=" + rsrq +
                ", rssi=" + rssi +
                ", sinr=" + sinr +
                ", rxLevel=" + rxLevel +
                ", rxQuality=" + rxQuality +
                ", rscp=" + rscp +
                ", ecio=" + ecio +
                ", ecno=" + ecno +
                '}';
    }
}
