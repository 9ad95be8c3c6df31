package listener;

import com.welvador.nvcore.bean.SdkSignalParameters;

/**
 * Listener of SignalStrengthMonitor (devices below Android N): receives each signal reading.
 */
public interface SignalParamsListener {

    void onSignalStrengthsChanged(SdkSignalParameters sdkSignalParameters);
}
