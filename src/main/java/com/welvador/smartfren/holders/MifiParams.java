/*
 * A mutable holder for radio and session values of a MiFi device. Every value is kept as a String
 * exactly as the setters receive it, with no parsing, range check or null handling. Code fills it
 * through the setters, reads it through the getters, and toString renders most fields for logs.
 */
package com.welvador.smartfren.holders;

public class MifiParams {

    /**
     * These three uplink values and the three downlink values below are kept as plain strings, so
     * numeric comparisons or unit conversions must be done by the caller.
     */
    private String ulFrequency;
    private String ulBandWidth;
    private String ulEARFCN;

    private String dlFrequency;
    private String dlBandwidth;
    private String dlEARFCN;

    private String band_mifi;
    private String operationMode;
    private String plmn;
    private String cellId;
    private String pci;
    private String ecgi;
    private String rsrp;
    private String rsrq;
    private String sinr;
    private String rssi;
    private String login;
    private String timeout;
    /**
     * This field name begins with a capital letter, unlike the others, so setDeviceType can assign
     * it without this because the parameter deviceType differs in case.
     */
    private String DeviceType;

    /**
     * The lowercase e after get and set in geteNodeBMifi and seteNodeBMifi follows this field
     * name, so tools that derive property names from accessors may treat it differently from the
     * other fields.
     */
    private String eNodeBMifi;
    private String cgiMifi;

    public String getBand_mifi() {
        return band_mifi;
    }

    public void setBand_mifi(String band_mifi) {
        this.band_mifi = band_mifi;
    }

    public String getCellId() {
        return cellId;
    }

    public void setCellId(String cellId) {
        this.cellId = cellId;
    }

    public String getCgiMifi() {
        return cgiMifi;
    }

    public void setCgiMifi(String cgiMifi) {
        this.cgiMifi = cgiMifi;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    /**
     * Stores the argument as given, so null or an empty string replaces any earlier value.
     */
    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public String getDlBandwidth() {
        return dlBandwidth;
    }

    public void setDlBandwidth(String dlBandwidth) {
        this.dlBandwidth = dlBandwidth;
    }

    public String getDlEARFCN() {
        return dlEARFCN;
    }

    public void setDlEARFCN(String dlEARFCN) {
        this.dlEARFCN = dlEARFCN;
    }

    public String getDlFrequency() {
        return dlFrequency;
    }

    public void setDlFrequency(String dlFrequency) {
        this.dlFrequency = dlFrequency;
    }

    public String getEcgi() {
        return ecgi;
    }

    public void setEcgi(String ecgi) {
        this.ecgi = ecgi;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getOperationMode() {
        return operationMode;
    }

    public void setOperationMode(String operationMode) {
        this.operationMode = operationMode;
    }

    public String getPci() {
        return pci;
    }

    public void setPci(String pci) {
        this.pci = pci;
    }

    public String getPlmn() {
        return plmn;
    }

    public void setPlmn(String plmn) {
        this.plmn = plmn;
    }

    public String getRsrp() {
        return rsrp;
    }

    public void setRsrp(String rsrp) {
        this.rsrp = rsrp;
    }

    public String getRsrq() {
        return rsrq;
    }

    public void setRsrq(String rsrq) {
        this.rsrq = rsrq;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public String getSinr() {
        return sinr;
    }

    public void setSinr(String sinr) {
        this.sinr = sinr;
    }

    public String getTimeout() {
        return timeout;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public String getUlBandWidth() {
        return ulBandWidth;
    }

    public void setUlBandWidth(String ulBandWidth) {
        this.ulBandWidth = ulBandWidth;
    }

    public String getUlEARFCN() {
        return ulEARFCN;
    }

    public void setUlEARFCN(String ulEARFCN) {
        this.ulEARFCN = ulEARFCN;
    }

    public String getUlFrequency() {
        return ulFrequency;
    }

    public void setUlFrequency(String ulFrequency) {
        this.ulFrequency = ulFrequency;
    }

    /**
     * Returns whatever was last stored, or null if seteNodeBMifi was never called.
     */
    public String geteNodeBMifi() {
        return eNodeBMifi;
    }

    public void seteNodeBMifi(String eNodeBMifi) {
        this.eNodeBMifi = eNodeBMifi;
    }

    /**
     * Appends 18 fields in a fixed order, each wrapped in single quotes. For example, with
     * ulFrequency set to "1800" and nothing else set, the text begins
     * MifiParams{ulFrequency='1800', ulBandWidth='null'. DeviceType, eNodeBMifi and cgiMifi are
     * not included.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MifiParams{");
        // StringBuilder.append writes a null String as the text null, so unset fields show as
        // 'null' rather than throwing.
        sb.append("ulFrequency='").append(ulFrequency).append('\'');
        sb.append(", ulBandWidth='").append(ulBandWidth).append('\'');
        sb.append(", ulEARFCN='").append(ulEARFCN).append('\'');
        sb.append(", dlFrequency='").append(dlFrequency).append('\'');
        sb.append(", dlBandwidth='").append(dlBandwidth).append('\'');
        sb.append(", dlEARFCN='").append(dlEARFCN).append('\'');
        sb.append(", band_mifi='").append(band_mifi).append('\'');
        sb.append(", operationMode='").append(operationMode).append('\'');
        sb.append(", plmn='").append(plmn).append('\'');
        sb.append(", cellId='").append(cellId).append('\'');
        sb.append(", pci='").append(pci).append('\'');
        sb.append(", ecgi='").append(ecgi).append('\'');
        sb.append(", rsrp='").append(rsrp).append('\'');
        sb.append(", rsrq='").append(rsrq).append('\'');
        sb.append(", sinr='").append(sinr).append('\'');
        sb.append(", rssi='").append(rssi).append('\'');
        sb.append(", login='").append(login).append('\'');
        sb.append(", timeout='").append(timeout).append('\'');
        // Closes the brace opened by the "MifiParams{" prefix, giving one line with no trailing
        // comma.
        sb.append('}');
        return sb.toString();
    }
}
