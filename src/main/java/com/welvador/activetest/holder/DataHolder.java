package com.welvador.activetest.holder;

/**
 * One throughput sample: rate in Mbps, elapsed ms and bytes moved.
 */
public class DataHolder {

    private double rate;
    private long time;
    private long bytes;

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }
}
