package com.welvador.nvcore.bean;

/**
 * One operator entry: MCC, MNC, name and whether it is roaming.
 */
public class MccMncOpeartorMap {

    private Integer mcc;
    private Integer mnc;
    private String operatorName;
    private boolean roaming;

    public Integer a() {
        return mcc;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public Integer b() {
        return mnc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public String c() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public boolean isRoaming() {
        return roaming;
    }

    public void setRoaming(boolean roaming) {
        this.roaming = roaming;
    }
}
