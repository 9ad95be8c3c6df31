package signal;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.welvador.nvcore.android10.commonsim.callback.CaptureEventCallback;
import com.welvador.nvcore.bean.SdkSignalParameters;

import app.band.NetworkHelper;
import app.core.FileLogger;
import listener.SignalParamsListener;

/**
 * Signal listener of devices below Android N, where the per-SIM collectors do not run: listens to
 * the default subscription's signal strength, turns each reading into SdkSignalParameters through
 * SignalCapture (which also reports RSRP threshold crossings to captureEventCallback) and hands
 * them to callback.
 */
public class SignalStrengthMonitor extends PhoneStateListener {
    public static SignalStrengthMonitor instance;
    public final Context context;
    public String tag = SignalStrengthMonitor.class.getSimpleName();
    public SignalParamsListener callback;
    public CaptureEventCallback captureEventCallback;
    public SdkSignalParameters lastSignalParameters;
    public boolean listening;

    public SignalStrengthMonitor(Context context) {
        this.context = context;
    }

    public static SignalStrengthMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new SignalStrengthMonitor(context.getApplicationContext());
        }
        return instance;
    }

    public void listenSignalStrength() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(this, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            listening = true;
        } catch (Exception e) {
            FileLogger.logError(tag, "Exception in listenSignalStrength : " + e.getMessage());
        }
    }

    public void stopListening() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
            listening = false;
        } catch (Exception e) {
            FileLogger.logError(tag, "Exception in stopListening : " + e.getMessage());
        }
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        try {
            SdkSignalParameters signalParameters = new SdkSignalParameters();
            String technology = NetworkHelper.getInstance(context).getGlobalNetworkType();
            SignalCapture.getInstance(context).parseSignalData(captureEventCallback, signalParameters, signalStrength, 1, technology,
                    SignalStrengthHelper.getInstance(context).getSignalStrengthHolder(signalStrength));
            lastSignalParameters = signalParameters;
            if (callback != null) {
                callback.onSignalStrengthsChanged(signalParameters);
            }
        } catch (Exception e) {
            FileLogger.logError(tag, "Exception in onSignalStrengthsChanged : " + e.getMessage());
        }
    }
}
