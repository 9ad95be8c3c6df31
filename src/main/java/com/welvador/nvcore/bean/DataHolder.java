package com.welvador.nvcore.bean;

/**
 * Rate of one traffic sample: the average rate (Mbps), its time span (ms) and byte count.
 */
public class DataHolder {

    private Double averageRate;
    private Long timeTaken;
    private Long bytes;

    public Double getAverageRate() {
        return averageRate;
    }

    public void a(Double averageRate) {
        this.averageRate = averageRate;
    }

    public void b(Long timeTaken) {
        this.timeTaken = timeTaken;
    }

    public void a(Long bytes) {
        this.bytes = bytes;
    }
}
