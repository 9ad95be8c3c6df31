/*
 * Stores one Wi-Fi connection snapshot (network names, addresses, channel, frequency, signal, link
 * speed and SNR) through setters. Getters are declared for most fields, but channel and macAddress
 * can be set and are read back only through toString.
 */
package com.welvador.passivesdk.holders;

public class WifiParams {
    private String ssid, bssid, ipAddress, macAddress;
    private String networkTypeWhenWifi;
    private Integer channel, frequency;
    /**
     * toString prints wifirssi under the label rssi, so log lines show "rssi=" for this field.
     */
    private Integer wifirssi;
    private Integer linkSpeed;

    /**
     * snr is a Double, while channel, frequency, wifirssi and linkSpeed are Integers; each stays
     * null until its setter runs.
     */
    private Double snr;

    public String getBssid() {
        return bssid;
    }

    public void setSnr(Double snr) {
        this.snr = snr;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public Integer getLinkSpeed() {
        return linkSpeed;
    }

    public void setLinkSpeed(Integer linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getNetworkTypeWhenWifi() {
        return networkTypeWhenWifi;
    }

    public void setWifirssi(Integer wifirssi) {
        this.wifirssi = wifirssi;
    }

    public void setNetworkTypeWhenWifi(String networkTypeWhenWifi) {
        this.networkTypeWhenWifi = networkTypeWhenWifi;
    }

    public Double getSnr() {
        return snr;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }

    public Integer getWifirssi() {
        return wifirssi;
    }

    public Integer getFrequency() {
        return frequency;
    }

    /**
     * The printed order differs from the declaration order: channel, rssi and frequency follow
     * bssid, and ipAddress is printed without quotes.
     */
    @Override
    public String toString() {
        return "WifiParams{" +
                "ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", channel=" + channel +
                ", rssi=" + wifirssi +
                ", frequency=" + frequency +
                ", macAddress='" + macAddress + '\'' +
                ", networkTypeWhenWifi='" + networkTypeWhenWifi + '\'' +
                ", linkSpeed=" + linkSpeed +
                ", ipAddress=" + ipAddress +
                ", snr=" + snr +
                '}';
    }
}
