package app.servicestate;

import android.content.Context;

import app.lte.SecondarySimSignalHandler;
import app.signal.PrimarySimSignalCollector;

/**
 * NR state of a subscription: the override network type (TelephonyDisplayInfo) that the SIM
 * signal listener bound to that subscription last reported, 3 / 4 being NR NSA / NR NSA mmWave;
 * 0 when no listener follows the subscription.
 */
public class NetworkProvider {
    public static NetworkProvider instance;
    public Context context;

    public NetworkProvider(Context context) {
        this.context = context;
    }

    public int getNrState(Integer subId) {
        SecondarySimSignalHandler sim2 = SecondarySimSignalHandler.instance;
        if (subId != null && sim2 != null && sim2.phoneStateListener != null && sim2.phoneStateListener.subId == subId) {
            return sim2.overrideNetworkType;
        }
        PrimarySimSignalCollector sim1 = PrimarySimSignalCollector.instance;
        if (subId != null && sim1 != null && sim1.phoneStateListener != null && sim1.phoneStateListener.subId == subId) {
            return sim1.overrideNetworkType;
        }
        return 0;
    }
}
