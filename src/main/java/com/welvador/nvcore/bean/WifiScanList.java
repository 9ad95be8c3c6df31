package com.welvador.nvcore.bean;

/**
 * The access points of one Wi-Fi scan.
 */
public class WifiScanList {

    private java.util.List<WifiScanHolder> scanList = new java.util.ArrayList<>();

    public java.util.List<WifiScanHolder> getScanList() {
        return scanList;
    }

    public void setScanList(java.util.List<WifiScanHolder> scanList) {
        this.scanList = scanList;
    }
}
