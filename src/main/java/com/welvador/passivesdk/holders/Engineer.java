/*
 * Receives five string settings from JSON through Gson, where each @SerializedName ties a field to
 * the key of the same name, and exposes them through getters only. All fields are Strings, and no
 * conversion to numbers is done here, even for values such as timeout or rssi.
 */
package com.welvador.passivesdk.holders;

import com.google.gson.annotations.SerializedName;

public class Engineer {
    @SerializedName("timeout")
    private String timeout;

    @SerializedName("login")
    private String login;

    @SerializedName("freq")
    private String freq;

    @SerializedName("cell")
    private String cell;

    @SerializedName("rssi")
    private String rssi;

    public String getCell() {
        return cell;
    }

    public String getFreq() {
        return freq;
    }

    public String getLogin() {
        return login;
    }

    public String getRssi() {
        return rssi;
    }

    public String getTimeout() {
        return timeout;
    }

    /**
     * timeout and login print without quotes, while freq, cell and rssi are quoted.
     */
    @Override
    public String toString() {
        return "Engineer{" +
                "timeout=" + timeout +
                ", login=" + login +
                ", freq='" + freq + '\'' +
                ", cell='" + cell + '\'' +
                ", rssi='" + rssi + '\'' +
                '}';
    }
}
