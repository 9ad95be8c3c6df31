/*
 * Carries one feedback record: device, KPI, network and feedback detail objects, location,
 * timestamps and descriptive strings. Lombok adds getters and setters, and the short-named methods
 * below read or replace the same fields directly.
 */
package com.welvador.rcp.holder.feedback;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok generates a public getter and setter for every field; the one-letter accessors below are
 * the short names its callers use. No constructor, equality or validation is added.
 */
@Setter
@Getter
public class RcpFeedback {

    private DeviceDetail deviceDetail;
    private KpiDetail kpiDetail;
    private NetworkDetail networkDetail;
    private Integer id;
    private String deviceId;
    private String feedbackId;
    private String parentFeedbackId;
    private String feedbackType;
    private Double latitude;
    private Double longitude;
    private Long capturedTimestamp;
    private String band;
    private String grid;
    private FeedbackDetail feedbackDetail;
    private String nvModule;
    private String operator;
    private String geographyL4;
    private String data;
    private String creationTime;
    private String modificationTime;
    private String testArea;
    private String ipAddress;
    private String appVersion;

    // The short names FeedbackParamsMapper and FeedbackUploader call.

    public DeviceDetail a() {
        return deviceDetail;
    }

    public void a(DeviceDetail deviceDetail) {
        this.deviceDetail = deviceDetail;
    }

    public void a(NetworkDetail networkDetail) {
        this.networkDetail = networkDetail;
    }

    public KpiDetail d() {
        return kpiDetail;
    }

    public void a(KpiDetail kpiDetail) {
        this.kpiDetail = kpiDetail;
    }

    /**
     * The name a is overloaded, so the argument's static type chooses the field. A String sets
     * ipAddress, a Double sets latitude, and a DeviceDetail, NetworkDetail or KpiDetail sets its
     * detail object. A bare null literal would match more than one overload and does not compile.
     */
    public void a(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void e(String appVersion) {
        this.appVersion = appVersion;
    }

    public String b() {
        return deviceId;
    }

    public void c(String deviceId) {
        this.deviceId = deviceId;
    }

    public void a(Double latitude) {
        this.latitude = latitude;
    }

    /**
     * Longitude uses the name b, which keeps it separate from a(Double), which sets latitude.
     */
    public void b(Double longitude) {
        this.longitude = longitude;
    }
}
