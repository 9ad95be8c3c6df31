package com.welvador.callback;

/**
 * The host app's listener for the signal strength and quality answer (JSON).
 */
public interface NetworkSignalParamCallBack {

    void onNetworkSignalQualityResponse(String response);
}
