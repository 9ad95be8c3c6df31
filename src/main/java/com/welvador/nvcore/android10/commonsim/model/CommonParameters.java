package com.welvador.nvcore.android10.commonsim.model;

/**
 * Both SIMs' values and which of them carries data.
 */
public class CommonParameters {

    private com.welvador.nvcore.android10.primarysim.model.PrimarySimParameters primarySimData;
    private com.welvador.nvcore.android10.secondarysim.model.SecondarySimParameters secondarySimData;
    private String defaultDataSim;

    public com.welvador.nvcore.android10.primarysim.model.PrimarySimParameters getPrimarySimData() {
        return primarySimData;
    }

    public com.welvador.nvcore.android10.primarysim.model.PrimarySimParameters getFirst() {
        return primarySimData;
    }

    public com.welvador.nvcore.android10.primarysim.model.PrimarySimParameters a() {
        return primarySimData;
    }

    public void a(com.welvador.nvcore.android10.primarysim.model.PrimarySimParameters primarySimData) {
        this.primarySimData = primarySimData;
    }

    public com.welvador.nvcore.android10.secondarysim.model.SecondarySimParameters getSecondarySimData() {
        return secondarySimData;
    }

    public com.welvador.nvcore.android10.secondarysim.model.SecondarySimParameters getSecond() {
        return secondarySimData;
    }

    public com.welvador.nvcore.android10.secondarysim.model.SecondarySimParameters b() {
        return secondarySimData;
    }

    public void a(com.welvador.nvcore.android10.secondarysim.model.SecondarySimParameters secondarySimData) {
        this.secondarySimData = secondarySimData;
    }

    public String getDefaultDataSim() {
        return defaultDataSim;
    }

    public void a(String defaultDataSim) {
        this.defaultDataSim = defaultDataSim;
    }
}
