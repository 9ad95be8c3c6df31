/*
 * Holds the base URL and the upload base URL from a ConfigDetail's "UrlConfig" section. Unlike the
 * other models here it has setters, so code can replace either URL after parsing.
 */
package com.welvador.passivesdk.serverconfiguration;

import com.google.gson.annotations.SerializedName;

public class UrlConfig {

    @SerializedName("baseUrl")
    private String baseUrl;

    @SerializedName("baseUrlUpload")
    private String baseUrlUpload;

    /**
     * @return The Base Url
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * @param baseUrl Base Url
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * @return The upload Base Url
     */
    public String getBaseUrlUpload() {
        return baseUrlUpload;
    }

    /**
     * @param baseUrlUpload upload Base Url
     */
    public void setBaseUrlUpload(String baseUrlUpload) {
        this.baseUrlUpload = baseUrlUpload;
    }

    @Override
    public String toString() {
        // Prints both URLs; each shows null when its key was absent or a setter stored null.
        return "UrlConfig{" +
                "baseUrl='" + baseUrl + '\'' +
                ", baseUrlUpload='" + baseUrlUpload + '\'' +
                '}';
    }
}
