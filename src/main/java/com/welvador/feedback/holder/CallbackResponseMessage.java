package com.welvador.feedback.holder;

/**
 * The result handed to the host app's callbacks as JSON: status, reason, exception text, and for
 * feedback the feedback id and device id.
 */
public class CallbackResponseMessage {

    private String status;
    private String reason;
    private String exception;
    private String feedbackId;
    private String deviceId;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
