package com.welvador.passivesdk.holders;

import o4.b_2;

public class Engineer {
    /**
     * Each annotation value equals its field name. Renaming a field alone leaves the annotation
     * string unchanged.
     */
    @b_2("timeout")
    private String timeout;

    @b_2("login")
    private String login;

    @b_2("freq")
    private String freq;

    @b_2("cell")
    private String cell;

    @b_2("rssi")
    private String rssi;

    /**
     * Every value is a String, timeout and freq included, so callers convert numbers themselves.
     */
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

    @Override
    public String toString() {
        // timeout and login print unquoted while freq, cell and rssi print quoted.
        return "Engineer{" +
                "timeout=" + timeout +
                ", login=" + login +
                ", freq='" + freq + '\'' +
                ", cell='" + cell + '\'' +
                ", rssi='" + rssi + '\'' +
                '}';
    }
}
