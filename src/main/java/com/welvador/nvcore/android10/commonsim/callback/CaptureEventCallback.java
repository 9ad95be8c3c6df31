package com.welvador.nvcore.android10.commonsim.callback;

import com.welvador.nvcore.bean.SdkSignalParameters;

/**
 * Told when the serving RSRP crosses the profile's threshold, so that a capture is stored.
 */
public interface CaptureEventCallback {

    void onSignalRsrpThresholdChanged(String rsrpReason, SdkSignalParameters sdkSignalParameters);

    void onScreenOnCapturedEventReceived();
}
