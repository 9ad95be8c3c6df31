package com.welvador.nvcore.android10.commonsim.model;

import com.welvador.nvcore.bean.SdkSignalParameters;

/**
 * Listener of the per-SIM signal collection: both SIMs' values, or the merged signal values.
 */
public interface DataCollectionCallBack {

    void callBackToAppForBothSimParams(CommonParameters commonParameters);

    void onSignalParametersAvailable(SdkSignalParameters signalParameters);
}
