/*
 * Wraps a single Log object read from the JSON key "log".
 */
package com.welvador.passivesdk.serverconfiguration;

import com.google.gson.annotations.SerializedName;

public class Header {

    @SerializedName("log")
    private Log mLog;


}
