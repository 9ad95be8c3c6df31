package com.welvador.rcp.holder.feedback;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok generates a public getter and setter for every field. No constructor, equality or
 * validation is added.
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

}
