package app.servicestate;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * NR state of a subscription: the override network type (TelephonyDisplayInfo) that the SIM
 * signal listener bound to that subscription last reported, 3 / 4 being NR NSA / NR NSA mmWave;
 * 0 while no listener has reported for the subscription.
 */
public class NetworkProvider {
    public static NetworkProvider instance;
    public static final Map<Integer, Integer> overrideNetworkTypes = new ConcurrentHashMap<>();
    public Context context;

    public NetworkProvider(Context context) {
        this.context = context;
    }

    /** Called by the SIM signal listeners on each display-info change. */
    public static void setOverrideNetworkType(int subId, int overrideNetworkType) {
        overrideNetworkTypes.put(subId, overrideNetworkType);
    }

    public int getNrState(Integer subId) {
        Integer overrideNetworkType = subId == null ? null : overrideNetworkTypes.get(subId);
        return overrideNetworkType == null ? 0 : overrideNetworkType;
    }
}
