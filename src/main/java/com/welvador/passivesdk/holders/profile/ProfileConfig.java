/*
 * One entry of NvProfile's profile list, filled by Gson from keys such as operator, technology,
 * kpis, event and the signal thresholds. With no initializers, a missing key leaves ints at 0,
 * booleans at false, and strings and lists at null. The two fields that start true are the
 * exception. All members are read through getters, and none are set from outside.
 */
package com.welvador.passivesdk.holders.profile;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings( "unused" )
public class ProfileConfig implements Serializable {

    private static final long serialVersionUID = -6497211941956667724L;
    @SerializedName("operator")
    private String operator;
    @SerializedName("technology")
    private String technology;
    @SerializedName("kpis")
    private List<String> kpis = null;
    @SerializedName("event")
    private List<String> event = null;
    @SerializedName("signalThresholdValue")
    private int signalThresholdValue;
    @SerializedName("signalThresholdCount")
    private int signalThresholdCount;
    /**
     * This key is held as text, whereas Passive stores the same key as an int.
     * getNumberOfDaysForSync therefore returns a String, and any parsing is left to callers.
     */
    @SerializedName("daysForSync")
    private String numberOfDaysForSync;
    /**
     * The annotation still applies to capturingFrequency across the blank line that follows it.
     */
    @SerializedName("capturingFrequency")

    private int capturingFrequency;
    @SerializedName("module")
    private String module;
    @SerializedName("syncOnWiFi")
    private boolean syncOnWiFi;
    @SerializedName("isRakutenOperatorOnly")
    private boolean isRakutenOperatorOnly;
    /**
     * These two start as true and carry no SerializedName annotation, matching the defaults in Passive.
     */
    private boolean passiveEnabled = true;
    private boolean mifiDeviceCapturing = true;
    @SerializedName("callEventCount")
    private int callEventCount;
    /**
     * Boxed, so getQuadaRenCallTime can return null when the key is absent, which keeps that case
     * distinct from an explicit 0.
     */
    @SerializedName("quadaRenCallTime")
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
