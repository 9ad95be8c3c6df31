package com.welvador.nvcore.bean;

/**
 * The operator entries of the MCC / MNC configuration.
 */
public class OperatorMccMncMappingHolder {

    private java.util.List<MccMncOpeartorMap> mccMncOperatorMaps;

    public java.util.List<MccMncOpeartorMap> a() {
        return mccMncOperatorMaps;
    }

    public void setMccMncOperatorMaps(java.util.List<MccMncOpeartorMap> mccMncOperatorMaps) {
        this.mccMncOperatorMaps = mccMncOperatorMaps;
    }
}
