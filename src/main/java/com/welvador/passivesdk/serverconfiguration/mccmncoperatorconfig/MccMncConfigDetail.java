package com.welvador.passivesdk.serverconfiguration.mccmncoperatorconfig;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * One mcc with its operator entries, each field bound to the JSON key named in its SerializedName.
 */
public class MccMncConfigDetail {

    @SerializedName("mcc")
    private String mcc;
    @SerializedName("MccMncOpeartorMap")
    private List<String> mccMncOpeartorMap = null;

    public String getMcc() {
        return mcc;
    }

    public List<String> getMccMncOpeartorMap() {
        return mccMncOpeartorMap;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MccMncConfigDetail{");
        sb.append("mcc='").append(mcc).append('\'');
        sb.append(", mccMncOpeartorMap=").append(mccMncOpeartorMap);
        sb.append('}');
        return sb.toString();
    }
}
