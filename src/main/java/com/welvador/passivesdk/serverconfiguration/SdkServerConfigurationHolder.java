/*
 * Root of the server configuration JSON: its "release" key leads to Release, and from there to
 * each ConfigDetail.
 */
package com.welvador.passivesdk.serverconfiguration;

import com.google.gson.annotations.SerializedName;

public class SdkServerConfigurationHolder {

    @SerializedName("release")
    private Release mRelease;

    /**
     * @return The mRelease
     */
    public Release getRelease() {
        return mRelease;
    }

}
