package app.band;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import app.core.FileLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Band and home-network facts of a subscription: the bands its registered cell reports, its home
 * MCC / MNC, and whether it roams (a roaming SIM's band is not read by the home operator's rule).
 */
public class BandFilter {
    public static BandFilter instance;
    public final Context context;
    public String tag = BandFilter.class.getSimpleName();

    public BandFilter(Context context) {
        this.context = context;
    }

    public static BandFilter getInstance(Context context) {
        if (instance == null) {
            instance = new BandFilter(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Bands of the subscription's registered LTE or NR cell (Android R and later report them),
     * empty when none is known.
     */
    @SuppressLint("MissingPermission")
    public List<Integer> getBandList(Context context, Integer subId) {
        List<Integer> bands = new ArrayList<>();
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || subId == null) {
                return bands;
            }
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).createForSubscriptionId(subId);
            List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
            if (cellInfoList == null) {
                return bands;
            }
            for (CellInfo cellInfo : cellInfoList) {
                int[] cellBands = null;
                if (cellInfo.isRegistered() && cellInfo instanceof CellInfoLte) {
                    cellBands = ((CellInfoLte) cellInfo).getCellIdentity().getBands();
                } else if (cellInfo.isRegistered() && cellInfo instanceof CellInfoNr) {
                    cellBands = ((CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity()).getBands();
                }
                if (cellBands != null) {
                    for (int band : cellBands) {
                        bands.add(band);
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logError(tag, "Exception in getBandList : " + e.getMessage());
        }
        return bands;
    }

    /**
     * The subscription's home MCC and MNC, or null when it is not active.
     */
    @SuppressLint("MissingPermission")
    public List<Integer> getMccMnc(Context context, Integer subId) {
        try {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            SubscriptionInfo info = subId == null ? null : subscriptionManager.getActiveSubscriptionInfo(subId);
            if (info != null) {
                List<Integer> mccMnc = new ArrayList<>();
                mccMnc.add(info.getMcc());
                mccMnc.add(info.getMnc());
                return mccMnc;
            }
        } catch (Exception e) {
            FileLogger.logError(tag, "Exception in getMccMnc : " + e.getMessage());
        }
        return null;
    }

    public boolean isRoaming(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && telephonyManager.isNetworkRoaming();
    }

    public boolean isBandBlocked(Context context) {
        return isRoaming(context);
    }
}
