package com.welvador.nvcore.bean;

/**
 * Battery state stored with each capture.
 */
public class BatteryParams {

    private Integer batteryLevel;
    private String health;
    private String plugStatus;
    private String chargerType;
    private boolean chargerConnected;
    private String chargerStatus;
    private boolean charging;
    private String temperature;
    private String voltage;
    private Long chargeTimeRemaining;

    public Integer getLevel() {
        return batteryLevel;
    }

    public Integer a() {
        return batteryLevel;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public String getCharger() {
        return plugStatus;
    }

    public String c() {
        return plugStatus;
    }

    public void setPlugStatus(String plugStatus) {
        this.plugStatus = plugStatus;
    }

    public boolean isChargerConnected() {
        return chargerConnected;
    }

    public void setChargerConnected(boolean chargerConnected) {
        this.chargerConnected = chargerConnected;
    }

    public String getChargerStatus() {
        return chargerStatus;
    }

    public String b() {
        return chargerStatus;
    }

    public void setChargerStatus(String chargerStatus) {
        this.chargerStatus = chargerStatus;
    }

    public boolean isCharging() {
        return charging;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    public String getTemperature() {
        return temperature;
    }

    public String e() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public void setChargeTimeRemaining(Long chargeTimeRemaining) {
        this.chargeTimeRemaining = chargeTimeRemaining;
    }

    public void setChargerType(String chargerType) {
        this.chargerType = chargerType;
    }
}
