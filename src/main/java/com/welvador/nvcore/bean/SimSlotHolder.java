package com.welvador.nvcore.bean;

/**
 * Operator names of the two SIM slots.
 */
public class SimSlotHolder {

    private String operator1Name;
    private String operator2Name;

    public String getOperator1Name() {
        return operator1Name;
    }

    public void a(String operator1Name) {
        this.operator1Name = operator1Name;
    }

    public String getOperator2Name() {
        return operator2Name;
    }

    public void b(String operator2Name) {
        this.operator2Name = operator2Name;
    }
}
