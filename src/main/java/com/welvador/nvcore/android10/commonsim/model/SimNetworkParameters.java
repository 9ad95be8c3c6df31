package com.welvador.nvcore.android10.commonsim.model;

/**
 * Serving-cell and network values of one SIM: the fields and accessors that the first and the
 * second SIM's network parameters share.
 */
public abstract class SimNetworkParameters {

    private String networkType;
    private String networkSubtype;
    private String operatorName;
    private String radioTechnology;
    private String band;
    private Integer mcc;
    private Integer mnc;
    private Integer cellId;
    private Integer pci;
    private Integer tac;
    private Integer lac;
    private Integer psc;
    private Integer earfcn;
    private Integer rsrp;
    private Integer rsrq;
    private Integer rssi;
    private Integer cqi;
    private Integer timingAdvance;
    private Integer bandwidth;
    private Integer rscp;
    private Integer sinr;
    private String dataNetworkType;
    private String roaming;
    private Integer overrideNetworkType;
    private Integer siteNetworkType;
    private Integer firstCapturingBand;
    private Integer secondCapturingBand;
    private String voiceNetworkSubType;
    private boolean eSimEnabled;
    private Integer nrArfcn;
    private Integer nrPci;
    private Integer nrTac;
    private Long nci;
    private boolean registered;
    private Integer subId;

    public String getNetworkType() {
        return networkType;
    }

    public String j() {
        return networkType;
    }

    /**
     * The band number (stored as text) as a number, the channel that NetworkHelper.getBand3 reads.
     */
    public Integer b() {
        return band == null ? null : Integer.valueOf(band);
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void b(String networkType) {
        this.networkType = networkType;
    }

    public String getNetworkSubtype() {
        return networkSubtype;
    }

    public String i() {
        return networkSubtype;
    }

    public void setNetworkSubtype(String networkSubtype) {
        this.networkSubtype = networkSubtype;
    }

    public void a(String networkSubtype) {
        this.networkSubtype = networkSubtype;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String s() {
        return operatorName;
    }

    public String e() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getRadioTechnology() {
        return radioTechnology;
    }

    public void setRadioTechnology(String radioTechnology) {
        this.radioTechnology = radioTechnology;
    }

    public String d() {
        return band;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public Integer getMcc() {
        return mcc;
    }

    public Integer g() {
        return mcc;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public Integer getMnc() {
        return mnc;
    }

    public Integer h() {
        return mnc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public Integer getCellId() {
        return cellId;
    }

    public Integer a() {
        return cellId;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public Integer getPci() {
        return pci;
    }

    public Integer u() {
        return pci;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public Integer getTac() {
        return tac;
    }

    public Integer y() {
        return tac;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    public Integer getLac() {
        return lac;
    }

    public Integer f() {
        return lac;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
    }

    public Integer getPsc() {
        return psc;
    }

    public Integer w() {
        return psc;
    }

    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    public Integer getEarfcn() {
        return earfcn;
    }

    public Integer c() {
        return earfcn;
    }

    public Integer o() {
        return earfcn;
    }

    public void setEarfcn(Integer earfcn) {
        this.earfcn = earfcn;
    }

    public Integer getRsrp() {
        return rsrp;
    }

    public Integer n() {
        return rsrp;
    }

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public Integer getRsrq() {
        return rsrq;
    }

    public Integer k() {
        return rsrq;
    }

    public void setRsrq(Integer rsrq) {
        this.rsrq = rsrq;
    }

    public Integer getRssi() {
        return rssi;
    }

    public Integer l() {
        return rssi;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public Integer getCqi() {
        return cqi;
    }

    public Integer m() {
        return cqi;
    }

    public void setCqi(Integer cqi) {
        this.cqi = cqi;
    }

    public Integer getTimingAdvance() {
        return timingAdvance;
    }

    public Integer p() {
        return timingAdvance;
    }

    public void setTimingAdvance(Integer timingAdvance) {
        this.timingAdvance = timingAdvance;
    }

    public Integer getBandwidth() {
        return bandwidth;
    }

    public Integer q() {
        return bandwidth;
    }

    public void setBandwidth(Integer bandwidth) {
        this.bandwidth = bandwidth;
    }

    public Integer getRscp() {
        return rscp;
    }

    public Integer r() {
        return rscp;
    }

    public void setRscp(Integer rscp) {
        this.rscp = rscp;
    }

    public Integer getSinr() {
        return sinr;
    }

    public void setSinr(Integer sinr) {
        this.sinr = sinr;
    }

    public String getDataNetworkType() {
        return dataNetworkType;
    }

    public void setDataNetworkType(String dataNetworkType) {
        this.dataNetworkType = dataNetworkType;
    }

    public String getRoaming() {
        return roaming;
    }

    public void setRoaming(String roaming) {
        this.roaming = roaming;
    }

    public Integer getOverrideNetworkType() {
        return overrideNetworkType;
    }

    public Integer t() {
        return overrideNetworkType;
    }

    public void setOverrideNetworkType(Integer overrideNetworkType) {
        this.overrideNetworkType = overrideNetworkType;
    }

    public Integer x() {
        return siteNetworkType;
    }

    public void setSiteNetworkType(Integer siteNetworkType) {
        this.siteNetworkType = siteNetworkType;
    }

    public void setFirstCapturingBand(Integer firstCapturingBand) {
        this.firstCapturingBand = firstCapturingBand;
    }

    public void setSecondCapturingBand(Integer secondCapturingBand) {
        this.secondCapturingBand = secondCapturingBand;
    }

    public void setVoiceNetworkSubType(String voiceNetworkSubType) {
        this.voiceNetworkSubType = voiceNetworkSubType;
    }

    public void setESimEnabled(boolean eSimEnabled) {
        this.eSimEnabled = eSimEnabled;
    }

    public void setNrArfcn(Integer nrArfcn) {
        this.nrArfcn = nrArfcn;
    }

    public void setNrPci(Integer nrPci) {
        this.nrPci = nrPci;
    }

    public void setNrTac(Integer nrTac) {
        this.nrTac = nrTac;
    }

    public void setNci(Long nci) {
        this.nci = nci;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setSubId(Integer subId) {
        this.subId = subId;
    }
}
