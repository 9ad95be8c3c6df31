package com.welvador.nvcore.bean;

/**
 * One neighbour cell.
 */
public class NeighbourInfo {

    private Integer pci;
    private Integer rsrp;
    private Integer earfcn;
    private Integer psc;
    private Integer wcdmaCellId;
    private Integer gsmCellId;
    private Integer gsmDbm;

    public Integer getPci() {
        return pci;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public Integer getRsrp() {
        return rsrp;
    }

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public Integer getEarfcn() {
        return earfcn;
    }

    public void setEarfcn(Integer earfcn) {
        this.earfcn = earfcn;
    }

    public Integer getPsc() {
        return psc;
    }

    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    public Integer getWcdmaCellId() {
        return wcdmaCellId;
    }

    public void setWcdmaCellId(Integer wcdmaCellId) {
        this.wcdmaCellId = wcdmaCellId;
    }

    public Integer getGsmCellId() {
        return gsmCellId;
    }

    public void setGsmCellId(Integer gsmCellId) {
        this.gsmCellId = gsmCellId;
    }

    public Integer getGsmDbm() {
        return gsmDbm;
    }

    public void setGsmDbm(Integer gsmDbm) {
        this.gsmDbm = gsmDbm;
    }
}
