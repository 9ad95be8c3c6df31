/*
 * Holds the release version and the ConfigDetail entries found under the "release" key of
 * SdkServerConfigurationHolder.
 */
package com.welvador.passivesdk.serverconfiguration;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Release {



    @SerializedName("version")
    private Integer version;


    /**
     * Starts null and stays null if the JSON has no configDetails key. getConfigDetails returns
     * this stored list itself, so callers must handle null.
     */
    @SerializedName("configDetails")
    private List<ConfigDetail> configDetails = null;

    /**
     * @return The configDetails
     */
    public List<ConfigDetail> getConfigDetails() {
        return configDetails;
    }

    @Override
    public String toString() {
        return "Release{" +
                "version=" + version +
                ", configDetails=" + configDetails +
                '}';
    }
}
