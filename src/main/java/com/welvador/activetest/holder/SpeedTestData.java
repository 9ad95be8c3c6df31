package com.welvador.activetest.holder;

/**
 * Average download and upload rates of the last speed test and when it ran.
 */
public class SpeedTestData {

    private Double avgDlRate;
    private Double avgUlRate;
    private Long timestamp;

    public Double getAvgDlRate() {
        return avgDlRate;
    }

    public void setAvgDlRate(Double avgDlRate) {
        this.avgDlRate = avgDlRate;
    }

    public Double getAvgUlRate() {
        return avgUlRate;
    }

    public void setAvgUlRate(Double avgUlRate) {
        this.avgUlRate = avgUlRate;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
