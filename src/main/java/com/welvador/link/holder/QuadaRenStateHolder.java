package com.welvador.link.holder;

/**
 * One call state event (Started, a host app event, End) and when it happened.
 */
public class QuadaRenStateHolder {
    private String state;
    private long timeStamp;

    public void setState(String state) {
        this.state = state;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
