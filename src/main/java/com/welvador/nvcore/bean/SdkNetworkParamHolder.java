package com.welvador.nvcore.bean;

/**
 * Network values of both SIMs for one capture (the Sim2 fields hold the second SIM's).
 */
public class SdkNetworkParamHolder {

    private Long capturedOn;
    private String captureDate;
    private String networkType;
    private Integer networkCategory;
    private String networkSubtype;
    private String nrType;
    private String operatorName;
    private String networkOperatorName;
    private Integer mcc;
    private Integer mnc;
    private Integer registeredMcc;
    private Integer registeredMnc;
    private Integer homeMcc;
    private Integer homeMnc;
    private Integer dataSubMcc;
    private Integer dataSubMnc;
    private String dataSubOperatorName;
    private String dataSubNetworkType;
    private Integer cellId;
    private Long longCellId;
    private Integer lteCellId;
    private String cgi;
    private String sectorId;
    private Integer lac;
    private Integer tac;
    private Integer pci;
    private Integer psc;
    private Integer earfcn;
    private Integer arfcn;
    private Integer uarfcn;
    private Boolean earfcnAvailable;
    private String band;
    private Integer bandwidth;
    private Integer timingAdvance;
    private Integer siteNetworkType;
    private Integer rsrp;
    private Integer rsrq;
    private Integer rssi;
    private Integer cqi;
    private Integer sinr;
    private Integer rscp;
    private String radioTechnology;
    private Integer cid;
    private Integer enodebId;
    private Long nrCid;
    private Integer gnodebId;
    private Integer nrPci;
    private Long nrCellId;
    private Integer nrTac;
    private String nrCgi;
    private Integer nrArfcn;
    private Integer nrCountryCode;
    private String nrNodeId;
    private String nrMode;
    private String nrFrequency;
    private String connectionType;
    private String connectionState;
    private String ipv4Address;
    private String ipv6Address;
    private Integer countryCode;
    private String volteEnabled;
    private Boolean roaming;
    private Integer wifiFrequency;
    private boolean sim1Enabled;
    private boolean sim2Enabled;
    private boolean sim2Present;
    private String networkTypeSim2;
    private String networkSubtypeSim2;
    private String nrTypeSim2;
    private String operatorNameSim2;
    private String networkOperatorNameSim2;
    private Integer mccSim2;
    private Integer mncSim2;
    private Integer registeredMccSim2;
    private Integer registeredMncSim2;
    private Integer homeMccSim2;
    private Integer homeMncSim2;
    private Integer cellIdSim2;
    private Long longCellIdSim2;
    private Integer lteCellIdSim2;
    private String cgiSim2;
    private String sectorIdSim2;
    private Integer lacSim2;
    private Integer tacSim2;
    private Integer pciSim2;
    private Integer pscSim2;
    private Integer earfcnSim2;
    private String bandSim2;
    private Integer bandwidthSim2;
    private Integer timingAdvanceSim2;
    private Integer siteNetworkTypeSim2;
    private Integer rsrpSim2;
    private Integer rsrqSim2;
    private Integer rssiSim2;
    private Integer cqiSim2;
    private Integer sinrSim2;
    private Integer rscpSim2;
    private String radioTechnologySim2;
    private Integer cidSim2;
    private Integer enodebIdSim2;
    private Long nrCidSim2;
    private Integer gnodebIdSim2;
    private Integer nrPciSim2;
    private Long nrCellIdSim2;
    private Integer nrTacSim2;
    private String nrCgiSim2;
    private Integer nrArfcnSim2;
    private Integer nrCountryCodeSim2;
    private String nrNodeIdSim2;
    private String nrFrequencySim2;
    private String connectionTypeSim2;
    private Integer countryCodeSim2;
    private String networkDetail;
    private String dataNetworkType;
    private String dataNetworkTypeSim2;
    private String dataState;
    private String dataStateSim2;
    private String roamingSim2;

    public Long getCapturedOn() {
        return capturedOn;
    }

