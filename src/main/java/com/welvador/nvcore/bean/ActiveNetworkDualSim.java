package com.welvador.nvcore.bean;

/**
 * One active subscription of a dual-SIM phone.
 */
public class ActiveNetworkDualSim {

    private String simIdentifier;
    private String roaming;
    private String displayName;
    private Integer slotIndex;

    public String getSimIdentifier() {
        return simIdentifier;
    }

    public void setSimIdentifier(String simIdentifier) {
        this.simIdentifier = simIdentifier;
    }

    public String getRoaming() {
        return roaming;
    }

    public void setRoaming(String roaming) {
        this.roaming = roaming;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Integer getSlotIndex() {
        return slotIndex;
    }

    public void setSlotIndex(Integer slotIndex) {
        this.slotIndex = slotIndex;
    }
}
