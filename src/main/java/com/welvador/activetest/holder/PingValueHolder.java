package com.welvador.activetest.holder;

/**
 * Latency of one host: packet counts and loss, run time, min / avg / max latency and jitter in ms.
 */
public class PingValueHolder {

    private String host;
    private Double pcktTransmitted;
    private Double pcktReceived;
    private Double pcktLoss;
    private Double time;
    private Double minLatency;
    private Double maxLatency;
    private Double avgLatency;
    private Double avgJitter;

    public void setHost(String host) {
        this.host = host;
    }

    public void setPcktTransmitted(Double pcktTransmitted) {
        this.pcktTransmitted = pcktTransmitted;
    }

    public void setPcktReceived(Double pcktReceived) {
        this.pcktReceived = pcktReceived;
    }

    public Double getPcktLoss() {
        return pcktLoss;
    }

    public void setPcktLoss(Double pcktLoss) {
        this.pcktLoss = pcktLoss;
    }

    public Double getTime() {
        return time;
    }

    public void setTime(Double time) {
        this.time = time;
    }

    public Double getMinLatency() {
        return minLatency;
    }

    public void setMinLatency(Double minLatency) {
        this.minLatency = minLatency;
    }

    public Double getMaxLatency() {
        return maxLatency;
    }

    public void setMaxLatency(Double maxLatency) {
        this.maxLatency = maxLatency;
    }

    public Double getAvgLatency() {
        return avgLatency;
    }

    public void setAvgLatency(Double avgLatency) {
        this.avgLatency = avgLatency;
    }

    public Double getAvgJitter() {
        return avgJitter;
    }

    public void setAvgJitter(Double avgJitter) {
        this.avgJitter = avgJitter;
    }
}
