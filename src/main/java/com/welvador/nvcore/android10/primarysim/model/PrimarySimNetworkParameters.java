package com.welvador.nvcore.android10.primarysim.model;

import com.welvador.nvcore.android10.commonsim.model.SimNetworkParameters;

/**
 * Serving-cell and network values of the first SIM.
 */
public class PrimarySimNetworkParameters extends SimNetworkParameters {

    private boolean fromQuadaRen;

    public void setFromQuadaRen(boolean fromQuadaRen) {
        this.fromQuadaRen = fromQuadaRen;
    }
}
