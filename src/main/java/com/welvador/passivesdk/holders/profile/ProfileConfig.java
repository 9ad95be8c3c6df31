package com.welvador.passivesdk.holders.profile;

import java.io.Serializable;
import java.util.List;

import o4.b_2;

/**
 * Values here come in per profile entry of NvProfile. Unlike Passive, most fields have no
 * defaults, so absent entries read as 0, false or null.
 */
@SuppressWarnings( "unused" )
public class ProfileConfig implements Serializable {

    private static final long serialVersionUID = -6497211941956667724L;
    @b_2("operator")
    private String operator;
    @b_2("technology")
    private String technology;
    @b_2("kpis")
    private List<String> kpis = null;
    @b_2("event")
    private List<String> event = null;
    @b_2("signalThresholdValue")
    private int signalThresholdValue;
    @b_2("signalThresholdCount")
    private int signalThresholdCount;
    /**
     * Kept as a String, unlike the int in Passive. A null or non-numeric value needs handling
     * before conversion.
     */
    @b_2("daysForSync")
    private String numberOfDaysForSync;
    @b_2("capturingFrequency")

    private int capturingFrequency;
    @b_2("module")
    private String module;
    @b_2("syncOnWiFi")
    private boolean syncOnWiFi;
    @b_2("isRakutenOperatorOnly")
    private boolean isRakutenOperatorOnly;
    /**
     * These two start as true and carry no b_2 annotation, matching the defaults in Passive.
     */
    private boolean passiveEnabled = true;
    private boolean mifiDeviceCapturing = true;
    @b_2("callEventCount")
    private int callEventCount;
    /**
     * Integer rather than int so an absent value stays null. Callers must check it before
     * unboxing.
     */
    @b_2("quadaRenCallTime")
    private Integer quadaRenCallTime;

    public Integer getQuadaRenCallTime() {
        return quadaRenCallTime;
    }

    public int getCapturingFrequency() {
        return capturingFrequency;
    }

    public List<String> getEvent() {
        return event;
    }

    public List<String> getKpis() {
        return kpis;
    }


    public String getModule() {
        return module;
    }

    public String getNumberOfDaysForSync() {
        return numberOfDaysForSync;
    }

    public String getOperator() {
        return operator;
    }

    public int getSignalThresholdCount() {
        return signalThresholdCount;
    }

    public int getSignalThresholdValue() {
        return signalThresholdValue;
    }

    public String getTechnology() {
        return technology;
    }

    public boolean getMifiDeviceCapturing() {
        return mifiDeviceCapturing;
    }

    public boolean getPassiveEnabled() {
        return passiveEnabled;
    }

    public boolean getIsRakutenOperatorOnly() {
        return isRakutenOperatorOnly;
    }

    public boolean getSyncOnWiFi() {
        return syncOnWiFi;
    }
}
