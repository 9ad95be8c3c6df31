package com.welvador.link.holder;

/**
 * The call-quality part of a passive capture: the profile's call time, how the call started and
 * ended, the captured call data and its upload status with a reason.
 */
public class QuadaRenDataHolder {
    private long quadaRenTime;
    private String callReleaseType;
    private String callStartInfo;
    private String callEndInfo;
    private String quadaRenData;
    private String status;
    private String reason;

    public void setQuadaRenTime(long quadaRenTime) {
        this.quadaRenTime = quadaRenTime;
    }

    public void setCallReleaseType(String callReleaseType) {
        this.callReleaseType = callReleaseType;
    }

    public void setCallStartInfo(String callStartInfo) {
        this.callStartInfo = callStartInfo;
    }

    public void setCallEndInfo(String callEndInfo) {
        this.callEndInfo = callEndInfo;
    }

    public void setQuadaRenData(String quadaRenData) {
        this.quadaRenData = quadaRenData;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
