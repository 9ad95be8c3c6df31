package com.welvador.passivesdk.serverconfiguration.mccmncoperatorconfig;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * One release: a version string and its list of per-mcc config details.
 */
public class Release {
    @SerializedName("version")
    private String version;
    @SerializedName("configDetails")
    private List<MccMncConfigDetail> configDetails = null;

    public List<MccMncConfigDetail> getConfigDetails() {
        return configDetails;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Release{");
        sb.append("configDetails=").append(configDetails);
        sb.append(", version='").append(version).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
