package com.welvador.rcp.holder.feedback;

/**
 * The network part of a feedback (serving cell, operator, second SIM); the one-letter setters
 * are the names FeedbackParamsMapper calls.
 */
public class NetworkDetail {

    private String band;
    private Long longCellId;
    private Integer cellId;
    private String cgi;
    private Integer mcc;
    private Integer mnc;
    private String networkSubtype;
    private String operatorName;
    private Integer earfcnSim2;
    private String operator;
    private Integer pciSim2;
    private Integer pci;
    private Integer timingAdvance;
    private Integer lacSim2;
    private Integer mccSim2;
    private Integer mncSim2;
    private String operatorNameSim2;

    public void b(String band) {
        this.band = band;
    }

    public void b(Long longCellId) {
        this.longCellId = longCellId;
    }

    public void c(Integer cellId) {
        this.cellId = cellId;
    }

    public void e(String cgi) {
        this.cgi = cgi;
    }

    public void f(Integer mcc) {
        this.mcc = mcc;
    }

    public void g(Integer mnc) {
        this.mnc = mnc;
    }

    public void d(String networkSubtype) {
        this.networkSubtype = networkSubtype;
    }

    public void h(String operatorName) {
        this.operatorName = operatorName;
    }

    public void h(Integer earfcnSim2) {
        this.earfcnSim2 = earfcnSim2;
    }

    public void i(String operator) {
        this.operator = operator;
    }

    public void i(Integer pciSim2) {
        this.pciSim2 = pciSim2;
    }

    public void m(Integer pci) {
        this.pci = pci;
    }

    public void p(Integer timingAdvance) {
        this.timingAdvance = timingAdvance;
    }

    public void k(Integer lacSim2) {
        this.lacSim2 = lacSim2;
    }

    public void a(Integer mccSim2) {
        this.mccSim2 = mccSim2;
    }

    public void l(Integer mncSim2) {
        this.mncSim2 = mncSim2;
    }

    public void j(String operatorNameSim2) {
        this.operatorNameSim2 = operatorNameSim2;
    }
}
