package com.welvador.nvcore.android10.primarysim.model;

/**
 * Network and signal values of the first SIM.
 */
public class PrimarySimParameters {

    private PrimarySimNetworkParameters networkParameters;
    private PrimarySimSignalParameters signalParameters;

    public PrimarySimNetworkParameters getNetworkParameters() {
        return networkParameters;
    }

    public PrimarySimNetworkParameters a() {
        return networkParameters;
    }

    public void setNetworkParameters(PrimarySimNetworkParameters networkParameters) {
        this.networkParameters = networkParameters;
    }

    public PrimarySimSignalParameters getSignalParameters() {
        return signalParameters;
    }

    public PrimarySimSignalParameters b() {
        return signalParameters;
    }

    public void setSignalParameters(PrimarySimSignalParameters signalParameters) {
        this.signalParameters = signalParameters;
    }

    /** A copy of the given parameters (network and signal objects shared). */
    public PrimarySimParameters a(PrimarySimParameters source) {
        PrimarySimParameters copy = new PrimarySimParameters();
        copy.networkParameters = source.networkParameters;
        copy.signalParameters = source.signalParameters;
        return copy;
    }
}
