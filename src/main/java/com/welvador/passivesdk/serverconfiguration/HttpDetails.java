/*
 * Holds HTTP endpoint settings read from the keys "Ip", "Port" and "City".
 */
package com.welvador.passivesdk.serverconfiguration;

import com.google.gson.annotations.SerializedName;

public class HttpDetails {

    @SerializedName("Ip")
    private String ip;

    @SerializedName("Port")
    private Integer port;

    @SerializedName("City")
    private String city;

    @Override
    public String toString() {
        // city is left out of this output.
        return "HttpDetails{" +
                "ip='" + ip + '\'' +
                ", port=" + port +
                '}';
    }
}
