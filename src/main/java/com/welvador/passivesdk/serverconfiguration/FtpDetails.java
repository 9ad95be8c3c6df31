/*
 * Holds FTP endpoint settings from the ftpDetails key: address, port, login, and the D- and
 * U-prefixed directory and file names. Each field reads the capitalised JSON key in its
 * annotation.
 */
package com.welvador.passivesdk.serverconfiguration;

import com.google.gson.annotations.SerializedName;

public class FtpDetails {

    @SerializedName("Ip")
    private String ip;

    /**
     * Boxed Integer, so a missing "Port" key leaves null rather than 0.
     */
    @SerializedName("Port")
    private Integer port;

    @SerializedName("Username")
    private String username;

    @SerializedName("Password")
    private String password;

    @SerializedName("Ddirectory")
    private String ddirectory;

    @SerializedName("Dfilename")
    private String dfilename;

    @SerializedName("Udirectory")
    private String udirectory;

    @SerializedName("Ufilename")
    private String ufilename;

    @Override
    public String toString() {
        // Prints all eight fields, including password.
        return "FtpDetails{" +
                "ip='" + ip + '\'' +
                ", port=" + port +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", ddirectory='" + ddirectory + '\'' +
                ", dfilename='" + dfilename + '\'' +
                ", udirectory='" + udirectory + '\'' +
                ", ufilename='" + ufilename + '\'' +
                '}';
    }
}
