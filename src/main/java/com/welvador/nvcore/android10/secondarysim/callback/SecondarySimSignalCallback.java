package com.welvador.nvcore.android10.secondarysim.callback;

import com.welvador.nvcore.android10.secondarysim.model.SecondarySimParameters;

/**
 * Receives each reading of the secondary SIM's collector.
 */
public interface SecondarySimSignalCallback {

    void callBackToAppForSecondarySimParams(SecondarySimParameters secondarySimParameters);
}
