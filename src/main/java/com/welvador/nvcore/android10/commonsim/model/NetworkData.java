package com.welvador.nvcore.android10.commonsim.model;

/**
 * Data connection state for one capture: time, APN, IPs, per-SIM data states and the gap of an APN switch.
 */
public class NetworkData {

    private Long capturedOn;
    private String apn;
    private String sim1DataState;
    private String sim2DataState;
    private String ipv4Address;
    private String ipv6Address;
    private String pingResult;
    private String dataSim;
    private Long networkTransitionGap;
    private Long dataSubscriptionChangeGap;
    private String dataNetworkType;
    private String lastIpv4Address;
    private String lastSim2DataState;

    public Long getCapturedOn() {
        return capturedOn;
    }

    public void a(Long capturedOn) {
        this.capturedOn = capturedOn;
    }

    public String getApn() {
        return apn;
    }

    public void a(String apn) {
        this.apn = apn;
    }

    public String getSim1DataState() {
        return sim1DataState;
    }

    public void b(String sim1DataState) {
        this.sim1DataState = sim1DataState;
    }

    public String getSim2DataState() {
        return sim2DataState;
    }

    public void c(String sim2DataState) {
        this.sim2DataState = sim2DataState;
    }

    public String getIpv4Address() {
        return ipv4Address;
    }

    public void d(String ipv4Address) {
        this.ipv4Address = ipv4Address;
    }

    public String getIpv6Address() {
        return ipv6Address;
    }

    public void e(String ipv6Address) {
        this.ipv6Address = ipv6Address;
    }

    public String getPingResult() {
        return pingResult;
    }

    public void f(String pingResult) {
        this.pingResult = pingResult;
    }

    public String getDataSim() {
        return dataSim;
    }

    public void g(String dataSim) {
        this.dataSim = dataSim;
    }

    public Long getNetworkTransitionGap() {
        return networkTransitionGap;
    }

    public void b(Long networkTransitionGap) {
        this.networkTransitionGap = networkTransitionGap;
    }

    public Long getDataSubscriptionChangeGap() {
        return dataSubscriptionChangeGap;
    }

    public void setDataSubscriptionChangeGap(Long dataSubscriptionChangeGap) {
        this.dataSubscriptionChangeGap = dataSubscriptionChangeGap;
    }

    public String getDataNetworkType() {
        return dataNetworkType;
    }

    public void setDataNetworkType(String dataNetworkType) {
        this.dataNetworkType = dataNetworkType;
    }

    public String getLastIpv4Address() {
        return lastIpv4Address;
    }

    public void setLastIpv4Address(String lastIpv4Address) {
        this.lastIpv4Address = lastIpv4Address;
    }

    public String getLastSim2DataState() {
        return lastSim2DataState;
    }

    public void setLastSim2DataState(String lastSim2DataState) {
        this.lastSim2DataState = lastSim2DataState;
    }
}
