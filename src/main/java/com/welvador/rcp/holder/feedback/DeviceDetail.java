package com.welvador.rcp.holder.feedback;

/**
 * The device part of a feedback: make, model, software, SIM and battery state, location
 * accuracy / altitude; the one-letter setters are the names FeedbackParamsMapper calls.
 */
public class DeviceDetail {

    private String manufacturer;
    private String model;
    private String osVersion;
    private String buildNumber;
    private String basebandVersion;
    private String fingerprint;
    private String imsi;
    private String chipset;
    private String socModel;
    private String coreArchitecture;
    private Integer sdkVersion;
    private String airplaneMode;
    private String dualSimReady;
    private boolean liveDevice;
    private String os;
    private String sdkVersionName;
    private String batteryLevel;
    private String temperature;
    private String chargerStatus;
    private String plugStatus;
    private Float accuracy;
    private Double altitude;

    public void a(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void c(String model) {
        this.model = model;
    }

    public void e(String osVersion) {
        this.osVersion = osVersion;
    }

    public void h(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public void g(String basebandVersion) {
        this.basebandVersion = basebandVersion;
    }

    public void j(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void o(String imsi) {
        this.imsi = imsi;
    }

    public void i(String chipset) {
        this.chipset = chipset;
    }

    public void b(String socModel) {
        this.socModel = socModel;
    }

    public void k(String coreArchitecture) {
        this.coreArchitecture = coreArchitecture;
    }

    public void l(Integer sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void r(String airplaneMode) {
        this.airplaneMode = airplaneMode;
    }

    public void p(String dualSimReady) {
        this.dualSimReady = dualSimReady;
    }

    public void d(boolean liveDevice) {
        this.liveDevice = liveDevice;
    }

    public void m(String os) {
        this.os = os;
    }

    public void n(String sdkVersionName) {
        this.sdkVersionName = sdkVersionName;
    }

    public void d(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void f(String temperature) {
        this.temperature = temperature;
    }

    public void q(String chargerStatus) {
        this.chargerStatus = chargerStatus;
    }

    public void s(String plugStatus) {
        this.plugStatus = plugStatus;
    }

    public void a(Float accuracy) {
        this.accuracy = accuracy;
    }

    public void a(Double altitude) {
        this.altitude = altitude;
    }
}
