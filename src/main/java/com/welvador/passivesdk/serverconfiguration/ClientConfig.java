/*
 * Holds the ClientConfig section of a configuration entry as three strings that Gson fills from
 * the annotated JSON keys. The values stay as text, not booleans, so callers compare string
 * contents themselves.
 */
package com.welvador.passivesdk.serverconfiguration;

import com.google.gson.annotations.SerializedName;

public class ClientConfig {

    @SerializedName("registrationByAndroidId")
    private String registrationByAndroidId;
    @SerializedName("twoFactorAuthentication")
    private String twoFactorAuthentication;

    @SerializedName("certificateValidation")
    private String certificateValidation;


    /**
     * @return The certificateValidation
     */
    public String getCertificateValidation() {
        return certificateValidation;
    }



    /**
     * @return The registrationByAndroidId
     */
    public String getRegistrationByAndroidId() {
        return registrationByAndroidId;
    }

    /**
     * @return The twoFactorAuthentication
     */
    public String getTwoFactorAuthentication() {
        return twoFactorAuthentication;
    }

    @Override
    public String toString() {
        // Prints the fields in a different order from their declaration, starting with
        // twoFactorAuthentication.
        return "ClientConfig{" +
                "twoFactorAuthentication='" + twoFactorAuthentication + '\'' +
                ", registrationByAndroidId='" + registrationByAndroidId + '\'' +
                ", certificateValidation='" + certificateValidation + '\'' +
                '}';
    }

}
