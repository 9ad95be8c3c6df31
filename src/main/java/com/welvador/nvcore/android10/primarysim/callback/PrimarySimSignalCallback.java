package com.welvador.nvcore.android10.primarysim.callback;

import com.welvador.nvcore.android10.primarysim.model.PrimarySimParameters;

/**
 * Receives each reading of the primary SIM's collector.
 */
public interface PrimarySimSignalCallback {

    void callBackToAppForPrimarySimParams(PrimarySimParameters primarySimParameters);
}
