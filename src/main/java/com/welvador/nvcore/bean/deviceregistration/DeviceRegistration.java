/*
 * Mutable record of a device's identifiers, hardware, installed app, operator and push key, with
 * the package details nested as an APKDetail. Callers fill it one field at a time through setters
 * and read it back only as the text toString builds. There are no getters and no validation, so
 * any value, including null, is kept as given.
 */
package com.welvador.nvcore.bean.deviceregistration;

public class DeviceRegistration {

    private String imsi;
    private String imei;
    private String deviceOS;
    private String make;
    private String model;
    /**
     * Printed by toString with the other fields.
     */
    private String deviceID;
    private String appVersion;
    private String clientName;
    private String fcmKey;
    private String nvVersion;
    private String operatorName;
    /**
     * Nested object; toString inlines its own toString here, or the word null when none was set.
     */
    private APKDetail apkDetail;
    private String sdkAppVersion;
    private String appName;
    private String pseudoId;

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setFcmKey(String fcmKey) {
        this.fcmKey = fcmKey;
    }

    /**
     * Keeps the reference as given, so later changes to that APKDetail show in this record's
     * toString.
     */
    public void setApkDetail(APKDetail apkDetail) {
        this.apkDetail = apkDetail;
    }

    public void setSdkAppVersion(String sdkAppVersion) {
        this.sdkAppVersion = sdkAppVersion;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }


    public void setPseudoId(String pseudoId) {
        this.pseudoId = pseudoId;
    }

    /**
     * Fields up to operatorName are wrapped in single quotes, but apkDetail and the fields after
     * it are not. That means a null there reads the same as the string "null", while a quoted
     * field shows 'null' only for the text itself. imei is printed before imsi, though imsi is
     * declared first.
     */
    @Override
    public String toString() {
        return "DeviceRegistration{" +
                "imei='" + imei + '\'' +
                ", imsi='" + imsi + '\'' +
                ", deviceOS='" + deviceOS + '\'' +
                ", make='" + make + '\'' +
                ", model='" + model + '\'' +
                ", deviceID='" + deviceID + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", clientName='" + clientName + '\'' +
                ", fcmKey='" + fcmKey + '\'' +
                ", nvVersion='" + nvVersion + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", apkDetail=" + apkDetail +
                ", sdkAppVersion=" + sdkAppVersion +
                ", appName=" + appName +
                ", pseudoId=" + pseudoId +
                '}';
    }
}
