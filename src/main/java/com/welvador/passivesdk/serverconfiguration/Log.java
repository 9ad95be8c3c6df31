/*
 * Three strings from "appInfo", "dateTime" and "version"; dateTime is kept as text, not parsed.
 */
package com.welvador.passivesdk.serverconfiguration;

import com.google.gson.annotations.SerializedName;

public class Log {

    @SerializedName("appInfo")
    private String mAppInfo;

    @SerializedName("dateTime")
    private String mDateTime;

    @SerializedName("version")
    private String mVersion;

}
