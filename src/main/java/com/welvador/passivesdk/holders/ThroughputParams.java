/*
 * Pairs a downlink and an uplink DataHolder, which are set and read through plain accessors.
 */
package com.welvador.passivesdk.holders;

import com.welvador.nvcore.bean.DataHolder;

public class ThroughputParams {
    private DataHolder dlHolder;
    private DataHolder ulHolder;

    public DataHolder getDlHolder() {
        return dlHolder;
    }

    public void setDlHolder(DataHolder dlHolder) {
        this.dlHolder = dlHolder;
    }

    public DataHolder getUlHolder() {
        return ulHolder;
    }

    public void setUlHolder(DataHolder ulHolder) {
        this.ulHolder = ulHolder;
    }

    /**
     * Calls getAverageRate on both holders, so both must be set first; a null dlHolder or ulHolder
     * makes toString throw NullPointerException.
     */
    @Override
    public String toString() {
        return "ThroughputParams [avgDlRate=" + dlHolder.getAverageRate() + ", avgUlRate=" + ulHolder.getAverageRate() + "]";
    }
}
