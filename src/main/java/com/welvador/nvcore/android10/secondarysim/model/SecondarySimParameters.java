package com.welvador.nvcore.android10.secondarysim.model;

/**
 * Network and signal values of the second SIM.
 */
public class SecondarySimParameters {

    private SecondarySimNetworkParameters networkParameters;
    private SecondarySimSignalParameters signalParameters;

    public SecondarySimNetworkParameters getNetworkParameters() {
        return networkParameters;
    }

    public SecondarySimNetworkParameters a() {
        return networkParameters;
    }

    public void setNetworkParameters(SecondarySimNetworkParameters networkParameters) {
        this.networkParameters = networkParameters;
    }

    public SecondarySimSignalParameters getSignalParameters() {
        return signalParameters;
    }

    public SecondarySimSignalParameters b() {
        return signalParameters;
    }

    public void setSignalParameters(SecondarySimSignalParameters signalParameters) {
        this.signalParameters = signalParameters;
    }

    /** A copy of the given parameters (network and signal objects shared). */
    public SecondarySimParameters a(SecondarySimParameters source) {
        SecondarySimParameters copy = new SecondarySimParameters();
        copy.networkParameters = source.networkParameters;
        copy.signalParameters = source.signalParameters;
        return copy;
    }
}
