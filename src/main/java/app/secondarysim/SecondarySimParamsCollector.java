package app.secondarysim;

import com.welvador.nvcore.android10.secondarysim.model.SecondarySimNetworkParameters;

/**
 * Fills the second SIM's network parameters (operator, type, serving cell, bands).
 */
public interface SecondarySimParamsCollector {

    void collectSecondarySimParams(SecondarySimNetworkParameters secondarySimNetworkParameters);
}
