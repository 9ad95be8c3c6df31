/*
 * Mutable holder of cell, location and device details, filled in through setters. It has no
 * getters, so toString is the only method that reads the values back.
 */
package com.welvador.passivesdk.holders.profile;

public class ProfileHolder {

    private Integer mcc;
    private Integer mnc;
    private Integer cellId;
    private String make;
    private String model;
    private String deviceId;
    private String module;
    private String os;
    private String appVersion;
    private Double latitude;
    private Double longitude;

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setOs(String os) {
        this.os = os;
    }

    /**
     * Builds a single-line string labelled NvProfileHolder listing mcc, mnc, cellId, make, model,
     * deviceId, os, latitude and longitude, each wrapped in single quotes. An unset value prints
     * as the text null, for example latitude='null'.
     */
    @Override public String toString() {
        return "NvProfileHolder{" + "MCC='" + mcc + '\'' + ", mnc='" + mnc + '\'' + ", cellId='" + cellId + '\'' + ", make='" + make + '\''
               + ", model='" + model + '\'' + ", deviceId='" + deviceId + '\'' + ", os='" + os + '\'' + ", latitude='" + latitude + '\''
               + ", longitude='" + longitude + '\'' + '}';
    }
}
