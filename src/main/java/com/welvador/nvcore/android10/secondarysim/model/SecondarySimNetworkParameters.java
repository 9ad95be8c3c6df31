package com.welvador.nvcore.android10.secondarysim.model;

import com.welvador.nvcore.android10.commonsim.model.SimNetworkParameters;

/**
 * Serving-cell and network values of the second SIM.
 */
public class SecondarySimNetworkParameters extends SimNetworkParameters {
}
