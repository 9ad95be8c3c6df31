package com.welvador.passivesdk.serverconfiguration.mccmncoperatorconfig;

import com.google.gson.annotations.SerializedName;

/**
 * Root object that holds the release read from the "release" key.
 */
public class MccMncServerConfig {
    @SerializedName("release")
    private Release release;

    /**
     * Returns null when no release was set.
     */
    public Release getRelease() {
        return release;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MccMncServerConfig{");
        sb.append("release=").append(release);
        sb.append('}');
        return sb.toString();
    }
}