    public void setCapturedOn(Long capturedOn) {
        this.capturedOn = capturedOn;
    }

    public void setCaptureTime(Long capturedOn) {
        this.capturedOn = capturedOn;
    }

    public void setTimestamp(Long capturedOn) {
        this.capturedOn = capturedOn;
    }

    public void setCaptureDate(String captureDate) {
        this.captureDate = captureDate;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String z() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void j(String networkType) {
        this.networkType = networkType;
    }

    public Integer getNetworkCategory() {
        return networkCategory;
    }

    public void setNetworkCategory(Integer networkCategory) {
        this.networkCategory = networkCategory;
    }

    public String getNetworkSubtype() {
        return networkSubtype;
    }

    public String y() {
        return networkSubtype;
    }

    public void setNetworkSubtype(String networkSubtype) {
        this.networkSubtype = networkSubtype;
    }

    public void i(String networkSubtype) {
        this.networkSubtype = networkSubtype;
    }

    public String getNrType() {
        return nrType;
    }

    public void setNrType(String nrType) {
        this.nrType = nrType;
    }

    public void n(String nrType) {
        this.nrType = nrType;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String Q() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void m(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getNetworkOperatorName() {
        return networkOperatorName;
    }

    public void setNetworkOperatorName(String networkOperatorName) {
        this.networkOperatorName = networkOperatorName;
    }

    public Integer getMcc() {
        return mcc;
    }

    public Integer w() {
        return mcc;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public void o(Integer mcc) {
        this.mcc = mcc;
    }

    public Integer getMnc() {
        return mnc;
    }

    public Integer x() {
        return mnc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public void p(Integer mnc) {
        this.mnc = mnc;
    }

    public Integer getRegisteredMcc() {
        return registeredMcc;
    }

    public void setRegisteredMcc(Integer registeredMcc) {
        this.registeredMcc = registeredMcc;
    }

    public Integer getRegisteredMnc() {
        return registeredMnc;
    }

    public void setRegisteredMnc(Integer registeredMnc) {
        this.registeredMnc = registeredMnc;
    }

    public Integer getHomeMcc() {
        return homeMcc;
    }

    public void setHomeMcc(Integer homeMcc) {
        this.homeMcc = homeMcc;
    }

    public Integer getHomeMnc() {
        return homeMnc;
    }

    public void setHomeMnc(Integer homeMnc) {
        this.homeMnc = homeMnc;
    }

    public Integer getDataSubMcc() {
        return dataSubMcc;
    }

    public void setDataSubMcc(Integer dataSubMcc) {
        this.dataSubMcc = dataSubMcc;
    }

    public Integer getDataSubMnc() {
        return dataSubMnc;
    }

    public void setDataSubMnc(Integer dataSubMnc) {
        this.dataSubMnc = dataSubMnc;
    }

    public String getDataSubOperatorName() {
        return dataSubOperatorName;
    }

    public void setDataSubOperatorName(String dataSubOperatorName) {
        this.dataSubOperatorName = dataSubOperatorName;
    }

    public String getDataSubNetworkType() {
        return dataSubNetworkType;
    }

    public void setDataSubNetworkType(String dataSubNetworkType) {
        this.dataSubNetworkType = dataSubNetworkType;
    }

    public Integer getCellId() {
        return cellId;
    }

    public Integer d() {
        return cellId;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public void a(Integer cellId) {
        this.cellId = cellId;
    }

    public Long getLongCellId() {
        return longCellId;
    }

    public Long G() {
        return longCellId;
    }

    public void setLongCellId(Long longCellId) {
        this.longCellId = longCellId;
    }

    public Integer getLteCellId() {
        return lteCellId;
    }

    public void setLteCellId(Integer lteCellId) {
        this.lteCellId = lteCellId;
    }

    public String getCgi() {
        return cgi;
    }

    public String m() {
        return cgi;
    }

    public void setCgi(String cgi) {
        this.cgi = cgi;
    }

    public String getSectorId() {
        return sectorId;
    }

    public String l() {
        return sectorId;
    }

    public void setSectorId(String sectorId) {
        this.sectorId = sectorId;
    }

    public Integer getLac() {
        return lac;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
    }

    public void n(Integer lac) {
        this.lac = lac;
    }

    public Integer getTac() {
        return tac;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    public void E(Integer tac) {
        this.tac = tac;
    }

    public Integer getPci() {
        return pci;
    }

    public Integer T() {
        return pci;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public void A(Integer pci) {
        this.pci = pci;
    }

    public Integer getPsc() {
        return psc;
    }

    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    public void B(Integer psc) {
        this.psc = psc;
    }

    public Integer getEarfcn() {
        return earfcn;
    }

    public void setEarfcn(Integer earfcn) {
        this.earfcn = earfcn;
    }

    public void d(Integer earfcn) {
        this.earfcn = earfcn;
    }

    public Integer getArfcn() {
        return arfcn;
    }

    public void setArfcn(Integer arfcn) {
        this.arfcn = arfcn;
    }

    public Integer getUarfcn() {
        return uarfcn;
    }

    public void setUarfcn(Integer uarfcn) {
        this.uarfcn = uarfcn;
    }

    public Boolean getEarfcnAvailable() {
        return earfcnAvailable;
    }

    public void a(Boolean earfcnAvailable) {
        this.earfcnAvailable = earfcnAvailable;
    }

    public String getBand() {
        return band;
    }

    public String e() {
        return band;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void l(String band) {
        this.band = band;
    }

    public Integer getBandwidth() {
        return bandwidth;
    }

    public void setBandwidth(Integer bandwidth) {
        this.bandwidth = bandwidth;
    }

    public void w(Integer bandwidth) {
        this.bandwidth = bandwidth;
    }

    public Integer getTimingAdvance() {
        return timingAdvance;
    }

    public Integer Z() {
        return timingAdvance;
    }

    public void setTimingAdvance(Integer timingAdvance) {
        this.timingAdvance = timingAdvance;
    }

    public void u(Integer timingAdvance) {
        this.timingAdvance = timingAdvance;
    }

    public Integer getSiteNetworkType() {
        return siteNetworkType;
    }

    public void C(Integer siteNetworkType) {
        this.siteNetworkType = siteNetworkType;
    }

    public Integer getRsrp() {
        return rsrp;
    }

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public void b(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public Integer getRsrq() {
        return rsrq;
    }

    public void setRsrq(Integer rsrq) {
        this.rsrq = rsrq;
    }

    public void q(Integer rsrq) {
        this.rsrq = rsrq;
    }

    public Integer getRssi() {
        return rssi;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public void k(Integer rssi) {
        this.rssi = rssi;
    }

    public Integer getCqi() {
        return cqi;
    }

    public void setCqi(Integer cqi) {
        this.cqi = cqi;
    }

    public void s(Integer cqi) {
        this.cqi = cqi;
    }

    public Integer getSinr() {
        return sinr;
    }

    public void setSinr(Integer sinr) {
        this.sinr = sinr;
    }

    public Integer getRscp() {
        return rscp;
    }

    public void setRscp(Integer rscp) {
        this.rscp = rscp;
    }

    public void y(Integer rscp) {
        this.rscp = rscp;
    }

    public String getRadioTechnology() {
        return radioTechnology;
    }

    public void setRadioTechnology(String radioTechnology) {
        this.radioTechnology = radioTechnology;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public void setEnodebId(Integer enodebId) {
        this.enodebId = enodebId;
    }

    public void setNrCid(Long nrCid) {
        this.nrCid = nrCid;
    }

    public void setGnodebId(Integer gnodebId) {
        this.gnodebId = gnodebId;
    }

    public Integer getNrPci() {
        return nrPci;
    }

    public Integer d0() {
        return mncSim2;
    }

    public void setNrPci(Integer nrPci) {
        this.nrPci = nrPci;
    }

    public Long getNrCellId() {
        return nrCellId;
    }

    public void setNrCellId(Long nrCellId) {
        this.nrCellId = nrCellId;
    }

    public Integer getNrTac() {
        return nrTac;
    }

    public void setNrTac(Integer nrTac) {
        this.nrTac = nrTac;
    }

    public String getNrCgi() {
        return nrCgi;
    }

    public void setNrCgi(String nrCgi) {
        this.nrCgi = nrCgi;
    }

    public Integer getNrArfcn() {
        return nrArfcn;
    }

    public void setNrArfcn(Integer nrArfcn) {
        this.nrArfcn = nrArfcn;
    }

    public Integer getNrCountryCode() {
        return nrCountryCode;
    }

    public void setNrCountryCode(Integer nrCountryCode) {
        this.nrCountryCode = nrCountryCode;
    }

    public String getNrNodeId() {
        return nrNodeId;
    }

    public void setNrNodeId(String nrNodeId) {
        this.nrNodeId = nrNodeId;
    }

    public String getNrMode() {
        return nrMode;
    }

    public void setNrMode(String nrMode) {
        this.nrMode = nrMode;
    }

    public String getNrFrequency() {
        return nrFrequency;
    }

    public void setNrFrequency(String nrFrequency) {
        this.nrFrequency = nrFrequency;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public String j() {
        return connectionType;
    }

    public void setConnectivityType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(String connectionState) {
        this.connectionState = connectionState;
    }

    public String getIpV4() {
        return ipv4Address;
    }

    public String a() {
        return ipv4Address;
    }

    public void setIpv4Address(String ipv4Address) {
        this.ipv4Address = ipv4Address;
    }

    public String getIpV6() {
        return ipv6Address;
    }

    public String c() {
        return ipv6Address;
    }

    public void setIpv6Address(String ipv6Address) {
        this.ipv6Address = ipv6Address;
    }

    public Integer getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(Integer countryCode) {
        this.countryCode = countryCode;
    }

    public String getVolteEnabled() {
        return volteEnabled;
    }

    public void setVolteEnabled(String volteEnabled) {
        this.volteEnabled = volteEnabled;
    }

    public Boolean getRoaming() {
        return roaming;
    }

    public void setRoaming(Boolean roaming) {
        this.roaming = roaming;
    }

    public Integer getWifiFrequency() {
        return wifiFrequency;
    }

    public void setWifiFrequency(Integer wifiFrequency) {
        this.wifiFrequency = wifiFrequency;
    }

    public boolean isSim1Enabled() {
        return sim1Enabled;
    }

    public void setSim1Enabled(boolean sim1Enabled) {
        this.sim1Enabled = sim1Enabled;
    }

    public boolean isSim2Enabled() {
        return sim2Enabled;
    }

    public void setSim2Enabled(boolean sim2Enabled) {
        this.sim2Enabled = sim2Enabled;
    }

    public boolean isSim2Present() {
        return sim2Present;
    }

    public void setSim2Present(boolean sim2Present) {
        this.sim2Present = sim2Present;
    }

    public String getNetworkTypeSim2() {
        return networkTypeSim2;
    }

    public String f0() {
        return networkTypeSim2;
    }

    public void setNetworkTypeSim2(String networkTypeSim2) {
        this.networkTypeSim2 = networkTypeSim2;
    }

    public void t(String networkTypeSim2) {
        this.networkTypeSim2 = networkTypeSim2;
    }

    public String getNetworkSubtypeSim2() {
        return networkSubtypeSim2;
    }

    public void setNetworkSubtypeSim2(String networkSubtypeSim2) {
        this.networkSubtypeSim2 = networkSubtypeSim2;
    }

    public void s(String networkSubtypeSim2) {
        this.networkSubtypeSim2 = networkSubtypeSim2;
    }

    public String getNrTypeSim2() {
        return nrTypeSim2;
    }

    public void setNrTypeSim2(String nrTypeSim2) {
        this.nrTypeSim2 = nrTypeSim2;
    }

    public void o(String nrTypeSim2) {
        this.nrTypeSim2 = nrTypeSim2;
    }

    public String getOperatorNameSim2() {
        return operatorNameSim2;
    }

    public String K() {
        return operatorNameSim2;
    }

    public void setOperatorNameSim2(String operatorNameSim2) {
        this.operatorNameSim2 = operatorNameSim2;
    }

    public void u(String operatorNameSim2) {
        this.operatorNameSim2 = operatorNameSim2;
    }

    public String getNetworkOperatorNameSim2() {
        return networkOperatorNameSim2;
    }

    public void setNetworkOperatorNameSim2(String networkOperatorNameSim2) {
        this.networkOperatorNameSim2 = networkOperatorNameSim2;
    }

    public Integer getMccSim2() {
        return mccSim2;
    }

    public Integer I() {
        return mccSim2;
    }

    public void setMccSim2(Integer mccSim2) {
        this.mccSim2 = mccSim2;
    }

    public void H(Integer mccSim2) {
        this.mccSim2 = mccSim2;
    }

    public Integer getMncSim2() {
        return mncSim2;
    }

    public Integer O() {
        return mncSim2;
    }

    public void setMncSim2(Integer mncSim2) {
        this.mncSim2 = mncSim2;
    }

    public void I(Integer mncSim2) {
        this.mncSim2 = mncSim2;
    }

    public Integer getRegisteredMccSim2() {
        return registeredMccSim2;
    }

    public void setRegisteredMccSim2(Integer registeredMccSim2) {
        this.registeredMccSim2 = registeredMccSim2;
    }

    public Integer getRegisteredMncSim2() {
        return registeredMncSim2;
    }

    public void setRegisteredMncSim2(Integer registeredMncSim2) {
        this.registeredMncSim2 = registeredMncSim2;
    }

    public Integer getHomeMccSim2() {
        return homeMccSim2;
    }

    public void setHomeMccSim2(Integer homeMccSim2) {
        this.homeMccSim2 = homeMccSim2;
    }

    public Integer getHomeMncSim2() {
        return homeMncSim2;
    }

    public void setHomeMncSim2(Integer homeMncSim2) {
        this.homeMncSim2 = homeMncSim2;
    }

    public Integer getCellIdSim2() {
        return cellIdSim2;
    }

    public Integer a0() {
        return cellIdSim2;
    }

    public void setCellIdSim2(Integer cellIdSim2) {
        this.cellIdSim2 = cellIdSim2;
    }

    public void F(Integer cellIdSim2) {
        this.cellIdSim2 = cellIdSim2;
    }

    public Long getLongCellIdSim2() {
        return longCellIdSim2;
    }

    public Long H() {
        return longCellIdSim2;
    }

    public void setLongCellIdSim2(Long longCellIdSim2) {
        this.longCellIdSim2 = longCellIdSim2;
    }

    public Integer getLteCellIdSim2() {
        return lteCellIdSim2;
    }

    public void setLteCellIdSim2(Integer lteCellIdSim2) {
        this.lteCellIdSim2 = lteCellIdSim2;
    }

    public String getCgiSim2() {
        return cgiSim2;
    }

    public void setCgiSim2(String cgiSim2) {
        this.cgiSim2 = cgiSim2;
    }

    public String getSectorIdSim2() {
        return sectorIdSim2;
    }

    public void setSectorIdSim2(String sectorIdSim2) {
        this.sectorIdSim2 = sectorIdSim2;
    }

    public Integer getLacSim2() {
        return lacSim2;
    }

    public Integer M() {
        return lacSim2;
    }

    public void setLacSim2(Integer lacSim2) {
        this.lacSim2 = lacSim2;
    }

    public void G(Integer lacSim2) {
        this.lacSim2 = lacSim2;
    }

    public Integer getTacSim2() {
        return tacSim2;
    }

    public Integer C() {
        return tacSim2;
    }

    public void setTacSim2(Integer tacSim2) {
        this.tacSim2 = tacSim2;
    }

    public void L(Integer tacSim2) {
        this.tacSim2 = tacSim2;
    }

    public Integer getPciSim2() {
        return pciSim2;
    }

    public Integer A() {
        return pciSim2;
    }

    public void setPciSim2(Integer pciSim2) {
        this.pciSim2 = pciSim2;
    }

    public void J(Integer pciSim2) {
        this.pciSim2 = pciSim2;
    }

    public Integer getPscSim2() {
        return pscSim2;
    }

    public void setPscSim2(Integer pscSim2) {
        this.pscSim2 = pscSim2;
    }

    public void K(Integer pscSim2) {
        this.pscSim2 = pscSim2;
    }

    public Integer getEarfcnSim2() {
        return earfcnSim2;
    }

    public Integer E() {
        return earfcnSim2;
    }

    public void setEarfcnSim2(Integer earfcnSim2) {
        this.earfcnSim2 = earfcnSim2;
    }

    public void e(Integer earfcnSim2) {
        this.earfcnSim2 = earfcnSim2;
    }

    public String getBandSim2() {
        return bandSim2;
    }

    public String t() {
        return bandSim2;
    }

    public void setBandSim2(String bandSim2) {
        this.bandSim2 = bandSim2;
    }

    public Integer getBandwidthSim2() {
        return bandwidthSim2;
    }

    public void setBandwidthSim2(Integer bandwidthSim2) {
        this.bandwidthSim2 = bandwidthSim2;
    }

    public void x(Integer bandwidthSim2) {
        this.bandwidthSim2 = bandwidthSim2;
    }

    public Integer getTimingAdvanceSim2() {
        return timingAdvanceSim2;
    }

    public void setTimingAdvanceSim2(Integer timingAdvanceSim2) {
        this.timingAdvanceSim2 = timingAdvanceSim2;
    }

    public void v(Integer timingAdvanceSim2) {
        this.timingAdvanceSim2 = timingAdvanceSim2;
    }

    public Integer getSiteNetworkTypeSim2() {
        return siteNetworkTypeSim2;
    }

    public void D(Integer siteNetworkTypeSim2) {
        this.siteNetworkTypeSim2 = siteNetworkTypeSim2;
    }

    public Integer getRsrpSim2() {
        return rsrpSim2;
    }

    public void setRsrpSim2(Integer rsrpSim2) {
        this.rsrpSim2 = rsrpSim2;
    }

    public void c(Integer rsrpSim2) {
        this.rsrpSim2 = rsrpSim2;
    }

    public Integer getRsrqSim2() {
        return rsrqSim2;
    }

    public void setRsrqSim2(Integer rsrqSim2) {
        this.rsrqSim2 = rsrqSim2;
    }

    public void r(Integer rsrqSim2) {
        this.rsrqSim2 = rsrqSim2;
    }

    public Integer getRssiSim2() {
        return rssiSim2;
    }

    public void setRssiSim2(Integer rssiSim2) {
        this.rssiSim2 = rssiSim2;
    }

    public void l(Integer rssiSim2) {
        this.rssiSim2 = rssiSim2;
    }

    public Integer getCqiSim2() {
        return cqiSim2;
    }

    public void setCqiSim2(Integer cqiSim2) {
        this.cqiSim2 = cqiSim2;
    }

    public void t(Integer cqiSim2) {
        this.cqiSim2 = cqiSim2;
    }

    public Integer getSinrSim2() {
        return sinrSim2;
    }

    public void setSinrSim2(Integer sinrSim2) {
        this.sinrSim2 = sinrSim2;
    }

    public Integer getRscpSim2() {
        return rscpSim2;
    }

    public void setRscpSim2(Integer rscpSim2) {
        this.rscpSim2 = rscpSim2;
    }

    public void z(Integer rscpSim2) {
        this.rscpSim2 = rscpSim2;
    }

    public String getRadioTechnologySim2() {
        return radioTechnologySim2;
    }

    public void setRadioTechnologySim2(String radioTechnologySim2) {
        this.radioTechnologySim2 = radioTechnologySim2;
    }

    public void setCidSim2(Integer cidSim2) {
        this.cidSim2 = cidSim2;
    }

    public void setEnodebIdSim2(Integer enodebIdSim2) {
        this.enodebIdSim2 = enodebIdSim2;
    }

    public void setNrCidSim2(Long nrCidSim2) {
        this.nrCidSim2 = nrCidSim2;
    }

    public void setGnodebIdSim2(Integer gnodebIdSim2) {
        this.gnodebIdSim2 = gnodebIdSim2;
    }

    public Integer getNrPciSim2() {
        return nrPciSim2;
    }

    public Integer h0() {
        return pciSim2;
    }

    public void setNrPciSim2(Integer nrPciSim2) {
        this.nrPciSim2 = nrPciSim2;
    }

    public Long getNrCellIdSim2() {
        return nrCellIdSim2;
    }

    public void setNrCellIdSim2(Long nrCellIdSim2) {
        this.nrCellIdSim2 = nrCellIdSim2;
    }

    public Integer getNrTacSim2() {
        return nrTacSim2;
    }

    public void setNrTacSim2(Integer nrTacSim2) {
        this.nrTacSim2 = nrTacSim2;
    }

    public String getNrCgiSim2() {
        return nrCgiSim2;
    }

    public void setNrCgiSim2(String nrCgiSim2) {
        this.nrCgiSim2 = nrCgiSim2;
    }

    public Integer getNrArfcnSim2() {
        return nrArfcnSim2;
    }

    public void setNrArfcnSim2(Integer nrArfcnSim2) {
        this.nrArfcnSim2 = nrArfcnSim2;
    }

    public Integer getNrCountryCodeSim2() {
        return nrCountryCodeSim2;
    }

    public void setNrCountryCodeSim2(Integer nrCountryCodeSim2) {
        this.nrCountryCodeSim2 = nrCountryCodeSim2;
    }

    public String getNrNodeIdSim2() {
        return nrNodeIdSim2;
    }

    public void setNrNodeIdSim2(String nrNodeIdSim2) {
        this.nrNodeIdSim2 = nrNodeIdSim2;
    }

    public String getNrFrequencySim2() {
        return nrFrequencySim2;
    }

    public String u() {
        return nrFrequencySim2;
    }

    public void setNrFrequencySim2(String nrFrequencySim2) {
        this.nrFrequencySim2 = nrFrequencySim2;
    }

    public String getConnectionTypeSim2() {
        return connectionTypeSim2;
    }

    public void setConnectivityTypeSim2(String connectionTypeSim2) {
        this.connectionTypeSim2 = connectionTypeSim2;
    }

    public Integer getCountryCodeSim2() {
        return countryCodeSim2;
    }

    public void setCountryCodeSim2(Integer countryCodeSim2) {
        this.countryCodeSim2 = countryCodeSim2;
    }

    public String getNetworkDetail() {
        return networkDetail;
    }

    public void setNetworkDetail(String networkDetail) {
        this.networkDetail = networkDetail;
    }

    public String getDataNetworkType() {
        return dataNetworkType;
    }

    public void setDataNetworkType(String dataNetworkType) {
        this.dataNetworkType = dataNetworkType;
    }

    public String getDataNetworkTypeSim2() {
        return dataNetworkTypeSim2;
    }

    public void setDataNetworkTypeSim2(String dataNetworkTypeSim2) {
        this.dataNetworkTypeSim2 = dataNetworkTypeSim2;
    }

    public String getDataState() {
        return dataState;
    }

    public void setDataState(String dataState) {
        this.dataState = dataState;
    }

    public String getDataStateSim2() {
        return dataStateSim2;
    }

    public void setDataStateSim2(String dataStateSim2) {
        this.dataStateSim2 = dataStateSim2;
    }

    public String getRoamingSim2() {
        return roamingSim2;
    }

    public void setRoamingSim2(String roamingSim2) {
        this.roamingSim2 = roamingSim2;
    }
}
