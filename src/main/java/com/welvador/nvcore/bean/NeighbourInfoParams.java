package com.welvador.nvcore.bean;

/**
 * The neighbour cells of one capture.
 */
public class NeighbourInfoParams {

    private java.util.List<NeighbourInfo> neighbourInfoList;

    public java.util.List<NeighbourInfo> getNeighbourInfoList() {
        return neighbourInfoList;
    }

    public java.util.List<NeighbourInfo> getNeighbours() {
        return neighbourInfoList;
    }

    public java.util.List<NeighbourInfo> a() {
        return neighbourInfoList;
    }

    public void setNeighbourInfoList(java.util.List<NeighbourInfo> neighbourInfoList) {
        this.neighbourInfoList = neighbourInfoList;
    }
}
