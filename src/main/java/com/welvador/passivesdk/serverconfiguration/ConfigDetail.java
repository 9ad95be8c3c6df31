/*
 * Represents one element of a Release's configDetails list. It maps JSON keys to operator and
 * network strings, plus nested objects for URLs, HTTP and FTP endpoints, default URL categories,
 * ranges and client settings. Gson matches annotated names exactly, so the mixed casing of keys
 * such as "ISOCode", "UrlConfig" and "Ranges" must match the JSON. A field whose key is missing
 * stays null.
 */
package com.welvador.passivesdk.serverconfiguration;

import com.welvador.passivesdk.holders.rangesutils.Ranges;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ConfigDetail {


    @SerializedName("appInfo")
    private String appInfo;

    @SerializedName("ISOCode")
    private String iSOCode;

    @SerializedName("mcc")
    private String mcc;

    @SerializedName("operator")
    private String operator;

    @SerializedName("technology")
    private String technology;

    @SerializedName("UrlConfig")
    private UrlConfig urlConfig;

    /**
     * httpDetails, ftpDetails, wptDefaultUrl and ranges have no getter in this class and show up
     * only through toString.
     */
    @SerializedName("httpDetails")
    private HttpDetails httpDetails;
    @SerializedName("ftpDetails")
    private FtpDetails ftpDetails;

    @SerializedName("wptDefaultUrl")
    private List<DefaultUrlCategories> wptDefaultUrl;

    @SerializedName("Ranges")
    private Ranges ranges;


    @SerializedName("ClientConfig")
    private ClientConfig clientConfig;

    /**
     * @return The appInfo
     */
    public String getAppInfo() {
        return appInfo;
    }

    /**
     * @return The clientConfig
     */
    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    /**
     * @return The iSOCode
     */
    public String getISOCode() {
        return iSOCode;
    }

    /**
     * @return The mcc
     */
    public String getMcc() {
        return mcc;
    }

    /**
     * @return The operator
     */
    public String getOperator() {
        return operator;
    }

    /**
     * @return The technology
     */
    public String getTechnology() {
        return technology;
    }

    /**
     * Returns the nested object itself, so setBaseUrl or setBaseUrlUpload on it changes this
     * entry's URLs.
     */
    public UrlConfig getUrlConfig() {
        return urlConfig;
    }

    @Override
    public String toString() {
        return "ConfigDetail{" +
                "appInfo='" + appInfo + '\'' +
                ", iSOCode='" + iSOCode + '\'' +
                ", mcc='" + mcc + '\'' +
                ", operator='" + operator + '\'' +
                ", technology='" + technology + '\'' +
                ", urlConfig=" + urlConfig +
                ", httpDetails=" + httpDetails +
                ", ftpDetails=" + ftpDetails +
                ", wptDefaultUrl=" + wptDefaultUrl +
                ", ranges=" + ranges +
                ", clientConfig=" + clientConfig +
                '}';
    }
}
