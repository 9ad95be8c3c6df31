package com.welvador.activetest.holder;

import java.util.ArrayList;
import java.util.List;

/**
 * Signal samples taken during a speed test, one list per parameter.
 */
public class SignalParamListHolder {

    private List<Integer> rsrpList = new ArrayList<>();
    private List<Integer> rsrqList = new ArrayList<>();
    private List<Integer> rssiList = new ArrayList<>();
    private List<Double> sinrList = new ArrayList<>();
    private List<Integer> ssRsrpList = new ArrayList<>();
    private List<Integer> ssRsrqList = new ArrayList<>();
    private List<Double> ssSinrList = new ArrayList<>();
    private List<Integer> rscpList = new ArrayList<>();
    private List<Integer> ecnoList = new ArrayList<>();
    private List<Integer> ecioList = new ArrayList<>();
    private List<Integer> rxList = new ArrayList<>();
    private List<Integer> rxQlList = new ArrayList<>();
    private List<Integer> rssiWifiList = new ArrayList<>();
    private List<Integer> snrList = new ArrayList<>();
    private List<Double> linkspeedList = new ArrayList<>();

    public List<Integer> getRsrpList() {
        return rsrpList;
    }

    public List<Integer> getRsrqList() {
        return rsrqList;
    }

    public List<Integer> getRssiList() {
        return rssiList;
    }

    public List<Double> getSinrList() {
        return sinrList;
    }

    public List<Integer> getSsRsrpList() {
        return ssRsrpList;
    }

    public List<Integer> getSsRsrqList() {
        return ssRsrqList;
    }

    public List<Double> getSsSinrList() {
        return ssSinrList;
    }

    public List<Integer> getRscpList() {
        return rscpList;
    }

    public List<Integer> getEcnoList() {
        return ecnoList;
    }

    public List<Integer> getEcioList() {
        return ecioList;
    }

    public List<Integer> getRxList() {
        return rxList;
    }

    public List<Integer> getRxQlList() {
        return rxQlList;
    }

    public List<Integer> getRssiWifiList() {
        return rssiWifiList;
    }

    public List<Integer> getSnrList() {
        return snrList;
    }

    public List<Double> getLinkspeedList() {
        return linkspeedList;
    }
}
