/*
 * Holds one set of cell identity and radio readings as boxed numbers and strings, with no
 * accessors declared; CallingHolder keeps two of these for a call's start and end.
 */
package com.welvador.passivesdk.holders;

public class DataVoiceParamHolder {
    private Integer mcc, mnc;
    private String networkType, networkSubType, operatorName;
    private Integer pci, cellId, tac, lac, psc;
    private Integer rsrp, rsrq, rssi;
    private Integer rxLevel, rxQuality;
    private Double sinr;
    private Integer rscp, ecNo, ecIo;
    private Integer cqi;

    /**
     * Most labels start with a capital letter. rxLevel and rxQuality are printed after EcNo, as
     * rxLevel and rxquality, so the text order differs from the field order.
     */
    @Override
    public String toString() {
        return "DataVoiceParamHolder{" +
                "Mcc=" + mcc +
                ", Mnc=" + mnc +
                ", NetworkType='" + networkType + '\'' +
                ", NetworkSubType='" + networkSubType + '\'' +
                ", OperatorName='" + operatorName + '\'' +
                ", Pci=" + pci +
                ", CellId=" + cellId +
                ", Tac=" + tac +
                ", Lac=" + lac +
                ", Psc=" + psc +
                ", Rsrp=" + rsrp +
                ", Rsrq=" + rsrq +
                ", Rssi=" + rssi +
                ", Sinr=" + sinr +
                ", Rscp=" + rscp +
                ", EcNo=" + ecNo +
                ", rxLevel=" + rxLevel +
                ", rxquality=" + rxQuality +
                ", EcIo=" + ecIo +
                ", Cqi=" + cqi +
                '}';
    }
}
